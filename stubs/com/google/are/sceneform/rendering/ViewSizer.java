/*
 * Stand-in for the AR scene graph library's view sizer (com.google.are.sceneform is not served by
 * any registry): decides how large, in metres, a view renderable shows its Android view.
 */
package com.google.are.sceneform.rendering;

import android.view.View;

import com.google.are.sceneform.math.Vector3;

public interface ViewSizer {
    Vector3 getSize(View view);
}
