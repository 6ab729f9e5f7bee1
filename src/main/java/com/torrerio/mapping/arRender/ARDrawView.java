/*
 * Draws a continuously rendered, translucent OpenGL layer above other views and feeds device
 * orientation into the rotation fields of a DynamicArrowRender. Both constructors create the
 * renderer, and the sensor listener and the setEnable, setDirection and setAzimuth forwards all
 * rely on it. SystemService must be called with a SensorManager before any sensor data reaches
 * the renderer.
 */
package com.torrerio.mapping.arRender;

import android.content.Context;
import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

public class ARDrawView extends GLSurfaceView {

	private DynamicArrowRender render;
	private Sensor mOrientationSensor = null;
	private Sensor mGravitySensor;
	private Sensor mAccelerometerSensor;
	private Sensor mMagneticField;
	private SensorManager mSensorManager;
	private boolean mSensorsRegistered = false;

	public ARDrawView(Context context, AttributeSet attrs) {
		super(context, attrs);
		render = new DynamicArrowRender();
		setRenderer(render);
	}

	public ARDrawView(Context context) {
		this(context, null);
	}
	
    /**
     * The EGL config must be chosen before setRenderer, and the render mode set after it. Using
     * 8-bit RGBA with a 16-bit depth buffer and no stencil, together with the TRANSLUCENT format,
     * lets pixels with alpha show what lies beneath.
     */
    private void setRenderer(DynamicArrowRender render) { 
            super.setZOrderOnTop(true); 
            super.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
            super.setRenderer(render); 
            super.setRenderMode(RENDERMODE_CONTINUOUSLY); 
            super.getHolder().setFormat(PixelFormat.TRANSLUCENT); 
    } 
	
	// 创建一个SensorEventListener监听方向传感器返回的数据
	private final SensorEventListener sensorListener = new SensorEventListener() {

		@Override
		public void onSensorChanged(SensorEvent event) {
			// For orientation events, values[0] is azimuth, values[1] is pitch and values[2] is
			// roll, mapped here to the z, x and y rotations. Events from every other sensor type
			// fail this check and are dropped.
			if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
				render.zrotate = event.values[0];
				render.xrotate = event.values[1];
				render.yrotate = event.values[2];
			}
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {

		}
	};

	/**
	 * The same listener is registered for four sensors, but only orientation events change the
	 * renderer; gravity, accelerometer and magnetic-field events arrive and are ignored.
	 */
	public void SystemService(SensorManager sm) {
		mOrientationSensor = sm.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		mGravitySensor = sm.getDefaultSensor(Sensor.TYPE_GRAVITY);
		mAccelerometerSensor = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		mMagneticField = sm.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);

		// 注册传感器监听
		sm.registerListener(sensorListener, mOrientationSensor,
				SensorManager.SENSOR_DELAY_NORMAL);
		sm.registerListener(sensorListener, mGravitySensor,
				SensorManager.SENSOR_DELAY_NORMAL);
		sm.registerListener(sensorListener, mAccelerometerSensor,
				SensorManager.SENSOR_DELAY_NORMAL);
		sm.registerListener(sensorListener, mMagneticField,
				SensorManager.SENSOR_DELAY_NORMAL);
		mSensorManager = sm;
		mSensorsRegistered = true;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mSensorManager != null && !mSensorsRegistered) {
			SystemService(mSensorManager);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		if (mSensorManager != null && mSensorsRegistered) {
			mSensorManager.unregisterListener(sensorListener);
			mSensorsRegistered = false;
		}
		super.onDetachedFromWindow();
	}

	public void setEnable(boolean Enable) {
		render.setEnable(Enable);
	}

	public void setDirection(Direction dir) {
		render.setPOI_Guide_Mode(dir);
	}
	
	public void setAzimuth(double angle) {// 设置当前方位角
		render.setazimuth(angle);
	}

}
