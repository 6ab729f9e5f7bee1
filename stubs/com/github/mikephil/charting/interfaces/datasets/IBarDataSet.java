/*
 * Stand-in for MPAndroidChart's IBarDataSet: a data set of bars.
 */
package com.github.mikephil.charting.interfaces.datasets;

public interface IBarDataSet extends IDataSet {
    /** Space between bar groups, as a percentage of a group's width. */
    float getBarSpacePercent();
}
