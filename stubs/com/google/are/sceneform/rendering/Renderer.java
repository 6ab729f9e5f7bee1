/*
 * Stand-in for the AR scene graph library's renderer (com.google.are.sceneform is not served by
 * any registry). Nothing is rendered: it only keeps the size its view wants to be drawn at.
 */
package com.google.are.sceneform.rendering;

public class Renderer {
    private int desiredWidth;
    private int desiredHeight;

    public Renderer() {
    }

    /** Called by the view when its size changes. */
    public void setDesiredSize(int width, int height) {
        desiredWidth = width;
        desiredHeight = height;
    }

    public int getDesiredWidth() {
        return desiredWidth;
    }

    public int getDesiredHeight() {
        return desiredHeight;
    }

    /** Would trade quality for speed; nothing is rendered here. */
    public void enablePerformanceMode() {
    }

}
