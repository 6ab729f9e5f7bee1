/*
 * Makes EditHistory's handle-based factory reachable from this package by delegating to it
 * unchanged.
 */
package com.torrerio.mapping;

/**
 * 内部类编辑历史
 * @hide
 */
class InternalEditHistory extends EditHistory {
	/**
	 * 以底层指针创建编辑历史
	 * @param handle 底层对象指针
	 * @return EditHistory 对象
	 */
	public static EditHistory createInstance(long handle){
		return EditHistory.createInstance(handle);
	}
}
