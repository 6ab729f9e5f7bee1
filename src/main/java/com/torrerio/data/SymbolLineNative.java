/*
 * Declares static native calls that create and delete a line symbol and read its indexed children.
 */
package com.torrerio.data;

import android.graphics.Bitmap;

class SymbolLineNative {
	private SymbolLineNative() {
		// 不提供
	}
	public static native long jni_New();
	
	public static native void jni_Delete(long handle);

	/**
	 * 获取指定索引 index 处的子符号。
	 */
	public static native long jni_Get(long handle, int index);

	/**
	 * 获取子符号的个数。
	 */
	public static native int jni_GetCount(long handle);

	/**
	 * Draws into an Android Bitmap using a second native handle and a dpi value, and reports
	 * success.
	 */
	public static native boolean jni_Draw(long handle, Bitmap bmp,
			long symbolDraw, int dpi);

	public static native int[] jni_GetCustomizedPointSymbolIDs(long handle);
}
