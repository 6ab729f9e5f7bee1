/*
 * Static native bindings around a handle-based object: jni_New returns a long handle that every
 * other call takes, and jni_Delete releases it.
 */
package com.torrerio.data;

class GLCacheFileNative {
    /**
     * Private, so the class is never instantiated and only its static methods are used.
     */
    private GLCacheFileNative() {
    }

    public static native void jni_Delete(long handle);

    public static native double jni_FindScale(long handle, double paramDouble);

    public static native boolean jni_FromConfig(long handle, String paramString, boolean paramBoolean);

    public static native String jni_GetCacheFile(long handle);

    public static native String jni_GetTilePath(long handle, int paramInt1, int paramInt2, int paramInt3);

    public static native long jni_New(boolean paramBoolean);
}
