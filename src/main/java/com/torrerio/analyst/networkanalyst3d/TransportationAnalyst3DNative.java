/*
 * Declares the static JNI entry points of the native engine that TransportationAnalyst3D calls.
 * The first long of each method is the native object's handle; array arguments are filled by
 * the engine. Under the engine's stand-in every method returns its type's default value.
 */
package com.torrerio.analyst.networkanalyst3d;

class TransportationAnalyst3DNative {
    /**
     * The private constructor prevents instances; the class only holds static native methods.
     */
    private TransportationAnalyst3DNative() {

    }

    public static native int[] jni_Check(long handle);

    public static native void jni_Delete(long handle, long[] handles);

    public static native long jni_FindPath(long handle, long parameterHandle, boolean p2);

    public static native boolean jni_LoadModel(long handle);

    public static native boolean jni_LoadObject(long handle, long[] handles);

    public static native boolean jni_LoadTurnModel(long handle);

    public static native long jni_New(long[] handles);

    public static native void jni_SetAnalystSettingToUGC(long handle, long networkDatasetHandle, long turnDatasetHandle, String[] networkFields, String[] weightNames, String[] ftWeightFields, String[] tfWeightFields, String[] turnWeightFields, int[] barrierNodes, int[] barrierEdges, String[] ftSingleWayRuleValues, String[] tfSingleWayRuleValues, String[] prohibitedWayRuleValues, String[] twoWayRuleValues, double tolerance, String edgeFilter);

    public static native void jni_UnLoadTurnModel(long handle);
}
