/*
 * Stand-in for the AR scene graph library's transformation system (com.google.are.sceneform is not
 * served by any registry): keeps the one selected TransformableNode and turns two-finger gestures
 * into changes of it: pinching scales the node by the change in finger distance and twisting turns
 * it about the vertical axis by the change in the fingers' angle.
 */
package com.google.are.sceneform.ux;

import android.util.DisplayMetrics;
import android.view.MotionEvent;

import com.google.are.sceneform.HitTestResult;
import com.google.are.sceneform.math.Quaternion;
import com.google.are.sceneform.math.Vector3;

public class TransformationSystem {
    private final DisplayMetrics displayMetrics;
    private final SelectionVisualizer selectionVisualizer;
    private TransformableNode selectedNode;
    private float lastDistance;
    private float lastAngle;
    private boolean twoFingerGesture;

    public TransformationSystem(DisplayMetrics displayMetrics,
                                SelectionVisualizer selectionVisualizer) {
        this.displayMetrics = displayMetrics;
        this.selectionVisualizer = selectionVisualizer;
    }

    public DisplayMetrics getDisplayMetrics() {
        return displayMetrics;
    }

    public TransformableNode getSelectedNode() {
        return selectedNode;
    }

    /** Selects {@code node} (or nothing with null); returns false if it cannot be selected. */
    public boolean selectNode(TransformableNode node) {
        if (node != null && node.getTransformationSystem() != this) {
            return false;
        }
        if (selectedNode != null) {
            selectionVisualizer.removeSelectionVisual(selectedNode);
        }
        selectedNode = node;
        if (node != null) {
            selectionVisualizer.applySelectionVisual(node);
        }
        return true;
    }

    /** Takes a touch event of the scene; two-finger pinch and twist act on the selected node. */
    public void onTouch(HitTestResult hitTestResult, MotionEvent motionEvent) {
        int action = motionEvent.getActionMasked();
        if (motionEvent.getPointerCount() < 2 || action == MotionEvent.ACTION_UP
                || action == MotionEvent.ACTION_CANCEL) {
            twoFingerGesture = false;
            return;
        }
        float dx = motionEvent.getX(1) - motionEvent.getX(0);
        float dy = motionEvent.getY(1) - motionEvent.getY(0);
        float distance = (float) Math.hypot(dx, dy);
        float angle = (float) Math.toDegrees(Math.atan2(dy, dx));
        if (twoFingerGesture && action == MotionEvent.ACTION_MOVE && selectedNode != null) {
            if (lastDistance > 0 && distance > 0) {
                selectedNode.setLocalScale(selectedNode.getLocalScale().scaled(distance / lastDistance));
            }
            float turn = angle - lastAngle;
            selectedNode.setLocalRotation(Quaternion.multiply(
                    Quaternion.axisAngle(Vector3.up(), -turn), selectedNode.getLocalRotation()));
        }
        twoFingerGesture = true;
        lastDistance = distance;
        lastAngle = angle;
    }
}
