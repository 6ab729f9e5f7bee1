/*
 * A coordinate system, named by its PrjCoordSysType: longitude/latitude on WGS 84
 * (PCS_EARTH_LONGITUDE_LATITUDE, EPSG:4326), spherical Web Mercator (PCS_SPHERE_MERCATOR,
 * EPSG:3857) or planar coordinates with no place on the earth (PCS_NON_EARTH). The projection
 * math is proj4j's.
 */
package com.torrerio.data;

import org.locationtech.proj4j.CRSFactory;
import org.locationtech.proj4j.CoordinateReferenceSystem;
import org.locationtech.proj4j.datum.Ellipsoid;

public class PrjCoordSys extends InternalHandleDisposable {
    private static final CRSFactory CRS_FACTORY = new CRSFactory();

    private PrjCoordSysType m_type;

    /** Longitude/latitude on WGS 84. */
    public PrjCoordSys() {
        this(PrjCoordSysType.PCS_EARTH_LONGITUDE_LATITUDE);
    }

    public PrjCoordSys(PrjCoordSysType type) {
        m_type = type;
        setHandle(newJavaHandle(this));
    }


    /**
     * Wraps an engine handle: the Java coordinate system recorded under it, or, for a handle the
     * engine made, longitude/latitude (the engine's own system is not known here); null for 0.
     */
    protected static PrjCoordSys createInstance(long handle, boolean isDisposable) {
        Object known = getJavaObject(handle);
        if (known instanceof PrjCoordSys) {
            return (PrjCoordSys) known;
        }
        if (handle == 0) {
            return null;
        }
        PrjCoordSys prjCoordSys = new PrjCoordSys();
        prjCoordSys.setHandle(handle, isDisposable);
        return prjCoordSys;
    }

    public PrjCoordSysType getType() {
        return m_type;
    }

    public void setType(PrjCoordSysType type) {
        if (type != null) {
            m_type = type;
        }
    }

    /** True when other describes the same coordinate system. */
    public boolean isSame(PrjCoordSys other) {
        return other != null && other.m_type == m_type;
    }

    /** proj4j's description of this system; null for a planar one. */
    CoordinateReferenceSystem crs() {
        if (m_type == PrjCoordSysType.PCS_EARTH_LONGITUDE_LATITUDE) {
            return CRS_FACTORY.createFromParameters("EPSG:4326", "+proj=longlat +datum=WGS84 +no_defs");
        }
        if (m_type == PrjCoordSysType.PCS_SPHERE_MERCATOR) {
            // Web Mercator projects WGS 84 longitude/latitude as if they lay on a sphere, with no
            // datum shift (+nadgrids=@null).
            return CRS_FACTORY.createFromParameters("EPSG:3857", "+proj=merc +a=6378137 +b=6378137 +lat_ts=0"
                    + " +lon_0=0 +x_0=0 +y_0=0 +k=1 +units=m +nadgrids=@null +no_defs");
        }
        return null;
    }

    /**
     * The geographic system under this one: WGS 84 for both earth systems, and for a planar
     * system, which has none of its own.
     */
    public GeoCoordSys getGeoCoordSys() {
        Ellipsoid ellipsoid = Ellipsoid.WGS84;
        double flatten = 1 - ellipsoid.getB() / ellipsoid.getA();
        return new GeoCoordSys(new GeoDatum(new GeoSpheroid(ellipsoid.getA(), flatten)));
    }

    public void dispose() {
        releaseJavaHandle(getHandle());
        clearHandle();
    }
}
