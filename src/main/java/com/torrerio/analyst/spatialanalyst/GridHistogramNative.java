/*
 * Declares the static JNI entry points of the native engine that GridHistogram calls.
 * The first long of each method is the native object's handle; array arguments are filled by
 * the engine. Under the engine's stand-in every method returns its type's default value.
 */
package com.torrerio.analyst.spatialanalyst;

class GridHistogramNative {
    /**
     * The private constructor prevents instances; the class only holds static native methods.
     */
    private GridHistogramNative() {

    }

    public static native void jni_Dispose(long handle);

    public static native int[] jni_GetFrequencies(long handle);

    public static native int jni_GetGroupCount(long handle);

    public static native void jni_GetSegmentInfos(long handle, double[] lowerBounds, double[] upperBounds, double[] middleValues, double[] intervals);

    public static native void jni_SetGroupCount(long handle, int groupCount);
}
