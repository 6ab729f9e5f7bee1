/*
 * Told of each reading of the sensors that drive the AR overlay's view (accelerometer and
 * magnetic field), with the reading's values.
 */
package com.torrerio.ar;

import android.hardware.SensorEvent;

interface ArSensorListener {
    void onSensorChanged(float[] values, SensorEvent event);
}
