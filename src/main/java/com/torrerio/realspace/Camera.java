/*
 * A scene camera: where it stands (longitude, latitude, altitude and how the altitude is measured),
 * where it faces (heading, degrees clockwise from north) and how far it leans from looking straight
 * down (tilt, degrees). computeDistance and computeAltitude convert between the camera's altitude
 * and its distance along the line of sight to the ground for a tilt.
 */
package com.torrerio.realspace;

import com.torrerio.data.AltitudeMode;

public class Camera {
    private final double m_longitude;
    private final double m_latitude;
    private final double m_altitude;
    private final AltitudeMode m_altitudeMode;
    private final double m_heading;
    private final double m_tilt;

    /**
     * Looking straight down and north, the altitude measured from sea level.
     */
    public Camera(double longitude, double latitude, double altitude) {
        this(longitude, latitude, altitude, AltitudeMode.ABSOLUTE, 0, 0);
    }

    public Camera(double longitude, double latitude, double altitude, AltitudeMode altitudeMode, double heading,
            double tilt) {
        m_longitude = longitude;
        m_latitude = latitude;
        m_altitude = altitude;
        m_altitudeMode = altitudeMode;
        m_heading = heading;
        m_tilt = tilt;
    }

    public double getLongitude() {
        return m_longitude;
    }

    public double getLatitude() {
        return m_latitude;
    }

    public double getAltitude() {
        return m_altitude;
    }

    public AltitudeMode getAltitudeMode() {
        return m_altitudeMode;
    }

    public double getHeading() {
        return m_heading;
    }

    public double getTilt() {
        return m_tilt;
    }

    /**
     * The distance along the line of sight from a camera at altitude, tilted by tilt degrees, to
     * the ground: altitude / cos(tilt). A camera tilted to the horizon (90 degrees) keeps its
     * altitude as the distance.
     */
    static double computeDistance(double altitude, double tilt) {
        double cos = Math.cos(Math.toRadians(tilt));
        return Math.abs(cos) < 1e-10 ? altitude : altitude / cos;
    }

    /**
     * The reverse of computeDistance: distance * cos(tilt).
     */
    static double computeAltitude(double distance, double tilt) {
        double cos = Math.cos(Math.toRadians(tilt));
        return Math.abs(cos) < 1e-10 ? distance : distance * cos;
    }
}
