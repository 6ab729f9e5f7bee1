/*
 * Declares the static JNI entry points of the native engine that DensityAnalystParameter calls.
 * The first long of each method is the native object's handle; array arguments are filled by
 * the engine. Under the engine's stand-in every method returns its type's default value.
 */
package com.torrerio.analyst.spatialanalyst;

class DensityAnalystParameterNative {
    /**
     * The private constructor prevents instances; the class only holds static native methods.
     */
    private DensityAnalystParameterNative() {

    }

    public static native void jni_Dispose(long handle);

    public static native void jni_GetBounds(long handle, double[] bounds);

    public static native double jni_GetResolution(long handle);

    public static native double jni_GetSearchRadius(long handle);

    public static native long jni_New();

    public static native void jni_SetBounds(long handle, double[] bounds);

    public static native void jni_SetResolution(long handle, double resolution);

    public static native void jni_SetSearchNeighbourhood(long handle, long searchNeighbourhoodHandle);

    public static native void jni_SetSearchRadius(long handle, double searchRadius);
}
