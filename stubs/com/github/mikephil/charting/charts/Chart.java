/*
 * Stand-in for the chart view of the modified MPAndroidChart build the code uses: a View holding
 * chart data, that draws it into its area less the extra offsets, highlights entries (by tap,
 * highLight or highlightValues) and tells its OnChartHighLightListeners of highlights. The value of
 * a highlighted entry is written beside it as a marker in the marker size and colour.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartHighLightListener;

import java.util.ArrayList;
import java.util.List;

public abstract class Chart<T extends ChartData<?>> extends View {
    protected T mData;
    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final RectF mContent = new RectF();
    private final List<OnChartHighLightListener> mHighLightListeners = new ArrayList<OnChartHighLightListener>();
    private final Legend mLegend = new Legend();
    private Highlight[] mHighlights;
    private String mDescription = "";
    private String mNoDataTextDescription = "";
    private final float[] mExtraOffsets = new float[4];
    private float mMarkerSize = 10f;
    private int mMarkerColor = Color.BLACK;
    private View mMarkerView;
    private boolean mTouchEnabled = true;

    public Chart(Context context) {
        super(context);
    }

    public void setData(T data) {
        mData = data;
        invalidate();
    }

    public T getData() {
        return mData;
    }

    public void setDescription(String description) {
        mDescription = description == null ? "" : description;
    }

    public void setNoDataTextDescription(String text) {
        mNoDataTextDescription = text == null ? "" : text;
    }

    /** Room kept free at the left, top, right and bottom, in pixels. */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        mExtraOffsets[0] = left;
        mExtraOffsets[1] = top;
        mExtraOffsets[2] = right;
        mExtraOffsets[3] = bottom;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    /** A view drawn at a highlighted entry instead of the value text; null for the text. */
    public void setMarkerView(View markerView) {
        mMarkerView = markerView;
    }

    /** Text size of the marker of a highlighted entry. */
    public void setMarkerSize(float size) {
        mMarkerSize = size;
        invalidate();
    }

    /** Text colour of the marker of a highlighted entry. */
    public void setMarkerColor(int color) {
        mMarkerColor = color;
        invalidate();
    }

    public void addChartHighLightListener(OnChartHighLightListener listener) {
        if (listener != null && !mHighLightListeners.contains(listener)) {
            mHighLightListeners.add(listener);
        }
    }

    /** The highlighted entries, or null. */
    public Highlight[] getHighlighted() {
        return mHighlights;
    }

    /** Highlights exactly these entries (none for null) without telling the listeners. */
    public void highlightValues(Highlight[] highlights) {
        mHighlights = highlights == null || highlights.length == 0 ? null : highlights;
        invalidate();
    }

    public void highLight(Highlight highlight) {
        highLight(highlight, false);
    }

    /**
     * Highlights one entry (none for null); with callListener the listeners hear of it, (-1, -1)
     * for none.
     */
    public void highLight(Highlight highlight, boolean callListener) {
        highlightValues(highlight == null ? null : new Highlight[] { highlight });
        if (callListener) {
            int dataSet = highlight == null ? -1 : highlight.getDataSetIndex();
            int x = highlight == null ? -1 : highlight.getXIndex();
            for (OnChartHighLightListener l : new ArrayList<OnChartHighLightListener>(mHighLightListeners)) {
                l.onChartHighLighted(dataSet, x);
            }
        }
    }

    protected boolean isHighlighted(int xIndex, int dataSetIndex) {
        if (mHighlights != null) {
            for (Highlight h : mHighlights) {
                if (h != null && h.getXIndex() == xIndex && h.getDataSetIndex() == dataSetIndex) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The entry under a point of the view, or null. */
    public abstract Highlight getHighlightByTouchPoint(float x, float y);

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled || mData == null) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            highLight(getHighlightByTouchPoint(event.getX(), event.getY()), true);
        }
        return true;
    }

    /** Places mContent: the view less the extra offsets. */
    protected void layoutContent() {
        mContent.set(mExtraOffsets[0], mExtraOffsets[1], getWidth() - mExtraOffsets[2],
                getHeight() - mExtraOffsets[3]);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        layoutContent();
        mPaint.setTextAlign(Paint.Align.CENTER);
        if (mData == null || mData.getDataSetCount() == 0) {
            mPaint.setColor(Color.GRAY);
            canvas.drawText(mNoDataTextDescription, getWidth() / 2f, getHeight() / 2f, mPaint);
            return;
        }
        drawData(canvas);
        mPaint.setColor(Color.GRAY);
        mPaint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(mDescription, getWidth() - mExtraOffsets[2], getHeight() - mExtraOffsets[3], mPaint);
    }

    /** Draws the data into mContent. */
    protected abstract void drawData(Canvas canvas);

    /** Writes the marker of a highlighted entry with text at (x, y). */
    protected void drawMarker(Canvas canvas, String text, float x, float y) {
        if (mMarkerView != null) {
            canvas.save();
            canvas.translate(x - mMarkerView.getWidth() / 2f, y - mMarkerView.getHeight());
            mMarkerView.draw(canvas);
            canvas.restore();
            return;
        }
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(mMarkerSize);
        mPaint.setColor(mMarkerColor);
        canvas.drawText(text, x, y - mMarkerSize / 2, mPaint);
    }
}
