/*
 * Declares the static JNI entry points of the C++ engine for a map layer: visibility, scales, editing, selection, display filters, themes and raster settings. Every method takes the native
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

    public static native long jni_GetDataset(long handle);

    public static native void jni_StopRenderMap(long handle);

    public static native long jni_GetTheme(long handle);

    public static native String jni_GetName(long handle);

    public static native String jni_GetCaption(long handle);

    public static native void jni_SetIsSwipe(long handle, boolean value);

    public static native boolean jni_GetIsSwipe(long handle);

    public static native void jni_SetCaption(long handle, String text);

    public static native long jni_GetSelection(long handle);

    public static native String jni_GetDescription(long handle);

    public static native void jni_SetDescription(long handle, String text);

    public static native String jni_ToXML(long handle);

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

    public static native long jni_HitTest(long handle, double value, double value2, double value3, long handle2);

    public static native boolean jni_IsVisibleScale(long handle, double value);

    public static native void jni_Reset(long handle);

    public static native void jni_DeleteSelfEventHandle(long handle);

    public static native boolean jni_GetIsEditable(long handle);

    public static native void jni_SetIsEditable(long handle, int value, boolean value2);

    public static native void jni_SetOpaqueRate(long handle, int value);

    public static native void jni_SetDataset(long handle, long handle2);

    public static native void jni_RemoveCache(long handle);

    public static native double jni_GetMinVisibleGeometrySize(long handle);

    public static native void jni_SetMinVisibleGeometrySize(long handle, double value);

    public static native void jni_SetDeduplicateEnabled(long handle, boolean value);

    public static native boolean jni_IsDeduplicateEnabled(long handle);

    public static native void jni_SetFastDrawEnabled(long handle, boolean value);

    public static native boolean jni_IsFastDrawEnabled(long handle);

    public static native void jni_SetFastDrawDataModefied(long handle, boolean value);

    public static native void jni_SetDeduplicateTolerance(long handle, double value);

    public static native double jni_GetDeduplicateTolerance(long handle);

    public static native void jni_SetDeduplicateThreshold(long handle, int value);

    public static native int jni_GetDeduplicateThreshold(long handle);

    public static native boolean jni_IsTimeFilterEnable(long handle);

    public static native void jni_SetTimeFilterEnable(long handle, boolean value);

    public static native String jni_GetStartTimeField(long handle);

    public static native void jni_SetStartTimeField(long handle, String text);

    public static native String jni_GetEndTimeField(long handle);

    public static native void jni_SetEndTimeField(long handle, String text);

    public static native String jni_GetStartFilterTime(long handle);

    public static native void jni_SetStartFilterTime(long handle, String text);

    public static native String jni_GetEndFilterTime(long handle);

    public static native void jni_SetEndFilterTime(long handle, String text);

    public static native long jni_GetTimeStep(long handle);

    public static native void jni_SetTimeStep(long handle, long handle2);

    public static native long jni_GetStyle(long handle);

    public static native void jni_SetStyle(long handle, long handle2);

    public static native int jni_GetImageStretchType(long handle);

    public static native void jni_SetImageStretchType(long handle, int value);

    public static native double jni_GetStandardDeviationStretchFactor(long handle);

    public static native void jni_SetStandardDeviationStretchFactor(long handle, double value);

    public static native void jni_SetGaussianStretchRatioFactor(long handle, double value);

    public static native void jni_SetGaussianStretchIsMidFactor(long handle, boolean value);

    public static native double jni_GetGaussianStretchRatioFactor(long handle);

    public static native boolean jni_GetGaussianStretchIsMidFactor(long handle);

    public static native int jni_GetStandardHistSize(long handle);

    public static native int[] jni_GetStandardHistCount(long handle, int value);

    public static native void jni_SetStandardHistSize(long handle, int value);

    public static native void jni_SetStandardHistCount(long handle, int value, int[] values);

    public static native int jni_GetGridSpecialValueColor(long handle);

    public static native void jni_SetGridSpecialValueColor(long handle, int value);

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

    public static native void jni_setCacheMaxSize(long handle, int value);

    public static native int jni_getCacheMaxSize(long handle);

    public static native String jni_getAllSubLayers(long handle);

    public static native String jni_getVisibleSubLayers(long handle);

    public static native void jni_setVisibleSubLayers(long handle, String text);

    public static native void jni_setMapLayersID(long handle, String text);

    public static native String jni_getMapLayersID(long handle);

    public static native String jni_getAllSubLayersTitle(long handle);

    public static native int jni_GetRasterBackTransparentColor(long handle);

    public static native void jni_SetRasterBackTransparentColor(long handle, int value);

    public static native int jni_GetTransparentColorTolerance(long handle);

    public static native void jni_SetTransparentColorTolerance(long handle, int value);

    public static native int[] jni_GetDisplayBandIndexes(long handle);

    public static native void jni_SetDisplayBandIndexes(long handle, int[] values);

    public static native int jni_GetImageDisplayMode(long handle);

    public static native void jni_SetImageDisplayMode(long handle, int value);

    public static native int jni_GetDispalayColorSpaceType(long handle);

    public static native void jni_SetDispalayColorSpaceType(long handle, int value);

    public static native boolean jni_GetRasterIsBackTransparent(long handle);

    public static native void jni_SetRasterBackTransparent(long handle, boolean value);
}
