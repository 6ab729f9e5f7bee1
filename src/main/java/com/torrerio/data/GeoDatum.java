/*
 * A geodetic datum; here only its spheroid is described.
 */
package com.torrerio.data;

public class GeoDatum {
    private final GeoSpheroid m_spheroid;

    GeoDatum(GeoSpheroid spheroid) {
        m_spheroid = spheroid;
    }

    public GeoSpheroid getGeoSpheroid() {
        return m_spheroid;
    }
}
