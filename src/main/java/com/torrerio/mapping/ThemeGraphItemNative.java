/*
 * Static JNI bindings for one graph-theme item. Every method takes the item's native handle as a
 * long, and ThemeGraphItem is their only caller here.
 */
package com.torrerio.mapping;

class ThemeGraphItemNative
{
	private ThemeGraphItemNative()
	{
	}

	public native static long jni_New();

	public native static long jni_Clone(long handle);

	public native static void jni_Delete(long handle);

	public native static void jni_Reset(long handle);

	public native static String jni_GetCaption(long handle);

	public native static void jni_SetCaption(long handle, String caption);

	public native static String jni_GetGraphExpression(long handle);

	public native static void jni_SetGraphExpression(long handle, String graphExpression);

	public native static long jni_GetUniformStyle(long handle);

	/**
	 * uniformStyle is a style handle; ThemeGraphItem passes the handle of a clone.
	 */
	public native static void jni_SetUniformStyle(long handle, long uniformStyle);

	public native static long jni_GetRangeSetting(long handle);

	/**
	 * A rangeSetting of 0 clears the range, as setRangeSetting(null) sends.
	 */
	public native static void jni_SetRangeSetting(long handle, long rangeSetting);

	public native static double[] jni_GetDoubleMemoryValues(long handle);

	public native static void jni_SetDoubleMemoryValues(long handle, double[] values);
}
