/*
 * CoordinateType names the coordinate system in which the online geocoding and route services
 * return their points. Its value is the code sent as the "to" query parameter.
 */
package com.torrerio.onlineservices;

import com.torrerio.data.Enum;

public class CoordinateType extends Enum {

    protected CoordinateType(int value, int index) {
        super(value, index);
    }

    /**
     * Longitude and latitude in degrees (EPSG 4326).
     */
    public static final CoordinateType WGS84 = new CoordinateType(4326, 4326);

    /**
     * Web Mercator metres (EPSG 3857).
     */
    public static final CoordinateType WEB_MERCATOR = new CoordinateType(3857, 3857);

    /**
     * The code sent to the service.
     */
    public int getValue() {
        return value();
    }
}
