/*
 * Describes an event on one geometry: its ID, its layer, and a cancel flag that handlers can
 * change to stop the operation.
 */
package com.torrerio.mapping;

import java.util.EventObject;

/**
 * 几何对象事件参数类。
 *
 */
public class GeometryEvent extends EventObject {

	private int m_ID;

	private boolean m_cancel;

	private Layer m_layer;

	GeometryEvent(Object source, int nID, boolean cancel, Layer layer) {
		super(source);
		m_ID = nID;
		m_cancel = cancel;
		m_layer = layer;
	}

	/**
	 * 获取当前事件正在操作的几何对象 ID。
	 * 
	 * @return 事件正在操作的几何对象 ID 。
	 */
	public int getID() {
		return m_ID;
	}

	/**
	 * 设置事件的执行情况，用于判断是否执行事件操作。
	 * 
	 * @param cancel
	 *            是否取消该几何对象的事件执行。true 为取消执行；false 为不取消执行。
	 */
	public void setCancel(boolean cancel) {
		// Handlers change the flag on this shared event object, and getCancel returns the latest
		// value.
		m_cancel = cancel;
	}

	/**
	 * 获取事件的执行情况，用于判断是否取消事件操作。
	 * 
	 * @return 是否取消该几何对象的事件执行。true 为取消执行；false 为不取消执行。
	 */
	public boolean getCancel() {
		return m_cancel;
	}

	/**
	 * 获取当前几何对象所属的图层。
	 * 
	 * @return 当前几何对象所属的图层。
	 */
	public Layer getLayer() {
		return m_layer;
	}

	@Override
	public String toString() {
		// Builds text such as {ID=7,Cancel=false,Layer=name} followed by a newline; the layer must
		// be non-null, because its name is read.
		StringBuffer buffer = new StringBuffer();
		buffer.append("{ID=");
		buffer.append(getID());

		buffer.append(",Cancel=");
		buffer.append(getCancel());

		buffer.append(",Layer=");
		buffer.append(getLayer().getName());

		buffer.append("}\n");
		return buffer.toString();
	}
}
