/*
 * A direction or rotation axis in the AR effect scene's axes (z up, y forward), as the elements
 * take it for rotations; PointConvertTool turns it into the scene's Vector3.
 */
package com.torrerio.ar.areffect;

public class Vector {
    private final float x;
    private final float y;
    private final float z;

    public Vector(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getZ() {
        return z;
    }
}
