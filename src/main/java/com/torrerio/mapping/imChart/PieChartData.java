/*
 * Holds one slice value, which PieChart.addData narrows to float for its entry.
 */
package com.torrerio.mapping.imChart;

public class PieChartData extends ChartData{
	
	double mValue = 0.0;
	
	public void setValue(double value) {
		mValue = value;
	}

}
