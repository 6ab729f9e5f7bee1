/*
 * One floor of an indoor network: the network dataset's name, the floor's name, ID and index, and
 * the layer that shows it. A navigation writes these into its floor relation table.
 */
package com.torrerio.navi;

public class FloorNetworkSetting {
    private final String mNetworkName;
    private final String mFloorName;
    private final String mFloorID;
    private final String mFloorIndex;
    private final String mLayerName;

    public FloorNetworkSetting(String networkName, String floorName, String floorID, String floorIndex,
            String layerName) {
        mNetworkName = networkName;
        mFloorName = floorName;
        mFloorID = floorID;
        mFloorIndex = floorIndex;
        mLayerName = layerName;
    }

    public String getNetworkName() {
        return mNetworkName;
    }

    public String getFloorName() {
        return mFloorName;
    }

    public String getFloorID() {
        return mFloorID;
    }

    public String getfloorIndex() {
        return mFloorIndex;
    }

    public String getstrLayerName() {
        return mLayerName;
    }
}
