/*
 * Base type of AR elements, holding the owning layer, the ID and the element type.
 */
package com.torrerio.data;

import com.torrerio.armapping.ARElementLayer;

public class ARElement {
	ARElementLayer mLayer = null;
	//唯一ID
	int mID = -1;

	ARElementType mEleType;

	ARElement(ARElementLayer layer, int nId, ARElementType type) {
		mEleType = type;
		mLayer = layer;
		mID = nId;
	}

	/**
	 * Leaves the layer null and the ID at -1. The constructors that take no layer use it.
	 */
	ARElement(ARElementType type) {
		mEleType = type;
	}

	/**
     * 返回对象的唯一标识ID
     * 
     */
	public int getID() {
		return mID;
	}
	
	/**
     * 返回ARElementLayer对象
     * 
     */
	public ARElementLayer getLayer() {
		return mLayer;
	}

	/**
     * 返回ARElement的类型
     * 
     */
	public ARElementType getType() {
		return mEleType;
	}

}
