/*
 * Static JNI entry points that act on a native transformation-error object through its long
 * handle: total RMS, per-point X and Y residual arrays, an RMS array, and deletion.
 */
package com.torrerio.data;

class TransformationErrorNative {

    /**
     * Blocks instantiation, since every member is static.
     */
    private TransformationErrorNative() {
        // 不需要提供实例方法。
    }

    public static native double jni_GetTotalRMS(long transformationError);

    public static native void jni_Delete(long transformationError);

    public static native double[] jni_GetResidualX(long transformationError);

    public static native double[] jni_GetResidualY(long transformationError);

    public static native double[] jni_GetRMS(long transformationError);

}
