/*
 * A point in the AR effect scene, in float metres with z up and y forward (the axes of the AR
 * effect elements; PointConvertTool turns them into the scene's y-up axes). The coordinates are
 * public fields, changed in place by the drag gestures.
 */
package com.torrerio.ar;

public class Point3D {
    public float x;
    public float y;
    public float z;

    public Point3D(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Point3D(Point3D point) {
        this(point.x, point.y, point.z);
    }

    @Override
    public String toString() {
        return "(" + x + ", " + y + ", " + z + ")";
    }
}
