/*
 * Opens the protected conversions of com.torrerio.data.Enum to this package: getUGCValue turns an
 * enum constant into its native integer, as Collector.createElement does for geometry types, and
 * parseUGCValue maps such an integer back to a constant of the given class.
 */
package com.torrerio.mapping.collector;

import com.torrerio.data.Enum;

/**
 * @ClassName InternalEnum
 * @Description 枚举值与UGCValue之间的转换
 */

class InternalEnum extends Enum{
	/**
	 * 构造方法
	 * @param uValue
	 * @param ugcValue
	 */
	protected InternalEnum(int uValue, int ugcValue) {
		super(uValue, ugcValue);
	}
	/**
	 * 返回UGCValue
	 * @param enumType
	 * @return
	 */
	public static int getUGCValue(Enum enumType){
		return Enum.internalGetUGCValue(enumType);
	}
	/**
	 * 根据UGCValue解析枚举
	 * @param type
	 * @param utype
	 * @return
	 */
	public static Enum parseUGCValue(Class type, int utype){
		return Enum.internalParseUGCValue(type, utype);
	}
}
