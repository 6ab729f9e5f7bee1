/*
 * Told of each new device position that LocationScene's DeviceLocation receives.
 */
package com.torrerio.ar.arlayer;

import android.location.Location;

public interface DeviceLocationChanged {
    void onChange(Location location);
}
