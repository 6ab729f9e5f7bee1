/*
 * A line geometry in the plane: one or more parts, each a polyline of vertices. Its length is
 * the sum of the parts' lengths in map units.
 */
package com.torrerio.data;

public class GeoLine extends PartGeometry2D {

    public GeoLine() {
    }

    public GeoLine(Point2Ds points) {
        addPart(points);
    }

    public GeoLine(GeoLine line) {
        copyParts(line);
    }

    @Override
    public GeometryType getType() {
        return GeometryType.GEOLINE;
    }

    public double getLength() {
        double len = 0;
        for (Point2Ds part : m_parts) {
            len += length(part, false);
        }
        return len;
    }

    /**
     * The region whose parts are this line's parts (closed).
     */
    public GeoRegion convertToRegion() {
        GeoRegion region = new GeoRegion();
        for (Point2Ds part : m_parts) {
            region.addPart(part);
        }
        return region;
    }

    /**
     * The point at distance along the line's parts in order; a distance beyond the length gives
     * the last vertex, a negative one the first. Null for an empty line.
     */
    public Point2D findPointOnLineByDistance(double distance) {
        Point2D last = null;
        double rest = Math.max(0, distance);
        for (Point2Ds part : m_parts) {
            for (int i = 0; i < part.getCount(); i++) {
                Point2D p = part.getItem(i);
                if (last != null && i > 0) {
                    double d = distance(last, p);
                    if (rest <= d && d > 0) {
                        double t = rest / d;
                        return new Point2D(last.getX() + (p.getX() - last.getX()) * t,
                                last.getY() + (p.getY() - last.getY()) * t);
                    }
                    rest -= d;
                } else if (last == null && rest == 0) {
                    return p;
                }
                last = p;
            }
        }
        return last;
    }

    @Override
    public GeoLine clone() {
        return new GeoLine(this);
    }

    @Override
    String jsonType() {
        return "LINE";
    }
}
