/*
 * Told of each new device position that this package's LocationScene receives.
 */
package com.torrerio.ar.arlocation;

public interface DeviceLocationChanged extends com.torrerio.ar.arlayer.DeviceLocationChanged {
}
