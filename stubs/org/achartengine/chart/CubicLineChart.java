/*
 * Stand-in for achartengine's CubicLineChart: a line chart whose segments are cubic curves, the
 * control points set off along each neighbour's direction by the smoothness share of the segment.
 */
package org.achartengine.chart;

import android.graphics.Path;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class CubicLineChart extends LineChart {
    private final float mSmoothness;

    public CubicLineChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer, float smoothness) {
        super(dataset, renderer);
        mSmoothness = smoothness;
    }

    @Override
    protected Path linePath(float[] p) {
        Path path = new Path();
        path.moveTo(p[0], p[1]);
        int n = p.length / 2;
        for (int i = 0; i < n - 1; i++) {
            int prev = Math.max(i - 1, 0);
            int next = Math.min(i + 2, n - 1);
            float c1x = p[2 * i] + (p[2 * (i + 1)] - p[2 * prev]) * mSmoothness / 2;
            float c1y = p[2 * i + 1] + (p[2 * (i + 1) + 1] - p[2 * prev + 1]) * mSmoothness / 2;
            float c2x = p[2 * (i + 1)] - (p[2 * next] - p[2 * i]) * mSmoothness / 2;
            float c2y = p[2 * (i + 1) + 1] - (p[2 * next + 1] - p[2 * i + 1]) * mSmoothness / 2;
            path.cubicTo(c1x, c1y, c2x, c2y, p[2 * (i + 1)], p[2 * (i + 1) + 1]);
        }
        return path;
    }
}
