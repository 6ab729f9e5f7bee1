/*
 * Declares the static JNI entry points of the native engine that DownloadManager calls.
 * The first long of each method is the native object's handle; array arguments are filled by
 * the engine. Under the engine's stand-in every method returns its type's default value.
 */
package com.torrerio.realspace;

class DownloadManagerNative {
    /**
     * The private constructor prevents instances; the class only holds static native methods.
     */
    private DownloadManagerNative() {

    }

    public static native boolean jni_ClearCacheFile1(long handle, String layerName, String token);

    public static native boolean jni_ClearCacheFile2(long handle, String url);

    public static native void jni_Delete(long handle);

    public static native void jni_Downloadbyte(long handle, String url, String name, String cachePath, byte[] bytes);

    public static native Object[] jni_GetFileName(long handle);

    public static native boolean jni_LoadWithUrl2(long handle, String baseUrl, String layerName, String token);

    public static native long jni_New(DownloadManager downloadManager);
}
