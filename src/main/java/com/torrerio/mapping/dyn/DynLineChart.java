/*
 * Line chart element: each addChartData call maps the public point style onto the charting
 * library's PointStyle, appends one series with a matching renderer, and widens the shared axis
 * ranges. The drawn chart is a straight LineChart or a smoothed CubicLineChart, both built on the
 * same dataset and renderer, so switching type keeps every series already added.
 */
package com.torrerio.mapping.dyn;

import android.graphics.Color;
import android.graphics.Paint;

import org.achartengine.chart.CubicLineChart;
import org.achartengine.chart.LineChart;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * 动态统计图折线图
 */
public class DynLineChart extends DynamicChart {

	private XYMultipleSeriesDataset mDataset = null;
	/**
	 * Running value extremes over every series; together with mPointsCount they define the axis
	 * ranges.
	 */
	private double mMaxPointValue = -Double.MAX_VALUE;
	private double mMinPointValue = Double.MAX_VALUE;
	private double mPointsCount = 0;

	private String xTitle = "X";
	private String yTitle = "Y";

	/**
	 * Read by buildChart in the constructor, so a new chart always starts as straight lines.
	 */
	private LineChartType mLineChartType = LineChartType.STRAIGHTLINE;

	/**
	 * 动态统计图折线图值坐标数据点样式
	 */
	public enum ValuePointStyle {
		/**
		 * "X"
		 */
		X, 
		
		/**
		 * "圆"
		 */
		CIRCLE, 
		
		/**
		 * "三角"
		 */
		TRIANGLE,
		
		/**
		 * "正方形"
		 */
		SQUARE, 
		
		/**
		 * "钻石"
		 */
		DIAMOND, 
		
		/**
		 * "点"
		 */
		POINT;
	}
	
	/**
	 * 折线图类型
	 */
	public static enum LineChartType {
		
		STRAIGHTLINE,//直线
		
		CURVELINE;//曲线
	}

	public DynLineChart() {
		super();
		mType = ElementType.LineChar;
		mDataset = new XYMultipleSeriesDataset();
		mRenderer = new XYMultipleSeriesRenderer();
		mRenderer.setBackgroundColor(Color.BLACK);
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

			// 创建XY点动态统计类

			if (mLineChartType == LineChartType.STRAIGHTLINE) {
				mChart = new LineChart(mDataset, (XYMultipleSeriesRenderer) mRenderer);
			} else if (mLineChartType == LineChartType.CURVELINE) {
				// 0.3f is the smoothness passed to the cubic chart; setLineChartType uses the same
				// value.
				mChart = new CubicLineChart(mDataset, (XYMultipleSeriesRenderer) mRenderer, 0.3f);
			}
		}
		return true;
	}

	/**
	 * 设置X轴标注
	 */
	public void setXAxisLabel(int index, String label) {
		((XYMultipleSeriesRenderer) mRenderer).addXTextLabel(index, label);
	}

	/**
	 * 设置Y轴标注
	 */
	public void setYAxisLabel(int index, String label) {
		((XYMultipleSeriesRenderer) mRenderer).addYTextLabel(index, label);
	}

	/**
	 * 添加折线图数据
	 */
	public void addChartData(String title, final double[] values, int color, float width,
			ValuePointStyle pointStyle) {
		// Convenience form that shows the values next to the points.
		addChartData(title, values, color, width, pointStyle, true);
	}

	/**
	 * 添加折线图数据
	 */
	public void addChartData(String title, final double[] values, int color, float width,
			ValuePointStyle pointStyle, boolean displayChartValues) {
		PointStyle realPointStyle = null;
		// Maps the public enum one to one onto the library's PointStyle; any value outside the
		// listed cases falls back to CIRCLE.
		switch (pointStyle) {

		case X:
			realPointStyle = PointStyle.X;
			break;

		case CIRCLE:
			realPointStyle = PointStyle.CIRCLE;
			break;

		case DIAMOND:
			realPointStyle = PointStyle.DIAMOND;
			break;

		case POINT:
			realPointStyle = PointStyle.POINT;
			break;

		case TRIANGLE:
			realPointStyle = PointStyle.TRIANGLE;
			break;

		case SQUARE:
			realPointStyle = PointStyle.SQUARE;
			break;

		default:
			realPointStyle = PointStyle.CIRCLE;
			break;
		}

		// 创建多值动态统计类
		CategorySeries series = new CategorySeries(title);

		final int count = values.length;
		// Example: series of 4 and 7 points leave mPointsCount at 7, so the X axis spans 0 to 8.
		if (mPointsCount < count) {
			mPointsCount = count;
		}

		// Extremes span all series, so the Y axis fits every line, while the new series keeps its
		// values in the order given.
		for (int i = 0; i < count; i++) {
			if (values[i] > mMaxPointValue) {
				mMaxPointValue = values[i];
			}
			if (values[i] < mMinPointValue) {
				mMinPointValue = values[i];
			}
			series.add(values[i]);
		}

		// XYSeries
		final XYSeries serieValue = series.toXYSeries();
		// The Nth series added pairs with the Nth renderer added below, which carries its color,
		// width and point style.
		mDataset.addSeries(serieValue);

		// 创建单个系列的渲染类
		final XYSeriesRenderer rslt = new XYSeriesRenderer();

		rslt.setDisplayChartValues(displayChartValues);// 显示对应的值
		rslt.setDisplayChartValuesDistance(2);// 显示位置离点的位置
		rslt.setPointStyle(realPointStyle);// 点的样式
		rslt.setColor(color);// 线运行颜色
		rslt.setFillPoints(true);// 填充点
		rslt.setLineWidth(width);// 设置线宽

		// 将单个系列渲染类加入系列
		((XYMultipleSeriesRenderer) mRenderer).addSeriesRenderer(rslt);

		// 设置好坐标轴范围
		((XYMultipleSeriesRenderer) mRenderer).setXAxisMin(0);
		((XYMultipleSeriesRenderer) mRenderer).setXAxisMax(mPointsCount + 1);
		((XYMultipleSeriesRenderer) mRenderer).setYAxisMin(mMinPointValue);
		((XYMultipleSeriesRenderer) mRenderer).setYAxisMax(mMaxPointValue);

		((XYMultipleSeriesRenderer) mRenderer).setPointSize(4);// 设置点的大小

		((XYMultipleSeriesRenderer) mRenderer).setXLabelsAlign(Paint.Align.CENTER);
		((XYMultipleSeriesRenderer) mRenderer).setYLabelsAlign(Paint.Align.RIGHT);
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
		// Also raises the axis title size to 16 from the 15 set when the chart was built.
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
		// Same title-size bump to 16 as for the X title.
		this.yTitle = yTitle;
		((XYMultipleSeriesRenderer) mRenderer).setYTitle(yTitle);
		((XYMultipleSeriesRenderer) mRenderer).setAxisTitleTextSize(16);
	}

	/**
	 * 获取折线图样式
	 */
	public LineChartType getLineChartType() {
		return mLineChartType;
	}

	/**
	 * 设置折线图样式
	 */
	public void setLineChartType(LineChartType lineChartType) {
		// Setting the current type does nothing; otherwise the chart is replaced over the same
		// dataset and renderer, so no data is lost and titles, labels and ranges carry over.
		if (mLineChartType == lineChartType) {
			return;
		}
		mLineChartType = lineChartType;
		if (mLineChartType == LineChartType.STRAIGHTLINE) {
			mChart = new LineChart(mDataset, (XYMultipleSeriesRenderer) mRenderer);
		} else if (mLineChartType == LineChartType.CURVELINE) {
			mChart = new CubicLineChart(mDataset, (XYMultipleSeriesRenderer) mRenderer, 0.3f);
		}
	}
}
