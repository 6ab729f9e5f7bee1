/*
 * Declares the static JNI entry points of the C++ engine for a theme: its type and its XML form.
 * Every method takes the native handle of the object it works on first; the engine is not part of
 * this build, so these are declarations only. The class holds no state.
 */
package com.torrerio.mapping;

/**
 * Package-private, so only code in com.torrerio.mapping calls these methods.
 */
class ThemeNative {

    /**
     * Private and empty: the class only holds static natives.
     */
    private ThemeNative() {

    }

    public static native int jni_GetType(long handle);

    public static native int jni_GetMemoryDataCount(long handle);

    public static native void jni_GetMemoryData(long handle, String[] keyArray,
                                                String[] valueArray);

    public static native void jni_StopRenderMap(long handle);

    public static native void jni_SetMemoryData(long handle, String[] keyArray,
                                                String[] valueArray);

    public static native boolean jni_FromXML(long handle, String xml, int value);

    public static native String jni_ToXML(long handle, int value);

    public static native long jni_Clone(long handle);

    public static native void jni_Delete(long handle);
}
