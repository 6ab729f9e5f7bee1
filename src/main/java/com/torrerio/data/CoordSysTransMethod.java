/*
 * How a datum shift is applied: by geocentric translation (three translations) or by coordinate
 * frame rotation (seven parameters). The values are the EPSG codes of the two methods.
 */
package com.torrerio.data;

public class CoordSysTransMethod extends com.torrerio.data.Enum {

    protected CoordSysTransMethod(int value, int index) {
        super(value, index);
    }

    public static final CoordSysTransMethod MTH_GEOCENTRIC_TRANSLATION = new CoordSysTransMethod(9603, 9603);

    public static final CoordSysTransMethod MTH_COORDINATE_FRAME = new CoordSysTransMethod(9607, 9607);
}
