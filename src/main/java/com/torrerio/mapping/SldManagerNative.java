/*
 * Declares the static JNI entry points of the C++ engine for importing and exporting layer styles
 * as SLD. Every method takes the native handle of the object it works on first; the engine is not
 * part of this build, so these are declarations only. The class holds no state.
 */
package com.torrerio.mapping;

/**
 * Package-private, so only code in com.torrerio.mapping calls these methods.
 */
class SldManagerNative {

    /**
     * Private and empty: the class only holds static natives.
     */
    private SldManagerNative() {

    }

    public static native long jni_GetSldLayer();

    public static native void jni_AddDataset(long handle, long handle2, String dataSetName,
                                             long handle3);
}
