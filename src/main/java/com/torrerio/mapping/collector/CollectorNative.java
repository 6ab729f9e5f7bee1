/*
 * Declares the static JNI entry points of the C++ engine for the GPS collector: its geometry,
 * style, the points it has gathered and the dataset it writes to. Every method takes the
 * collector's native handle first; the engine is not part of this build, so these are declarations
 * only.
 */
package com.torrerio.mapping.collector;

/**
 * Package-private, so only code in com.torrerio.mapping.collector calls these methods.
 */
class CollectorNative {

    /**
     * Private and empty: the class only holds static natives.
     */
    private CollectorNative() {

    }

    public static native void jni_MoveToCurrent(long handle, double x, double y, int value);

    public static native void jni_SetDataset(long handle, long handle2);

    public static native void jni_CreateGeometry(long handle, int value);

    public static native long jni_GetCurGeometry(long handle);

    public static native void jni_AddPoint(long handle, int x, int y);

    public static native void jni_AddGPSPoint(long handle, double x, double y);

    public static native void jni_Undo(long handle);

    public static native void jni_Redo(long handle);

    public static native void jni_SetSingleTapEnable(long handle, boolean enabled);

    public static native boolean jni_IsSingleTapEnable(long handle);

    public static native void jni_SetEditNodeWidth(long handle, double width);

    public static native double jni_GetEditNodeWidth(long handle);

    public static native void jni_SetStyle(long handle, long hStyle);

    public static native long jni_GetStyle(long handle);

    public static native void jni_DeleteCurGeometry(long handle);

    public static native void jni_SetEditNodeColor(long handle, int color);

    public static native double jni_GetEditNodeColor(long handle);

    public static native void jni_SetNodeColor(long handle, int color);

    public static native int jni_GetNodeColor(long handle);

    public static native void jni_SetNodeSize(long handle, double width);

    public static native double jni_GetNodeSize(long handle);

    public static native boolean jni_IsDragNodeEnable(long handle);

    public static native void jni_SetDragNodeEnable(long handle, boolean enabled);
}
