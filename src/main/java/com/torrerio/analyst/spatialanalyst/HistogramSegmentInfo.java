/*
 * One group of a grid histogram: its value range, middle value, width and how many cells fall in
 * it.
 */
package com.torrerio.analyst.spatialanalyst;

public class HistogramSegmentInfo {
    private final double m_rangeMin;
    private final double m_rangeMax;
    private final double m_value;
    private final double m_interval;
    private final int m_count;

    HistogramSegmentInfo(double rangeMin, double rangeMax, double value, double interval, int count) {
        m_rangeMin = rangeMin;
        m_rangeMax = rangeMax;
        m_value = value;
        m_interval = interval;
        m_count = count;
    }

    public double getRangeMin() {
        return m_rangeMin;
    }

    public double getRangeMax() {
        return m_rangeMax;
    }

    public double getValue() {
        return m_value;
    }

    public double getInterval() {
        return m_interval;
    }

    public int getCount() {
        return m_count;
    }
}
