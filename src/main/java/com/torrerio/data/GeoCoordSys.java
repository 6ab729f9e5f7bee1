/*
 * The geographic (longitude/latitude) coordinate system under a projected one: its datum.
 */
package com.torrerio.data;

public class GeoCoordSys {
    private final GeoDatum m_datum;

    GeoCoordSys(GeoDatum datum) {
        m_datum = datum;
    }

    public GeoDatum getGeoDatum() {
        return m_datum;
    }
}
