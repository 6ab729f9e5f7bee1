/*
 * Tests of SatelliteView, the GNSS panel. It registers a GPS location request and a GNSS status
 * listener only while it has window focus and stays in its window. A status that arrives while it
 * is registered invalidates the view. Its bottom band is laid out again when its size changes. The
 * view is driven either by dispatchWindowFocusChanged alone or by being added to and removed from
 * a focused activity's window. ShadowLocationManager counts the registered requests and feeds
 * statuses to the view.
 */
package com.torrerio.mapping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.location.GnssStatus;
import android.location.LocationManager;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;

/** The GNSS panel takes satellite statuses only while its window has the focus. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SatelliteViewTest {

    @Test
    public void focusStartsAndStopsTheGpsListeners() {
        Application app = RuntimeEnvironment.getApplication();
        // Without the location permission the view could not register for updates.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowLocationManager gps = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        // The view is not in a window here; focus reaches it only through
        // dispatchWindowFocusChanged.
        SatelliteView view = new SatelliteView(app);

        // A status listing one GPS satellite, fed to the view below.
        GnssStatus sky = new GnssStatus.Builder()
                .addSatellite(GnssStatus.CONSTELLATION_GPS, 5, 40f, 30f, 120f, true, true, true, false, 0f, false, 0f)
                .build();

        view.dispatchWindowFocusChanged(true);
        // Focus registers exactly one GPS request.
        assertEquals(1, gps.getLocationRequests(LocationManager.GPS_PROVIDER).size());
        // The flag is cleared so that only the status delivery can set it again.
        shadowOf(view).clearWasInvalidated();
        gps.simulateGnssStatus(sky);
        // The status callback runs on the main looper, so the looper is idled before the check.
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(view).wasInvalidated());

        view.dispatchWindowFocusChanged(false);
        // Losing focus removes the request.
        assertEquals(0, gps.getLocationRequests(LocationManager.GPS_PROVIDER).size());
        shadowOf(view).clearWasInvalidated();
        gps.simulateGnssStatus(sky);
        ShadowLooper.idleMainLooper();
        // A status after the focus loss does not redraw the view, so its listener is gone too.
        assertFalse(shadowOf(view).wasInvalidated());
    }

    @Test
    public void aViewRemovedFromAFocusedWindowStopsTheGpsUntilAddedBack() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowLocationManager gps = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        // A started activity whose window already has focus.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().windowFocusChanged(true).get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        SatelliteView view = new SatelliteView(activity);
        root.addView(view);
        // Once added, the view takes its window's focus, so its listeners are running.
        assertTrue(view.hasWindowFocus());

        root.removeView(view);
        // Removal stops the GPS even though the window keeps its focus.
        assertEquals(0, gps.getLocationRequests(LocationManager.GPS_PROVIDER).size());
        root.addView(view);
        // Adding the view back to the still-focused window registers one request again.
        assertEquals(1, gps.getLocationRequests(LocationManager.GPS_PROVIDER).size());
    }

    @Test
    public void aViewMadeShorterGetsItsBottomBandBack() {
        Application app = RuntimeEnvironment.getApplication();
        // No permission is granted here; the test only measures drawing.
        SatelliteView view = new SatelliteView(app);
        // At density 1 a 300x600 view enlarges its 72 px band to 252 px to keep the plot square.
        assertEquals(348, divider(view, 300, 600), 0);
        // Resized to 300x400, it draws its divider where a new view of that size does.
        assertEquals(divider(new SatelliteView(app), 300, 400), divider(view, 300, 400), 0);
    }

    /** Lays the view out at the size and gives the height of the divider above its bottom band. */
    private static float divider(SatelliteView view, int width, int height) {
        // A one-element array, so the anonymous canvas can write to it.
        final float[] y = new float[1];
        // Layout sets the size that the band and divider are computed from.
        view.layout(0, 0, width, height);
        // The canvas records only lines drawn with the divider's paint colour; when there are
        // several, the last one's start Y is kept.
        view.draw(new Canvas() {
            @Override
            public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
                if (paint.getColor() == 0xFF002060) {
                    y[0] = startY;
                }
            }
        });
        // Gives 0 when no line with that colour was drawn.
        return y[0];
    }
}
