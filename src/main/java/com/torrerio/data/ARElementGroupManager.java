/*
 * Keeps a registry of ARElementGroupRender objects, keyed first by layer name and then by group
 * name, and creates new groups with their renders. The map is static, so every manager instance
 * reads and writes the same registry. create builds a group and its render, optionally draws it
 * with the current touch listener, and registers it. get and getByID look renders up, and the
 * remove methods drop one render, a whole layer or everything. Adding under an existing layer and
 * group name replaces the earlier render.
 */
package com.torrerio.data;

import android.content.Context;

import com.torrerio.armapping.ARControl;
import com.torrerio.armapping.ARElementGroupRender;
import com.torrerio.armapping.ARElementLayer;
import com.torrerio.armapping.ARElementTouchListener;

import java.util.HashMap;
import java.util.Iterator;

public class ARElementGroupManager {
	/**
	 * Static, and the constructor never resets it. The null checks below recreate it only if
	 * something has assigned null.
	 */
	private static HashMap<String, HashMap<String, ARElementGroupRender>> groupRenderMap = new HashMap<String, HashMap<String, ARElementGroupRender>>();
	private ARControl m_mapcontrol;
	private Context m_context;
	private ARElementTouchListener mTouchListener = null;

	public ARElementGroupManager(Context context, ARControl mapcontrol) {
		this.m_mapcontrol = mapcontrol;
		this.m_context = context;
	}

	/**
	 * Returns the live map, so callers can change the registry directly.
	 */
	public HashMap<String, HashMap<String, ARElementGroupRender>> getGroupRenderMap() {
		return groupRenderMap;
	}

	/**
	 * 新增分组渲染器
	 * 
	 * @param layerName
	 * @param groupName
	 * @param groupRender
	 */
	public void add(String layerName, String groupName,
			ARElementGroupRender groupRender) {
		// A new layer gets a fresh inner map. A known layer whose entry is null also gets a fresh
		// inner map, which the final put stores back.
		if (groupRenderMap == null) {
			groupRenderMap = new HashMap<String, HashMap<String, ARElementGroupRender>>();
		}
		HashMap<String, ARElementGroupRender> tempGroupRenders;
		if (!groupRenderMap.containsKey(layerName)) {
			tempGroupRenders = new HashMap<String, ARElementGroupRender>();
			tempGroupRenders.put(groupName, groupRender);
			groupRenderMap.put(layerName, tempGroupRenders);
		} else {
			tempGroupRenders = groupRenderMap.get(layerName);
			if (tempGroupRenders == null) {
				tempGroupRenders = new HashMap<String, ARElementGroupRender>();
			}
			tempGroupRenders.put(groupName, groupRender);
		}
		groupRenderMap.put(layerName, tempGroupRenders);
	}

	/**
	 * 通过分组名返回分组渲染器
	 * 
	 * @param layerName
	 * @param groupName
	 * @return 分组渲染器
	 */
	public ARElementGroupRender get(String layerName, String groupName) {
		if (groupRenderMap == null) {
			groupRenderMap = new HashMap<String, HashMap<String, ARElementGroupRender>>();
		}
		// Returns null when the layer or the group name is not registered.
		if (groupRenderMap.size() > 0) {
			HashMap<String, ARElementGroupRender> tempGroupRenders = groupRenderMap
					.get(layerName);
			if (tempGroupRenders != null) {
				return tempGroupRenders.get(groupName);
			}
		}
		return null;
	}

	/**
	 * 通过分组ID返回分组渲染器
	 * 
	 * @param layerName
	 * @param groupID
	 * @return 分组渲染器
	 */
	public ARElementGroupRender getByID(String layerName, int groupID) {
		try {
			if (groupRenderMap == null) {
				groupRenderMap = new HashMap<String, HashMap<String, ARElementGroupRender>>();
			}
			if (groupRenderMap.size() > 0) {
				HashMap<String, ARElementGroupRender> tempGroupRenders = groupRenderMap
						.get(layerName);
				if (tempGroupRenders != null) {
					// Scans the layer's renders in HashMap order and stops at the first one whose
					// element is exactly an ARElementGroup with the given ID; subclasses don't
					// match. Any exception, such as a render with no element, makes the method
					// return null.
					Iterator<String> it = tempGroupRenders.keySet().iterator();
					ARElementGroupRender tempRender = null;
					while (it.hasNext() && tempRender == null) {
						ARElementGroupRender group = tempGroupRenders.get(it
								.next());
						ARElement ele = group.getARElement();
						if (ele.getClass() == ARElementGroup.class
								&& ele.getID() == groupID) {
							tempRender = group;
						}
					}
					return tempRender;
				}
			}
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * 新增分组
	 * 
	 * @param arControl
	 * @param layer
	 * @param id
	 * @param name
	 * @param point
	 * @param isdraw
	 * @return 分组渲染器
	 */
	public ARElementGroupRender create(ARControl arControl,
			ARElementLayer layer, int id, String name, GeoPoint3D point,
			boolean isdraw) {
		if (id <= 0)// 传入分组ID无效,使用默认值1
			id = 1;
		ARElementGroup group = new ARElementGroup(point, id, name, layer);
		ARElementGroupRender groupRender = new ARElementGroupRender(
				arControl.getContext(), arControl, group);
		// Set the touch listener before calling create, because only the listener held at this
		// point is attached. When isdraw is false, the render is registered but neither drawn nor
		// given a listener.
		if (isdraw) {
			groupRender.setTouchListener(mTouchListener);
			groupRender.draw();
		}
		// Keys the render by the layer's name and the group name, so a second group with the same
		// name in that layer replaces the first in the registry.
		String layerName = layer.getName();
		if (groupRenderMap == null) {
			groupRenderMap = new HashMap<String, HashMap<String, ARElementGroupRender>>();
		}
		HashMap<String, ARElementGroupRender> tempGroupRenders;
		if (!groupRenderMap.containsKey(layerName)) {
			tempGroupRenders = new HashMap<String, ARElementGroupRender>();
			tempGroupRenders.put(name, groupRender);
			groupRenderMap.put(layerName, tempGroupRenders);
		} else {
			tempGroupRenders = groupRenderMap.get(layerName);
			if (tempGroupRenders == null) {
				tempGroupRenders = new HashMap<String, ARElementGroupRender>();
			}
			tempGroupRenders.put(name, groupRender);
		}
		groupRenderMap.put(layerName, tempGroupRenders);
		return groupRender;

	}

	public void setTouchListener(ARElementTouchListener l) {
		mTouchListener = l;
	}

	/**
	 * 根据分组名删除指定分组
	 * 
	 * @param layerName
	 * @param renderName
	 */
	public void remove(String layerName, String renderName) {
		// For an unknown layer, get returns null and the resulting exception is swallowed, so the
		// call does nothing. The removed render is not otherwise used.
		try {
			groupRenderMap.get(layerName).remove(
					renderName);
		} catch (Exception e) {
		}
	}

	/**
	 * 根据图层名删除分组
	 * 
	 * @param layerName
	 */
	public void removeByLayer(String layerName) {
		try {
			groupRenderMap.remove(layerName);
		} catch (Exception e) {

		}
	}

	public void removeAll() {
		try {
			// Clears the shared registry for every manager instance.
			groupRenderMap.clear();
		} catch (Exception e) {

		}
	}
}
