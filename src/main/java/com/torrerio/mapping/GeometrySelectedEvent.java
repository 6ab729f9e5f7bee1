/*
 * Reports that the selection state of one geometry changed, carrying its ID and the layer it
 * belongs to; both values are fixed when the event is built.
 */
package com.torrerio.mapping;

import java.util.EventObject;

/**
 * 几何对象选中状态改变事件类。
 *
 */
public class GeometrySelectedEvent extends EventObject {

    private Layer mLayer;
    private int mGeometryID;

    GeometrySelectedEvent(Object sender_, Layer layer_, int geometry_) {
        super(sender_);
        mLayer = layer_;
        mGeometryID = geometry_;
    }

    /**
     * 获取发生选择状态改变的数据所属的层
     * 
     * @return 发生选择状态改变的数据所属的层
     */
    public Layer getLayer() {
        return this.mLayer;
    }

    /**
     * 获取发生选择状态改变的数据ID
     * 
     * @return 发生选择状态改变的数据ID
     */
    public int getGeometryID() {
        return this.mGeometryID;
    }

}
