/*
 * Stand-in for MPAndroidChart's PieData: the x labels name the slices of its single data set.
 */
package com.github.mikephil.charting.data;

import java.util.List;

public class PieData extends ChartData<PieDataSet> {
    public PieData(List<String> xVals, PieDataSet dataSet) {
        super(xVals, null);
        setDataSet(dataSet);
    }

    /** Makes dataSet the only data set. */
    public void setDataSet(PieDataSet dataSet) {
        mDataSets.clear();
        if (dataSet != null) {
            mDataSets.add(dataSet);
        }
    }

    public PieDataSet getDataSet() {
        return getDataSetByIndex(0);
    }
}
