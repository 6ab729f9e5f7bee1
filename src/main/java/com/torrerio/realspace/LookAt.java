/*
 * Holds a camera look-at pose: the longitude, latitude and altitude of the viewed point, plus
 * tilt, heading, range and an altitude mode. Every constructor goes through one private
 * initializer. The setters overwrite single fields without checks, and isValid is the only place
 * that rejects values, so a caller that sets fields one by one should check it before use.
 */
package com.torrerio.realspace;

import com.torrerio.data.AltitudeMode;
import com.torrerio.data.Toolkit;

public class LookAt {
    private double m_altitude;
    private double m_latitude;
    private double m_longitude;
    private double m_heading;
    private double m_tilt;
    private double m_range;
    private AltitudeMode m_altitudeMode;

    /**
     * Altitude, tilt and heading start at 0 and the altitude mode is ABSOLUTE; only the point and
     * the range come from the caller.
     */
    public LookAt(double longitude, double latitude, double range) {
        initialize(longitude, latitude, 0.0, 0.0, 0.0, range, AltitudeMode.ABSOLUTE);
    }

    /**
     * Works like the three-argument form, except that the caller picks the altitude mode.
     */
    public LookAt(double longitude, double latitude, double range, AltitudeMode altitudeMode) {
        initialize(longitude, latitude, 0.0, 0.0, 0.0, range, altitudeMode);
    }

    /**
     * The argument order (altitude, mode, tilt, heading, range) differs from initialize, so this
     * constructor reorders them when it forwards.
     */
    public LookAt(double longitude, double latitude, double altitude, AltitudeMode altitudeMode, double tilt, double heading, double range) {
        initialize(longitude, latitude, altitude, tilt, heading, range, altitudeMode);
    }

    private void initialize(double longitude, double latitude, double altitude,
            double tilt, double heading, double range, AltitudeMode altitudeMode) {
        m_altitude = altitude;
        m_latitude = latitude;
        m_longitude = longitude;
        m_heading = heading;
        m_tilt = tilt;
        m_range = range;
        m_altitudeMode = altitudeMode;
    }

    public double getLatitude() {
        return m_latitude;
    }

    public void setLatitude(double latitude) {
        m_latitude = latitude;
    }

    public double getLongitude() {
        return m_longitude;
    }

    public void setLongtitude(double longtitude) {
        m_longitude = longtitude;
    }

    public double getAltitude() {
        return m_altitude;
    }

    public void setAltitude(double altitude) {
        m_altitude = altitude;
    }

    public double getTilt() {
        return m_tilt;
    }

    public void setTilt(double tilt) {
        m_tilt = tilt;
    }

    public double getHeading() {
        return m_heading;
    }

    public void setHeading(double heading) {
        m_heading = heading;
    }

    public double getRange() {
        return m_range;
    }

    public void setRange(double range) {
        m_range = range;
    }

    public AltitudeMode getAltitudeMode() {
        return m_altitudeMode;
    }

    public void setAltitudeMode(AltitudeMode altitudeMode) {
        m_altitudeMode = altitudeMode;
    }

    /**
     * Fails if any of the six numeric fields is NaN, or if tilt lies outside 0 to 90 inclusive;
     * for example, tilt 90 passes and 90.5 fails. Heading, range and the altitude mode are not
     * range-checked.
     */
    public boolean isValid() {
        boolean bInvalid = Double.isNaN(m_altitude) || Double.isNaN(m_latitude) || Double.isNaN(m_longitude) || Double.isNaN(m_tilt)
                || Double.isNaN(m_heading) || Double.isNaN(m_range) ||
                m_tilt < 0.0 || m_tilt > 90.0;
        return !bInvalid;
    }

    /**
     * Compares the six numeric fields by passing each difference to Toolkit.isZero, and does not
     * compare the altitude mode. Because the parameter is a LookAt, this overloads equals rather
     * than overriding equals(Object), so code calling equals(Object), such as collections, does
     * not reach it.
     */
    public boolean equals(LookAt lookat) {
        if (lookat == null) {
            return false;
        }

        return (Toolkit.isZero(m_altitude - lookat.getAltitude()) &&
                Toolkit.isZero(m_latitude - lookat.getLatitude())
                && Toolkit.isZero(m_longitude - lookat.getLongitude()) &&
                Toolkit.isZero(m_heading - lookat.getHeading()) &&
                Toolkit.isZero(m_tilt - lookat.getTilt()) &&
                Toolkit.isZero(m_range - lookat.getRange()));

    }

    /**
     * Lists the fields in a fixed order inside braces, altitude first and altitude mode last, as
     * name=value pairs separated by commas.
     */
    @Override
    public String toString() {
        StringBuffer stringbuffer = new StringBuffer();
        stringbuffer.append("{Altitude=").append(getAltitude()).append(
                ",Longtitude=").append(getLongitude()).append(",Latitude=")
                .append(getLatitude()).append(",Heading=")
                .append(getHeading()).append(",Tilt=").append(getTilt())
                .append(",Range=").append(getRange()).append(
                        ",AltitudeMode=").append(getAltitudeMode()).append("}");
        return stringbuffer.toString();
    }

}
