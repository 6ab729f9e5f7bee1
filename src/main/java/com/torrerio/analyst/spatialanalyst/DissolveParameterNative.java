/*
 * Declares the static JNI entry points of the native engine that DissolveParameter calls.
 * The first long of each method is the native object's handle; array arguments are filled by
 * the engine. Under the engine's stand-in every method returns its type's default value.
 */
package com.torrerio.analyst.spatialanalyst;

class DissolveParameterNative {
    /**
     * The private constructor prevents instances; the class only holds static native methods.
     */
    private DissolveParameterNative() {

    }

    public static native void jni_Delete(long handle);

    public static native long jni_New();

    public static native void jni_Reset(long handle);

    public static native void jni_SetDissolveType(long handle, int dissolveType);

    public static native void jni_SetFieldNames(long handle, String[] fieldNames);

    public static native void jni_SetFilterString(long handle, String filterString);

    public static native void jni_SetNullValue(long handle, boolean nullValue);

    public static native void jni_SetPreProcess(long handle, boolean preProcess);

    public static native void jni_SetStatisticsFieldNames(long handle, String[] statisticsFieldNames);

    public static native void jni_SetStatisticsTypes(long handle, int[] statisticsTypes);

    public static native void jni_SetTolerance(long handle, double tolerance);
}
