/*
 * A three-component float vector of AR world space (metres) used by the measuring view and the AR
 * map's navigation and callout code: public x, y, z fields that callers change in place, and the
 * few vector operations they call (sum, difference, cross product, length). It is this package's
 * own small type, kept apart from the scene graph's vector.
 */
package com.torrerio.ar.arcartograph;

public class Vector3 {
    public float x;
    public float y;
    public float z;

    /**
     * The zero vector.
     */
    public Vector3() {
    }

    public Vector3(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /**
     * A copy of v, so later changes to either do not reach the other.
     */
    public Vector3(Vector3 v) {
        this(v.x, v.y, v.z);
    }

    public static Vector3 zero() {
        return new Vector3();
    }

    /**
     * World up, (0, 1, 0).
     */
    public static Vector3 up() {
        return new Vector3(0, 1, 0);
    }

    public static Vector3 add(Vector3 a, Vector3 b) {
        return new Vector3(a.x + b.x, a.y + b.y, a.z + b.z);
    }

    /**
     * a − b, the vector from b to a.
     */
    public static Vector3 subtract(Vector3 a, Vector3 b) {
        return new Vector3(a.x - b.x, a.y - b.y, a.z - b.z);
    }

    /**
     * Right-handed cross product a × b.
     */
    public static Vector3 cross(Vector3 a, Vector3 b) {
        return new Vector3(a.y * b.z - a.z * b.y, a.z * b.x - a.x * b.z, a.x * b.y - a.y * b.x);
    }

    /**
     * True when all three components are exactly 0.
     */
    public boolean isZero() {
        return x == 0 && y == 0 && z == 0;
    }

    public float length() {
        return (float) Math.sqrt(x * x + y * y + z * z);
    }

    @Override
    public String toString() {
        return "[x=" + x + ", y=" + y + ", z=" + z + "]";
    }
}
