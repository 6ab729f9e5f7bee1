/*
 * Declares the static JNI entry points for a map control whose native side is created by jni_New
 * from a MapControl1. That native side is then addressed only by the returned long. Almost every
 * method takes that long first and forwards drawing, touch input, editing, plotting, snapping and
 * magnifier settings to native code. jni_Paint takes a Bitmap together with a width and height.
 * The class has no fields, and its only Java logic is isCloudValid.
 */
package com.torrerio.mapping;

import android.graphics.Bitmap;

import com.torrerio.data.PrivateCloudLicenseManager;
import com.torrerio.data.ProductType;

/**
 * Package-private, so only code in com.torrerio.mapping calls these methods.
 */
class MapControlNative {

    /**
     * Private and empty, so the class can't be instantiated and is used only through its static
     * members.
     */
    private MapControlNative() {

    }

    /**
     * The long returned here is what every handle parameter below expects. The caller keeps it,
     * since nothing in this class stores it.
     */
    public static native long jni_New(MapControl1 mapControl);

    /**
     * Returns void, so the caller gets no signal of whether anything was deleted.
     */
    public static native void jni_Delete(long handle);

    public static native boolean jni_Cancel(long handle);

    public static native boolean jni_Submit(long handle);

    public static native boolean jni_AppointEditGeometry(long handle, int type,
                                                         long geometryHandle);

    public static native boolean jni_CancelAnimation(long handle);

    public static native boolean jni_DeleteCurrentGeometry(long handle);

    public static native double jni_GetCacheMapAngle(long handle);

    public static native long jni_GetCollector(long handle);

    public static native long jni_GetCurrentGeometry(long handle);

    public static native long jni_GetEditLayer(long handle);

    public static native long jni_GetMultiSelected(long handle, long[] map,
                                                   int[] layerIndex);

    public static native long jni_GetNavigation(long handle);

    public static native long jni_GetNavigationEx(long handle);

    /**
     * Returns a long like jni_GetNavigation and jni_GetNavigationEx, and takes the same single
     * handle.
     */
    public static native long jni_GetNavigation3(long handle);

    public static native int jni_GetUserAction(long handle);

    /**
     * The Bitmap comes from the caller and is passed with a separate width and height.
     */
    public static native void jni_Paint(long handle, Bitmap bitmap, int width, int height);

    public static native void jni_AddAnimations(long handle);

    public static native void jni_Refresh(long handle);

    /**
     * The bounds come in the order left, bottom, right, top, not left, top, right, bottom, so
     * callers passing a rectangle must reorder its sides.
     */
    public static native void jni_RefreshEx(long handle, double left, double bottom,
                                            double right, double top);

    public static native void jni_SetAction(long handle, int onWhichObj, int useSystem);

    /**
     * Coordinates are ints, so any sub-pixel part of a touch position is lost before native code
     * sees it.
     */
    public static native boolean jni_OnTouchEvent(long handle, int action, int pointerCount, int pointerIndex,
                                                  int[] xs, int[] ys);

    /**
     * The duration is an int, while the scale is a double.
     */
    public static native boolean jni_ZoomTo(long handle, double zoomScale, int zoomDuration);

    public static native boolean jni_PanTo(long handle, double centerX, double centerY, int millisDuration);

    public static native boolean jni_Undo(long handle);

    public static native boolean jni_Redo(long handle);

    public static native boolean jni_SetSize(long handle, int width, int height);

    public static native void jni_AddPlotObject(long handle, long libraryHandle, long symbolHandle, double[] xs,
                                                double[] ys);

    public static native void jni_AddTouchPoint(long handle, int x, int y);

    //定时器回调，参数为定时器类型
    public static native void jni_OnTimer(long handle, int labelMove);

    public static native String jni_GetPlotSymbolLibName(long handle);

    public static native void jni_SetPlotSymbol(long handle, int type, long libraryId, long symbolCode, long styleHandle);

    public static native void jni_SetNodeColor(long handle, int color);

    public static native int jni_GetNodeColor(long handle);

    public static native void jni_SetNodeSize(long handle, double size);

    public static native double jni_GetNodeSize(long handle);

    public static native void jni_SetNodeStyle(long handle, long styleHandle);

    public static native void jni_SetObjectColor(long handle, int color);

    public static native int jni_GetObjectColor(long handle);

    public static native void jni_SetObjectWidth(long handle, double width);

    public static native double jni_GetObjectWidth(long handle);

    /**
     * Takes one double and returns one double for the given handle.
     */
    public static native double jni_GetRadianDistance(long handle, double distance);

    // 设置地理对象动画
    public static native void jni_SetGeoGraphicObjectAnimation(long handle, long layerHandle, long geometryHandle, String name);

    //交互编辑
    public static native boolean jni_OnSelect(long handle, int x, int y);

    public static native long jni_GetMap(long handle);

    public static native int jni_GetSelectMode(long handle);

    public static native void jni_SetSlectMode(long handle, int mode);

    public static native double jni_GetSelectionTolerance(long handle);

    public static native void jni_SetSelectionTolerance(long handle, double tolerance);

    public static native boolean jni_IsSnapCreatPointEnable(long handle);

    public static native void jni_SetSnapCreatPointEnable(long handle, boolean enable);

    public static native long jni_GetSnapSetting(long handle);

    public static native void jni_SetSnapSetting(long handle, long snapSettingHandle);

    /**
     * Takes no control handle, only a path, so it does not depend on any map control instance.
     */
    public native static long jni_AddPlotLibrary(String path);

    public static native void jni_RemovePlotLibrary(long handle);

    //矢量笔划风格
    public static native int jni_GetStrokeColor(long mMapCtrlHandle);     //获取矢量笔划颜色

    public static native void jni_SetStrokeColor(long mMapCtrlHandle, int color);  //设置矢量笔划颜色

    public static native int jni_GetStrokeFillColor(long mMapCtrlHandle);  //获取矢量填充颜色

    public static native void jni_SetStrokeFillColor(long mMapCtrlHandle, int color);  //设置矢量填充颜色

    public static native double jni_GetStrokeWidth(long mMapCtrlHandle);  //获取笔划宽度

    public static native void jni_SetStrokeWidth(long mMapCtrlHandle, double width); // 设置笔划宽度

    public static native boolean jni_IsInternetMeasured(long mMapCtrlHandle);

    public static native void jni_SetInternetMeasured(long mMapCtrlHandle, boolean bInternetMeasured);

    /**
     * Since the method returns void, the five caller-supplied arrays are its only way to hand
     * results back.
     */
    public static native void jni_GetSnappedElements(long mMapCtrlHandle, int[] elementTypes, int[] layerIndexes, int[] elementIndexes, double[] xs, double[] ys);

    public static native int jni_GetSnappedElementCount(long mMapCtrlHandle);

    public static native boolean jni_IsMagnifierEnabled(long mHandle);

    public static native void jni_SetMagnifierEnabled(long mHandle, boolean arg);

    public static native int jni_GetMagnifierRadius(long mHandle);

    public static native void jni_SetMagnifierRadius(long mHandle, int arg);

    public static native int jni_GetMagnifierCrossColor(long mHandle);

    public static native void jni_SetMagnifierCrossColor(long mHandle, int arg);

    // 云试用许可有效，或标绘开发/运行许可任一有效
    public static boolean isCloudValid() {
        // If the cloud trial module is valid, the method returns at once without checking the plot
        // licenses.
        if (PrivateCloudLicenseManager.getInstance().isModuleValid(ProductType.IMOBILE_CLOUD_TRAIL)) {
            return true;
        }
        // Short-circuit example: if the trial is invalid and Dev is valid, Runtime is never
        // queried and the result is true. Only when all three checks are invalid is the result
        // false.
        return PrivateCloudLicenseManager.getInstance().isModuleValid(ProductType.IMOBILE_MODULE_PLOT_Dev)
                || PrivateCloudLicenseManager.getInstance().isModuleValid(ProductType.IMOBILE_MODULE_PLOT_Runtime);
    }
}
