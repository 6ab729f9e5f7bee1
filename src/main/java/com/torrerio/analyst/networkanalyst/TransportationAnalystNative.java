/*
 * Declares the static JNI entry points of the native engine that TransportationAnalyst calls.
 * The first long of each method is the native object's handle; array arguments are filled by
 * the engine. Under the engine's stand-in every method returns its type's default value.
 */
package com.torrerio.analyst.networkanalyst;

class TransportationAnalystNative {
    /**
     * The private constructor prevents instances; the class only holds static native methods.
     */
    private TransportationAnalystNative() {

    }

    public static native int[] jni_Check(long handle, String p1, String p2, String p3, String p4, String p5, String p6, String p7);

    public static native int[] jni_CheckNew(long handle, String p1, String p2, String p3, String p4, String p5, String p6, String p7);

    public static native void jni_Delete(long handle, long[] p1);

    public static native long jni_FindClosestFacility(long handle, long p1, int p2, int p3, boolean p4, double p5);

    public static native long jni_FindClosestFacility2(long handle, long p1, double p2, double p3, int p4, boolean p5, double p6);

    public static native long jni_FindPath(long handle, long p1, boolean p2);

    public static native long jni_FindServiceArea(long handle, long p1, double[] p2, boolean p3, boolean p4);

    public static native long jni_FindTSPPath(long handle, long p1, boolean p2);

    public static native void jni_GetAnalystFromUGC(long handle, String[] p1, int[] p2, double[] p3);

    public static native void jni_GetBarrierEdgeID(long handle, int[] p1);

    public static native void jni_GetBarrierNodeID(long handle, int[] p1);

    public static native void jni_GetRuleInfo(long handle, String[] p1, String[] p2, String[] p3, String[] p4);

    public static native void jni_GetTurnWeightField(long handle, String[] p1);

    public static native void jni_GetWeightInfo(long handle, String[] p1, String[] p2, String[] p3);

    public static native boolean jni_GetWeightMatrixArray(long handle, long p1, double[] p2);

    public static native boolean jni_LoadModel(long handle);

    public static native boolean jni_LoadModelFromFile(long handle, String p1, long p2);

    public static native boolean jni_LoadTurnModel(long handle);

    public static native long jni_New(long[] p0);

    public static native boolean jni_SaveModelToFile(long handle, String p1);

    public static native void jni_SetAnalystSettingToUGC(long handle, long p1, long p2, String[] p3, String[] p4, String[] p5, String[] p6, String[] p7, int[] p8, int[] p9, String[] p10, String[] p11, String[] p12, String[] p13, double p14, String p15, boolean p16);

    public static native void jni_UnLoadTurnModel(long handle);

    public static native double jni_UpdateEdgeWeight(long handle, int p1, int p2, int p3, String p4, double p5);

    public static native double jni_UpdateTurnWeightField(long handle, int p1, int p2, int p3, String p4, double p5);

    public static native long jni_findLocation(long handle, long p1, int[] p2, int[] p3, double[] p4, double[] p5, String p6);

    public static native long jni_findMTSPPath(long handle, long p1, int[] p2, boolean p3);

    public static native long jni_findMTSPPath1(long handle, long p1, double[] p2, double[] p3, boolean p4);
}
