/*
 * Declares the static JNI entry points of the C++ engine for a range theme: its items, break values, range mode and expression. Every method takes the native
 * handle of the object it works on first; the engine is not part of this build, so these are
 * declarations only. The class holds no state.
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

    public static native void jni_SetRangeExpression(long handle, String text);

    public static native double jni_GetValueAt(long handle, int value);

    public static native double jni_FormatThemeRangeValue(long handle, double value);

    public static native boolean jni_AddToHead(long handle, String text, boolean value, long handle2, double value2, double value3);

    public static native boolean jni_AddToTail(long handle, String text, boolean value, long handle2, double value2, double value3);

    public static native boolean jni_Split(long handle, int value, double value2, long handle2, String text, long handle3, String text2);

    public static native boolean jni_Merge(long handle, int value, int value2, long handle2, String text);

    public static native long jni_MakeDefault(long handle, String text, long handle2, int value, double value2, int value3, double value4);

    public static native double jni_GetPrecision(long handle);

    public static native void jni_SetPrecision(long handle, double value);

    public static native void jni_GetValues(long handle, double[] values);

    public static native void jni_ReverseStyle(long handle);

    public static native void jni_Clear(long handle);

    public static native void jni_GetStylesHandle(long handle, long[] handles);

    public static native String jni_GetOffsetX(long handle);

    public static native void jni_SetOffsetX(long handle, String text);

    public static native String jni_GetOffsetY(long handle);

    public static native void jni_SetOffsetY(long handle, String text);

    public static native boolean jni_GetOffsetFixed(long handle);

    public static native void jni_SetOffsetFixed(long handle, boolean value);

    public static native double jni_GetCustomInterval(long handle);

    public static native void jni_SetValueAt(long handle, int value, double value2);

    public static native boolean jni_GetIsVisibleAt(long handle, int value);

    public static native void jni_SetIsVisibleAt(long handle, int value, boolean value2);

    public static native long jni_GetStyleAt(long handle, int value);

    public static native void jni_SetStyleAt(long handle, int value, long handle2);

    public static native String jni_GetCaptionAt(long handle, int value);

    public static native void jni_SetCaptionAt(long handle, int value, String text);
}
