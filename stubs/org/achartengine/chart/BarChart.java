/*
 * Stand-in for achartengine's BarChart: each series' values as bars standing on value 0, the series
 * side by side within one X unit, apart by the renderer's bar spacing.
 */
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class BarChart extends XYChart {

    /** How several series share an X position; DEFAULT puts their bars side by side. */
    public enum Type {
        DEFAULT
    }

    public BarChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer, Type type) {
        super(dataset, renderer);
    }

    @Override
    protected void drawSeries(Canvas canvas, Paint paint, float[] points, XYSeriesRenderer renderer, float yAxis,
            int seriesIndex, int seriesCount, float unitWidth) {
        float barWidth = (float) (unitWidth / (seriesCount * (1 + mRenderer.getBarSpacing())));
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < points.length; i += 2) {
            float left = points[i] - seriesCount * barWidth / 2 + seriesIndex * barWidth;
            canvas.drawRect(left, Math.min(points[i + 1], yAxis), left + barWidth, Math.max(points[i + 1], yAxis),
                    paint);
        }
    }
}
