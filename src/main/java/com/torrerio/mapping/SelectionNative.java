/*
 * Declares the static JNI entry points of the C++ engine for a layer's selection: the ids it
 * holds, its style and its conversion to a recordset. Every method takes the native handle of the
 * object it works on first; the engine is not part of this build, so these are declarations only.
 * The class holds no state.
 */
package com.torrerio.mapping;

/**
 * Package-private, so only code in com.torrerio.mapping calls these methods.
 */
class SelectionNative {

    /**
     * Private and empty: the class only holds static natives.
     */
    private SelectionNative() {

    }

    public static native long jni_New();

    public static native long jni_Clone(long handle);

    public static native int jni_GetCount(long handle);

    public static native long jni_GetDataset(long handle);

    public static native void jni_SetDataset(long handle, long handle2);

    public static native long jni_GetStyle(long handle);

    public static native void jni_SetStyle(long handle, long handle2);

    public static native boolean jni_FromRecordset(long handle, long handle2);

    public static native long jni_ToRecordset(long handle, boolean value);

    public static native int jni_GetItem(long handle, int index);

    public static native int jni_Add(long handle, int geometryID);

    public static native int jni_IndexOf(long handle, int geometryID);

    public static native boolean jni_Remove(long handle, int indexOf);

    public static native int jni_RemoveRange(long handle, int index, int removeCount);

    public static native void jni_Clear(long handle);

    public static native void jni_Delete(long handle);
}
