/*
 * A width and height in pixels, e.g. the size of the markers drawn when detections are
 * aggregated.
 */
package com.torrerio.ai;

public class AISize {
    private final int width;
    private final int height;

    public AISize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
