/*
 * Declares the static JNI entry points of the C++ engine for a map control's snapping settings:
 * the snap modes, tolerance and the number of snapped points. Every method takes the native handle
 * of the object it works on first; the engine is not part of this build, so these are declarations
 * only. The class holds no state.
 */
package com.torrerio.mapping;

/**
 * Package-private, so only code in com.torrerio.mapping calls these methods.
 */
class SnapSettingNative {

    /**
     * Private and empty: the class only holds static natives.
     */
    private SnapSettingNative() {

    }

    public static native long jni_new();

    public static native long jni_Clone(long handle);

    public static native int jni_GetTolerance(long handle);

    public static native void jni_SetTolerance(long handle, int value);

    public static native int jni_GetMinSnappedLength(long handle);

    public static native void jni_SetMinSnappedLength(long handle, int value);

    public static native double jni_GetFixedAngle(long handle);

    public static native void jni_SetFixedAngle(long handle, double value);

    public static native double jni_GetFixedLength(long handle);

    public static native void jni_SetFixedLength(long handle, double value);

    public static native int jni_GetMaxSnappedCount(long handle);

    public static native void jni_SetMaxSnappedCount(long handle, int value);

    public static native boolean jni_IsSnappedLineBroken(long handle);

    public static native void jni_SetSnappedLineBroken(long handle, boolean value);

    public static native boolean jni_GetSnapMode(long handle, int value);

    public static native void jni_SetSnapMode(long handle, int value, boolean value2);

    public static native boolean jni_ExchangeByIndex(long handle, int index1, int index2);

    public static native boolean jni_MoveTo(long handle, int index, int targetIndex);

    public static native void jni_Delete(long handle);
}
