/*
 * Checks that a simulated GPS fix reaches a collector's listener and becomes its current point.
 * The test grants fine location and opens GPS. It then hands a fix to Robolectric's location
 * manager and idles the main looper, so the delivery runs before the asserts.
 */
package com.torrerio.mapping.collector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.torrerio.data.Point2D;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The GPS collector takes each fix as its current point and tells its listener. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CollectorTest {

    /**
     * Copied out of the listener, because the callback cannot return a value to the test.
     */
    private Point2D heard;
    private double heardAccuracy;

    @Test
    public void aGpsFixBecomesTheCurrentPoint() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // the engine hands the collector of a map control to the Java side by its handle
        Collector collector = Collector.createInstance(1L, app, 0);
        collector.setCollectionChangedListener(new CollectionChangedListener() {
            @Override
            public void collectionChanged(Point2D point, double accuracy) {
                // Copies the coordinates instead of keeping the object passed to the callback.
                heard = new Point2D(point.getX(), point.getY());
                heardAccuracy = accuracy;
            }
        });
        assertTrue(collector.openGPS());

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLongitude(116.3);
        fix.setLatitude(39.9);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        ShadowLooper.idleMainLooper();

        // Longitude comes back as X and latitude as Y.
        assertEquals(116.3, heard.getX(), 1e-9);
        assertEquals(39.9, heard.getY(), 1e-9);
        assertEquals(5, heardAccuracy, 1e-6);
        // The same fix is also kept in the collector's mCurPoint.
        assertEquals(116.3, collector.mCurPoint.getX(), 1e-9);
    }
}
