package com.torrerio.interfaces.armapping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.opengl.GLSurfaceView;
import android.util.Pair;

import com.huawei.hiar.ARPlane;
import com.huawei.hiar.ARPose;
import com.huawei.hiar.ARSession;
import com.torrerio.ar.arcartograph.ARCartographView;
import com.torrerio.ar.arcartograph.Vector3;
import com.torrerio.armapping.ARMeasureView;
import com.torrerio.arsurvey.ShadowArguments;
import com.torrerio.data.DatasetType;
import com.torrerio.data.DatasetVector;
import com.torrerio.data.Datasources;
import com.torrerio.mapping.MapView;
import com.torrerio.mapping.ShadowLayerNative;
import com.torrerio.mapping.ShadowLayersNative;
import com.torrerio.mapping.ShadowMapControlNative;
import com.torrerio.mapping.ShadowMapNative;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * Measuring a length in AR, with a wall 1 m in front of the camera; the line also reaches the
 * mini map, whose map is the engine's (test shadows).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowARControlNative.class, ShadowMapControlNative.class, ShadowArguments.class,
        ShadowMapNative.class, ShadowLayersNative.class, ShadowLayerNative.class},
        instrumentedPackages = "com.facebook.react.bridge")
public class ARMeasureTest {

    @Test
    public void lengthsAreSubmittedLabelledAndSaved() throws Exception {
        ARMapFixture fixture = new ARMapFixture();
        DatasetVector cad = miniMapDataset();
        int shapes = cad.getRecordCount();
        // A wall through z = -1 facing the camera.
        ARSession.addPlane(new ARPose(new float[]{0, 0, -1}, new float[]{0.70710677f, 0, 0, 0.70710677f}), 4, 4,
                ARPlane.PlaneType.VERTICAL_FACING);
        ARMeasureView view = fixture.control.getMeasureView();
        // The measure view is shown inside the AR view.
        assertSame(fixture.control, view.getParent().getParent());
        List<List<Vector3>> submitted = new ArrayList<>();
        view.setARSubmitListener((points, type) -> submitted.add(new ArrayList<>(points)));
        view.setMeasureMode(ARCartographView.MeasureMode.MEASURE_LENGTH);
        view.setShouldRender(true);
        GLSurfaceView.Renderer renderer = ReflectionHelpers.getField(view, "mArRulerView");
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 1080, 1920);

        // Looking straight ahead, then turned 45° right: the centre of the screen hits the wall at
        // (0, 0, -1), then at (1, 0, -1).
        measure(fixture, renderer, view, new float[]{0, 0, 0, 1});
        measure(fixture, renderer, view, new float[]{0, -0.38268343f, 0, 0.9238795f});

        assertEquals(1, submitted.size());
        List<Vector3> line = submitted.get(0);
        assertEquals(2, line.size());
        assertEquals(0, line.get(0).x, 1e-3);
        assertEquals(-1, line.get(0).z, 1e-3);
        assertEquals(1, line.get(1).x, 1e-3);
        assertEquals(-1, line.get(1).z, 1e-3);
        // The finished line is drawn with its length.
        renderer.onDrawFrame(null);
        List<Pair<String, Integer>> label = ReflectionHelpers.getField(ReflectionHelpers.getField(view, "mPictureRender"), "texts");
        assertEquals("1.00m", label.get(0).first);

        // The mini map stores the line on its own thread.
        long end = System.currentTimeMillis() + 10_000;
        while (cad.getRecordCount() == shapes && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        assertEquals(shapes + 1, cad.getRecordCount());

        // A second ruler over the same points: each ruler is saved as a line record.
        measure(fixture, renderer, view, new float[]{0, 0, 0, 1});
        measure(fixture, renderer, view, new float[]{0, -0.38268343f, 0, 0.9238795f});
        DatasetVector lines = fixture.dataset("M", DatasetType.LINE);
        view.saveMeasureData(lines);
        assertEquals(2, lines.getRecordCount());
    }

    /** The mini map's dataset, which it creates on its own thread. */
    private static DatasetVector miniMapDataset() throws InterruptedException {
        Datasources datasources = ((MapView) RCTARMapView.getInstance().getARGeneralView().getChildAt(0))
                .getMapControl().getMap().getWorkspace().getDatasources();
        long end = System.currentTimeMillis() + 10_000;
        while ((datasources.get("ARDatasource") == null
                || datasources.get("ARDatasource").getDatasets().get("CAD") == null) && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        return (DatasetVector) datasources.get("ARDatasource").getDatasets().get("CAD");
    }

    private static void measure(ARMapFixture fixture, GLSurfaceView.Renderer renderer, ARMeasureView view, float[] rotation) {
        ARSession.setCameraPose(new ARPose(new float[]{0, 0, 0}, rotation));
        fixture.control.getArSceneView().doFrame(System.nanoTime());
        renderer.onDrawFrame(null);
        view.addRuler();
        renderer.onDrawFrame(null);
    }
}
