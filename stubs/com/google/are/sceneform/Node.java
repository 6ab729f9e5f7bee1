/*
 * Stand-in for the AR scene graph library's node (com.google.are.sceneform is not served by any
 * registry). A real scene-graph node: a parent and children, a local position, rotation and scale
 * with the world transform derived through the parents, an enabled state that makes the node active
 * while it sits in a scene, per-frame update, lifecycle and tap listeners, and an optional
 * renderable whose collision shape is used for hit tests. Nothing is drawn.
 */
package com.google.are.sceneform;

import android.view.MotionEvent;

import com.google.are.sceneform.collision.CollisionShape;
import com.google.are.sceneform.math.Quaternion;
import com.google.are.sceneform.math.Vector3;
import com.google.are.sceneform.rendering.Renderable;
import com.google.are.sceneform.rendering.RenderableInstance;

import java.util.ArrayList;
import java.util.function.Consumer;

public class Node extends NodeParent {
    /** Called when a node is tapped (touched down and up on it). */
    public interface OnTapListener {
        void onTap(HitTestResult hitTestResult, MotionEvent motionEvent);
    }

    /** Follows a node entering the active scene, each frame it is updated, and its leaving. */
    public interface LifecycleListener {
        void onActivated(Node node);

        void onUpdated(Node node, FrameTime frameTime);

        void onDeactivated(Node node);
    }

    private NodeParent parent;
    private Scene scene;
    private final Vector3 localPosition = new Vector3();
    private final Quaternion localRotation = new Quaternion();
    private final Vector3 localScale = Vector3.one();
    private boolean enabled = true;
    private boolean active;
    private RenderableInstance renderableInstance;
    private OnTapListener onTapListener;
    private final ArrayList<LifecycleListener> lifecycleListeners = new ArrayList<>();

    public Node() {
    }

    /**
     * Moves the node under {@code parent} (a Scene or another Node), or takes it out of the graph
     * when null. The local transform is kept.
     */
    public void setParent(NodeParent parent) {
        if (parent == this.parent) {
            return;
        }
        if (this.parent != null) {
            this.parent.detachChild(this);
        }
        this.parent = parent;
        if (parent != null) {
            parent.attachChild(this);
        }
        updateScene(parent instanceof Scene ? (Scene) parent
                : parent instanceof Node ? ((Node) parent).scene : null);
        updateActiveStatusRecursively();
    }

    /** The parent node, or null when the node is at the top of a scene or not in one. */
    public final Node getParent() {
        return parent instanceof Node ? (Node) parent : null;
    }

    final NodeParent getParentInternal() {
        return parent;
    }

    public final Scene getScene() {
        return scene;
    }

    /** True when {@code ancestor} is a parent of this node, directly or further up. */
    final boolean isDescendantOf(NodeParent ancestor) {
        for (NodeParent p = parent; p != null; p = p instanceof Node ? ((Node) p).parent : null) {
            if (p == ancestor) {
                return true;
            }
        }
        return false;
    }

    private void updateScene(Scene newScene) {
        scene = newScene;
        for (Node child : childList()) {
            child.updateScene(newScene);
        }
    }

    public final void setEnabled(boolean enabled) {
        if (this.enabled != enabled) {
            this.enabled = enabled;
            updateActiveStatusRecursively();
        }
    }

    public final boolean isEnabled() {
        return enabled;
    }

    /** True when the node and all its parents are enabled and it sits in a scene. */
    final boolean isActive() {
        return active;
    }

    private void updateActiveStatusRecursively() {
        boolean shouldBeActive = enabled && scene != null
                && (!(parent instanceof Node) || ((Node) parent).active);
        if (shouldBeActive != active) {
            active = shouldBeActive;
            if (active) {
                for (LifecycleListener l : new ArrayList<>(lifecycleListeners)) {
                    l.onActivated(this);
                }
            } else {
                for (LifecycleListener l : new ArrayList<>(lifecycleListeners)) {
                    l.onDeactivated(this);
                }
            }
        }
        for (Node child : new ArrayList<>(childList())) {
            child.updateActiveStatusRecursively();
        }
    }

    /** Called once per frame while the node is active. */
    public void onUpdate(FrameTime frameTime) {
    }

    void dispatchUpdate(FrameTime frameTime) {
        if (!active) {
            return;
        }
        if (this instanceof AnchorNode) {
            ((AnchorNode) this).updateFromAnchor();
        }
        onUpdate(frameTime);
        for (LifecycleListener l : new ArrayList<>(lifecycleListeners)) {
            l.onUpdated(this, frameTime);
        }
        for (Node child : new ArrayList<>(childList())) {
            child.dispatchUpdate(frameTime);
        }
    }

    @Override
    void callOnHierarchy(Consumer<Node> consumer) {
        consumer.accept(this);
        super.callOnHierarchy(consumer);
    }

    public final void addLifecycleListener(LifecycleListener listener) {
        if (!lifecycleListeners.contains(listener)) {
            lifecycleListeners.add(listener);
        }
    }

    public final void removeLifecycleListener(LifecycleListener listener) {
        lifecycleListeners.remove(listener);
    }

    // ---- Transform ----

    public Vector3 getLocalPosition() {
        return new Vector3(localPosition);
    }

    public Quaternion getLocalRotation() {
        return new Quaternion(localRotation);
    }

    public Vector3 getLocalScale() {
        return new Vector3(localScale);
    }

    public void setLocalPosition(Vector3 position) {
        localPosition.set(position);
    }

    public void setLocalRotation(Quaternion rotation) {
        localRotation.set(rotation.normalized());
    }

    public void setLocalScale(Vector3 scale) {
        localScale.set(scale);
    }

    public Vector3 getWorldPosition() {
        Node p = getParent();
        if (p == null) {
            return getLocalPosition();
        }
        return p.localToWorldPoint(localPosition);
    }

    public Quaternion getWorldRotation() {
        Node p = getParent();
        if (p == null) {
            return getLocalRotation();
        }
        return Quaternion.multiply(p.getWorldRotation(), localRotation);
    }

    public Vector3 getWorldScale() {
        Node p = getParent();
        if (p == null) {
            return getLocalScale();
        }
        return multiply(p.getWorldScale(), localScale);
    }

    public void setWorldPosition(Vector3 position) {
        Node p = getParent();
        setLocalPosition(p == null ? position : p.worldToLocalPoint(position));
    }

    public void setWorldRotation(Quaternion rotation) {
        Node p = getParent();
        setLocalRotation(p == null ? rotation
                : Quaternion.multiply(p.getWorldRotation().inverted(), rotation));
    }

    public void setWorldScale(Vector3 scale) {
        Node p = getParent();
        setLocalScale(p == null ? scale : divide(scale, p.getWorldScale()));
    }

    /** Turns a point given in this node's space into world space. */
    final Vector3 localToWorldPoint(Vector3 point) {
        Vector3 scaled = multiply(getWorldScale(), point);
        return Vector3.add(getWorldPosition(), getWorldRotation().rotateVector(scaled));
    }

    /** Turns a world point into this node's space. */
    final Vector3 worldToLocalPoint(Vector3 point) {
        Vector3 offset = Vector3.subtract(point, getWorldPosition());
        return divide(getWorldRotation().inverseRotateVector(offset), getWorldScale());
    }

    /** Turns a direction given in this node's space into world space (rotation only). */
    final Vector3 localToWorldDirection(Vector3 direction) {
        return getWorldRotation().rotateVector(direction);
    }

    private static Vector3 multiply(Vector3 a, Vector3 b) {
        return new Vector3(a.x * b.x, a.y * b.y, a.z * b.z);
    }

    private static Vector3 divide(Vector3 a, Vector3 b) {
        return new Vector3(safeDivide(a.x, b.x), safeDivide(a.y, b.y), safeDivide(a.z, b.z));
    }

    private static float safeDivide(float a, float b) {
        return b == 0 ? 0 : a / b;
    }

    // ---- Renderable and collision ----

    /** Attaches the renderable (or detaches with null); the node draws nothing here. */
    public RenderableInstance setRenderable(Renderable renderable) {
        renderableInstance = renderable == null ? null : renderable.createInstance(this);
        return renderableInstance;
    }

    /** Detaches the node's renderable instance, as setRenderable(null) does. */
    public void destroyRnderableInstance() {
        renderableInstance = null;
    }

    public Renderable getRenderable() {
        return renderableInstance == null ? null : renderableInstance.getRenderable();
    }

    public RenderableInstance getRenderableInstance() {
        return renderableInstance;
    }

    /** The collision shape of the node's renderable, or null without one. */
    CollisionShape getCollisionShape() {
        Renderable renderable = getRenderable();
        return renderable == null ? null : renderable.getCollisionShape();
    }

    // ---- Touch ----

    public void setOnTapListener(OnTapListener onTapListener) {
        this.onTapListener = onTapListener;
    }

    /**
     * Gives a touch event to this node's {@link #onTouchEvent}; an event it does not consume goes
     * on to the parent node.
     */
    boolean dispatchTouchEvent(HitTestResult hitTestResult, MotionEvent motionEvent) {
        if (!active) {
            return false;
        }
        if (onTouchEvent(hitTestResult, motionEvent)) {
            return true;
        }
        Node p = getParent();
        return p != null && p.dispatchTouchEvent(hitTestResult, motionEvent);
    }

    /** Handles taps: a node with a tap listener takes the touch-down and is tapped on the up. */
    public boolean onTouchEvent(HitTestResult hitTestResult, MotionEvent motionEvent) {
        if (onTapListener == null) {
            return false;
        }
        if (motionEvent.getActionMasked() == MotionEvent.ACTION_UP) {
            onTapListener.onTap(hitTestResult, motionEvent);
        }
        return true;
    }
}
