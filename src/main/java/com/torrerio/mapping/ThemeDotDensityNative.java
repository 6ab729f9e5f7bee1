/*
 * Declares the static native entry points behind ThemeDotDensity, each acting on a theme handle.
 * jni_New and jni_Clone return new handles, jni_GetStyle returns a style handle, and the private
 * constructor blocks instantiation.
 */
package com.torrerio.mapping;

class ThemeDotDensityNative {

	public native static long jni_New();

	public native static long jni_Clone(long handle);

	public native static double jni_GetValue(long handle);

	public native static void jni_SetValue(long handle, double value);

	public native static java.lang.String jni_GetDotExpression(long handle);

	public native static void jni_SetDotExpression(long handle, java.lang.String dotExpression);

	public native static long jni_GetStyle(long handle);

	public native static void jni_SetStyle(long handle, long value);

	public native static void jni_Delete(long handle);

	private ThemeDotDensityNative() {

	}
}
