/*
 * Declares the static JNI entry points of the C++ engine for a map: opening, saving, drawing, view
 * bounds, scale, angle, coordinate conversion, layers and overlays. Every method takes the native
 * handle of the object it works on first; the engine is not part of this build, so these are
 * declarations only. The class holds no state.
 */
package com.torrerio.mapping;

/**
 * Package-private, so only code in com.torrerio.mapping calls these methods.
 */
class MapNative {

    /**
     * Private and empty: the class only holds static natives.
     */
    private MapNative() {

    }

    /**
     * This receives the Java Map object itself as well as its handle, so the native side gets a
     * reference to the Java peer. The long it returns is a handle.
     */
    public static native long jni_RegisteAllEvents(long handle, Map map);

    /**
     * This takes no arguments and returns a long handle.
     */
    public static native long jni_New();

    public static native void jni_SetName(long handle, String mapName);

    public static native void jni_SetModified(long handle, boolean value);

    /**
     * Unlike the layer form, which takes only a handle, the map form also takes the
     * isStopInSplitMode flag.
     */
    public static native void jni_StopRenderMap(long handle, boolean isStopInSplitMode);

    public static native String jni_GetName(long handle);

    public static native String jni_GetDescription(long handle);

    public static native void jni_SetDescription(long handle, String value);

    public static native double jni_GetAngle(long handle);

    public static native boolean jni_GetIsTextFixedAngle(long handle);

    public static native void jni_SetIsTextFixedAngle(long handle, boolean isTextFixedAngle);

    public static native boolean jni_GetIsMarkerFixedAngle(long handle);

    public static native void jni_SetIsMarkerFixedAngle(long handle, boolean isFixedAngle);

    public static native boolean jni_GetIsFixedTextOrientation(long handle);

    public static native void jni_SetIsFixedTextOrientation(long handle,
                                                            boolean isFixedTextOrientation);

    public static native boolean jni_GetIsPOIOptimized(long handle);

    public static native void jni_SetIsPOIOptimized(long handle, boolean isPOIOptimized);

    /**
     * Both matrices are float arrays, not double arrays, so callers must build them as float[].
     */
    public static native void jni_SetProjectionMatrix(long handle, float[] mat);

    public static native void jni_SetTransformMatrix(long handle, float[] mat);

    public static native void jni_SetARMapType(long handle, int aRMapType);

    public static native int jni_GetARMapType(long handle);

    public static native void jni_SetARMapAlpha(long handle, float aRMapAlpha);

    public static native float jni_GetARMapAlpha(long handle);

    public static native void jni_SetARRotateByCenterEnable(long handle,
                                                            boolean isRotateByCenterEnable);

    public static native boolean jni_IsARRotateByCenterEnable(long handle);

    public static native void jni_SetARScrollEnable(long handle, boolean isScorllEnable);

    public static native boolean jni_IsARScrollEnable(long handle);

    /**
     * The rotate centre goes in as two separate doubles. The getter returns void, so the centre
     * can only come back by being written into the coord array the caller passes.
     */
    public static native void jni_SetARRotateCenter(long handle, double x, double y);

    public static native void jni_GetARRotateCenter(long handle, double[] coord);

    public static native void jni_SetARScrollValue(long handle, float scrollValue);

    public static native float jni_GetARScrollValue(long handle);

    /**
     * jni_SetAngle is overloaded, with a double form here and an int form below. Java picks by
     * argument type: an int argument selects the int form, because an exact match wins over
     * widening to double. Only a double argument reaches this form.
     */
    public static native void jni_SetAngle(long handle, double value);

    public static native void jni_SetSlantAngle(long handle, double value);

    public static native double jni_GetSlantAngle(long handle);

    public static native long jni_GetBackGroundStyle(long handle);

    public static native boolean jni_GetIsDynamicProjection(long handle);

    public static native void jni_SetIsDynamicProjection(long handle, boolean value);

    public static native void jni_SetBackgroundStyle(long handle, long handle2);

    /**
     * These return void, so the bounds can only come back through the array the caller passes in.
     */
    public static native void jni_GetBounds(long handle, double[] left);

    public static native void jni_GetViewBounds(long handle, double[] leftbottom);

    public static native boolean jni_GetIsViewBoundsLocked(long handle);

    public static native void jni_SetIsViewBoundsLocked(long handle, boolean value);

    /**
     * The four sides go in the order left, bottom, right, top. jni_SetLockedViewBounds and
     * jni_SetUserEditBounds take them in the same order.
     */
    public static native void jni_SetViewBounds(long handle, double left, double bottom,
                                                double right, double top);

    public static native void jni_GetLockedViewBounds(long handle, double[] bounds);

    public static native void jni_SetLockedViewBounds(long handle, double left, double bottom,
                                                      double right, double top);

    /**
     * The centre is read through an out array but set with two separate doubles, the same pattern
     * as the rotate centre.
     */
    public static native void jni_GetCenter(long handle, double[] point);

    public static native void jni_SetCenter(long handle, double x, double y);

    public static native boolean jni_GetIsSmoothingMode(long handle);

    public static native void jni_SetIsSmoothingMode(long handle, boolean value);

    public static native void jni_setIsArmap(long handle, boolean armap);

    public static native boolean jni_getIsArmap(long handle);

    public static native boolean jni_GetIsModified(long handle);

    public static native void jni_SetIsModified(long handle, boolean value);

    public static native boolean jni_GetIsPaintBackground(long handle);

    public static native void jni_SetIsPaintBackground(long handle, boolean value);

    public static native long jni_GetTrackingLayer(long handle);

    public static native long jni_GetScreenLayer(long handle);

    public static native long jni_GetPrjCoordSys(long handle);

    public static native void jni_SetPrjCoordSys(long handle, long handle2);

    public static native long jni_GetLayersHandle(long handle);

    public static native void jni_SetWorkspace(long handle, long handle2);

    /**
     * The image size is given as two ints; jni_ViewEntire takes its width and height in the same
     * form.
     */
    public static native void jni_SetImageSize(long handle, int width, int height);

    /**
     * Pixel coordinates go in as ints and come back through double[] coord. jni_MapToPixel does
     * the reverse: it takes doubles and fills int[] parr. Both take an angle and a 3D flag on
     * every call.
     */
    public static native void jni_PixelToMap(long handle, int x, int y, double angle, boolean is3d,
                                             double[] coord);

    public static native void jni_MapToPixel(long handle, double x, double y, double angle,
                                             boolean is3d, int[] parr);

    public static native boolean jni_Open(long handle, String name);

    public static native int jni_GetCacheMapType(long handle);

    public static native void jni_Close(long handle);

    public static native void jni_Zoom(long handle, double ratio);

    public static native void jni_Pan(long handle, double offsetX, double offsetY);

    public static native double jni_GetScale(long handle);

    public static native void jni_SetScale(long handle, double value);

    public static native double jni_GetMaxScale(long handle);

    public static native double jni_GetMinScale(long handle);

    public static native void jni_ViewEntire(long handle, int width, int height);

    public static native void jni_Delete(long handle);

    public static native void jni_Reset(long handle);

    public static native String jni_ToXML(long handle);

    public static native void jni_SetMapDPI(long handle, double value);

    public static native double jni_GetMapDPI(long handle);

    public static native void jni_SetUseSystemDPI(long handle, boolean value);

    public static native boolean jni_IsUseSystemDPI(long handle);

    public static native void jni_SetFullScreenDrawModel(long handle, boolean value);

    /**
     * This is the int overload of jni_SetAngle. A call with an int argument binds here, not to the
     * double form above.
     */
    public static native void jni_SetAngle(long handle, int value);

    public static native boolean jni_IsFullScreenDrawModel(long handle);

    public static native void jni_SetRealTimePaintEnabled(long handle, boolean value);

    public static native boolean jni_IsRealTimePaintEnabled(long handle);

    /**
     * pointNum is passed alongside the four arrays instead of being taken from them. Map
     * coordinates are double arrays and pixel coordinates are int arrays.
     */
    public static native void jni_ConvertToPiexl(long handle, double[] xs, double[] ys, int[] xp,
                                                 int[] yp, int pointNum, double angle);

    /**
     * The int pixel arrays come first here, which reverses the argument order of
     * jni_ConvertToPiexl. Swapping the arrays between the two calls will not compile, because
     * their types differ.
     */
    public static native void jni_ConvertToMap(long handle, int[] xp, int[] yp, double[] xs,
                                               double[] ys, int pointNum, double angle);

    public static native long jni_GetNetArithmetic(long handle);

    /**
     * jni_GetUnoccupiedMapName returns a name as a String and is separate from this call. This
     * call only takes the name and a flag and reports success as a boolean.
     */
    public static native boolean jni_SaveAs(long handle, String mapName, boolean value);

    public static native String jni_GetUnoccupiedMapName(long handle, String mapName);

    public static native void jni_SetUserEditBounds(long handle, double left, double bottom,
                                                    double right, double top);

    public static native void jni_GetUserEditBounds(long handle, double[] left);

    public static native void jni_SetMinScale(long handle, double value);

    public static native void jni_SetMaxScale(long handle, double value);

    public static native boolean jni_IsVisibleScalesEnabled(long handle);

    public static native void jni_SetVisibleScalesEnabled(long handle, boolean value);

    /**
     * The visible scales are read and written as one double array, so the setter replaces the
     * whole list at once.
     */
    public static native double[] jni_GetVisibleScales(long handle);

    public static native void jni_SetVisibleScales(long handle, double[] value);

    /**
     * The colour mode crosses as an int, the engine code that MapColorMode's values carry.
     */
    public static native int jni_GetColorMode(long handle);

    public static native void jni_SetColorMode(long handle, int filterByPara);

    /**
     * jni_GetPoints and jni_SetPoints share one signature: two destination arrays, a long
     * pSrcPoints, and three source arrays for x, y and z.
     */
    public static native void jni_GetPoints(long handle, double[] dstPointsX, double[] dstPointsY,
                                            long pSrcPoints, double[] srcPointsX,
                                            double[] srcPointsY, double[] srcPointsZ);

    public static native void jni_SetPoints(long handle, double[] dstPointsX, double[] dstPointsY,
                                            long pSrcPoints, double[] srcPointsX,
                                            double[] srcPointsY, double[] srcPointsZ);

    /**
     * This takes the Java Map first and two handles after it. The remover below takes only the
     * Map, so the Map object alone identifies which registration to drop.
     */
    public static native void jni_SetGeoCoordSysTransListener(Map map, long handle, long handle2);

    public static native void jni_RemoveGeoCoordSysTransListener(Map map);

    /**
     * This takes a flag and a second handle, whereas jni_SetIsDynamicProjection takes only the
     * flag.
     */
    public static native void jni_SetDynamicProjection(long handle, boolean isDynamic,
                                                       long handle2);

    public static native int jni_GetTransMethod(long handle);

    public static native void jni_SetTransMethod(long handle, int value);

    public static native long jni_GetTransParameter(long handle);

    public static native void jni_SetTransParameter(long handle, long handle2);

    public static native void jni_SetAlphaOverlay(long handle, boolean value);

    /**
     * This needs both the Java Map and its handle, plus a datasource handle, a dataset name, a
     * resolution, a box array and an int. It returns a long handle.
     */
    public static native long jni_OutputMapToDatasetImage(long handle, Map map,
                                                          long dataSourceHandle, String datasetName,
                                                          double resolution, double[] dBox,
                                                          int value);

    /**
     * The overlap options travel as a native handle, while jni_GetIsOverlapDisplayed and
     * jni_SetIsOverlapDisplayed handle the on/off flag on their own.
     */
    public static native long jni_GetOverlapDisplayedOptionsHandle(long handle);

    public static native void jni_SetOverlapDisplayedOptionsHandle(long handle, long handle2);

    public static native boolean jni_GetIsOverlapDisplayed(long handle);

    public static native void jni_SetIsOverlapDisplayed(long handle, boolean value);

    public static native void jni_SetGridSize(long handle, int value);

    public static native int jni_GetGridSize(long handle);

    public static native void jni_SetIsCadBatchRender(long handle, boolean value);

    /**
     * The XML version is passed as an int beside the text, and success comes back as a boolean.
     */
    public static native boolean jni_FromXML2(long handle, String xml, int version);

    /**
     * Neither method takes a handle, so this setting cannot be aimed at one particular map through
     * these calls.
     */
    public static native void jni_SetHighDefinitionMode(boolean isHighDefinition);

    public static native boolean jni_IsHighDefinitionMode();

    public static native long jni_GetBookMarks(long handle);

    public static native boolean jni_IsTimeEnable(long handle);

    public static native void jni_SetTimeEnable(long handle, boolean timeEnable);

    /**
     * On the map the time step and time window are passed as handles, named handle2. The layer's
     * time-step setter instead names its long ltime.
     */
    public static native long jni_GetTimeStep(long handle);

    public static native void jni_SetTimeStep(long handle, long handle2);

    public static native long jni_GetTimeWindow(long handle);

    public static native void jni_SetTimeWindow(long handle, long handle2);

    /**
     * The current player tick is a plain int. The tick's start and end times are read back as
     * Strings by the last two methods.
     */
    public static native int jni_GetCurrentPlayerTick(long handle);

    public static native void jni_SetCurrentPlayerTick(long handle, int currentTick);

    public static native String jni_GetStartTime(long handle);

    public static native void jni_SetStartTime(long handle, String strStartTime);

    public static native String jni_GetEndTime(long handle);

    public static native void jni_SetEndTime(long handle, String strEndTime);

    public static native String jni_GetDefaultMapStartTime(long handle);

    public static native String jni_GetDefaultMapEndTime(long handle);

    public static native long jni_GetMinTimeStep(long handle);

    public static native String jni_GetTimeFormat(long handle);

    public static native void jni_SetTimeFormat(long handle, String timeFormat);

    public static native int jni_GetTimeTextPosition(long handle);

    public static native void jni_SetTimeTextPosition(long handle, int textPos);

    public static native boolean jni_IsShowTime(long handle);

    public static native void jni_SetIsShowTime(long handle, boolean isShowTime);

    public static native long jni_GetTimeTextStyle(long handle);

    public static native void jni_SetTimeTextStyle(long handle, long handle2);

    /**
     * The start and end times of the current tick come back as Strings, the same form as
     * jni_GetStartTime and jni_GetEndTime.
     */
    public static native String jni_GetCurrentTickStartStringTime(long handle);

    public static native String jni_GetCurrentTickEndStringTime(long handle);
}
