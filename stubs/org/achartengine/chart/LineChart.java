/*
 * Stand-in for achartengine's LineChart: each series as straight segments between its points, with
 * the renderer's mark at every point.
 */
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class LineChart extends XYChart {

    public LineChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
        super(dataset, renderer);
    }

    @Override
    protected void drawSeries(Canvas canvas, Paint paint, float[] points, XYSeriesRenderer renderer, float yAxis,
            int seriesIndex, int seriesCount, float unitWidth) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(renderer.getLineWidth());
        // Only the line and the point marks are drawn; unlike achartengine's LineChart, this stub
        // paints no fill below or beside the line, whatever fill settings the series renderer
        // holds.
        if (points.length >= 4) {
            canvas.drawPath(linePath(points), paint);
        }
        paint.setStyle(renderer.isFillPoints() ? Paint.Style.FILL : Paint.Style.STROKE);
        float size = mRenderer.getPointSize();
        for (int i = 0; i < points.length; i += 2) {
            drawMark(canvas, paint, renderer.getPointStyle(), points[i], points[i + 1], size);
        }
        paint.setStrokeWidth(0);
    }

    /** The path through the points; straight here. */
    protected Path linePath(float[] points) {
        Path path = new Path();
        path.moveTo(points[0], points[1]);
        for (int i = 2; i < points.length; i += 2) {
            path.lineTo(points[i], points[i + 1]);
        }
        return path;
    }

    private static void drawMark(Canvas canvas, Paint paint, PointStyle style, float x, float y, float size) {
        switch (style) {
        case X:
            canvas.drawLine(x - size, y - size, x + size, y + size, paint);
            canvas.drawLine(x - size, y + size, x + size, y - size, paint);
            break;
        case CIRCLE:
            canvas.drawCircle(x, y, size, paint);
            break;
        case SQUARE:
            canvas.drawRect(x - size, y - size, x + size, y + size, paint);
            break;
        case TRIANGLE:
        case DIAMOND: {
            Path path = new Path();
            path.moveTo(x, y - size);
            if (style == PointStyle.DIAMOND) {
                path.lineTo(x + size, y);
                path.lineTo(x, y + size);
                path.lineTo(x - size, y);
            } else {
                path.lineTo(x + size, y + size);
                path.lineTo(x - size, y + size);
            }
            path.close();
            canvas.drawPath(path, paint);
            break;
        }
        default:
            canvas.drawPoint(x, y, paint);
            break;
        }
    }
}
