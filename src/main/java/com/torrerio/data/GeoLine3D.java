/*
 * A line geometry in space: one or more parts, each a polyline of 3D vertices. Its length is the
 * sum of the 3D segment lengths.
 */
package com.torrerio.data;

public class GeoLine3D extends PartGeometry3D {

    public GeoLine3D() {
    }

    public GeoLine3D(Point3Ds points) {
        addPart(points);
    }

    public GeoLine3D(GeoLine3D line) {
        copyParts(line);
    }

    @Override
    public GeometryType getType() {
        return GeometryType.GEOLINE3D;
    }

    public double getLength() {
        double len = 0;
        for (Point3Ds part : m_parts) {
            for (int i = 1; i < part.getCount(); i++) {
                len += distance(part.getItem(i - 1), part.getItem(i));
            }
        }
        return len;
    }

    @Override
    public GeoLine3D clone() {
        return new GeoLine3D(this);
    }

    @Override
    String jsonType() {
        return "LINE3D";
    }
}
