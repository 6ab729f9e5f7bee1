/*
 * Declares the static JNI entry points of the C++ engine for a map's legend: its items, columns
 * and the events that tell of changes. Every method takes the native handle of the object it works
 * on first; the engine is not part of this build, so these are declarations only. The class holds
 * no state.
 */
package com.torrerio.mapping;

import android.graphics.Bitmap;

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

    public static native void jni_SetLegendChangedListener(Legend legend, long mapViewHandle);

    public static native int jni_GetUGCColor(long handle, int color);

    /**
     * Draws the legend item into the bitmap and returns its caption.
     */
    public static native String jni_GetLegendItem(long handle, int type, int id, Bitmap bitmap,
                                                  long mapHandle,
                                                  long mapControlHandle);
}
