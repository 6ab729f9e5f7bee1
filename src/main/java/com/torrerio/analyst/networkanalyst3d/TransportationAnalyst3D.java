/*
 * Wraps a native transportation analyst for 3D networks. jni_New creates it and also fills a
 * three-element array of native handles that later calls pass back. The order of calls is:
 * configure the TransportationAnalystSetting3D, then call load, then call findPath. load first
 * pushes any changed settings to the native side through applyAnalystSetting, then loads the
 * network model, the turn model and the analysis object as the setting's reload flags require.
 * check also applies pending settings and then decodes the native topology report. After dispose
 * the handle is 0, and every public method throws IllegalStateException.
 */
package com.torrerio.analyst.networkanalyst3d;

import com.torrerio.data.InternalResource;
import com.torrerio.data.DatasetType;
import com.torrerio.data.DatasetVector;
import com.torrerio.data.InternalHandle;
import com.torrerio.data.InternalHandleDisposable;
import com.torrerio.data.Toolkit;

import java.util.HashMap;

/**
 * 交通网络分析类。该类通过设置网络分析时所需的环境参数（setAnalystSetting() 方法），对象加载到内存（load() 方法）后，则可以调用
 * findPath() 方法进行最佳路径分析。
 *
 */
public class TransportationAnalyst3D extends InternalHandleDisposable {
	/**
	 * One instance is kept for the analyst's whole life: setAnalystSetting copies values into it,
	 * and clearHandle sets it to null on dispose.
	 */
	private TransportationAnalystSetting3D analystSetting = null;
	/**
	 * Becomes true only after a load in which both the network model step and the turn model step
	 * succeeded; findPath refuses to run while it is false.
	 */
	private boolean modelLoaded = false;
	/**
	 * Three native handles filled by jni_New. findPath passes handles[0] to the native search, and
	 * jni_LoadObject and jni_Delete receive the whole array.
	 */
	private long[] handles;

	public TransportationAnalyst3D() {
		handles = new long[3];

		long handle = TransportationAnalyst3DNative.jni_New(handles);
		setHandle(handle, true);

		analystSetting = new TransportationAnalystSetting3D();
		modelLoaded = false;
	}

	@Override
	public void dispose() {
		if (getHandle() != 0) {
			// The native side releases the analyst together with its handle array; the Java
			// references are then zeroed and dropped, so no later call can reuse them.
			TransportationAnalyst3DNative.jni_Delete(getHandle(), handles);

			setHandle(0);

			handles[0] = 0;
			handles[1] = 0;
			handles[2] = 0;

			handles = null;
			clearHandle();
		}
	}

	/**
	 * 加载网络和转向模型。该方法用于根据当前的环境参数设置进行分析前的预处理，其中包括初始化环境参数、 加载模型等操作，测试分析环境是否正确。该操作步骤是进行交通网络分析的前提条件。
	 */
	public boolean load() {
		if (this.getHandle() == 0) {
			String sf = InternalResource.loadString("load()", "Handle_ObjectHasBeenDisposed", "networkanalyst3d_resources");
			throw new IllegalStateException(sf);
		}

		boolean ret = false;
		boolean bSucceedeModelLoaded = false;
		boolean bTurnModel = false;

		// Pending setting changes must reach the native side before any model is loaded.
		// applyAnalystSetting throws if the dataset, the fields or the weights are not valid.
		if (analystSetting.needsRebuild()) {
			applyAnalystSetting();
		}

		// Both flags are read once here because the steps below clear them, and the final object
		// load depends on whether either model was reloaded.
		boolean needLoadModelFirst = analystSetting.needsReload();
		boolean needLoadTurnModelFirst = analystSetting.needsTurnReload();

		/*
		 * When the network model needs to be loaded
		 */
		if ((needLoadModelFirst)) {
			Toolkit.clearErrors();
			// If the network model fails to load, needsReload stays true so the next load tries
			// again, and the native error message is thrown as an IllegalArgumentException instead
			// of being returned as false.
			bSucceedeModelLoaded = TransportationAnalyst3DNative.jni_LoadModel(getHandle());

			if (!bSucceedeModelLoaded) {
				analystSetting.setNeedsReload(true);

				String message = Toolkit.getLastError();
				throw new IllegalArgumentException(message);
			}

			analystSetting.setNeedsReload(false);
		} else {
			bSucceedeModelLoaded = true;
		}

		/*
		 * When the turn model needs to be loaded
		 */
		if (needLoadTurnModelFirst) {
			DatasetVector turnDataset = analystSetting.getTurnDataset();
			// With no turn dataset, or one whose native handle is 0, the turn model is unloaded
			// and the step counts as a success, so removing the turn dataset takes effect on the
			// next load.
			if (turnDataset != null && 0 != InternalHandle.getHandle(turnDataset)) {
				bTurnModel = TransportationAnalyst3DNative.jni_LoadTurnModel(this.getHandle());
			} else {
				TransportationAnalyst3DNative.jni_UnLoadTurnModel(this.getHandle());
				bTurnModel = true;
			}

			if (bTurnModel) {
				analystSetting.setNeedsTurnReload(false);
			} else {
				analystSetting.setNeedsTurnReload(true);
			}
		} else {
			bTurnModel = true;
		}

		boolean bObjectLoaded = true;
		// The analysis object is rebuilt only when a model was reloaded. When nothing changed,
		// bObjectLoaded stays true and load returns true without any native load.
		if (needLoadModelFirst || needLoadTurnModelFirst) {
			bObjectLoaded = TransportationAnalyst3DNative.jni_LoadObject(this.getHandle(), this.handles);
		}

		// modelLoaded depends only on the two model steps, while the return value below also
		// requires the object step.
		if (bSucceedeModelLoaded && bTurnModel) {
			this.modelLoaded = true;
		} else {
			this.modelLoaded = false;
		}

		// 转向表加载失败也应该返回false
		if (bSucceedeModelLoaded && bTurnModel && bObjectLoaded) {
			ret = true;
		} else {
			ret = false;
		}

		return ret;
	}

	/**
	 * 获取用于网络分析的环境参数。
	 */
	public TransportationAnalystSetting3D getAnalystSetting() {
		if (this.getHandle() == 0) {
			String sf = InternalResource.loadString("getAnalystSetting()", "Handle_ObjectHasBeenDisposed",
					"networkanalyst3d_resources");
			throw new IllegalStateException(sf);
		}

		return analystSetting;
	}

	/**
	 * 设置用于网络分析的环境参数。
	 */
	public void setAnalystSetting(TransportationAnalystSetting3D value) {
		if (this.getHandle() == 0) {
			String sf = InternalResource.loadString("setAnalystSetting(NetworkAnalystSetting value)",
					"Handle_ObjectHasBeenDisposed", "networkanalyst3d_resources");
			throw new IllegalStateException(sf);
		}

		if (value == null) {
			String sf = InternalResource.loadString("setAnalystSetting(NetworkAnalystSetting value)", "Global_ArgumentNull",
					"networkanalyst3d_resources");
			throw new NullPointerException(sf);
		}

		// Values are copied into the existing setting object rather than replacing the reference,
		// so an object obtained earlier from getAnalystSetting stays the one in use. Passing that
		// same object does nothing.
		if (!(this.getAnalystSetting().equals(value))) {
			this.analystSetting.copyFrom(value);
		}
	}

	/**
	 * 进行交通网络分析，计算最佳路径。在进行计算前，需要先调用 load() 加载模型。
	 *
	 * @param parameter    交通网络分析时所需要的各种参数，如障碍、权值等信息。
	 * @return 返回交通网络分析的结果；分析失败时返回 null。
	 */
	public TransportationAnalystResult3D findPath(TransportationAnalystParameter3D parameter) {
		if (this.getHandle() == 0) {
			String sf = InternalResource.loadString("findPath(TransportationAnalystParameter parameter, boolean hasLeastEdgeCount)",
					"Handle_ObjectHasBeenDisposed", "networkanalyst3d_resources");
			throw new IllegalStateException(sf);
		}

		// Any setting change after load raises needsRebuild, so load must be called again before
		// the next search.
		if (this.isLoadModelNeeded()) {
			String sf = InternalResource.loadString("", "TransportationAnalyst_LoadModelNeeded", "networkanalyst3d_resources");
			throw new IllegalStateException(sf);
		}

		if (parameter == null) {
			String sf = InternalResource.loadString("parameter", "Global_ArgumentNull", "networkanalyst3d_resources");
			throw new NullPointerException(sf);
		}

		// At least one of the node ID array or the point collection must be non-empty; if both are
		// null or empty, the call throws.
		if (((parameter.getNodes() == null) || (parameter.getNodes().length == 0))
				&& ((parameter.getPoints() == null) || (parameter.getPoints().getCount() == 0))) {
			String sf = InternalResource.loadString("parameter",
					"TransportationAnalyst_NodeCountOrPointCountShouldGreaterThanZero", "networkanalyst3d_resources");
			throw new IllegalArgumentException(sf);
		}

		String oldweightField = parameter.getWeightName();

		String oldTurnWeightField = parameter.getTurnWeightField();
		// A blank weight name selects the name of the first weight info. A non-blank name must
		// match an existing weight info, or the call throws.
		if (oldweightField == null || oldweightField.trim().length() == 0) {
			parameter.setWeightName(this.analystSetting.getWeightFieldInfos().get(0).getName());
		} else {
			if (this.analystSetting.getWeightFieldInfos().indexOf(oldweightField) < 0) {
				String sf = InternalResource.loadString("parameter.getWeightName()",
						"TransportationAnalyst_SpecifiedWeightNameNotExist", "networkanalyst3d_resources");
				throw new IllegalArgumentException(sf);
			}
		}

		// 如果不需要转向权值
		if (parameter.getTurnWeightField() == null) {
			// When turn weights are not wanted, the native search receives an empty turn weight
			// field instead of null.
			parameter.setTurnWeightField("");
		}

		if (0 == InternalHandle.getHandle(parameter)) {
			String sf = InternalResource.loadString("parameter", "Global_ArgumentNull", "networkanalyst3d_resources");
			throw new NullPointerException(sf);
		}

		TransportationAnalystResult3D ret = null;
		// The third argument is always false here. Right after the native call, the parameter's
		// original weight name and turn weight field are written back, so the caller's parameter
		// ends up unchanged, including a null or blank name.
		long handle = TransportationAnalyst3DNative.jni_FindPath(this.handles[0], InternalHandle.getHandle(parameter), false);

		parameter.setWeightName(oldweightField);
		parameter.setTurnWeightField(oldTurnWeightField);

		// A native handle of 0 means the search found no result, and null is returned; otherwise
		// the result wraps that handle.
		if (0 != handle) {
			ret = new TransportationAnalystResult3D(handle);
		}
		return ret;
	}

	@Override
	protected void clearHandle() {
		if (analystSetting != null) {
			analystSetting = null;
		}
	}

	/**
	 * 从 Java 端设置的网络分析环境参数到 C++ 端 TransportationAnalyst 类的 AnalystSetting 对象中。
	 */
	void applyAnalystSetting() {
		// Skips the native call when nothing changed. needsRebuild is cleared only at the very
		// end, so an exception on the way leaves it set and the next load or check applies the
		// settings again.
		if (!analystSetting.needsRebuild()) {
			return;
		}

		DatasetVector networkDataset = analystSetting.getNetworkDataset();
		DatasetVector turnDataset = null;

		long handleOfNetDataset = 0;
		long handleOfTurnDataset = 0;

		String sf;

		if ((networkDataset == null) || (0 == InternalHandle.getHandle(networkDataset))) {
			sf = InternalResource.loadString("m_analystSetting.getNetworkDataset()",
					"TransportationAnalyst_NetworkDatasetHasNotBeenSet", "networkanalyst3d_resources");
			throw new IllegalStateException(sf);
		}

		if (networkDataset.getType() != DatasetType.NETWORK3D) {
			sf = InternalResource.loadString("m_analystSetting.getNetworkDataset().getType()",
					"TransportationAnalyst_DatasetTypeMustBeNetwork", "networkanalyst3d_resources");
			throw new IllegalStateException(sf);
		}

		handleOfNetDataset = InternalHandle.getHandle(networkDataset);

		// The native side reads this array by position: 0–3 are the node ID, edge ID, from node
		// and to node fields; 4–6 are the turn node, turn from-edge and turn to-edge fields; then
		// come the node name, edge name and rule fields.
		String[] networkFields = {analystSetting.getNodeIDField(), analystSetting.getEdgeIDField(),
				analystSetting.getFNodeIDField(), analystSetting.getTNodeIDField(), analystSetting.getTurnNodeIDField(),
				analystSetting.getTurnFEdgeIDField(), analystSetting.getTurnTEdgeIDField(),
				analystSetting.getNodeNameField(), analystSetting.getEdgeNameField(), analystSetting.getRuleField()};

		turnDataset = analystSetting.getTurnDataset();

		// 转向数据集要处于打开状态
		if (turnDataset != null && !turnDataset.isOpen()) {
			turnDataset.open();
		}

		// 权值
		String[] ft = null;
		String[] tf = null;
		String[] fname = null;

		String[] turnField = analystSetting.getTurnWeightFields();
		String[] ftSingleWayRuleValues = analystSetting.getFTSingleWayRuleValues();
		String[] tfSingleWayRuleValues = analystSetting.getTFSingleWayRuleValues();
		String[] prohibitedWayRuleValues = analystSetting.getProhibitedWayRuleValues();
		String[] twoWayRuleValues = analystSetting.getTwoWayRuleValues();

		// Only the first four field names are checked against the datasets; the name and rule
		// fields go to the native side without a check.
		if (!isNetworkFieldsAllRight(new String[]{networkFields[0], networkFields[1], networkFields[2], networkFields[3]},
				networkDataset)) {

			sf = InternalResource.loadString("fields", "TransportationAnalystSetting_FieldIsNotInNetworkDataset",
					"networkanalyst3d_resources");
			throw new IllegalArgumentException(sf);
		}

		// Turn settings are checked only when a turn dataset is set: it must be tabular, its three
		// ID field names must be non-blank and found in it, and the turn weight fields must also
		// be found in it.
		if (turnDataset != null) {
			handleOfTurnDataset = InternalHandle.getHandle(turnDataset);

			if (turnDataset.getType() != DatasetType.TABULAR) {
				sf = InternalResource.loadString("m_analystSetting.getTurnDataset().getType()",
						"TransportationAnalyst_DatasetTypeMustBeTabular", "networkanalyst3d_resources");
				throw new IllegalStateException(sf);
			}

			if (networkFields[4] == null || networkFields[4].trim().length() == 0) {
				sf = InternalResource.loadString("m_analystSetting.getTurnNodeIDField()", "Global_StringIsNullOrEmpty",
						"networkanalyst3d_resources");
				throw new IllegalStateException(sf);
			}

			if (networkFields[5] == null || networkFields[5].trim().length() == 0) {
				sf = InternalResource.loadString("m_analystSetting.getTurnFEdgeIDField()", "Global_StringIsNullOrEmpty",
						"networkanalyst3d_resources");
				throw new IllegalStateException(sf);
			}

			if (networkFields[6] == null || networkFields[6].trim().length() == 0) {
				sf = InternalResource.loadString("m_analystSetting.getTurnTEdgeIDField()", "Global_StringIsNullOrEmpty",
						"networkanalyst3d_resources");
				throw new IllegalStateException(sf);
			}

			if (!isTurnFieldsAllRight(new String[]{networkFields[4], networkFields[5], networkFields[6]}, turnDataset)) {
				sf = InternalResource.loadString("fields", "TransportationAnalystSetting_FieldIsNotInTurnDataset",
						"networkanalyst3d_resources");
				throw new IllegalArgumentException(sf);
			}

			if (!isTurnFieldsAllRight(turnField, turnDataset)) {
				sf = InternalResource.loadString("turnWeightFields", "TransportationAnalystSetting_FieldIsNotInTurnDataset",
						"networkanalyst3d_resources");
				throw new IllegalArgumentException(sf);
			}
		}

		WeightFieldInfos3D weights = analystSetting.getWeightFieldInfos();

		// A missing or empty weight collection throws here; the arrays below are built only from a
		// non-empty collection.
		if ((weights != null) && (weights.getCount() > 0)) {
			int countOfWeight = weights.getCount();

			fname = new String[countOfWeight];
			ft = new String[countOfWeight];
			tf = new String[countOfWeight];

			// The three arrays are parallel, so entry i of each describes weight info i. For
			// example, a weight named Length that reads SmLength both ways gives fname[i] = Length
			// and ft[i] = tf[i] = SmLength.
			for (int index = 0; index < countOfWeight; index++) {
				fname[index] = weights.get(index).getName();
				ft[index] = weights.get(index).getFTWeightField();
				tf[index] = weights.get(index).getTFWeightField();
			}
		} else {
			sf = InternalResource.loadString("m_analystSetting.getWeightFieldInfos()",
					"TransportationAnalyst_WeightFieldInfoCountShouldGreaterThanZero", "networkanalyst3d_resources");
			throw new IllegalArgumentException(sf);
		}

		int[] barrierNodes = analystSetting.getBarrierNodes();
		int[] barrierEdges = analystSetting.getBarrierEdges();
		double tolerance = analystSetting.getTolerance();
		String filter = analystSetting.getEdgeFilter();

		TransportationAnalyst3DNative.jni_SetAnalystSettingToUGC(this.getHandle(), handleOfNetDataset,
				handleOfTurnDataset, networkFields, fname, ft, tf, turnField, barrierNodes, barrierEdges, ftSingleWayRuleValues,
				tfSingleWayRuleValues, prohibitedWayRuleValues, twoWayRuleValues, tolerance, filter);

		analystSetting.setNeedsRebuild(false);
	}

	/**
	 * 判定是否需要加载或重新加载分析模型
	 */
	private boolean isLoadModelNeeded() {
		if (this.getHandle() == 0) {
			String sf = InternalResource.loadString("isLoadModelNeeded()", "Handle_ObjectHasBeenDisposed",
					"networkanalyst3d_resources");
			throw new IllegalStateException(sf);
		}

		// Either a pending setting change or the lack of a successful load means findPath must
		// wait for load.
		if (analystSetting.needsRebuild() || !modelLoaded) {
			return true;
		}

		return false;
	}

	/**
	 * 判断网络字段信息是否正确
	 *
	 * @param networkFields  字段名
	 * @param networkDataset 网络数据集
	 */
	private static boolean isNetworkFieldsAllRight(String[] networkFields, DatasetVector networkDataset) {
		if (!networkDataset.open()) {
			networkDataset.open();
		}
		// The node ID field is looked up in the child dataset that getChildDataset returns; the
		// remaining fields are looked up in the network dataset itself.
		DatasetVector edgeDataset = networkDataset.getChildDataset();

		// 字段名仍可用即表示该字段不存在
		if (edgeDataset.isAvailableFieldName(networkFields[0])) {
			return false;
		}

		for (int i = 1, j = networkFields.length; i < j; i++) {
			if (networkDataset.isAvailableFieldName(networkFields[i])) {
				return false;
			}
		}

		return true;
	}

	/**
	 * 判断转向信息字段是否正确
	 *
	 * @param turnFields  字段名
	 * @param turnDataset 转向表数据集
	 */
	private static boolean isTurnFieldsAllRight(String[] turnFields, DatasetVector turnDataset) {
		int len = turnFields.length;
		boolean bTurnfieldsOK = true;
		// Scanning from index 0, the first name that is still free in the turn dataset, meaning
		// that field is absent, ends the loop with false.
		for (int index = 0; index < len; ++index) {
			if (turnDataset.isAvailableFieldName(turnFields[index])) {
				bTurnfieldsOK = false;
				break;
			}
		}

		return bTurnfieldsOK;
	}

	/**
	 * 检查拓扑，返回拓扑错误信息；检查失败时返回 null。
	 */
	public TransportationAnalystCheckResult3D check() {
		if (this.getHandle() == 0) {
			String sf = InternalResource.loadString("Check(List<Integer> arcErrorInfos, List<Integer> nodeErrorInfos)",
					"Handle_ObjectHasBeenDisposed", "networkanalyst3d_resources");
			throw new IllegalStateException(sf);
		}

		// 如果设置有更改则先应用设置
		if (this.analystSetting.needsRebuild()) {
			applyAnalystSetting();
		}

		// The native report is a flat int array. Null or fewer than three entries means the check
		// failed, and null is returned; exactly three entries means no errors, and empty maps are
		// returned.
		int[] infoArr = TransportationAnalyst3DNative.jni_Check(this.getHandle());

		if (null == infoArr || (infoArr.length < 3)) {
			return null;
		}

		HashMap<Integer, Integer> nodeErrorInfos = new HashMap<Integer, Integer>();
		HashMap<Integer, Integer> arcErrorInfos = new HashMap<Integer, Integer>();
		HashMap<Integer, Integer> otherErrorInfos = new HashMap<Integer, Integer>();

		if (infoArr.length == 3) {
			return new TransportationAnalystCheckResult3D(arcErrorInfos, nodeErrorInfos);
		}

		// Each count is a number of array entries, not of pairs, because the loops step by two.
		// For example, {4, 2, 0, 10, 1, 11, 2, 5, 3} gives edge errors 10 to 1 and 11 to 2, and
		// node error 5 to 3. A repeated key keeps the value of its last pair.
		int sizeOfEdgeInfo = infoArr[0];
		int sizeOfNodeInfo = infoArr[1];
		int sizeOfOtherInfo = infoArr[2];

		/*
		 * infoArr[0..2] : size of edge infos, node infos, other infos
		 *
		 * from index 3 : edge error infos as (key, value) pairs,
		 * followed by node error infos
		 */

		int start = 3;
		int end = 3 + sizeOfEdgeInfo;
		for (int index = start; index < end; index += 2) {
			int key = infoArr[index];
			int value = infoArr[index + 1];

			arcErrorInfos.put(key, value);
		}

		start = end;
		end += sizeOfNodeInfo;
		for (int index = start; index < end; index += 2) {
			int key = infoArr[index];
			int value = infoArr[index + 1];

			nodeErrorInfos.put(key, value);
		}

		start = end;
		end += sizeOfOtherInfo;
		for (int index = start; index < end; index += 2) {
			int key = infoArr[index];
			int value = infoArr[index + 1];

			otherErrorInfos.put(key, value);
		}

		return new TransportationAnalystCheckResult3D(arcErrorInfos, nodeErrorInfos);

	}

}
