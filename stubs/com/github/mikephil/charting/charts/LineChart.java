/*
 * Stand-in for MPAndroidChart's LineChart: each data set as a line through its entries at the slot
 * centres, with circles; a tap highlights the entry of the nearest line in the tapped slot.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;

/**
 * Writes a highlighted entry's value as a marker where the library draws highlight lines through
 * it, and scales every set against one range built from all values and the left axis' space, where
 * the library scales each set by the y axis it depends on.
 */
public class LineChart extends BarLineChartBase<LineData> {

    public LineChart(Context context) {
        super(context);
    }

    private float xPixel(int xIndex) {
        return mContent.left + (xIndex + 0.5f) * slotWidth();
    }

    @Override
    protected void drawData(Canvas canvas) {
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            LineDataSet set = mData.getDataSetByIndex(s);
            Path path = new Path();
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                if (i == 0) {
                    path.moveTo(xPixel(e.getXIndex()), yPixel(e.getVal()));
                } else {
                    path.lineTo(xPixel(e.getXIndex()), yPixel(e.getVal()));
                }
            }
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(set.getLineWidth());
            mPaint.setColor(set.getColor(0));
            canvas.drawPath(path, mPaint);
            mPaint.setStrokeWidth(0);
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float x = xPixel(e.getXIndex());
                float y = yPixel(e.getVal());
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(set.getCircleColor());
                canvas.drawCircle(x, y, set.getCircleRadius(), mPaint);
                if (set.isDrawCircleHoleEnabled()) {
                    mPaint.setColor(Color.WHITE);
                    canvas.drawCircle(x, y, set.getCircleRadius() / 2, mPaint);
                }
                String text = mData.formatValue(e.getVal());
                if (isHighlighted(e.getXIndex(), s)) {
                    drawMarker(canvas, text, x, y);
                } else if (set.isDrawValuesEnabled() && drawValueTexts()) {
                    mPaint.setColor(set.getValueTextColor());
                    mPaint.setTextSize(mData.getValueTextSize());
                    mPaint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(text, x, y - set.getCircleRadius() - 2, mPaint);
                }
            }
        }
    }

    @Override
    public Highlight getHighlightByTouchPoint(float x, float y) {
        if (mData == null || mData.getDataSetCount() == 0 || !mContent.contains(x, y)) {
            return null;
        }
        int xIndex = (int) ((x - mContent.left) / slotWidth());
        int best = -1;
        float bestDistance = Float.MAX_VALUE;
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            Entry e = mData.getDataSetByIndex(s).getEntryForXIndex(xIndex);
            if (e != null && Math.abs(yPixel(e.getVal()) - y) < bestDistance) {
                bestDistance = Math.abs(yPixel(e.getVal()) - y);
                best = s;
            }
        }
        return best < 0 ? null : new Highlight(xIndex, best);
    }
}
