/*
 * Declares the static JNI entry points of the C++ engine for a map layer: visibility, scales,
 * editing, selection, display filters, themes and raster settings. Every method takes the native
 * handle of the object it works on first; the engine is not part of this build, so these are
 * declarations only. The class holds no state.
 */
package com.torrerio.mapping;

/**
 * Package-private, so only code in com.torrerio.mapping calls these methods.
 */
class LayerNative {

    /**
     * Private and empty: the class only holds static natives.
     */
    private LayerNative() {

    }

    /**
     * The dataset comes back as a raw long handle, not as a Java object, so the caller must wrap
     * it before using it.
     */
    public static native long jni_GetDataset(long handle);

    public static native void jni_StopRenderMap(long handle);

    /**
     * The theme also crosses the boundary as a bare long handle that the caller has to wrap.
     */
    public static native long jni_GetTheme(long handle);

    public static native String jni_GetName(long handle);

    public static native String jni_GetCaption(long handle);

    public static native void jni_SetIsSwipe(long handle, boolean bSwipe);

    public static native boolean jni_GetIsSwipe(long handle);

    public static native void jni_SetCaption(long handle, String caption);

    /**
     * The selection is returned as a long handle, in the same way as the dataset and theme.
     */
    public static native long jni_GetSelection(long handle);

    public static native String jni_GetDescription(long handle);

    public static native void jni_SetDescription(long handle, String des);

    public static native String jni_ToXML(long handle);

    /**
     * A display filter travels as a native handle in both directions: the getter returns a long,
     * and jni_SetDisplayFilter takes the filter's handle as its second argument.
     */
    public static native long jni_GetDisplayFilter(long handle);

    public static native void jni_SetDisplayFilter(long handle, long handle2);

    public static native boolean jni_GetSelectable(long handle);

    public static native void jni_SetSelectable(long handle, boolean value);

    public static native boolean jni_GetIsSnapable(long handle);

    public static native void jni_SetIsSnapable(long handle, boolean value);

    public static native boolean jni_GetIsSymbolScalable(long handle);

    public static native void jni_SetIsSymbolScalable(long handle, boolean value);

    public static native double jni_GetSymbolScale(long handle);

    public static native void jni_SetSymbolScale(long handle, double value);

    public static native boolean jni_GetIsVisible(long handle);

    public static native void jni_SetIsVisible(long handle, boolean value);

    public static native double jni_GetMaxVisibleScale(long handle);

    public static native void jni_SetMaxVisibleScale(long handle, double value);

    public static native double jni_GetMinVisibleScale(long handle);

    public static native void jni_SetMinVisibleScale(long handle, double value);

    /**
     * The layer's handle is not enough on its own: the map's handle goes in last, beside the point
     * and the tolerance. The result is a long handle, not a Java object.
     */
    public static native long jni_HitTest(long handle, double x, double y, double toleranceMap,
                                          long handleMap);

    public static native boolean jni_IsVisibleScale(long handle, double scale);

    public static native void jni_Reset(long handle);

    public static native void jni_DeleteSelfEventHandle(long handle);

    /**
     * These two do not form a simple pair: the getter returns a boolean, but jni_SetIsEditable
     * takes an int and a boolean. Any caller must build both arguments itself.
     */
    public static native boolean jni_GetIsEditable(long handle);

    public static native void jni_SetIsEditable(long handle, int value, boolean value2);

    /**
     * jni_SetOpaqueRate has no getter here. The grid form further down has both methods,
     * jni_GridGetOpaqueRate and jni_SetGridOpaqueRate, with the words in a different order. Each
     * must be called exactly as declared.
     */
    public static native void jni_SetOpaqueRate(long handle, int rate);

    public static native void jni_SetDataset(long handle, long valueHandle);

    public static native void jni_RemoveCache(long handle);

    public static native double jni_GetMinVisibleGeometrySize(long handle);

    public static native void jni_SetMinVisibleGeometrySize(long handle, double size);

    public static native void jni_SetDeduplicateEnabled(long handle, boolean isEnabled);

    public static native boolean jni_IsDeduplicateEnabled(long handle);

    public static native void jni_SetFastDrawEnabled(long handle, boolean isEnabled);

    public static native boolean jni_IsFastDrawEnabled(long handle);

    /**
     * JNI binds each native method by its exact name and signature, so this name must be kept as
     * written. The same holds for every other name in this class.
     */
    public static native void jni_SetFastDrawDataModefied(long handle, boolean value);

    public static native void jni_SetDeduplicateTolerance(long handle, double tolerance);

    public static native double jni_GetDeduplicateTolerance(long handle);

    public static native void jni_SetDeduplicateThreshold(long handle, int threshold);

    public static native int jni_GetDeduplicateThreshold(long handle);

    public static native boolean jni_IsTimeFilterEnable(long handle);

    public static native void jni_SetTimeFilterEnable(long handle, boolean bEnable);

    public static native String jni_GetStartTimeField(long handle);

    public static native void jni_SetStartTimeField(long handle, String strField);

    public static native String jni_GetEndTimeField(long handle);

    public static native void jni_SetEndTimeField(long handle, String strField);

    public static native String jni_GetStartFilterTime(long handle);

    public static native void jni_SetStartFilterTime(long handle, String strTime);

    public static native String jni_GetEndFilterTime(long handle);

    public static native void jni_SetEndFilterTime(long handle, String strTime);

    /**
     * The layer's time step is a long in both directions, and the setter names its parameter
     * ltime.
     */
    public static native long jni_GetTimeStep(long handle);

    public static native void jni_SetTimeStep(long handle, long ltime);

    public static native long jni_GetStyle(long handle);

    public static native void jni_SetStyle(long handle, long styleHandle);

    /**
     * The stretch type is passed as an int code, not as an enum object.
     */
    public static native int jni_GetImageStretchType(long handle);

    public static native void jni_SetImageStretchType(long handle, int value);

    public static native double jni_GetStandardDeviationStretchFactor(long handle);

    public static native void jni_SetStandardDeviationStretchFactor(long handle,
                                                                    double stretchFactor);

    public static native void jni_SetGaussianStretchRatioFactor(long handle, double stretchFactor);

    public static native void jni_SetGaussianStretchIsMidFactor(long handle,
                                                                boolean isUsingMiddleFactor);

    public static native double jni_GetGaussianStretchRatioFactor(long handle);

    public static native boolean jni_GetGaussianStretchIsMidFactor(long handle);

    /**
     * Histograms are read and written one at a time. The index i selects one, and each is an int
     * array, while the size accessors take no index at all.
     */
    public static native int jni_GetStandardHistSize(long handle);

    public static native int[] jni_GetStandardHistCount(long handle, int i);

    public static native void jni_SetStandardHistSize(long handle, int histogramsSize);

    public static native void jni_SetStandardHistCount(long handle, int i, int[] histogram);

    /**
     * A colour crosses as a single int, the parameter rGB, and not as a Java colour object. The
     * raster back colour further down uses the same form.
     */
    public static native int jni_GetGridSpecialValueColor(long handle);

    public static native void jni_SetGridSpecialValueColor(long handle, int rGB);

    public static native double jni_GetGridSpecialValue(long handle);

    public static native void jni_SetGridSpecialValue(long handle, double value);

    public static native boolean jni_GetSpecialValueTransparent(long handle);

    public static native void jni_SetSpecialValueTransparent(long handle, boolean value);

    public static native int jni_GridGetOpaqueRate(long handle);

    public static native void jni_SetGridOpaqueRate(long handle, int value);

    public static native int jni_GetBrightness(long handle);

    public static native void jni_SetBrightness(long handle, int value);

    public static native int jni_GetContrast(long handle);

    public static native void jni_SetContrast(long handle, int value);

    /**
     * From here the cache and sub-layer methods use lower-case jni_set and jni_get. Native names
     * are case-sensitive, so they must not be changed to match the others.
     */
    public static native void jni_setCacheMaxSize(long handle, int cacheMaxSize);

    public static native int jni_getCacheMaxSize(long handle);

    /**
     * Sub-layer lists, whether all, visible or titles, travel as single Strings rather than
     * arrays. The setter takes the whole new visible list in one call.
     */
    public static native String jni_getAllSubLayers(long handle);

    public static native String jni_getVisibleSubLayers(long handle);

    public static native void jni_setVisibleSubLayers(long handle, String strNewVisibleLayers);

    public static native void jni_setMapLayersID(long handle, String mapLayers);

    public static native String jni_getMapLayersID(long handle);

    public static native String jni_getAllSubLayersTitle(long handle);

    public static native int jni_GetRasterBackTransparentColor(long handle);

    public static native void jni_SetRasterBackTransparentColor(long handle, int rGB);

    public static native int jni_GetTransparentColorTolerance(long handle);

    public static native void jni_SetTransparentColorTolerance(long handle, int value);

    /**
     * Band indexes are passed as an int array in both directions. The setter replaces the whole
     * set in one call.
     */
    public static native int[] jni_GetDisplayBandIndexes(long handle);

    public static native void jni_SetDisplayBandIndexes(long handle, int[] indexes);

    public static native int jni_GetImageDisplayMode(long handle);

    public static native void jni_SetImageDisplayMode(long handle, int value);

    /**
     * The getter and setter share this exact spelling, and both must stay as declared for the
     * native binding.
     */
    public static native int jni_GetDispalayColorSpaceType(long handle);

    public static native void jni_SetDispalayColorSpaceType(long handle, int value);

    /**
     * The getter is jni_GetRasterIsBackTransparent, but the setter is
     * jni_SetRasterBackTransparent, so the two names do not mirror each other.
     */
    public static native boolean jni_GetRasterIsBackTransparent(long handle);

    public static native void jni_SetRasterBackTransparent(long handle, boolean isTransparent);
}
