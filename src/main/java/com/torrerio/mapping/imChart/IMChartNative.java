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

    public static native void jni_AddFontImageData(long handle, String name, Bitmap bitmap);

    public static native void jni_CenterOffset(long handle, int panX, int panY, float zoomRatio, float zoomCenterX, float zoomCenterY);

    public static native void jni_Dispose(long handle);

    public static native int jni_GetOpaqueRate(long handle);

    public static native void jni_InitSurface(Surface surface, long handle);

    public static native void jni_LoadGradient(long handle, int[] colors, float[] segmentValues, int[] symbolIds);

    public static native long jni_New(float dpi);

    public static native void jni_OnCreate(long handle);

    public static native void jni_OnDestroy(long handle);

    public static native void jni_OnSize(long handle, int width, int height);

    public static native void jni_PolymerProcess(long handle, long mapHandle, float[] pixelXs, float[] pixelYs, float[] mapXs, float[] mapYs, int pointCount, int polymerizationType, float radius, int aggregationCount);

    public static native int jni_PrepareFontTexrure(long handle, Bitmap bitmap);

    public static native boolean jni_RelationProcess(long handle, int centerHashCode, float[] xs, float[] ys, String[] names, int size, float x, float y, float tolerance, boolean isFirst);

    public static native void jni_Render(long handle, float[] xs, float[] ys, float[] weights, int elementCount, boolean p5);

    public static native void jni_SetEnginType(long handle, int type);

    public static native void jni_SetGridSize(long handle, double gridSize);

    public static native void jni_SetHeartMapGradualColor(long handle, boolean smoothTransition);

    public static native void jni_SetOpaqueRate(long handle, int opaqueRate);

    public static native void jni_SetPolymerDarkColor(long handle, int foldColor);

    public static native void jni_SetPolymerHighlightColor(long handle, int unfoldColor);

    public static native void jni_SetPolymerMaxRadious(long handle, float maxRadius);

    public static native void jni_SetRadious(long handle, double radius);

    public static native void jni_SetRelationLineChildPointSize(long handle, float size);

    public static native void jni_SetRelationLineWidth(long handle, float width);

    public static native void jni_SetRelationMaxRadious(long handle, float maxRadius);

    public static native void jni_SetRelationalChildPointColor(long handle, int childColor);

    public static native void jni_SetRelationalLineColor(long handle, int endPointColor);

    public static native boolean jni_TestHasTextureByString(long handle, String name);

    public static native boolean jni_TestPolymerPointClick(long handle, float x, float y, float tolerance);
}
