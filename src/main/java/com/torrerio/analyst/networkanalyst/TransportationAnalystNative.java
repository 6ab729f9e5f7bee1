/*
 * Declares the static JNI entry points of the native engine that TransportationAnalyst calls.
 * The first long of each method is the native object's handle; array arguments are filled by
 * the engine. Under the engine's stand-in every method returns its type's default value.
 */
package com.torrerio.analyst.networkanalyst;

/**
 * Gives TransportationAnalyst one static native method per engine call: creating and freeing the
 * engine analyst, pushing a TransportationAnalystSetting into it, loading, unloading and saving
 * models, checking the network, running each analysis and reading settings back. Each analysis
 * takes the handle of a parameter object and returns a long handle, which a package-private result
 * constructor such as ServiceAreaResult(long) or LocationAnalystResult(long) can take. Only
 * declarations live here, so any change to a signature must match the native library exactly.
 */
class TransportationAnalystNative {
    /**
     * The private constructor prevents instances; the class only holds static native methods.
     */
    private TransportationAnalystNative() {

    }

    /**
     * Both check calls take the edge, node and turn ID field names that
     * TransportationAnalystSetting holds and return what they find as one flat int array.
     */
    public static native int[] jni_Check(long handle, String edgeIDField, String fNodeIDField, String tNodeIDField, String nodeIDField, String turnFEdgeIDField, String turnTEdgeIDField, String turnNodeIDField);

    public static native int[] jni_CheckNew(long handle, String edgeIDField, String fNodeIDField, String tNodeIDField, String nodeIDField, String turnFEdgeIDField, String turnTEdgeIDField, String turnNodeIDField);

    /**
     * nativeHandles has the same type as the array given to jni_New, so callers pass the analyst's
     * companion handles back when freeing it.
     */
    public static native void jni_Delete(long handle, long[] nativeHandles);

    /**
     * The two closest-facility calls differ only in how the event is given: a node ID here, x and
     * y coordinates in jni_FindClosestFacility2.
     */
    public static native long jni_FindClosestFacility(long handle, long parameterHandle, int eventID, int facilityCount, boolean isFromEvent, double maxWeight);

    public static native long jni_FindClosestFacility2(long handle, long parameterHandle, double eventX, double eventY, int facilityCount, boolean isFromEvent, double maxWeight);

    public static native long jni_FindPath(long handle, long parameterHandle, boolean hasLeastEdgeCount);

    public static native long jni_FindServiceArea(long handle, long parameterHandle, double[] weights, boolean fromCenter, boolean isCenterMutuallyExclusive);

    public static native long jni_FindTSPPath(long handle, long parameterHandle, boolean isEndNodeAssigned);

    /**
     * Reads the engine's setting into three arrays grouped by element type, strings, ints and
     * doubles, so each must be sized by the caller before the call.
     */
    public static native void jni_GetAnalystFromUGC(long handle, String[] strSetting, int[] iSetting, double[] dblSetting);

    public static native void jni_GetBarrierEdgeID(long handle, int[] barrierEdges);

    public static native void jni_GetBarrierNodeID(long handle, int[] barrierNodes);

    public static native void jni_GetRuleInfo(long handle, String[] ftSingleWayRuleValues, String[] tfSingleWayRuleValues, String[] prohibitedWayRuleValues, String[] twoWayRuleValues);

    public static native void jni_GetTurnWeightField(long handle, String[] turnWeightFields);

    public static native void jni_GetWeightInfo(long handle, String[] weightNames, String[] ftWeightFields, String[] tfWeightFields);

    /**
     * The boolean tells whether the matrix was produced; weightMatrix is a fixed-length Java
     * array, so the caller must allocate room for every entry first.
     */
    public static native boolean jni_GetWeightMatrixArray(long handle, long parameterHandle, double[] weightMatrix);

    public static native boolean jni_LoadModel(long handle);

    public static native boolean jni_LoadModelFromFile(long handle, String path, long datasetHandle);

    public static native boolean jni_LoadTurnModel(long handle);

    public static native long jni_New(long[] nativeHandles);

    public static native boolean jni_SaveModelToFile(long handle, String path);

    /**
     * The arguments follow TransportationAnalystSetting: the two dataset handles, its field names,
     * the weights split into three parallel arrays in the order of WeightFieldInfos (name, from-to
     * field, to-from field), the turn weight fields, the barrier node and edge IDs, the four rule
     * value lists, the tolerance, the edge filter and useBasicLoad.
     */
    public static native void jni_SetAnalystSettingToUGC(long handle, long networkDatasetHandle, long turnDatasetHandle, String[] fields, String[] weightNames, String[] ftWeightFields, String[] tfWeightFields, String[] turnWeightFields, int[] barrierNodes, int[] barrierEdges, String[] ftSingleWayRuleValues, String[] tfSingleWayRuleValues, String[] prohibitedWayRuleValues, String[] twoWayRuleValues, double tolerance, String edgeFilter, boolean useBasicLoad);

    public static native void jni_UnLoadTurnModel(long handle);

    public static native double jni_UpdateEdgeWeight(long handle, int edgeID, int fromNodeID, int toNodeID, String weightName, double weight);

    public static native double jni_UpdateTurnWeightField(long handle, int turnNodeID, int fromEdgeID, int toEdgeID, String turnWeightField, double weight);

    /**
     * The four center arrays are parallel, one entry per SupplyCenter: its type, ID, resource
     * value and maximum weight, so they must all have the same length.
     */
    public static native long jni_findLocation(long handle, long parameterHandle, int[] centerTypes, int[] centerIDs, double[] resourceValues, double[] maxWeights, String weightName);

    /**
     * The two multi-TSP calls differ only in how centers are given: node IDs here, parallel x and
     * y coordinate arrays in jni_findMTSPPath1.
     */
    public static native long jni_findMTSPPath(long handle, long parameterHandle, int[] centerNodeIDs, boolean hasLeastTotalCost);

    public static native long jni_findMTSPPath1(long handle, long parameterHandle, double[] centerPointsX, double[] centerPointsY, boolean hasLeastTotalCost);
}
