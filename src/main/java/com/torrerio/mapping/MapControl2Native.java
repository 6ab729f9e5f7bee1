/*
 * Declares the static JNI entry points through which the Java map control reaches its native
 * engine, plus one license check written in Java. jni_New receives the MapControl2 object and
 * returns a long, and nearly every other method takes such a long as its first argument. The
 * native object is therefore addressed only through that number, never through a Java reference.
 * Calls such as jni_OnCreate, jni_InitSurface, jni_Paint, jni_OnTouchEvent and jni_OnDestroy carry
 * lifecycle, rendering and touch input across to native code. The class has no fields, so it holds
 * no state of its own between calls.
 */
package com.torrerio.mapping;

import android.graphics.Bitmap;
import android.view.Surface;

import com.torrerio.data.PrivateCloudLicenseManager;
import com.torrerio.data.ProductType;

/**
 * Package-private, so only classes in com.torrerio.mapping can reach these entry points.
 */
class MapControl2Native {

    /**
     * The private constructor stops anyone from creating an instance, since every member is
     * static.
     */
    private MapControl2Native() {
    }

    /**
     * The returned long is what the handle parameters below take. This class keeps no copy of it,
     * so the caller must hold it for later calls.
     */
    public static native long jni_New(MapControl2 mapControl);

    public static native long jni_OnCreate(long handle);

    public static native boolean jni_OnDestroy(long handle);

    /**
     * Returns nothing, so unlike jni_OnDestroy it gives the caller no success flag to check.
     */
    public static native void jni_Delete(long handle);

    public static native boolean jni_Cancel(long handle);

    public static native boolean jni_Submit(long handle);

    public static native boolean jni_AppointEditGeometry(long handle, int type,
                                                         long geometryHandle);

    public static native boolean jni_CancelAnimation(long handle);

    /**
     * Here symbolCode is a String, while jni_SetPlotSymbol takes its symbolCode as a long, so the
     * two values are not interchangeable.
     */
    public static native boolean jni_CreateTexture(long handle,
                                                   String symbolCode, Bitmap bmp, int textureId);

    public static native boolean jni_DeleteCurrentGeometry(long handle);

    public static native long jni_GetCollector(long handle);

    public static native long jni_GetCurrentGeometry(long handle);

    public static native double jni_GetCacheMapAngle(long handle);       // 获取地图的偏转角

    public static native long jni_GetEditHistory(long handle);

    public static native long jni_GetEditLayer(long handle);

    /**
     * Besides the returned long, the caller hands in a long array and an int array, so results can
     * also come back through them.
     */
    public static native long jni_GetMultiSelected(long handle, long[] map,
                                                   int[] layerIndex);

    public static native long jni_GetNavigation(long handle);

    public static native long jni_GetNavigationEx(long handle);

    // 交互模式
    public static native int jni_GetUserAction(long handle);

    public static native void jni_Paint(long handle, int width, int height);

    // 开始动画轨迹
    @SuppressWarnings("unused")
    public static native void jni_AddAnimations(long handle);

    public static native void jni_RefreshTaskMapControl(long handle,
                                                        boolean hasBackGround, boolean fromUI);

    /**
     * The Surface comes first and the handle second, the reverse of the other methods; because the
     * types differ, swapping them fails to compile rather than passing a wrong value.
     */
    public static native long jni_InitSurface(Surface surface, long handle);

    public static native void jni_Refresh(long handle);

    // 按指定的范围刷新地图
    public static native void jni_RefreshEx(long handle, double left, double bottom,
                                            double right, double top);

    // 设置用户操作
    public static native void jni_SetAction(long handle, int onWhichObj, int useSystem);

    /**
     * Touch positions travel as int arrays, so any fractional pixel position is dropped before
     * this call.
     */
    public static native boolean jni_OnTouchEvent(long handle, int action, int pointerCount, int pointerIndex,
                                                  int[] xs, int[] ys);

    public static native boolean jni_ZoomTo(long handle, double zoomScale,
                                            int zoomDuration);

    public static native boolean jni_SetSize(long handle, int width, int height);

    // 设置绘制耗时回调
    public static native void jni_SetPaintCostFunc(long handle,
                                                   MapControl2 mapControl);

    /**
     * The target center is given as doubles while touch input uses ints, and the duration is a
     * whole number.
     */
    public static native boolean jni_PanTo(long handle, double centerX,
                                           double centerY, int millisDuration);

    // 撤销与重做
    public static native boolean jni_Undo(long handle);

    public static native boolean jni_Redo(long handle);

    /**
     * xs and ys are double arrays given together with the library and symbol handles.
     */
    public static native void jni_AddPlotObject(long handle, long libraryHandle, long symbolHandle, double[] xs,
                                                double[] ys);

    public static native void jni_AddTouchPoint(long handle, int x, int y);

    public static native void jni_OnTimer(long handle, int labelMove);// 定时器回调，参数为定时器类型

    // 设置地理对象动画
    public static native void jni_SetGeoGraphicObjectAnimation(long handle, long layerHandle, long geometryHandle, String name);

    public static native void jni_EnableSlantTouch(long handle, boolean enable);

    public static native void jni_EnableRotateTouch(long handle, boolean enable);

    // 标绘库的获取，设置，添加，移除
    public static native String jni_GetPlotSymbolLibName(long handle);

    public static native void jni_SetPlotSymbol(long handle, int type, long libraryId, long symbolCode, long styleHandle);

    public static native void jni_SetNodeColor(long handle, int color);// 设置、获取编辑节点颜色

    public static native int jni_GetNodeColor(long handle);

    public static native void jni_SetNodeSize(long handle, double size);// 设置、获取编辑节点尺寸大小

    public static native double jni_GetNodeSize(long handle);

    public static native void jni_SetNodeStyle(long handle, long styleHandle);// 设置编辑节点类型

    public static native void jni_SetObjectColor(long handle, int color);// 设置绘制对象颜色

    public static native int jni_GetObjectColor(long handle);// 获取绘制对象颜色

    public static native void jni_SetObjectWidth(long handle, double width);// 设置绘制对象宽度
    public static native double jni_GetObjectWidth(long handle);// 获取绘制对象宽度

    // -----------------------几何对象编辑---------------------------
    public static native boolean jni_OnSelect(long handle, int x, int y);

    public static native long jni_GetMap(long handle);

    public static native int jni_GetSelectMode(long handle);

    public static native void jni_SetSlectMode(long handle, int mode);

    /**
     * Takes a region as left, top, width and height plus a separate outWidth and outHeight, so the
     * output size is passed on its own; the Bitmap comes from the caller.
     */
    public static native void jni_OutputMap(long handle, Bitmap bitmap, int left, int top, int width,
                                            int height, int outWidth, int outHeight);

    public static native double jni_GetSelectionTolerance(long handle);

    public static native void jni_SetSelectionTolerance(long handle, double tolerance);

    // 捕捉设置
    public static native boolean jni_IsSnapCreatPointEnable(long handle);

    public static native void jni_SetSnapCreatPointEnable(long handle, boolean enable);

    public static native long jni_GetSnapSetting(long handle);

    public static native void jni_SetSnapSetting(long handle, long snapSettingHandle);

    /**
     * Takes a single long and no path, unlike jni_AddPlotLibrary.
     */
    public static native void jni_RemovePlotLibrary(long handle);

    /**
     * The only entry point here with no control handle; it takes just a path and returns a long.
     */
    public native static long jni_AddPlotLibrary(String path);

    //矢量笔划风格
    public static native int jni_GetStrokeColor(long mMapCtrlHandle);     //获取矢量笔划颜色

    public static native void jni_SetStrokeColor(long mMapCtrlHandle, int color);  //设置矢量笔划颜色

    public static native int jni_GetStrokeFillColor(long mMapCtrlHandle);  //获取矢量填充颜色

    public static native void jni_SetStrokeFillColor(long mMapCtrlHandle, int color);  //设置矢量填充颜色

    public static native double jni_GetStrokeWidth(long mMapCtrlHandle);  //获取笔划宽度

    public static native void jni_SetStrokeWidth(long mMapCtrlHandle, double width); // 设置笔划宽度

    /**
     * These methods call their parameter mMapCtrlHandle, but it is a long passed in the same first
     * position as handle elsewhere.
     */
    public static native boolean jni_IsInternetMeasured(long mMapCtrlHandle);

    public static native void jni_SetInternetMeasured(long mMapCtrlHandle, boolean bInternetMeasured);

    // 云试用许可有效，或标绘开发/运行许可任一有效
    public static boolean isCloudValid() {
        // A valid cloud trial returns at once, so the plot modules are not queried at all in that
        // case.
        if (PrivateCloudLicenseManager.getInstance().isModuleValid(ProductType.IMOBILE_CLOUD_TRAIL)) {
            return true;
        }
        // The || short-circuits: with the trial invalid, Dev invalid and Runtime valid, the result
        // is false || true, which is true. Only when all three checks fail does the method return
        // false.
        return PrivateCloudLicenseManager.getInstance().isModuleValid(ProductType.IMOBILE_MODULE_PLOT_Dev)
                || PrivateCloudLicenseManager.getInstance().isModuleValid(ProductType.IMOBILE_MODULE_PLOT_Runtime);
    }

    /**
     * The method returns void, so results can reach Java only through the five caller-allocated
     * arrays.
     */
    public static native void jni_GetSnappedElements(long mMapCtrlHandle, int[] elementTypes, int[] layerIndexes, int[] elementIndexes, double[] xs, double[] ys);

    public static native int jni_GetSnappedElementCount(long mMapCtrlHandle);

    public static native boolean jni_IsMagnifierShowing(long mHandle);

    public static native boolean jni_IsMagnifierEnabled(long mHandle);

    public static native void jni_SetMagnifierEnabled(long mHandle, boolean arg);

    public static native int jni_GetMagnifierRadius(long mHandle);

    public static native void jni_SetMagnifierRadius(long mHandle, int arg);

    public static native int jni_GetMagnifierCrossColor(long mHandle);

    public static native void jni_SetMagnifierCrossColor(long mHandle, int arg);

    public static native void jni_EditActionUpEvent(long mHandle);

    /**
     * The ratio is passed and returned as a double.
     */
    public static native double jni_GetWaterMarkerBottomRatio(long mHandle);

    public static native void jni_SetWaterMarkerBottomRatio(long mHandle, double arg);
}
