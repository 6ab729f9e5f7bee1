/*
 * Stand-in for the AR scene graph library's transformable node (com.google.are.sceneform is not
 * served by any registry): a node that a TransformationSystem can select and that the system's
 * gestures move, scale and turn. Tapping it selects it.
 */
package com.google.are.sceneform.ux;

import android.view.MotionEvent;

import com.google.are.sceneform.HitTestResult;
import com.google.are.sceneform.Node;

public class TransformableNode extends Node {
    private final TransformationSystem transformationSystem;

    public TransformableNode(TransformationSystem transformationSystem) {
        this.transformationSystem = transformationSystem;
    }

    public TransformationSystem getTransformationSystem() {
        return transformationSystem;
    }

    /** Makes this the selected node of its system. */
    public boolean select() {
        return transformationSystem.selectNode(this);
    }

    public boolean isSelected() {
        return transformationSystem.getSelectedNode() == this;
    }

    @Override
    public boolean onTouchEvent(HitTestResult hitTestResult, MotionEvent motionEvent) {
        boolean handled = super.onTouchEvent(hitTestResult, motionEvent);
        if (motionEvent.getActionMasked() == MotionEvent.ACTION_UP) {
            select();
        }
        return handled || motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN;
    }
}
