/*
 * A rigid transform in the AR world: a translation and a rotation quaternion (x, y, z, w). The
 * project's own pose type, which hands all the math to the AR Engine SDK's pose it wraps.
 */
package com.torrerio.hiar;

public class ARPose {

    public static final ARPose IDENTITY = new ARPose(com.huawei.hiar.ARPose.IDENTITY);

    final com.huawei.hiar.ARPose mPose;

    ARPose(com.huawei.hiar.ARPose pose) {
        mPose = pose;
    }

    /**
     * @param translation x, y, z
     * @param rotation    quaternion x, y, z, w
     */
    public ARPose(float[] translation, float[] rotation) {
        this(new com.huawei.hiar.ARPose(translation, rotation));
    }

    public static ARPose makeTranslation(float tx, float ty, float tz) {
        return new ARPose(com.huawei.hiar.ARPose.makeTranslation(tx, ty, tz));
    }

    public static ARPose makeTranslation(float[] translation) {
        return new ARPose(com.huawei.hiar.ARPose.makeTranslation(translation));
    }

    public static ARPose makeRotation(float qx, float qy, float qz, float qw) {
        return new ARPose(com.huawei.hiar.ARPose.makeRotation(qx, qy, qz, qw));
    }

    /** This pose applied after rhs. */
    public ARPose compose(ARPose rhs) {
        return new ARPose(mPose.compose(rhs.mPose));
    }

    public ARPose extractTranslation() {
        return new ARPose(mPose.extractTranslation());
    }

    /** Column-major 4x4 matrix at dest[offset..+15]. */
    public void toMatrix(float[] dest, int offset) {
        mPose.toMatrix(dest, offset);
    }

    public float[] getTranslation() {
        return mPose.getTranslation();
    }

    public void getTranslation(float[] dest, int offset) {
        mPose.getTranslation(dest, offset);
    }

    public void getRotationQuaternion(float[] dest, int offset) {
        mPose.getRotationQuaternion(dest, offset);
    }

    public float tx() { return mPose.tx(); }
    public float ty() { return mPose.ty(); }
    public float tz() { return mPose.tz(); }
    public float qx() { return mPose.qx(); }
    public float qy() { return mPose.qy(); }
    public float qz() { return mPose.qz(); }
    public float qw() { return mPose.qw(); }
}
