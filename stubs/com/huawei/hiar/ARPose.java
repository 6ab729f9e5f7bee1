/*
 * Stand-in for the AR Engine SDK's pose (the SDK is a device and is not served). A pose is a rigid
 * transform: a translation (tx, ty, tz) and a unit rotation quaternion (qx, qy, qz, qw). Applied
 * to a point p it gives R(q)·p + t. The math is real: composition, inverse, interpolation,
 * rotation of vectors and points, and the column-major 4x4 matrix that OpenGL expects.
 */
package com.huawei.hiar;

public class ARPose {

    /** No translation, no rotation. */
    public static final ARPose IDENTITY = new ARPose(new float[]{0, 0, 0}, new float[]{0, 0, 0, 1});

    private final float tx, ty, tz;
    private final float qx, qy, qz, qw;

    /**
     * @param translation x, y, z
     * @param rotation    quaternion x, y, z, w; normalised here
     */
    public ARPose(float[] translation, float[] rotation) {
        this(translation[0], translation[1], translation[2], rotation[0], rotation[1], rotation[2], rotation[3]);
    }

    private ARPose(float tx, float ty, float tz, float qx, float qy, float qz, float qw) {
        this.tx = tx;
        this.ty = ty;
        this.tz = tz;
        double n = Math.sqrt((double) qx * qx + (double) qy * qy + (double) qz * qz + (double) qw * qw);
        if (n == 0) {
            qx = 0; qy = 0; qz = 0; qw = 1; n = 1;
        }
        this.qx = (float) (qx / n);
        this.qy = (float) (qy / n);
        this.qz = (float) (qz / n);
        this.qw = (float) (qw / n);
    }

    public static ARPose makeTranslation(float tx, float ty, float tz) {
        return new ARPose(tx, ty, tz, 0, 0, 0, 1);
    }

    public static ARPose makeTranslation(float[] translation) {
        return makeTranslation(translation[0], translation[1], translation[2]);
    }

    public static ARPose makeRotation(float qx, float qy, float qz, float qw) {
        return new ARPose(0, 0, 0, qx, qy, qz, qw);
    }

    /**
     * Linear interpolation of the translations and spherical interpolation of the rotations:
     * t = 0 gives a, t = 1 gives b.
     */
    public static ARPose makeInterpolated(ARPose a, ARPose b, float t) {
        float x = a.tx + (b.tx - a.tx) * t;
        float y = a.ty + (b.ty - a.ty) * t;
        float z = a.tz + (b.tz - a.tz) * t;
        double dot = a.qx * b.qx + a.qy * b.qy + a.qz * b.qz + a.qw * b.qw;
        float bx = b.qx, by = b.qy, bz = b.qz, bw = b.qw;
        if (dot < 0) {
            // Take the short way round.
            dot = -dot; bx = -bx; by = -by; bz = -bz; bw = -bw;
        }
        double wa, wb;
        if (dot > 0.9995) {
            wa = 1 - t;
            wb = t;
        } else {
            double theta = Math.acos(dot);
            double sin = Math.sin(theta);
            wa = Math.sin((1 - t) * theta) / sin;
            wb = Math.sin(t * theta) / sin;
        }
        return new ARPose(x, y, z, (float) (wa * a.qx + wb * bx), (float) (wa * a.qy + wb * by),
                (float) (wa * a.qz + wb * bz), (float) (wa * a.qw + wb * bw));
    }

    /** This pose applied after other: the result maps p to this(other(p)). */
    public ARPose compose(ARPose other) {
        float[] t = new float[3];
        rotate(other.tx, other.ty, other.tz, t);
        // Hamilton product this.q * other.q
        float x = qw * other.qx + qx * other.qw + qy * other.qz - qz * other.qy;
        float y = qw * other.qy - qx * other.qz + qy * other.qw + qz * other.qx;
        float z = qw * other.qz + qx * other.qy - qy * other.qx + qz * other.qw;
        float w = qw * other.qw - qx * other.qx - qy * other.qy - qz * other.qz;
        return new ARPose(t[0] + tx, t[1] + ty, t[2] + tz, x, y, z, w);
    }

    /** The pose that undoes this one: compose(inverse()) is the identity. */
    public ARPose inverse() {
        ARPose rot = new ARPose(0, 0, 0, -qx, -qy, -qz, qw);
        float[] t = new float[3];
        rot.rotate(-tx, -ty, -tz, t);
        return new ARPose(t[0], t[1], t[2], -qx, -qy, -qz, qw);
    }

    /** The rotation alone, at the origin. */
    public ARPose extractRotation() {
        return new ARPose(0, 0, 0, qx, qy, qz, qw);
    }

    /** The translation alone, without rotation. */
    public ARPose extractTranslation() {
        return new ARPose(tx, ty, tz, 0, 0, 0, 1);
    }

    /** Rotates (without translating) the vector at in[inOffset..+2] into out[outOffset..+2]. */
    public void rotateVector(float[] in, int inOffset, float[] out, int outOffset) {
        float[] r = new float[3];
        rotate(in[inOffset], in[inOffset + 1], in[inOffset + 2], r);
        System.arraycopy(r, 0, out, outOffset, 3);
    }

    public float[] rotateVector(float[] in) {
        float[] out = new float[3];
        rotateVector(in, 0, out, 0);
        return out;
    }

    /** Rotates and translates the point at in[inOffset..+2] into out[outOffset..+2]. */
    public void transformPoint(float[] in, int inOffset, float[] out, int outOffset) {
        float[] r = new float[3];
        rotate(in[inOffset], in[inOffset + 1], in[inOffset + 2], r);
        out[outOffset] = r[0] + tx;
        out[outOffset + 1] = r[1] + ty;
        out[outOffset + 2] = r[2] + tz;
    }

    public float[] transformPoint(float[] in) {
        float[] out = new float[3];
        transformPoint(in, 0, out, 0);
        return out;
    }

    /** Writes the 4x4 transform in column-major order (OpenGL) at dest[offset..+15]. */
    public void toMatrix(float[] dest, int offset) {
        float xx = qx * qx, yy = qy * qy, zz = qz * qz;
        float xy = qx * qy, xz = qx * qz, yz = qy * qz;
        float wx = qw * qx, wy = qw * qy, wz = qw * qz;
        dest[offset] = 1 - 2 * (yy + zz);
        dest[offset + 1] = 2 * (xy + wz);
        dest[offset + 2] = 2 * (xz - wy);
        dest[offset + 3] = 0;
        dest[offset + 4] = 2 * (xy - wz);
        dest[offset + 5] = 1 - 2 * (xx + zz);
        dest[offset + 6] = 2 * (yz + wx);
        dest[offset + 7] = 0;
        dest[offset + 8] = 2 * (xz + wy);
        dest[offset + 9] = 2 * (yz - wx);
        dest[offset + 10] = 1 - 2 * (xx + yy);
        dest[offset + 11] = 0;
        dest[offset + 12] = tx;
        dest[offset + 13] = ty;
        dest[offset + 14] = tz;
        dest[offset + 15] = 1;
    }

    public void getTranslation(float[] dest, int offset) {
        dest[offset] = tx;
        dest[offset + 1] = ty;
        dest[offset + 2] = tz;
    }

    public float[] getTranslation() {
        return new float[]{tx, ty, tz};
    }

    public void getRotationQuaternion(float[] dest, int offset) {
        dest[offset] = qx;
        dest[offset + 1] = qy;
        dest[offset + 2] = qz;
        dest[offset + 3] = qw;
    }

    public float[] getRotationQuaternion() {
        return new float[]{qx, qy, qz, qw};
    }

    public float tx() { return tx; }
    public float ty() { return ty; }
    public float tz() { return tz; }
    public float qx() { return qx; }
    public float qy() { return qy; }
    public float qz() { return qz; }
    public float qw() { return qw; }

    /** v' = q v q*, written out. */
    private void rotate(float vx, float vy, float vz, float[] out) {
        // t = 2 * cross(q.xyz, v); v' = v + w * t + cross(q.xyz, t)
        float cx = 2 * (qy * vz - qz * vy);
        float cy = 2 * (qz * vx - qx * vz);
        float cz = 2 * (qx * vy - qy * vx);
        out[0] = vx + qw * cx + (qy * cz - qz * cy);
        out[1] = vy + qw * cy + (qz * cx - qx * cz);
        out[2] = vz + qw * cz + (qx * cy - qy * cx);
    }
}
