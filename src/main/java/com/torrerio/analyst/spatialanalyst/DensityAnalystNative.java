/*
 * Declares the static JNI entry points of the native engine that DensityAnalyst calls.
 * The first long of each method is the native object's handle; array arguments are filled by
 * the engine. Under the engine's stand-in every method returns its type's default value.
 */
package com.torrerio.analyst.spatialanalyst;

class DensityAnalystNative {
    /**
     * The private constructor prevents instances; the class only holds static native methods.
     */
    private DensityAnalystNative() {

    }

    public static native long jni_KernelDensity(long handle, long sourceRecordsetHandle, String valueField, long targetDatasourceHandle, String targetDatasetName);

    public static native long jni_PointDensity(long handle, long sourceRecordsetHandle, String valueField, long targetDatasourceHandle, String targetDatasetName);
}
