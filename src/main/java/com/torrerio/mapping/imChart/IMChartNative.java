/*
 * Declares the static JNI entry points of the native chart engine that ChartView, GridHotChart,
 * HeatMap, PointDensityChart, PolymerChart and RelationPointChart call.
 * The first long of each method is the native object's handle; array arguments are filled by
 * the engine. Under the engine's stand-in every method returns its type's default value.
 */
package com.torrerio.mapping.imChart;

import android.graphics.Bitmap;
import android.view.Surface;

class IMChartNative {
    /**
     * The private constructor prevents instances; the class only holds static native methods.
     */
    private IMChartNative() {

    }

    public static native void jni_AddFontImageData(long handle, String p1, Bitmap p2);

    public static native void jni_CenterOffset(long handle, int p1, int p2, float p3, float p4, float p5);

    public static native void jni_Dispose(long handle);

    public static native int jni_GetOpaqueRate(long handle);

    public static native void jni_InitSurface(Surface p0, long p1);

    public static native void jni_LoadGradient(long handle, int[] p1, float[] p2, int[] p3);

    public static native long jni_New(float p0);

    public static native void jni_OnCreate(long handle);

    public static native void jni_OnDestroy(long handle);

    public static native void jni_OnSize(long handle, int p1, int p2);

    public static native void jni_PolymerProcess(long handle, long p1, float[] p2, float[] p3, float[] p4, float[] p5, int p6, int p7, float p8, int p9);

    public static native int jni_PrepareFontTexrure(long handle, Bitmap p1);

    public static native boolean jni_RelationProcess(long handle, int p1, float[] p2, float[] p3, String[] p4, int p5, float p6, float p7, float p8, boolean p9);

    public static native void jni_Render(long handle, float[] p1, float[] p2, float[] p3, int p4, boolean p5);

    public static native void jni_SetEnginType(long handle, int p1);

    public static native void jni_SetGridSize(long handle, double p1);

    public static native void jni_SetHeartMapGradualColor(long handle, boolean p1);

    public static native void jni_SetOpaqueRate(long handle, int p1);

    public static native void jni_SetPolymerDarkColor(long handle, int p1);

    public static native void jni_SetPolymerHighlightColor(long handle, int p1);

    public static native void jni_SetPolymerMaxRadious(long handle, float p1);

    public static native void jni_SetRadious(long handle, double p1);

    public static native void jni_SetRelationLineChildPointSize(long handle, float p1);

    public static native void jni_SetRelationLineWidth(long handle, float p1);

    public static native void jni_SetRelationMaxRadious(long handle, float p1);

    public static native void jni_SetRelationalChildPointColor(long handle, int p1);

    public static native void jni_SetRelationalLineColor(long handle, int p1);

    public static native boolean jni_TestHasTextureByString(long handle, String p1);

    public static native boolean jni_TestPolymerPointClick(long handle, float p1, float p2, float p3);
}
