/*
 * Wraps an achartengine dial chart as a view. One CategorySeries holds the needle values and one
 * DialRenderer holds the dial's styling, and init builds a GraphicalView from both and hands it to
 * setChart. Every setter changes the series or the renderer and then repaints mChartView so the
 * change shows at once. Each needle is a category entry that is paired by position with a
 * SimpleSeriesRenderer carrying its color, so entries and renderers are meant to be added
 * together.
 */
package com.torrerio.mapping.imChart;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DialRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;

/**
 * 
 * 
 * 类作用描述 仪表盘
 * 
 */
public class InstrumentChart extends ChartsView {
	
	/**
	 * Needle data: each entry is a title with its value, drawn as one needle on the dial.
	 */
	private CategorySeries category = new CategorySeries("");
    private DialRenderer renderer = new DialRenderer();//仪表盘构造
    private GraphicalView mChartView;//仪表盘视图
    /**
     * These defaults are applied once in init: label text size 20, maximum value 100 and minor
     * tick spacing 1. Changing the fields later has no effect on the renderer.
     */
    private int size =20;
	private int value =100;
	private int minor =1;
	/**
	 * Holds only the most recently created needle renderer; earlier ones remain inside the
	 * DialRenderer.
	 */
	private SimpleSeriesRenderer SimpleSeriesRenderer;
	
	public InstrumentChart(Context context) {
		super(context);
		init(context);
	}

	public InstrumentChart(Context context, AttributeSet attrs) {
		super(context,attrs);
		init(context);
	}

	public InstrumentChart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context){
		renderer.setLabelsTextSize(size);
		renderer.setChartTitleTextSize(30);
		renderer.setClickEnabled(true);
		renderer.setLegendHeight(1);
		renderer.setMaxValue(value);
		renderer.setMinorTicksSpacing(minor);
		renderer.setLabelsColor(Color.rgb(255, 144, 100));
		// The chart view keeps category and renderer by reference, so the setters below only
		// change those objects and repaint instead of rebuilding the view.
		mChartView = ChartFactory.getDialChartView(context, category, renderer);
		setChart(mChartView);
	}
	
	/**
	 * 
	 * <p>
	 * 设置指针的坐标值
	 * </p>
	 * 
	 * @param title
	 *            指针名
	 * @param point
	 *            指针值
	 * 
	 * </p>
	 */
	public void setPoint(String title,int point){
		// Clearing first leaves exactly one needle. For example, setPoint("speed", 40) after two
		// addPoint calls shows a single needle at 40. The existing series renderers are left
		// untouched.
		category.clear();
		category.add(title, point);
		mChartView.repaint();
	}
	
	/**
	 * 
	 * <p>
	 * 设置指针颜色
	 * </p>
	 * 
	 * @param color
	 *            指针颜色值
	 * 
	 * </p>
	 */
	public void setPointColor(int color){
		renderer.removeAllRenderers();//需要清除所有的颜色，不然的话，指针颜色无法变化
    	// After the removal every needle gets a renderer in the new color, so needles added
    	// earlier with addPoint still have one renderer each.
    	for (int i = 0; i < Math.max(1, category.getItemCount()); i++) {
    		SimpleSeriesRenderer = new SimpleSeriesRenderer();
    		SimpleSeriesRenderer.setColor(color);
    		renderer.addSeriesRenderer(SimpleSeriesRenderer);
    	}
    	mChartView.repaint();//刷新视图
	}
	
	/**
	 * 
	 * <p>
	 * 批量添加指针坐标值
	 * </p>
	 * 
	 * @param color
	 *            指针颜色值
	 *              
	 *   @param title
	 *            指针名
	 *            
	 *   @param point
	 *            指针值
	 * 
	 * </p>
	 */
	public void addPoint(int color,String title,int point){
		// Appends instead of replacing. Calling addPoint(Color.RED, "a", 30) and then
		// addPoint(Color.BLUE, "b", 70) shows two needles, each matched by position to the
		// renderer added in the same call.
		category.add(title, point);
    	SimpleSeriesRenderer = new SimpleSeriesRenderer();
    	SimpleSeriesRenderer.setColor(color);
    	renderer.addSeriesRenderer(SimpleSeriesRenderer);
    	mChartView.repaint();//刷新视图
	}
	
	/**
	 * 
	 * <p>
	 * 设置显示的最大值
	 * </p>
	 * 
	 * @param maxValue
	 *            显示最大值
	 * 
	 * </p>
	 */
	public void setMaxValue(int maxValue){
		renderer.setMaxValue(maxValue);
    	mChartView.repaint();//刷新视图
	}
	
	/**
	 * 
	 * <p>
	 * 设置显示的最小值 <br/>
	 * 该属性代表在显示最小值
	 * </p>
	 * 
	 * @param minValue
	 *            显示最小值
	 * 
	 * </p>
	 */
	public void setMinValue(int minValue){
		renderer.setMinValue(minValue);
    	mChartView.repaint();//刷新视图
	}
	
	/**
	 * 
	 * <p>
	 * 刻度值标签文本颜色
	 * </p>
	 * 
	 * @param color
	 *            	颜色
	 * 
	 * </p>
	 */
	public void setLabelsColor(int color){
		renderer.setLabelsColor(color);
    	mChartView.repaint();//刷新视图
	}
	/**
	 * 
	 * <p>
	 * 刻度文本大小
	 * </p>
	 * 
	 * @param size
	 *            	尺寸
	 * 
	 * </p>
	 */
	public void setLableSize(int size){
		renderer.setLabelsTextSize(size);
    	mChartView.repaint();//刷新视图
	}
	
	/**
	 * 
	 * <p>
	 * 标题文本大小
	 * </p>
	 * 
	 * @param size
	 *            	尺寸
	 * 
	 * </p>
	 */
	public void setChartTitleTextSize(int size){
		renderer.setChartTitleTextSize(size);
	    mChartView.repaint();//刷新视图
	}
	
	/**
	 * 
	 * <p>
	 * 标题
	 * </p>
	 * 
	 * @param title
	 *            	标题名称
	 * 
	 * </p>
	 */
	@Override
	public void setChartTitle(String title){
		renderer.setChartTitle(title);
	    mChartView.repaint();
	}
	
	/**
	 * 
	 * <p>
	 * 主刻度值
	 * </p>
	 * 
	 * @param mainScale
	 *            	主刻度值
	 * 
	 * </p>
	 */
	public void setMainScaleValue(int mainScale){
		renderer.setMajorTicksSpacing(mainScale);
		mChartView.repaint();//刷新视图
	}
	
	/**
	 * 
	 * <p>
	 * 子刻度值
	 * </p>
	 * 
	 * @param SubScale
	 *            	子刻度值
	 * 
	 * </p>
	 */
	public void setSubScaleValue(int SubScale){
		// Zero or negative spacing is ignored and the previous spacing is kept (1 from init unless
		// changed), but the view is still repainted.
		if(SubScale > 0){
			renderer.setMinorTicksSpacing(SubScale);
		}
		mChartView.repaint();//刷新视图
	}
	
	/**
	 * 
	 * <p>
	 * 设置抗锯齿
	 * </p>
	 * 
	 * </p>
	 */
	public void setAntialiasing(Boolean antialiasing){
		renderer.setAntialiasing(antialiasing);
		mChartView.repaint();//刷新视图
	}
	
	/**
	 * 
	 * <p>
	 * 设置起始角度
	 * </p>
	 * @param stratAngle
	 * 				起始角度
	 */
	public void setStratAngle(int stratAngle){
		renderer.setAngleMin(stratAngle);
		mChartView.repaint();//刷新视图
	}
	
	/**
	 * 
	 * <p>
	 * 设置终止角度
	 * </p>
	 * @param endAngle
	 * 				终止角度
	 */
	public void setEndAngle(int endAngle){
		renderer.setAngleMax(endAngle);
		mChartView.repaint();//刷新视图
	}
	
	/**
	 * 
	 * <p>
	 * 清空指针数据
	 * </p>
	 */
	@Override
	public void clear() {
		// Empties both the needle entries and their renderers, leaving the dial without needles;
		// no repaint is requested here.
		category.clear();
		renderer.removeAllRenderers();
	}

}
