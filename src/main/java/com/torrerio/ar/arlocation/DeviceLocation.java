/*
 * The device-position follower of com.torrerio.ar.arlayer.DeviceLocation, handing each fix to
 * this package's LocationScene.
 */
package com.torrerio.ar.arlocation;

import android.content.Context;
import android.location.Location;

public class DeviceLocation extends com.torrerio.ar.arlayer.DeviceLocation {
    /**
     * Held here because the super(context) constructor leaves the parent's scene unset, so the
     * parent's onNewLocation would pass nothing on.
     */
    private final LocationScene locationScene;

    public DeviceLocation(Context context, LocationScene locationScene) {
        super(context);
        this.locationScene = locationScene;
    }

    /**
     * Same steps as the parent's, but against this package's scene; there is no null check, so the
     * scene passed at construction must be non-null.
     */
    @Override
    protected void onNewLocation(Location location) {
        if (locationScene.getLocationChangedEvent() != null) {
            locationScene.getLocationChangedEvent().onChange(location);
        }
        if (locationScene.refreshAnchorsAsLocationChanges()) {
            locationScene.refreshAnchors();
        }
    }
}
