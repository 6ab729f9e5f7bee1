/*
 * Pie chart element: every slice is one name and value in a single CategorySeries together with
 * its own renderer, added in the same order, so slice i is colored and highlighted through
 * renderer i. Tapping the element can highlight the slice under the touch point before the base
 * click handling runs.
 */
package com.torrerio.mapping.dyn;

import android.graphics.Color;
import android.graphics.Paint;

import org.achartengine.chart.PieChart;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.Point;
import org.achartengine.model.SeriesSelection;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * 动态统计图-饼状图
 */
public class DynPieChart extends DynamicChart {

	private CategorySeries mDataset = null;
	/**
	 * When true, onClick highlights the tapped slice; defaults to true.
	 */
	private boolean isChartElementClickable = true;

	public DynPieChart() {
		super();

		mType = ElementType.PieChart;
		mDataset = new CategorySeries("");
		mRenderer = new XYMultipleSeriesRenderer();
		mRenderer.setBackgroundColor(Color.BLACK);
		mRenderer.setDisplayValues(true);
		buildChart();
	}

	private boolean buildChart() {
		if (mChart == null) {
			// 设置图列文本文字大小
			mRenderer.setLabelsTextSize(15);
			// 创建XY点动态统计类
			mChart = new PieChart(mDataset, mRenderer);
		}
		return true;
	}

	/**
	 * 添加饼状图数据
	 */
	public void addChartData(String name, double value, int color) {
		addChartData(name, value, color, true);
	}

	/**
	 * 添加饼状图数据是否显示对应的值
	 */
	public void addChartData(String name, double value, int color, boolean displayChartValues) {

		// The slice goes in first, so its index matches that of the renderer added next.
		mDataset.add(name, value);
		// 创建单个系列的渲染类
		final XYSeriesRenderer rslt = new XYSeriesRenderer();

		rslt.setDisplayChartValues(displayChartValues);
		rslt.setColor(color);// 区域颜色

		((XYMultipleSeriesRenderer) mRenderer).addSeriesRenderer(rslt);

		((XYMultipleSeriesRenderer) mRenderer).setXLabelsAlign(Paint.Align.RIGHT);
		((XYMultipleSeriesRenderer) mRenderer).setYLabelsAlign(Paint.Align.RIGHT);
	}

	/**
	 * 添加饼状图数据同是添加多个区域
	 */
	public void addChartData(String[] names, final double[] values, int[] color) {
		addChartData(names, values, color, true);
	}

	/**
	 * 添加饼状图数据同是添加多个区域是否显示对应值
	 */
	public void addChartData(String[] names, final double[] values, int[] color,
			boolean displayChartValues) {
		// Mismatched name and value counts add nothing at all.
		if (names.length != values.length) {
			return;
		}

		// 创建多值动态统计类
		final int count = names.length;
		for (int i = 0; i < count; i++) {
			mDataset.add(names[i], values[i]);

			// 创建单个系列的渲染类
			final XYSeriesRenderer rslt = new XYSeriesRenderer();

			// The color below cycles when there are fewer colors than slices: with 5 names and 2
			// colors the slices take colors 0, 1, 0, 1, 0.
			rslt.setDisplayChartValues(displayChartValues);
			// 区域颜色
			rslt.setColor(color[i % color.length]);

			// 将单个系列渲染类加入系列
			((XYMultipleSeriesRenderer) mRenderer).addSeriesRenderer(rslt);

		}

		((XYMultipleSeriesRenderer) mRenderer).setXLabelsAlign(Paint.Align.RIGHT);
		((XYMultipleSeriesRenderer) mRenderer).setYLabelsAlign(Paint.Align.RIGHT);
	}

	@Override
	protected void onClick(float x, float y) {
		if (isChartElementClickable) {
			Point clickPoint = new Point(x, y);
			// The library maps the screen point to a slice; when nothing is hit the loop never
			// runs and highlights stay as they were.
			SeriesSelection seriesSelection = mChart.getSeriesAndPointForScreenCoordinate(clickPoint);
			for (int i = 0; seriesSelection != null && i < mRenderer.getSeriesRendererCount(); i++) {
				SimpleSeriesRenderer seriesRenderer = mRenderer.getSeriesRendererAt(i);
				// The renderer whose index equals the hit slice is highlighted and all others are
				// cleared, so only one slice stays highlighted after a hit.
				seriesRenderer.setHighlighted(i == seriesSelection.getPointIndex());
			}
		}
		// Base click handling runs whether or not a slice was hit.
		super.onClick(x, y);
	}

	/**
	 * 判断饼状图中标注元素是否可被点击高亮显示
	 */
	public boolean isChartElementClickable() {
		return isChartElementClickable;
	}

	/**
	 * 设置饼状图中标注元素是否可被点击高亮显示
	 */
	public void setChartElementClickable(boolean isChartElementClickable) {
		this.isChartElementClickable = isChartElementClickable;
		// Turning clicks off also clears any highlight left from an earlier tap.
		if (!isChartElementClickable) {
			for (int i = 0; i < mRenderer.getSeriesRendererCount(); i++) {
				SimpleSeriesRenderer seriesRenderer = mRenderer.getSeriesRendererAt(i);
				seriesRenderer.setHighlighted(false);
			}
		}
	}
}
