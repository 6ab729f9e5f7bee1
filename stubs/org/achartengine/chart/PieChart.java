/*
 * Stand-in for achartengine's PieChart: one slice per value, its angle the value's share of the
 * total, clockwise from three o'clock, coloured by the renderer at the same position; a highlighted
 * slice is pushed out from the centre. The hit test finds the slice under a screen point.
 */
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import org.achartengine.model.CategorySeries;
import org.achartengine.model.Point;
import org.achartengine.model.SeriesSelection;
import org.achartengine.renderer.DefaultRenderer;

public class PieChart extends RoundChart {
    private float mLastCx;
    private float mLastCy;
    private float mLastRadius = -1;

    public PieChart(CategorySeries dataset, DefaultRenderer renderer) {
        super(dataset, renderer);
    }

    private double total() {
        double total = 0;
        for (int i = 0; i < mDataset.getItemCount(); i++) {
            total += mDataset.getValue(i);
        }
        return total;
    }

    /**
     * Unlike achartengine's PieChart, this stub draws no background colour and no legend, even
     * when the renderer asks for them.
     */
    @Override
    public void draw(Canvas canvas, int x, int y, int width, int height, Paint paint) {
        paint.setAntiAlias(mRenderer.isAntialiasing());
        mLastCx = centerX(x, width);
        mLastCy = centerY(y, height);
        mLastRadius = Math.min(width, height) * 0.4f;
        double total = total();
        float start = 0;
        int count = Math.min(mDataset.getItemCount(), mRenderer.getSeriesRendererCount());
        for (int i = 0; i < count && total > 0; i++) {
            float sweep = (float) (mDataset.getValue(i) / total * 360);
            float cx = mLastCx;
            float cy = mLastCy;
            if (mRenderer.getSeriesRendererAt(i).isHighlighted()) {
                double mid = Math.toRadians(start + sweep / 2);
                cx += (float) (Math.cos(mid) * mLastRadius * 0.1);
                cy += (float) (Math.sin(mid) * mLastRadius * 0.1);
            }
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(mRenderer.getSeriesRendererAt(i).getColor());
            canvas.drawArc(new RectF(cx - mLastRadius, cy - mLastRadius, cx + mLastRadius, cy + mLastRadius), start,
                    sweep, true, paint);
            if (mRenderer.isShowLabels() || mRenderer.isDisplayValues()) {
                double mid = Math.toRadians(start + sweep / 2);
                paint.setColor(mRenderer.getLabelsColor());
                paint.setTextSize(mRenderer.getLabelsTextSize());
                paint.setTextAlign(Paint.Align.CENTER);
                String text = mRenderer.isDisplayValues() ? XYChart.format(mDataset.getValue(i))
                        : mDataset.getCategory(i);
                canvas.drawText(text, (float) (cx + Math.cos(mid) * mLastRadius * 1.15),
                        (float) (cy + Math.sin(mid) * mLastRadius * 1.15), paint);
            }
            start += sweep;
        }
    }

    @Override
    public SeriesSelection getSeriesAndPointForScreenCoordinate(Point screenPoint) {
        double dx = screenPoint.getX() - mLastCx;
        double dy = screenPoint.getY() - mLastCy;
        double total = total();
        if (mLastRadius < 0 || total <= 0 || Math.hypot(dx, dy) > mLastRadius) {
            return null;
        }
        double angle = Math.toDegrees(Math.atan2(dy, dx));
        if (angle < 0) {
            angle += 360;
        }
        double end = 0;
        for (int i = 0; i < mDataset.getItemCount(); i++) {
            end += mDataset.getValue(i) / total * 360;
            if (angle <= end) {
                return new SeriesSelection(0, i, mDataset.getValue(i));
            }
        }
        return null;
    }
}
