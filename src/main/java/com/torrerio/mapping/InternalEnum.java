/*
 * Lets the mapping package convert between Java enum constants and native UGC integer values
 * through com.torrerio.data.Enum. Subclasses pass both the local and the UGC value to the base
 * constructor.
 */
package com.torrerio.mapping;

/**
 * 内部类Enum，对应底层枚举类型
 * @hide
 */
class InternalEnum extends com.torrerio.data.Enum {
	
	protected InternalEnum(int localValue,int ugcValue){
		super(localValue,ugcValue);
	}
	
	static int getUGCValue(com.torrerio.data.Enum value) {
	        return com.torrerio.data.Enum.internalGetUGCValue(value);
	    }
	   
	public static com.torrerio.data.Enum parseUGCValue(Class enumClass, int ugcValue) {
	        return com.torrerio.data.Enum.internalParseUGCValue(enumClass, ugcValue);
	    }

}
