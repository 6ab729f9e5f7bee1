/*
 * The AR map's own controls as JavaScript reaches them through the SARMap module only: the
 * action, the map document, layers, element edits, chart data and the base location.
 */
package com.torrerio.interfaces.armapping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.Promise;
import com.torrerio.TestPromise;
import com.torrerio.armapping.ARElementLayer;
import com.torrerio.armapping.ARLayerType;
import com.torrerio.arsurvey.ShadowArguments;
import com.torrerio.data.ARBarChart;
import com.torrerio.data.CursorType;
import com.torrerio.data.DatasetType;
import com.torrerio.data.DatasetVector;
import com.torrerio.data.DatasetVectorInfo;
import com.torrerio.data.Datasource;
import com.torrerio.data.DatasourceConnectionInfo;
import com.torrerio.data.GeoLine3D;
import com.torrerio.data.GeoPoint3D;
import com.torrerio.data.Module;
import com.torrerio.data.Point2D;
import com.torrerio.data.Recordset;
import com.torrerio.mapping.ShadowMapControlNative;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowARControlNative.class, ShadowMapControlNative.class, ShadowArguments.class},
        instrumentedPackages = "com.facebook.react.bridge")
public class SARMapTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ARMapFixture fixture;
    private SARMap sarMap;

    @Before
    public void setUp() {
        fixture = new ARMapFixture();
        sarMap = SARMap.getInstance();
        ARMapFixture.licence(Module.ARSURVEY_PROFESSIONAL);
        fixture.frame(0, 0, 0);
        fixture.control.fixedPosition(116, 39, 1.5, false);
        fixture.frame(0, 0, 0);
    }

    /** What the call resolved with, or its rejection. */
    private static Object call(Consumer<Promise> call) {
        TestPromise promise = new TestPromise();
        call.accept(promise);
        return promise.rejected ? promise.rejection : promise.value;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Adds an AR layer over a new dataset of the in-memory datasource "D"; gives its name. */
    private String layer(String dataset, DatasetType type, ARLayerType layerType) {
        fixture.dataset(dataset, type);
        Object info = call(p -> sarMap.addARLayer("D", ":memory:", dataset, layerType.value(), p));
        return ((JavaOnlyMap) info).getString("name");
    }

    private ARElementLayer get(String layerName) {
        return (ARElementLayer) fixture.control.getARMap().getLayers().get(layerName);
    }

    private Recordset all(String layerName) {
        Recordset recordset = ((DatasetVector) get(layerName).getDataset()).getRecordset(false, CursorType.STATIC);
        recordset.moveFirst();
        return recordset;
    }

    /** In the line action, two points become one 2-vertex line; an unknown action is refused. */
    @Test
    public void lineIsDrawnInTheLineAction() {
        String lines = layer("L", DatasetType.LINE3D, ARLayerType.AR_LINE_LAYER);
        assertEquals(false, call(p -> sarMap.setAction("NO_SUCH_ACTION", p)));
        assertEquals(true, call(p -> sarMap.setAction("Line_CREATE", p)));
        call(p -> sarMap.addARLinePoint(lines, ARMapFixture.point(0, 0, -1), p));
        call(p -> sarMap.addARLinePoint(lines, ARMapFixture.point(1, 0, -1), p));
        assertEquals(true, call(p -> sarMap.addARLineElement(lines, p)));
        Recordset recordset = all(lines);
        assertEquals(1, recordset.getRecordCount());
        assertEquals(2, ((GeoLine3D) recordset.getGeometry()).getPart(0).getCount());
    }

    /** In the SELECT action a tap on a drawn element selects it. */
    @Test
    public void tapSelectsInTheSelectAction() {
        String texts = layer("T", DatasetType.POINT3D, ARLayerType.AR_TEXT_LAYER);
        call(p -> sarMap.addARText(texts, "hi", ARMapFixture.point(0, 0, -1), p));
        get(texts).refresh();
        idle();
        call(p -> sarMap.setAction("SELECT", p));
        fixture.recordJavaScript(ReflectionHelpers.getField(RCTARMapView.getInstance(), "mReactContext"));
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            fixture.control.getArSceneView().onTouchEvent(MotionEvent.obtain(now, now, action, 0.5f, 0.5f, 0));
        }
        assertEquals(1, get(texts).getSelection().getCount());
    }

    /**
     * A layer added from JavaScript, over a datasource that is opened for it, takes a text;
     * an unknown layer is refused.
     */
    @Test
    public void layerAddedFromJavaScriptTakesAText() {
        String texts = fileLayer();
        assertEquals(true, call(p -> sarMap.addARText(texts, "hi", ARMapFixture.point(1, 0.5, -2), p)));
        assertEquals(1, all(texts).getRecordCount());
        assertEquals(false, call(p -> sarMap.removeARLayer("None@F", p)));
        assertEquals(true, call(p -> sarMap.removeARLayer(texts, p)));
        assertEquals(0, fixture.control.getARMap().getLayers().getCount());
    }

    /** A text layer over dataset "T" of datasource file "F", closed before JavaScript adds the layer. */
    private String fileLayer() {
        DatasourceConnectionInfo info = new DatasourceConnectionInfo();
        info.setServer(new File(folder.getRoot(), "F.udb").getPath());
        info.setAlias("F");
        Datasource datasource = fixture.control.getARMap().getDatasources().create(info);
        datasource.getDatasets().create(new DatasetVectorInfo("T", DatasetType.POINT3D));
        fixture.control.getARMap().getDatasources().close("F");
        Object layer = call(p -> sarMap.addARLayer("F", info.getServer(), "T", ARLayerType.AR_TEXT_LAYER.value(), p));
        return ((JavaOnlyMap) layer).getString("name");
    }

    /** A map saved, closed and opened again has its layer and its record. */
    @Test
    public void mapIsSavedClosedAndOpenedAgain() {
        // The engine's 3D scene control has started (on a device it does so on its render thread);
        // closing a map closes its scene.
        ReflectionHelpers.setField(fixture.control.getSceneControl(), "m_handle", 1L);
        String texts = fileLayer();
        call(p -> sarMap.addARText(texts, "hi", ARMapFixture.point(1, 0.5, -2), p));
        String path = new File(folder.getRoot(), "sarMap.xml").getPath();
        assertEquals(true, call(p -> sarMap.saveARMap(path, p)));
        assertEquals(true, call(p -> sarMap.closeARMap(p)));
        assertEquals(0, fixture.control.getARMap().getLayers().getCount());
        assertEquals(true, call(p -> sarMap.openARMap(path, p)));
        assertEquals(1, all(texts).getRecordCount());
        get(texts).refresh();
        idle();
        assertNotNull(fixture.control.getARDrawing().getRender(texts, 1));
    }

    /** An appointed element, moved and submitted, is stored at its new Mercator position. */
    @Test
    public void movedElementIsSubmitted() {
        String texts = layer("T", DatasetType.POINT3D, ARLayerType.AR_TEXT_LAYER);
        call(p -> sarMap.addARText(texts, "hi", ARMapFixture.point(0, 0, -1), p));
        assertEquals(false, call(p -> sarMap.appointEditARElement("None@D", 1, p)));
        assertEquals(true, call(p -> sarMap.appointEditARElement(texts, 1, p)));
        assertEquals(true, call(p -> sarMap.onMove(texts, 1, 2, 0, 0, p)));
        idle();
        assertEquals(true, call(p -> sarMap.submit(p)));
        GeoPoint3D stored = (GeoPoint3D) all(texts).getGeometry();
        Point2D expected = fixture.control.getARTranslaterHelper().transformARToMercator(new float[]{2, 0, 0});
        assertEquals(expected.getX(), stored.getX(), 1e-3);
        assertEquals(expected.getY(), stored.getY(), 1e-3);
    }

    /** Bars 3, 17, 42 set the chart's axis to 0..45; no bars give 0..200. */
    @Test
    public void barChartIsUpdated() {
        String widgets = layer("W", DatasetType.POINT3D, ARLayerType.AR_WIDGET_LAYER);
        call(p -> sarMap.addBarChart(widgets, ARMapFixture.bars("1", "2"), ARMapFixture.point(0, 0, -1), p));
        idle();
        assertEquals(true, call(p -> sarMap.updateBarChart(widgets, ARMapFixture.bars("3", "17", "42"), 1, p)));
        ARBarChart chart = (ARBarChart) get(widgets).getElement(1);
        assertEquals(0, chart.getChartMinValue(), 0);
        assertEquals(45, chart.getChartMaxValue(), 0);
        call(p -> sarMap.updateBarChart(widgets, ARMapFixture.bars(), 1, p));
        chart = (ARBarChart) get(widgets).getElement(1);
        assertEquals(0, chart.getChartMinValue(), 0);
        assertEquals(200, chart.getChartMaxValue(), 0);
    }

    /** Chart data updated right after the charts are added is drawn once they have loaded. */
    @Test
    public void chartsUpdatedBeforeTheyLoadAreDrawn() {
        String widgets = layer("W", DatasetType.POINT3D, ARLayerType.AR_WIDGET_LAYER);
        call(p -> sarMap.addBarChart(widgets, ARMapFixture.bars("1", "2"), ARMapFixture.point(0, 0, -1), p));
        call(p -> sarMap.addARPieChart(widgets, ARMapFixture.bars("1", "2").getArray("data"), ARMapFixture.point(0, 0, -1), p));
        assertEquals(true, call(p -> sarMap.updateBarChart(widgets, ARMapFixture.bars("3", "17", "42"), 1, p)));
        assertEquals(true, call(p -> sarMap.updatePieChart(widgets, ARMapFixture.bars("1", "0", "3").getArray("data"), 2, p)));
        idle();
        List<?> cubes = ReflectionHelpers.getField(fixture.control.getARDrawing().getRender(widgets, 1), "mCubeNodes");
        List<?> sectors = ReflectionHelpers.getField(fixture.control.getARDrawing().getRender(widgets, 2), "mSectorNodes");
        assertEquals(3, cubes.size());
        assertEquals(2, sectors.size());
    }

    /** A base location set from JavaScript becomes the map's centre when the position is fixed. */
    @Test
    public void baseLocationBecomesTheCentre() {
        call(p -> sarMap.setBaseLocation(120, 30, 2, p));
        fixture.control.fixedPosition(false);
        ReflectionHelpers.setStaticField(SARMap.class, "mBaseLocation", null);
        assertEquals(120, fixture.control.getARMap().getCenter().getX(), 0);
        assertEquals(30, fixture.control.getARMap().getCenter().getY(), 0);
        assertEquals(2, fixture.control.getARMap().getCenter().getZ(), 0);
    }
}
