/*
 * Follows the device's position for a LocationScene through the platform LocationManager (GPS and
 * network providers, when the app holds the location permission) between resume and pause. Each
 * new fix is kept as currentBestLocation and handed to the scene's DeviceLocationChanged; when the
 * scene refreshes its anchors as the location changes, a refresh is requested.
 */
package com.torrerio.ar.arlayer;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

public class DeviceLocation implements LocationListener {
    /** Milliseconds and metres between updates asked of the providers. */
    private static final long MIN_TIME = 1000;
    private static final float MIN_DISTANCE = 0;

    private final Context context;
    private final LocationManager locationManager;
    private LocationScene locationScene;
    public Location currentBestLocation;

    public DeviceLocation(Context context, LocationScene locationScene) {
        this(context);
        this.locationScene = locationScene;
    }

    protected DeviceLocation(Context context) {
        this.context = context;
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void resume() {
        if (locationManager == null
                || context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (locationManager.getAllProviders().contains(provider)) {
                locationManager.requestLocationUpdates(provider, MIN_TIME, MIN_DISTANCE, this, Looper.getMainLooper());
            }
        }
    }

    public void pause() {
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        currentBestLocation = location;
        onNewLocation(location);
    }

    /** Hands the fix on to the scene. */
    protected void onNewLocation(Location location) {
        if (locationScene == null) {
            return;
        }
        if (locationScene.getLocationChangedEvent() != null) {
            locationScene.getLocationChangedEvent().onChange(location);
        }
        if (locationScene.refreshAnchorsAsLocationChanges()) {
            locationScene.refreshAnchors();
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
