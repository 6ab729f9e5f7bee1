package com.torrerio.ar.gather;

import com.torrerio.ar.SuperMapLicenseChecker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Activity;

import com.torrerio.data.Point3D;
import com.torrerio.hiar.ARPose;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.rajawali3d.math.Quaternion;
import org.rajawali3d.math.vector.Vector3;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** J29: recording a walked trajectory. */
@RunWith(RobolectricTestRunner.class)
public class GatherTest {

    @Test
    public void theGatherViewNeedsALicense() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The license check that GatherView runs first is in force: there is no license on this
        // host. (The view itself needs GL, which the test host lacks.)
        assertEquals(false, SuperMapLicenseChecker.checkSuperMapLicense(activity));
        assertEquals(SuperMapLicenseChecker.INVALID_LICENSE, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void positionFollowsThePoseAndRoutesAreMeasured() {
        PointCloudRajawaliRenderer renderer = new PointCloudRajawaliRenderer(RuntimeEnvironment.getApplication());
        renderer.initScene();

        renderer.updateCameraPoseFromMatrix(ARPose.makeTranslation(1.5f, 0.8f, -2.0f));
        Point3D position = renderer.getCurrentPosition();
        assertEquals(1.5, position.getX(), 1e-6);
        assertEquals(2.0, position.getY(), 1e-6);
        assertEquals(0.8, position.getZ(), 1e-6);

        // A route walked 3 m then 4 m, and a second one of 1 m: the total is their sum.
        renderer.addNewRoute();
        Quaternion still = new Quaternion();
        renderer.update(new Vector3(0, 0, 0), still);
        renderer.update(new Vector3(3, 0, 0), still);
        renderer.update(new Vector3(3, 0, -4), still);
        ArrayList<Point3D> saved = new ArrayList<>();
        renderer.saveCurrentRoute(saved);
        assertEquals(3, saved.size());
        renderer.addNewRoute();
        renderer.update(new Vector3(0, 0, 0), still);
        renderer.update(new Vector3(0, 1, 0), still);
        assertEquals(8, renderer.getTotalLength(), 1e-9);

        // Touch-add mode: the rubber band to the camera is drawn but not measured.
        renderer.isTouchAddTemp = true;
        renderer.update(new Vector3(0, 5, 0), still);
        assertEquals(8, renderer.getTotalLength(), 1e-9);

        renderer.clearAllRoutes();
        assertEquals(0, renderer.getTotalLength(), 1e-9);
    }
}
