/*
 * Declares the static JNI entry points of the C++ engine for a grid range theme: its items, break
 * values and colour gradient. Every method takes the native handle of the object it works on
 * first; the engine is not part of this build, so these are declarations only. The class holds no
 * state.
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

    public static native double jni_GetValueAt(long handle, int count);

    public static native boolean jni_AddToHead(long handle, String caption, boolean visible,
                                               int value, double start, double end);

    public static native boolean jni_AddToTail(long handle, String caption, boolean visible,
                                               int value, double start, double end);

    public static native boolean jni_Split(long handle, int index, double splitValue, int rGB,
                                           String aboveCaption, int rGB2, String belowCaption);

    public static native boolean jni_Merge(long handle, int index, int count, int rGB,
                                           String caption);

    public static native void jni_Clear(long handle);

    public static native long jni_MakeDefault(long handle, int value, double rangeParameter,
                                              int value2);

    public static native void jni_GetValues(long handle, double[] rangValues);

    public static native void jni_ReverseColor(long handle);

    public static native void jni_Delete(long handle);

    public static native void jni_SetSpecialValueTransparent1(long handle,
                                                              boolean isSpecialValueTransparent);

    public static native boolean jni_IsSpecialValueTransparent1(long handle);

    public static native void jni_SetSpecialValue1(long handle, int specialValue);

    public static native int jni_GetSpecialValue1(long handle);

    public static native void jni_SetValueAt(long handle, int index, double start);

    public static native int jni_GetColorAt(long handle, int index);

    public static native void jni_SetColorAt(long handle, int index, int rGB);

    public static native String jni_GetCaptionAt(long handle, int index);

    public static native void jni_SetCaptionAt(long handle, int index, String caption);

    public static native boolean jni_GetIsVisibleAt(long handle, int index);

    public static native void jni_SetIsVisibleAt(long handle, int index, boolean isVisible);
}
