/*
 * Stand-in for achartengine's DialRenderer: the scale of a dial chart (its value range, the angles
 * it spans and its tick spacing).
 */
package org.achartengine.renderer;

public class DialRenderer extends DefaultRenderer {
    private double mMinValue = 0;
    private double mMaxValue = 100;
    private double mAngleMin = 330;
    private double mAngleMax = 30;
    private double mMinorTicksSpacing = 1;
    private double mMajorTicksSpacing = 10;

    public void setMinValue(double value) {
        mMinValue = value;
    }

    public double getMinValue() {
        return mMinValue;
    }

    public void setMaxValue(double value) {
        mMaxValue = value;
    }

    public double getMaxValue() {
        return mMaxValue;
    }

    /** The angle, in degrees clockwise from straight down, where the scale starts. */
    public void setAngleMin(double angle) {
        mAngleMin = angle;
    }

    public double getAngleMin() {
        return mAngleMin;
    }

    public void setAngleMax(double angle) {
        mAngleMax = angle;
    }

    public double getAngleMax() {
        return mAngleMax;
    }

    public void setMinorTicksSpacing(double spacing) {
        mMinorTicksSpacing = spacing;
    }

    public double getMinorTicksSpacing() {
        return mMinorTicksSpacing;
    }

    public void setMajorTicksSpacing(double spacing) {
        mMajorTicksSpacing = spacing;
    }

    public double getMajorTicksSpacing() {
        return mMajorTicksSpacing;
    }
}
