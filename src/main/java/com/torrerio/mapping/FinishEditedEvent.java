/*
 * Carries the layer, the IDs and the count of the geometries whose editing finished, as an event
 * object with read-only accessors.
 */
package com.torrerio.mapping;

import java.util.EventObject;

/**
 * 结束编辑事件信息类。
 */
public class FinishEditedEvent extends EventObject {
	
    private Layer mLayer;
    private int[] mGeometryIDs;
    private int mCount = 0;
	
	FinishEditedEvent(Object sender_, Layer layer_, int[] geometries_,
			int count_) {
		super(sender_);
		mLayer = layer_;
		// Copies the first count_ IDs into a new array, so geometries_ must hold at least count_
		// entries; getGeometryIDs then returns this array itself, not a copy.
		mGeometryIDs = new int[count_];
		mCount = count_;
		for (int i = 0; i < count_; i++) {
			mGeometryIDs[i] = geometries_[i];
		}
	}
	
	/**
	 * 获取发生编辑的数据所在层
	 * @return 发生编辑的数据所在层
	 */
	public Layer getLayer() {
		return this.mLayer;
	}
	
	/**
	 * 获取发生编辑的几何对象ID
	 * @return 发生编辑的几何对象ID
	 */
	public int[] getGeometryIDs() {
		return this.mGeometryIDs;
	}
	
	/**
	 * 获取发生编辑的几何对象数量
	 * @return 发生编辑的几何对象数量
	 */
	public int getCount() {
		return this.mCount;
	}

}
