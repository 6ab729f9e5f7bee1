/*
 * Stand-in for achartengine's RoundChart: a chart drawn around a centre (pie, dial), by default the
 * middle of the drawing rectangle unless a centre is set.
 */
package org.achartengine.chart;

import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;

public abstract class RoundChart extends AbstractChart {
    /** Marks a centre coordinate that is not set. */
    protected static final int NO_VALUE = Integer.MAX_VALUE;
    protected final CategorySeries mDataset;
    protected final DefaultRenderer mRenderer;
    protected int mCenterX = NO_VALUE;
    protected int mCenterY = NO_VALUE;

    protected RoundChart(CategorySeries dataset, DefaultRenderer renderer) {
        mDataset = dataset;
        mRenderer = renderer;
    }

    public void setCenterX(int centerX) {
        mCenterX = centerX;
    }

    public void setCenterY(int centerY) {
        mCenterY = centerY;
    }

    protected int centerX(int x, int width) {
        return mCenterX == NO_VALUE ? x + width / 2 : mCenterX;
    }

    protected int centerY(int y, int height) {
        return mCenterY == NO_VALUE ? y + height / 2 : mCenterY;
    }
}
