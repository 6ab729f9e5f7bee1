/*
 * AR point element that groups other AR elements under a name, with IDs for a group animation and
 * a child-model animation.
 */
package com.torrerio.data;

import com.torrerio.armapping.ARElementLayer;

import java.util.ArrayList;

public class ARElementGroup extends ARElementPOI {
	/**
	 * Starts null. addArElements creates the list if it is still null, and otherwise appends to
	 * this list in place.
	 */
	private ArrayList<ARElement> arElements;
	private int mAnimationID = -1;
	private int mModelAnimationID = -1;
	private String mGroupName;

	/**
	 * 
	 * @param point
	 *            插入点几何坐标
	 * @param id
	 *            标识ID
	 * @param name
	 *            标识分组的标识
	 * @param layer
	 *            所属图层
	 */
	public ARElementGroup(GeoPoint3D point, int id, String name,
			ARElementLayer layer) {
		// The layer comes last in the parameter list but is passed first to the superclass.
		super(layer, id, point, ARElementType.AR_ELEMENT_GROUP);
		mGroupName = name;
	}

	/**
	 * 获取所有ARElement元素
	 */
	public ArrayList<ARElement> getArElements() {
		// Returns the stored list itself, so changes made by the caller show up in the group.
		return arElements;
	}

	/**
	 * 设置所有ARElement元素
	 */
	public void setArElements(ArrayList<ARElement> arElements) {
		this.arElements = arElements;
	}

	/**
	 * 插入多个元素
	 */
	public void addArElements(ArrayList<ARElement> arElements) {
		if (this.arElements == null) {
			this.arElements = new ArrayList<ARElement>();
		}
		this.arElements.addAll(arElements);
	}

	/**
	 * 返回分组动画标识 -1为无动画
	 */
	public int getAnimationID() {
		return mAnimationID;
	}

	/**
	 * 设置分组动画标识 -1为无动画
	 */
	public void setAnimationID(int mAnimationID) {
		this.mAnimationID = mAnimationID;
	}

	/**
	 * 返回子模型动画标识
	 */
	public int getModelAnimationID() {
		// Defaults to -1, like the group animation ID.
		return mModelAnimationID;
	}

	/**
	 * 设置子模型动画标识
	 */
	public void setModelAnimationID(int mModelAnimationID) {
		this.mModelAnimationID = mModelAnimationID;
	}

	/**
	 * 获取分组名
	 */
	public String getmGroupName() {
		return mGroupName;
	}

	/**
	 * 设置分组名
	 */
	public void setmGroupName(String groupName) {
		this.mGroupName = groupName;
	}
}
