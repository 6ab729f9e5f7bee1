/*
 * Declares the static JNI entry points of the C++ engine for the map surface view that draws a map
 * control and passes touches on to it. Every method takes the native handle of the object it works
 * on first; the engine is not part of this build, so these are declarations only. The class holds
 * no state.
 */
package com.torrerio.mapping;

import android.graphics.Bitmap;
import android.graphics.Paint;

/**
 * Package-private, so only code in com.torrerio.mapping calls these methods.
 */
class MapSurfaceNative {

    /**
     * Private and empty: the class only holds static natives.
     */
    private MapSurfaceNative() {

    }

    public static native long jni_GetBufferGraphics();

    public static native long jni_New(MapSurfaceView mapSurfaceView, long bufferGraphics);

    public static native long jni_GetNavigation(long handle);

    public static native void jni_Undo(long handle, long bufferGraphics);

    public static native void jni_SetAction(long handle, int nvalue, int value);

    public static native void jni_Redo(long handle, long bufferGraphics);

    public static native boolean jni_onLongPress(long handle, long bufferGraphics, int x, int y);

    public static native int jni_GetUserAction(long handle);

    public static native void jni_RefreshEx(long handle, double left, double top, double right,
                                            double bottom);

    public static native double jni_GetSelectionTolerance(long handle);

    public static native void jni_SetSelectionTolerance(long handle, double value);

    public static native void jni_Paint(long handle, long bufferGraphics, Bitmap showingBmp,
                                        int height, int width, Paint waterMarkPaint);

    public static native int jni_GetSelectMode(long handle);

    public static native void jni_SetSlectMode(long handle, int ugcValue);

    public static native long jni_GetMap(long handle);

    public static native void jni_OnSurfaceChanged(long handle, long bufferGraphics, int width,
                                                   int height);

    public static native void jni_OnCreate(long handle);

    public static native void jni_OnDestroy(long handle);

    public static native void jni_onTouchMove(long handle, long bufferGraphics, int x, int y);

    public static native void jni_onTouchDown(long handle, long bufferGraphics, int x, int y);

    public static native void jni_onPointerTouchDown(long handle, long bufferGraphics, int x0,
                                                     int y0, int x1, int y1);

    public static native void jni_onTouchUp(long handle, long bufferGraphics, int x, int y);

    public static native void jni_onPointerTouchUp(long handle, long bufferGraphics, int x0, int y0,
                                                   int x1, int y1, int index);

    public static native void jni_onPointerTouchMove(long handle, long bufferGraphics, int x0,
                                                     int y0, int x1, int y1);

    public static native void jni_Delete(long handle, long bufferGraphics);

    public static native void jni_OnTimer(long handle, long bufferGraphics, int value);

    public static native void jni_OnIdle(long handle);

    public static native void jni_onPointerTap(long handle, long bufferGraphics, int value,
                                               int value2);

    public static native long[] jni_GetEditGeometries(long handle);

    public static native int jni_GetSelectHandle(long handle, long bufferGraphics,
                                                 int screenOffsetX, int screenOffsetY);

    public static native boolean jni_DeleteNode(long handle, long bufferGraphics, int screenOffsetX,
                                                int screenOffsetY);
}
