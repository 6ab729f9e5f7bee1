/*
 * Distances for the AR overlay: Euclidean distances in the plane and in space, the great-circle
 * distance between two WGS84 positions, and a fast conversion of a small difference in degrees to
 * metres (a degree of arc on the equator, 111319.49 m).
 */
package com.torrerio.ar;

final class Distance {
    private static final double METERS_PER_DEGREE = 111319.49079327358;
    private static final double EARTH_RADIUS = 6378137.0;

    private Distance() {
    }

    static double fastConversionGeopointsToMeters(double degrees) {
        return degrees * METERS_PER_DEGREE;
    }

    static double calculateDistance(double x1, double y1, double x2, double y2) {
        return Math.hypot(x1 - x2, y1 - y2);
    }

    static double calculateDistanceCoordinates(double x1, double y1, double z1, double x2, double y2, double z2) {
        double dx = x1 - x2;
        double dy = y1 - y2;
        double dz = z1 - z2;
        return Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    /** Metres between two positions (longitude, latitude in degrees), haversine on the sphere. */
    static double calculateDistanceMeters(double lon1, double lat1, double lon2, double lat2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return EARTH_RADIUS * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
