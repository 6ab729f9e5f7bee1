/*
 * Declares the static JNI entry points of the native engine that Track calls.
 * The first long of each method is the native object's handle; array arguments are filled by
 * the engine. Under the engine's stand-in every method returns its type's default value.
 */
package com.torrerio.track;

class TrackToolKitNative {
    /**
     * The private constructor prevents instances; the class only holds static native methods.
     */
    private TrackToolKitNative() {

    }

    public static native double jni_GetSpheroidDistance(double longitude1, double latitude1, double longitude2, double latitude2);

    public static native boolean jni_NearestPointToVertex(double x, double y, long lineHandle, double[] targetPointResult);
}
