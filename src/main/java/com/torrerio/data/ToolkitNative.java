/*
 * JNI declarations of the engine's error log, used by Toolkit.
 */
package com.torrerio.data;

class ToolkitNative {

    private ToolkitNative() {
    }

    public static native String jni_GetLastError();

    public static native void jni_ClearErrors();
}
