/*
 * Feeds CompassHelper one AR frame and one magnetometer reading and checks the heading it derives
 * in AR world terms. Until a field reading arrives, the rotation is reported as not valid. After
 * the reading, rotateXToEastAngle gives the angle in radians from the world x axis to east. With
 * the identity camera pose, the device axes are the world axes, so the reading is used as it
 * stands.
 */
package com.torrerio.ar.highprecision;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.hardware.Sensor;

import com.huawei.hiar.ARPose;
import com.huawei.hiar.ARSession;
import com.torrerio.realspace.DisplayRotationHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/** The compass heading from the magnetic field, turned into the AR world. */
@RunWith(RobolectricTestRunner.class)
public class CompassHelperTest {

    /**
     * The camera pose is held in the session's static state, so it is cleared after each test.
     */
    @After
    public void resetWorld() {
        ARSession.clearWorld();
    }

    @Test
    public void eastFollowsTheFieldInTheWorld() {
        Context context = RuntimeEnvironment.getApplication();
        CompassHelper compass = new CompassHelper(context, new DisplayRotationHelper(context));
        ARSession session = new ARSession(context);
        session.resume();
        ARSession.setCameraPose(ARPose.IDENTITY);
        compass.onUpdate(session.update());
        // A frame alone is not enough: no field reading has arrived yet.
        assertFalse(compass.rotationValid());

        // A horizontal field along the world's -z: east is a quarter turn from the x axis.
        Sensor magnetic = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        compass.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(magnetic)
                .setValues(new float[]{0, 0, -1}).build());
        assertTrue(compass.rotationValid());
        assertEquals(Math.PI / 2, compass.rotateXToEastAngle(), 1e-5);
    }
}
