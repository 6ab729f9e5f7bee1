/*
 * Holds one line series: the inherited mValues list of doubles plus line width, point radius and
 * point colour, which LineChart.addData reads into a LineDataSet.
 */
package com.torrerio.mapping.imChart;

public class LineChartData extends ChartData{
	float mLineWidth = 2.0f;
	float mNodeRadius = 3.0f;
	int mNodeColor = 0xffffffff;

	public void addValue(double value) {
		mValues.add(value);
	}
	
	/**
	 * Returns false for an index outside mValues, or when the removed element was null.
	 */
	public boolean removeValue(int index) {
		if(index <= -1 || index >= mValues.size()) { 
			return false;
		}
		Double result = mValues.remove(index);
		if(result != null) {
			return true;
		}
		return false;
	}
	
	public void clearValues() {
		mValues.clear();
	}
	
	public void setLineWidth(float lineWidth) {
		mLineWidth = lineWidth;
	}
	
	public void setNodeRadius(float nodeRadius) {
		mNodeRadius = nodeRadius;
	}
	
	public void setNodeColor(int nodeColor) {
		mNodeColor = nodeColor;
	}

}
