/*
 * Stand-in for achartengine's XYChart: scales the dataset's points from the renderer's axis ranges
 * into the drawing rectangle, draws the background, axes, grid, labels and title, and lets a
 * subclass draw each series from its screen points.
 */
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import java.util.Map;

public abstract class XYChart extends AbstractChart {
    protected final XYMultipleSeriesDataset mDataset;
    protected final XYMultipleSeriesRenderer mRenderer;

    protected XYChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
        mDataset = dataset;
        mRenderer = renderer;
    }

    /**
     * Unlike achartengine's XYChart, this stub draws no background colour and no legend, whatever
     * the renderer's settings.
     */
    @Override
    public void draw(Canvas canvas, int x, int y, int width, int height, Paint paint) {
        paint.setAntiAlias(mRenderer.isAntialiasing());
        int left = x + (int) (mRenderer.getLabelsTextSize() * 2);
        int top = y + (int) mRenderer.getChartTitleTextSize();
        int right = x + width;
        int bottom = y + height - (int) (mRenderer.getLabelsTextSize() * 1.5f);
        double xMin = mRenderer.getXAxisMin();
        double yMin = mRenderer.getYAxisMin();
        double xScale = (right - left) / nonZero(mRenderer.getXAxisMax() - xMin);
        double yScale = (bottom - top) / nonZero(mRenderer.getYAxisMax() - yMin);

        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(mRenderer.getAxesColor());
        canvas.drawLine(left, bottom, right, bottom, paint);
        canvas.drawLine(left, top, left, bottom, paint);
        if (mRenderer.isShowGridY()) {
            for (Double value : mRenderer.getXTextLabels().keySet()) {
                float gx = (float) (left + (value - xMin) * xScale);
                canvas.drawLine(gx, top, gx, bottom, paint);
            }
        }
        if (mRenderer.isShowGridX()) {
            for (Double value : mRenderer.getYTextLabels().keySet()) {
                float gy = (float) (bottom - (value - yMin) * yScale);
                canvas.drawLine(left, gy, right, gy, paint);
            }
        }
        paint.setStyle(Paint.Style.FILL);
        // Only the text labels added to the renderer are drawn; achartengine's XYChart also draws
        // evenly spaced numeric labels worked out from the axis ranges, and a Y axis title, and
        // neither appears in this stub.
        if (mRenderer.isShowLabels()) {
            paint.setTextSize(mRenderer.getLabelsTextSize());
            paint.setColor(mRenderer.getXLabelsColor());
            paint.setTextAlign(mRenderer.getXLabelsAlign());
            for (Map.Entry<Double, String> label : mRenderer.getXTextLabels().entrySet()) {
                canvas.drawText(label.getValue(), (float) (left + (label.getKey() - xMin) * xScale),
                        bottom + mRenderer.getLabelsTextSize(), paint);
            }
            paint.setColor(mRenderer.getYLabelsColor(0));
            paint.setTextAlign(mRenderer.getYLabelsAlign());
            for (Map.Entry<Double, String> label : mRenderer.getYTextLabels().entrySet()) {
                canvas.drawText(label.getValue(), left - mRenderer.getLabelsTextSize(),
                        (float) (bottom - (label.getKey() - yMin) * yScale), paint);
            }
            paint.setTextSize(mRenderer.getAxisTitleTextSize());
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(mRenderer.getXTitle(), (left + right) / 2f, y + height, paint);
        }
        paint.setColor(mRenderer.getLabelsColor());
        paint.setTextSize(mRenderer.getChartTitleTextSize());
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(mRenderer.getChartTitle(), x + width / 2f, y + mRenderer.getChartTitleTextSize(), paint);

        int count = Math.min(mDataset.getSeriesCount(), mRenderer.getSeriesRendererCount());
        for (int i = 0; i < count; i++) {
            XYSeries series = mDataset.getSeriesAt(i);
            float[] points = new float[series.getItemCount() * 2];
            for (int j = 0; j < series.getItemCount(); j++) {
                points[2 * j] = (float) (left + (series.getX(j) - xMin) * xScale);
                points[2 * j + 1] = (float) (bottom - (series.getY(j) - yMin) * yScale);
            }
            XYSeriesRenderer seriesRenderer = (XYSeriesRenderer) mRenderer.getSeriesRendererAt(i);
            paint.setColor(seriesRenderer.getColor());
            drawSeries(canvas, paint, points, seriesRenderer, (float) (bottom + yMin * yScale), i, count,
                    (float) xScale);
            if (seriesRenderer.isDisplayChartValues()) {
                paint.setStyle(Paint.Style.FILL);
                paint.setTextSize(mRenderer.getLabelsTextSize());
                paint.setTextAlign(Paint.Align.CENTER);
                for (int j = 0; j < series.getItemCount(); j++) {
                    canvas.drawText(format(series.getY(j)), points[2 * j],
                            points[2 * j + 1] - Math.min(seriesRenderer.getDisplayChartValuesDistance(), 4), paint);
                }
            }
        }
    }

    /**
     * Draws one series. points holds x0, y0, x1, y1, ... in pixels, yAxis is the pixel row of
     * value 0, unitWidth the pixels of one X unit.
     */
    protected abstract void drawSeries(Canvas canvas, Paint paint, float[] points, XYSeriesRenderer renderer,
            float yAxis, int seriesIndex, int seriesCount, float unitWidth);

    private static double nonZero(double span) {
        return span == 0 ? 1 : span;
    }

    static String format(double value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value);
    }
}
