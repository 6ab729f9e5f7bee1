/*
 * Wraps a native transportation network analyst. A Java TransportationAnalystSetting is validated
 * and pushed to the native object, and load() builds the network and turn models from it. The
 * routing and allocation analyses then pass a parameter handle to one of three native sub-handles
 * and wrap the returned handle in a result object. All methods share the setting, the modelLoaded
 * flag and the nativeHandles array, and every analysis throws until the setting is clean and
 * load() or loadModel() has succeeded. Each analysis temporarily fills a blank weight name and a
 * null turn weight field on the parameter, then restores the caller's values after the native
 * call.
 */
package com.torrerio.analyst.networkanalyst;

import com.torrerio.data.InternalResource;
import com.torrerio.data.InternalHandleDisposable;
import com.torrerio.data.InternalHandle;
import com.torrerio.data.CursorType;
import com.torrerio.data.DatasetType;
import com.torrerio.data.DatasetVector;
import com.torrerio.data.FieldInfos;
import com.torrerio.data.Point2D;
import com.torrerio.data.Point2Ds;
import com.torrerio.data.QueryParameter;
import com.torrerio.data.Recordset;
import com.torrerio.data.Toolkit;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Owns one native analyst object through NativeHandleObject. Every public method first checks that
 * the handle is non-zero, so after dispose() they all throw IllegalStateException.
 */
public class TransportationAnalyst extends InternalHandleDisposable {
	/**
	 * Java-side configuration. load() and check() push it to native only when isDirty() is true,
	 * and clearHandle() sets it to null during dispose().
	 */
	private TransportationAnalystSetting analystSetting = null;
	/**
	 * True only after the latest load() or loadModel() succeeded for both the network and the turn
	 * model. Together with a clean setting, this flag is what isLoadModelNeeded2 checks before any
	 * analysis.
	 */
	private boolean modelLoaded = false;
	/**
	 * Three native sub-handles filled by jni_New. Index 0 serves path, TSP, closest facility,
	 * service area and weight matrix, index 1 serves the multi-center TSP methods, and index 2
	 * serves findLocation.
	 */
	private long[] nativeHandles = null;

	public TransportationAnalyst() {
		// Must be allocated before jni_New because the native call writes the three sub-handles
		// into it.
		nativeHandles = new long[3];
		long handle = TransportationAnalystNative.jni_New(nativeHandles);
		this.setHandle(handle, true);

		analystSetting = new TransportationAnalystSetting();
		// Starts unloaded, so every analysis throws LoadModelNeeded until load() or loadModel()
		// succeeds.
		modelLoaded = false;

	}

	@Override
	public void dispose() {
		// A second dispose() does nothing because the handle is already zero.
		if (this.getHandle() != 0) {
			// Releases the native analyst together with its sub-handles. The array is then zeroed
			// and dropped so that no stale sub-handle can reach a later native call.
			TransportationAnalystNative.jni_Delete(this.getHandle(),
					nativeHandles);
			this.setHandle(0);

			nativeHandles[0] = 0;
			nativeHandles[1] = 0;
			nativeHandles[2] = 0;
			nativeHandles = null;

			// Drops the setting reference. getAnalystSetting() could not return it anyway, because
			// it throws on a zero handle.
			this.clearHandle();
		}
	}

	/**
	 * Order matters. The setting is pushed first, which runs pushSettingToNative's dataset and
	 * field validation and clears the dirty flag. Next the weight fields are checked against the
	 * network dataset. Finally the network model, then the turn model, are rebuilt, each only if
	 * its own dirty flag is set.
	 */
	public boolean load() {
		if (this.getHandle() == 0) {
			String message = InternalResource.loadString("load()",
					"Handle_ObjectHasBeenDisposed", "networkanalyst_resources");
			throw new IllegalStateException(message);
		}

		boolean isTurnModelLoaded = false;
		boolean isModelLoaded = false;

		if (this.analystSetting.isDirty()) {
			pushSettingToNative();
		}

		// 检查网络图的权字段信息是否跟网络数据集相吻合
		if (!checkWeightFields()) {
			String message = InternalResource.loadString("load()",
					"WeightFieldInvalid", "networkanalyst_resources");
			throw new IllegalStateException(message);
		}

		// 模型需要重新加载时读取模型
		if (analystSetting.isModelDirty()) {
			// A failed build leaves modelDirty true, so the next load() tries again. A clean flag
			// means the model built earlier is reused.
			isModelLoaded = TransportationAnalystNative.jni_LoadModel(this
					.getHandle());
			if (isModelLoaded) {
				analystSetting.setModelDirty(false);
			} else {
				analystSetting.setModelDirty(true);
			}
		} else {
			// Nothing changed since the last successful build, so the model counts as loaded.
			isModelLoaded = true;
		}

		// 设置中的转向模型改变了,所以重新读取
		if (analystSetting.isTurnModelDirty()) {
			// A turn dataset whose handle is zero is treated the same as no turn dataset.
			DatasetVector turnNodeDataset = analystSetting.getTurnDataset();
			// 转向数据集不为null
			if (turnNodeDataset != null
					&& InternalHandle.getHandle(turnNodeDataset) != 0) {
				isTurnModelLoaded = TransportationAnalystNative
						.jni_LoadTurnModel(this.getHandle());
			} else { // 转向数据集为null，清空转向数据集
				TransportationAnalystNative
						.jni_UnLoadTurnModel(this.getHandle());

				// Unloading always counts as success, so a network without turns can still be
				// loaded.
				isTurnModelLoaded = true;
			}

			if (isTurnModelLoaded) {
				analystSetting.setTurnModelDirty(false);
			} else {
				analystSetting.setTurnModelDirty(true);
			}
		} else {
			isTurnModelLoaded = true;
		}

		// Both parts must succeed. If either fails, modelLoaded becomes false and every analysis
		// throws LoadModelNeeded until a later load() succeeds.
		if (isModelLoaded && isTurnModelLoaded) {
			modelLoaded = true;
		} else {
			modelLoaded = false;
		}

		return (isModelLoaded && isTurnModelLoaded);
	}

	/**
	 * Returns the field itself, not a copy, so callers edit the same object that
	 * pushSettingToNative reads. If that leaves it dirty, analyses require a new load().
	 */
	public TransportationAnalystSetting getAnalystSetting() {
		if (this.getHandle() == 0) {
			String message = InternalResource.loadString(
					"getAnalystSetting()", "Handle_ObjectHasBeenDisposed",
					"networkanalyst_resources");
			throw new IllegalStateException(message);
		}

		return this.analystSetting;
	}

	public void setAnalystSetting(TransportationAnalystSetting value) {
		if (this.getHandle() == 0) {
			String message = InternalResource.loadString(
					"setAnalystSetting(NetworkAnalystSetting value)",
					"Handle_ObjectHasBeenDisposed", "networkanalyst_resources");
			throw new IllegalStateException(message);
		}
		if (value == null) {
			String message = InternalResource.loadString(
					"setAnalystSetting(NetworkAnalystSetting value)",
					"Global_ArgumentNull", "networkanalyst_resources");
			throw new NullPointerException(message);
		}

		// The argument's values are copied into the existing setting instead of replacing the
		// reference, so the object returned earlier by getAnalystSetting() stays the one in use.
		// An equal setting is skipped and nothing is copied.
		if (!this.getAnalystSetting().equals(value)) {
			this.analystSetting.copyFrom(value);
		}
	}

	// 参数检查已做。
	public double updateEdgeWeight(int edgeID, int fNodeID, int tNodeID,
			String weightName, double backupWeight) {
		// Changes the weight of one edge in the loaded model for the named weight. Preconditions:
		// the model is loaded with a clean setting, the edge and both node IDs are positive, and
		// the weight name is non-blank. Any violation throws before the native call.
		if (this.getHandle() == 0) {
			String message = InternalResource
					.loadString(
							"updateEdgeWeight(int edgeID,int fromNodeID,int toNodeID,String weightField,Double weight)",
							"Handle_ObjectHasBeenDisposed",
							"networkanalyst_resources");
			throw new IllegalStateException(message);
		}
		if (this.isLoadModelNeeded2()) {
			String message = InternalResource.loadString("",
					"TransportationAnalyst_LoadModelNeeded",
					"networkanalyst_resources");
			throw new IllegalStateException(message);
		}
		if (edgeID <= 0) {
			String message = InternalResource.loadString("edgeID",
					"Global_IDShouldGreaterThanZero", "networkanalyst_resources");
			throw new IllegalArgumentException(message);
		}
		if (fNodeID <= 0) {
			String message = InternalResource.loadString("fromNodeID",
					"Global_IDShouldGreaterThanZero", "networkanalyst_resources");
			throw new IllegalArgumentException(message);
		}
		if (tNodeID <= 0) {
			String message = InternalResource.loadString("toNodeID",
					"Global_IDShouldGreaterThanZero", "networkanalyst_resources");
			throw new IllegalArgumentException(message);
		}
		if (weightName == null || weightName.trim().length() == 0) {
			String message = InternalResource.loadString("weightField",
					"Global_StringIsNullOrEmpty", "networkanalyst_resources");
			throw new IllegalArgumentException(message);
		}

		double dRet = Defaults.WEIGHT;
		dRet = TransportationAnalystNative.jni_UpdateEdgeWeight(
				this.getHandle(), edgeID, fNodeID, tNodeID, weightName,
				backupWeight);
		// The native result is returned as is, except that exactly -1000 is replaced by
		// Defaults.WEIGHT. The earlier assignment of Defaults.WEIGHT is always overwritten by the
		// native call.
		if (dRet != -1000) {
			return dRet;
		}
		return Defaults.WEIGHT;
	}

	public double updateTurnNodeWeight(int turnNodeID, int fEdgeID,
			int tEdgeID, String weightName, double backupWeight) {
		// Same contract as updateEdgeWeight, applied to a turn entry identified by its turn node
		// and its from and to edges, using a turn weight field name.
		if (this.getHandle() == 0) {
			String message = InternalResource
					.loadString(
							"updateTurnNodeWeight(int nodeID,int fromEdgeID,int toEdgeID,String turnWeightField,double weight)",
							"Handle_ObjectHasBeenDisposed",
							"networkanalyst_resources");
			throw new IllegalStateException(message);
		}
		if (this.isLoadModelNeeded2()) {
			String message = InternalResource.loadString("",
					"TransportationAnalyst_LoadModelNeeded",
					"networkanalyst_resources");
			throw new IllegalStateException(message);
		}
		if (turnNodeID <= 0) {
			String message = InternalResource.loadString("nodeID",
					"Global_IDShouldGreaterThanZero", "networkanalyst_resources");
			throw new IllegalArgumentException(message);
		}
		if (fEdgeID <= 0) {
			String message = InternalResource.loadString("fromEdgeID",
					"Global_IDShouldGreaterThanZero", "networkanalyst_resources");
			throw new IllegalArgumentException(message);
		}
		if (tEdgeID <= 0) {
			String message = InternalResource.loadString("toEdgeID",
					"Global_IDShouldGreaterThanZero", "networkanalyst_resources");
			throw new IllegalArgumentException(message);
		}
		if (weightName == null || weightName.trim().length() == 0) {
			String message = InternalResource.loadString("turnWeightField",
					"Global_StringIsNullOrEmpty", "networkanalyst_resources");
			throw new IllegalArgumentException(message);
		}

		double dRet = Defaults.WEIGHT;
		dRet = TransportationAnalystNative.jni_UpdateTurnWeightField(
				this.getHandle(), turnNodeID, fEdgeID, tEdgeID, weightName,
				backupWeight);
		// As in updateEdgeWeight, only the value -1000 is mapped to Defaults.WEIGHT.
		if (dRet != -1000) {
			return dRet;
		}
		return Defaults.WEIGHT;
	}

	public TransportationAnalystResult findPath(
			TransportationAnalystParameter regParams, boolean hasLeastEdgeCount) {
		// Checks run in this order: disposal, loaded model, null parameter, then at least one
		// stop. Nodes and points are alternative ways to give the stops, and either one being
		// non-empty is enough.
		if (this.getHandle() == 0) {
			String message = InternalResource
					.loadString(
							"findPath(TransportationAnalystParameter parameter, boolean hasLeastEdgeCount)",
							"Handle_ObjectHasBeenDisposed",
							"networkanalyst_resources");
			throw new IllegalStateException(message);
		}
		if (this.isLoadModelNeeded2()) {
			String message = InternalResource.loadString("",
					"TransportationAnalyst_LoadModelNeeded",
					"networkanalyst_resources");
			throw new IllegalStateException(message);
		}
		if (regParams == null) {
			String message = InternalResource.loadString("parameter",
					"Global_ArgumentNull", "networkanalyst_resources");
			throw new NullPointerException(message);
		}
		if ((regParams.getNodes() == null || regParams.getNodes().length == 0)
				&& (regParams.getPoints() == null || regParams.getPoints()
						.getCount() == 0)) {
			String message = InternalResource.loadString("parameter",
					"TransportationAnalyst_NodeCountOrPointCountShouldGreaterThanZero", "networkanalyst_resources");
			throw new IllegalArgumentException(message);
		}
		// A given weight name must match one of the setting's WeightFieldInfos names. A null or
		// blank name is replaced on the parameter by the first entry's name; pushSettingToNative
		// guarantees at least one entry exists.
		String weightName = regParams.getWeightName();
		if (weightName != null && weightName.trim().length() != 0) {
			if (this.analystSetting.getWeightFieldInfos().indexOf(weightName) < 0) {
				String message = InternalResource
						.loadString(
								"parameter.getWeightName()",
								"TransportationAnalyst_SpecifiedWeightNameNotExist",
								"networkanalyst_resources");
				throw new IllegalArgumentException(message);
			}
		} else {
			regParams.setWeightName(this.analystSetting.getWeightFieldInfos()
					 .get(0).getName());
		}
		
		// 分析期间将为 null 的转向权重字段临时设为空串，分析后恢复
		String turnWeightField = regParams.getTurnWeightField();
		if( regParams.getTurnWeightField() == null){
			regParams.setTurnWeightField("");
		}
		
		if (InternalHandle.getHandle(regParams) == 0) {
			String message = InternalResource.loadString("parameter",
					"Global_ArgumentNull", "networkanalyst_resources");
			throw new NullPointerException(message);
		}
		// Every node ID must be zero or greater. A negative one stops the call before any native
		// work.
		for (int i = 0; i < regParams.getNodes().length; i++) {
			if (regParams.getNodes()[i] < 0) {
				String message = InternalResource.loadString("Nodes",
						"Global_IDShouldGreaterThanZero",
						"networkanalyst_resources");
				throw new NullPointerException(message);
			}
		}
		// Errors are cleared right before the native call, so getLastError() below reports only a
		// failure from this path search.
		Toolkit.clearErrors();

		// Uses sub-handle 0 and forwards hasLeastEdgeCount unchanged.
		long hRet = TransportationAnalystNative.jni_FindPath(
				nativeHandles[0], InternalHandle.getHandle(regParams),
				hasLeastEdgeCount);
		
		// Restores the caller's original weight name and turn weight field, even if they were null
		// or blank, so the defaults filled in above do not stay on the parameter.
		regParams.setWeightName(weightName);
		
		regParams.setTurnWeightField(turnWeightField);

		// Unlike most analyses here, a failed path search throws IllegalArgumentException carrying
		// the native error text instead of returning null.
		if (hRet == 0) {
			String lastError = Toolkit.getLastError();
			throw new IllegalArgumentException(lastError);
		} else {
			TransportationAnalystResult analystResult = new TransportationAnalystResult(
					hRet);
			return analystResult;
		}

	}

	public TransportationAnalystResult findTSPPath(
			TransportationAnalystParameter parameter, boolean isEndNodeAssigned) {
		// Same validation and temporary parameter defaults as findPath, but without the node ID
		// sign check and without clearing errors. isEndNodeAssigned is forwarded to native
		// unchanged.
		if (this.getHandle() == 0) {
			String message = InternalResource
					.loadString(
							"findTSPPath(TransportationAnalystParameter,parameter, boolean isEndNodeAssigned)",
							"Handle_ObjectHasBeenDisposed",
							"networkanalyst_resources");
			throw new IllegalStateException(message);
		}
		if (this.isLoadModelNeeded2()) {
			String message = InternalResource.loadString("",
					"TransportationAnalyst_LoadModelNeeded",
					"networkanalyst_resources");
			throw new IllegalStateException(message);
		}
		if (parameter == null) {
			String message = InternalResource.loadString("parameter",
					"Global_ArgumentNull", "networkanalyst_resources");
			throw new NullPointerException(message);
		}
		if ((parameter.getNodes() == null || parameter.getNodes().length == 0)
				&& (parameter.getPoints() == null || parameter.getPoints()
						.getCount() == 0)) {
			String message = InternalResource.loadString("parameter",
					"TransportationAnalyst_NodeCountOrPointCountShouldGreaterThanZero", "networkanalyst_resources");
			throw new IllegalArgumentException(message);
		}
		String weightName = parameter.getWeightName();
		if (weightName != null && weightName.trim().length() != 0) {
			if (this.analystSetting.getWeightFieldInfos().indexOf(weightName) < 0) {
				String message = InternalResource
						.loadString(
								"parameter.getWeightName()",
								"TransportationAnalyst_SpecifiedWeightNameNotExist",
								"networkanalyst_resources");
				throw new IllegalArgumentException(message);
			}
		} else {
			parameter.setWeightName(this.analystSetting.getWeightFieldInfos()
					 .get(0).getName());
		}
		
		String turnWeightField = parameter.getTurnWeightField();
		if( parameter.getTurnWeightField() == null){
			parameter.setTurnWeightField("");
		}
		
		if (InternalHandle.getHandle(parameter) == 0) {
			String message = InternalResource.loadString("parameter",
					"Global_ArgumentNull", "networkanalyst_resources");
			throw new NullPointerException(message);
		}

		long hRet = TransportationAnalystNative.jni_FindTSPPath(nativeHandles[0],
				InternalHandle.getHandle(parameter), isEndNodeAssigned);
		
		parameter.setWeightName(weightName);
		
		parameter.setTurnWeightField(turnWeightField);

		// A zero native handle yields null rather than an exception.
		if (hRet == 0) {
			return null;
		} else

		{
			TransportationAnalystResult analystResult = new TransportationAnalystResult(
					hRet);
			return analystResult;
		}
	}

	public TransportationAnalystResult findClosestFacility(
			TransportationAnalystParameter parameter, int eventID,
			int facilityCount, boolean isFromEvent, double maxWeight) {
		// Here the event is given by node ID. Parameter checks match findPath; after them,
		// maxWeight must be zero or more, facilityCount at least one and eventID positive. For
		// example, facilityCount 0 or maxWeight -1 throws IllegalArgumentException before the
		// native call.
		if (this.getHandle() == 0) {
			String message = InternalResource
					.loadString(
							"findClosestFacility(TransportationAnalystParameter parameter, int eventID, int facilityCount, boolean isFromEvent,double maxImpedance)",
							"Handle_ObjectHasBeenDisposed",
							"networkanalyst_resources");
			throw new IllegalStateException(message);
		}
		if (this.isLoadModelNeeded2()) {
			String message = InternalResource.loadString("",
					"TransportationAnalyst_LoadModelNeeded",
					"networkanalyst_resources");
			throw new IllegalStateException(message);
		}
		if (parameter == null) {
			String message = InternalResource.loadString("parameter",
					"Global_ArgumentNull", "networkanalyst_resources");
			throw new NullPointerException(message);
		}
		if ((parameter.getNodes() == null || parameter.getNodes().length == 0)
				&& (parameter.getPoints() == null || parameter.getPoints()
						.getCount() == 0)) {
			String message = InternalResource.loadString("parameter",
					"TransportationAnalyst_NodeCountOrPointCountShouldGreaterThanZero", "networkanalyst_resources");
			throw new IllegalArgumentException(message);
		}
		String weightName = parameter.getWeightName();
		if (weightName != null && weightName.trim().length() != 0) {
			if (this.analystSetting.getWeightFieldInfos().indexOf(weightName) < 0) {
				String message = InternalResource
						.loadString(
								"parameter.getWeightName()",
								"TransportationAnalyst_SpecifiedWeightNameNotExist",
								"networkanalyst_resources");
				throw new IllegalArgumentException(message);
			}
		} else {
			parameter.setWeightName(this.analystSetting.getWeightFieldInfos()
					 .get(0).getName());
		}
		
		String turnWeightField = parameter.getTurnWeightField();
		if( parameter.getTurnWeightField() == null){
			parameter.setTurnWeightField("");
		}
		if (InternalHandle.getHandle(parameter) == 0) {
			String message = InternalResource.loadString("parameter",
					"Global_ArgumentNull", "networkanalyst_resources");
			throw new NullPointerException(message);
		}
		if (maxWeight < 0) {
			String message = InternalResource
					.loadString(
							"maxWeight",
							"TransportationAnalyst_MaxWeightMustEqualsOrGreaterThanZero",
							"networkanalyst_resources");
			throw new IllegalArgumentException(message);
		}
		if (facilityCount <= 0) {
			String message = InternalResource
					.loadString(
							"facilityCount",
							"TransportationAnalyst_FacilityCountShouldGreaterThanZero",
							"networkanalyst_resources");
			throw new IllegalArgumentException(message);
		}
		if (eventID <= 0) {
			String message = InternalResource.loadString("eventID",
					"Global_IDShouldGreaterThanZero", "networkanalyst_resources");
			throw new IllegalArgumentException(message);
		}
		// Uses sub-handle 0 and passes isFromEvent and maxWeight through unchanged.
		long hRet = TransportationAnalystNative.jni_FindClosestFacility(
				nativeHandles[0], InternalHandle.getHandle(parameter),
				eventID, facilityCount, isFromEvent, maxWeight);
		
		parameter.setWeightName(weightName);

		parameter.setTurnWeightField(turnWeightField);
		
		// A zero handle means no result and is returned as null.
		if(hRet==0){
			return null;
		}else
		{
			TransportationAnalystResult analystResult = new TransportationAnalystResult(
					hRet);
			return analystResult;
		}

	}

	public TransportationAnalystResult findClosestFacility(
			TransportationAnalystParameter parameter, Point2D eventPoint,
			int facilityCount, boolean isFromEvent, double maxWeight) {
		// Same as the event-ID overload, except that the event is a coordinate. eventPoint must be
		// non-null, and its X and Y go as separate doubles to a different native entry point.
		if (this.getHandle() == 0) {
			String message = InternalResource
					.loadString(
							"findClosestFacility(TransportationAnalystParameter parameter, Point2D eventPoint, int facilityCount,boolean isFromEvent,double maxImpedance)",
							"Handle_ObjectHasBeenDisposed",
							"networkanalyst_resources");
			throw new IllegalStateException(message);
		}
		if (this.isLoadModelNeeded2()) {
			String message = InternalResource.loadString("",
					"TransportationAnalyst_LoadModelNeeded",
					"networkanalyst_resources");
			throw new IllegalStateException(message);
		}
		if (parameter == null) {
			String message = InternalResource.loadString("parameter",
					"Global_ArgumentNull", "networkanalyst_resources");
			throw new NullPointerException(message);
		}
		if ((parameter.getNodes() == null || parameter.getNodes().length == 0)
				&& (parameter.getPoints() == null || parameter.getPoints()
						.getCount() == 0)) {
			String message = InternalResource.loadString("parameter",
					"TransportationAnalyst_NodeCountOrPointCountShouldGreaterThanZero", "networkanalyst_resources");
			throw new IllegalArgumentException(message);
		}
		String weightName = parameter.getWeightName();
		if (weightName != null && weightName.trim().length() != 0) {
			if (this.analystSetting.getWeightFieldInfos().indexOf(weightName) < 0) {
				String message = InternalResource
						.loadString(
								"parameter.getWeightName()",
								"TransportationAnalyst_SpecifiedWeightNameNotExist",
								"networkanalyst_resources");
				throw new IllegalArgumentException(message);
			}
		} else {
			parameter.setWeightName(this.analystSetting.getWeightFieldInfos()
					 .get(0).getName());
		}
		
		String turnWeightField = parameter.getTurnWeightField();
		if( parameter.getTurnWeightField() == null){
			parameter.setTurnWeightField("");
		}
		
		if (InternalHandle.getHandle(parameter) == 0) {
			String message = InternalResource.loadString("parameter",
					"Global_ArgumentNull", "networkanalyst_resources");
			throw new NullPointerException(message);
		}
		if (eventPoint == null) {
			String message = InternalResource.loadString("eventPoint",
					"Global_ArgumentNull", "networkanalyst_resources");
			throw new NullPointerException(message);
		}
		if (maxWeight < 0) {
			String message = InternalResource
					.loadString(
							"maxWeight",
							"TransportationAnalyst_MaxWeightMustEqualsOrGreaterThanZero",
							"networkanalyst_resources");
			throw new IllegalArgumentException(message);
		}
		if (facilityCount <= 0) {
			String message = InternalResource
					.loadString(
							"facilityCount",
							"TransportationAnalyst_FacilityCountShouldGreaterThanZero",
							"networkanalyst_resources");
			throw new IllegalArgumentException(message);
		}
		long hRet = TransportationAnalystNative.jni_FindClosestFacility2(
				nativeHandles[0], InternalHandle.getHandle(parameter),
				eventPoint.getX(), eventPoint.getY(), facilityCount,
				isFromEvent, maxWeight);
		
		parameter.setWeightName(weightName);

		parameter.setTurnWeightField(turnWeightField);
		
		if (hRet == 0) {
			return null;
		} else {
			TransportationAnalystResult analystResult = new TransportationAnalystResult(
					hRet);
			return analystResult;
		}

	}

	public TransportationAnalystResult findMTSPPath(
			TransportationAnalystParameter parameter, int[] centerNodeID,
			boolean hasLeastTotalCost) {
		// Multi-center variant that works on node IDs only. Unlike the single-center analyses, an
		// empty node array is rejected even when points are set. The parameter handle is checked
		// before the nodes.
		if (this.getHandle() == 0) {
			String message = InternalResource
					.loadString(
							"FindMTSPPath(TransportationAnalystParameter parameter, int[] centerNodes, boolean hasLeastTotalCost)",
							"Handle_ObjectHasBeenDisposed",
							"networkanalyst_resources");
			throw new IllegalStateException(message);
		}
		if (this.isLoadModelNeeded2()) {
			String message = InternalResource.loadString("",
					"TransportationAnalyst_LoadModelNeeded",
					"networkanalyst_resources");
			throw new IllegalStateException(message);
		}
		if (parameter == null) {
			String message = InternalResource.loadString("parameter",
					"Global_ArgumentNull", "networkanalyst_resources");
			throw new NullPointerException(message);
		}
		if (InternalHandle.getHandle(parameter) == 0) {
			String message = InternalResource.loadString("parameter",
					"Global_ArgumentNull", "networkanalyst_resources");
			throw new NullPointerException(message);
		}
		if (parameter.getNodes() == null || parameter.getNodes().length == 0) {
			String message = InternalResource.loadString("parameter",
					"TransportationAnalyst_NodeCountOrPointCountShouldGreaterThanZero", "networkanalyst_resources");
			throw new IllegalArgumentException(message);
		}
		String weightName = parameter.getWeightName();
		if (weightName != null && weightName.trim().length() != 0) {
			if (this.analystSetting.getWeightFieldInfos().indexOf(weightName) < 0) {
				String message = InternalResource
						.loadString(
								"parameter.getWeightName()",
								"TransportationAnalyst_SpecifiedWeightNameNotExist",
								"networkanalyst_resources");
				throw new IllegalArgumentException(message);
			}
		} else {
			parameter.setWeightName(this.analystSetting.getWeightFieldInfos()
					 .get(0).getName());
		}
		
		String turnWeightField = parameter.getTurnWeightField();
		if( parameter.getTurnWeightField() == null){
			parameter.setTurnWeightField("");
		}
		
		// Uses sub-handle 1, the one reserved for multi-center TSP, and passes centerNodeID to
		// native as given.
		long hRet = TransportationAnalystNative.jni_findMTSPPath(nativeHandles[1],
				InternalHandle.getHandle(parameter), centerNodeID,
				hasLeastTotalCost);
		
		parameter.setWeightName(weightName);

		parameter.setTurnWeightField(turnWeightField);
		
		// A zero native handle is reported by throwing NullPointerException, after the caller's
		// weight name and turn field have already been restored.
		if (hRet == 0) {
			throw new NullPointerException();
		} else {
			TransportationAnalystResult analystResult = new TransportationAnalystResult(
					hRet);
			return analystResult;
		}

	}

	public TransportationAnalystResult findMTSPPath(
			TransportationAnalystParameter parameter, Point2Ds centerPoints,
			boolean hasLeastTotalCost) {
		// Point-based counterpart: the parameter must carry points, and the centers are given as
		// coordinates rather than node IDs.
		if (this.getHandle() == 0) {
			String message = InternalResource
					.loadString(
							"FindMTSPPath(TransportationAnalystParameter parameter, int[] centerNodes, boolean hasLeastTotalCost)",
							"Handle_ObjectHasBeenDisposed",
							"networkanalyst_resources");
			throw new IllegalStateException(message);
		}
		if (this.isLoadModelNeeded2()) {
			String message = InternalResource.loadString("",
					"TransportationAnalyst_LoadModelNeeded",
					"networkanalyst_resources");
			throw new IllegalStateException(message);
		}
		if (parameter == null) {
			String message = InternalResource.loadString("parameter",
					"Global_ArgumentNull", "networkanalyst_resources");
			throw new NullPointerException(message);
		}
		if (InternalHandle.getHandle(parameter) == 0) {
			String message = InternalResource.loadString("parameter",
					"Global_ArgumentNull", "networkanalyst_resources");
			throw new NullPointerException(message);
		}
		String turnWeightField = parameter.getTurnWeightField();
		if( parameter.getTurnWeightField() == null){
			parameter.setTurnWeightField("");
		}
		if (parameter.getPoints() == null || parameter.getPoints().getCount() == 0) {
			String message = InternalResource.loadString("parameter",
					"TransportationAnalyst_NodeCountOrPointCountShouldGreaterThanZero", "networkanalyst_resources");
			throw new IllegalArgumentException(message);
		}
		String weightName = parameter.getWeightName();
		if (weightName != null && weightName.trim().length() != 0) {
			if (this.analystSetting.getWeightFieldInfos().indexOf(weightName) < 0) {
				String message = InternalResource
						.loadString(
								"parameter.getWeightName()",
								"TransportationAnalyst_SpecifiedWeightNameNotExist",
								"networkanalyst_resources");
				throw new IllegalArgumentException(message);
			}
		} else {
			parameter.setWeightName(this.analystSetting.getWeightFieldInfos()
					 .get(0).getName());
		}
		long hRet = 0;
		// With no center points the native call is skipped and hRet stays 0, which ends in the
		// NullPointerException below.
		if (centerPoints == null || centerPoints.getCount() == 0) {
			hRet = 0;
		} else {
			// Coordinates are split into parallel X and Y arrays. For centers (1,2) and (3,4),
			// native receives dblX {1,3} and dblY {2,4}.
			int count = centerPoints.getCount();
			double[] dblX = new double[count];
			double[] dblY = new double[count];
			for (int i = 0; i < count; i++) {
				dblX[i] = centerPoints.getItem(i).getX();
				dblY[i] = centerPoints.getItem(i).getY();
			}
			hRet = TransportationAnalystNative.jni_findMTSPPath1(nativeHandles[1],
					InternalHandle.getHandle(parameter), dblX, dblY,
					hasLeastTotalCost);
		}
		parameter.setWeightName(weightName);
		
		parameter.setTurnWeightField(turnWeightField);

		if (hRet == 0) {
			throw new NullPointerException();
		} else {
			TransportationAnalystResult analystResult = new TransportationAnalystResult(
					hRet);
			return analystResult;
		}

	}

	public ServiceAreaResult findServiceArea(
			TransportationAnalystParameter parameter, double[] weights,
			boolean fromCenter, boolean isCenterMutuallyExclusive) {
		// Computes service areas around the centers given as nodes or points. weights holds one
		// strictly positive value per center, matched by position.
		if (this.getHandle() == 0) {
			String message = InternalResource
					.loadString(
							"findServiceArea(TransportationAnalystParameter parameter,double[] weights,boolean isFromCenter,boolean isCenterMutuallyExclusive)",
							"Handle_ObjectHasBeenDisposed",
							"networkanalyst_resources");
			throw new IllegalStateException(message);
		}
		if (this.isLoadModelNeeded2()) {
			String message = InternalResource.loadString("",
					"TransportationAnalyst_LoadModelNeeded",
					"networkanalyst_resources");
			throw new IllegalStateException(message);
		}
		if (parameter == null) {
			String message = InternalResource.loadString("parameter",
					"Global_ArgumentNull", "networkanalyst_resources");
			throw new NullPointerException(message);
		}
		if ((parameter.getNodes() == null || parameter.getNodes().length == 0)
				&& (parameter.getPoints() == null || parameter.getPoints()
						.getCount() == 0)) {
			String message = InternalResource.loadString("parameter",
					"TransportationAnalyst_NodeCountOrPointCountShouldGreaterThanZero", "networkanalyst_resources");
			throw new IllegalArgumentException(message);
		}
		if (weights == null || weights.length == 0) {
			String message = InternalResource
					.loadString(
							"weights",
							"Global_ArrayLengthShouldGreaterThanZero",
							"networkanalyst_resources");
			throw new IllegalArgumentException(message);
		}
		// Every weight must be greater than zero, and the message includes the index that failed.
		int weightCount = weights.length;
		for (int i = 0; i < weightCount; i++) {
			if (weights[i] <= 0) {
				String message = InternalResource.loadString(
						"weights{" + i + "]",
						"TransportationAnalyst_WeightShouldGreaterThanZero",
						"networkanalyst_resources");
				throw new IllegalArgumentException(message);
			}
		}
		// Nodes take precedence over points when counting centers, so with three nodes weights
		// must have exactly three entries even if points are also set. For example, nodes {1,5,9}
		// with weights {10,20} is rejected.
		if (parameter.getNodes() != null && parameter.getNodes().length > 0) {
			if (parameter.getNodes().length != weightCount) {
				String message = InternalResource.loadString("",
						"TransportationAnalyst_FindServiceAreaWeightCountShouldEqualsCenterPointCount",
						"networkanalyst_resources");
				throw new IllegalArgumentException(message);
			}
		} else if (parameter.getPoints() != null
				&& parameter.getPoints().getCount() > 0) {
			if (parameter.getPoints().getCount() != weightCount) {
				String message = InternalResource.loadString("",
						"TransportationAnalyst_FindServiceAreaWeightCountShouldEqualsCenterPointCount",
						"networkanalyst_resources");
				throw new IllegalArgumentException(message);
			}
		}
		String weightName = parameter.getWeightName();
		if (weightName != null && weightName.trim().length() != 0) {
			if (this.analystSetting.getWeightFieldInfos().indexOf(weightName) < 0) {
				String message = InternalResource
						.loadString(
								"parameter.getWeightName()",
								"TransportationAnalyst_SpecifiedWeightNameNotExist",
								"networkanalyst_resources");
				throw new IllegalArgumentException(message);
			}
		} else {
			parameter.setWeightName(this.analystSetting.getWeightFieldInfos()
					 .get(0).getName());
		}
		
		String turnWeightField = parameter.getTurnWeightField();
		if( parameter.getTurnWeightField() == null){
			parameter.setTurnWeightField("");
		}
		
		if (InternalHandle.getHandle(parameter) == 0) {
			String message = InternalResource.loadString("parameter",
					"Global_ArgumentNull", "networkanalyst_resources");
			throw new NullPointerException(message);
		}
		
		// Uses sub-handle 0 and forwards fromCenter and isCenterMutuallyExclusive unchanged. A
		// zero handle returns null.
		long hRet = TransportationAnalystNative.jni_FindServiceArea(
				nativeHandles[0], InternalHandle.getHandle(parameter),
				weights, fromCenter, isCenterMutuallyExclusive);
		
		parameter.setWeightName(weightName);
		
		parameter.setTurnWeightField(turnWeightField);
		
		if (hRet == 0) {
			return null;
		} else {
			return new ServiceAreaResult(hRet);
		}
	}



	public LocationAnalystResult findLocation(
			LocationAnalystParameter parameter) {
		// Location-allocation analysis on sub-handle 2. Unlike the other analyses, a null or
		// disposed parameter raises IllegalArgumentException, and the supply center checks below
		// raise NullPointerException.
		if (this.getHandle() == 0) {
			String message = InternalResource.loadString(
					"FindLocation(LocationAnalystParameter parameter)",
					"Handle_ObjectHasBeenDisposed", "networkanalyst_resources");
			throw new IllegalStateException(message);
		}
		if (this.isLoadModelNeeded2()) {
			String message = InternalResource.loadString("LoadModel",
					"TransportationAnalyst_LoadModelNeeded",
					"networkanalyst_resources");
			throw new IllegalStateException(message);
		}
		if (parameter == null) {
			String message = InternalResource.loadString("parameter",
					"Global_ArgumentNull", "networkanalyst_resources");
			throw new IllegalArgumentException(message);
		}
		if (InternalHandle.getHandle(parameter) == 0) {
			String message = InternalResource.loadString("parameter",
					"Handle_ObjectHasBeenDisposed", "networkanalyst_resources");
			throw new IllegalArgumentException(message);
		}
		
		String turnWeightField = parameter.getTurnWeightField();
		if( parameter.getTurnWeightField() == null){
			parameter.setTurnWeightField("");
		}
		
		// Requires at least one supply center, a non-negative expected count, and no more expected
		// centers than supplied. With 4 centers, an expected count of 2 passes and an expected
		// count of 5 fails.
		if (parameter.getSupplyCenters().getCount() <= 0) {
			String message = InternalResource.loadString("parameter",
					"TransportationAnalyst_LocationAnalystSupplyCentersCountShouldGreaterThanZero", "networkanalyst_resources");
			throw new NullPointerException(message);
		}
		if (parameter.getExpectedSupplyCenterCount() < 0) {
			String message = InternalResource.loadString("parameter",
					"TransportationAnalyst_LocationAnalystExceptCentersShouldNotBeNegative", "networkanalyst_resources");
			throw new NullPointerException(message);
		}
		if (parameter.getSupplyCenters().getCount() < parameter
				.getExpectedSupplyCenterCount()) {
			String message = InternalResource.loadString("parameter",
					"TransportationAnalyst_LocationAnalystSupplyCentersCountShouldGreaterThanExpectedCount",
					"networkanalyst_resources");
			throw new NullPointerException(message);
		}
		String weightName = parameter.getWeightName();
		if (weightName != null && weightName.trim().length() != 0) {
			if (this.analystSetting.getWeightFieldInfos().indexOf(weightName) < 0) {
				String message = InternalResource
						.loadString(
								"parameter.getWeightName()",
								"TransportationAnalyst_SpecifiedWeightNameNotExist",
								"networkanalyst_resources");
				throw new IllegalArgumentException(message);
			}
		} else {
			parameter.setWeightName(this.analystSetting.getWeightFieldInfos()
					 .get(0).getName());
		}
		// Each supply center is flattened into four parallel arrays with the same index, so entry
		// i of type, centerID, resourceValue and maxWeight all describe the i-th center. type
		// holds the enum's int value.
		SupplyCenters supplyCenter = parameter.getSupplyCenters();
		int count = supplyCenter.getCount();
		int[] type = new int[count];
		int[] centerID = new int[count];
		double[] resourceValue = new double[count];
		double[] maxWeight = new double[count];
		for (int i = 0; i < count; i++) {
			type[i] = supplyCenter.get(i).getType().value();
			centerID[i] = supplyCenter.get(i).getID();
			resourceValue[i] = supplyCenter.get(i).getResourceValue();
			maxWeight[i] = supplyCenter.get(i).getMaxWeight();
		}
		// The weight name is passed as its own argument as well as being set on the parameter
		// handle.
		long hRet = TransportationAnalystNative.jni_findLocation(nativeHandles[2],
				InternalHandle.getHandle(parameter), type, centerID,
				resourceValue, maxWeight, weightName);
		
		parameter.setWeightName(weightName);

		parameter.setTurnWeightField(turnWeightField);

		if (hRet == 0) {
			return null;
		} else {
			LocationAnalystResult analystResult = new LocationAnalystResult(
					hRet);
			return analystResult;
		}
	}

	public double[][] computeWeightMatrix(TransportationAnalystParameter parameter) {
		// Also requires sub-handle 0 to be non-zero, because the matrix is computed through it.
		if (this.getHandle() == 0 || nativeHandles[0] == 0) {
			String message = InternalResource.loadString(
					"computeWeightMatrix(TransportationAnalystParameter parameter)",
					"Handle_ObjectHasBeenDisposed", "networkanalyst_resources");
			throw new IllegalStateException(message);
		}
		if (this.isLoadModelNeeded2()) {
			String message = InternalResource.loadString("",
					"TransportationAnalyst_LoadModelNeeded",
					"networkanalyst_resources");
			throw new IllegalStateException(message);
		}
		if (parameter == null) {
			String message = InternalResource.loadString("parameter",
					"Global_ArgumentNull", "networkanalyst_resources");
			throw new NullPointerException(message);
		}
		if ((parameter.getNodes() == null || parameter.getNodes().length == 0)
				&& (parameter.getPoints() == null || parameter.getPoints()
						.getCount() == 0)) {
			String message = InternalResource.loadString("parameter",
					"TransportationAnalyst_NodeCountOrPointCountShouldGreaterThanZero", "networkanalyst_resources");
			throw new IllegalArgumentException(message);
		}
		String weightName = parameter.getWeightName();
		if (weightName != null && weightName.trim().length() != 0) {
			if (this.analystSetting.getWeightFieldInfos().indexOf(weightName) < 0) {
				String message = InternalResource
						.loadString(
								"parameter.getWeightName()",
								"TransportationAnalyst_SpecifiedWeightNameNotExist",
								"networkanalyst_resources");
				throw new IllegalArgumentException(message);
			}
		} else {
			parameter.setWeightName(this.analystSetting.getWeightFieldInfos()
					 .get(0).getName());
		}
		
		String turnWeightField = parameter.getTurnWeightField();
		if( parameter.getTurnWeightField() == null){
			parameter.setTurnWeightField("");
		}
		
		if (InternalHandle.getHandle(parameter) == 0) {
			String message = InternalResource.loadString("parameter",
					"Global_ArgumentNull", "networkanalyst_resources");
			throw new NullPointerException(message);
		}
		// 由点或结点的个数决定矩阵维数
		int count = 0;
		// Points win whenever they are present; otherwise the node count sets the dimension.
		if (parameter.getPoints() == null
				|| parameter.getPoints().getCount() == 0) {
			count = parameter.getNodes().length;
		} else {
			count = parameter.getPoints().getCount();
		}
		// Native fills a flat row-major buffer of count*count values. With 3 stops it has 9
		// entries, and mapData[1][2] is copied from index 1*3+2 = 5.
		double[] pData = new double[count * count];
		boolean succeed = TransportationAnalystNative.jni_GetWeightMatrixArray(
				nativeHandles[0], InternalHandle.getHandle(parameter),
				pData);
		double[][] mapData = new double[0][0];
		// On failure an empty 0 by 0 array is returned instead of null, and the parameter is still
		// restored first.
		if (succeed) {
			mapData = new double[count][count];
			for (int i = 0; i < count; i++) {
				for (int j = 0; j < count; j++) {
					mapData[i][j] = pData[i * count + j];
				}
			}
		}
		parameter.setWeightName(weightName);
		
		parameter.setTurnWeightField(turnWeightField);
		return mapData;
	}

	@Override
	protected void clearHandle() {
		// Called from dispose() after the native object is released, and only drops the setting
		// reference.
		if (analystSetting != null) {
			analystSetting = null;
		}
	}

	// 确保网络数据集存在，不然设置不进去。
	void pushSettingToNative() {
		// Validates the setting and sends all of it to the native object in one call. Nothing is
		// sent if the setting is not dirty. Any failed check throws before the native call and
		// leaves the dirty flag set, so the next load() or check() validates again.
		if (!this.analystSetting.isDirty()) {
			return;
		}
		long dataSetHandle = 0, turnDataHandle = 0;
		DatasetVector dataSet = this.analystSetting.getNetworkDataset();
		if (dataSet == null || InternalHandle.getHandle(dataSet) == 0) {
			String message = InternalResource
					.loadString(
							"m_analystSetting.getNetworkDataset()",
							"TransportationAnalyst_NetworkDatasetHasNotBeenSet",
							"networkanalyst_resources");
			throw new IllegalStateException(message);
		}
		// Only a NETWORK dataset is accepted.
		if (dataSet.getType() != DatasetType.NETWORK) {
			String message = InternalResource.loadString(
					"m_analystSetting.getNetworkDataset().getType()",
					"TransportationAnalyst_DatasetTypeMustBeNetwork",
					"networkanalyst_resources");
			throw new IllegalStateException(message);
		}
		dataSetHandle = InternalHandle.getHandle(dataSet);

		// 获取设置中所有字符串类参数信息
		String[] field = new String[] {
				this.analystSetting.getNodeIDField(),
				this.analystSetting.getEdgeIDField(),
				this.analystSetting.getFNodeIDField(),
				this.analystSetting.getTNodeIDField(),
				this.analystSetting.getTurnNodeIDField(),
				this.analystSetting.getTurnFEdgeIDField(),
				this.analystSetting.getTurnTEdgeIDField(),
				this.analystSetting.getNodeNameField(),
				this.analystSetting.getEdgeNameField(),
				this.analystSetting.getRuleField() };

		// The field array above is what the native setter receives, in this order: node ID, edge
		// ID, from node, to node, turn node, turn from edge, turn to edge, node name, edge name,
		// rule. Indexes 0 to 3 and 4 to 6 are checked below.
		DatasetVector dataSetTurn = this.analystSetting.getTurnDataset();
		// A closed turn dataset is opened before its handle and fields are read below.
		if (dataSetTurn != null && !dataSetTurn.isOpen()) {
			dataSetTurn.open();
		}
		// 转向权重字段。
		String[] turnWeightFields = this.analystSetting.getTurnWeightFields();

		// 获取规则字段。
		String[] ftSingleWay = this.analystSetting.getFTSingleWayRuleValues();
		String[] tfSingleWay = this.analystSetting.getTFSingleWayRuleValues();
		String[] prohibitedWay = this.analystSetting
				.getProhibitedWayRuleValues();
		String[] twoWay = this.analystSetting.getTwoWayRuleValues();

		// Only the four topology fields are checked against the network dataset; the name and rule
		// fields are not.
		if (!isNetworkFieldsAllRight(new String[] { field[0], field[1],
				field[2], field[3] }, dataSet)) {
			String message = InternalResource.loadString("fields",
					"TransportationAnalystSetting_FieldIsNotInNetworkDataset",
					"networkanalyst_resources");
			throw new IllegalArgumentException(message);
		}

		// 转向数据集仅当其非 null 时进行判断。
		if (dataSetTurn != null) {
			// The handle is read before the type check, but only a TABULAR turn dataset gets past
			// it.
			turnDataHandle = InternalHandle.getHandle(dataSetTurn);
			if (dataSetTurn.getType() != DatasetType.TABULAR) {
				String message = InternalResource
						.loadString(
								"m_analystSetting.getTurnDataset().getType()",
								"TransportationAnalyst_DatasetTypeMustBeTabular",
								"networkanalyst_resources");
				throw new IllegalStateException(message);
			}
			// All three turn ID fields must be non-blank when a turn dataset is set. Without a
			// turn dataset they are not checked and turnDataHandle stays 0.
			if (field[4] == null || field[4].trim().length() == 0) {
				String message = InternalResource.loadString(
						"m_analystSetting.getTurnNodeIDField()",
						"Global_StringIsNullOrEmpty",
						"networkanalyst_resources");
				throw new IllegalStateException(message);
			}
			if (field[5] == null || field[5].trim().length() == 0) {
				String message = InternalResource.loadString(
						"m_analystSetting.getTurnFEdgeIDField()",
						"Global_StringIsNullOrEmpty",
						"networkanalyst_resources");
				throw new IllegalStateException(message);
			}
			if (field[6] == null || field[6].trim().length() == 0) {
				String message = InternalResource.loadString(
						"m_analystSetting.getTurnTEdgeIDField()",
						"Global_StringIsNullOrEmpty",
						"networkanalyst_resources");
				throw new IllegalStateException(message);
			}

			// 检查转向字段是否在数据集中。
			if (!isTurnFieldsAllRight(new String[] { field[4], field[5],
					field[6] }, dataSetTurn)) {
				String message = InternalResource.loadString("fields",
						"TransportationAnalystSetting_FieldIsNotInTurnDataset",
						"networkanalyst_resources");
				throw new IllegalArgumentException(message);
			}
			// Turn weight field names are checked against the turn dataset as well.
			if (!isTurnFieldsAllRight(turnWeightFields, dataSetTurn)) {
				String message = InternalResource
						.loadString(
								"turnWeightFields",
								"TransportationAnalystSetting_FieldIsNotInTurnDataset",
								"networkanalyst_resources");
				throw new IllegalArgumentException(message);
			}
		}

		WeightFieldInfos fieldInfos = this.analystSetting.getWeightFieldInfos();
		// At least one weight info is required, because the analyses fall back to entry 0 when a
		// parameter has no weight name.
		if (fieldInfos == null || fieldInfos.getCount() <= 0) {
			String message = InternalResource
					.loadString(
							"m_analystSetting.getWeightFieldInfos()",
							"TransportationAnalyst_WeightFieldInfoCountShouldGreaterThanZero",
							"networkanalyst_resources");
			throw new IllegalArgumentException(message);
		}
		int weightCount = fieldInfos.getCount();
		String[] weightName = new String[weightCount];
		String[] weightFT = new String[weightCount];
		String[] weightTF = new String[weightCount];
		// Weight infos are split into three parallel arrays, so native gets the name, the FT field
		// and the TF field at the same index.
		for (int i = 0; i < weightCount; i++) {
			weightName[i] = fieldInfos.get(i).getName();
			weightFT[i] = fieldInfos.get(i).getFTWeightField();
			weightTF[i] = fieldInfos.get(i).getTFWeightField();
		}
		// Barriers, tolerance, edge filter and the basic-load flag are passed along as they are,
		// with no checks here.
		int[] barrierNodes = this.analystSetting.getBarrierNodes();
		int[] barrierEdges = this.analystSetting.getBarrierEdges();
		double tolerance = analystSetting.getTolerance();
		String edgeFilter = analystSetting.getEdgeFilter();
		boolean useBasicLoad = analystSetting.getUseBasicLoad();

		// 设置所有的值给与native。

		TransportationAnalystNative.jni_SetAnalystSettingToUGC(this.getHandle(),
				dataSetHandle, turnDataHandle, field, weightName, weightFT,
				weightTF, turnWeightFields, barrierNodes, barrierEdges,
				ftSingleWay, tfSingleWay, prohibitedWay, twoWay, tolerance,edgeFilter,useBasicLoad);


		// Cleared only after the native call, so a thrown check leaves the setting marked dirty.
		this.analystSetting.setDirty(false);
	}

	/**
	 * True when analyses must wait for load(). That happens when the setting changed since it was
	 * last pushed, or when the last model build failed or never ran.
	 */
	private boolean isLoadModelNeeded2() {
		if (this.getHandle() == 0) {
			String message = InternalResource.loadString(
					"isLoadModelNeeded()", "Handle_ObjectHasBeenDisposed",
					"networkanalyst_resources");
			throw new IllegalStateException(message);
		}
		return (this.analystSetting.isDirty() || !modelLoaded);
	}

	// 字段名仍可用，说明该字段不在数据集中
	private static boolean isNetworkFieldsAllRight(String[] fields,
			DatasetVector dataset) {
		if(!dataset.open()){
			dataset.open(); 
		}
		
		// The node ID field, fields[0], is looked up in the child dataset, and the remaining
		// fields in the network dataset itself. Any name that is still available for use there
		// counts as missing, and the method returns false.
		DatasetVector childDataset = dataset.getChildDataset();
		if (childDataset.isAvailableFieldName(fields[0])) {
			return false;
		}
		for (int i = 0; i < fields.length; i++) {
			if ((i != 0)) {
				if ( dataset.isAvailableFieldName(fields[i]) ) {
					return false;
				}
			}
		}
		return true;
	}

	private static boolean isTurnFieldsAllRight(String[] fields,
			DatasetVector dataset) {
		// bHas never changes. The result is false only when the loop finds a name that is still
		// available in the dataset.
		boolean bHas = true;
		for (int i = 0; i < fields.length; i++) {
			if (  dataset.isAvailableFieldName(fields[i]) ) {
				return false;
			}
		}
		return bHas;
	}

	/**
	 * Runs the native topology check and splits its flat int array into three maps keyed by edge
	 * ID. The setting is pushed first so that native checks the current field names.
	 */
	public TransportationAnalystCheckResult check() {
		if (this.getHandle() == 0) {
			String message = InternalResource.loadString("check()",
					"Handle_ObjectHasBeenDisposed", "networkanalyst_resources");
			throw new IllegalStateException(message);
		}
		if (this.analystSetting.isDirty()) {
			pushSettingToNative();
		}
		int[] reflectedLines = TransportationAnalystNative.jni_CheckNew(
				this.getHandle(), analystSetting.getEdgeIDField(),
				analystSetting.getFNodeIDField(),
				analystSetting.getTNodeIDField(),
				analystSetting.getNodeIDField(),
				analystSetting.getTurnFEdgeIDField(),
				analystSetting.getTurnTEdgeIDField(),
				analystSetting.getTurnNodeIDField());
		
		HashMap<Integer,Integer> netWorkIslandsMap = new HashMap<Integer,Integer>();
		HashMap<Integer,Integer> isolatedRoutesMap = new HashMap<Integer,Integer>();
		HashMap<Integer,Integer> isolatedNodesMap  = new HashMap<Integer,Integer>();
	
		// A three-element array means every section is empty, so empty maps are returned without
		// parsing.
		if(reflectedLines.length == 3){
		
			return new TransportationAnalystCheckResult(netWorkIslandsMap, isolatedRoutesMap,isolatedNodesMap );
		}
		// Each section starts with the number of ints it holds, followed by (ID, value) pairs.
		// With reflectedLines {2, 11,3, 2, 20,1, 0}, the islands map gets 11->3, the isolated
		// routes map gets 20->1, and the isolated nodes section is empty.
		int netWorkIslandLinesCount =  reflectedLines[0]; //网络岛数量
		int end = reflectedLines[0];
		for (int i = 1; i < end; i+=2) {
			int edgeID = reflectedLines[i];
			int forkCount = reflectedLines[i+1];
			netWorkIslandsMap.put(edgeID,forkCount);
		}
		//由于岛的数量还有一个，故开始值应当加一
		int isolatedRoutesStart = netWorkIslandLinesCount + 1 + 1;
		int isolatedRoutesCount = reflectedLines[isolatedRoutesStart - 1];
		int isolatedRoutesEnd   = isolatedRoutesStart + isolatedRoutesCount; 
		for (int i = isolatedRoutesStart; i < isolatedRoutesEnd-1; i+=2) {
			int edgeID = reflectedLines[i];
			int count =   reflectedLines[i+1];
			// A repeated ID overwrites the earlier entry, since a HashMap keeps one value per key.
			isolatedRoutesMap.put(edgeID,count);
		}
		
		//由于孤岛的数量还有一个，故开始值应当加一
		int isolatedNodesStart = isolatedRoutesEnd + 1;
		// The isolated nodes count sits directly after the last isolated route pair.
		int isolatedNodesCount = reflectedLines[isolatedNodesStart - 1];
		int isolatedNodesEnd   = isolatedNodesStart + isolatedNodesCount; 
		for (int i = isolatedNodesStart; i < isolatedNodesEnd-1; i+=2) {
			int edgeID = reflectedLines[i];
			int count =   reflectedLines[i+1];
			isolatedNodesMap.put(edgeID,count);
		}
		return new TransportationAnalystCheckResult(netWorkIslandsMap, isolatedRoutesMap,isolatedNodesMap );
	}
	/**
	 * Older form that fills the caller's lists instead of returning maps. A two-element native
	 * result returns true and leaves the lists untouched; a longer result fills them and returns
	 * false.
	 */
	@Deprecated
	public boolean check(ArrayList<Integer> networkIsland,
			ArrayList<Integer> isolateLine) {
		if (this.getHandle() == 0) {
			String message = InternalResource.loadString("check()",
					"Handle_ObjectHasBeenDisposed", "networkanalyst_resources");
			throw new IllegalStateException(message);
		}
		if (this.analystSetting.isDirty()) {
			pushSettingToNative();
		}
		if (networkIsland == null) {
			String message = InternalResource.loadString("networks",
					"Global_ArgumentNull", "networkanalyst_resources");
			throw new IllegalArgumentException(message);
		}
		if (isolateLine == null) {
			String message = InternalResource.loadString("turns",
					"Global_ArgumentNull", "networkanalyst_resources");
			throw new IllegalArgumentException(message);
		}
		int[] pData = TransportationAnalystNative.jni_Check(this.getHandle(),
				analystSetting.getEdgeIDField(),
				analystSetting.getFNodeIDField(),
				analystSetting.getTNodeIDField(),
				analystSetting.getNodeIDField(),
				analystSetting.getTurnFEdgeIDField(),
				analystSetting.getTurnTEdgeIDField(),
				analystSetting.getTurnNodeIDField());
		int count = 0;
		boolean bRet = true;
		if (pData.length > 2) {
			bRet = false;
		} else {
			if (pData.length == 2) {
				return true;
			}
		}

		// pData[0] is the number of island IDs that follow. The entry after them is skipped, and
		// every remaining entry is an isolated line ID. For {2, 5, 9, 1, 7}, the islands get 5 and
		// 9, index 3 is skipped, and the isolated lines get 7.
		count = pData[0];
		for (int i = 1; i <= count; i++) {
			networkIsland.add(pData[i]);
		}

		for (int i = count + 2; i < pData.length; i++) {
			isolateLine.add(pData[i]);
		}
		return bRet;
	}

	boolean checkWeightFields() {

		// Checks that each weight info's FT and TF fields exist on the network dataset. It runs a
		// query whose filter 1<0 matches no records and reads only the field list of the empty
		// recordset.
		QueryParameter query = new QueryParameter();
		query.setCursorType(CursorType.STATIC);
		query.setHasGeometry(false);
		query.setAttributeFilter("1<0");
		DatasetVector data = analystSetting.getNetworkDataset();
		// Returns false only when no network dataset is set; a missing weight field throws
		// instead.
		if (data == null) {
			return false;
		}

		for (int i = 0; i < analystSetting.getWeightFieldInfos().getCount(); i++) {
			String fieldInfoFT = analystSetting.getWeightFieldInfos().get(i)
					.getFTWeightField();
			String fieldInfoTF = analystSetting.getWeightFieldInfos().get(i)
					.getTFWeightField();
			query.setResultFields(new String[] { fieldInfoFT });
			Recordset recordsetFT = data.query(query);
			FieldInfos infos = recordsetFT.getFieldInfos();
			int count = infos.getCount();
			boolean isFTWeightFieldExist = false;
			for (int j = 0; j < count; j++) {
				// Field names are compared without regard to case.
				if (infos.get(j).getName().equalsIgnoreCase(fieldInfoFT)) {
					isFTWeightFieldExist = true;
				}
			}
			if (!isFTWeightFieldExist) {
				recordsetFT.dispose();
				String message = InternalResource.loadString(fieldInfoFT,
						"Global_EnumValueIsError", "networkanalyst_resources");
				throw new IllegalArgumentException(message);
			}
			recordsetFT.dispose();

			query.setResultFields(new String[] { fieldInfoTF });
			Recordset recordsetTF = analystSetting.getNetworkDataset().query(
					query);
			FieldInfos infosTF = recordsetTF.getFieldInfos();
			int countTF = infosTF.getCount();
			boolean isTFWeightFieldExist = false;
			for (int j = 0; j < countTF; j++) {
				if (infosTF.get(j).getName().equalsIgnoreCase(fieldInfoTF)) {
					isTFWeightFieldExist = true;
				}
			}
			if (!isTFWeightFieldExist) {
				recordsetTF.dispose();
				String message = InternalResource.loadString(fieldInfoTF,
						"Global_EnumValueIsError", "networkanalyst_resources");
				throw new IllegalArgumentException(message);
			}
			recordsetTF.dispose();

		}
		return true;
	}

	/**
	 * 加载网络模型文件
	 */
	public boolean loadModel(String path, DatasetVector dataset) {
		// Reads a saved model file into the native object for the given network dataset. The
		// dataset must be non-null, not disposed, and of type NETWORK.
		if (this.getHandle() == 0) {
			String message = InternalResource.loadString("loadModel",
					"Handle_ObjectHasBeenDisposed", "networkanalyst_resources");
			throw new IllegalStateException(message);
		}
		long dataSetHandle = 0;
		if (dataset == null || InternalHandle.getHandle(dataset) == 0) {
			String message = InternalResource
					.loadString(
							"m_analystSetting.getNetworkDataset()",
							"TransportationAnalyst_NetworkDatasetHasNotBeenSet",
							"networkanalyst_resources");
			throw new IllegalStateException(message);
		}
		if (dataset.getType() != DatasetType.NETWORK) {
			String message = InternalResource.loadString(
					"m_analystSetting.getNetworkDataset().getType()",
					"TransportationAnalyst_DatasetTypeMustBeNetwork",
					"networkanalyst_resources");
			throw new IllegalStateException(message);
		}
		dataSetHandle = InternalHandle.getHandle(dataset);
		boolean isModelLoaded = false;
		isModelLoaded = TransportationAnalystNative.jni_LoadModelFromFile(this
				.getHandle(), path, dataSetHandle);
		// On success the Java setting is rebuilt from native and the dataset attached. The dirty
		// flag is cleared last, so the setting counts as in sync whatever the setters did. On
		// failure the setting is marked dirty and modelLoaded set false, so the next analysis
		// needs load().
		if (isModelLoaded) {
			loadSettingFromNative();
			analystSetting.setNetworkDataset(dataset);
			analystSetting.setDirty(false);
			this.modelLoaded = true;
		} else {
			analystSetting.setDirty(true);
			this.modelLoaded = false;
		}

		return isModelLoaded;
	}

	/**
	 * 保存网络模型文件
	 */
	public boolean createModel(String path) {
		// useBasicLoad is switched on while the model is built and saved. load() runs only if the
		// network or turn model is dirty, and a failed load returns false without saving.
		analystSetting.setUseBasicLoad(true);
		boolean modelDirty = analystSetting.isModelDirty();
		boolean turnModelDirty = analystSetting.isTurnModelDirty();
		if (modelDirty || turnModelDirty) {
			boolean bRet = load();
			if (!bRet) {
				return bRet;
			}
			if (this.getHandle() == 0) {
				String message = InternalResource.loadString("createModelFile",
						"Handle_ObjectHasBeenDisposed",
						"networkanalyst_resources");
				throw new IllegalStateException(message);
			}
		}
		boolean isSucceed = TransportationAnalystNative.jni_SaveModelToFile(this
				.getHandle(), path); 
		// Reset whether or not saving succeeded.
		analystSetting.setUseBasicLoad(false);
		// After a successful save, the native analyst that built the model is deleted and a fresh
		// one is created into the same nativeHandles array. The setting is then marked dirty and
		// modelLoaded cleared, so the next analysis needs load().
		if(isSucceed){
			// 保存成功后重建本地对象
			TransportationAnalystNative.jni_Delete(this.getHandle(), nativeHandles);
			this.setHandle(0);
			this.setHandle(
					TransportationAnalystNative.jni_New(nativeHandles), true);
			analystSetting.setDirty(true);
			analystSetting.setModelDirty(true);
			analystSetting.setTurnModelDirty(true);
			this.modelLoaded = false;
		}
		return isSucceed;
	}

	void loadSettingFromNative() {
		// Fetches the native setting into three arrays: 13 strings, 8 counts and the tolerance.
		// For each non-zero count it allocates an array of that size and has native fill it, then
		// writes everything into analystSetting.
		String[] strSetting = new String[13];
		int[] iSetting = new int[8];
		double[] dblSetting = new double[1];
		TransportationAnalystNative.jni_GetAnalystFromUGC(this.getHandle(),
				strSetting, iSetting, dblSetting);
		// String slots are read out of order: 1 edge ID, 2 node ID, 3 from node, 4 to node, 6 turn
		// node, 7 and 8 turn from and to edge, 9 node name, 10 edge name, 11 rule, 12 edge filter.
		// Slots 0 and 5 are not read.
		String edgeIDField = strSetting[1];
		String fNodeIDField = strSetting[3];
		String tNodeIDField = strSetting[4];
		String nodeIDField = strSetting[2];
		String turnFEdgeIDField = strSetting[7];
		String turnTEdgeIDField = strSetting[8];
		String turnNodeIDField = strSetting[6];
		String nodeNameField = strSetting[9];
		String edgeNameField = strSetting[10];
		String ruleField = strSetting[11];
		String edgeFilter =strSetting[12];
		double tolerance = dblSetting[0];
		// Count slots: 0 weight infos, 1 barrier nodes, 2 barrier edges, 3 turn weight fields.
		// Slots 4 to 7 are the four rule value lists, handed to the FT single way, TF single way,
		// prohibited and two way setters in that order.
		int weightCount = iSetting[0];
		int barrierNodeCount = iSetting[1];
		int barrierEdgeCount = iSetting[2];
		int turnWeightFieldCount = iSetting[3];
		int ftSingleWayCount = iSetting[4];
		int tfSingleWayCount = iSetting[5];
		int prohibitedWayCount = iSetting[6];
		int twoWayCount = iSetting[7];
		String[] weightName = null, weightFT = null, weightTF = null;
		if (weightCount != 0) {
			weightName = new String[weightCount];
			weightFT = new String[weightCount];
			weightTF = new String[weightCount];
			TransportationAnalystNative.jni_GetWeightInfo(this.getHandle(),
					weightName, weightFT, weightTF);
		}
		// A zero count leaves the matching array null, and the setting receives that null.
		int[] barrierNodes = null, barrierEdges = null;
		if (barrierNodeCount != 0) {
			barrierNodes = new int[barrierNodeCount];
			TransportationAnalystNative.jni_GetBarrierNodeID(this.getHandle(),
					barrierNodes);
		}
		if (barrierEdgeCount != 0) {
			barrierEdges = new int[barrierEdgeCount];
			TransportationAnalystNative.jni_GetBarrierEdgeID(this.getHandle(),
					barrierEdges);
		}
		String[] turnWeightFields = null;
		if (turnWeightFieldCount != 0) {
			turnWeightFields = new String[turnWeightFieldCount];
			TransportationAnalystNative.jni_GetTurnWeightField(
					this.getHandle(), turnWeightFields);
		}
		String[] ftRuleForward = null, ftRuleBackward = null, ftRuleForbid = null, ftRuleTwoWay = null;
		// The four rule arrays are fetched together. If any count is non-zero, all four are
		// allocated, some possibly with length zero; if all counts are zero, all four stay null.
		if (!(ftSingleWayCount == 0 && tfSingleWayCount == 0 && prohibitedWayCount == 0 && twoWayCount == 0)) {
			ftRuleForward = new String[ftSingleWayCount];
			ftRuleBackward = new String[tfSingleWayCount];
			ftRuleForbid = new String[prohibitedWayCount];
			ftRuleTwoWay = new String[twoWayCount];
			TransportationAnalystNative.jni_GetRuleInfo(this.getHandle(),
					ftRuleForward, ftRuleBackward, ftRuleForbid, ftRuleTwoWay);
		}
		analystSetting.setEdgeIDField(edgeIDField);
		analystSetting.setNodeIDField(nodeIDField);
		analystSetting.setFNodeIDField(fNodeIDField);
		analystSetting.setTNodeIDField(tNodeIDField);
		// Weight infos are rebuilt as new objects from the three parallel arrays and replace the
		// setting's previous list.
		WeightFieldInfos infos = new WeightFieldInfos();
		if ((weightName.length == weightCount)
				&& (weightFT.length == weightCount)
				&& (weightTF.length == weightCount)) {
			for (int i = 0; i < weightCount; i++) {
				WeightFieldInfo info = new WeightFieldInfo();
				info.setName(weightName[i]);
				info.setFTWeightField(weightFT[i]);
				info.setTFWeightField(weightTF[i]);
				infos.add(info);
			}
		}

		analystSetting.setWeightFieldInfos(infos);
		analystSetting.setTolerance(tolerance);
		analystSetting.setBarrierNodes(barrierNodes);
		analystSetting.setBarrierEdges(barrierEdges);
		analystSetting.setTurnNodeIDField(turnNodeIDField);
		analystSetting.setTurnFEdgeIDField(turnFEdgeIDField);
		analystSetting.setTurnTEdgeIDField(turnTEdgeIDField);
		analystSetting.setTurnWeightFields(turnWeightFields);
		analystSetting.setNodeNameField(nodeNameField);
		analystSetting.setEdgeNameField(edgeNameField);
		analystSetting.setRuleField(ruleField);
		analystSetting.setFTSingleWayRuleValues(ftRuleForward);
		analystSetting.setTFSingleWayRuleValues(ftRuleBackward);
		analystSetting.setProhibitedWayRuleValues(ftRuleForbid);
		analystSetting.setTwoWayRuleValues(ftRuleTwoWay);
		analystSetting.setEdgeFilter(edgeFilter);
	}

}
