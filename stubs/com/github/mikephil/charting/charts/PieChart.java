/*
 * Stand-in for MPAndroidChart's PieChart: the entries of the single data set as slices clockwise
 * from the rotation angle, with their x labels and values (in percent of the total when asked); a
 * highlighted slice moves out by the selection shift, and a tap highlights the slice under it.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.highlight.Highlight;

/**
 * Lays out the slices from one stored total and rotation angle, but only stores the rotation flag,
 * so a drag never spins the pie as the library's does, and draws no legend, unlike the library's
 * default.
 */
public class PieChart extends Chart<PieData> {
    private boolean mUsePercentValues;
    private boolean mDrawHole = true;
    private float mRotationAngle = 270f;
    private boolean mRotationEnabled = true;
    private boolean mHighlightPerTap = true;
    private boolean mDrawSliceText = true;

    public PieChart(Context context) {
        super(context);
    }

    public void setUsePercentValues(boolean enabled) {
        mUsePercentValues = enabled;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        mDrawHole = enabled;
    }

    public void setRotationAngle(float angle) {
        mRotationAngle = angle;
    }

    public void setRotationEnabled(boolean enabled) {
        mRotationEnabled = enabled;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        mHighlightPerTap = enabled;
    }

    public void setDrawSliceText(boolean enabled) {
        mDrawSliceText = enabled;
    }

    private float total(PieDataSet set) {
        float total = 0;
        for (int i = 0; i < set.getEntryCount(); i++) {
            total += set.getEntryForIndex(i).getVal();
        }
        return total;
    }

    private float radius() {
        return Math.min(mContent.width(), mContent.height()) / 2;
    }

    @Override
    protected void drawData(Canvas canvas) {
        PieDataSet set = mData.getDataSet();
        float total = total(set);
        if (total <= 0) {
            return;
        }
        float r = radius() - set.getSelectionShift();
        float start = mRotationAngle;
        for (int i = 0; i < set.getEntryCount(); i++) {
            float value = set.getEntryForIndex(i).getVal();
            float sweep = value / total * 360f;
            double mid = Math.toRadians(start + sweep / 2);
            float cx = mContent.centerX();
            float cy = mContent.centerY();
            boolean highlighted = isHighlighted(set.getEntryForIndex(i).getXIndex(), 0);
            if (highlighted) {
                cx += (float) Math.cos(mid) * set.getSelectionShift();
                cy += (float) Math.sin(mid) * set.getSelectionShift();
            }
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(set.getColor(i));
            canvas.drawArc(new RectF(cx - r, cy - r, cx + r, cy + r), start + set.getSliceSpace() / 2,
                    Math.max(sweep - set.getSliceSpace(), 0), true, mPaint);
            float tx = cx + (float) Math.cos(mid) * r * 0.6f;
            float ty = cy + (float) Math.sin(mid) * r * 0.6f;
            String text = mData.formatValue(mUsePercentValues ? value / total * 100f : value);
            if (highlighted) {
                drawMarker(canvas, text, tx, ty);
            } else if (set.isDrawValuesEnabled()) {
                mPaint.setColor(set.getValueTextColor());
                mPaint.setTextSize(mData.getValueTextSize());
                mPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(text, tx, ty, mPaint);
            }
            if (mDrawSliceText && i < mData.getXValCount()) {
                mPaint.setColor(set.getValueTextColor());
                canvas.drawText(mData.getXVals().get(i), tx, ty + mData.getValueTextSize(), mPaint);
            }
            start += sweep;
        }
        if (mDrawHole) {
            mPaint.setColor(Color.WHITE);
            // The hole is a plain white circle of half the radius, without the library's hole
            // colour setting and translucent ring around it.
            canvas.drawCircle(mContent.centerX(), mContent.centerY(), r / 2, mPaint);
        }
    }

    @Override
    public Highlight getHighlightByTouchPoint(float x, float y) {
        if (!mHighlightPerTap || mData == null || mData.getDataSet() == null) {
            return null;
        }
        PieDataSet set = mData.getDataSet();
        float total = total(set);
        double dx = x - mContent.centerX();
        double dy = y - mContent.centerY();
        double distance = Math.hypot(dx, dy);
        if (total <= 0 || distance > radius() || (mDrawHole && distance < (radius() - set.getSelectionShift()) / 2)) {
            return null;
        }
        double angle = Math.toDegrees(Math.atan2(dy, dx)) - mRotationAngle;
        angle = ((angle % 360) + 360) % 360;
        float end = 0;
        for (int i = 0; i < set.getEntryCount(); i++) {
            end += set.getEntryForIndex(i).getVal() / total * 360f;
            if (angle <= end) {
                return new Highlight(set.getEntryForIndex(i).getXIndex(), 0);
            }
        }
        return null;
    }
}
