/*
 * Draws a bar-chart frame on a canvas: a centered title, horizontal grid lines with value labels,
 * a vertical axis with an arrow, and two-line text labels at given column positions.
 * computeSizeWithItemCount derives the unscaled chart size and margins from a label count, picks a
 * halving factor so the width fits the screen, and resizes the view. onDraw multiplies every
 * coordinate and text size by that factor and draws nothing unless the canvas already matches the
 * scaled size, so sizing and layout must come first. Axis segments from several methods collect in
 * one shared Path that is reset and stroked once per frame.
 */
package com.torrerio.armapping.chart;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 柱状图画板
 */
public class BarChartView extends View {
	
	/**
	 * 默认dp转米
	 */
	public static final int DEFAULT_DP_TO_METERS = 500;
	/**
	 * Multiplier applied to every unscaled chart coordinate and text size at draw time; set only
	 * by computeSizeWithItemCount.
	 */
	private float mScale = 1f;
	/**
	 * Y轴最大值
	 */
	private float mAxisMax = 200;
	/**
	 * Y轴最小值
	 */
	private float mAxisMin = 0;
	/**
	 * Y轴分值
	 */
	private float mAxisScale = 50;
	/**
	 * Y轴间隔个数
	 */
	private int mAxisSteps = 5;
	/**
	 * 图表像素宽度
	 */
	private int mWidth = 0;
	/**
	 * 图表像素高度
	 */
	private int mHeight = 0;
	/**
	 * X轴离底部像素
	 */
	private int mMinHorizontalAxisAboveBottom = 0;
	/**
	 * 最上方X轴离顶部像素
	 */
	private int mMaxHorizontalAxisBelowTop = 90;
	/**
	 * Y轴像素左边距
	 */
	private int mVerticalAxisLeft = 15;
	/**
	 * Y轴标签的left
	 */
	private int mVerticalAxisLabelLeft = 2;
	/**
	 * 图标标题的top
	 */
	private float mChartTitleBelow = 5;
	/**
	 * 图表标题
	 */
	private String mChartTitle = "示例科技集团";
	/**
	 * Y轴的标签
	 */
	private String mVerticalAxisLabel = "";
	
	/**
	 * Paint used to stroke the shared axis path.
	 */
	private Paint mPaint;
	/**
	 * Shared by all text drawing, so each step sets its own size, color and alignment before
	 * drawing.
	 */
	private Paint mTextPaint;
	private Path mPath;
	
	/**坐标轴刻度值字体大小*/
	private float mGraduationTextSize = 8;
	/**Y轴标签字体大小*/
	private float mVerticalAxisLabelTextSize = 10;
	/**图表标题字体大小*/
	private float mChartTitleTextSize = 16;
	/**Y轴箭头宽度*/
	private float mAxisArrowWidth = 5;
	/**Y轴箭头高度*/
	private float mAxisArrowHeight = 10;
	/**柱子的标识*/
	private List<ColumnLabel> mColumnLabels;
	
	/**背景颜色*/
	private int backgroundColor = Color.WHITE;
	/**文本和标题颜色*/
	private int titleColor = Color.BLACK;
	/**坐标轴颜色*/
	private int axisColor = 0xffb4b4b4;
	
	public BarChartView(Context context) {
		super(context);
		init();
	}
	
	public BarChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public BarChartView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}
	
	void init() {
		mPaint = new Paint();
		mPaint.setColor(Color.GRAY);
		mPaint.setStrokeWidth(1);
		mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		mPaint.setAntiAlias(true);
		
		mTextPaint = new Paint();
		mTextPaint.setColor(Color.rgb(116, 0, 0));
		mTextPaint.setTextSize(8);
		mTextPaint.setAntiAlias(true);
		
		mPath = new Path();
		
		// Makes the whole view slightly translucent, including the background drawn in onDraw.
		this.setAlpha(0.9f);
		
		// Example: with xdpi 320, convertMeterToPx(1) is 1 * 500 * 2 = 1000, so the tick text size
		// becomes 15.
		mGraduationTextSize = (int) (0.015 * convertMeterToPx(1));
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Compares the canvas with the scaled chart size; a gap of more than one pixel means
		// layout has not caught up with setViewSize yet.
		float differWidth = canvas.getWidth() - mWidth * mScale;
		float differHeight = canvas.getHeight() - mHeight * mScale;
		if (Math.abs(differWidth) > 1 || Math.abs(differHeight) > 1) {
			return;
		}
		canvas.drawColor(backgroundColor);
		
		// Without the reset, axis segments would pile up across frames.
		mPath.reset();
		// 画图表标题
		drawChartTitle(canvas);
		// 画X轴
		drawHorizontalAxis(canvas);
		// 画Y轴
		drawVerticalAxis(canvas);
		// 画坐标轴
		mPaint.setColor(axisColor);
		// Strokes every grid line and the axis with its arrow in one call, all in axisColor.
		canvas.drawPath(mPath, mPaint);
		
		if (mColumnLabels != null && mColumnLabels.size() > 0) {
			mTextPaint.setTextAlign(Paint.Align.CENTER);
			for (ColumnLabel labels : mColumnLabels) {
				int labelSize = labels.getLabelSize();
				if (labelSize == 0) {
					// A label size of 0 selects the default 0.02 * convertMeterToPx(1), for
					// example 20 at xdpi 320.
					labelSize = (int) (0.02 * convertMeterToPx(1));
				}
				mTextPaint.setTextSize(labelSize * mScale);
				mTextPaint.setColor(labels.getLabelColor());
				Paint.FontMetrics metrics = mTextPaint.getFontMetrics();
				float labelWidth = Math.max(mTextPaint.measureText(labels.getLabel1()), mTextPaint.measureText(labels.getLabel2()));
				float labelHeight = -metrics.ascent + metrics.descent;
				float spaceHeight = labelHeight * 0.2f;
				// getY is measured up from the chart bottom, so (mHeight - y) * mScale gives the
				// canvas y of the column top; label2's descent sits spaceHeight above it and
				// label1 is one labelHeight higher.
				canvas.drawText(labels.getLabel1(), labels.getX() * mScale, -metrics.descent + (mHeight - labels.getY()) * mScale
								- spaceHeight - labelHeight, mTextPaint);
				canvas.drawText(labels.getLabel2(), labels.getX() * mScale, -metrics.descent + (mHeight - labels.getY()) * mScale
								- spaceHeight, mTextPaint);
			}
		}
	}
	
	/**
	 * 画图表标题
	 * @param canvas
	 */
	void drawChartTitle(Canvas canvas) {
		float textSize = mChartTitleTextSize * mScale;
		mTextPaint.setTextSize(textSize);
		mTextPaint.setColor(titleColor);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		
		Paint.FontMetrics metrics = mTextPaint.getFontMetrics();
		// Subtracting the negative ascent puts the top of the text mChartTitleBelow units below
		// the view top rather than its baseline.
		canvas.drawText(mChartTitle, mWidth * mScale / 2, mChartTitleBelow * mScale - metrics.ascent, mTextPaint);
	}
	
	/**
	 * 画Y轴标签
	 * @param canvas
	 */
	void drawAxisLabel(Canvas canvas) {
		canvas.save();
		// Y Label
		mTextPaint.setTextSize(mVerticalAxisLabelTextSize);
		mTextPaint.setColor(titleColor);
		Paint.FontMetrics metrics = mTextPaint.getFontMetrics();
		float textHeight = metrics.bottom - metrics.top;
		// Moves the vertical axis just right of the rotated label, one text height plus 2 units
		// past the label's left edge.
		mVerticalAxisLeft = (int) (mVerticalAxisLabelLeft + metrics.descent - metrics.ascent + 2);
		// Rotating about the drawing point makes the label read bottom to top at half the chart
		// height; sizes here are not scaled.
		canvas.rotate(-90, mVerticalAxisLabelLeft - metrics.ascent, (mHeight - 10) / 2);
		canvas.drawText(mVerticalAxisLabel, mVerticalAxisLabelLeft - metrics.ascent, (mHeight - 10) / 2, mTextPaint);
		canvas.restore();
	}
	
	/**
	 * 画水平坐标轴
	 * @param canvas
	 */
	void drawHorizontalAxis(Canvas canvas) {
		// One grid line per step plus the baseline: the defaults 200, 0 and 50 give ceil(4) + 1 =
		// 5 lines.
		mAxisSteps = (int) Math.ceil((mAxisMax - mAxisMin) / mAxisScale) + 1;
		// X Axis
		float stepsHeight = (mHeight - mMaxHorizontalAxisBelowTop) * 1.0f / (mAxisSteps - 1);
		for (int i = 0; i < mAxisSteps; i++) {
			// 画刻度线
			mPath.moveTo(mVerticalAxisLeft * mScale, (mHeight - mMinHorizontalAxisAboveBottom - stepsHeight * i) * mScale);
			mPath.lineTo(mWidth * mScale, (mHeight - mMinHorizontalAxisAboveBottom - stepsHeight * i) * mScale);
			mPath.close();
			// 画刻度值
			mTextPaint.setTextSize(mGraduationTextSize * mScale);
			mTextPaint.setTextAlign(Paint.Align.LEFT);
			mTextPaint.setColor(titleColor);
			// Rounds to two decimals through a times-100 round.
			double roundNumber = Math.round((mAxisMin + mAxisScale * i) * 100f);
			String text = String.format("%.2f", roundNumber * 0.01);
			// Drops a ".00" tail, so 50.00 prints as "50" while 12.50 keeps its decimals.
			if (text.substring(text.length() - 3).equalsIgnoreCase(".00")) {
				text = text.substring(0, text.length() - 3);
			}
			// Each value sits 2 units above its line and 2 units right of the axis.
			canvas.drawText(text, (mVerticalAxisLeft + 2) * mScale, (mHeight - mMinHorizontalAxisAboveBottom - stepsHeight * i - 2)
					* mScale, mTextPaint);
		}
	}
	
	/**
	 * 画Y轴
	 * @param canvas
	 */
	void drawVerticalAxis(Canvas canvas) {
		// vertical axis
		mPath.moveTo(mVerticalAxisLeft * mScale, (mHeight - mMinHorizontalAxisAboveBottom) * mScale);
		// The axis runs from the bottom grid line up to 10 units below the top, where the arrow
		// tip sits.
		mPath.lineTo(mVerticalAxisLeft * mScale, (10) * mScale);
		mPath.close();
		// Arrow
		mPath.moveTo((mVerticalAxisLeft - mAxisArrowWidth) * mScale, (10 + mAxisArrowHeight) * mScale);
		// The arrow is a closed shape from the left wing, to a notch at half its height, to the
		// right wing, then to the tip; FILL_AND_STROKE fills it.
		mPath.lineTo(mVerticalAxisLeft * mScale, (10 + mAxisArrowHeight / 2) * mScale);
		mPath.lineTo((mVerticalAxisLeft + mAxisArrowWidth) * mScale, (10 + mAxisArrowHeight) * mScale);
		mPath.lineTo(mVerticalAxisLeft * mScale, 10 * mScale);
		mPath.close();
	}
	
	public void setViewSize(int width, int height) {
		// Changes the view's current layout params in place, so the view must already have them.
		ViewGroup.LayoutParams lp = this.getLayoutParams();
		lp.width = width;
		lp.height = height;
		requestLayout();
	}
	
	/**
	 * Result is value * 500 * xdpi / 160, truncated; for example 0.05 at xdpi 320 gives 50.
	 */
	public static int convertMeterToPx(float meters) {
		float dpToPx = DEFAULT_DP_TO_METERS;
		DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
		float density = metrics.xdpi / 160f;
		return (int) (meters * dpToPx * density);
	}
	
	public static float convertPxToMeter(int px) {
		float dpToPx = DEFAULT_DP_TO_METERS;
		DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
		float density = metrics.xdpi / 160f;
		// Inverse of convertMeterToPx, with no truncation.
		return px / density / dpToPx;
	}
	
	/**
	 * Example at xdpi 320: rulerHeight 50, top margin 100, title size 30, title offset 35, width =
	 * axis left + n * 100 + 100, height 500.
	 */
	public synchronized float computeSizeWithItemCount(int labelCount) {
		Paint.FontMetrics metrics = mTextPaint.getFontMetrics();
		// Measured with whatever text size mTextPaint last had, so the result depends on earlier
		// draws.
		mVerticalAxisLeft = (int) (mVerticalAxisLabelLeft + metrics.descent - metrics.ascent + 2);
		// 限制X轴最大高度
		int rulerHeight = convertMeterToPx(0.05f);
		mMaxHorizontalAxisBelowTop = rulerHeight * 2;
		// 字体设置大小
		mChartTitleTextSize = 0.3f * (mMaxHorizontalAxisBelowTop);
		// 标题距顶部的距离
		mChartTitleBelow = 0.5f * (mMaxHorizontalAxisBelowTop - mChartTitleTextSize);
		// 宽度
		mWidth = mVerticalAxisLeft + labelCount * 2 * (rulerHeight) + 2 * rulerHeight;
		mHeight = mMaxHorizontalAxisBelowTop + 8 * (rulerHeight);
		
		// 自适应
		DisplayMetrics metrics2 = Resources.getSystem().getDisplayMetrics();
		// Halves until the width fits the screen, then resizes the view to the scaled size that
		// onDraw checks for.
		mScale = scaleFitLimit(mWidth, metrics2.widthPixels);
		setViewSize((int) (mWidth * mScale), (int) (mHeight * mScale));
		return mScale;
	}
	
	public int getWidthPx() {
		return mWidth;
	}
	
	public int getHeightPx() {
		return mHeight;
	}
	
	public int getTitleColor() {
		return titleColor;
	}
	
	public void setTitleColor(int titleColor) {
		this.titleColor = titleColor;
	}
	
	public int getBackgroundColor() {
		return backgroundColor;
	}
	
	@Override
	public void setBackgroundColor(int backgroundColor) {
		this.backgroundColor = backgroundColor;
	}
	
	public int getAxisColor() {
		return axisColor;
	}
	
	public void setAxisColor(int axisColor) {
		this.axisColor = axisColor;
	}
	
	/**
	 * Axis setters and the other setters do not request a redraw; new values appear only on the
	 * next onDraw.
	 */
	public void setAxisMax(float axisMax) {
		this.mAxisMax = axisMax;
	}
	
	public void setAxisMin(float axisMin) {
		this.mAxisMin = axisMin;
	}
	
	public void setAxisScale(float axisScale) {
		this.mAxisScale = axisScale;
	}
	
	public void setMaxHorizontalAxisBelowTop(int maxHorizontalAxisBelowTop) {
		this.mMaxHorizontalAxisBelowTop = maxHorizontalAxisBelowTop;
	}
	
	public void setVerticalAxisLabelLeft(int verticalAxisLabelLeft) {
		this.mVerticalAxisLabelLeft = verticalAxisLabelLeft;
	}
	
	public void setChartTitleBelow(float chartTitleBelow) {
		this.mChartTitleBelow = chartTitleBelow;
	}
	
	public void setChartTitle(String chartTitle) {
		this.mChartTitle = chartTitle;
	}
	
	public void setVerticalAxisLabel(String verticalAxisLabel) {
		this.mVerticalAxisLabel = verticalAxisLabel;
	}
	
	public void setGraduationTextSize(float graduationTextSize) {
		this.mGraduationTextSize = graduationTextSize;
	}
	
	public void setVerticalAxisLabelTextSize(float verticalAxisLabelTextSize) {
		this.mVerticalAxisLabelTextSize = verticalAxisLabelTextSize;
	}
	
	public void setChartTitleTextSize(float chartTitleTextSize) {
		this.mChartTitleTextSize = chartTitleTextSize;
	}
	
	public void setAxisArrowWidth(float axisArrowWidth) {
		this.mAxisArrowWidth = axisArrowWidth;
	}
	
	public void setAxisArrowHeight(float axisArrowHeight) {
		this.mAxisArrowHeight = axisArrowHeight;
	}
	
	public void setColumnLabels(List<ColumnLabel> mColumnLabels) {
		this.mColumnLabels = mColumnLabels;
	}
	
	/**
	 * Stroke width of the axis paint, applied as given without mScale.
	 */
	public void setAxisSize(float width) {
		mPaint.setStrokeWidth(width);
	}
	
	/**
	 * x and y are unscaled chart units, with y measured up from the bottom; labelSize 0 selects a
	 * default.
	 */
	public static class ColumnLabel {
		private float x, y;
		private String label1, label2;
		private int labelColor;
		private int labelSize;
		
		public ColumnLabel(float x, float y, String label1, String label2, int labelColor, int labelSize) {
			this.x = x;
			this.y = y;
			this.label1 = label1;
			this.label2 = label2;
			this.labelColor = labelColor;
			this.labelSize = labelSize;
		}
		
		public float getX() {
			return x;
		}
		
		public float getY() {
			return y;
		}
		
		public String getLabel1() {
			return label1;
		}
		
		public String getLabel2() {
			return label2;
		}
		
		public int getLabelColor() {
			return labelColor;
		}
		
		public int getLabelSize() {
			return labelSize;
		}
	}
	
	public float getAxisMax() {
		return mAxisMax;
	}
	
	public float getAxisMin() {
		return mAxisMin;
	}
	
	public float getAxisScale() {
		return mAxisScale;
	}
	
	public int getMaxHorizontalAxisBelowTop() {
		return mMaxHorizontalAxisBelowTop;
	}
	
	/**
	 * Reflects the latest computeSizeWithItemCount or drawAxisLabel call.
	 */
	public int getVerticalAxisLeft() {
		return mVerticalAxisLeft;
	}
	
	public int getVerticalAxisLabelLeft() {
		return mVerticalAxisLabelLeft;
	}
	
	public float getChartTitleBelow() {
		return mChartTitleBelow;
	}
	
	public String getChartTitle() {
		return mChartTitle;
	}
	
	public String getVerticalAxisLabel() {
		return mVerticalAxisLabel;
	}
	
	public float getGraduationTextSize() {
		return mGraduationTextSize;
	}
	
	public float getVerticalAxisLabelTextSize() {
		return mVerticalAxisLabelTextSize;
	}
	
	public float getChartTitleTextSize() {
		return mChartTitleTextSize;
	}
	
	public float getAxisArrowWidth() {
		return mAxisArrowWidth;
	}
	
	public float getAxisArrowHeight() {
		return mAxisArrowHeight;
	}
	
	private float scaleFitLimit(int width, int limit) {
		float scale = 1;
		// Example: width 1500 on a 1080 px screen gives 0.5, so the width becomes 750.
		while (width * scale > limit) {
			scale *= 0.5;
		}
		return scale;
	}
}
