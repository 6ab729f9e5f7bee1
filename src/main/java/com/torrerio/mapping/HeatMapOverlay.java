/*
 * Renders a heat map bitmap from weighted points in two passes. generateMap draws one radial
 * gradient circle per point, with a center alpha proportional to the point's share of the largest
 * intensity, so overlapping circles build up alpha in an offscreen bitmap. colorize then replaces
 * every pixel with the colormap entry chosen by that alpha. setSize must run before generateMap
 * because it allocates the pixel buffer and both bitmaps, and these are static and shared by every
 * instance.
 */
package com.torrerio.mapping;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;

import java.util.Collection;

/**
 * @hide
 */
class HeatMapOverlay {

    private static final double DEFAULT_OPACITY = 0.6;
    private static final int DEFAULT_RADIUS = 30;

    /**
     * Six colors paired with six ascending start fractions from 0 to 1. The first color is fully
     * transparent, so pixels that no circle covers stay invisible.
     */
    private static final Gradient DEFAULT_GRADIENT = new Gradient(
            new int[]{Color.TRANSPARENT, Color.argb(70, 0, 0, 255),// 散点区域
                    Color.argb(180, 0, 255, 0),// 绿
                    Color.argb(200, 255, 255, 0),// 黄
                    Color.rgb(255, 200, 0),// 橙
                    Color.RED // 红
            },
            new float[]{0f, 0.25f, 0.55f, 0.70f, 0.85f, 1f});
    /**
     * 原始数据（密度点）集
     */
    private Collection<WeightedPoint> data;
    /**
     * 高度图半径
     */
    private int mRadius;
    /**
     * 渐变颜色
     */
    private Gradient mGradient;
    /**
     * 最大密度
     */
    private double maxIntensity;
    /**
     * 透明度
     */
    private double mOpacity;
    /**
     * 渐变颜色色值表
     */
    private int[] mColorMap;
    private int screenWidth = 0, screenHeight = 0;
    /**
     * These are static, so a setSize call on any instance replaces the buffers that every instance
     * uses.
     */
    private static Bitmap backBuffer = null, tile = null;
    private Canvas myCanvas;
    private static int[] pixels;

    public HeatMapOverlay(Builder builder) {
        data = builder.data;
        mRadius = builder.radius;
        mGradient = builder.gradient;
        mOpacity = builder.opacity;
        if (data != null) maxIntensity = getMaxIntensities();
        // 计算渐变颜色色值表
        mColorMap = mGradient.generateColorMap(mOpacity);
    }

    public void setWeightedData(Collection<WeightedPoint> data) {
        // An empty collection is ignored, and the previous data and maximum stay in place.
        if (data.isEmpty()) return;
        this.data = data;
        this.maxIntensity = getMaxIntensities();
    }

    public void setGradient(Gradient mGradient) {
        this.mGradient = mGradient;
        mColorMap = mGradient.generateColorMap(mOpacity);
    }

    public void setRadius(int mRadius) {
        this.mRadius = mRadius;
    }

    public void setOpacity(double mOpacity) {
        this.mOpacity = mOpacity;
        // Rebuilds the colormap because the opacity is baked into it when it is generated.
        setGradient(mGradient);
    }

    public void setSize(int w, int h) {
        screenWidth = w;
        screenHeight = h;
        // One int per screen pixel, for example 1080 by 1920 gives 2,073,600 entries, which
        // matches the region that colorize reads and writes.
        pixels = new int[screenWidth * screenHeight];

        backBuffer = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
        tile = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);

    }

    /**
     * 获取最大密度
     */
    private double getMaxIntensities() {
        // Starting at zero means a set with only negative intensities yields a maximum of 0.
        double max = 0f;
        for (WeightedPoint weightedPoint : data) {
            double tmp = weightedPoint.intensity;
            if (tmp > max) max = tmp;
        }

        return max;
    }

    /**
     * 生成高度图
     */
    public Bitmap generateMap() {
        // Clears the previous frame, because new circles are composited onto whatever alpha the
        // buffer already holds.
        backBuffer.eraseColor(Color.TRANSPARENT);

        myCanvas = new Canvas(backBuffer);


        // 绘制密度点
        for (WeightedPoint weightedPoint : data) {
            drawAlphaCircle(weightedPoint.x, weightedPoint.y, weightedPoint.intensity);
        }

        // 转化为图片
        return colorize();
    }

    /**
     * The center alpha is the intensity scaled against the maximum, for example 5 of 10 gives
     * (int)127.5 = 127, and it fades to transparent at mRadius. The default source-over drawing
     * combines overlaps as a + b(1 - a), so dense areas approach full alpha.
     */
    private void drawAlphaCircle(float x, float y, double intensity) {
        // 根据r绘制放射状渐变色，从半径的0%至100%（的中心点），颜色alpha从intensity至0
        RadialGradient gradient = new RadialGradient(x, y, mRadius,
                Color.argb((int) (intensity / maxIntensity * 255), 0, 0, 0), Color.TRANSPARENT, Shader.TileMode.CLAMP);
        Paint paint = new Paint();
        paint.setShader(gradient);
        paint.setAntiAlias(true);
        myCanvas.drawCircle(x, y, mRadius, paint);
    }

    private Bitmap colorize() {
        // 处理每个像素，根据像素的半透明程度，将默认的完全透明改为渐变色表中的颜色
        backBuffer.getPixels(pixels, 0, screenWidth, 0, 0, screenWidth, screenHeight);
        for (int pix = 0; pix < pixels.length; pix++) {
            // The top byte of an ARGB pixel is its alpha, which holds the accumulated density.
            int intensity = (pixels[pix] >>> 24);
            // Maps alpha 0..255 onto indices 0..996, for example 128 * 1000 / 256 = 500 and 255
            // gives 996, so mColorMap needs at least 997 entries.
            pixels[pix] = mColorMap[intensity * 1000 / 256];
        }
        tile.setPixels(pixels, 0, screenWidth, 0, 0, screenWidth, screenHeight);
        // The same static tile comes back on every call, so the next call overwrites the bitmap a
        // caller already received.
        return tile;
    }

    public static class Builder {
        private int radius = DEFAULT_RADIUS;
        private Collection<WeightedPoint> data;
        private Gradient gradient = DEFAULT_GRADIENT;
        private double opacity = DEFAULT_OPACITY;

        public Builder weightedData(Collection<WeightedPoint> data) {
            this.data = data;
            // A null collection fails with NullPointerException at isEmpty before this check can
            // run.
            if (data.isEmpty()) {
                throw new IllegalArgumentException("No input points.");
            }
            return this;
        }


        public Builder radius(int radius) {
            this.radius = radius;
            return this;
        }


        public Builder gradient(Gradient gradient) {
            this.gradient = gradient;
            return this;
        }


        public Builder opacity(double opacity) {
            this.opacity = opacity;
            if (opacity < 0 || opacity > 1) {
                throw new IllegalArgumentException("Opacity must be in range [0, 1]");
            }
            return this;
        }


        public HeatMapOverlay build() {
            return new HeatMapOverlay(this);
        }
    }
}
