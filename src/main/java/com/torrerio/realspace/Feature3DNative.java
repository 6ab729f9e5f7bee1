/*
 * Declares the static JNI entry points of the native engine that Feature3D calls.
 * The first long of each method is the native object's handle; array arguments are filled by
 * the engine. Under the engine's stand-in every method returns its type's default value.
 */
package com.torrerio.realspace;

class Feature3DNative {
    /**
     * The private constructor prevents instances; the class only holds static native methods.
     */
    private Feature3DNative() {

    }

    public static native long jni_Clone(long handle);

    public static native void jni_Delete(long handle);

    public static native boolean jni_FromKML(long handle, String kml);

    public static native boolean jni_FromKMLFile(long handle, String path);

    public static native int jni_GetCamera(long handle, double[] values);

    public static native String jni_GetDescription(long handle);

    public static native long jni_GetGeometry3D(long handle);

    public static native int jni_GetID(long handle);

    public static native boolean jni_GetIsVisible(long handle);

    public static native String jni_GetName(long handle);

    public static native double jni_GetVisibleDistance(long handle);

    public static native boolean jni_IsAvailableName(long handle, String name);

    public static native long jni_New();

    public static native void jni_SetCamera(long handle, int p1);

    public static native void jni_SetCameraValue(long handle, double longitude, double latitude, double distance, int altitudeMode, double heading, double tilt);

    public static native void jni_SetDescription(long handle, String description);

    public static native void jni_SetGeometry3D1(long handle, long geometryHandle);

    public static native void jni_SetGeometry3D2(long handle, long geometryHandle, long existingGeometryHandle);

    public static native void jni_SetIsVisible(long handle, boolean visible);

    public static native void jni_SetName(long handle, String name);

    public static native void jni_SetVisibleDistance(long handle, double distance);

    public static native String jni_ToKML(long handle);

    public static native void jni_ToKMLFile(long handle, String filePath);

    public static native void jni_UpdateData(long handle);
}
