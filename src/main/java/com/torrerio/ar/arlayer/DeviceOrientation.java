/*
 * Follows the device's compass heading from the rotation-vector sensor between resume and pause.
 * getOrientation gives the azimuth in degrees, 0 north and 90 east, 0 until a reading arrives.
 */
package com.torrerio.ar.arlayer;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class DeviceOrientation implements SensorEventListener {
    private final SensorManager sensorManager;
    /**
     * Degrees in [0, 360), written by each sensor callback and read by getOrientation; the last
     * value is kept after pause.
     */
    private float orientation = 0;

    public DeviceOrientation(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public float getOrientation() {
        return orientation;
    }

    public void resume() {
        if (sensorManager == null) {
            return;
        }
        // On a device without a rotation-vector sensor nothing is registered, and the heading
        // stays at its last value, which is 0 at first.
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    public void pause() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() != Sensor.TYPE_ROTATION_VECTOR) {
            return;
        }
        float[] rotation = new float[9];
        // The matrix maps device axes to world axes (x east, y north, z up), and getOrientation
        // puts the azimuth in angles[0] in radians, in the range -π to π.
        SensorManager.getRotationMatrixFromVector(rotation, event.values);
        float[] angles = new float[3];
        SensorManager.getOrientation(rotation, angles);
        // Adding 360 before the modulo brings western azimuths into range: -90° (west) becomes
        // 270, while 45 stays 45.
        orientation = (float) ((Math.toDegrees(angles[0]) + 360) % 360);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
