/*
 * Stand-in for the AR scene graph library's plane discovery hint (com.google.are.sceneform is not
 * served by any registry): shows or hides the view that tells the user to move the phone until a
 * plane is found.
 */
package com.google.are.sceneform.ux;

import android.view.View;

public class PlaneDiscoveryController {
    private View instructionView;

    public PlaneDiscoveryController(View instructionView) {
        this.instructionView = instructionView;
    }

    /** Replaces the hint view (null for none), hiding the former one. */
    public void setInstructionView(View view) {
        if (instructionView != null) {
            instructionView.setVisibility(View.GONE);
        }
        instructionView = view;
    }

    public void show() {
        if (instructionView != null) {
            instructionView.setVisibility(View.VISIBLE);
        }
    }

    public void hide() {
        if (instructionView != null) {
            instructionView.setVisibility(View.GONE);
        }
    }
}
