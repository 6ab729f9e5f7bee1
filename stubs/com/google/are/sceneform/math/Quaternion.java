/*
 * Stand-in for the AR scene graph library's rotation quaternion (com.google.are.sceneform is not
 * served by any registry). Holds (x, y, z, w) and does the real rotation math the AR code calls:
 * products, axis-angle and Euler-angle construction, look rotations, inversion, rotating vectors
 * and spherical interpolation. Angles are in degrees.
 */
package com.google.are.sceneform.math;

public class Quaternion {
    private static final float EPSILON = 1.0e-6f;

    public float x;
    public float y;
    public float z;
    public float w = 1;

    /** The identity rotation. */
    public Quaternion() {
    }

    /** Takes the components as given and normalizes them. */
    public Quaternion(float x, float y, float z, float w) {
        set(x, y, z, w);
    }

    public Quaternion(Quaternion q) {
        set(q);
    }

    /** A rotation of {@code angle} degrees about {@code axis}. */
    public Quaternion(Vector3 axis, float angle) {
        set(axisAngle(axis, angle));
    }

    /** Sets the components and normalizes them. */
    public void set(float qx, float qy, float qz, float qw) {
        x = qx;
        y = qy;
        z = qz;
        w = qw;
        normalize();
    }

    public void set(Quaternion q) {
        x = q.x;
        y = q.y;
        z = q.z;
        w = q.w;
    }

    public void setIdentity() {
        x = 0;
        y = 0;
        z = 0;
        w = 1;
    }

    /** Scales this quaternion to length 1 in place; returns false when it had no length. */
    public boolean normalize() {
        float lengthSquared = x * x + y * y + z * z + w * w;
        if (lengthSquared < EPSILON) {
            setIdentity();
            return false;
        }
        if (Math.abs(lengthSquared - 1) > EPSILON) {
            float inv = (float) (1.0 / Math.sqrt(lengthSquared));
            x *= inv;
            y *= inv;
            z *= inv;
            w *= inv;
        }
        return true;
    }

    public Quaternion normalized() {
        Quaternion q = new Quaternion();
        q.x = x;
        q.y = y;
        q.z = z;
        q.w = w;
        q.normalize();
        return q;
    }

    /** The opposite rotation (conjugate of a unit quaternion). */
    public Quaternion inverted() {
        Quaternion q = new Quaternion();
        q.x = -x;
        q.y = -y;
        q.z = -z;
        q.w = w;
        return q;
    }

    public Quaternion negated() {
        Quaternion q = new Quaternion();
        q.x = -x;
        q.y = -y;
        q.z = -z;
        q.w = -w;
        return q;
    }

    /** Rotates the vector by this rotation. */
    public Vector3 rotateVector(Vector3 v) {
        return rotateVector(this, v);
    }

    /** Rotates the vector by the inverse of this rotation. */
    public Vector3 inverseRotateVector(Vector3 v) {
        return rotateVector(inverted(), v);
    }

    /** Rotates {@code v} by {@code q}: q * v * q^-1. */
    public static Vector3 rotateVector(Quaternion q, Vector3 v) {
        // t = 2 * (q.xyz x v); v' = v + w * t + q.xyz x t
        float tx = 2 * (q.y * v.z - q.z * v.y);
        float ty = 2 * (q.z * v.x - q.x * v.z);
        float tz = 2 * (q.x * v.y - q.y * v.x);
        return new Vector3(
                v.x + q.w * tx + (q.y * tz - q.z * ty),
                v.y + q.w * ty + (q.z * tx - q.x * tz),
                v.z + q.w * tz + (q.x * ty - q.y * tx));
    }

    /** The Hamilton product a * b: rotating by b first, then by a. */
    public static Quaternion multiply(Quaternion a, Quaternion b) {
        Quaternion q = new Quaternion();
        q.x = a.w * b.x + a.x * b.w + a.y * b.z - a.z * b.y;
        q.y = a.w * b.y - a.x * b.z + a.y * b.w + a.z * b.x;
        q.z = a.w * b.z + a.x * b.y - a.y * b.x + a.z * b.w;
        q.w = a.w * b.w - a.x * b.x - a.y * b.y - a.z * b.z;
        return q;
    }

    public static float dot(Quaternion a, Quaternion b) {
        return a.x * b.x + a.y * b.y + a.z * b.z + a.w * b.w;
    }

    /** A rotation of {@code degrees} about {@code axis} (which need not be of unit length). */
    public static Quaternion axisAngle(Vector3 axis, float degrees) {
        Vector3 n = axis.normalized();
        double half = Math.toRadians(degrees) / 2;
        float s = (float) Math.sin(half);
        Quaternion q = new Quaternion();
        q.x = n.x * s;
        q.y = n.y * s;
        q.z = n.z * s;
        q.w = (float) Math.cos(half);
        return q;
    }

    /**
     * A rotation from Euler angles in degrees: first about z, then about x, then about y
     * (q = qy * qx * qz).
     */
    public static Quaternion eulerAngles(Vector3 eulerAngles) {
        Quaternion qx = axisAngle(Vector3.right(), eulerAngles.x);
        Quaternion qy = axisAngle(Vector3.up(), eulerAngles.y);
        Quaternion qz = axisAngle(Vector3.back(), eulerAngles.z);
        return multiply(qy, multiply(qx, qz));
    }

    /**
     * The rotation that turns the forward direction (-z) to {@code forwardInWorld} and keeps the
     * up direction (+y) as close to {@code desiredUpInWorld} as it can.
     */
    public static Quaternion lookRotation(Vector3 forwardInWorld, Vector3 desiredUpInWorld) {
        Vector3 back = forwardInWorld.normalized().negated();
        Vector3 right = Vector3.cross(desiredUpInWorld, back).normalized();
        if (right.lengthSquared() < EPSILON) {
            // Forward and up are parallel: pick any right direction perpendicular to forward.
            right = Vector3.cross(Math.abs(back.x) < 0.9f ? Vector3.right() : Vector3.up(), back)
                    .normalized();
        }
        Vector3 up = Vector3.cross(back, right);
        return fromAxes(right, up, back);
    }

    /** The rotation whose columns of its rotation matrix are the given orthonormal axes. */
    private static Quaternion fromAxes(Vector3 c0, Vector3 c1, Vector3 c2) {
        float m00 = c0.x, m10 = c0.y, m20 = c0.z;
        float m01 = c1.x, m11 = c1.y, m21 = c1.z;
        float m02 = c2.x, m12 = c2.y, m22 = c2.z;
        float trace = m00 + m11 + m22;
        Quaternion q = new Quaternion();
        if (trace > 0) {
            float s = (float) Math.sqrt(trace + 1.0) * 2;
            q.w = 0.25f * s;
            q.x = (m21 - m12) / s;
            q.y = (m02 - m20) / s;
            q.z = (m10 - m01) / s;
        } else if (m00 > m11 && m00 > m22) {
            float s = (float) Math.sqrt(1.0 + m00 - m11 - m22) * 2;
            q.w = (m21 - m12) / s;
            q.x = 0.25f * s;
            q.y = (m01 + m10) / s;
            q.z = (m02 + m20) / s;
        } else if (m11 > m22) {
            float s = (float) Math.sqrt(1.0 + m11 - m00 - m22) * 2;
            q.w = (m02 - m20) / s;
            q.x = (m01 + m10) / s;
            q.y = 0.25f * s;
            q.z = (m12 + m21) / s;
        } else {
            float s = (float) Math.sqrt(1.0 + m22 - m00 - m11) * 2;
            q.w = (m10 - m01) / s;
            q.x = (m02 + m20) / s;
            q.y = (m12 + m21) / s;
            q.z = 0.25f * s;
        }
        q.normalize();
        return q;
    }

    /** Spherical interpolation along the shorter arc: t = 0 gives start, t = 1 gives end. */
    public static Quaternion slerp(Quaternion start, Quaternion end, float t) {
        Quaternion b = new Quaternion(end);
        float cos = dot(start, b);
        if (cos < 0) {
            b = b.negated();
            cos = -cos;
        }
        float s0;
        float s1;
        if (cos > 1 - EPSILON) {
            s0 = 1 - t;
            s1 = t;
        } else {
            double angle = Math.acos(cos);
            double sin = Math.sin(angle);
            s0 = (float) (Math.sin((1 - t) * angle) / sin);
            s1 = (float) (Math.sin(t * angle) / sin);
        }
        return new Quaternion(s0 * start.x + s1 * b.x, s0 * start.y + s1 * b.y,
                s0 * start.z + s1 * b.z, s0 * start.w + s1 * b.w);
    }

    /** True when both describe the same rotation, within a small tolerance. */
    public static boolean equals(Quaternion a, Quaternion b) {
        return Math.abs(Math.abs(dot(a, b)) - 1) < EPSILON;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Quaternion && equals(this, (Quaternion) other);
    }

    @Override
    public int hashCode() {
        return 1;
    }

    @Override
    public String toString() {
        return "[x=" + x + ", y=" + y + ", z=" + z + ", w=" + w + "]";
    }
}
