/*
 * Stand-in for MPAndroidChart's BarLineChartBase: a chart with an x axis of labels and a left and
 * right y axis; values are scaled from the smaller of 0 and the least value up to the largest plus
 * the axis' space on top. Entries are placed at slot centres, one slot per x index.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;

/**
 * Draws one y scale shared by all data sets, with evenly spaced left-axis labels and x labels
 * always along the bottom whatever the XAxis position; unlike the library chart, which handles
 * drag, scale and pinch-zoom gestures and draws grid lines, a grid background and right-axis
 * labels, this stub only stores those flags and draws none of them.
 */
public abstract class BarLineChartBase<T extends ChartData<?>> extends Chart<T> {
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private int mMaxVisibleValueCount = 100;
    private boolean mPinchZoom;
    private boolean mDrawGridBackground = true;
    private boolean mDragEnabled = true;
    private boolean mScaleEnabled = true;
    protected float mYMin;
    protected float mYMax;

    public BarLineChartBase(Context context) {
        super(context);
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    /** Above this many entries no value texts are written. */
    public void setMaxVisibleValueCount(int count) {
        mMaxVisibleValueCount = count;
    }

    public void setPinchZoom(boolean enabled) {
        mPinchZoom = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        mScaleEnabled = enabled;
    }

    /** Number of x slots: the labels, or the largest x index plus one. */
    protected int slotCount() {
        int count = mData.getXValCount();
        for (Object o : mData.getDataSets()) {
            com.github.mikephil.charting.interfaces.datasets.IDataSet set =
                    (com.github.mikephil.charting.interfaces.datasets.IDataSet) o;
            for (int i = 0; i < set.getEntryCount(); i++) {
                count = Math.max(count, set.getEntryForIndex(i).getXIndex() + 1);
            }
        }
        return Math.max(count, 1);
    }

    protected float slotWidth() {
        return mContent.width() / slotCount();
    }

    /** Pixel row of value. */
    protected float yPixel(float value) {
        float span = mYMax - mYMin;
        return mContent.bottom - (span == 0 ? 0 : (value - mYMin) / span * mContent.height());
    }

    protected boolean drawValueTexts() {
        int entries = 0;
        for (Object o : mData.getDataSets()) {
            entries += ((com.github.mikephil.charting.interfaces.datasets.IDataSet) o).getEntryCount();
        }
        return entries <= mMaxVisibleValueCount;
    }

    @Override
    protected void layoutContent() {
        super.layoutContent();
        float left = mAxisLeft.isEnabled() ? mAxisLeft.getTextSize() * 3 : 0;
        float right = mAxisRight.isEnabled() ? mAxisRight.getTextSize() * 3 : 0;
        mContent.left += left;
        mContent.right -= right;
        mContent.bottom -= mXAxis.isEnabled() ? mXAxis.getTextSize() * 1.5f : 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mData != null) {
            float[] range = mData.getYRange();
            mYMin = Math.min(0, range[0]);
            mYMax = range[1] + (range[1] - mYMin) * mAxisLeft.getSpaceTop() / 100f;
        }
        super.onDraw(canvas);
        if (mData == null || mData.getDataSetCount() == 0) {
            return;
        }
        mPaint.setStyle(Paint.Style.STROKE);
        if (mXAxis.isEnabled() && mXAxis.isDrawAxisLineEnabled()) {
            mPaint.setColor(mXAxis.getTextColor());
            canvas.drawLine(mContent.left, mContent.bottom, mContent.right, mContent.bottom, mPaint);
        }
        mPaint.setStyle(Paint.Style.FILL);
        if (mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled()) {
            mPaint.setColor(mXAxis.getTextColor());
            mPaint.setTextSize(mXAxis.getTextSize());
            mPaint.setTextAlign(Paint.Align.CENTER);
            for (int i = 0; i < mData.getXValCount(); i += mXAxis.getSpaceBetweenLabels() + 1) {
                canvas.drawText(mData.getXVals().get(i), mContent.left + (i + 0.5f) * slotWidth(),
                        mContent.bottom + mXAxis.getTextSize(), mPaint);
            }
        }
        if (mAxisLeft.isEnabled() && mAxisLeft.isDrawLabelsEnabled()) {
            mPaint.setColor(mAxisLeft.getTextColor());
            mPaint.setTextSize(mAxisLeft.getTextSize());
            mPaint.setTextAlign(Paint.Align.RIGHT);
            int n = mAxisLeft.getLabelCount();
            for (int i = 0; i < n; i++) {
                // The n labels run in equal steps from mYMin to mYMax, where the library picks
                // rounded label steps unless forced.
                float value = mYMin + (mYMax - mYMin) * i / (n - 1);
                canvas.drawText(mData.formatValue(value), mContent.left - 2, yPixel(value), mPaint);
            }
        }
    }
}
