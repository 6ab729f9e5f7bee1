/*
 * The coordinate systems the library names: a plane (non-earth) system, longitude/latitude on WGS
 * 84, and spherical Mercator.
 */
package com.torrerio.data;

public class PrjCoordSysType extends Enum {

    protected PrjCoordSysType(int value, int ugcValue) {
        super(value, ugcValue);
    }

    public static final PrjCoordSysType PCS_NON_EARTH = new PrjCoordSysType(0, 0);
    public static final PrjCoordSysType PCS_EARTH_LONGITUDE_LATITUDE = new PrjCoordSysType(1, 1);
    public static final PrjCoordSysType PCS_SPHERE_MERCATOR = new PrjCoordSysType(53004, 53004);
}
