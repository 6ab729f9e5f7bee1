/*
 * Stand-in for achartengine's ChartFactory: builds chart views.
 */
package org.achartengine;

import android.content.Context;

import org.achartengine.chart.DialChart;
import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DialRenderer;

public class ChartFactory {
    private ChartFactory() {
    }

    /** A view drawing a dial with one needle per value of dataset. */
    public static GraphicalView getDialChartView(Context context, CategorySeries dataset, DialRenderer renderer) {
        return new GraphicalView(context, new DialChart(dataset, renderer));
    }
}
