/*
 * Declares the static JNI entry points of the C++ engine for a grid aggregation layer: its grid
 * type and size, colour ramp, style and statistics. Every method takes the native handle of the
 * object it works on first; the engine is not part of this build, so these are declarations only.
 * The class holds no state.
 */
package com.torrerio.mapping;

/**
 * Package-private, so only code in com.torrerio.mapping calls these methods.
 */
class LayerGridAggregationNative {

    /**
     * Private and empty: the class only holds static natives.
     */
    private LayerGridAggregationNative() {

    }

    public static native boolean jni_IsLayerGridAggregation(long handle);

    public static native int jni_GetMaxColor(long handle);

    public static native void jni_SetMaxColor(long handle, int rGB);

    public static native int jni_GetMinColor(long handle);

    public static native void jni_SetMinColor(long handle, int rGB);

    public static native void jni_SetWeightField(long handle, String info);

    public static native String jni_GetWeightField(long handle);

    public static native void jni_SetGridLineStyle(long handle, long tempValue);

    public static native long jni_GetGridLineStyle(long handle);

    public static native void jni_SetGridLabelStyle(long handle, long tempValue);

    public static native long jni_GetGridLabelStyle(long handle);

    public static native void jni_SetIsShowLabel(long handle, boolean mvalue);

    public static native boolean jni_GetIsShowLabel(long handle);

    public static native void jni_SetGridType(long handle, int value);

    public static native int jni_GetGridType(long handle);

    public static native void jni_SetGridWidth(long handle, int width);

    public static native int jni_GetGridWidth(long handle);

    public static native void jni_SetGridHeight(long handle, int height);

    public static native int jni_GetGridHeight(long handle);

    public static native void jni_UpdateData(long handle);

    public static native String jni_GetAggregationFun(long handle);

    public static native void jni_SetAggregationFun(long handle, String ctype);

    public static native void jni_SetColorset(long handle, long pObj);

    public static native long jni_GetColorset(long handle);

    public static native void jni_SetColorType(long handle, int value);

    public static native int jni_GetColorType(long handle);
}
