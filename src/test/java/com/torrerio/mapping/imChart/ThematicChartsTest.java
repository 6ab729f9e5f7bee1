/*
 * Builds the thematic chart views under Robolectric and checks their data layout, legend items and
 * highlighting. For the bar, pie and line charts it reads the MPAndroidChart chart placed first in
 * mChartContainerView; for the dial it reads an achartengine series through reflection. Bar
 * records come from group, which gives each record a feature ID and two typed values, so a
 * record's x index and a type's data set index can be matched against Highlight objects. One test
 * ties the pie and line charts to a map layer over an empty in-memory dataset, with a shadow that
 * makes the layer hand back a selection.
 */
package com.torrerio.mapping.imChart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.highlight.Highlight;
import com.torrerio.data.DatasetType;
import com.torrerio.data.DatasetVector;
import com.torrerio.data.DatasetVectorInfo;
import com.torrerio.data.DatasourceConnectionInfo;
import com.torrerio.data.Workspace;
import com.torrerio.mapping.Layer;
import com.torrerio.mapping.MapControl;
import com.torrerio.mapping.ShadowLayerNative;
import com.torrerio.mapping.ShadowLayersNative;
import com.torrerio.mapping.ShadowMapControlNative;
import com.torrerio.mapping.ShadowMapNative;

import org.achartengine.model.CategorySeries;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

/** Thematic bar and pie charts with their legends, highlighting by feature ID, the dial chart. */
@RunWith(RobolectricTestRunner.class)
public class ThematicChartsTest {

    /**
     * This assumes the chart is child 0 of the container; the cast fails with a ClassCastException
     * if another view is there.
     */
    private static com.github.mikephil.charting.charts.Chart<?> chartOf(ChartsView view) {
        return (com.github.mikephil.charting.charts.Chart<?>) view.mChartContainerView.getChildAt(0);
    }

    /**
     * Every record uses the same two labels and colours, so all records share the types "Type1"
     * and "Type2".
     */
    private static BarChartData group(int geoID, double type1, double type2) {
        BarChartData data = new BarChartData();
        data.setGeoID(geoID);
        data.addData("Type1", Color.RED, type1);
        data.addData("Type2", Color.BLUE, type2);
        return data;
    }

    @Test
    public void groupedBarsMakeOneSetPerTypeAndHighlightByFeature() {
        BarChart chart = new BarChart(RuntimeEnvironment.getApplication());
        chart.addData(group(4, 5, 7));
        chart.addData(group(8, 2, 3));
        BarData data = (BarData) chartOf(chart).getData();
        // Two types give two data sets, each with one entry per record. Set 1 (Type2) at x index 1
        // is feature 8's value 3.
        assertEquals(2, data.getDataSetCount());
        assertEquals(2, data.getDataSetByIndex(1).getEntryCount());
        assertEquals(3f, data.getDataSetByIndex(1).getEntryForXIndex(1).getVal(), 0);
        assertEquals(2, chart.getLegendView().getAdapter().getCount());

        // The record of feature 8 is x index 1: both of its bars are highlighted.
        chart.setHighLigtItem(8);
        Highlight[] highlighted = chartOf(chart).getHighlighted();
        assertEquals(2, highlighted.length);
        // A Highlight is built from an x index and a data set index: feature 8 is x index 1, with
        // one highlight for each of the two sets.
        assertEquals(new Highlight(1, 0), highlighted[0]);
        assertEquals(new Highlight(1, 1), highlighted[1]);
        // Feature 99 is in no record, so the highlights are cleared to null.
        chart.setHighLigtItem(99);
        assertNull(chartOf(chart).getHighlighted());

        // A legend click highlights that type's bar in every record.
        LegendView legend = chart.getLegendView();
        // Legend item 1 is Type2, so clicking it highlights data set 1 at x index 0 and at x index
        // 1.
        legend.performItemClick(legend.getAdapter().getView(1, null, legend), 1, 1);
        highlighted = chartOf(chart).getHighlighted();
        assertEquals(new Highlight(0, 1), highlighted[0]);
        assertEquals(new Highlight(1, 1), highlighted[1]);
    }

    @Test
    public void groupedBarRecordIsRemovedWithItsBars() {
        BarChart chart = new BarChart(RuntimeEnvironment.getApplication());
        chart.addData(group(4, 5, 7));
        chart.addData(group(8, 2, 3));
        // Removing index 0 drops feature 4's record. Feature 8's record moves to x index 0, and
        // highlighting it follows the new position.
        assertTrue(chart.remove(0));
        BarData data = (BarData) chartOf(chart).getData();
        assertEquals(1, data.getDataSetByIndex(1).getEntryCount());
        assertEquals(3f, data.getDataSetByIndex(1).getEntryForXIndex(0).getVal(), 0);
        chart.setHighLigtItem(8);
        assertEquals(new Highlight(0, 1), chartOf(chart).getHighlighted()[1]);
    }

    @Test
    public void modeChangesKeepEachBarRecordOnce() {
        BarChart chart = new BarChart(RuntimeEnvironment.getApplication());
        chart.addData(group(4, 5, 7));
        chart.addData(group(8, 2, 3));
        // Switching the orientation and back, including a repeated false, must not add records
        // again, so each set still holds 2 entries.
        chart.setValueAlongXAxis(true);
        chart.setValueAlongXAxis(false);
        chart.setValueAlongXAxis(false);
        BarData data = (BarData) chartOf(chart).getData();
        assertEquals(2, data.getDataSetByIndex(0).getEntryCount());
    }

    @Test
    public void pieSlicesFollowTheirLegendAndRemoval() {
        PieChart chart = new PieChart(RuntimeEnvironment.getApplication());
        for (int i = 0; i < 3; i++) {
            PieChartData data = new PieChartData();
            data.mLabel = "p" + i;
            data.mColor = Color.rgb(80 * i, 0, 0);
            // The slices p0 to p2 get the values 1, 2 and 3 and the feature IDs 10 to 12.
            data.mValue = i + 1;
            data.mGeoID = 10 + i;
            chart.addData(data);
        }
        LegendView legend = chart.getLegendView();
        assertEquals(3, legend.getAdapter().getCount());
        View item = legend.getAdapter().getView(2, null, legend);
        // A pie has a single data set, so clicking legend item 2 highlights x index 2 in set 0.
        legend.performItemClick(item, 2, 2);
        assertEquals(new Highlight(2, 0), chartOf(chart).getHighlighted()[0]);
        // data is taken before the removal and the clear and is checked after both, so the
        // assertions show that this same PieData object is updated.
        PieData data = (PieData) chartOf(chart).getData();
        chart.remove(0);
        assertEquals(2, legend.getAdapter().getCount());
        assertEquals(2, chartOf(chart).getData().getXValCount());
        // After removing p0, x index 1 (legend item 1, a tap) is p2's slice.
        assertEquals(3f, data.getDataSet().getEntryForXIndex(1).getVal(), 0);
        // New slices after a clear get their own label and colour.
        chart.clear();
        PieChartData slice = new PieChartData();
        slice.mLabel = "q";
        slice.mColor = Color.BLUE;
        slice.mValue = 5;
        chart.addData(slice);
        // After the clear, the new slice sits at index 0 with its own label and colour.
        assertEquals("q", data.getXVals().get(0));
        assertEquals(Color.BLUE, data.getDataSet().getColor(0));
    }

    /** Test-only: the layer also hands out its selection, as on a device. */
    @Implements(className = "com.torrerio.mapping.LayerNative")
    public static class ShadowSelectingLayerNative extends ShadowLayerNative {
        /**
         * Hands back the handle it is given as the selection handle, so a selection lookup on the
         * layer gets a value.
         */
        @Implementation
        protected static long jni_GetSelection(long handle) {
            return handle;
        }
    }

    @Test
    @Config(shadows = {ShadowMapControlNative.class, ShadowMapNative.class, ShadowLayersNative.class,
            ShadowSelectingLayerNative.class})
    public void tappingARecordWhoseFeatureIsNotInTheLayerDoesNotCrash() {
        Workspace workspace = new Workspace();
        DatasourceConnectionInfo info = new DatasourceConnectionInfo();
        // The in-memory datasource holds a REGION dataset with no records, so feature 7 cannot be
        // found in the layer.
        info.setServer(":memory:");
        info.setAlias("D");
        DatasetVector regions = workspace.getDatasources().create(info).getDatasets()
                .create(new DatasetVectorInfo("R", DatasetType.REGION));
        MapControl control = new MapControl(RuntimeEnvironment.getApplication(), workspace);
        Layer layer = control.getMap().getLayers().add(regions, true);
        PieChart pie = new PieChart(RuntimeEnvironment.getApplication());
        LineChart line = new LineChart(RuntimeEnvironment.getApplication());
        PieChartData slice = new PieChartData();
        slice.mGeoID = 7;
        slice.mValue = 1;
        pie.addData(slice);
        LineChartData series = new LineChartData();
        series.mGeoID = 7;
        series.addValue(1);
        line.addData(series);
        // Feature 7 is not in the layer: the tap finds no geometry to draw.
        for (ChartsView chart : new ChartsView[] {pie, line}) {
            chart.setLayer(layer);
            chart.setControl(control);
            // The test has no assertions: it passes as long as neither chart throws while handling
            // the highlight.
            chartOf(chart).highLight(new Highlight(0, 0), true);
        }
    }

    @Test
    public void dialChartAddsNeedlesAndSetPointLeavesOne() {
        InstrumentChart chart = new InstrumentChart(RuntimeEnvironment.getApplication());
        chart.addPoint(Color.RED, "a", 30);
        chart.addPoint(Color.BLUE, "b", 70);
        // category is a private field, so it is read through reflection to count the needles.
        CategorySeries needles = ReflectionHelpers.getField(chart, "category");
        assertEquals(2, needles.getItemCount());
        // setPoint replaces both needles with a single needle at 40.
        chart.setPoint("speed", 40);
        assertEquals(1, needles.getItemCount());
        assertEquals(40, needles.getValue(0), 0);
    }
}
