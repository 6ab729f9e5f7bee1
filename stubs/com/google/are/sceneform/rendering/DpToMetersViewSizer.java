/*
 * Stand-in for the AR scene graph library's dp-to-metres sizer (com.google.are.sceneform is not
 * served by any registry): a view renderable is as many metres wide and high as its view has dp,
 * divided by the given dp per metre.
 */
package com.google.are.sceneform.rendering;

import android.view.View;

import com.google.are.sceneform.math.Vector3;

public class DpToMetersViewSizer implements ViewSizer {
    private final int dpPerMeters;

    public DpToMetersViewSizer(int dpPerMeters) {
        if (dpPerMeters <= 0) {
            throw new IllegalArgumentException("dpPerMeters must be greater than zero.");
        }
        this.dpPerMeters = dpPerMeters;
    }

    @Override
    public Vector3 getSize(View view) {
        float density = view.getResources().getDisplayMetrics().density;
        float width = view.getWidth() / density / dpPerMeters;
        float height = view.getHeight() / density / dpPerMeters;
        return new Vector3(width, height, 0);
    }
}
