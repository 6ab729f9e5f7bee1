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

    public static native long jni_CalculateAspect(long handle, long targetDatasourceHandle, String targetDatasetName, boolean showProgress);

    public static native long[] jni_CalculateProfile(long handle, long sightLineHandle, double p2);

    public static native long jni_CalculateSlope(long handle, int slopeType, double zFactor, long targetDatasourceHandle, String targetDatasetName, boolean showProgress);

    public static native double jni_ComputePointAspect(long handle, double x, double y);

    public static native double jni_ComputePointSlope(long handle, double x, double y, int slopeType, double zFactor);

    public static native double jni_ComputeSurfaceArea(long handle, long regionHandle);

    public static native double jni_ComputeSurfaceDistance(long handle, long lineHandle);
}
