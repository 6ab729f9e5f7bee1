/*
 * Stand-in for the AR scene graph library's renderer (com.google.are.sceneform is not served by
 * any registry). Nothing is rendered: it only keeps the size its view wants to be drawn at and
 * whether performance mode is on.
 */
package com.google.are.sceneform.rendering;

public class Renderer {
    private int desiredWidth;
    private int desiredHeight;
    private boolean performanceMode;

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

    public void enablePerformanceMode() {
        performanceMode = true;
    }

    public boolean isPerformanceMode() {
        return performanceMode;
    }
}
