/*
 * A region (polygon) geometry in the plane: one or more parts, each a closed ring of vertices
 * (the last vertex joins the first). Area and perimeter are in map units; the area of each part
 * counts whole.
 */
package com.torrerio.data;

public class GeoRegion extends PartGeometry2D {

    public GeoRegion() {
    }

    public GeoRegion(Point2Ds points) {
        addPart(points);
    }

    public GeoRegion(GeoRegion region) {
        copyParts(region);
    }

    @Override
    public GeometryType getType() {
        return GeometryType.GEOREGION;
    }

    public double getArea() {
        double area = 0;
        for (Point2Ds part : m_parts) {
            double s = 0;
            int n = part.getCount();
            for (int i = 0; i < n; i++) {
                Point2D a = part.getItem(i);
                Point2D b = part.getItem((i + 1) % n);
                s += a.getX() * b.getY() - b.getX() * a.getY();
            }
            area += Math.abs(s) / 2;
        }
        return area;
    }

    public double getPerimeter() {
        double len = 0;
        for (Point2Ds part : m_parts) {
            len += length(part, true);
        }
        return len;
    }

    /**
     * Whether the point lies inside the region (even-odd rule over all parts).
     */
    public boolean contains(Point2D point) {
        boolean inside = false;
        double x = point.getX();
        double y = point.getY();
        for (Point2Ds part : m_parts) {
            int n = part.getCount();
            for (int i = 0, j = n - 1; i < n; j = i++) {
                Point2D a = part.getItem(i);
                Point2D b = part.getItem(j);
                if ((a.getY() > y) != (b.getY() > y)
                        && x < (b.getX() - a.getX()) * (y - a.getY()) / (b.getY() - a.getY()) + a.getX()) {
                    inside = !inside;
                }
            }
        }
        return inside;
    }

    /**
     * The centre of the bounds when it lies inside, else the first vertex.
     */
    @Override
    public Point2D getInnerPoint() {
        Point2D c = getBounds().getCenter();
        if (contains(c) || isEmpty()) {
            return c;
        }
        for (Point2Ds part : m_parts) {
            if (part.getCount() > 0) {
                return part.getItem(0);
            }
        }
        return c;
    }

    /**
     * The line through each part's ring, closed back to its first vertex.
     */
    public GeoLine convertToLine() {
        GeoLine line = new GeoLine();
        for (Point2Ds part : m_parts) {
            Point2Ds ring = part.clone();
            if (ring.getCount() > 0 && !ring.getItem(0).equals(ring.getItem(ring.getCount() - 1))) {
                ring.add(ring.getItem(0));
            }
            line.addPart(ring);
        }
        return line;
    }

    @Override
    public GeoRegion clone() {
        return new GeoRegion(this);
    }

    @Override
    String jsonType() {
        return "REGION";
    }
}
