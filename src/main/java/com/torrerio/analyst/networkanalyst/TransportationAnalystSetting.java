/*
 * The network a TransportationAnalyst works on: the network and turn datasets, their ID, name and
 * rule fields, the rule values for one-way, two-way and prohibited edges, the weights, the
 * barriers, the node tolerance and an edge filter. Any change marks the setting dirty (to be pushed
 * to the engine again) and the network model, and for turn settings the turn model, as needing a
 * reload; the analyst clears the flags once it has done so. A new setting needs both.
 */
package com.torrerio.analyst.networkanalyst;

import com.torrerio.data.DatasetVector;

/**
 * Holds every network setting as a plain Java field and tracks three flags that all start true.
 * Setters of network fields call changed(), which raises dirty and modelDirty; setters of turn
 * fields call turnChanged(), which raises dirty and turnModelDirty. The barrier setters raise only
 * dirty, and setUseBasicLoad raises nothing. The analyst reads the flags through the
 * package-private accessors and lowers them after it has pushed the setting or reloaded a model.
 */
public class TransportationAnalystSetting {
    private DatasetVector networkDataset;
    private DatasetVector turnDataset;
    /**
     * These four ID field names have defaults; the turn, name and rule fields start empty, and the
     * rule and turn weight arrays start null.
     */
    private String nodeIDField = "SmNodeID";
    private String edgeIDField = "SmID";
    private String fNodeIDField = "SmFNode";
    private String tNodeIDField = "SmTNode";
    private String turnNodeIDField = "";
    private String turnFEdgeIDField = "";
    private String turnTEdgeIDField = "";
    private String nodeNameField = "";
    private String edgeNameField = "";
    private String ruleField = "";
    private String[] turnWeightFields;
    private String[] ftSingleWayRuleValues;
    private String[] tfSingleWayRuleValues;
    private String[] prohibitedWayRuleValues;
    private String[] twoWayRuleValues;
    /**
     * Starts with one entry, added by the constructor.
     */
    private WeightFieldInfos weightFieldInfos = new WeightFieldInfos();
    private int[] barrierNodes;
    private int[] barrierEdges;
    /**
     * Zero until set.
     */
    private double tolerance;
    private String edgeFilter = "";
    /**
     * Set only from inside the package, and never copied by copyFrom.
     */
    private boolean useBasicLoad;
    /**
     * dirty means the whole setting must be pushed again, modelDirty means the network model must
     * be reloaded, and turnModelDirty means the turn model must be reloaded.
     */
    private boolean dirty = true;
    private boolean modelDirty = true;
    private boolean turnModelDirty = true;

    /**
     * Starts with one weight, Length, read from SmLength in both directions.
     */
    public TransportationAnalystSetting() {
        WeightFieldInfo info = new WeightFieldInfo();
        info.setName("Length");
        info.setFTWeightField("SmLength");
        info.setTFWeightField("SmLength");
        // With this default, indexOf("length") finds the entry at position 0, since names are
        // compared ignoring case.
        weightFieldInfos.add(info);
    }

    private void changed() {
        dirty = true;
        modelDirty = true;
    }

    private void turnChanged() {
        dirty = true;
        turnModelDirty = true;
    }

    public DatasetVector getNetworkDataset() {
        return networkDataset;
    }

    public void setNetworkDataset(DatasetVector value) {
        networkDataset = value;
        changed();
    }

    public DatasetVector getTurnDataset() {
        return turnDataset;
    }

    /**
     * A new turn dataset raises turnModelDirty but leaves modelDirty alone, so only the turn model
     * is reloaded.
     */
    public void setTurnDataset(DatasetVector value) {
        turnDataset = value;
        turnChanged();
    }

    public String getNodeIDField() {
        return nodeIDField;
    }

    public void setNodeIDField(String value) {
        nodeIDField = value;
        changed();
    }

    public String getEdgeIDField() {
        return edgeIDField;
    }

    public void setEdgeIDField(String value) {
        edgeIDField = value;
        changed();
    }

    public String getFNodeIDField() {
        return fNodeIDField;
    }

    public void setFNodeIDField(String value) {
        fNodeIDField = value;
        changed();
    }

    public String getTNodeIDField() {
        return tNodeIDField;
    }

    public void setTNodeIDField(String value) {
        tNodeIDField = value;
        changed();
    }

    public String getTurnNodeIDField() {
        return turnNodeIDField;
    }

    public void setTurnNodeIDField(String value) {
        turnNodeIDField = value;
        turnChanged();
    }

    public String getTurnFEdgeIDField() {
        return turnFEdgeIDField;
    }

    public void setTurnFEdgeIDField(String value) {
        turnFEdgeIDField = value;
        turnChanged();
    }

    public String getTurnTEdgeIDField() {
        return turnTEdgeIDField;
    }

    public void setTurnTEdgeIDField(String value) {
        turnTEdgeIDField = value;
        turnChanged();
    }

    public String[] getTurnWeightFields() {
        return turnWeightFields;
    }

    /**
     * The array is stored as given rather than cloned, unlike the barrier arrays.
     */
    public void setTurnWeightFields(String[] value) {
        turnWeightFields = value;
        turnChanged();
    }

    public String getNodeNameField() {
        return nodeNameField;
    }

    public void setNodeNameField(String value) {
        nodeNameField = value;
        changed();
    }

    public String getEdgeNameField() {
        return edgeNameField;
    }

    public void setEdgeNameField(String value) {
        edgeNameField = value;
        changed();
    }

    public String getRuleField() {
        return ruleField;
    }

    public void setRuleField(String value) {
        ruleField = value;
        changed();
    }

    public String[] getFTSingleWayRuleValues() {
        return ftSingleWayRuleValues;
    }

    public void setFTSingleWayRuleValues(String[] value) {
        ftSingleWayRuleValues = value;
        changed();
    }

    public String[] getTFSingleWayRuleValues() {
        return tfSingleWayRuleValues;
    }

    public void setTFSingleWayRuleValues(String[] value) {
        tfSingleWayRuleValues = value;
        changed();
    }

    public String[] getProhibitedWayRuleValues() {
        return prohibitedWayRuleValues;
    }

    public void setProhibitedWayRuleValues(String[] value) {
        prohibitedWayRuleValues = value;
        changed();
    }

    public String[] getTwoWayRuleValues() {
        return twoWayRuleValues;
    }

    public void setTwoWayRuleValues(String[] value) {
        twoWayRuleValues = value;
        changed();
    }

    public WeightFieldInfos getWeightFieldInfos() {
        return weightFieldInfos;
    }

    /**
     * Stores the given object itself, and null is stored as is. Later calls to add on it change no
     * flag here.
     */
    public void setWeightFieldInfos(WeightFieldInfos value) {
        weightFieldInfos = value;
        changed();
    }

    public int[] getBarrierNodes() {
        return barrierNodes;
    }

    /**
     * The array is cloned, so later edits to the caller's array have no effect here. Barriers
     * change only what is pushed, not the model: after setBarrierNodes(new int[] {5}), dirty is
     * true while modelDirty keeps its value.
     */
    public void setBarrierNodes(int[] value) {
        barrierNodes = value == null ? null : value.clone();
        dirty = true;
    }

    public int[] getBarrierEdges() {
        return barrierEdges;
    }

    public void setBarrierEdges(int[] value) {
        barrierEdges = value == null ? null : value.clone();
        dirty = true;
    }

    public double getTolerance() {
        return tolerance;
    }

    /**
     * For example, setTolerance(0.5) raises dirty and modelDirty but leaves turnModelDirty
     * unchanged.
     */
    public void setTolerance(double value) {
        tolerance = value;
        changed();
    }

    public String getEdgeFilter() {
        return edgeFilter;
    }

    public void setEdgeFilter(String value) {
        edgeFilter = value;
        changed();
    }

    boolean getUseBasicLoad() {
        return useBasicLoad;
    }

    /**
     * Raises no flag, so a new value reaches the engine only when something else marks the setting
     * dirty.
     */
    void setUseBasicLoad(boolean value) {
        useBasicLoad = value;
    }

    /** Copies every setting of source (nothing for null or itself). */
    void copyFrom(TransportationAnalystSetting source) {
        // Copying onto itself would change no value but would still raise every flag, and
        // returning early avoids that.
        if (source == null || source == this) {
            return;
        }
        // Every copy goes through a setter, so afterwards all three flags are true even if no
        // value differed. Arrays other than the barriers, and the WeightFieldInfos object, end up
        // shared with source; the barrier arrays are cloned again.
        setNetworkDataset(source.getNetworkDataset());
        setTurnDataset(source.getTurnDataset());
        setNodeIDField(source.getNodeIDField());
        setEdgeIDField(source.getEdgeIDField());
        setFNodeIDField(source.getFNodeIDField());
        setTNodeIDField(source.getTNodeIDField());
        setTurnNodeIDField(source.getTurnNodeIDField());
        setTurnFEdgeIDField(source.getTurnFEdgeIDField());
        setTurnTEdgeIDField(source.getTurnTEdgeIDField());
        setTurnWeightFields(source.getTurnWeightFields());
        setNodeNameField(source.getNodeNameField());
        setEdgeNameField(source.getEdgeNameField());
        setRuleField(source.getRuleField());
        setFTSingleWayRuleValues(source.getFTSingleWayRuleValues());
        setTFSingleWayRuleValues(source.getTFSingleWayRuleValues());
        setProhibitedWayRuleValues(source.getProhibitedWayRuleValues());
        setTwoWayRuleValues(source.getTwoWayRuleValues());
        setWeightFieldInfos(source.getWeightFieldInfos());
        setBarrierNodes(source.getBarrierNodes());
        setBarrierEdges(source.getBarrierEdges());
        setTolerance(source.getTolerance());
        setEdgeFilter(source.getEdgeFilter());
    }

    /**
     * Read by the analyst to decide whether to push the setting again before it is used.
     */
    boolean isDirty() {
        return dirty;
    }

    void setDirty(boolean value) {
        dirty = value;
    }

    boolean isModelDirty() {
        return modelDirty;
    }

    /**
     * The analyst lowers this after reloading the network model; a later changed() raises it
     * again.
     */
    void setModelDirty(boolean value) {
        modelDirty = value;
    }

    boolean isTurnModelDirty() {
        return turnModelDirty;
    }

    /**
     * Lowered after the turn model reloads and raised again by any turnChanged() call.
     */
    void setTurnModelDirty(boolean value) {
        turnModelDirty = value;
    }
}
