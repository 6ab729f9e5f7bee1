/*
 * Renderer of the AR guide arrow drawn by ARDrawView. It keeps the device orientation (x, y and z
 * rotations from the orientation sensor), the target azimuth, the guide mode and whether it is on.
 * It is a plain stand-in for the arrow renderer: each frame it clears the surface to transparent,
 * so the views beneath show, and draws no arrow.
 */
package com.torrerio.mapping.arRender;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class DynamicArrowRender implements GLSurfaceView.Renderer {

    /**
     * Device orientation in degrees: pitch (x), roll (y) and azimuth (z).
     */
    public float xrotate;
    public float yrotate;
    public float zrotate;

    private boolean mEnable = false;
    private Direction mGuideMode = null;
    private double mAzimuth = 0;

    public void setEnable(boolean enable) {
        mEnable = enable;
    }

    public void setPOI_Guide_Mode(Direction mode) {
        mGuideMode = mode;
    }

    /**
     * The azimuth, in degrees, the arrow points to.
     */
    public void setazimuth(double azimuth) {
        mAzimuth = azimuth;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GLES20.glClearColor(0f, 0f, 0f, 0f);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
    }
}
