/*
 * Declares the static JNI entry points of the native engine that Navigation2, Navigation3 call.
 * The first long of each method is the native object's handle; array arguments are filled by
 * the engine. Under the engine's stand-in every method returns its type's default value.
 */
package com.torrerio.navi;

import com.torrerio.plugin.LocationManagePlugin;

/**
 * Package-private and static; each method needs its native code linked before the first call, or
 * Java throws UnsatisfiedLinkError.
 */
class NavigationExNative {
    /**
     * The private constructor prevents instances; the class only holds static native methods.
     */
    private NavigationExNative() {

    }

    /**
     * Points here are longitude and latitude only, with no floor ID or altitude.
     */
    public static native void jni_AddWayPoint(long handle, double longitude, double latitude);

    /**
     * Unlike the route search, this gives back nothing.
     */
    public static native void jni_CleanPath(long handle);

    public static native void jni_EnablePanOnGuide(long handle, boolean enable);

    public static native boolean jni_FindPath(long handle);

    public static native double jni_GetCarAngle(long handle);

    public static native void jni_GetCarPiexl(long handle, int[] pixel);

    public static native void jni_GetCarPosition(long handle, double[] position);

    public static native double jni_GetGuideEndDistance(long handle);

    public static native String jni_GetNextRouteName(long handle);

    public static native double jni_GetNodeInterval(long handle);

    public static native int jni_GetParhID(long handle);

    public static native NaviStep[] jni_GetPathInfo(long handle);

    /**
     * Returns a single route handle rather than an array.
     */
    public static native long jni_GetRoute(long handle);

    public static native String jni_GetRouteName(long handle);

    /**
     * The double array receives the route's start point.
     */
    public static native void jni_GetRouteStartPoint(long handle, double[] startPoint);

    public static native double jni_GetToFinal(long handle);

    public static native double jni_GetToNextRoute(long handle);

    public static native int jni_GetTurnInfo(long handle);

    /**
     * Read back what jni_SetVoiceEndDistance stores, as a double.
     */
    public static native double jni_GetVoiceEndDistance(long handle);

    public static native boolean jni_IsGuiding(long handle);

    public static native boolean jni_IsPanOnGuideInside(long handle);

    public static native boolean jni_LoadModel(long handle);

    /**
     * Loads the model from the file at the given path, where jni_LoadModel takes only the handle.
     */
    public static native boolean jni_LoadModelFromFile(long handle, String path);

    public static native void jni_LocateMap(long handle);

    /**
     * Creates the native object and returns the handle the other methods take first, so it is
     * called before any of them.
     */
    public static native long jni_New();

    public static native void jni_PauseGuide(long handle);

    public static native void jni_RefreshMap(long handle);

    /**
     * Gives the engine a Navigation2 object along with the handle.
     */
    public static native void jni_RegisterCallback(long handle, Navigation2 navigation);

    public static native void jni_ResumeGuide(long handle);

    /**
     * Barrier edges and nodes are passed as whole int arrays of IDs, in one call each.
     */
    public static native void jni_SetBarrierEdges(long handle, int[] barrierEdges);

    public static native void jni_SetBarrierNodes(long handle, int[] barrierNodes);

    /**
     * Barrier points go as two double arrays, x and y.
     */
    public static native void jni_SetBarrierPoints(long handle, double[] x, double[] y);

    public static native boolean jni_SetCarUpFront(long handle, boolean carUpFront, long mapControlHandle);

    /**
     * The network, point and turn datasets are each handed over by their native handle.
     */
    public static native void jni_SetDatasetNetwork(long handle, long datasetHandle);

    public static native void jni_SetDatasetPoint(long handle, long datasetHandle);

    public static native void jni_SetDatasetTurn(long handle, long datasetHandle);

    public static native void jni_SetDestinationtPoint(long handle, double longitude, double latitude);

    public static native void jni_SetDeviateTolerance(long handle, double tolerance);

    /**
     * Sends the GPS data with no floor ID or source string.
     */
    public static native void jni_SetGPSData(long handle, LocationManagePlugin.GPSData gpsData);

    public static native void jni_SetGuideEndDistance(long handle, double distance);

    /**
     * Paired with jni_GetNodeInterval; both use a double.
     */
    public static native void jni_SetNodeInterval(long handle, double interval);

    public static native void jni_SetPathView(long handle, boolean visible);

    public static native void jni_SetRouteStyle(long handle, long styleHandle);

    public static native boolean jni_SetSimulationInterval(long handle, int interval);

    public static native boolean jni_SetSimulationSpeed(long handle, double speed);

    /**
     * Names the field the engine reads speeds from.
     */
    public static native void jni_SetSpeedField(long handle, String fieldName);

    public static native void jni_SetStartPoint(long handle, double longitude, double latitude);

    public static native void jni_SetVoiceEndDistance(long handle, double distance);

    /**
     * guideMode is passed to the engine as a plain int code.
     */
    public static native boolean jni_StartGuide(long handle, int guideMode);

    public static native boolean jni_StopGuide(long handle);
}
