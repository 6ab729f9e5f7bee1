/*
 * Declares the static JNI entry points of the C++ engine for measuring length, area and angle on a
 * map control. Every method takes the native handle of the object it works on first; the engine is
 * not part of this build, so these are declarations only. The class holds no state.
 */
package com.torrerio.mapping;

/**
 * Package-private, so only code in com.torrerio.mapping calls these methods.
 */
class MapMeasureNative {

    /**
     * Private and empty: the class only holds static natives.
     */
    private MapMeasureNative() {

    }

    public static native long jni_New();

    public static native void jni_SetMeasureType(long handle, int measureAngle);

    public static native void jni_SetPrjCoordSys(long handle, long handle2);

    public static native boolean jni_OnTouch(long handle, double x, double y);

    public static native double jni_GetCurrentArea(long handle);

    public static native double jni_GetCurrentLength(long handle);

    public static native double jni_GetCurrentAngle(long handle);

    public static native void jni_Clear(long handle);

    public static native boolean jni_Dispose(long handle);
}
