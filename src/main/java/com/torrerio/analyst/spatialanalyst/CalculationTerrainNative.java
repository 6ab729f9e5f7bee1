/*
 * Declares the static JNI entry points of the native engine that CalculationTerrain and the classes beside it
 * call. The first long of each method is the native object's handle; array arguments are filled by
 * the engine. Under the engine's stand-in every method returns its type's default value.
 */
package com.torrerio.analyst.spatialanalyst;

// generated-native
class CalculationTerrainNative {
    /**
     * The private constructor prevents instances; the class only holds static native methods.
     */
    private CalculationTerrainNative() {

    }

    public static native long jni_CalculateAspect(long handle, long p1, String p2, boolean p3);

    public static native long[] jni_CalculateProfile(long handle, long p1, double p2);

    public static native double jni_ComputePointAspect(long handle, double p1, double p2);

    public static native double jni_ComputeSurfaceArea(long handle, long p1);

    public static native double jni_ComputeSurfaceDistance(long handle, long p1);
}
