/*
 * The React Native module "SLocation": opens the device's GPS when React Native creates it and
 * keeps the latest fix, which the AR control reads with getGPSPoint when it has no base point.
 */
package com.torrerio.interfaces.utils;

import android.content.Context;
import android.location.LocationManager;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.torrerio.plugin.LocationChangedListener;
import com.torrerio.plugin.LocationManagePlugin;

public class SLocation extends ReactContextBaseJavaModule {
    public static final String REACT_CLASS = "SLocation";

    /**
     * All zero until the first fix arrives.
     */
    private static LocationManagePlugin.GPSData mGPSData = new LocationManagePlugin.GPSData();
    private final LocationManagePlugin mPlugin = new LocationManagePlugin();

    public SLocation(ReactApplicationContext reactContext) {
        super(reactContext);
        mPlugin.addLocationChangedListener(new LocationChangedListener() {
            @Override
            public void locationChanged(LocationManagePlugin.GPSData oldData, LocationManagePlugin.GPSData newData) {
                mGPSData = newData;
            }

            @Override
            public void locationChanged(LocationManagePlugin.GPSData oldData, LocationManagePlugin.GPSData newData, boolean flag) {
            }
        });
        mPlugin.openGpsDevice((LocationManager) reactContext.getSystemService(Context.LOCATION_SERVICE));
    }

    public static LocationManagePlugin.GPSData getGPSPoint() {
        return mGPSData;
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }
}
