/*
 * Stand-in for achartengine's DialChart: a scale from the renderer's minimum to maximum value along
 * an arc from its start to its end angle (degrees clockwise from straight down), with minor and
 * major ticks, and one needle per value of the series.
 */
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DialRenderer;

public class DialChart extends RoundChart {
    private final DialRenderer mDialRenderer;

    public DialChart(CategorySeries dataset, DialRenderer renderer) {
        super(dataset, renderer);
        mDialRenderer = renderer;
    }

    /** The angle in degrees (clockwise from straight down) at which value lies on the scale. */
    public double angleOf(double value) {
        double min = mDialRenderer.getMinValue();
        double span = mDialRenderer.getMaxValue() - min;
        double share = span == 0 ? 0 : (value - min) / span;
        return mDialRenderer.getAngleMin() + share * (mDialRenderer.getAngleMax() - mDialRenderer.getAngleMin());
    }

    @Override
    public void draw(Canvas canvas, int x, int y, int width, int height, Paint paint) {
        paint.setAntiAlias(mRenderer.isAntialiasing());
        float cx = centerX(x, width);
        float cy = centerY(y, height);
        float radius = Math.min(width, height) * 0.4f;
        paint.setColor(mRenderer.getLabelsColor());
        paint.setStyle(Paint.Style.STROKE);
        drawTicks(canvas, paint, cx, cy, radius, mDialRenderer.getMinorTicksSpacing(), 0.05f, false);
        drawTicks(canvas, paint, cx, cy, radius, mDialRenderer.getMajorTicksSpacing(), 0.1f, true);
        paint.setStyle(Paint.Style.FILL);
        int count = Math.min(mDataset.getItemCount(), mRenderer.getSeriesRendererCount());
        // Every value gets a plain line as its needle here; achartengine's DialChart picks a
        // needle or an arrow for each value from the visual types set on the DialRenderer, and
        // this stub ignores that setting.
        for (int i = 0; i < count; i++) {
            paint.setColor(mRenderer.getSeriesRendererAt(i).getColor());
            paint.setStrokeWidth(4);
            double a = Math.toRadians(angleOf(mDataset.getValue(i)));
            canvas.drawLine(cx, cy, (float) (cx + Math.sin(a) * radius * 0.9), (float) (cy + Math.cos(a) * radius * 0.9),
                    paint);
        }
        paint.setStrokeWidth(0);
        paint.setColor(mRenderer.getLabelsColor());
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(mRenderer.getChartTitleTextSize());
        canvas.drawText(mRenderer.getChartTitle(), cx, y + mRenderer.getChartTitleTextSize(), paint);
    }

    private void drawTicks(Canvas canvas, Paint paint, float cx, float cy, float radius, double spacing, float length,
            boolean labels) {
        if (spacing <= 0) {
            return;
        }
        paint.setTextSize(mRenderer.getLabelsTextSize());
        paint.setTextAlign(Paint.Align.CENTER);
        for (double v = mDialRenderer.getMinValue(); v <= mDialRenderer.getMaxValue(); v += spacing) {
            double a = Math.toRadians(angleOf(v));
            float sx = (float) Math.sin(a);
            float sy = (float) Math.cos(a);
            canvas.drawLine(cx + sx * radius, cy + sy * radius, cx + sx * radius * (1 - length),
                    cy + sy * radius * (1 - length), paint);
            if (labels && mRenderer.isShowLabels()) {
                canvas.drawText(XYChart.format(v), cx + sx * radius * 0.75f, cy + sy * radius * 0.75f, paint);
            }
        }
    }
}
