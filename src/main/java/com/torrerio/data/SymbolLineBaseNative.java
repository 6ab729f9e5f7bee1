/*
 * Declares static native calls that read, write and delete a line symbol through its handle.
 */
package com.torrerio.data;

class SymbolLineBaseNative {
	
	private SymbolLineBaseNative() {
		// 不提供
	}

	/**
	 * 获取线状基本符号编码
	 */
	public static native int jni_GetCode(long handle);

	/**
	 * 设置线状基本符号编码
	 */
	public static native void jni_SetCode(long handle, int code);
	
	public static native void jni_Delete(long handle);
}
