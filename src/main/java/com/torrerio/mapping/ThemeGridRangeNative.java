/*
 * Declares the static JNI entry points of the C++ engine for a grid range theme: its items, break values and colour gradient. Every method takes the native
 * handle of the object it works on first; the engine is not part of this build, so these are
 * declarations only. The class holds no state.
 */
package com.torrerio.mapping;

/**
 * Package-private, so only code in com.torrerio.mapping calls these methods.
 */
class ThemeGridRangeNative {

    /**
     * Private and empty: the class only holds static natives.
     */
    private ThemeGridRangeNative() {

    }

    public static native long jni_New();

    public static native long jni_Clone(long handle);

    public static native int jni_GetRangeMode(long handle);

    public static native int jni_GetCount(long handle);

    public static native double jni_GetValueAt(long handle, int value);

    public static native boolean jni_AddToHead(long handle, String text, boolean value, int value2, double value3, double value4);

    public static native boolean jni_AddToTail(long handle, String text, boolean value, int value2, double value3, double value4);

    public static native boolean jni_Split(long handle, int value, double value2, int value3, String text, int value4, String text2);

    public static native boolean jni_Merge(long handle, int value, int value2, int value3, String text);

    public static native void jni_Clear(long handle);

    public static native long jni_MakeDefault(long handle, int value, double value2, int value3);

    public static native void jni_GetValues(long handle, double[] values);

    public static native void jni_ReverseColor(long handle);

    public static native void jni_Delete(long handle);

    public static native void jni_SetSpecialValueTransparent1(long handle, boolean value);

    public static native boolean jni_IsSpecialValueTransparent1(long handle);

    public static native void jni_SetSpecialValue1(long handle, int value);

    public static native int jni_GetSpecialValue1(long handle);

    public static native void jni_SetValueAt(long handle, int value, double value2);

    public static native int jni_GetColorAt(long handle, int value);

    public static native void jni_SetColorAt(long handle, int value, int value2);

    public static native String jni_GetCaptionAt(long handle, int value);

    public static native void jni_SetCaptionAt(long handle, int value, String text);

    public static native boolean jni_GetIsVisibleAt(long handle, int value);

    public static native void jni_SetIsVisibleAt(long handle, int value, boolean value2);
}
