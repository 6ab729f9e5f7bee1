/*
 * Base for chart elements anchored at one map point: the chart holds a single position, taken from
 * a geometry's bounds center or set directly, and is drawn as a rounded backing rectangle with the
 * chart on top, centered on the screen point of that position. Subclasses supply the chart and
 * renderer; this class keeps their shared settings such as axes color, title, grid, legend and
 * logical size.
 */
package com.torrerio.mapping.dyn;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.torrerio.data.Geometry;
import com.torrerio.data.Point2D;

import org.achartengine.chart.AbstractChart;
import org.achartengine.chart.RoundChart;
import org.achartengine.renderer.DefaultRenderer;

/**
 * 动态图表的基类
 */       
public abstract class DynamicChart extends DynamicElement {
	
	protected AbstractChart mChart = null;
	private int mAxesColor = Color.LTGRAY;
	private String mChartTitle;
	private int mChartWidth = 32;// 设置统计图的逻辑宽度
	private int mChartHeight = 32;// 设置统计图的逻辑高度
	
	protected DefaultRenderer mRenderer = null;
	
	private boolean isShowGridX = false;
	private boolean isShowGridY = false;

	@Override
	public boolean fromGeometry(Geometry geo){
		// Only the bounds center is used, so any geometry becomes one anchor point; the first call
		// adds it and later calls move it.
		if (null != geo) {
			Point2D pos = geo.getBounds().getCenter();
			// 当前只支持单点数据
			if (mPoints.getCount() == 1) {
				updatePoint(0, pos);
			} else {
				addPoint(pos);
			}
			return true;
		}

		return false;
	}
	
	/**
	 * 返回当前坐标轴的颜色
	 */
	public int getAxesColor(){
		return mAxesColor;		
	}
	
	/**
	 * 设置当前坐标轴的颜色
	 */
	public void setAxesColor(int axesColor){
		mAxesColor = axesColor;
		mRenderer.setAxesColor(axesColor);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void addPoint(Point2D point2D) {
		// Caps the element at one point: once a point exists, further adds are ignored.
		if (mPoints.getCount() > 0) {
			return;
		}
		super.addPoint(point2D);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void updatePoint(int index, Point2D point2D) {
		// Only index 0 can move, matching the single point kept by addPoint.
		if (index != 0) {
			return;
		}
		super.updatePoint(index, point2D);
	}
	
	/**
	 * 设置当前统计图的逻辑尺寸，地图缩放不改变这个逻辑尺寸。
	 */
	public void setChartSize(int width, int height) {
		mChartWidth = width;
		mChartHeight = height;
	}

	/**
	 * 返回当前统计图的逻辑宽度
	 */
	public int getChartWidth() {
		return mChartWidth;
	}

	/**
	 * 返回当前统计图的逻辑高度
	 */
	public int getChartHeight() {
		return mChartHeight;
	}
	
	/**
	 * @hide
	 */
	protected static void drawChart(DynamicChart dynChart, Canvas canvas,float wx,float wy,
			Paint pt) {
		dynChart.drawChart(canvas, wx, wy, pt);
	}
	
	/**
	 * @hide
	 */
	boolean drawChart(Canvas canvas,float wx,float wy,Paint pt){
		// Without a style the chart uses its logical size with a half-transparent gray backing;
		// with one, the style's back color, alpha and scale apply.
		DynamicStyle dynStyle = getStyle();
		int finalWidth = mChartWidth;
		int finalHeight = mChartHeight;
		int fillColor = Color.argb(0x7f, 0x5f, 0x5f, 0x5f);
		int alpha = 0x7f;
		if (null != dynStyle) {
			fillColor = dynStyle.getBackColor();
			alpha = dynStyle.getAlpha();
			float scale = dynStyle.getScale();
			// 计算最终的尺寸
			finalWidth = (int) (finalWidth * scale);
			finalHeight = (int) (finalHeight * scale);
		}
				
		// Example: logical width 32, scale 2 and wx 100 give a width of 64 and a left edge of 68,
		// so the box spans 68 to 132; odd widths are halved with integer division.
		int left = (int) (wx - finalWidth / 2);
		int top = (int) (wy - finalHeight / 2);

		// 画背板
		pt.setColor(fillColor);
		pt.setAlpha(alpha);
	
		RectF rect = new RectF(left, top, (int) (wx  + finalWidth / 2), (int) (wy + finalHeight / 2));
		canvas.drawRoundRect(rect, 4.0F, 4.0F, pt);
		// The paint is reset after the backing so the chart draws without the backing's color and
		// alpha.
		pt.reset();
		// Round charts are centered explicitly on the anchor's screen point.
		if (mChart instanceof RoundChart) {
			((RoundChart)mChart).setCenterX((int)wx);
			((RoundChart)mChart).setCenterY((int)wy);
		}
		mChart.draw(canvas, left, top, finalWidth, finalHeight, pt);
		return true;

	}
	/**
	 * 返回图表的标题
	 */
	public  String getChartTile(){
		return mChartTitle;
	}
	
	/**
	 * 设置图表标题,水平居中
	 */
	public  void setChartTile(String chartTitle, int tileColor, float tileTextSize){
	  	mChartTitle = chartTitle;
	  	mRenderer.setLabelsColor(tileColor);
		mRenderer.setChartTitleTextSize(tileTextSize);
		mRenderer.setChartTitle(mChartTitle);
	}
	
	
	/**
	 * 设置是否在x轴和y轴显示网格
	 */
	public void setShowGrid(boolean isShowGridX, boolean isShowGridY) {
		// The flags are kept here only for the getters; the renderer holds the values actually
		// drawn.
		this.isShowGridX = isShowGridX;
		this.isShowGridY = isShowGridY;
		mRenderer.setShowGridX(isShowGridX);
		mRenderer.setShowGridY(isShowGridY);
	}

	public boolean isShowGridX() {
		return isShowGridX;
	}

	public boolean isShowGridY() {
		return isShowGridY;
	}
	
	/**
	 * 设置是否显式标示
	 */
	public void setShowLegend(boolean isShowLegend) {
		mRenderer.setShowLegend(isShowLegend);
	}
	
	/**
	 * 设置是否显示坐标轴上的标示
	 */
	public void setShowLabels(boolean isShowLabels) {
		mRenderer.setShowLabels(isShowLabels);
	}
	
	/**
	 * 设置文字显示的大小
	 */
	public void setLabelsTextSize(float textSize) {
		mRenderer.setLabelsTextSize(textSize);
	}
	
	/**
	 * 设置是否自定义显示坐标的文本
	 */
	public void setShowCustomTextGrid(boolean isShowCustomTextGrid) {
		mRenderer.setShowCustomTextGrid(isShowCustomTextGrid);
	}
}
