/*
 * Declares the static JNI entry points of the native engine that TransportationAnalystResult calls.
 * The first long of each method is the native object's handle; array arguments are filled by
 * the engine. Under the engine's stand-in every method returns its type's default value.
 */
package com.torrerio.analyst.networkanalyst;

class TransportationAnalystResultNative {
    /**
     * The private constructor prevents instances; the class only holds static native methods.
     */
    private TransportationAnalystResultNative() {

    }

    public static native void jni_Delete(long handle);

    public static native int jni_GetEdgeCount(long handle);

    public static native void jni_GetEdgeCounts(long handle, int[] counts);

    public static native void jni_GetEdges(long handle, int[][] edges);

    public static native int jni_GetNodeCount(long handle);

    public static native void jni_GetNodeCounts(long handle, int[] counts);

    public static native void jni_GetNodes(long handle, int[][] nodes);

    public static native int jni_GetPathGuideCount(long handle);

    public static native void jni_GetPathGuideHandles(long handle, long[] handles);

    public static native int jni_GetRouteCount(long handle);

    public static native void jni_GetRouteHandles(long handle, long[] routeHandles);

    public static native int jni_GetStopCount(long handle);

    public static native void jni_GetStopCounts(long handle, int[] counts);

    public static native double[][] jni_GetStopWeights(long handle);

    public static native void jni_GetStops(long handle, int[][] stopIndexes);

    public static native int jni_GetWeightCount(long handle);

    public static native void jni_GetWeights(long handle, double[] weights);
}
