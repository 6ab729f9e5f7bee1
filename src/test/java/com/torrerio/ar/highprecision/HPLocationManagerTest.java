/*
 * Sets the camera pose directly on the session to check that HPLocationManager reads the current
 * camera translation, records positions and stops recording after stopLocation.
 */
package com.torrerio.ar.highprecision;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.huawei.hiar.ARPose;
import com.huawei.hiar.ARSession;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** High-precision positioning reads the camera position and measures between positions. */
@RunWith(RobolectricTestRunner.class)
public class HPLocationManagerTest {

    @After
    public void resetWorld() {
        ARSession.clearWorld();
    }

    @Test
    public void cameraPositionIsReadAndMeasured() {
        ARSession session = new ARSession(RuntimeEnvironment.getApplication());
        session.resume();
        HPLocationManager manager = new HPLocationManager(session);

        ARSession.setCameraPose(ARPose.makeTranslation(2, 0, 0));
        assertEquals(2f, manager.getTranslation()[0], 1e-6f);

        // Each call returns the pose at that moment: start keeps (2,0,0) after the pose moves, and
        // the difference of 3 and 4 to (5,4,0) gives a length of 5.
        float[] start = manager.getTranslation();
        ARSession.setCameraPose(ARPose.makeTranslation(5, 4, 0));
        float[] end = manager.getTranslation();
        assertEquals(5f, ARMeasure.getLength(start, end), 1e-6f);
    }

    @Test
    public void recordsPositionsUntilStopped() {
        // The session is not resumed here, yet a position is still recorded from the set pose.
        HPLocationManager manager = new HPLocationManager(new ARSession(RuntimeEnvironment.getApplication()));
        ARSession.setCameraPose(ARPose.makeTranslation(1, 2, 3));
        manager.addPositionData();
        assertEquals(1, manager.getmPositionPoints().getCount());

        // After stopping, a further add records nothing, the translation reads as null and the
        // local x is 0.
        manager.stopLocation();
        manager.addPositionData();
        assertEquals(1, manager.getmPositionPoints().getCount());
        assertNull(manager.getTranslation());
        assertEquals(0f, manager.getLocalX(), 0f);
    }
}
