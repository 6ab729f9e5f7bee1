/*
 * Declares the static JNI entry points of the C++ engine for a single map bookmark: its name,
 * bounds, scale and the map it is tied to. Every method takes the native handle of the object it
 * works on first; the engine is not part of this build, so these are declarations only. The class
 * holds no state.
 */
package com.torrerio.mapping;

/**
 * Package-private, so only code in com.torrerio.mapping calls these methods.
 */
class BookMarkNative {

    /**
     * Private and empty: the class only holds static natives.
     */
    private BookMarkNative() {

    }

    public static native long jni_New();

    public static native long jni_New(String strName, double x, double y, double dMapScale);

    public static native String jni_GetName(long handle);

    public static native void jni_SetName(long handle, String strName);

    public static native void jni_GetMapCenter(long handle, double[] point);

    public static native void jni_SetMapCenter(long handle, double x, double y);

    public static native double jni_GetMapScale(long handle);

    public static native void jni_SetMapScale(long handle, double dMapScale);

    public static native void jni_FromXML(long handle, String strXML);

    public static native String jni_ToXML(long handle);

    public static native void jni_Delete(long handle);
}
