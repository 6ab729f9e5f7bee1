/*
 * Stand-in for achartengine's AbstractChart: a chart that draws itself into a rectangle of a canvas
 * and can tell which data point lies under a screen position.
 */
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.achartengine.model.Point;
import org.achartengine.model.SeriesSelection;

public abstract class AbstractChart {

    /** Draws the chart into the rectangle (x, y, width, height). */
    public abstract void draw(Canvas canvas, int x, int y, int width, int height, Paint paint);

    /** The data point under the screen point of the last drawing, or null when there is none. */
    public SeriesSelection getSeriesAndPointForScreenCoordinate(Point screenPoint) {
        return null;
    }
}
