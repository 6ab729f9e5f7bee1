/*
 * Wraps a native field-info collection handle in a FieldInfos object by delegating to
 * FieldInfos.createInstance. The private constructor leaves only the static factory for outside
 * use.
 */
package com.torrerio.mapping;

import com.torrerio.data.FieldInfos;

/**
 * 内部类字段信息集合
 * @hide
 */
class InternalFieldInfos  extends FieldInfos{
	
	private InternalFieldInfos() {
		super();
	}
	
	/**
	 * 以字段信息集合的底层指针创建一个 FieldInfos 对象。
	 * @param handle 字段信息集合的底层指针。
	 * @return 创建的 FieldInfos 对象。
	 */
	public final static FieldInfos createInstance(long handle){
		return FieldInfos.createInstance(handle);		
	}
}
