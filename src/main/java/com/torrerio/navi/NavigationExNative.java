/*
 * Declares the static JNI entry points of the native engine that Navigation2, Navigation3 call.
 * The first long of each method is the native object's handle; array arguments are filled by
 * the engine. Under the engine's stand-in every method returns its type's default value.
 */
package com.torrerio.navi;

import com.torrerio.plugin.LocationManagePlugin;

class NavigationExNative {
    /**
     * The private constructor prevents instances; the class only holds static native methods.
     */
    private NavigationExNative() {

    }

    public static native void jni_AddWayPoint(long handle, double p1, double p2);

    public static native void jni_CleanPath(long handle);

    public static native void jni_EnablePanOnGuide(long handle, boolean p1);

    public static native boolean jni_FindPath(long handle);

    public static native double jni_GetCarAngle(long handle);

    public static native void jni_GetCarPiexl(long handle, int[] p1);

    public static native void jni_GetCarPosition(long handle, double[] p1);

    public static native double jni_GetGuideEndDistance(long handle);

    public static native String jni_GetNextRouteName(long handle);

    public static native double jni_GetNodeInterval(long handle);

    public static native int jni_GetParhID(long handle);

    public static native NaviStep[] jni_GetPathInfo(long handle);

    public static native long jni_GetRoute(long handle);

    public static native String jni_GetRouteName(long handle);

    public static native void jni_GetRouteStartPoint(long handle, double[] p1);

    public static native double jni_GetToFinal(long handle);

    public static native double jni_GetToNextRoute(long handle);

    public static native int jni_GetTurnInfo(long handle);

    public static native double jni_GetVoiceEndDistance(long handle);

    public static native boolean jni_IsGuiding(long handle);

    public static native boolean jni_IsPanOnGuideInside(long handle);

    public static native boolean jni_LoadModel(long handle);

    public static native boolean jni_LoadModelFromFile(long handle, String p1);

    public static native void jni_LocateMap(long handle);

    public static native long jni_New();

    public static native void jni_PauseGuide(long handle);

    public static native void jni_RefreshMap(long handle);

    public static native void jni_RegisterCallback(long handle, Navigation2 p1);

    public static native void jni_ResumeGuide(long handle);

    public static native void jni_SetBarrierEdges(long handle, int[] p1);

    public static native void jni_SetBarrierNodes(long handle, int[] p1);

    public static native void jni_SetBarrierPoints(long handle, double[] p1, double[] p2);

    public static native boolean jni_SetCarUpFront(long handle, boolean p1, long p2);

    public static native void jni_SetDatasetNetwork(long handle, long p1);

    public static native void jni_SetDatasetPoint(long handle, long p1);

    public static native void jni_SetDatasetTurn(long handle, long p1);

    public static native void jni_SetDestinationtPoint(long handle, double p1, double p2);

    public static native void jni_SetDeviateTolerance(long handle, double p1);

    public static native void jni_SetGPSData(long handle, LocationManagePlugin.GPSData p1);

    public static native void jni_SetGuideEndDistance(long handle, double p1);

    public static native void jni_SetNodeInterval(long handle, double p1);

    public static native void jni_SetPathView(long handle, boolean p1);

    public static native void jni_SetRouteStyle(long handle, long p1);

    public static native boolean jni_SetSimulationInterval(long handle, int p1);

    public static native boolean jni_SetSimulationSpeed(long handle, double p1);

    public static native void jni_SetSpeedField(long handle, String p1);

    public static native void jni_SetStartPoint(long handle, double p1, double p2);

    public static native void jni_SetVoiceEndDistance(long handle, double p1);

    public static native boolean jni_StartGuide(long handle, int p1);

    public static native boolean jni_StopGuide(long handle);
}
