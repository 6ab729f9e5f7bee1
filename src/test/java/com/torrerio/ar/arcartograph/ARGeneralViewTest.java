package com.torrerio.ar.arcartograph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Environment;
import android.os.Looper;

import com.torrerio.data.CursorType;
import com.torrerio.data.Dataset;
import com.torrerio.data.DatasetVector;
import com.torrerio.data.Datasource;
import com.torrerio.data.GeoRegion;
import com.torrerio.data.Point2D;
import com.torrerio.data.Point2Ds;
import com.torrerio.data.Recordset;
import com.torrerio.mapping.Map;
import com.torrerio.mapping.MapView;
import com.torrerio.mapping.ShadowLayerNative;
import com.torrerio.mapping.ShadowLayersNative;
import com.torrerio.mapping.ShadowMapControlNative;
import com.torrerio.mapping.ShadowMapNative;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.Callable;

/**
 * Shapes collected in AR go into the mini map's CAD dataset (ARCore x, z -> map x, -z), and
 * the mini map moves to each new shape. The map itself is the engine's (test shadows).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = {ShadowMapControlNative.class, ShadowMapNative.class,
        ShadowLayersNative.class, ShadowLayerNative.class})
public class ARGeneralViewTest {

    /** Runs the main looper until the condition holds: the view works on its own threads. */
    private static void await(Callable<Boolean> condition) throws Exception {
        long end = System.nanoTime() + 10_000_000_000L;
        while (!condition.call()) {
            assertTrue("timed out", System.nanoTime() < end);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static int count(DatasetVector cad) {
        Recordset recordset = cad.getRecordset(false, CursorType.STATIC);
        int count = recordset.getRecordCount();
        recordset.dispose();
        return count;
    }

    private static Point2Ds ring(DatasetVector cad, int index) {
        Recordset recordset = cad.getRecordset(false, CursorType.STATIC);
        recordset.moveTo(index);
        Point2Ds ring = ((GeoRegion) recordset.getGeometry()).getPart(0);
        recordset.dispose();
        return ring;
    }

    @Test
    public void circleAndRectangleAreStoredAndDeleteLastRemovesTheNewest() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ARGeneralView view = new ARGeneralView(activity);
        final Map map = ((MapView) view.getChildAt(0)).getMapControl().getMap();
        final DatasetVector[] cad = new DatasetVector[1];
        await(() -> {
            Datasource datasource = map.getWorkspace().getDatasources().get("ARDatasource");
            Dataset dataset = datasource == null ? null : datasource.getDatasets().get("CAD");
            cad[0] = (DatasetVector) dataset;
            return dataset != null;
        });

        // Centre at the camera, second point 3 m right and 4 m ahead.
        view.onSubmitARGeometry(Arrays.asList(new Vector3(0, 0, 0), new Vector3(3, 0, -4)),
                AR_GEOMETRY_TYPE.AR_GEO_CIRCLE);
        await(() -> map.getViewBounds().getWidth() > 0);
        Point2Ds circle = ring(cad[0], 0);
        assertEquals(72, circle.getCount());
        for (int i = 0; i < circle.getCount(); i++) {
            Point2D p = circle.getItem(i);
            assertEquals(5, Math.hypot(p.getX(), p.getY()), 1e-5);
        }
        // The mini map shows the circle with 30% to spare on each side.
        assertEquals(16, map.getViewBounds().getWidth(), 1e-5);

        view.onSubmitARGeometry(Arrays.asList(new Vector3(0, 0, 0), new Vector3(2, 0, 0),
                new Vector3(2, 0, -1)), AR_GEOMETRY_TYPE.AR_GEO_RECT);
        await(() -> Math.abs(map.getViewBounds().getWidth() - 3.2) < 1e-9);
        assertEquals(2, cad[0].getRecordset(false, CursorType.STATIC).getRecordCount());
        Point2Ds rect = ring(cad[0], 1);
        assertEquals(new Point2Ds(new Point2D[]{new Point2D(0, 0), new Point2D(2, 0), new Point2D(2, 1),
                new Point2D(0, 1)}), rect);

        view.onDeleteLastARGeometry(AR_GEOMETRY_TYPE.AR_GEO_RECT);
        Recordset left = cad[0].getRecordset(false, CursorType.STATIC);
        assertEquals(1, left.getRecordCount());
        assertEquals(72, ((GeoRegion) left.getGeometry()).getPart(0).getCount());
        // The view goes back to the shape now last.
        assertEquals(16, map.getViewBounds().getWidth(), 1e-5);
    }

    @Test
    public void earlyPositionsLockedPreviewAndDisposeWaitForTheViewsThreads() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A position right after the view is made waits for its datasource and is shown.
        ARGeneralView view = new ARGeneralView(activity);
        Map map = ((MapView) view.getChildAt(0)).getMapControl().getMap();
        view.onAddARPosition(1, 0, -2, AR_GEOMETRY_TYPE.AR_GEO_LINE);
        assertEquals(0.6, map.getViewBounds().getWidth(), 1e-6);
        DatasetVector cad = (DatasetVector) map.getWorkspace().getDatasources().get("ARDatasource")
                .getDatasets().get("CAD");

        // While AR code holds the view to edit its vertex list, a submit waits for it.
        synchronized (view) {
            view.onSubmitARGeometry(Arrays.asList(new Vector3(1, 0, -1)), AR_GEOMETRY_TYPE.AR_GEO_POINT);
            Thread.sleep(300);
            assertEquals(0, count(cad));
        }
        await(() -> count(cad) == 1);

        // Dispose empties the dataset before the workspace closes, with nothing failing after.
        final Throwable[] failure = new Throwable[1];
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> failure[0] = e);
        try {
            view.dispose();
            // A view disposed at once leaves no data files behind either.
            new ARGeneralView(activity).dispose();
            Thread.sleep(300);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        assertNull(failure[0]);
        File temp = new File(Environment.getExternalStorageDirectory(), "ARSurvey/User/Customer/Data/Temp");
        assertFalse(new File(temp, "ARData.udb").exists());
    }
}
