package com.torrerio.mapping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.GnssStatus;
import android.location.LocationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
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
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowLocationManager gps = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        SatelliteView view = new SatelliteView(app);

        GnssStatus sky = new GnssStatus.Builder()
                .addSatellite(GnssStatus.CONSTELLATION_GPS, 5, 40f, 30f, 120f, true, true, true, false, 0f, false, 0f)
                .build();

        view.dispatchWindowFocusChanged(true);
        assertEquals(1, gps.getLocationRequests(LocationManager.GPS_PROVIDER).size());
        shadowOf(view).clearWasInvalidated();
        gps.simulateGnssStatus(sky);
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(view).wasInvalidated());

        view.dispatchWindowFocusChanged(false);
        assertEquals(0, gps.getLocationRequests(LocationManager.GPS_PROVIDER).size());
        shadowOf(view).clearWasInvalidated();
        gps.simulateGnssStatus(sky);
        ShadowLooper.idleMainLooper();
        assertFalse(shadowOf(view).wasInvalidated());
    }
}
