/*
 * Tests of TrackingMoveHelper. The static getDistance gives the haversine distance in metres
 * between two longitude/latitude points. A run animates a marker over a list of TrackingMoveData
 * on a MapView, with the native map shadowed. It reports the summed length through Length and its
 * end through onFinish on the listener given to OnDraw. Runs are driven by advancing the main
 * looper by one second, which these tracks need to finish.
 */
package com.torrerio.mapping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.torrerio.data.Point2D;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The length of an animated track is summed from the haversine distance of its points. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TrackingMoveHelperTest {

    @Test
    public void oneDegreeOfLongitudeOnTheEquator() {
        // One degree of longitude on the equator, 111319.4908 m, which equals 6378137 × π / 180.
        assertEquals(111319.4908, TrackingMoveHelper.getDistance(0, 0, 1, 0), 1e-9);
    }

    @Test
    @Config(shadows = {ShadowMapControlNative.class, ShadowMapNative.class})
    public void theLastSegmentIsCountedBeforeTheTrackFinishes() {
        // Two one-degree steps along the equator give twice the one-degree length; run returns -1
        // instead if onFinish never came.
        assertEquals(2 * 111319.4908, run(new Point2D(0, 0), new Point2D(1, 0), new Point2D(2, 0)), 1e-9);
        // A track ending north-west of its start finishes too.
        assertTrue(run(new Point2D(2, 0), new Point2D(1, 1), new Point2D(0, 2)) > 0);
    }

    @Test
    @Config(shadows = {ShadowMapControlNative.class, ShadowMapNative.class})
    public void aRunAfterReStartOrStopCountsOnlyItsOwnLength() {
        Context context = RuntimeEnvironment.getApplication();
        List<TrackingMoveData> track = Arrays.asList(new TrackingMoveData(new Point2D(0, 0), "a"),
                new TrackingMoveData(new Point2D(1, 0), "b"), new TrackingMoveData(new Point2D(2, 0), "c"));
        final double[] length = new double[1];
        // OnDraw and start both return the helper, so it can be kept for the calls below.
        TrackingMoveHelper helper = new TrackingMoveHelper(context, new MapView(context), track).OnDraw(new TrackingMoveHelper.onDraw() {
            @Override
            public void onFinish() {
            }

            @Override
            public void Length(double rs) {
                length[0] = rs;
            }
        }).start();
        // One second of main-looper time lets the first run finish.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        helper.reStart();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // After reStart only the new run's two segments are reported, not a sum of both runs.
        assertEquals(2 * 111319.4908, length[0], 1e-9);

        helper.stop();
        helper.start();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // stop followed by start likewise reports one run's length.
        assertEquals(2 * 111319.4908, length[0], 1e-9);
    }

    /** Runs a track of three points and gives its length once it has finished, else -1. */
    private static double run(Point2D a, Point2D b, Point2D c) {
        Context context = RuntimeEnvironment.getApplication();
        List<TrackingMoveData> track = Arrays.asList(new TrackingMoveData(a, "a"),
                new TrackingMoveData(b, "b"), new TrackingMoveData(c, "c"));
        // One-element arrays, so the anonymous listener can write to them.
        final double[] length = new double[1];
        final boolean[] finished = new boolean[1];
        // no Icon: the marker is the helper's own asset
        new TrackingMoveHelper(context, new MapView(context), track).OnDraw(new TrackingMoveHelper.onDraw() {
            @Override
            public void onFinish() {
                finished[0] = true;
            }

            @Override
            public void Length(double rs) {
                length[0] = rs;
            }
        }).start();

        // Advances the main looper by one second so the animation can reach its last point.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // A run that never finished gives -1, so a length check fails instead of passing on a
        // partial sum.
        return finished[0] ? length[0] : -1;
    }
}
