/*
 * Stand-in for MPAndroidChart's BarChart: in each x slot one bar per data set side by side, the
 * group narrowed by the data set's bar space; a highlighted bar is drawn lighter with its marker.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

public class BarChart extends BarLineChartBase<BarData> {
    private boolean mDrawBarShadow;
    private boolean mDrawValueAboveBar = true;

    public BarChart(Context context) {
        super(context);
    }

    public void setDrawBarShadow(boolean enabled) {
        mDrawBarShadow = enabled;
    }

    public void setDrawValueAboveBar(boolean enabled) {
        mDrawValueAboveBar = enabled;
    }

    /** Left edge and width of the bar of data set setIndex at x index xIndex, in pixels. */
    private float[] barSpan(int setIndex, int xIndex) {
        int sets = mData.getDataSetCount();
        IBarDataSet set = mData.getDataSetByIndex(setIndex);
        float group = slotWidth() * (1 - set.getBarSpacePercent() / 100f);
        float width = group / sets;
        float left = mContent.left + xIndex * slotWidth() + (slotWidth() - group) / 2 + setIndex * width;
        return new float[] { left, width };
    }

    @Override
    protected void drawData(Canvas canvas) {
        float zero = yPixel(0);
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            IBarDataSet set = mData.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float[] span = barSpan(s, e.getXIndex());
                float top = yPixel(e.getVal());
                if (mDrawBarShadow) {
                    mPaint.setColor(Color.LTGRAY);
                    canvas.drawRect(span[0], mContent.top, span[0] + span[1], mContent.bottom, mPaint);
                }
                boolean highlighted = isHighlighted(e.getXIndex(), s);
                int color = set.getColor(i);
                mPaint.setStyle(Paint.Style.FILL);
                // Each channel is averaged with 255 and alpha kept, so a highlighted bar of (100,
                // 0, 200) is drawn as (177, 127, 227); MPAndroidChart instead draws a highlighted
                // bar over in the data set's highlight colour and highlight alpha.
                mPaint.setColor(highlighted ? Color.argb(Color.alpha(color), (Color.red(color) + 255) / 2,
                        (Color.green(color) + 255) / 2, (Color.blue(color) + 255) / 2) : color);
                canvas.drawRect(span[0], Math.min(top, zero), span[0] + span[1], Math.max(top, zero), mPaint);
                String text = mData.formatValue(e.getVal());
                float textY = mDrawValueAboveBar ? top - 2 : top + mData.getValueTextSize();
                if (highlighted) {
                    drawMarker(canvas, text, span[0] + span[1] / 2, top);
                } else if (set.isDrawValuesEnabled() && drawValueTexts()) {
                    mPaint.setColor(set.getValueTextColor());
                    mPaint.setTextSize(mData.getValueTextSize());
                    mPaint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(text, span[0] + span[1] / 2, textY, mPaint);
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
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            float[] span = barSpan(s, xIndex);
            if (x >= span[0] && x < span[0] + span[1]
                    && mData.getDataSetByIndex(s).getEntryForXIndex(xIndex) != null) {
                return new Highlight(xIndex, s);
            }
        }
        return null;
    }
}
