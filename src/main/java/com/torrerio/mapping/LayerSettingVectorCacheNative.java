/*
 * Declares the static JNI entry points of the C++ engine for a vector cache layer setting: its
 * style and text style. Every method takes the native handle of the object it works on first; the
 * engine is not part of this build, so these are declarations only. The class holds no state.
 */
package com.torrerio.mapping;

import com.torrerio.data.GeoStyle;
import com.torrerio.data.TextStyle;

/**
 * Package-private, so only code in com.torrerio.mapping calls these methods.
 */
class LayerSettingVectorCacheNative {

    /**
     * Private and empty: the class only holds static natives.
     */
    private LayerSettingVectorCacheNative() {

    }

    public static native String jni_getsubLayerIDs(long handle);

    public static native void jni_setSubLayerStyle(long handle, String subLayerID,
                                                   GeoStyle geoStyle);

    public static native void jni_setSubLayerTextStyle(long handle, String subLayerID,
                                                       TextStyle textStyle);

    public static native void jni_setSubLayerVisual(long handle, String subLayerID,
                                                    boolean isFixedScale, int minScale,
                                                    int maxScale);
}
