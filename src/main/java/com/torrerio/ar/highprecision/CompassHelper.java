/*
 * Keeps a world-frame magnetic field direction so that the AR world X axis can be turned toward
 * east. onUpdate runs once per AR frame and stores the device-to-world rotation. Each magnetometer
 * reading, delivered once onResume registers the listener, is rotated by that stored rotation and
 * added into a decaying sum. onUpdate clears the sum whenever tracking is lost. rotateXToEastAngle
 * reads the horizontal x and z parts of the sum, and onPause unregisters the listener.
 */
package com.torrerio.ar.highprecision;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.huawei.hiar.ARFrame;
import com.huawei.hiar.ARPose;
import com.huawei.hiar.ARTrackable;
import com.torrerio.realspace.DisplayRotationHelper;

/**通过校正SensorEvent中返回的向量来获取z轴向上的设备方向。*/
class CompassHelper implements SensorEventListener
{

    private SensorManager sensorManager;

    private final DisplayRotationHelper rotationHelper;

    public ARPose deviceToWorld;
    // 衰减累积的磁场向量
    private float[] accumulated = new float[3];
    /**
     * Each reading keeps 0.9 of the previous sum, so with a constant reading v the sum approaches
     * 10·v.
     */
    private final float DECAY_RATE = 0.9f;
    /**
     * This is the minimum squared horizontal size, x²+z², that the sum must exceed before a
     * heading is trusted.
     */
    private final float VALID_TRESHOLD = 0.1f;
    private final float SQRT_HALF = (float)Math.sqrt(0.5);
    
    public CompassHelper (Context context, DisplayRotationHelper rotationHelper) {
        this.rotationHelper = rotationHelper;

        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void onResume()
    {
        Sensor sensorMag = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        // The sampling period is 200_000 microseconds, which is about five readings per second.
        sensorManager.registerListener(this, sensorMag, 200_000);
    }

    public void onUpdate(ARFrame frame)
    {
        ARPose devicePose = getDevicePose(frame);
        // Only the rotation is kept, because the field readings are directions and translation
        // does not apply to them.
        deviceToWorld = devicePose.extractRotation();
        if (frame.getCamera().getTrackingState() != ARTrackable.TrackingState.TRACKING) {
            // 丢失跟踪状态时重置累积.
            for (int i = 0; i < 3; ++i) {
                accumulated[i] = 0.0f;
            }
        }
    }

    public void onPause()
    {
        sensorManager.unregisterListener(this);
    }

    public void getFieldDirection(float[] vector3) {
        System.arraycopy(accumulated, 0, vector3, 0, 3);
    }

    public boolean rotationValid() {
        return accumulated[0] * accumulated[0] + accumulated[2] * accumulated[2] > VALID_TRESHOLD;
    }
    
    public float rotateXToEastAngle() {
        if (!rotationValid()) {
            return 0.0f;
        }
        // 如果结果有效，则“东”
        // 方向应为accumulate.x方向
        return -(float) Math.atan2(accumulated[2], accumulated[0]);
    }
    
    public ARPose rotateXToEastPose() {
        return MathHelpers.axisRotation(1, rotateXToEastAngle());
    }
    
    // 使用ARCamera获取设备与世界的变换
    private ARPose getDevicePose(ARFrame frame)
    {
        ARPose cameraToWorld = frame.getCamera().getDisplayOrientedPose();
        // 按显示旋转插值
        ARPose cameraToDevice = ARPose.makeInterpolated(ARPose.IDENTITY,
            ARPose.makeRotation(0, 0, SQRT_HALF, SQRT_HALF), rotationHelper.getRotation());
        return cameraToWorld.compose(cameraToDevice);
    }
    
    @Override
    public void onSensorChanged(SensorEvent sensorEvent)
    {
        // 应该是,但以防万一..
        if (sensorEvent.sensor.getType() != Sensor.TYPE_MAGNETIC_FIELD) {
            return;
        }
        // Until onUpdate has set deviceToWorld, rotated stays zero, so each reading only decays
        // the sum.
        float[] rotated = new float[3];
        if (deviceToWorld != null) {
             deviceToWorld.rotateVector(sensorEvent.values, 0, rotated, 0);
        }
        for (int i = 0; i < 3; ++i) {
            accumulated[i] = accumulated[i] * DECAY_RATE + rotated[i];
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i)
    {
    }
}
