/*
 * Reads the platform orientation sensor and passes its first value, the azimuth in degrees, to a
 * single callback. The constructor only looks up the sensor; events arrive only between
 * registerListener and unregisterListener.
 */
package com.torrerio.ar.areffect;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class OrientationListener implements SensorEventListener {

    private Context mContext;
    private SensorManager mSensorManager;
    private Sensor orientationSensor;
    private OnOrientationListener mOnOrientationListener;

    public OrientationListener(Context context) {
        this.mContext = context;
        start();
    }

    public void setOnOrientationListener(OnOrientationListener listener) {
        this.mOnOrientationListener = listener;
    }

    private void start() {
        mSensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
        // getDefaultSensor returns null on devices without this sensor. In that case
        // registerListener does nothing and no callbacks ever arrive.
        orientationSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);

    }

    public void registerListener() {
        if (mSensorManager != null && orientationSensor != null)
            mSensorManager.registerListener(OrientationListener.this, orientationSensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    public void unregisterListener() {
        mSensorManager.unregisterListener(OrientationListener.this);
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        // For TYPE_ORIENTATION, values[0] is the azimuth in degrees from 0 to 360; the other two
        // values are dropped.
        if (sensorEvent.sensor.getType() == Sensor.TYPE_ORIENTATION) {
            if (mOnOrientationListener != null) {
                mOnOrientationListener.onOrientationChanged(sensorEvent.values[0]);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

    public interface OnOrientationListener {
        void onOrientationChanged(float x);
    }
}
