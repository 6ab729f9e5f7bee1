/*
 * Stand-in for the listener of the modified MPAndroidChart build the code uses: told the data set
 * and x index of an entry highlighted by a tap or by highLight(h, true); (-1, -1) when a tap hits
 * nothing.
 */
package com.github.mikephil.charting.listener;

public interface OnChartHighLightListener {
    void onChartHighLighted(int dataSetIndex, int xIndex);
}
