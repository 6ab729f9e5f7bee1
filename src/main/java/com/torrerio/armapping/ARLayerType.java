/*
 * Defines the fixed set of AR layer types as shared static instances of a typed enum built on
 * com.torrerio.data.Enum. Each type passes the same number as both value and ordinal. The numbers
 * fall into groups: 2 to 4 for effect, 3D object and scene layers; the 100s for point, text,
 * media, model, widget and chart layers; the 300s for line and region layers; and 401 for the
 * marker layer.
 */
package com.torrerio.armapping;

/**
 * 图层类型。
 */
public class ARLayerType extends com.torrerio.data.Enum {
    /**
     * 特效图层。
     */
    public static final ARLayerType EFFECT_LAYER = new ARLayerType(2, 2);
    /**
     * 3D对象图层。
     */
    public static final ARLayerType AR3D_LAYER = new ARLayerType(3, 3);
    /**
     * 场景图层。
     */
    public static final ARLayerType AR_SCENE_LAYER = new ARLayerType(4, 4);
    /**
     * 点图层
     */
    public static final ARLayerType AR_POINT_LAYER = new ARLayerType(100, 100);
    /**
     * 文本图层
     */
    public static final ARLayerType AR_TEXT_LAYER = new ARLayerType(101, 101);
    /**
     * 多媒体图层
     */
    public static final ARLayerType AR_MEDIA_LAYER = new ARLayerType(105, 105);
    /**
     * 三维模型图层
     */
    public static final ARLayerType AR_MODEL_LAYER = new ARLayerType(106, 106);
    /**
     * 控件图层
     */
    public static final ARLayerType AR_WIDGET_LAYER = new ARLayerType(107, 107);
    /**
     * 3D 饼状图层
     */
    public static final ARLayerType AR_CHART_PIE_LAYER = new ARLayerType(110, 110);
    /**
     * 3D 条形图层
     */
    public static final ARLayerType AR_CHART_BAR_LAYER = new ARLayerType(111, 111);
    /**
     * 3D 线图层
     */
    public static final ARLayerType AR_LINE_LAYER = new ARLayerType(301, 301);
    /**
     * 3D 面图层
     */
    public static final ARLayerType AR_REGION_LAYER = new ARLayerType(302, 302);
    /**
     * 标注。
     */
    public static final ARLayerType AR_MARKER_LINE_LAYER = new ARLayerType(401, 401);

    /**
     * Protected, so new types come only from this class or subclasses; the constants above always
     * pass identical numbers, as AR_LINE_LAYER does with 301 and 301.
     */
    protected ARLayerType(int value, int ordinal) {
        super(value, ordinal);
    }
}
