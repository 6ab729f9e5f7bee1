/*
 * A geographic position for the AR effects: longitude and latitude in degrees (WGS84) and a
 * height in metres. The effect view keeps the device's one; elements placed by
 * setWGSCoordinates measure bearing, distance and height difference from it.
 */
package com.torrerio.ar.areffect;

public class Location {
    private final double lon;
    private final double lat;
    private final double height;

    public Location(double lon, double lat, double height) {
        this.lon = lon;
        this.lat = lat;
        this.height = height;
    }

    public double getLon() {
        return lon;
    }

    public double getLat() {
        return lat;
    }

    public double getHeight() {
        return height;
    }
}
