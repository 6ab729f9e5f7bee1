/*
 * Turns a target's longitude, latitude and height into a position relative to the device. It uses
 * the initial great-circle bearing and the haversine distance on a sphere of radius 6371 km, then
 * rotates the result by the view's azimuth.
 */
package com.torrerio.ar.areffect;

import com.torrerio.ar.Point3D;

class LocationConvertTool {
    public static double bearing(double fromLon, double fromLat, double toLon, double toLat) {
        // Computes the initial bearing in degrees clockwise from north. Adding 360 and taking the
        // remainder keeps it in [0, 360), so an atan2 result of -90 becomes 270.
        double x = Math.cos(Math.toRadians(fromLat)) * Math.sin(Math.toRadians(toLat)) - Math.sin(Math.toRadians(fromLat)) * Math.cos(Math.toRadians(toLat)) * Math.cos(Math.toRadians(toLon - fromLon));
        double y = Math.sin(Math.toRadians(toLon - fromLon)) * Math.cos(Math.toRadians(toLat));
        return (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
    }

    public static double distance(double fromLon, double fromLat, double toLon, double toLat) {

        double R = 6371; // km
        double dLat = Math.toRadians(toLat - fromLat);
        double dLon = Math.toRadians(toLon - fromLon);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) +
                Math.cos(Math.toRadians(fromLat)) * Math.cos(Math.toRadians(toLat)) *
                        Math.sin(dLon / 2) * Math.sin(dLon / 2);
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        double d = R * c;

        // Converts kilometres to metres. The square root of the square returns the absolute value,
        // and d is already non-negative.
        d = d * 1000;
        return Math.sqrt(Math.pow(d, 2));
    }

    public static Point3D convertToArPosition(AREffectView view, Location targetlocation) {

        Location devicelocation = view.getDeviceLocation();
        if (devicelocation == null) {
            // throw null raises a NullPointerException when no device location has been set.
            throw null;
        }

        double bearing = bearing(devicelocation.getLon(), devicelocation.getLat(), targetlocation.getLon(), targetlocation.getLat());
        double distance = distance(devicelocation.getLon(), devicelocation.getLat(), targetlocation.getLon(), targetlocation.getLat());

        // Makes the bearing relative to the device heading. Example: distance 100, bearing 90 and
        // azimuth 90 give a relative bearing of 0, so x = 0 and y = 100 (straight ahead). z is the
        // height difference.
        bearing = bearing - view.getAzimuth();
        double x = distance * Math.sin(Math.toRadians(bearing));
        double y = distance * Math.cos(Math.toRadians(bearing));
        double z = (targetlocation.getHeight() - devicelocation.getHeight());

        return new Point3D((float)x, (float)y, (float)z);
    }
}
