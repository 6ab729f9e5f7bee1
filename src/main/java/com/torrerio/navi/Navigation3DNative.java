/*
 * Declares the static JNI entry points of the native engine that Navigation3D calls.
 * The first long of each method is the native object's handle; array arguments are filled by
 * the engine. Under the engine's stand-in every method returns its type's default value.
 */
package com.torrerio.navi;

import com.torrerio.plugin.LocationManagePlugin;

/**
 * Package-private, so only classes in com.torrerio.navi can reach these methods; being static,
 * they are called through the class name with no instance. Each needs its native code linked
 * before its first call, or Java throws UnsatisfiedLinkError.
 */
class Navigation3DNative {
    /**
     * The private constructor prevents instances; the class only holds static native methods.
     */
    private Navigation3DNative() {

    }

    /**
     * The floor form of adding a way point: a String as the fourth argument makes Java pick this
     * overload, placing the point on the indoor floor with that ID.
     */
    public static native void jni_AddWayPoint(long handle, double longitude, double latitude, String floorId);

    /**
     * The altitude form: a double as the fourth argument selects this overload instead of the
     * floor one.
     */
    public static native void jni_AddWayPoint(long handle, double longitude, double latitude, double altitude);

    public static native boolean jni_CleanPath(long handle);

    public static native void jni_EnablePanOnGuide(long handle, boolean enable);

    /**
     * Takes nothing but the handle, so the start, destination and way points it searches between
     * can only come from earlier setter calls on the same handle.
     */
    public static native boolean jni_FindPath(long handle);

    public static native double jni_GetCarAngle(long handle);

    public static native void jni_GetCarPiexl(long handle, int[] pixel);

    public static native void jni_GetCarPosition(long handle, double[] position);

    public static native String jni_GetNextRouteName(long handle);

    public static native int jni_GetParhID(long handle);

    /**
     * The engine returns the steps as an array of NaviStep objects, which can be wrapped in a
     * NaviPath to get the total length and time.
     */
    public static native NaviStep[] jni_GetPathInfo(long handle);

    public static native int jni_GetRouteCount(long handle);

    /**
     * Works with jni_GetRouteCount, which returns how many routes there are as an int; the routes
     * themselves come back as handles written into the caller's long array.
     */
    public static native void jni_GetRouteHandles(long handle, long[] routeHandles);

    public static native String jni_GetRouteName(long handle);

    public static native double jni_GetToFinal(long handle);

    public static native double jni_GetToNextRoute(long handle);

    public static native int jni_GetTurnInfo(long handle);

    /**
     * Needs a map control's handle besides this one, and takes two int arrays and a count;
     * jni_GetWayPointCount returns the engine's way point count.
     */
    public static native void jni_GetWayPoint(long handle, long mapControlHandle, int[] x, int[] y, int count);

    public static native int jni_GetWayPointCount(long handle);

    public static native boolean jni_IsGuiding(long handle);

    public static native boolean jni_LoadModel(long handle);

    public static native void jni_LocateMap(long handle);

    /**
     * Creates the native object; the long it returns is the handle every other method here takes
     * first, so it must be called before any of them.
     */
    public static native long jni_New();

    public static native void jni_PauseGuide(long handle);

    public static native void jni_RefreshMap(long handle);

    /**
     * Gives the engine the Navigation3D object itself along with the handle.
     */
    public static native void jni_RegisterCallback(long handle, Navigation3D navigation);

    public static native void jni_ResumeGuide(long handle);

    /**
     * The only setter here that also takes a map control handle apart from jni_GetWayPoint; the
     * boolean result comes from the engine.
     */
    public static native boolean jni_SetCarUpFront(long handle, boolean carUpFront, long mapControlHandle);

    public static native void jni_SetCurrentFloorId(long handle, String floorId);

    public static native void jni_SetDatasource(long handle, long datasourceHandle);

    public static native void jni_SetDestinationtPoint(long handle, double longitude, double latitude, String floorId);

    /**
     * Destination overloads split the same way as way points: a String floor ID or a double
     * altitude as the fourth argument.
     */
    public static native void jni_SetDestinationtPoint(long handle, double longitude, double latitude, double altitude);

    public static native void jni_SetDeviateTolerance(long handle, double tolerance);

    public static native void jni_SetFloorIDFieldName(long handle, String fieldName);

    public static native void jni_SetFloorRelationTable(long handle, String tableName);

    /**
     * Sends a LocationManagePlugin.GPSData object together with a source string.
     */
    public static native void jni_SetGPSData(long handle, LocationManagePlugin.GPSData gpsData, String source);

    public static native void jni_SetHintRouteStyle(long handle, long styleHandle);

    public static native void jni_SetPathView(long handle, boolean visible);

    public static native void jni_SetRouteStyle(long handle, long styleHandle);

    public static native boolean jni_SetSimulationInterval(long handle, int interval);

    public static native boolean jni_SetSimulationSpeed(long handle, double speed);

    public static native void jni_SetStairIDFieldName(long handle, String fieldName);

    public static native void jni_SetStairRelations(long handle, String tableName);

    public static native void jni_SetStartPoint(long handle, double longitude, double latitude, String floorId);

    /**
     * Start point overloads, again chosen by a String floor ID or a double altitude.
     */
    public static native void jni_SetStartPoint(long handle, double longitude, double latitude, double altitude);

    public static native void jni_SetToConFieldName(long handle, String fieldName);

    public static native void jni_SetUpdateDataMode(long handle, boolean updateDataMode);

    /**
     * guideMode is passed to the engine as a plain int code.
     */
    public static native boolean jni_StartGuide(long handle, int guideMode);

    public static native boolean jni_StopGuide(long handle);
}
