/*
 * Bar chart element drawn on the map: each addChartData call appends one series of values to a
 * single dataset plus one matching renderer, and the shared renderer's axis ranges are recomputed
 * from all series added so far. The BarChart is built once in the constructor around that dataset
 * and renderer, so later data, titles and spacing changes show up without rebuilding it.
 */
package com.torrerio.mapping.dyn;

import android.graphics.Color;
import android.graphics.Paint;

import org.achartengine.chart.BarChart;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * 动态统计图-柱状图
 */
public class DynBarChart extends DynamicChart {

	private XYMultipleSeriesDataset mDataset = null;
	private double mMaxBarValue = Double.MIN_VALUE;
	private double mMinBarValue = Double.MIN_VALUE;
	/**
	 * Length of the longest series added so far; it only grows.
	 */
	private double mBarsCount = 0;

	private String xTitle = "X";
	private String yTitle = "Y";

	private float mBarSpacing = 0.5f;

	public DynBarChart() {
		super();
		mType = ElementType.BarChart;
		mDataset = new XYMultipleSeriesDataset();
		mRenderer = new XYMultipleSeriesRenderer();

		mRenderer.setBackgroundColor(Color.BLACK);
		((XYMultipleSeriesRenderer) mRenderer).setBarSpacing(mBarSpacing);

		// Must follow the renderer setup above, since buildChart copies the axes color into the
		// label colors and wraps the renderer in the chart.
		buildChart();

	}

	private boolean buildChart() {
		if (mChart == null) {
			// 设置坐标轴上文本的颜色
			((XYMultipleSeriesRenderer) mRenderer).setXLabelsColor(super.getAxesColor());
			((XYMultipleSeriesRenderer) mRenderer).setYLabelsColor(0, super.getAxesColor());
			// 设置坐标标题栏文字大小
			((XYMultipleSeriesRenderer) mRenderer).setAxisTitleTextSize(15);
			// 设置图列文本文字大小
			mRenderer.setLabelsTextSize(15);

			// 创建XY标题类
			mChart = new BarChart(mDataset, (XYMultipleSeriesRenderer) mRenderer, BarChart.Type.DEFAULT);
		}

		return true;
	}

	/**
	 * 设置X轴上的标签
	 */
	public void setXAxisLabel(int index, String label) {
		((XYMultipleSeriesRenderer) mRenderer).addXTextLabel(index, label);
	}

	/**
	 * 设置Y轴上的标签
	 */
	public void setYAxisLabel(int index, String label) {
		((XYMultipleSeriesRenderer) mRenderer).addYTextLabel(index, label);
	}

	/**
	 * 添加柱状图数据
	 */
	public void addChartData(String title, final double[] values, int color) {
		addChartData(title, values, color, true);
	}

	/**
	 * 添加柱状图数据是否显示对应的值
	 */
	public void addChartData(String title, final double[] values, int color,
			boolean displayChartValues) {

		// 创建多值动态统计类
		CategorySeries series = new CategorySeries(title);

		final int count = values.length;
		// Example: series of 5 then 3 values leave mBarsCount at 5, so the X axis runs from 0 to
		// 6, one unit past the longest series.
		if (mBarsCount < count) {
			mBarsCount = count;
		}

		// The extremes are kept across every series, so the Y axis range covers all bars, not just
		// those of the newest series.
		for (int i = 0; i < count; i++) {
			if (values[i] > mMaxBarValue) {
				mMaxBarValue = values[i];
			}
			if (values[i] < mMinBarValue) {
				mMinBarValue = values[i];
			}
			series.add(values[i]);
		}

		// XYSeries
		final XYSeries serieValue = series.toXYSeries();
		// Series and renderers pair by position: the Nth series added is drawn with the Nth
		// renderer, which holds its color and value-label flag.
		mDataset.addSeries(serieValue);

		// 创建单个系列的渲染类
		final XYSeriesRenderer rslt = new XYSeriesRenderer();

		rslt.setDisplayChartValues(displayChartValues);
		rslt.setColor(color);

		// 将单个系列渲染类加入系列
		((XYMultipleSeriesRenderer) mRenderer).addSeriesRenderer(rslt);

		// 设置好坐标轴范围
		((XYMultipleSeriesRenderer) mRenderer).setXAxisMin(0);
		((XYMultipleSeriesRenderer) mRenderer).setXAxisMax(mBarsCount + 1);
		((XYMultipleSeriesRenderer) mRenderer).setYAxisMin(mMinBarValue);
		((XYMultipleSeriesRenderer) mRenderer).setYAxisMax(mMaxBarValue);
		
		((XYMultipleSeriesRenderer) mRenderer).setXLabelsAlign(Paint.Align.CENTER);
		((XYMultipleSeriesRenderer) mRenderer).setYLabelsAlign(Paint.Align.CENTER);
	}

	/**
	 * 获取X轴标题
	 */
	public String getXTitle() {
		return xTitle;

	}

	/**
	 * 设置X轴标题
	 */
	public void setXTitle(String xTitle) {
		// Also raises the axis title size to 16 from the 15 set when the chart was built; the Y
		// title setter does the same.
		this.xTitle = xTitle;
		((XYMultipleSeriesRenderer) mRenderer).setXTitle(xTitle);
		((XYMultipleSeriesRenderer) mRenderer).setAxisTitleTextSize(16);
	}

	/**
	 * 获取Y轴标题
	 */
	public String getYTitle() {
		return yTitle;
	}

	/**
	 * 设置Y轴标题
	 */
	public void setYTitle(String yTitle) {
		this.yTitle = yTitle;
		((XYMultipleSeriesRenderer) mRenderer).setYTitle(yTitle);
		((XYMultipleSeriesRenderer) mRenderer).setAxisTitleTextSize(16);
	}

	/**
	 * 获取条形之间的间隔距离
	 */
	public float getBarSpacing() {
		return mBarSpacing;
	}

	/**
	 * 设置条形之间的间隔距离，间隔大小= 条形宽度 * X
	 */
	public void setBarSpacing(float barSpacing) {
		// Stored here for the getter and pushed to the renderer so the next draw uses it.
		mBarSpacing = barSpacing;
		((XYMultipleSeriesRenderer) mRenderer).setBarSpacing(mBarSpacing);
	}
}
