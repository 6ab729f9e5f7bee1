/*
 * Stand-in for achartengine's Point: a screen position in pixels.
 */
package org.achartengine.model;

public class Point {
    private final float mX;
    private final float mY;

    public Point(float x, float y) {
        mX = x;
        mY = y;
    }

    public float getX() {
        return mX;
    }

    public float getY() {
        return mY;
    }
}
