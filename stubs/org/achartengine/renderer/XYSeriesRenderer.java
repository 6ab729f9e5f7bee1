/*
 * Stand-in for achartengine's XYSeriesRenderer: a series renderer with the line width and point
 * marks of line charts.
 */
package org.achartengine.renderer;

import org.achartengine.chart.PointStyle;

public class XYSeriesRenderer extends SimpleSeriesRenderer {
    private float mLineWidth = 1;
    private PointStyle mPointStyle = PointStyle.POINT;
    private boolean mFillPoints;
    private int mDisplayChartValuesDistance = 100;

    public void setLineWidth(float width) {
        mLineWidth = width;
    }

    public float getLineWidth() {
        return mLineWidth;
    }

    public void setPointStyle(PointStyle style) {
        mPointStyle = style;
    }

    public PointStyle getPointStyle() {
        return mPointStyle;
    }

    public void setFillPoints(boolean fill) {
        mFillPoints = fill;
    }

    public boolean isFillPoints() {
        return mFillPoints;
    }

    /** Distance in pixels between a point and its value label. */
    public void setDisplayChartValuesDistance(int distance) {
        mDisplayChartValuesDistance = distance;
    }

    public int getDisplayChartValuesDistance() {
        return mDisplayChartValuesDistance;
    }
}
