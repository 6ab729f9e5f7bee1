package com.torrerio.ar.arlayer;

import com.torrerio.ar.SuperMapLicenseChecker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Activity;

import com.google.are.sceneform.ArSceneView;
import com.google.are.sceneform.Node;
import com.huawei.hiar.ARPose;
import com.torrerio.data.Point2D;
import com.torrerio.hiar.ARSession;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Geo-anchored markers are placed by bearing and distance from the camera. */
@RunWith(RobolectricTestRunner.class)
public class LocationSceneTest {
    /** Degrees of longitude per 100 m on the equator of the 6371 km sphere. */
    private static final double HUNDRED_METRES = 100 / (6371000 * Math.PI / 180);

    @After
    public void resetWorld() {
        com.huawei.hiar.ARSession.clearWorld();
    }

    @Test
    public void theLayerViewNeedsALicense() {
        new ARLayerView(Robolectric.buildActivity(Activity.class).setup().get());
        // The license check is in force: there is no license on this host.
        assertEquals(SuperMapLicenseChecker.INVALID_LICENSE, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void markerEastOfTheDeviceIsAnchoredBesideTheCamera() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArSceneView sceneView = new ArSceneView(activity);
        ARSession session = ARLayerUtils.createArSession(activity, false);
        session.resume();
        sceneView.setupSession(session);
        LocationScene scene = new LocationScene(activity, sceneView);
        scene.setCurrentPostion(new Point2D(0, 0));

        LocationMarker east = new LocationMarker(HUNDRED_METRES, 0, 1.5, new Node());
        LocationMarker north = new LocationMarker(0, HUNDRED_METRES / 2, 0, new Node());
        scene.mLocationMarkers.add(east);
        scene.mLocationMarkers.add(north);

        com.huawei.hiar.ARSession.setCameraPose(ARPose.makeTranslation(1, 0.5f, 3));
        scene.processFrame(session.update());

        // Bearing 90 at 100 m: 100 m along +x, at the marker's altitude less 2 m.
        float[] anchor = east.mLocationNode.getAnchor().getPose().getTranslation();
        assertEquals(101, anchor[0], 1e-3);
        assertEquals(-0.5, anchor[1], 1e-6);
        assertEquals(3, anchor[2], 1e-3);
        // Bearing 0 at 50 m: straight ahead along -z.
        anchor = north.mLocationNode.getAnchor().getPose().getTranslation();
        assertEquals(1, anchor[0], 1e-3);
        assertEquals(-47, anchor[2], 1e-3);
    }

    @Test
    public void bearingAndDistanceBetweenPositions() {
        assertEquals(90, LocationUtils.bearing(0, 0, 0, 1), 1e-4);
        assertEquals(270, LocationUtils.bearing(0, 1, 0, 0), 1e-4);
        assertEquals(0, LocationUtils.bearing(0, 0, 1, 0), 1e-4);
        assertEquals(100, LocationUtils.distance(0, 0, 0, HUNDRED_METRES, 0, 0), 1e-6);
        // The height difference adds by Pythagoras: 100 m across and 75 m up give 125 m.
        assertEquals(125, LocationUtils.distance(0, 0, 0, HUNDRED_METRES, 0, 75), 1e-6);
    }
}
