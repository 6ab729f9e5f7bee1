/*
 * Declares the static JNI entry points of the C++ engine for a unique-value theme: its items, expression and default style. Every method takes the native
 * handle of the object it works on first; the engine is not part of this build, so these are
 * declarations only. The class holds no state.
 */
package com.torrerio.mapping;

/**
 * Package-private, so only code in com.torrerio.mapping calls these methods.
 */
class ThemeUniqueNative {

    /**
     * Private and empty: the class only holds static natives.
     */
    private ThemeUniqueNative() {

    }

    public static native long jni_New();

    public static native long jni_Clone(long handle);

    public static native int jni_GetCount(long handle);

    public static native String jni_GetUniqueExpression(long handle);

    public static native void jni_SetUniqueExpression(long handle, String text);

    public static native long jni_GetDefaultStyle(long handle);

    public static native void jni_SetDefaultStyle(long handle, long handle2);

    public static native int jni_Add(long handle, String text, boolean value, String text2, long handle2);

    public static native boolean jni_Insert(long handle, int value, String text, boolean value2, String text2, long handle2);

    public static native boolean jni_Remove(long handle, int value);

    public static native void jni_Clear(long handle);

    public static native long jni_MakeDefault(long handle, String text, long handle2, int value);

    public static native boolean jni_MakeFourColor(long handle, String text);

    public static native int jni_IndexOf(long handle, String text);

    public static native void jni_ReverseStyle(long handle);

    public static native void jni_SetIsDefaultStyleVisible(long handle, boolean value);

    public static native boolean jni_GetIsDefaultStyleVisible(long handle);

    public static native void jni_Reset(long handle);

    public static native String jni_GetOffsetX(long handle);

    public static native void jni_SetOffsetX(long handle, String text);

    public static native String jni_GetOffsetY(long handle);

    public static native void jni_SetOffsetY(long handle, String text);

    public static native boolean jni_GetOffsetFixed(long handle);

    public static native void jni_SetOffsetFixed(long handle, boolean value);

    public static native String jni_GetUniqueAt(long handle, int value);

    public static native boolean jni_IsExist(long handle, String text);

    public static native void jni_SetUniqueAt(long handle, int value, String text);

    public static native boolean jni_GetIsVisible(long handle, int value);

    public static native void jni_SetIsVisible(long handle, int value, boolean value2);

    public static native String jni_GetCaptionAt(long handle, int value);

    public static native void jni_SetCaptionAt(long handle, int value, String text);

    public static native long jni_GetStyleAt(long handle, int value);

    public static native void jni_SetStyleAt(long handle, int value, long handle2);
}
