/*
 * Playback time line of a ChartView: a bar with one tick per time frame of the chart, the frame
 * being played marked, drawn in the play colour while the chart plays. The chart tells it the
 * current frame, the loop flag and whether it plays; removeChart detaches it from the chart.
 */
package com.torrerio.mapping.imChart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public class TimeLine extends View {
    /**
     * Whether the chart plays its frames in a loop; written by the chart.
     */
    public boolean bLoopPlay = false;
    private ChartView mChart;
    private int mCurPlayIndex = -1;
    private boolean mStartPlay = false;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * A time line for chart; the chart reports its playback to it from now on.
     */
    public TimeLine(Context context, ChartView chart) {
        super(context);
        mChart = chart;
        chart.setTimeLine(this);
    }

    public void setCurPlayIndex(int index) {
        mCurPlayIndex = index;
        invalidate();
    }

    public int getCurPlayIndex() {
        return mCurPlayIndex;
    }

    public void setBStartPlay(boolean startPlay) {
        mStartPlay = startPlay;
        invalidate();
    }

    public boolean isBStartPlay() {
        return mStartPlay;
    }

    /**
     * Detaches the time line from chart, which no longer reports to it.
     */
    public void removeChart(ChartView chart) {
        if (chart != null && chart == mChart) {
            chart.setTimeLine(null);
            mChart = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int frames = mChart == null ? 0 : mChart.getTimeDataCount().size();
        float y = getHeight() / 2f;
        mPaint.setStrokeWidth(4);
        mPaint.setColor(mStartPlay ? Color.rgb(0, 150, 255) : Color.GRAY);
        canvas.drawLine(0, y, getWidth(), y, mPaint);
        for (int i = 0; i < frames; i++) {
            float x = frames == 1 ? getWidth() / 2f : i * (getWidth() - 1f) / (frames - 1);
            mPaint.setColor(i == mCurPlayIndex ? Color.rgb(255, 140, 0) : Color.DKGRAY);
            canvas.drawCircle(x, y, i == mCurPlayIndex ? 10 : 5, mPaint);
        }
    }
}
