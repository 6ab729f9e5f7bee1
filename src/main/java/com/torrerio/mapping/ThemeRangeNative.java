/*
 * Declares the static JNI entry points of the C++ engine for a range theme: its items, break
 * values, range mode and expression. Every method takes the native handle of the object it works
 * on first; the engine is not part of this build, so these are declarations only. The class holds
 * no state.
 */
package com.torrerio.mapping;

/**
 * Package-private, so only code in com.torrerio.mapping calls these methods.
 */
class ThemeRangeNative {

    /**
     * Private and empty: the class only holds static natives.
     */
    private ThemeRangeNative() {

    }

    public static native void jni_Delete(long handle);

    public static native long jni_New();

    public static native int jni_GetValueCount(long handle);

    public static native int jni_GetRangeMethod(long handle);

    public static native long jni_Clone(long handle);

    public static native int jni_GetCount(long handle);

    public static native String jni_GetRangeExpression(long handle);

    public static native void jni_SetRangeExpression(long handle, String expression);

    public static native double jni_GetValueAt(long handle, int pos);

    public static native double jni_FormatThemeRangeValue(long handle, double end);

    public static native boolean jni_AddToHead(long handle, String caption, boolean visible,
                                               long geoStyleHandle, double start, double end);

    public static native boolean jni_AddToTail(long handle, String caption, boolean visible,
                                               long geoStyleHandle, double start, double end);

    public static native boolean jni_Split(long handle, int index, double splitValue,
                                           long style1Handle, String caption1, long style2Handle,
                                           String caption2);

    public static native boolean jni_Merge(long handle, int index, int count, long geoStyleHandle,
                                           String caption);

    public static native long jni_MakeDefault(long handle, String rangeExpression, long joinHandle,
                                              int value, double rParameter, int value2,
                                              double colorGradientOffset);

    public static native double jni_GetPrecision(long handle);

    public static native void jni_SetPrecision(long handle, double precision);

    public static native void jni_GetValues(long handle, double[] values);

    public static native void jni_ReverseStyle(long handle);

    public static native void jni_Clear(long handle);

    public static native void jni_GetStylesHandle(long handle, long[] styleHandles);

    public static native String jni_GetOffsetX(long handle);

    public static native void jni_SetOffsetX(long handle, String offsetx);

    public static native String jni_GetOffsetY(long handle);

    public static native void jni_SetOffsetY(long handle, String offsety);

    public static native boolean jni_GetOffsetFixed(long handle);

    public static native void jni_SetOffsetFixed(long handle, boolean fixed);

    public static native double jni_GetCustomInterval(long handle);

    public static native void jni_SetValueAt(long handle, int index, double start);

    public static native boolean jni_GetIsVisibleAt(long handle, int index);

    public static native void jni_SetIsVisibleAt(long handle, int index, boolean value);

    public static native long jni_GetStyleAt(long handle, int index);

    public static native void jni_SetStyleAt(long handle, int index, long m_style2Handle);

    public static native String jni_GetCaptionAt(long handle, int index);

    public static native void jni_SetCaptionAt(long handle, int index, String caption);
}
