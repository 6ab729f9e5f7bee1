/*
 * Declares the static JNI entry points of the native engine that CalculationTerrain calls.
 * The first long of each method is the native object's handle; array arguments are filled by
 * the engine. Under the engine's stand-in every method returns its type's default value.
 */
package com.torrerio.analyst.spatialanalyst;

class CalculationTerrainNative {
    /**
     * The private constructor prevents instances; the class only holds static native methods.
     */
    private CalculationTerrainNative() {

    }

    public static native long jni_CalculateAspect(long handle, long p1, String p2, boolean p3);

    public static native long[] jni_CalculateProfile(long handle, long p1, double p2);

    public static native long jni_CalculateSlope(long handle, int p1, double p2, long p3, String p4, boolean p5);

    public static native double jni_ComputePointAspect(long handle, double p1, double p2);

    public static native double jni_ComputePointSlope(long handle, double p1, double p2, int p3, double p4);

    public static native double jni_ComputeSurfaceArea(long handle, long p1);

    public static native double jni_ComputeSurfaceDistance(long handle, long p1);
}
