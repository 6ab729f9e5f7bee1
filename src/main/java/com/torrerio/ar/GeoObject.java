/*
 * An AR object at a geographic position: longitude and latitude in degrees, altitude in metres.
 * The renderer places it relative to the world's position.
 */
package com.torrerio.ar;

class GeoObject extends ArObject {
    private double longitude;
    private double latitude;
    private double altitude;

    double getLongitude() {
        return longitude;
    }

    double getLatitude() {
        return latitude;
    }

    double getAltitude() {
        return altitude;
    }

    /** Metres from the object to (longitude, latitude). */
    double calculateDistanceMeters(double longitude, double latitude) {
        return Distance.calculateDistanceMeters(this.longitude, this.latitude, longitude, latitude);
    }
}
