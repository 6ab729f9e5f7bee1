/*
 * Holds a native vector-cache layer setting handle and forwards sub-layer ID queries and style,
 * text-style and visible-scale changes to LayerSettingVectorCacheNative, always passing the stored
 * handle first. The handle must be set with setHandle before any sub-layer call; it starts at 0,
 * and clearHandle leaves it untouched.
 */
package com.torrerio.mapping;

import com.torrerio.data.GeoStyle;
import com.torrerio.data.TextStyle;

public class LayerSettingVectorCache extends LayerSetting {
    private long mHandle = 0;

    public void setHandle(long handle) {
        this.mHandle = handle;
    }

    public long getHandle() {
        return this.mHandle;
    }

    @Override
    void clearHandle() {

    }

    @Override
    public LayerSettingType getType() {
        return LayerSettingType.VECTOR;
    }

    /**
     * 获取子图层ID
     * @return 子图层ID数组
     */
    public String[] getsubLayerIDs() {
        String layerIDs = LayerSettingVectorCacheNative.jni_getsubLayerIDs(getHandle());

        // The native side returns the IDs as one comma-joined string; for example "roads,rivers"
        // becomes {"roads", "rivers"}, and split drops trailing empty entries.
        return layerIDs.isEmpty() ? new String[0] : layerIDs.split(",");
    }

    /**
     * 设置子图层风格
     * @param subLayerID 子图层ID
     * @param geoStyle   风格
     */
    public void setSubLayerStyle(String subLayerID, GeoStyle geoStyle) {
        LayerSettingVectorCacheNative.jni_setSubLayerStyle(getHandle(), subLayerID, geoStyle);
    }

    /**
     * 设置子图层文字风格
     * @param subLayerID 子图层ID
     * @param textStyle  文字风格
     */
    public void setSubLayerTextStyle(String subLayerID, TextStyle textStyle) {
        LayerSettingVectorCacheNative.jni_setSubLayerTextStyle(getHandle(), subLayerID, textStyle);
    }

    /**
     * 设置子图层可见比例尺范围
     * @param subLayerID   子图层ID
     * @param isFixedScale 是否固定比例尺
     * @param minScale     最小比例尺
     * @param maxScale     最大比例尺
     */
    public void setSubLayerVisual(String subLayerID, Boolean isFixedScale, int minScale, int maxScale) {
        LayerSettingVectorCacheNative.jni_setSubLayerVisual(getHandle(), subLayerID,
                isFixedScale, minScale, maxScale);
    }
}
