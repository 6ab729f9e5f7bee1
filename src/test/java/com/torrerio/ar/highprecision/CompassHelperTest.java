package com.torrerio.ar.highprecision;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.huawei.hiar.ARPose;
import com.huawei.hiar.ARSession;
import com.huawei.hiar.ARTrackable;
import com.torrerio.realspace.DisplayRotationHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/** J38: the compass turns magnetometer readings into the world frame of the AR camera. */
@RunWith(RobolectricTestRunner.class)
public class CompassHelperTest {

    @After
    public void resetWorld() {
        ARSession.clearWorld();
    }

    @Test
    public void headingFollowsTheCameraAndResetsWhenTrackingIsLost() {
        Context context = RuntimeEnvironment.getApplication();
        SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        shadowOf(sensors).addSensor(magnetometer);
        CompassHelper compass = new CompassHelper(context, new DisplayRotationHelper(context));
        compass.onResume();
        ARSession session = new ARSession(context);
        session.resume();

        // The camera is turned 90 degrees about the vertical axis, so the device's x axis points
        // along the world's -z axis; a field along the device's x axis is then "north" at -z.
        float half = (float) Math.sqrt(0.5);
        ARSession.setCameraPose(ARPose.makeRotation(0, half, 0, half));
        compass.onUpdate(session.update());
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(magnetometer).setValues(new float[]{20, 0, 0}).build());
        assertEquals(Math.PI / 2, compass.rotateXToEastAngle(), 1e-5);

        ARSession.setCameraTrackingState(ARTrackable.TrackingState.PAUSED);
        compass.onUpdate(session.update());
        assertEquals(0f, compass.rotateXToEastAngle(), 0f);
    }
}
