/*
 * Declares the static JNI entry points of the native layer list that Layer3Ds calls.
 */
package com.torrerio.realspace;

class Layer3DsNative {
    /**
     * The private constructor prevents instances; the class only holds static native methods.
     */
    private Layer3DsNative() {

    }

    public static native int jni_GetCount(long handle);

    public static native long jni_GetLayer(long handle, int index);

    public static native int jni_IndexOf(long handle, String name);

    public static native boolean jni_Remove(long handle, int index);
}
