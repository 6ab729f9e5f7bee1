/*
 * Declares the static JNI entry points of the native scene that Scene calls. The first long of
 * each method is the scene's handle.
 */
package com.torrerio.realspace;

class SceneNative {
    /**
     * The private constructor prevents instances; the class only holds static native methods.
     */
    private SceneNative() {

    }

    public static native void jni_SetWorkspace(long handle, long workspaceHandle);

    public static native boolean jni_Open(long handle, String name);

    public static native boolean jni_OpenOnline(long handle, String url, String name);

    public static native void jni_Close(long handle);

    public static native long jni_GetLayers(long handle);

    public static native long jni_GetTrackingLayer(long handle);

    public static native void jni_SetCamera(long handle, double longitude, double latitude, double altitude,
            int altitudeMode, double heading, double tilt);

    public static native void jni_SetFirstPersonCamera(long handle, double longitude, double latitude,
            double altitude, int altitudeMode, double heading, double tilt);

    public static native void jni_StopCameraInertia(long handle);

    public static native void jni_Zoom(long handle, double ratio);

    public static native void jni_Refresh(long handle);

    public static native void jni_SetBackgroundColor(long handle, int color);
}
