/*
 * Declares the static JNI entry points of the native location-allocation parameter that
 * LocationAnalystParameter calls.
 */
package com.torrerio.analyst.networkanalyst;

class LocationAnalystParameterNative {
    /**
     * The private constructor prevents instances; the class only holds static native methods.
     */
    private LocationAnalystParameterNative() {

    }

    public static native long jni_New();

    public static native void jni_Delete(long handle);

    public static native void jni_SetExpectedSupplyCenterCount(long handle, int count);

    public static native void jni_SetWeightName(long handle, String name);

    public static native void jni_SetTurnWeightField(long handle, String field);
}
