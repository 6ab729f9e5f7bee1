/*
 * Static JNI bindings for a whole graph theme, each taking the theme's native handle as a long.
 * They cover lifecycle, chart appearance, the ordered item list and the memory keys that per-item
 * values line up with. Styles and items go in and out as raw handles, and colors are packed into
 * ints. The Java wrapper must build or refresh objects around those handles.
 */
package com.torrerio.mapping;

class ThemeGraphNative
{
	private ThemeGraphNative()
	{

	}

	/**
	 * jni_New and jni_Clone return new native handles; jni_Delete frees one, after which it must
	 * not be passed again.
	 */
	public native static long jni_New();

	public native static long jni_Clone(long handle);

	public native static void jni_Delete(long handle);

	/**
	 * Takes a recordset handle as its second argument, not a Java object.
	 */
	public native static void jni_CalculateExtremum(long handle, long recordset);

	public native static void jni_Clear(long handle);

	/**
	 * Colors cross the boundary as packed ints.
	 */
	public native static int jni_GetAxesColor(long handle);

	public native static void jni_SetAxesColor(long handle, int axesColor);

	/**
	 * Text and line styles are returned and accepted as style handles; the Java side wraps them.
	 */
	public native static long jni_GetAxesTextStyle(long handle);

	public native static void jni_SetAxesTextStyle(long handle, long axesTextStyle);

	public native static double jni_GetBarWidth(long handle);

	public native static void jni_SetBarWidth(long handle, double barWidth);

	/**
	 * Item count, the upper bound for the index arguments of jni_GetItem, jni_SetItem,
	 * jni_RemoveAt and jni_ExchangeItem.
	 */
	public native static int jni_GetCount(long handle);

	public native static int jni_GetGraduatedMode(long handle);

	public native static void jni_SetGraduateMode(long handle, int graduatedMode);

	public native static int jni_GetGraphTextFormat(long handle);

	public native static void jni_SetGraphTextFormat(long handle, int graphTextFormat);

	public native static long jni_GetGraphTextStyle(long handle);

	public native static void jni_SetGraphTextStyle(long handle, long graphTextStyle);

	public native static int jni_GetGraphType(long handle);

	public native static void jni_SetGraphType(long handle, int graphType);

	public native static boolean jni_GetIsAxesDisplayed(long handle);

	public native static void jni_SetIsAxesDisplayed(long handle, boolean isAxesDisplayed);

	public native static boolean jni_GetIsAxesGridDisplayed(long handle);

	public native static void jni_SetIsAxesGridDisplayed(long handle, boolean isAxesGridDisplayed);

	public native static boolean jni_GetIsFlowEnabled(long handle);

	public native static void jni_SetIsFlowEnabled(long handle, boolean isFlowEnabled);

	public native static boolean jni_GetIsGraphSizeFixed(long handle);

	public native static void jni_SetIsGraphSizeFixed(long handle, boolean isGraphSizeFixed);

	public native static boolean jni_GetIsGraphTextDisplayed(long handle);

	public native static void jni_SetIsGraphTextDisplayed(long handle, boolean isGraphTextDisplayed);

	public native static boolean jni_GetIsLeaderLineDisplayed(long handle);

	public native static void jni_SetIsLeaderLineDisplayed(long handle, boolean isLeaderLineDisplayed);

	public native static boolean jni_GetIsNegativeDisplayed(long handle);

	public native static void jni_SetIsNegativeDisplayed(long handle, boolean isNegativeDisplayed);

	/**
	 * Returns the handle of the item at index; a graph-bound ThemeGraphItem built from it does not
	 * hold it itself.
	 */
	public native static long jni_GetItem(long handle, int index);

    public native static void jni_SetItem(long handle, int index, long item);

    /**
     * Returns nothing and writes into the array passed in, so the caller must allocate it.
     */
    public native static void jni_GetItemHandles(long handle, long[] items);
    
    /**
     * Fills two caller-allocated arrays in parallel, one with item handles and one with their
     * style handles, the pair that ThemeGraphItem.refreshItemAndStyle accepts.
     */
    public native static void jni_GetItemAndStyleHandles(long handle, long[] items, long[] styles);

	public native static long jni_GetLeaderLineStyle(long handle);

	public native static void jni_SetLeaderLineStyle(long handle, long leaderLineStyle);

	public native static double jni_GetMaxGraphSize(long handle);

	public native static void jni_SetMaxGraphSize(long handle, double maxGraphSize);

	/**
	 * ThemeGraphItem.setMemoryDoubleValues checks a graph-bound item's value array against the
	 * length of the graph's memory keys.
	 */
	public native static int[] jni_GetMemoryKeys(long handle);

	public native static void jni_SetMemoryKeys(long handle, int[] memoryKeys);

	public native static double jni_GetMinGraphSize(long handle);

	public native static void jni_SetMinGraphSize(long handle, double minGraphSize);

	/**
	 * Offsets are passed as strings, not numbers.
	 */
	public native static String jni_GetOffsetX(long handle);

	public native static void jni_SetOffsetX(long handle, String offsetX);

	public native static String jni_GetOffsetY(long handle);

	public native static void jni_SetOffsetY(long handle, String offsetY);

	public native static boolean jni_GetOverlapAvoided(long handle);

	public native static void jni_SetOverlapAvoided(long handle, boolean overlapAvoided);

	public native static double jni_GetRoseAngle(long handle);

	public native static void jni_SetRoseAngle(long handle, double roseAngle);

	public native static boolean jni_IsShowXAxesText(long handle);

	public native static void jni_SetShowXAxesText(long handle, boolean showXAxesText);

	public native static boolean jni_IsShowYAxesText(long handle);

	public native static void jni_SetShowYAxesText(long handle, boolean showYAxesText);

	public native static double jni_GetStartAngle(long handle);

	public native static void jni_SetStartAngle(long handle, double startAngle);

	/**
	 * Returns an int for the added item.
	 */
	public native static int jni_Add(long handle, long item);

	public native static boolean jni_ExchangeItem(long handle, int x, int y);

	/**
	 * Looks an item up by caption rather than by handle.
	 */
	public native static int jni_IndexOf(long handle, String caption);

	public native static int jni_Insert(long handle, int index, long item);

	public native static boolean jni_IsAllDirectionOverlap(long handle);

	public native static void jni_SetAllDirectionOverlaped(long handle, boolean value);

	/**
	 * Reports success as a boolean, as jni_ExchangeItem does.
	 */
	public native static boolean jni_RemoveAt(long handle, int index);

	public native static boolean jni_isOffsetFixed(long handle);

	/**
	 * Sets the flag that jni_isOffsetFixed reads back.
	 */
	public native static void jni_setOffsetFixed(long handle,boolean offsetFixed);
}
