/*
 * Stand-in for the AR scene graph library's AR scene view (com.google.are.sceneform is not served
 * by any registry): a SceneView driven by an AR session. Each frame it updates the session, keeps
 * the new frame, and sets the scene camera's pose and projection from the AR camera before the
 * scene updates. The camera image and planes are not drawn.
 */
package com.google.are.sceneform;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import com.google.ar.core.exceptions.CameraNotAvailableException;
import com.google.are.sceneform.math.Quaternion;
import com.google.are.sceneform.math.Vector3;
import com.google.are.sceneform.rendering.PlaneRenderer;
import com.huawei.hiar.exceptions.ARCameraNotAvailableException;
import com.torrerio.hiar.ARCamera;
import com.torrerio.hiar.ARFrame;
import com.torrerio.hiar.ARPose;
import com.torrerio.hiar.ARSession;

public class ArSceneView extends SceneView {
    private static final String TAG = ArSceneView.class.getSimpleName();

    private final PlaneRenderer planeRenderer = new PlaneRenderer();
    private ARSession session;
    private ARFrame currentFrame;

    public ArSceneView(Context context) {
        super(context);
    }

    public ArSceneView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Hands the view its session; the first one set stays. */
    public void setupSession(ARSession session) {
        if (this.session != null) {
            Log.w(TAG, "The session has already been setup, cannot set it up again.");
            return;
        }
        this.session = session;
    }

    public ARSession getSession() {
        return session;
    }

    /** The frame of the latest update, or null before the first. */
    public ARFrame getArFrame() {
        return currentFrame;
    }

    public PlaneRenderer getPlaneRenderer() {
        return planeRenderer;
    }

    /** Resumes the session, then the scene. */
    @Override
    public void resume() throws ARCameraNotAvailableException, CameraNotAvailableException {
        if (session != null) {
            session.resume();
        }
        super.resume();
    }

    /** Pauses the scene, then the session. */
    @Override
    public void pause() {
        super.pause();
        if (session != null) {
            session.pause();
        }
    }

    @Override
    protected boolean onBeginFrame(long frameTimeNanos) {
        if (session == null) {
            return false;
        }
        ARFrame frame;
        try {
            frame = session.update();
        } catch (Exception e) {
            Log.w(TAG, "The session could not be updated.", e);
            return false;
        }
        if (frame == null) {
            return false;
        }
        currentFrame = frame;
        ARCamera arCamera = frame.getCamera();
        Camera camera = getScene().getCamera();
        ARPose pose = arCamera.getDisplayOrientedPose();
        if (pose != null) {
            camera.setWorldPosition(new Vector3(pose.tx(), pose.ty(), pose.tz()));
            camera.setWorldRotation(new Quaternion(pose.qx(), pose.qy(), pose.qz(), pose.qw()));
        }
        float[] projection = new float[16];
        arCamera.getProjectionMatrix(projection, 0, camera.getNearClipPlane(),
                camera.getFarClipPlane());
        if (projection[0] != 0 && projection[5] != 0) {
            camera.setProjectionMatrix(projection);
        }
        return true;
    }
}
