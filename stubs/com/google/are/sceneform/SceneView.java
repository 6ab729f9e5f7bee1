/*
 * Stand-in for the AR scene graph library's scene view (com.google.are.sceneform is not served by
 * any registry). A SurfaceView that owns a Scene and a Renderer but draws nothing. While resumed it
 * runs one frame per display frame (Choreographer): if onBeginFrame agrees, the frame clock
 * advances and the scene's update listeners and nodes are updated. Touch events go to the scene.
 */
package com.google.are.sceneform;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Choreographer;
import android.view.MotionEvent;
import android.view.SurfaceView;

import com.google.ar.core.exceptions.CameraNotAvailableException;
import com.google.are.sceneform.rendering.Renderer;
import com.huawei.hiar.exceptions.ARCameraNotAvailableException;

public class SceneView extends SurfaceView implements Choreographer.FrameCallback {
    private final Scene scene = new Scene(this);
    private final Renderer renderer = new Renderer();
    private final FrameTime frameTime = new FrameTime();
    private boolean resumed;

    public SceneView(Context context) {
        super(context);
    }

    public SceneView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Scene getScene() {
        return scene;
    }

    public Renderer getRenderer() {
        return renderer;
    }

    /** Starts running frames. */
    public void resume() throws ARCameraNotAvailableException, CameraNotAvailableException {
        if (!resumed) {
            resumed = true;
            Choreographer.getInstance().postFrameCallback(this);
        }
    }

    /** Stops running frames. */
    public void pause() {
        resumed = false;
        Choreographer.getInstance().removeFrameCallback(this);
    }

    public void destroy() {
        pause();
    }

    /**
     * Called before each frame; the frame's updates run only when it returns true.
     */
    protected boolean onBeginFrame(long frameTimeNanos) {
        return true;
    }

    /** Runs one frame and, while resumed, asks for the next. */
    @Override
    public void doFrame(long frameTimeNanos) {
        if (onBeginFrame(frameTimeNanos)) {
            frameTime.update(frameTimeNanos);
            scene.dispatchUpdate(frameTime);
        }
        if (resumed) {
            Choreographer.getInstance().postFrameCallback(this);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        renderer.setDesiredSize(right - left, bottom - top);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        scene.onTouchEvent(motionEvent);
        return true;
    }
}
