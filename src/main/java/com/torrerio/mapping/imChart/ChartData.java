/*
 * Holds the label, colour, geo ID and values every chart record shares; a geo ID of -1 links to no
 * feature, and the package-private constructor keeps subclasses in this package.
 */
package com.torrerio.mapping.imChart;

import java.util.ArrayList;

public abstract class ChartData {

	String mLabel = "";

	int mColor = -1;
	int mGeoID = -1;
	ArrayList<Double> mValues = new ArrayList<Double>();

	ChartData() {
	}

	/**
	 * 添加数据的名字，用于表明是ChartData中的哪些数据 非图表的名字
	 * 
	 * @param label
	 *            名字
	 */
	public void setLabel(String label) {

		mLabel = label;

	}

	public void setGeoID(int id) {

		mGeoID = id;

	}

	/**
	 * 设置数据的显示颜色
	 * 
	 * @param color
	 *            颜色
	 */
	public void setColor(int color) {
		mColor = color;
	}

}
