/*
 * Stand-in for the AR scene graph library's plane renderer (com.google.are.sceneform is not served
 * by any registry): would draw the detected AR planes; here it only keeps its switches.
 */
package com.google.are.sceneform.rendering;

public class PlaneRenderer {
    private boolean enabled = true;
    private boolean visible = true;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
