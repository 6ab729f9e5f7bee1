/*
 * JNI declarations of the engine's node animation, used by NodeAnimation.
 */
package com.torrerio.data;

/**
 * Every method is static and native and takes the engine's handle of the node animation first; the
 * methods link only once the engine library is loaded, as InternalEnvironment.LoadWrapJ does, and
 * calling one before that throws UnsatisfiedLinkError.
 */
class NodeAnimationNative {

    private NodeAnimationNative() {
    }

    public static native void jni_NewSelfEventHandle(long handle, NodeAnimation self);

    public static native double jni_GetLength(long handle);

    public static native void jni_SetLength(long handle, double length);

    public static native boolean jni_GetEnabled(long handle);

    public static native void jni_SetEnabled(long handle, boolean enabled);

    public static native int jni_GetPlayMode(long handle);

    public static native void jni_SetPlayMode(long handle, int playMode);

    public static native double jni_GetTimePosition(long handle);

    public static native void jni_SetTimePosition(long handle, double timePosition);

    /**
     * Writes the position into the caller's array instead of returning a new one, so the caller
     * allocates it.
     */
    public static native void jni_GetPosition(long handle, double[] values);

    public static native double jni_GetDirection(long handle);

    public static native double jni_GetPitch(long handle);

    public static native boolean jni_SetTrack(long handle, long trackHandle);

    public static native double[] jni_GetTrack(long handle);
}
