/*
 * Lists the AR element kinds as constants with equal value and index, grouped by number range:
 * 1–11 for POI-style content, 101–103 for point, line and region, 201–204 for model, sand table
 * and charts, and 301–302 for groups and marker lines.
 */
package com.torrerio.data;

public class ARElementType extends com.torrerio.data.Enum {

    /**
     * Protected, so the constants below are the only instances apart from subclasses.
     */
    protected ARElementType(int value, int index) {
        super(value, index);
    }

    /**
     * AR视频内容
     */
    public static final ARElementType AR_VIDEO = new ARElementType(1, 1);

    /**
     * AR图片点
     */
    public static final ARElementType AR_IMAGE = new ARElementType(2, 2);

    /**
     * WEBVIEW点
     */
    public static final ARElementType AR_WEBVIEW = new ARElementType(3, 3);

    /**
     * AR文本点
     */
    public static final ARElementType AR_TEXT = new ARElementType(4, 4);

    /**
     * AR相册点
     */
    public static final ARElementType AR_ALBUM = new ARElementType(5, 5);

    /**
     * AR气泡文本
     */
    public static final ARElementType AR_BUBBLE_TEXT = new ARElementType(6, 6);

    /**
     * AR属性相册
     */
    public static final ARElementType AR_ATTRIBUTE_ALBUM = new ARElementType(7, 7);

    /**
     * AR 折叠版频
     */
    public static final ARElementType AR_BROCHOR = new ARElementType(8, 8);

    /**
     * AR 视频相册
     */
    public static final ARElementType AR_VIDEO_ALBUM = new ARElementType(9, 9);

    /**
     * AR 沙盘主体相册
     */
    public static final ARElementType AR_SAND_TABLE_ALBUM = new ARElementType(10, 10);

    /*
     * AR 属性表
     */
    public static final ARElementType AR_ATTRIBUTE_TABLE = new ARElementType(11, 11);

    /**
     * AR点对象
     */
    public static final ARElementType AR_POINT = new ARElementType(101, 101);

    /**
     * AR直线对象
     */
    public static final ARElementType AR_LINE = new ARElementType(102, 102);

    /**
     * AR区域对象
     */
    public static final ARElementType AR_REGION = new ARElementType(103, 103);

    /**
     * AR模型对象
     */
    public static final ARElementType AR_MODEL = new ARElementType(201, 201);

    /**
     * AR沙盘
     */
    public static final ARElementType AR_SAND_TABLE = new ARElementType(202, 202);

    /**
     * AR条形图
     */
    public static final ARElementType AR_BAR_CHART = new ARElementType(203, 203);

    /**
     * AR饼状图
     */
    public static final ARElementType AR_PIE_CHART = new ARElementType(204, 204);

    /**
     * AR要素组对象
     */
    public static final ARElementType AR_ELEMENT_GROUP = new ARElementType(301, 301);

    /**
     * AR标记流
     */
    public static final ARElementType AR_MARKER_LINE = new ARElementType(302, 302);

}
