/*
 * Tests layer collections against the engine's native calls, replaced where a test needs them by
 * Robolectric shadows. Each test makes a map with handle 1 and no view, gives it a workspace and
 * builds a Layers on it, using an in-memory line dataset made in that workspace. The tests cover
 * refusing a dataset from another workspace, insert marking the map modified, re-inserting an
 * existing layer at the count, copying a detached image setting, and one engine update per
 * updateData call.
 */
package com.torrerio.mapping;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.torrerio.data.Color;
import com.torrerio.data.ColorSpaceType;
import com.torrerio.data.DatasetType;
import com.torrerio.data.DatasetVector;
import com.torrerio.data.DatasetVectorInfo;
import com.torrerio.data.Datasource;
import com.torrerio.data.DatasourceConnectionInfo;
import com.torrerio.data.Workspace;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Layers. A dataset must come from the map's workspace; the layer itself is the engine's. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LayersTest {

    /**
     * Creates an in-memory datasource with alias D in the given workspace and a line dataset named
     * Roads in it.
     */
    private static DatasetVector roads(Workspace workspace) {
        DatasourceConnectionInfo info = new DatasourceConnectionInfo();
        info.setServer(":memory:");
        info.setAlias("D");
        Datasource datasource = workspace.getDatasources().create(info);
        return datasource.getDatasets().create(new DatasetVectorInfo("Roads", DatasetType.LINE));
    }

    @Test
    public void aDatasetOfAnotherWorkspaceIsRefusedAndTheEngineMakesTheLayer() {
        Workspace workspace = new Workspace();
        Map map = Map.createInstance(1L, (MapSurfaceView) null);
        map.setWorkspace(workspace);
        // the engine's layer collection of the map
        Layers layers = Layers.createInstance(1L, map);
        final int[] added = {0};
        // Only layerAdded is counted; the other callbacks are left empty because the test checks
        // additions alone.
        layers.setLayersStateListener(new LayersStateListener() {
            @Override
            public void layerAdded(Layer layer) {
                added[0]++;
            }

            @Override
            public void layerRemoved(Layer layer) {
            }

            @Override
            public void layerCaptionChanged(Layer layer, String oldCaption, String newCaption) {
            }

            @Override
            public void layerVisiableChanged(Layer layer, boolean visible) {
            }

            @Override
            public void layerEditableChanged(Layer layer, boolean editable) {
            }
        });

        try {
            // The dataset is built in a fresh Workspace, not the map's, so add must throw
            // IllegalArgumentException.
            layers.add(roads(new Workspace()), true);
            fail("the dataset belongs to another workspace");
        } catch (IllegalArgumentException expected) {
            // checked before the engine is asked
        }
        // the engine's stand-in adds no layer, so none is listed and no listener is told
        assertNull(layers.add(roads(workspace), true));
        assertEquals(0, layers.getCount());
        assertEquals(0, added[0]);
    }

    @Test
    @Config(shadows = {ShadowLayersNative.class, ShadowLayerNative.class})
    public void insertingALayerMarksTheMapModified() {
        Workspace workspace = new Workspace();
        Map map = Map.createInstance(1L, (MapSurfaceView) null);
        map.setWorkspace(workspace);
        Layers layers = Layers.createInstance(1L, map);

        // Under the two shadows, insert returns a layer whose dataset is the Roads dataset just
        // made.
        assertEquals("Roads", layers.insert(0, roads(workspace)).getDataset().getName());
        assertTrue(layers.isModified());
    }

    /** The engine holds the two layers the test inserts and moves a layer where it is asked. */
    @Implements(className = "com.torrerio.mapping.LayersNative")
    public static class ShadowTwoLayersNative extends ShadowLayersNative {
        @Implementation
        protected static int jni_GetCount(long layers) {
            // Reporting two layers gives the collection a count of 2 once both test layers are in.
            return 2;
        }

        @Implementation
        protected static boolean jni_MoveTo(long layers, int fromIndex, int toIndex) {
            // The move always succeeds, so the result of the Java side's re-insert rests on its
            // own bookkeeping.
            return true;
        }
    }

    @Test
    @Config(shadows = {ShadowTwoLayersNative.class, ShadowLayerNative.class})
    public void insertingALayerAlreadyHereAtTheCountMovesItToTheEnd() {
        Workspace workspace = new Workspace();
        Map map = Map.createInstance(1L, (MapSurfaceView) null);
        map.setWorkspace(workspace);
        Layers layers = Layers.createInstance(1L, map);
        DatasetVector roads = roads(workspace);
        // The same layer object is re-inserted below; Rivers goes in at index 1 after it.
        Layer first = layers.insert(0, roads);
        layers.insert(1, roads.getDatasource().getDatasets()
                .create(new DatasetVectorInfo("Rivers", DatasetType.LINE)));

        // Index 2 equals the count of two layers, so inserting the first layer there moves it to
        // the end, which is index 1.
        assertTrue(layers.insert(2, first));
        assertSame(first, layers.get(1));
    }

    @Test
    public void aCopyOfADetachedImageSettingKeepsItsValues() {
        // Made with the no-argument constructor, this setting belongs to no layer; the copy
        // constructor must carry over all six values set below.
        LayerSettingImage source = new LayerSettingImage();
        source.setTransparent(true);
        source.setTransparentColor(new Color(0x00FF00));
        source.setTransparentColorTolerance(9);
        // The bands are given in reverse order so the copy must keep the order as well as the
        // values.
        source.setDisplayBandIndexes(new int[] {2, 1, 0});
        source.setDisplayMode(ImageDisplayMode.COMPOSITE);
        source.setDisplayColorSpace(ColorSpaceType.RGBA);

        LayerSettingImage copy = new LayerSettingImage(source);
        assertTrue(copy.isTransparent());
        assertEquals(source.getTransparentColor().getRGB(), copy.getTransparentColor().getRGB());
        assertEquals(9, copy.getTransparentColorTolerance());
        assertArrayEquals(new int[] {2, 1, 0}, copy.getDisplayBandIndexes());
        assertEquals(ImageDisplayMode.COMPOSITE, copy.getDisplayMode());
        assertEquals(ColorSpaceType.RGBA, copy.getDisplayColorSpace());
    }

    /** Test-only: counts the engine's grid aggregation updates. */
    @Implements(className = "com.torrerio.mapping.LayerGridAggregationNative")
    public static class ShadowLayerGridAggregationNative {
        /**
         * The counter is static, so it lives across tests and is reset at the start of the test
         * that reads it.
         */
        static int updates;

        @Implementation
        protected static void jni_UpdateData(long handle) {
            updates++;
        }
    }

    @Test
    @Config(shadows = ShadowLayerGridAggregationNative.class)
    public void aGridAggregationIsRecomputedWhenAsked() {
        ShadowLayerGridAggregationNative.updates = 0;
        LayerGridAggregation layer = new LayerGridAggregation(1L, 0, null, null);
        layer.setGridWidth(40);
        layer.updateData();
        // A count of exactly 1 after setGridWidth and updateData means only updateData asked the
        // engine to recompute.
        assertEquals(1, ShadowLayerGridAggregationNative.updates);
    }
}
