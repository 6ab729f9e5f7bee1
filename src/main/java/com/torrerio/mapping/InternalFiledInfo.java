/*
 * Applies the same pattern to a single field: it hands a native handle to
 * FieldInfo.createInstance, and the private constructor blocks outside instantiation.
 */
package com.torrerio.mapping;

import com.torrerio.data.FieldInfo;

/**
 * 内部类开放的字段信息
 * @hide
 */
class InternalFiledInfo  extends FieldInfo{
	
	private InternalFiledInfo(){
		super();
	}

	/**
	 * 以对应的底层指针创建一个 FieldInfo。
	 * @param handle 底层指针。
	 * @return 创建的 FieldInfo 对象。
	 */
	public final static FieldInfo createInstance(long handle){
		return FieldInfo.createInstance(handle);		
	}
}
