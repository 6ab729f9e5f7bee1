/*
 * Declares the static JNI entry points of the native engine that TransportationAnalystParameter calls.
 * The first long of each method is the native object's handle; array arguments are filled by
 * the engine. Under the engine's stand-in every method returns its type's default value.
 */
package com.torrerio.analyst.networkanalyst;

class TransportationAnalystParameterNative {
    /**
     * The private constructor prevents instances; the class only holds static native methods.
     */
    private TransportationAnalystParameterNative() {

    }

    public static native void jni_Delete(long handle);

    public static native long jni_New();

    public static native void jni_Reset(long handle);

    public static native void jni_SetBarrierEdges(long handle, int[] barrierEdges);

    public static native void jni_SetBarrierNodes(long handle, int[] barrierNodes);

    public static native void jni_SetBarrierPoints(long handle, double[] barrierPointsX, double[] barrierPointsY);

    public static native void jni_SetIsEdgesReturn(long handle, boolean edgesReturn);

    public static native void jni_SetIsNodesReturn(long handle, boolean nodesReturn);

    public static native void jni_SetIsPathGuidesReturn(long handle, boolean pathGuidesReturn);

    public static native void jni_SetIsRoutesReturn(long handle, boolean routesReturn);

    public static native void jni_SetIsStopsReturn(long handle, boolean stopIndexesReturn);

    public static native void jni_SetNodes(long handle, int[] nodes);

    public static native void jni_SetPoints(long handle, double[] pointsX, double[] pointsY);

    public static native void jni_SetTurnWeightField(long handle, String turnWeightField);

    public static native void jni_SetWeightName(long handle, String weightName);
}
