/*
 * Holds the settings for a 3D facility network analysis: the network dataset, which must be
 * NETWORK3D, the node, edge and from/to node ID field names, the weight field infos, the node
 * tolerance, the direction field, and the barrier node and edge IDs. Every setter checks its input
 * and then raises needsRebuild and, except the tolerance setter, needsReload. Package code reads
 * these two flags to decide whether the settings must be applied again and the model reloaded, and
 * clears them through setNeedsRebuild and setNeedsReload. Both flags start true, so a new object
 * always needs a first application and load.
 */
package com.torrerio.analyst.networkanalyst3d;

import com.torrerio.data.InternalResource;
import com.torrerio.data.DatasetType;
import com.torrerio.data.DatasetVector;

/**
 * 描述用于设施网络分析的环境参数的类。提供设施网络分析中所需的网络数据集、权值信息、障碍点及弧段 ID 等信息的设置或获取。
 *
 */
public class FacilityAnalystSetting3D {
	/**
	 * Barrier node and edge IDs; null means no barriers. The setters store a copy of the caller's
	 * array, but the getters return this internal array itself.
	 */
	private int[] barrierNodes;
	private int[] barrierEdges;
	private DatasetVector networkDataset = null;
	/**
	 * These default field names stay until a setter replaces them. The setters reject null or
	 * blank names, so a setter call can never leave these four fields empty.
	 */
	private String nodeIDField = "SmNodeID";
	private String edgeIDField = "SmID";
	private String fNodeIDField = "SmFNode";
	private String tNodeIDField = "SmTNode";
	/**
	 * This collection is never empty after either constructor. The default constructor adds one
	 * entry, and setWeightFieldInfos rejects a collection whose count is 0.
	 */
	private WeightFieldInfos3D weightFieldInfos = null;
	private double tolerance = 0.0;
	/**
	 * Null by default. Unlike the ID field names, it can be set back to null or to a blank string
	 * without an error.
	 */
	private String directionField = null;
	// 指示本对象的各项属性是否已更改、需要重新应用。
	private boolean needsRebuild = true;

	// 是否需要重新加载到本地网络分析模型中
	private boolean needsReload = true;

	/**
	 * Starts with one weight named Length that reads SmLength in both the from-to and the to-from
	 * direction, so the count is 1 and this object is the collection's owner.
	 */
	public FacilityAnalystSetting3D() {
		weightFieldInfos = new WeightFieldInfos3D();

		WeightFieldInfo3D weightFieldInfo = new WeightFieldInfo3D();
		weightFieldInfo.setName("Length");
		weightFieldInfo.setFTWeightField("SmLength");
		weightFieldInfo.setTFWeightField("SmLength");

		this.weightFieldInfos.add(weightFieldInfo);
		this.weightFieldInfos.setOwner(this);
	}

	public FacilityAnalystSetting3D(FacilityAnalystSetting3D clone) {
		if (clone == null) {
			String message = InternalResource.loadString("facilityAnalystSetting", "Global_ArgumentNull",
					"networkanalyst3d_resources");

			throw new NullPointerException(message);
		}

		// A new owned collection is created first. copyFrom then passes the source's collection to
		// setWeightFieldInfos, which copies it, so each object keeps a WeightFieldInfos3D of its own.
		this.weightFieldInfos = new WeightFieldInfos3D();
		this.weightFieldInfos.setOwner(this);

		copyFrom(clone);

		needsRebuild = true;
		needsReload = true;
	}

	/**
	 * 获取用于网络分析的障碍弧段的 ID 数组。
	 */
	public int[] getBarrierEdges() {
		return barrierEdges;
	}

	/**
	 * 设置作为障碍弧段的 ID 数组。
	 */
	public void setBarrierEdges(int[] value) {
		if (value == null) {
			barrierEdges = null;
		} else {
			int length = value.length;

			barrierEdges = new int[length];
			for (int i = 0; i < length; i++) {
				// Zero and negative IDs are rejected, and the message names the failing index; for
				// example, {5, 0} throws for value[1].
				if (value[i] <= 0) {
					String message = InternalResource.loadString("value[" + i + "]", "Global_IDShouldGreaterThanZero",
							"networkanalyst3d_resources");

					throw new IllegalArgumentException(message);
				}

				barrierEdges[i] = value[i];
			}
		}

		needsRebuild = true;
		needsReload = true;
	}

	/**
	 * 获取用于网络分析的障碍节点的 ID 的数组。
	 */
	public int[] getBarrierNodes() {
		return barrierNodes;
	}

	/**
	 * 设置作为障碍结点的 ID 的数组。
	 */
	public void setBarrierNodes(int[] value) {
		// Same rule as setBarrierEdges: every ID must be positive, and a null array clears the
		// barriers.
		if (value == null) {
			barrierNodes = null;
		} else {
			int length = value.length;

			barrierNodes = new int[length];
			for (int i = 0; i < length; i++) {
				if (value[i] <= 0) {
					String message = InternalResource.loadString("value[" + i + "]", "Global_IDShouldGreaterThanZero",
							"networkanalyst3d_resources");
					throw new IllegalArgumentException(message);
				}

				barrierNodes[i] = value[i];
			}
		}

		needsRebuild = true;
		needsReload = true;
	}

	public DatasetVector getNetworkDataset() {
		return networkDataset;
	}

	/**
	 * 设置用于网络分析的网络数据集。数据集类型必须为 NETWORK3D。
	 */
	public void setNetworkDataset(DatasetVector value) {
		// Null passes this check and clears the dataset; only a non-null dataset of another type
		// throws.
		if ((value != null) && (value.getType() != DatasetType.NETWORK3D)) {
			String message = InternalResource.loadString("datasetVector", "FacilityAnalyst_DatasetTypeMustBeNetwork",
					"networkanalyst3d_resources");

			throw new IllegalArgumentException(message);
		}

		networkDataset = value;

		needsRebuild = true;
		needsReload = true;
	}

	public String getDirectionField() {
		return directionField;
	}

	/**
	 * 设置边方向字段的名称，默认值为 Null。
	 */
	public void setDirectionField(String value) {
		directionField = value;

		needsRebuild = true;
		needsReload = true;
	}

	/**
	 * 获取弧段 ID 字段。
	 */
	public String getEdgeIDField() {
		return edgeIDField;
	}

	/**
	 * 设置弧段 ID 字段。
	 */
	public void setEdgeIDField(String value) {
		// The value is trimmed before its length is checked, so a name made only of spaces is
		// rejected like an empty one.
		if ((value == null) || (value.trim().length() == 0)) {
			String message = InternalResource.loadString("edgeIDfield", "Global_StringIsNullOrEmpty",
					"networkanalyst3d_resources");
			throw new IllegalArgumentException(message);
		}

		edgeIDField = value;

		needsRebuild = true;
		needsReload = true;
	}

	/**
	 * 获取弧段起始结点 ID 字段。
	 */
	public String getFNodeIDField() {
		return fNodeIDField;
	}

	/**
	 * 设置弧段起始结点 ID 字段。
	 */
	public void setFNodeIDField(String value) {
		if ((value == null) || (value.trim().length() == 0)) {
			String message = InternalResource.loadString("fNodeIDField", "Global_StringIsNullOrEmpty",
					"networkanalyst3d_resources");
			throw new IllegalArgumentException(message);
		}

		fNodeIDField = value;

		needsRebuild = true;
		needsReload = true;
	}

	/**
	 * 获取结点 ID 字段。
	 */
	public String getNodeIDField() {
		return nodeIDField;
	}

	/**
	 * 设置结点 ID 字段。
	 */
	public void setNodeIDField(String value) {
		if ((value == null) || (value.trim().length() == 0)) {
			String message = InternalResource.loadString("nodeIDField", "Global_StringIsNullOrEmpty",
					"networkanalyst3d_resources");
			throw new IllegalArgumentException(message);
		}

		nodeIDField = value;

		needsRebuild = true;
		needsReload = true;
	}

	/**
	 * 获取弧段终止结点 ID 字段。
	 */
	public String getTNodeIDField() {
		return tNodeIDField;
	}

	/**
	 * 设置弧段的终止结点字段。
	 */
	public void setTNodeIDField(String value) {
		if ((value == null) || (value.trim().length() == 0)) {
			String message = InternalResource.loadString("tNodeIDField", "Global_StringIsNullOrEmpty",
					"networkanalyst3d_resources");
			throw new IllegalArgumentException(message);
		}

		tNodeIDField = value;

		needsRebuild = true;
		needsReload = true;
	}

	/**
	 * 获取设置节点容差。
	 */
	public double getTolerance() {
		return tolerance;
	}

	/**
	 * 设置节点容差。
	 */
	public void setTolerance(double value) {
		// Zero is accepted; only negative values throw. Only needsRebuild is raised here, so a
		// tolerance change leaves needsReload as it was.
		if (value < 0) {
			String message = InternalResource.loadString("tolerance", "FacilityAnalystSetting_ToleranceShouldGreaterThanZero",
					"networkanalyst3d_resources");

			throw new IllegalArgumentException(message);
		}

		tolerance = value;

		needsRebuild = true;
	}

	/**
	 * 获取分析权值信息。
	 */
	public WeightFieldInfos3D getWeightFieldInfos() {
		return weightFieldInfos;
	}

	/**
	 * 设置分析权值信息。
	 */
	public void setWeightFieldInfos(WeightFieldInfos3D value) {
		if (value == null) {
			String message = InternalResource.loadString("weightFieldInfos", "Global_ArgumentNull", "networkanalyst3d_resources");

			throw new NullPointerException(message);
		}

		// A collection with a count of 0 is rejected. An accepted collection is copied, entries
		// included, into a new one owned by this object, so neither side sees the other's edits.
		if (value.getCount() <= 0) {
			String message = InternalResource.loadString("weightFieldInfos",
					"FacilityAnalystSetting_WeightFieldInfoCountShouldGreaterThanZero",
					"networkanalyst3d_resources");

			throw new IllegalArgumentException(message);
		}

		weightFieldInfos = new WeightFieldInfos3D();
		for (int i = 0; i < value.getCount(); i++) {
			WeightFieldInfo3D weightFieldInfo = new WeightFieldInfo3D();
			weightFieldInfo.setName(value.get(i).getName());
			weightFieldInfo.setFTWeightField(value.get(i).getFTWeightField());
			weightFieldInfo.setTFWeightField(value.get(i).getTFWeightField());
			weightFieldInfos.add(weightFieldInfo);
		}
		weightFieldInfos.setOwner(this);

		needsRebuild = true;
		needsReload = true;
	}

	/**
	 * 从另一个 FacilityAnalystSetting3D 对象复制各项设置到本对象。
	 */
	void copyFrom(FacilityAnalystSetting3D source) {
		// Returns without change for null or for this same object. Otherwise each value goes
		// through its public setter, so the source must pass every setter's check; for example,
		// its weight collection must have at least one entry.
		if ((source == null) || (this.equals(source))) {
			return;
		}

		this.setNetworkDataset(source.getNetworkDataset());
		this.setNodeIDField(source.getNodeIDField());
		this.setEdgeIDField(source.getEdgeIDField());
		this.setFNodeIDField(source.getFNodeIDField());
		this.setTNodeIDField(source.getTNodeIDField());
		this.setWeightFieldInfos(source.getWeightFieldInfos());
		this.setTolerance(source.getTolerance());
		this.setBarrierNodes(source.getBarrierNodes());
		this.setBarrierEdges(source.getBarrierEdges());
		this.setDirectionField(source.getDirectionField());

		needsRebuild = true;
		needsReload = true;
	}

	/**
	 * 获取本对象的各项属性是否已更改、需要重新应用。
	 */
	boolean needsRebuild() {
		return needsRebuild;
	}

	void setNeedsRebuild(boolean value) {
		needsRebuild = value;
	}

	boolean needsReload() {
		return needsReload;
	}

	void setNeedsReload(boolean value) {
		needsReload = value;
	}
}
