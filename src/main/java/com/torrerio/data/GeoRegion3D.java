/*
 * A region geometry in space: one or more parts, each a closed ring of 3D vertices.
 */
package com.torrerio.data;

public class GeoRegion3D extends PartGeometry3D {

    public GeoRegion3D() {
    }

    public GeoRegion3D(Point3Ds points) {
        addPart(points);
    }

    public GeoRegion3D(GeoRegion3D region) {
        copyParts(region);
    }

    @Override
    public GeometryType getType() {
        return GeometryType.GEOREGION3D;
    }

    @Override
    public GeoRegion3D clone() {
        return new GeoRegion3D(this);
    }

    @Override
    String jsonType() {
        return "REGION3D";
    }
}
