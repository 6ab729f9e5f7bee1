package com.torrerio.ar.gather;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.torrerio.ar.SuperMapLicenseChecker;
import com.torrerio.data.Point3D;
import com.torrerio.hiar.ARPose;
import com.torrerio.hiar.ARSession;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.rajawali3d.math.Quaternion;
import org.rajawali3d.math.vector.Vector3;
import org.rajawali3d.util.Capabilities;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

/** Recording a walked trajectory. */
@RunWith(RobolectricTestRunner.class)
public class GatherTest {

    @After
    public void resetWorld() {
        com.huawei.hiar.ARSession.clearWorld();
    }

    @Test
    public void viewReportsTheLicenseAndTheCameraPosition() {
        // The test host has no EGL to ask for the OpenGL ES version: the 3D view is told it is 2.
        ReflectionHelpers.setStaticField(Capabilities.class, "mGLESMajorVersion", 2);
        ReflectionHelpers.setStaticField(Capabilities.class, "sGLChecked", true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GatherView view = new GatherView(activity);
        // The license check is in force: there is no license on this host, and the user is told.
        assertEquals(SuperMapLicenseChecker.INVALID_LICENSE, ShadowToast.getTextOfLatestToast());

        ARSession session = new ARSession(activity);
        session.resume();
        com.huawei.hiar.ARSession.setCameraPose(com.huawei.hiar.ARPose.makeTranslation(1.5f, 0.8f, -2.0f));
        view.setARCameara(session.update().getCamera());
        Point3D position = view.getCurrentPostion();
        assertEquals(1.5, position.getX(), 1e-6);
        assertEquals(2.0, position.getY(), 1e-6);
        assertEquals(0.8, position.getZ(), 1e-6);
    }

    @Test
    public void positionFollowsThePoseAndRoutesAreMeasured() {
        PointCloudRajawaliRenderer renderer = new PointCloudRajawaliRenderer(RuntimeEnvironment.getApplication());
        renderer.initScene();

        // The renderer's scene follows the same pose with the same axes.
        renderer.updateCameraPoseFromMatrix(ARPose.makeTranslation(1.5f, 0.8f, -2.0f));
        assertEquals(2.0, renderer.getCurrentPosition().getY(), 1e-6);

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
