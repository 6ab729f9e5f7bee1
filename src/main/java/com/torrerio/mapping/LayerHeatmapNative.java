/*
 * Declares the static JNI entry points of the C++ engine for a heat map layer: kernel radius,
 * colours and weight field. Every method takes the native handle of the object it works on first;
 * the engine is not part of this build, so these are declarations only. The class holds no state.
 */
package com.torrerio.mapping;

/**
 * Package-private, so only code in com.torrerio.mapping calls these methods.
 */
class LayerHeatmapNative {

    /**
     * Private and empty: the class only holds static natives.
     */
    private LayerHeatmapNative() {

    }

    public static native boolean jni_IsLayerHeatmap(long handle);
}
