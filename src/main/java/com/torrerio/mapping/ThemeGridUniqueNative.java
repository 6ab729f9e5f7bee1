/*
 * Declares static native entry points for a grid unique-value theme object that lives in native
 * memory. Each call after creation reaches that object only through the long pointer passed as its
 * first argument. jni_New and jni_Clone produce such pointers, jni_Delete takes one back, and the
 * remaining calls read or change per-item values by int index or whole-theme settings.
 */
package com.torrerio.mapping;

class ThemeGridUniqueNative {
	/**
	 * The private constructor keeps the class from being instantiated; it only holds static
	 * natives.
	 */
	private ThemeGridUniqueNative() {
		// 无需构造函数
	}

	public native static long jni_New();

	public native static void jni_Delete(long jniPointer);

	public native static long jni_Clone(long jniPointer);

	public native static void jni_Clear(long jniPointer);

	public native static int jni_GetCount(long jniPointer);

	/**
	 * The per-item getters and setters address an item by the same int index; jni_GetCount gives
	 * the number of items they range over.
	 */
	public native static double jni_GetUniqueAt(long jniPointer, int index);

	public native static String jni_GetCaptionAt(long jniPointer, int index);

	public native static int jni_GetColorAt(long jniPointer, int index);

	public native static boolean jni_GetIsVisible(long jniPointer, int index);

	public native static void jni_SetCaptionAt(long jniPointer, int index,
			String caption);

	public native static void jni_SetColorAt(long jniPointer, int index,
			int color);

	public native static void jni_SetIsVisible(long jniPointer, int index,
			boolean isVisible);

	/**
	 * jni_Add returns an int and jni_Insert returns a boolean, so callers get a position from one
	 * and a success flag from the other.
	 */
	public native static int jni_Add(long jniPointer, double unique,
			boolean isVisible, String caption, int color);

	public native static int jni_IndexOf(long jniPointer, double unique);

	public native static void jni_ReverseColor(long jniPointer);

	public native static boolean jni_Insert(long jniPointer, int index,
			double unique, boolean isVisible, String caption, int color);

	public native static boolean jni_IsExist(long jniPointer, double unique);

	public native static long jni_MakeDefault(long jniPointer, int color);

	public native static boolean jni_Remove(long jniPointer, int index);

	public native static void jni_SetUniqueAt(long jniPointer, int index,
			double unique);

	public native static void jni_SetDefaultColor(long jniPointer, int color);

	public native static int jni_GetDefaultColor(long jniPointer);

	/**
	 * The special value and whether it is transparent are set and read for the whole theme rather
	 * than per item.
	 */
	public native static void jni_SetSpecialValueTransparent(long jniPointer,
			boolean transparent);

	public native static boolean jni_IsSpecialValueTransparent(long jniPointer);

	public native static void jni_SetSpecialValue(long jniPointer, int value);

	public native static int jni_GetSpecialValue(long jniPointer);

}
