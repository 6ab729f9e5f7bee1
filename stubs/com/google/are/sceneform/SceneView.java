/*
 * Stand-in for the AR scene graph library's scene view (com.google.are.sceneform is not served by
 * any registry). A SurfaceView that owns a Scene and a Renderer but draws nothing. While resumed it
 * runs a frame about every 16 ms on the main thread: if onBeginFrame agrees, the frame clock
 * advances and the scene's update listeners and nodes are updated. Touch events go to the scene.
 */
package com.google.are.sceneform;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceView;

import com.google.ar.core.exceptions.CameraNotAvailableException;
import com.google.are.sceneform.rendering.Renderer;
import com.huawei.hiar.exceptions.ARCameraNotAvailableException;

public class SceneView extends SurfaceView {
    private static final long FRAME_INTERVAL_MILLIS = 16;

    private final Scene scene = new Scene(this);
    private final Renderer renderer = new Renderer();
    private final FrameTime frameTime = new FrameTime();
    private final Handler frameHandler = new Handler(Looper.getMainLooper());
    private final Runnable frameCallback =
            () -> doFrame(SystemClock.uptimeMillis() * 1_000_000L);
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
            frameHandler.postDelayed(frameCallback, FRAME_INTERVAL_MILLIS);
        }
    }

    /** Stops running frames. */
    public void pause() {
        resumed = false;
        frameHandler.removeCallbacks(frameCallback);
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
    public void doFrame(long frameTimeNanos) {
        if (onBeginFrame(frameTimeNanos)) {
            frameTime.update(frameTimeNanos);
            scene.dispatchUpdate(frameTime);
        }
        if (resumed) {
            frameHandler.removeCallbacks(frameCallback);
            frameHandler.postDelayed(frameCallback, FRAME_INTERVAL_MILLIS);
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
