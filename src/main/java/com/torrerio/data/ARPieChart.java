/*
 * Holds the display settings of a pie chart placed at one point of an AR scene: its items, the
 * colour of a selected item, and the title's text, size, colour, background colour and opacity.
 * Every constructor passes the element type AR_PIE_CHART to ARElementPOI with a position, with or
 * without a layer and tag, and then keeps the item list. The three colour setters share one check
 * and silently keep the old value when the input fails it.
 */
package com.torrerio.data;

import com.torrerio.armapping.ARElementLayer;

import java.util.List;

/**
 * <p>
 * AR饼图。
 * </p>
 * <p>
 * AR饼图将展示在AR场景中的指定点位。一个AR饼图主要由饼图的展示位置、饼图的各项、选中项的颜色以及标题的各项属性等构成。
 * </p>
 * 
 */
public class ARPieChart extends ARElementPOI {

	/**
	 * Stored by reference in the constructors and setPieItems, so later edits to the caller's list
	 * show through pieItems().
	 */
	private List<ARChartItem> mPieItems;
	String mSelectColor = "#000000";
	private double titleOpacity = 0.9;
	private String mTitleColor = "#000000";
	private String mTitleBackColor = "#FFFFFF";
	private String mTitle = "";
	private float mTitleSize = 16;

	public ARPieChart(ARElementLayer layer, int id, GeoPoint3D position, List<ARChartItem> pieItems) {
		super(layer, id, position, ARElementType.AR_PIE_CHART);
		mPieItems = pieItems;
	}

	/**
	 * @param position
	 *            AR饼图的地理位置
	 * @param pieItems
	 *            饼图的各项
	 */
	public ARPieChart(GeoPoint3D position, List<ARChartItem> pieItems) {
		super(position, ARElementType.AR_PIE_CHART);
		mPieItems = pieItems;
	}

	public ARPieChart(Point3D position, List<ARChartItem> pieItems) {
		super(position, ARElementType.AR_PIE_CHART);
		mPieItems = pieItems;
	}

	/**
	 * @return 返回饼图的各项。
	 */
	public List<ARChartItem> pieItems() {
		return mPieItems;
	}

	/**
	 * @param pieItems
	 *            设置饼图的各项。
	 */
	public void setPieItems(List<ARChartItem> pieItems) {
		mPieItems = pieItems;
	}

	/**
	 * 饼图的选定颜色，默认是黑色
	 * 
	 * @return 选定颜色
	 */
	public String getSelectColor() {
		return mSelectColor;
	}

	/**
	 * 选定颜色
	 * 
	 * @param selectColor
	 *            String类型的颜色
	 */
	public void setSelectColor(String selectColor) {
		try {
			// Only a seven-character string starting with "#" that Color.parseColor accepts is
			// kept. "#339900" replaces the colour, "#FFF" fails the length test, "#GGGGGG" throws
			// in parseColor, and null throws on startsWith. Every failure is caught and leaves the
			// old colour.
			if (selectColor.startsWith("#") && selectColor.length() == 7) {
				android.graphics.Color.parseColor(selectColor);
				this.mSelectColor = selectColor;
			}
		} catch (Exception e) {
			// 参数格式不满足要求时不作处理
		}
	}

	/**
	 * 设置标题透明度，范围[0,1]，小于 0按 0处理，大于1按1处理
	 * 
	 * @param opacity
	 *            double类型的透明度，范围[0,1]，小于 0按 0处理，大于1按1处理
	 */
	public void setTitleOpacity(double opacity) {
		if (opacity < 0) {
			opacity = 0;
		}
		// Clamps into [0,1]: -0.5 becomes 0, 1.7 becomes 1, and 0.4 is kept.
		titleOpacity = opacity > 1 ? 1 : opacity;
	}

	/**
	 * 返回标题透明度
	 *
	 * @return double类型的标题透明度
	 */
	public double getTitleOpacity() {
		return titleOpacity;
	}

	/**
	 * 返回统计图标题
	 * 
	 * @return String类型的统计图标题
	 */
	public String getChartTitle() {
		return mTitle;
	}

	/**
	 * 设置统计标题
	 * 
	 * @param title
	 *            String类型的统计图标题
	 */
	public void setChartTitle(String title) {
		mTitle = title;
	}

	/**
	 * 设置统计标题大小, 默认是16
	 * 
	 * @param size
	 *            标题的大小(text pixels)
	 */
	public void setChartTitleSize(float size) {
		mTitleSize = size;
	}

	/**
	 * 返回统计标题大小
	 * 
	 * @return 标题的大小(text pixels)
	 */
	public float getChartTitleSize() {
		return mTitleSize;
	}

	/**
	 * 获取标题的颜色
	 * 
	 * @return String类型的颜色
	 */
	public String getTitleColor() {
		return mTitleColor;
	}

	/**
	 * 设置标题的颜色 格式范例： "#339900" 为深绿
	 * 
	 * @param color
	 *            String类型的颜色
	 */
	public void setTitleColor(String color) {
		// 参数格式不满足要求时不作处理
		try {
			// Same check as setSelectColor; the parse call only validates, and its result is
			// discarded.
			if (color.startsWith("#") && color.length() == 7) {
				android.graphics.Color.parseColor(color);
				mTitleColor = color;
			}
		} catch (Exception e) {
			// 参数格式不满足要求时不作处理
		}
	}

	/**
	 * 获取标题的背景颜色
	 * 
	 * @return String类型的背景颜色
	 */
	public String getTitleBackColor() {
		return mTitleBackColor;
	}

	/**
	 * 设置标题的背景颜色 格式范例： "#339900" 为深绿
	 * 
	 * @param backColor
	 *            String类型的背景颜色
	 */
	public void setTitleBackColor(String backColor) {
		try {
			if (backColor.startsWith("#") && backColor.length() == 7) {
				android.graphics.Color.parseColor(backColor);
				mTitleBackColor = backColor;
			}
		} catch (Exception e) {
			// 参数格式不满足要求时不作处理
		}
	}
}
