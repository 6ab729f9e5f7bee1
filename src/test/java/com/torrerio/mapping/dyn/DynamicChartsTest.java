/*
 * Builds bar, line and pie charts, adds data, then reads back the renderer each chart configured.
 * The bar and line tests check axis ranges derived from series lengths and values. The pie test
 * draws the chart once, then taps inside slices to check which series renderer is highlighted.
 */
package com.torrerio.mapping.dyn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Dynamic bar, line and pie charts set their axes from the data and highlight a tapped slice. */
@RunWith(RobolectricTestRunner.class)
public class DynamicChartsTest {

    @Test
    public void barChartAxesSpanTheBars() {
        DynBarChart chart = new DynBarChart();
        chart.addChartData("a", new double[] {5, 3, 9}, Color.RED);
        XYMultipleSeriesRenderer renderer = (XYMultipleSeriesRenderer) chart.mRenderer;
        // Three bars give an X range of 0 to 4, one step clear on each side, and a Y maximum of 9,
        // the largest value.
        assertEquals(0, renderer.getXAxisMin(), 0);
        assertEquals(4, renderer.getXAxisMax(), 0);
        assertEquals(9, renderer.getYAxisMax(), 0);
        // A longer second series widens the X axis; the extremes cover both.
        chart.addChartData("b", new double[] {1, 2, 3, 12, 4}, Color.BLUE);
        // The longer series has five values, so X now runs to 6; the Y maximum follows the new
        // largest value, 12.
        assertEquals(6, renderer.getXAxisMax(), 0);
        assertEquals(12, renderer.getYAxisMax(), 0);
        assertEquals(2, renderer.getSeriesRendererCount());
    }

    @Test
    public void lineChartKeepsItsSeriesWhenTheTypeChanges() {
        DynLineChart chart = new DynLineChart();
        chart.addChartData("l", new double[] {2, 8}, Color.GREEN, 2, DynLineChart.ValuePointStyle.SQUARE);
        chart.setLineChartType(DynLineChart.LineChartType.CURVELINE);
        XYMultipleSeriesRenderer renderer = (XYMultipleSeriesRenderer) chart.mRenderer;
        // Two points give an X maximum of 3, and the series count stays 1, so the change to a
        // curve kept the series and its ranges.
        assertEquals(3, renderer.getXAxisMax(), 0);
        assertEquals(8, renderer.getYAxisMax(), 0);
        assertEquals(1, renderer.getSeriesRendererCount());
        // The Y axis spans the values, from the least one.
        assertEquals(2, renderer.getYAxisMin(), 0);
    }

    @Test
    public void tapOnAPieSliceHighlightsOnlyThatSlice() {
        DynPieChart chart = new DynPieChart();
        chart.addChartData(new String[] {"a", "b"}, new double[] {1, 3}, new int[] {Color.RED, Color.BLUE});
        chart.setChartSize(100, 100);
        // The chart is drawn once, at 100 by 100, before any tap.
        chart.drawChart(new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)), 100, 100, new Paint());
        // Slices run clockwise from three o'clock: "a" takes the first quarter (down-right).
        chart.onClick(110, 110);
        assertTrue(chart.mRenderer.getSeriesRendererAt(0).isHighlighted());
        assertFalse(chart.mRenderer.getSeriesRendererAt(1).isHighlighted());
        // 80,90 lies up-left, inside b's slice, which takes three quarters of the circle (3 of the
        // total 4).
        chart.onClick(80, 90);
        assertFalse(chart.mRenderer.getSeriesRendererAt(0).isHighlighted());
        assertTrue(chart.mRenderer.getSeriesRendererAt(1).isHighlighted());
        // Turning clicks off also clears the highlight left by the last tap.
        chart.setChartElementClickable(false);
        assertFalse(chart.mRenderer.getSeriesRendererAt(1).isHighlighted());
    }
}
