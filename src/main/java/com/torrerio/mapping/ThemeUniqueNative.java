/*
 * Declares the static JNI entry points of the C++ engine for a unique-value theme: its items,
 * expression and default style. Every method takes the native handle of the object it works on
 * first; the engine is not part of this build, so these are declarations only. The class holds no
 * state.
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

    public static native void jni_SetUniqueExpression(long handle, String value);

    public static native long jni_GetDefaultStyle(long handle);

    public static native void jni_SetDefaultStyle(long handle, long styleHandle);

    public static native int jni_Add(long handle, String unique, boolean visible, String caption,
                                     long styleHandle);

    public static native boolean jni_Insert(long handle, int index, String unique, boolean visible,
                                            String caption, long styleHandle);

    public static native boolean jni_Remove(long handle, int index);

    public static native void jni_Clear(long handle);

    public static native long jni_MakeDefault(long handle, String uniqueExpression, long joinHandle,
                                              int value);

    public static native boolean jni_MakeFourColor(long handle, String colorField);

    public static native int jni_IndexOf(long handle, String unique);

    public static native void jni_ReverseStyle(long handle);

    public static native void jni_SetIsDefaultStyleVisible(long handle, boolean value);

    public static native boolean jni_GetIsDefaultStyleVisible(long handle);

    public static native void jni_Reset(long handle);

    public static native String jni_GetOffsetX(long handle);

    public static native void jni_SetOffsetX(long handle, String value);

    public static native String jni_GetOffsetY(long handle);

    public static native void jni_SetOffsetY(long handle, String value);

    public static native boolean jni_GetOffsetFixed(long handle);

    public static native void jni_SetOffsetFixed(long handle, boolean value);

    public static native String jni_GetUniqueAt(long handle, int index);

    public static native boolean jni_IsExist(long handle, String value);

    public static native void jni_SetUniqueAt(long handle, int index, String value);

    public static native boolean jni_GetIsVisible(long handle, int index);

    public static native void jni_SetIsVisible(long handle, int index, boolean value);

    public static native String jni_GetCaptionAt(long handle, int index);

    public static native void jni_SetCaptionAt(long handle, int index, String value);

    public static native long jni_GetStyleAt(long handle, int index);

    public static native void jni_SetStyleAt(long handle, int index, long newSourceHandle);
}
