/*
 * Great-circle arithmetic for placing markers: the distance between two WGS84 positions (haversine
 * on the mean Earth radius, with the height difference added by Pythagoras) and the initial
 * bearing from one to the other, in degrees clockwise from north.
 */
package com.torrerio.ar.arlayer;

public class LocationUtils {
    /** Mean Earth radius in metres. */
    private static final double EARTH_RADIUS = 6371000.0;

    protected LocationUtils() {
    }

    /**
     * Metres between (lat1, lon1, el1) and (lat2, lon2, el2); angles in degrees, heights in metres.
     */
    public static double distance(double lat1, double lat2, double lon1, double lon2, double el1, double el2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        double ground = EARTH_RADIUS * c;
        double height = el1 - el2;
        return Math.sqrt(ground * ground + height * height);
    }

    /**
     * Initial bearing from (lat1, lon1) to (lat2, lon2), in degrees in [0, 360): 0 north, 90 east.
     */
    public static float bearing(double lat1, double lon1, double lat2, double lon2) {
        double phi1 = Math.toRadians(lat1);
        double phi2 = Math.toRadians(lat2);
        double dLon = Math.toRadians(lon2 - lon1);
        double y = Math.sin(dLon) * Math.cos(phi2);
        double x = Math.cos(phi1) * Math.sin(phi2) - Math.sin(phi1) * Math.cos(phi2) * Math.cos(dLon);
        return (float) ((Math.toDegrees(Math.atan2(y, x)) + 360) % 360);
    }
}
