/*
 * Stand-in for the AR scene graph library's scene (com.google.are.sceneform is not served by any
 * registry): the root of the node graph, owning the camera node. Each frame its view calls
 * dispatchUpdate, which runs the update listeners and then updates every active node. Touch events
 * from the view go to the peek listeners, then to the node a ray through the touch hits (and its
 * parents), and, if no node consumed them, to the scene's touch listener.
 */
package com.google.are.sceneform;

import android.view.MotionEvent;

import com.google.are.sceneform.collision.CollisionShape;
import com.google.are.sceneform.collision.Ray;
import com.google.are.sceneform.math.Vector3;
import com.google.are.sceneform.rendering.Color;

import java.util.ArrayList;
import java.util.List;

public class Scene extends NodeParent {
    public interface OnUpdateListener {
        void onUpdate(FrameTime frameTime);
    }

    /** Sees every touch event before the nodes do. */
    public interface OnPeekTouchListener {
        void onPeekTouch(HitTestResult hitTestResult, MotionEvent motionEvent);
    }

    /** Gets the touch events that no node consumed; returning true consumes them. */
    public interface OnTouchListener {
        boolean onSceneTouch(HitTestResult hitTestResult, MotionEvent motionEvent);
    }

    private final SceneView view;
    private final Camera camera;
    private final ArrayList<OnUpdateListener> onUpdateListeners = new ArrayList<>();
    private final ArrayList<OnPeekTouchListener> onPeekTouchListeners = new ArrayList<>();
    private OnTouchListener onTouchListener;
    /** The node that took the current gesture's touch-down, which gets the rest of the gesture. */
    private Node touchTarget;

    Scene(SceneView view) {
        this.view = view;
        camera = new Camera(this);
        addChild(camera);
    }

    public SceneView getView() {
        return view;
    }

    public Camera getCamera() {
        return camera;
    }

    public void addOnUpdateListener(OnUpdateListener listener) {
        if (!onUpdateListeners.contains(listener)) {
            onUpdateListeners.add(listener);
        }
    }

    public void removeOnUpdateListener(OnUpdateListener listener) {
        onUpdateListeners.remove(listener);
    }

    public void addOnPeekTouchListener(OnPeekTouchListener listener) {
        if (!onPeekTouchListeners.contains(listener)) {
            onPeekTouchListeners.add(listener);
        }
    }

    public void removeOnPeekTouchListener(OnPeekTouchListener listener) {
        onPeekTouchListeners.remove(listener);
    }

    public void setOnTouchListener(OnTouchListener onTouchListener) {
        this.onTouchListener = onTouchListener;
    }

    /** Would set the colour correction and intensity of the scene's light; nothing is lit here. */
    public void setLightEstimate(Color colorCorrection, float pixelIntensity) {
    }

    /** Runs one frame: the update listeners, then every active node. */
    void dispatchUpdate(FrameTime frameTime) {
        for (OnUpdateListener l : new ArrayList<>(onUpdateListeners)) {
            l.onUpdate(frameTime);
        }
        for (Node child : new ArrayList<>(childList())) {
            child.dispatchUpdate(frameTime);
        }
    }

    /** The nearest node hit by a ray through the touch point, in an empty result if none. */
    private HitTestResult hitTest(MotionEvent motionEvent) {
        return hitTest(camera.screenPointToRay(motionEvent.getX(), motionEvent.getY()));
    }

    private HitTestResult hitTest(Ray ray) {
        List<HitTestResult> all = hitTestAll(ray);
        return all.isEmpty() ? new HitTestResult() : all.get(0);
    }

    /** Every active node with a collision shape that the ray hits, nearest first. */
    private ArrayList<HitTestResult> hitTestAll(Ray ray) {
        final ArrayList<HitTestResult> results = new ArrayList<>();
        callOnHierarchy(node -> {
            CollisionShape shape = node.getCollisionShape();
            if (!node.isActive() || shape == null || node == camera) {
                return;
            }
            Vector3 localOrigin = node.worldToLocalPoint(ray.getOrigin());
            Vector3 localTarget = node.worldToLocalPoint(ray.getPoint(1));
            Ray localRay = new Ray(localOrigin, Vector3.subtract(localTarget, localOrigin));
            float t = shape.rayIntersection(localRay);
            if (t >= 0) {
                Vector3 point = node.localToWorldPoint(localRay.getPoint(t));
                float distance = Vector3.subtract(point, ray.getOrigin()).length();
                results.add(new HitTestResult(node, distance, point));
            }
        });
        results.sort((a, b) -> Float.compare(a.getDistance(), b.getDistance()));
        return results;
    }

    /** Hands a touch event from the view to the listeners and nodes, as the class comment says. */
    boolean onTouchEvent(MotionEvent motionEvent) {
        HitTestResult hit = hitTest(motionEvent);
        for (OnPeekTouchListener l : new ArrayList<>(onPeekTouchListeners)) {
            l.onPeekTouch(hit, motionEvent);
        }
        int action = motionEvent.getActionMasked();
        boolean handled = false;
        if (action == MotionEvent.ACTION_DOWN) {
            touchTarget = null;
            Node node = hit.getNode();
            if (node != null && node.dispatchTouchEvent(hit, motionEvent)) {
                touchTarget = node;
                handled = true;
            }
        } else if (touchTarget != null) {
            handled = touchTarget.dispatchTouchEvent(hit, motionEvent);
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            touchTarget = null;
        }
        if (!handled && onTouchListener != null) {
            handled = onTouchListener.onSceneTouch(hit, motionEvent);
        }
        return handled;
    }
}
