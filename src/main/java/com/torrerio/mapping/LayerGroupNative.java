/*
 * Declares the static JNI entry points of the C++ engine for a layer group: the layers it holds
 * and their order. Every method takes the native handle of the object it works on first; the
 * engine is not part of this build, so these are declarations only. The class holds no state.
 */
package com.torrerio.mapping;

/**
 * Package-private, so only code in com.torrerio.mapping calls these methods.
 */
class LayerGroupNative {

    /**
     * Private and empty: the class only holds static natives.
     */
    private LayerGroupNative() {

    }

    public static native boolean jni_IsLayerGroup(long handle);

    public static native int jni_GetCount(long handle);

    public static native long jni_GetAt(long handle, int i);

    public static native boolean jni_Insert(long handle, int index, long layerHandle);

    public static native long jni_InsertGroup(long handle, int index, String groupName);

    public static native boolean jni_Remove(long handle, long layerHandle, boolean isClearHandle);

    public static native boolean jni_Ungroup(long handle);
}
