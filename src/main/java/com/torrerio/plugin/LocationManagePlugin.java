/*
 * Reads fixes from the device's GPS through an Android LocationManager and hands each one, as a
 * GPSData, to the registered LocationChangedListeners together with the previous fix.
 */
package com.torrerio.plugin;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationManagePlugin {
    /**
     * One GPS fix: degrees, metres, metres per second, and the time in milliseconds.
     */
    public static class GPSData {
        public double dLongitude;
        public double dLatitude;
        public double dAltitude;
        public double dSpeed;
        public double dBearing;
        public double dAccuracy;
        public long lTime;
    }

    private final List<LocationChangedListener> mListeners = new ArrayList<LocationChangedListener>();
    private LocationManager mLocationManager;
    private GPSData mLastData = new GPSData();

    private final LocationListener mLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            GPSData data = new GPSData();
            data.dLongitude = location.getLongitude();
            data.dLatitude = location.getLatitude();
            data.dAltitude = location.getAltitude();
            data.dSpeed = location.getSpeed();
            data.dBearing = location.getBearing();
            data.dAccuracy = location.getAccuracy();
            data.lTime = location.getTime();
            GPSData last = mLastData;
            mLastData = data;
            for (LocationChangedListener listener : new ArrayList<LocationChangedListener>(mListeners)) {
                listener.locationChanged(last, data);
                listener.locationChanged(last, data, true);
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
    };

    public void addLocationChangedListener(LocationChangedListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    /**
     * Starts GPS updates, at most one a second. Returns false when there is no manager or the
     * app lacks the location permission.
     */
    public boolean openGpsDevice(LocationManager locationManager) {
        if (locationManager == null) {
            return false;
        }
        closeGpsDevice();
        try {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0,
                    mLocationListener, Looper.getMainLooper());
        } catch (SecurityException | IllegalArgumentException e) {
            return false;
        }
        mLocationManager = locationManager;
        return true;
    }

    public void closeGpsDevice() {
        if (mLocationManager != null) {
            mLocationManager.removeUpdates(mLocationListener);
            mLocationManager = null;
        }
    }
}
