/*
 * Declares the native functions behind ColorDictionary; each takes the pointer returned by
 * jni_New, keys are doubles and colors travel as packed ints.
 */
package com.torrerio.data;

class ColorDictNative {

    private ColorDictNative() {
    }

    public static native long jni_New();

    public static native boolean jni_Add(long ptr, double key, int color);

    public static native void jni_Delete(long ptr);

    public static native void jni_Clear(long ptr);

    public static native int jni_GetCount(long ptr);

    public static native int jni_GetColor(long ptr, double key);

    public static native boolean jni_SetColor(long ptr, double key, int color);

    public static native boolean jni_IsExist(long ptr, double key);

    public static native boolean jni_Remove(long ptr, double key);

    /**
     * For the entry at index, the key and color are written into element 0 of the supplied arrays.
     */
    public static native boolean jni_GetItem(long ptr, int index, double[] key, int[] color);
}
