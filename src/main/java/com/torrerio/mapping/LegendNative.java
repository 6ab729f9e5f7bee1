/*
 * Declares the static JNI entry points of the C++ engine for a map's legend: its items, columns and the events that tell of changes. Every method takes the native
 * handle of the object it works on first; the engine is not part of this build, so these are
 * declarations only. The class holds no state.
 */
package com.torrerio.mapping;

/**
 * Package-private, so only code in com.torrerio.mapping calls these methods.
 */
class LegendNative {

    /**
     * Private and empty: the class only holds static natives.
     */
    private LegendNative() {

    }

    public static native long jni_New();

    public static native void jni_SetLegendChangedListener(Legend legend, long handle);

    public static native int jni_GetUGCColor(long handle, int value);
}
