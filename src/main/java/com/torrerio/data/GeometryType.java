/*
 * The kinds of geometry: planar point, line, measured line, region, text, circle, 3D point, line,
 * region, placemark and model.
 */
package com.torrerio.data;

public class GeometryType extends Enum {

    /**
     * Each kind below passes the same number as both codes to Enum; the constructor is protected,
     * so a subclass may declare further kinds.
     */
    protected GeometryType(int value, int ugcValue) {
        super(value, ugcValue);
    }

    public static final GeometryType GEOPOINT = new GeometryType(1, 1);
    public static final GeometryType GEOLINE = new GeometryType(3, 3);
    public static final GeometryType GEOLINEM = new GeometryType(35, 35);
    public static final GeometryType GEOREGION = new GeometryType(5, 5);
    public static final GeometryType GEOTEXT = new GeometryType(7, 7);
    public static final GeometryType GEOCIRCLE = new GeometryType(15, 15);
    /**
     * The 3D point, line and region codes are their planar codes plus 100: 1, 3 and 5 become 101,
     * 103 and 105.
     */
    public static final GeometryType GEOPOINT3D = new GeometryType(101, 101);
    public static final GeometryType GEOLINE3D = new GeometryType(103, 103);
    public static final GeometryType GEOREGION3D = new GeometryType(105, 105);
    public static final GeometryType GEOPLACEMARK = new GeometryType(108, 108);
    /**
     * Geometry.createFromJson has no branch for this kind, so for a "type" naming it that method
     * returns null.
     */
    public static final GeometryType GEOMODEL = new GeometryType(1201, 1201);
}
