/*
 * Declares the static JNI entry points of the native engine that Navigation calls.
 * The first long of each method is the native object's handle; array arguments are filled by
 * the engine. Under the engine's stand-in every method returns its type's default value.
 */
package com.torrerio.navi;

import com.torrerio.plugin.LocationManagePlugin;

/**
 * Package-private and static; each call needs the native code linked first, or Java throws
 * UnsatisfiedLinkError. No method here creates the native object, so the handle must be obtained
 * elsewhere.
 */
class NavigationNative {
    /**
     * The private constructor prevents instances; the class only holds static native methods.
     */
    private NavigationNative() {

    }

    /**
     * Adds one rectangular barrier, given as left, top, right and bottom; jni_ClearBarrierBound
     * removes the bounds.
     */
    public static native boolean jni_AddBarrierBound(long handle, double left, double top, double right, double bottom);

    /**
     * Adds one barrier point per call; jni_ClearBarrierPoints removes them.
     */
    public static native boolean jni_AddBarrierPoint(long handle, double longitude, double latitude);

    /**
     * Here adding a way point returns a boolean from the engine.
     */
    public static native boolean jni_AddWayPoint(long handle, double x, double y);

    public static native void jni_CleanPath(long handle);

    public static native boolean jni_ClearBarrierBound(long handle);

    public static native boolean jni_ClearBarrierPoints(long handle);

    /**
     * Takes a path string to the network data.
     */
    public static native boolean jni_ConnectNaviData(long handle, String netDataPath);

    public static native void jni_EnablePanOnGuide(long handle, boolean enable);

    public static native int jni_GetAdjustEX(long handle);

    public static native double jni_GetCarAngle(long handle);

    public static native void jni_GetCarPosition(long handle, double[] position);

    public static native String jni_GetCurRoadName(long handle);

    public static native double jni_GetDisToDestination(long handle);

    public static native double jni_GetDisToSwerve(long handle);

    public static native int jni_GetNaviAction(long handle);

    public static native String jni_GetNextRoadName(long handle);

    public static native NaviStep[] jni_GetPathInfo(long handle);

    public static native int jni_GetPathRoadLevel(long handle);

    public static native long jni_GetRoute(long handle);

    public static native int jni_GetSecondaryAction(long handle);

    /**
     * Takes the remaining distance as an argument, such as the double from
     * jni_GetDisToDestination, and returns the time as an int.
     */
    public static native int jni_GetTimeToDestination(long handle, double remainingDistance);

    public static native boolean jni_IsGuiding(long handle);

    public static native boolean jni_IsPanOnGuideInside(long handle);

    public static native void jni_LocateMap(long handle);

    public static native void jni_PauseGuide(long handle);

    /**
     * Gives the engine the Navigation object itself along with the handle.
     */
    public static native void jni_RegisterCallback(long handle, Navigation navigation);

    public static native void jni_ResumeGuide(long handle);

    public static native int jni_RouteAnalyst(long handle, int type);

    /**
     * Takes only the flag, with no map control handle.
     */
    public static native boolean jni_SetCarUpFront(long handle, boolean carUpFront);

    public static native void jni_SetDestinationtPoint(long handle, double x, double y);

    public static native void jni_SetGPSData(long handle, LocationManagePlugin.GPSData gpsData);

    public static native void jni_SetPathView(long handle, boolean visible);

    public static native void jni_SetRouteStyle(long handle, long styleHandle);

    public static native boolean jni_SetSimulationInterval(long handle, int interval);

    public static native boolean jni_SetSimulationSpeed(long handle, double speed);

    /**
     * Passes a Navigation.SpeechParam object to the engine.
     */
    public static native boolean jni_SetSpeechParam(long handle, Navigation.SpeechParam speechParam);

    public static native void jni_SetStartPoint(long handle, double x, double y);

    /**
     * Gives the engine the view's width and height as ints.
     */
    public static native boolean jni_SetViewSize(long handle, int width, int height);

    /**
     * guideMode is passed to the engine as a plain int code.
     */
    public static native boolean jni_StartGuide(long handle, int guideMode);

    public static native boolean jni_StopGuide(long handle);
}
