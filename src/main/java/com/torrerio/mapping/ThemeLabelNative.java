/*
 * Declares the static JNI entry points of the C++ engine for a label theme: label expression, text
 * style, items, ranges, uniques, back shapes and overlap rules. Every method takes the native
 * handle of the object it works on first; the engine is not part of this build, so these are
 * declarations only. The class holds no state.
 */
package com.torrerio.mapping;

/**
 * Package-private, so only code in com.torrerio.mapping calls these methods.
 */
class ThemeLabelNative {

    /**
     * Private and empty: the class only holds static natives.
     */
    private ThemeLabelNative() {

    }

    /**
     * Declared as native, so the C++ engine supplies the body; the first argument is always the
     * handle of the label theme to read, as in every method of this class.
     */
    public static native int jni_GetValueCount(long handle);

    /**
     * Returns a handle to a new native label theme; 0 is the value ThemeGraduatedSymbol treats as
     * a disposed handle.
     */
    public static native long jni_New();

    /**
     * Returns a handle to a copy. ThemeGraduatedSymbol's copy constructor shows the pattern: clone
     * the source handle, then wrap the result as disposable so that dispose can delete it.
     */
    public static native long jni_Clone(long handle);

    /**
     * Styles cross the boundary as native handles (long), not Java objects; jni_SetBackStyle takes
     * one back the same way.
     */
    public static native long jni_GetBackStyle(long handle);

    public static native void jni_SetBackStyle(long handle, long newGeoStyleHandle);

    /**
     * The back shape is an int code, not an enum object; the Java wrapper converts between the
     * two.
     */
    public static native int jni_GetBackShape(long handle);

    public static native void jni_SetBackShape(long handle, int nValue);

    /**
     * Length settings are ints here, while the repeat interval and the along-line ratios below are
     * doubles.
     */
    public static native int jni_GetMaxLabelLength(long handle);

    public static native void jni_SetMaxLabelLength(long handle, int value);

    public static native int jni_GetOverLengthMode(long handle);

    public static native void jni_SetOverLengthMode(long handle, int nValue);

    public static native boolean jni_GetIsFlowEnabled(long handle);

    public static native void jni_SetIsFlowEnabled(long handle, boolean value);

    public static native boolean jni_GetIsSmallGeometryLabeled(long handle);

    public static native void jni_SetSmallGeometryLabeled(long handle, boolean value);

    public static native int jni_GetAlongLineDirection(long handle);

    public static native void jni_SetAlongLineDirection(long handle, int nValue);

    public static native boolean jni_GetIsAlongLine(long handle);

    public static native void jni_SetIsAlongLine(long handle, boolean value);

    public static native boolean jni_GetIsAngleFixed(long handle);

    public static native void jni_SetIsAngleFixed(long handle, boolean value);

    public static native boolean jni_GetIsOverlapAvoid(long handle);

    public static native void jni_SetIsOverlapAvoid(long handle, boolean value);

    public static native boolean jni_GetRepeatIntervalFixed(long handle);

    public static native void jni_SetRepeatIntervalFixed(long handle, boolean value);

    public static native double jni_GetLabelRepeatInterval(long handle);

    public static native void jni_SetLabelRepeatInterval(long handle, double value);

    /**
     * The theme-wide offsets are passed as text, unlike the per-item and per-unique offsets
     * further down, which are doubles.
     */
    public static native String jni_GetOffsetX(long handle);

    public static native void jni_SetOffsetX(long handle, String value);

    public static native String jni_GetOffsetY(long handle);

    public static native void jni_SetOffsetY(long handle, String value);

    /**
     * Returns a style handle for the leader line; whether the line is drawn is a separate flag
     * read by jni_GetIsLeaderLineDisplayed.
     */
    public static native long jni_GetLeaderLineStyle(long handle);

    public static native void jni_SetLeaderLineStyle(long handle, long newGeoStyle);

    public static native boolean jni_GetIsLeaderLineDisplayed(long handle);

    public static native void jni_SetIsLeaderLineDisplayed(long handle, boolean value);

    /**
     * The range and unique expressions are kept apart from the label expression, so a theme can
     * hold a classification and a text source at once.
     */
    public static native String jni_GetRangeExpression(long handle);

    public static native void jni_SetRangeExpression(long handle, String value);

    public static native String jni_GetUniqueExpression(long handle);

    public static native void jni_SetUniqueExpression(long handle, String value);

    public static native String jni_GetLabelExpression(long handle);

    public static native void jni_SetLabelExpression(long handle, String value);

    public static native String jni_GetExplodeXExpression(long handle);

    public static native void jni_SetExplodeXExpression(long handle, String value);

    public static native String jni_GetExplodeYExpression(long handle);

    public static native void jni_SetExplodeYExpression(long handle, String value);

    public static native String jni_GetLabelSizeExpression(long handle);

    public static native void jni_SetLabelSizeExpression(long handle, String value);

    public static native String jni_GetLabelFontTypeExpression(long handle);

    public static native void jni_SetLabelFontTypeExpression(long handle, String value);

    public static native String jni_GetLabelColorExpression(long handle);

    public static native void jni_SetLabelColorExpression(long handle, String value);

    public static native String jni_GetLabelAngleExpression(long handle);

    public static native void jni_SetLabelAngleExpression(long handle, String value);

    /**
     * Returns the handle of the text style applied to every label, set back with
     * jni_SetUniformStyle.
     */
    public static native long jni_GetUniformStyle(long handle);

    public static native void jni_SetUniformStyle(long handle, long newTextStyleHandle);

    public static native boolean jni_GetOptimizeMutilineAlignment(long handle);

    public static native void jni_SetOptimizeMutilineAlignment(long handle, boolean value);

    /**
     * Reads one break value; the int argument is an index into the values counted by
     * jni_GetValueCount.
     */
    public static native double jni_GetValueAt(long handle, int count);

    /**
     * Adds a range item before the first one; it takes the item's caption, visibility, style
     * handle, start and end bounds and x and y offsets, and returns the engine's boolean result.
     */
    public static native boolean jni_AddToHead(long handle, String caption, boolean visible,
                                               long styleHandle, double start, double end,
                                               double offsetX, double offsetY);

    /**
     * Same arguments as jni_AddToHead, but the item goes after the last one.
     */
    public static native boolean jni_AddToTail(long handle, String caption, boolean visible,
                                               long styleHandle, double start, double end,
                                               double offsetX, double offsetY);

    /**
     * Takes one index and one split value plus two style handle and caption pairs, one pair for
     * each of the two items the split leaves.
     */
    public static native boolean jni_Split(long handle, int index, double splitValue,
                                           long newStyleHandle1, String newCaption1,
                                           long newStyleHandle2, String newCaption2);

    /**
     * Takes a start index and a count of items to join, with one style handle and caption for the
     * joined item.
     */
    public static native boolean jni_Merge(long handle, int index, int count, long newStyleHandle,
                                           String newCaption);

    public static native void jni_Clear(long handle);

    /**
     * Returns a handle rather than changing this theme in place; the range mode and colour scheme
     * cross as int codes and the join items as a handle.
     */
    public static native long jni_MakeDefault(long handle, String rangeExpression,
                                              long nJoinItemsHandle, int rangeModeNative,
                                              double rangeParameter, int colorNative);

    /**
     * Returns nothing, so the values come back in the int array the caller passes in;
     * jni_GetValueCount gives the size to allocate.
     */
    public static native void jni_GetValues(long handle, int[] values);

    public static native void jni_ReverseStyle(long handle);

    public static native boolean jni_GetUniformMixedSytle(long handle);

    public static native void jni_SetUniformMixedSytle(long handle, boolean value);

    /**
     * Returns the label matrix as a handle; the setters below put one in by code or by handle.
     */
    public static native long jni_GetThemeLabelLabelMatrix(long handle);

    public static native void jni_SetThemeLabelType(long handle, int type);

    /**
     * Java picks between this overload and the next by argument type: an int argument calls this
     * one, while a long argument calls the one that takes a matrix handle and returns a long.
     */
    public static native void jni_SetThemeLabelLabelMatrix(long handle, int value);

    public static native long jni_SetThemeLabelLabelMatrix(long handle, long labelMatrixHandle);

    public static native String jni_GetNumericPrecision(long handle);

    public static native void jni_SetNumericPrecision(long handle, String formater);

    public static native int jni_GetMaxTextHeight(long handle);

    public static native void jni_SetMaxTextHeight(long handle, int height);

    public static native int jni_GetMinTextHeight(long handle);

    public static native void jni_SetMinTextHeight(long handle, int height);

    public static native int jni_GetMaxTextWidth(long handle);

    public static native void jni_SetMaxTextWidth(long handle, int width);

    public static native int jni_GetMinTextWidth(long handle);

    public static native void jni_SetMinTextWidth(long handle, int result);

    /**
     * The caller's double array receives the inflation; jni_SetTextExtentInflation sets it as a
     * width and a height, so the array has to hold two values.
     */
    public static native void jni_GetTextExtentInflation(long handle, double[] size);

    public static native void jni_SetTextExtentInflation(long handle, double width, double height);

    public static native void jni_SetRepeatedLableAvoided(long handle, boolean result);

    public static native boolean jni_IsRepeatedLableAvoided(long handle);

    public static native boolean jni_isOffsetFixed(long handle);

    public static native void jni_setOffsetFixed(long handle, boolean value);

    public static native boolean jni_IsAutoAdjustRegionLabel(long handle);

    public static native void jni_SetAutoAdjustRegionLabel(long handle, boolean value);

    public static native boolean jni_IsVertical(long handle);

    public static native void jni_SetVertical(long handle, boolean value);

    public static native double jni_GetTextSpaceing(long handle);

    public static native void jni_SetTextSpaceing(long handle, double value);

    /**
     * ThemeGraduatedSymbol.dispose shows the order to keep: call the delete, then clear the Java
     * handle so the freed object is not reached again.
     */
    public static native void jni_Delete(long handle);

    public static native boolean jni_IsAllDirectionOverlap(long handle);

    public static native void jni_SetAllDirectionOverlaped(long handle, boolean value);

    public static native double jni_GetAlongLineSpaceRatio(long handle);

    public static native void jni_SetAlongLineSpaceRatio(long handle, double value);

    public static native int jni_GetRangeMode(long handle);

    public static native double jni_GetCustomInterval(long handle);

    /**
     * Fills the caller's long array with style handles, one for each range item.
     */
    public static native void jni_GetStylesHandle(long handle, long[] styles);

    public static native void jni_Reset(long handle);

    public static native boolean jni_GetIsTextExpression(long handle);

    public static native void jni_SetIsTextExpression(long handle, boolean value);

    /**
     * Reads a single char, unlike jni_GetSeparator below, which returns a String and has its own
     * enabled flag.
     */
    public static native char jni_GetSplitSeparator(long handle);

    public static native void jni_SetSplitSeparator(long handle, char value);

    public static native boolean jni_IsOnTop(long handle);

    public static native void jni_SetOnTop(long handle, boolean isOnTop);

    /**
     * Works like jni_MakeDefault, but for unique values: no range mode or parameter, and it also
     * returns a handle.
     */
    public static native long jni_MakeUniqueDefault(long handle, String uniqueExpression,
                                                    long nJoinItemsHandle, int colorNative);

    public static native int jni_GetAlongLineWordAngleRange(long handle);

    public static native void jni_SetAlongLineWordAngleRange(long handle, int value);

    public static native boolean jni_IsAlongLineResampleSmooth(long handle);

    public static native void jni_SetAlongLineResampleSmooth(long handle, boolean value);

    public static native double jni_GetAlongLineResampleTolerance(long handle);

    public static native void jni_SetAlongLineResampleTolerance(long handle, double value);

    public static native int jni_GetAlongLineSmoothness(long handle);

    public static native void jni_SetAlongLineSmoothness(long handle, int value);

    public static native boolean jni_IsRarefyPoints(long handle);

    public static native void jni_SetRarefyPoints(long handle, boolean value);

    public static native double jni_GetRarefyPointsRadius(long handle);

    public static native void jni_SetRarefyPointsRadius(long handle, double value);

    public static native int jni_GetRarefyThreshold(long handle);

    public static native void jni_SetRarefyThreshold(long handle, int value);

    public static native long jni_GetDefaultStyle(long handle);

    public static native void jni_SetDefaultStyle(long handle, long newHandle);

    public static native String jni_GetSeparator(long handle);

    public static native void jni_SetSeparator(long handle, String value);

    public static native boolean jni_IsSeparatorEnabled(long handle);

    public static native void jni_SetSeparatorEnabled(long handle, boolean value);

    /**
     * Gives the length to allocate for the array passed to jni_GetStyles.
     */
    public static native int jni_GetStylesCount(long handle);

    public static native void jni_GetStyles(long handle, long[] newHandles);

    /**
     * Sets styles and the indexes they start at in one call, with two parallel arrays;
     * jni_GetStartIndexes and jni_GetStyles read them back.
     */
    public static native void jni_SetStylesAndIndexes(long handle, int[] splitIndexes,
                                                      long[] newHandles);

    /**
     * Gives the length to allocate for the array passed to jni_GetStartIndexes.
     */
    public static native int jni_GetStartIndexesCount(long handle);

    public static native void jni_GetStartIndexes(long handle, int[] values);

    /**
     * Unique items have their own count and index space, separate from the range items read by the
     * *At methods without Unique in their names.
     */
    public static native int jni_GetUniqueValueCount(long handle);

    /**
     * Returns an int, while jni_InsertUnique returns a boolean, so callers handle the two results
     * differently. The arguments are the unique value, its visibility, caption, x and y offsets
     * and text style handle.
     */
    public static native int jni_AddUnique(long handle, String unique, boolean visible,
                                           String caption, double offsetX, double offsetY,
                                           long textStyleHandle);

    /**
     * Same item arguments as jni_AddUnique, plus the index to insert at.
     */
    public static native boolean jni_InsertUnique(long handle, int index, String unique,
                                                  boolean visible, String caption, double offsetX,
                                                  double offsetY, long textStyleHandle);

    public static native boolean jni_RemoveUnique(long handle, int index);

    /**
     * The default unique style, offsets and visibility come as a set of four getter and setter
     * pairs.
     */
    public static native long jni_GetDefaultUniqueStyle(long handle);

    public static native void jni_SetDefaultUniqueStyle(long handle, long textStyleHandle);

    public static native double jni_GetDefaultUniqueOffsetX(long handle);

    public static native void jni_SetDefaultUniqueOffsetX(long handle, double value);

    public static native double jni_GetDefaultUniqueOffsetY(long handle);

    public static native void jni_SetDefaultUniqueOffsetY(long handle, double value);

    public static native boolean jni_GetDefaultUniqueVisible(long handle);

    public static native void jni_SetDefaultUniqueVisible(long handle, boolean value);

    public static native void jni_ReverseUniqueStyle(long handle);

    public static native String jni_GetCaptionAt(long handle, int index);

    public static native void jni_SetCaptionAt(long handle, int index, String value);

    /**
     * Returns the style handle of the range item at the index; jni_SetStyleAt takes one back.
     */
    public static native long jni_GetStyleAt(long handle, int index);

    public static native void jni_SetStyleAt(long handle, int index, long copyOftextStyleHandle);

    public static native boolean jni_GetIsVisibleAt(long handle, int index);

    public static native void jni_SetIsVisibleAt(long handle, int index, boolean value);

    public static native void jni_SetValueAt(long handle, int index, double value);

    public static native void jni_SetOffsetXAt(long handle, int index, double value);

    public static native double jni_GetOffsetXAt(long handle, int index);

    public static native void jni_SetOffsetYAt(long handle, int index, double value);

    public static native double jni_GetOffsetYAt(long handle, int index);

    /**
     * Reads the unique value at an index; jni_UniqueIsExist checks a value without needing its
     * index.
     */
    public static native String jni_GetUniqueAt(long handle, int index);

    public static native boolean jni_UniqueIsExist(long handle, String value);

    public static native void jni_SetUniqueAt(long handle, int index, String value);

    public static native boolean jni_GetUniqueIsVisible(long handle, int index);

    public static native void jni_SetUniqueIsVisible(long handle, int index, boolean value);

    public static native String jni_GetUniqueCaptionAt(long handle, int index);

    public static native void jni_SetUniqueCaptionAt(long handle, int index, String value);

    public static native double jni_GetUniqueOffsetXAt(long handle, int index);

    public static native void jni_SetUniqueOffsetXAt(long handle, int index, double value);

    public static native double jni_GetUniqueOffsetYAt(long handle, int index);

    public static native void jni_SetUniqueOffsetYAt(long handle, int index, double value);

    /**
     * Returns the text style handle of the unique item at the index; the last setter stores one.
     */
    public static native long jni_GetUniqueStyleAt(long handle, int index);

    public static native void jni_SetUniqueStyleAt(long handle, int index, long styleHandle);
}
