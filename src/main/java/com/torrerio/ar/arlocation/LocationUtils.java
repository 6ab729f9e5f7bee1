/*
 * The distance and bearing arithmetic of com.torrerio.ar.arlayer.LocationUtils, under this
 * package's name.
 */
package com.torrerio.ar.arlocation;

public class LocationUtils extends com.torrerio.ar.arlayer.LocationUtils {
    private LocationUtils() {
    }
}
