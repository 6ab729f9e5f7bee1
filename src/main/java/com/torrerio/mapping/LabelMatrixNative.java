/*
 * Declares the static JNI entry points of the C++ engine for a label matrix: a grid of cells
 * (image, symbol or label-theme cells) used by a label theme. Every method takes the native handle
 * of the object it works on first; the engine is not part of this build, so these are declarations
 * only. The class holds no state.
 */
package com.torrerio.mapping;

/**
 * Package-private, so only code in com.torrerio.mapping calls these methods.
 */
class LabelMatrixNative {

    /**
     * Private and empty: the class only holds static natives.
     */
    private LabelMatrixNative() {

    }

    public static native long jni_New();

    public static native long jni_Clone(long handle);

    public static native long jni_GetLabel(long handle, int i, int j);

    public static native int jni_GetThemeLabelType(long handle, int i, int j);

    public static native void jni_SetSize(long handle, int clolumnCount, int rowCount);

    public static native int jni_GetColumnCount(long handle);

    public static native int jni_GetRowCount(long handle);

    public static native void jni_SetLabelNull(long handle, int column, int row);

    public static native long jni_SetLabelMatrixImageCell(long handle, int column, int row,
                                                          long cellHandle);

    public static native long jni_SetLabelMatrixSymbolCell(long handle, int column, int row,
                                                           long cellHandle);

    public static native long jni_SetThemeLabel(long handle, int column, int row, long cellHandle);

    public static native void jni_Delete(long handle);
}
