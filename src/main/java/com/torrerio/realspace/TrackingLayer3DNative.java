/*
 * Declares the static JNI entry points of the native tracking layer that TrackingLayer3D calls.
 */
package com.torrerio.realspace;

class TrackingLayer3DNative {
    /**
     * The private constructor prevents instances; the class only holds static native methods.
     */
    private TrackingLayer3DNative() {

    }

    public static native int jni_Add(long handle, long geometryHandle, String tag);

    public static native boolean jni_Set(long handle, int index, long geometryHandle);

    public static native boolean jni_Remove(long handle, int index);

    public static native int jni_GetCount(long handle);

    public static native String jni_GetTag(long handle, int index);

    public static native int jni_IndexOf(long handle, String tag);
}
