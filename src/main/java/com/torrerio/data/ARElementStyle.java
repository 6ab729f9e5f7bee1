/*
 * Holds the display style of an AR label: opacity, border, text size, stroke and fill colours and
 * opacities, rotation fixing, point and line sizes, text alignment and marker-line settings. The
 * opacity setters clamp their input to 0…1, and the colour setters keep only a '#' plus
 * six-character string that Android's Color.parseColor accepts, silently keeping the old value
 * otherwise. Every other setter stores its argument unchecked. All defaults come from the field
 * initializers, since the constructor is empty.
 */
package com.torrerio.data;

import android.graphics.Color;

/**
 * AR标签样式设置
 *
 */

public class ARElementStyle {


    /**
     * The float literal 1.0f widens exactly to the double 1.0.
     */
    private double opacity = 1.0f;
    private double borderWidth = 0;
    private String borderColor = "#4fa5d5";
    private int textSize = 30;

    /**
     * Colour defaults already satisfy the setters' own check of '#' plus six characters.
     */
    private String strokeColor = "#FF0000";
    private String fillColor = "#F1F1F1";
    private double strokeOpacity = 1;
    private double fillOpacity = 1;

    private boolean rotationFix = true;

    /**
     * Point size and line width both start at 0.01.
     */
    private double pointSize = 0.01;
    private double lineWidth = 0.01;

    private double pointInterval = 0.5;

    /**
     * Alignment starts as BOTTOM; setTextAlign can replace it with any constant or null.
     */
    private TextAlign textAlign = TextAlign.BOTTOM;
    private double markerLineRotation = 0;
    private double markerFlowVelocity = 0;
    /**
     * Boxed Integer starting at -1; because the type is Integer, setMarkerSymbolId can store null
     * and the getter then returns null.
     */
    private Integer markerSymbolId = -1;

    /**
     * 文本标签对齐方式
     *
     */


    public static class TextAlign extends Enum {

        /**
         * 向左对齐
         */
        public static final TextAlign LEFT = new TextAlign(1, 1);

        /**
         * 向上对齐
         */
        public static final TextAlign TOP = new TextAlign(2, 2);

        /**
         * 向右对齐
         */
        public static final TextAlign RIGHT = new TextAlign(3, 3);

        /**
         * 向下对齐
         */
        public static final TextAlign BOTTOM = new TextAlign(4, 4);
        /**
         * The extra alignment constants carry values 5 to 12, with value and index equal as in the
         * first four.
         */
        public static final TextAlign LEFT_START = new TextAlign(5, 5);
        public static final TextAlign LEFT_END = new TextAlign(6, 6);
        public static final TextAlign TOP_START = new TextAlign(7, 7);
        public static final TextAlign TOP_END = new TextAlign(8, 8);
        public static final TextAlign RIGHT_START = new TextAlign(9, 9);
        public static final TextAlign RIGHT_END = new TextAlign(10, 10);
        public static final TextAlign BOTTOM_START = new TextAlign(11, 11);
        public static final TextAlign BOTTOM_END = new TextAlign(12, 12);

        /**
         * Protected, so instances come only from the constants above or from subclasses.
         */
        protected TextAlign(int value, int index) {
            super(value, index);
        }
    }

    /**
     * Empty: every default is set by the field initializers.
     */
    public ARElementStyle() {

    }

    /**
     * 设置 AR 标签透明度
     * @param opacity   透明度
     */
    public void setOpacity(double opacity) {
        // Clamps to 0…1: -0.2 becomes 0, 1.5 becomes 1 and 0.4 is kept; a NaN passes both
        // comparisons and is stored as NaN.
        if(opacity < 0) {
            opacity = 0;
        }
        this.opacity = opacity > 1 ? 1 : opacity;
    }

    /**
     * 获取 AR 标签透明度
     * @return 透明度
     */
    public double getOpacity() {
        return this.opacity;
    }

    /**
     * 设置 AR 标签边框宽度
     * @param borderWidth   边框宽度
     */
    public void setBorderWidth(double borderWidth) {
        // No range check; negative widths are stored as given.
        this.borderWidth = borderWidth;
    }

    /**
     * 获取 AR 标签边框宽度
     * @return 边框宽度
     */
    public double getBorderWidth() {
        return this.borderWidth;
    }

    /**
     * 获取 AR 标签边框颜色
     * @return 边框颜色
     */
    public String getBorderColor() {
        return borderColor;
    }

    /**
     * 设置 AR 标签边框颜色
     * @param borderColor   边框颜色
     */
    public void setBorderColor(String borderColor) {
        try {
            // Accepts only '#' plus six characters; parseColor then rejects non-hex text such as
            // '#GGGGGG' by throwing IllegalArgumentException, which is caught, so the field is
            // written only after a successful parse. '#F00' fails the length test and is ignored.
            if(borderColor != null && borderColor.startsWith("#") && borderColor.length() == 7) {
                Color.parseColor(borderColor);
                this.borderColor = borderColor;
            }
        }catch (Exception ex) {

        }
    }


    /**
     * 设置 AR 标签文字尺寸
     * @param textSize  文字尺寸
     */
    public void setTextSize(int textSize) {
        // Any int is stored, including 0 or negatives.
        this.textSize = textSize;
    }

    /**
     * 获取 AR 标签文字尺寸
     * @return 文字尺寸
     */
    public int getTextSize() {
        return this.textSize;
    }

    /**
     * 设置 AR POI 标签描边颜色
     * @param strokeColor   描边颜色
     */
    public void setStrokeColor(String strokeColor) {
        try {
            // Same check as setBorderColor: a rejected or unparsable value leaves the previous
            // stroke colour in place, and no error reaches the caller.
            if(strokeColor != null && strokeColor.startsWith("#") && strokeColor.length() == 7) {
                Color.parseColor(strokeColor);
                this.strokeColor = strokeColor;
            }
        }catch (Exception ex) {

        }
    }

    /**
     * 获取 AR POI 标签描边颜色
     * @return  描边颜色
     */
    public String getStrokeColor() {
        return strokeColor;
    }


    /**
     * 设置 AR POI 标签填充颜色
     * @param fillColor 填充颜色
     */
    public void setFillColor(String fillColor) {
        try {
            // Same check again, for the fill colour.
            if(fillColor != null && fillColor.startsWith("#") && fillColor.length() == 7) {
                Color.parseColor(fillColor);
                this.fillColor = fillColor;
            }
        }catch (Exception ex) {

        }
    }

    /**
     * 获取 AR POI 标签填充颜色
     * @return  填充颜色
     */
    public String getFillColor() {
        return this.fillColor;
    }

    /**
     * 设置 AR POI 标签描边透明度
     * @param opacity   透明度
     */
    public void setStrokeOpacity(double opacity) {
        // Same clamping as setOpacity, written with a conditional expression.
        if(opacity < 0) {
            opacity = 0;
        }
        this.strokeOpacity = opacity > 1 ? 1 : opacity;
    }

    /**
     * 获取 AR POI 标签描边透明度
     * @return 透明度
     */
    public double getStrokeOpacity() {
        return this.strokeOpacity;
    }

    /**
     * 设置 AR POI 标签填充透明度
     * @param opacity   透明度
     */
    public void setFillOpacity(double opacity) {
        // Clamps in two steps, so 1.3 becomes 1 and -1 becomes 0, the same result as the other
        // opacity setters.
        if(opacity < 0) {
            opacity = 0;
        }
        if(opacity > 1) {
            opacity = 1;
        }
        this.fillOpacity = opacity;
    }

    /**
     * 获取 AR POI 标签填充透明度
     * @return 透明度
     */
    public double getFillOpacity() {
        return this.fillOpacity;
    }

    /**
     * 设置 AR POI 是否开启旋转固定
     * @param fixRotation 是否开启旋转固定
     */
    public void setRotationFixed(boolean fixRotation) {
        // Only flips the flag; it starts as true.
        this.rotationFix = fixRotation;
    }

    /**
     * 获取 AR POI 是否开启旋转固定
     * @return 是否开启旋转固定
     */
    public boolean isRotationFixed() {
        return this.rotationFix;
    }

    /**
     * 设置 AR 线标签线宽
     * @param lineWidth   线宽
     */
    public void setLineWidth(double lineWidth) {
        this.lineWidth = lineWidth;
    }

    /**
     * 设置 AR 点标签大小
     * @param pointSize   点大小
     */
    public void setPointSize(double pointSize) {
        // Writes pointSize only, with no range check.
        this.pointSize = pointSize;
    }

    /**
     * 获取 AR 线标签线宽
     * @return 线宽
     */
    public double getLineWidth() {
        return this.lineWidth;
    }

    /**
     * 获取 AR 点标签大小
     * @return 点大小
     */
    public double getPointSize() {
        return this.pointSize;
    }

    /**
     * 获取 AR 文本标签对齐的方式
     * @return 标签对齐的方式
     */
    public TextAlign getTextAlign() {
        return this.textAlign;
    }

    /**
     * 设置 AR 文本标签对齐的方式
     * @param textAlign 标签对齐的方式
     */
    public void setTextAlign(TextAlign textAlign) {
        this.textAlign = textAlign;
    }

    /**
     * 设置 AR Marker Line 的流动速度
     * @param v 流动速度
     */
    public void setFlowVelocity(double v) {
        // Flow velocity, rotation and interval are stored unchecked, so negative values pass
        // through.
        this.markerFlowVelocity = v;
    }

    /**
     * 获取 AR Marker Line 的流动速度
     * @return 流动速度
     */
    public double getFlowVelocity() {
        return this.markerFlowVelocity;
    }

    /**
     * 获取  AR Marker Line 的旋转角度
     * @return 旋转角度
     */
    public double getMarkerLineRotation() {
        return this.markerLineRotation;
    }

    /**
     * 设置  AR Marker Line 的旋转角度
     * @param v 旋转角度
     */
    public void setMarkerLineRotation(double v) {
        this.markerLineRotation = v;
    }

    /**
     * 获取  AR Marker Line 的符号化 id
     * @return 符号化 id
     */
    public Integer getMarkerSymbolId() {
        return this.markerSymbolId;
    }

    /**
     * 设置  AR Marker Line 的符号化 id
     * @param id 符号化 id
     */
    public void setMarkerSymbolId(Integer id) {
        // Accepts null because the parameter is a boxed Integer.
        this.markerSymbolId = id;
    }

    /**
     * 获取 AR Marker Line 符号间隔
     * @return 符号间隔
     */
    public double getPointInterval() {
        return this.pointInterval;
    }

    /**
     * 设置 AR Marker Line 符号间隔
     * @param interval 符号间隔
     */
    public void setPointInterval(double interval) {
        this.pointInterval = interval;
    }
}
