/*
 * Geometric operations on geometries and points: containment and intersection tests, segment
 * intersection, perpendicular foot, point-on-segment, line resampling, splitting a line by
 * another, and geodesic length. Plane operations go through JTS; the geodesic length is Vincenty's
 * formula on the coordinate system's spheroid.
 */
package com.torrerio.data;

import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.GeometryFactory;
import org.locationtech.jts.geom.LineString;
import org.locationtech.jts.geom.LinearRing;
import org.locationtech.jts.linearref.LengthIndexedLine;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public class Geometrist {
    /** Distances below this count as zero in the point and line tests. */
    private static final double EPSILON = 1e-10;
    private static final GeometryFactory FACTORY = new GeometryFactory();

    private Geometrist() {
    }

    private static Coordinate[] coordinates(Point2Ds points, boolean close) {
        int n = points.getCount();
        boolean closed = n > 0 && points.getItem(0).equals(points.getItem(n - 1));
        Coordinate[] coords = new Coordinate[close && !closed ? n + 1 : n];
        for (int i = 0; i < n; i++) {
            coords[i] = new Coordinate(points.getItem(i).getX(), points.getItem(i).getY());
        }
        if (coords.length > n) {
            coords[n] = new Coordinate(coords[0]);
        }
        return coords;
    }

    private static Point2Ds flat(Point3Ds points) {
        Point2Ds flat = new Point2Ds();
        for (int i = 0; i < points.getCount(); i++) {
            flat.add(new Point2D(points.getItem(i).getX(), points.getItem(i).getY()));
        }
        return flat;
    }

    /**
     * The JTS form of a geometry in the plane (3D ones by x and y); a region's parts combine by
     * the even-odd rule, so a part inside another is a hole. Null for a kind with no plane shape.
     */
    static org.locationtech.jts.geom.Geometry toJts(Geometry geometry) {
        if (geometry instanceof GeoPoint) {
            return FACTORY.createPoint(new Coordinate(((GeoPoint) geometry).getX(), ((GeoPoint) geometry).getY()));
        }
        if (geometry instanceof GeoPoint3D) {
            return FACTORY.createPoint(new Coordinate(((GeoPoint3D) geometry).getX(), ((GeoPoint3D) geometry).getY()));
        }
        if (geometry instanceof GeoCircle) {
            Point2D center = ((GeoCircle) geometry).getCenter();
            return FACTORY.createPoint(new Coordinate(center.getX(), center.getY())).buffer(((GeoCircle) geometry).getRadius(), 32);
        }
        List<Point2Ds> parts = new ArrayList<>();
        if (geometry instanceof PartGeometry2D) {
            for (int i = 0; i < ((PartGeometry2D) geometry).getPartCount(); i++) {
                parts.add(((PartGeometry2D) geometry).getPart(i));
            }
        } else if (geometry instanceof PartGeometry3D) {
            for (int i = 0; i < ((PartGeometry3D) geometry).getPartCount(); i++) {
                parts.add(flat(((PartGeometry3D) geometry).getPart(i)));
            }
        } else {
            return null;
        }
        boolean region = geometry instanceof GeoRegion || geometry instanceof GeoRegion3D;
        org.locationtech.jts.geom.Geometry result = null;
        for (Point2Ds part : parts) {
            org.locationtech.jts.geom.Geometry g;
            if (region) {
                if (part.getCount() < 3) {
                    continue;
                }
                LinearRing ring = FACTORY.createLinearRing(coordinates(part, true));
                g = FACTORY.createPolygon(ring).buffer(0);
                result = result == null ? g : result.symDifference(g);
            } else {
                if (part.getCount() < 2) {
                    continue;
                }
                g = FACTORY.createLineString(coordinates(part, false));
                result = result == null ? g : result.union(g);
            }
        }
        return result == null ? FACTORY.createGeometryCollection() : result;
    }

    /**
     * True when container holds the whole of geometry. A point or line holds what lies on it;
     * a region holds what lies inside it or on its edge.
     */
    public static boolean canContain(Geometry container, Geometry geometry) {
        org.locationtech.jts.geom.Geometry a = toJts(container);
        org.locationtech.jts.geom.Geometry b = toJts(geometry);
        if (a == null || b == null || a.isEmpty() || b.isEmpty()) {
            return false;
        }
        if (a.getDimension() < 2) {
            a = a.buffer(EPSILON);
        }
        return a.covers(b);
    }

    /** True when the two geometries share at least one point. */
    public static boolean hasIntersection(Geometry geometry1, Geometry geometry2) {
        org.locationtech.jts.geom.Geometry a = toJts(geometry1);
        org.locationtech.jts.geom.Geometry b = toJts(geometry2);
        return a != null && b != null && a.intersects(b);
    }

    /**
     * The point where line a1-a2 meets line b1-b2; with isExtended false both must be met within
     * their segments. Null for parallel lines or when the point lies off a segment.
     */
    public static Point2D intersectLine(Point2D a1, Point2D a2, Point2D b1, Point2D b2, boolean isExtended) {
        double dax = a2.getX() - a1.getX();
        double day = a2.getY() - a1.getY();
        double dbx = b2.getX() - b1.getX();
        double dby = b2.getY() - b1.getY();
        double denominator = dax * dby - day * dbx;
        if (Math.abs(denominator) < EPSILON) {
            return null;
        }
        double ex = b1.getX() - a1.getX();
        double ey = b1.getY() - a1.getY();
        double t = (ex * dby - ey * dbx) / denominator;
        double u = (ex * day - ey * dax) / denominator;
        if (!isExtended && (t < -EPSILON || t > 1 + EPSILON || u < -EPSILON || u > 1 + EPSILON)) {
            return null;
        }
        return new Point2D(a1.getX() + t * dax, a1.getY() + t * day);
    }

    /** The foot of the perpendicular from point to the line through start and end. */
    public static Point2D computePerpendicularPosition(Point2D point, Point2D start, Point2D end) {
        double dx = end.getX() - start.getX();
        double dy = end.getY() - start.getY();
        double length2 = dx * dx + dy * dy;
        if (length2 == 0) {
            return new Point2D(start.getX(), start.getY());
        }
        double t = ((point.getX() - start.getX()) * dx + (point.getY() - start.getY()) * dy) / length2;
        return new Point2D(start.getX() + t * dx, start.getY() + t * dy);
    }

    /**
     * True when point lies on segment start-end (its ends included), or, with isExtended, on the
     * whole line through them.
     */
    public static boolean isPointOnLine(Point2D point, Point2D start, Point2D end, boolean isExtended) {
        double dx = end.getX() - start.getX();
        double dy = end.getY() - start.getY();
        double px = point.getX() - start.getX();
        double py = point.getY() - start.getY();
        double length = Math.sqrt(dx * dx + dy * dy);
        if (length == 0) {
            return Math.abs(px) < EPSILON && Math.abs(py) < EPSILON;
        }
        if (Math.abs(px * dy - py * dx) / length > EPSILON * Math.max(1, length)) {
            return false;
        }
        double t = (px * dx + py * dy) / (length * length);
        return isExtended || (t >= -EPSILON && t <= 1 + EPSILON);
    }

    /**
     * Resamples a line (GeoLine, one result part per part): RTBEND keeps the vertices and adds
     * points so that no segment is longer than tolerance. Null for another kind or a tolerance
     * that is not positive.
     */
    public static Geometry resample(Geometry geometry, ResampleType type, double tolerance) {
        if (!(geometry instanceof GeoLine) || type != ResampleType.RTBEND || !(tolerance > 0)) {
            return null;
        }
        GeoLine line = (GeoLine) geometry;
        GeoLine result = new GeoLine();
        for (int p = 0; p < line.getPartCount(); p++) {
            Point2Ds part = line.getPart(p);
            Point2Ds points = new Point2Ds();
            for (int i = 0; i < part.getCount(); i++) {
                Point2D b = part.getItem(i);
                if (i > 0) {
                    Point2D a = part.getItem(i - 1);
                    double length = Math.hypot(b.getX() - a.getX(), b.getY() - a.getY());
                    int pieces = (int) Math.ceil(length / tolerance - EPSILON);
                    for (int k = 1; k < pieces; k++) {
                        double t = (double) k / pieces;
                        points.add(new Point2D(a.getX() + t * (b.getX() - a.getX()), a.getY() + t * (b.getY() - a.getY())));
                    }
                }
                points.add(new Point2D(b.getX(), b.getY()));
            }
            result.addPart(points);
        }
        result.setID(line.getID());
        return result;
    }

    /**
     * Splits line where splitter crosses it, and where a vertex of splitter lies within tolerance
     * of it (at that vertex's nearest point on the line), so the splitter may stop short by up to
     * that distance. The pieces are in the line's order; null when the splitter does not meet the
     * line.
     */
    public static GeoLine[] splitLine(GeoLine line, GeoLine splitter, double tolerance) {
        org.locationtech.jts.geom.Geometry source = toJts(line);
        org.locationtech.jts.geom.Geometry cutter = toJts(splitter);
        if (!(source instanceof LineString) || cutter == null || cutter.isEmpty()) {
            return null;
        }
        LengthIndexedLine indexed = new LengthIndexedLine(source);
        TreeSet<Double> cuts = new TreeSet<>();
        for (Coordinate c : source.intersection(cutter).getCoordinates()) {
            cuts.add(indexed.indexOf(c));
        }
        for (Coordinate c : cutter.getCoordinates()) {
            if (source.distance(FACTORY.createPoint(c)) <= tolerance) {
                cuts.add(indexed.project(c));
            }
        }
        if (cuts.isEmpty()) {
            return null;
        }
        cuts.add(indexed.getStartIndex());
        cuts.add(indexed.getEndIndex());
        List<GeoLine> pieces = new ArrayList<>();
        Double previous = null;
        for (Double cut : cuts) {
            if (previous != null && cut - previous > EPSILON) {
                Point2Ds points = new Point2Ds();
                for (Coordinate c : indexed.extractLine(previous, cut).getCoordinates()) {
                    points.add(new Point2D(c.x, c.y));
                }
                pieces.add(new GeoLine(points));
            }
            previous = cut;
        }
        return pieces.toArray(new GeoLine[0]);
    }

    /**
     * The length of the line on the earth in metres, along the geodesics of the coordinate
     * system's spheroid between its vertices; 0 for a planar system.
     */
    public static double computeGeodesicLength(GeoLine line, PrjCoordSys prjCoordSys) {
        if (line == null || prjCoordSys == null || prjCoordSys.crs() == null) {
            return 0;
        }
        GeoSpheroid spheroid = prjCoordSys.getGeoCoordSys().getGeoDatum().getGeoSpheroid();
        double length = 0;
        for (int p = 0; p < line.getPartCount(); p++) {
            Point2Ds points = line.getPart(p);
            if (!CoordSysTranslator.inverse(points, prjCoordSys)) {
                return 0;
            }
            for (int i = 1; i < points.getCount(); i++) {
                length += vincenty(points.getItem(i - 1), points.getItem(i), spheroid.getAxis(), spheroid.getFlatten());
            }
        }
        return length;
    }

    /** Vincenty's inverse formula: metres between two longitude/latitude points. */
    private static double vincenty(Point2D p1, Point2D p2, double a, double f) {
        double b = a * (1 - f);
        double l = Math.toRadians(p2.getX() - p1.getX());
        double u1 = Math.atan((1 - f) * Math.tan(Math.toRadians(p1.getY())));
        double u2 = Math.atan((1 - f) * Math.tan(Math.toRadians(p2.getY())));
        double sinU1 = Math.sin(u1), cosU1 = Math.cos(u1), sinU2 = Math.sin(u2), cosU2 = Math.cos(u2);
        double lambda = l, previous;
        double sinSigma, cosSigma, sigma, cos2Alpha, cos2SigmaM;
        int iterations = 0;
        do {
            double sinLambda = Math.sin(lambda), cosLambda = Math.cos(lambda);
            sinSigma = Math.sqrt(Math.pow(cosU2 * sinLambda, 2) + Math.pow(cosU1 * sinU2 - sinU1 * cosU2 * cosLambda, 2));
            if (sinSigma == 0) {
                return 0;
            }
            cosSigma = sinU1 * sinU2 + cosU1 * cosU2 * cosLambda;
            sigma = Math.atan2(sinSigma, cosSigma);
            double sinAlpha = cosU1 * cosU2 * sinLambda / sinSigma;
            cos2Alpha = 1 - sinAlpha * sinAlpha;
            cos2SigmaM = cos2Alpha == 0 ? 0 : cosSigma - 2 * sinU1 * sinU2 / cos2Alpha;
            double c = f / 16 * cos2Alpha * (4 + f * (4 - 3 * cos2Alpha));
            previous = lambda;
            lambda = l + (1 - c) * f * sinAlpha
                    * (sigma + c * sinSigma * (cos2SigmaM + c * cosSigma * (-1 + 2 * cos2SigmaM * cos2SigmaM)));
        } while (Math.abs(lambda - previous) > 1e-12 && ++iterations < 200);
        double uSquared = cos2Alpha * (a * a - b * b) / (b * b);
        double bigA = 1 + uSquared / 16384 * (4096 + uSquared * (-768 + uSquared * (320 - 175 * uSquared)));
        double bigB = uSquared / 1024 * (256 + uSquared * (-128 + uSquared * (74 - 47 * uSquared)));
        double deltaSigma = bigB * sinSigma * (cos2SigmaM + bigB / 4 * (cosSigma * (-1 + 2 * cos2SigmaM * cos2SigmaM)
                - bigB / 6 * cos2SigmaM * (-3 + 4 * sinSigma * sinSigma) * (-3 + 4 * cos2SigmaM * cos2SigmaM)));
        return b * bigA * (sigma - deltaSigma);
    }
}
