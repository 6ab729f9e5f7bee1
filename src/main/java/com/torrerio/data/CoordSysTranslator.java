/*
 * Converts coordinates between coordinate systems through proj4j, in place: points, and the
 * vertices of geometries. A planar (PCS_NON_EARTH) system converts only to itself.
 */
package com.torrerio.data;

import org.locationtech.proj4j.CoordinateReferenceSystem;
import org.locationtech.proj4j.CoordinateTransform;
import org.locationtech.proj4j.CoordinateTransformFactory;
import org.locationtech.proj4j.ProjCoordinate;

/**
 * Turns a pair of PrjCoordSys into a proj4j transform and applies it to a point list or to each
 * part of a geometry. Every public conversion returns true at once when the two systems are the
 * same, and false when either has no proj4j system. apply writes into a list only after every
 * point in it has converted. For 3D points only X and Y go through the transform; Z is carried
 * over unchanged.
 */
public class CoordSysTranslator {
    /**
     * One shared factory; a new transform is created from it on every conversion.
     */
    private static final CoordinateTransformFactory FACTORY = new CoordinateTransformFactory();

    private CoordSysTranslator() {
    }

    /** The transform from one system to another; null when either has no place on the earth. */
    private static CoordinateTransform transform(PrjCoordSys source, PrjCoordSys target) {
        // A null system is treated like one with no place on the earth.
        if (source == null || target == null) {
            return null;
        }
        CoordinateReferenceSystem from = source.crs();
        CoordinateReferenceSystem to = target.crs();
        // crs() is null for a planar system, so any conversion that needs a transform from or to
        // it fails.
        return (from == null || to == null) ? null : FACTORY.createTransform(from, to);
    }

    private static boolean apply(CoordinateTransform transform, Point2Ds points) {
        // The two coordinate objects are reused for every point; out is read right after each
        // transform call.
        ProjCoordinate in = new ProjCoordinate();
        ProjCoordinate out = new ProjCoordinate();
        // Results are gathered here first so that the list changes only when every point converts.
        Point2D[] converted = new Point2D[points.getCount()];
        try {
            for (int i = 0; i < converted.length; i++) {
                in.x = points.getItem(i).getX();
                in.y = points.getItem(i).getY();
                transform.transform(in, out);
                // A point outside the target projection's range can come back NaN or infinite
                // instead of throwing; both count as failure.
                if (Double.isNaN(out.x) || Double.isNaN(out.y) || Double.isInfinite(out.x) || Double.isInfinite(out.y)) {
                    return false;
                }
                converted[i] = new Point2D(out.x, out.y);
            }
        } catch (RuntimeException e) {
            // proj4j can also report an unconvertible point by throwing, which ends the same way.
            return false;
        }
        for (int i = 0; i < converted.length; i++) {
            points.setItem(i, converted[i]);
        }
        return true;
    }

    private static boolean apply3D(CoordinateTransform transform, Point3Ds points) {
        // Only X and Y go through proj4j; Z is copied from the input, e.g. (500000, 4000000, 35)
        // keeps 35.
        Point2Ds flat = new Point2Ds();
        for (int i = 0; i < points.getCount(); i++) {
            flat.add(new Point2D(points.getItem(i).getX(), points.getItem(i).getY()));
        }
        if (!apply(transform, flat)) {
            return false;
        }
        for (int i = 0; i < points.getCount(); i++) {
            points.setItem(i, new Point3D(flat.getItem(i).getX(), flat.getItem(i).getY(), points.getItem(i).getZ()));
        }
        return true;
    }

    /**
     * Converts the points from source to target, in place. False (points unchanged) when a
     * system has no place on the earth or a point falls outside the target's range.
     */
    public static boolean convert(Point2Ds points, PrjCoordSys source, PrjCoordSys target,
                                  CoordSysTransParameter parameter, CoordSysTransMethod method) {
        if (points == null) {
            return false;
        }
        // Same system: nothing to convert, true even for a planar system.
        if (source != null && source.isSame(target)) {
            return true;
        }
        CoordinateTransform transform = transform(source, target);
        return transform != null && apply(transform, points);
    }

    /** Converts the vertices of a point, line or region geometry (2D or 3D), in place. */
    public static boolean convert(Geometry geometry, PrjCoordSys source, PrjCoordSys target,
                                  CoordSysTransParameter parameter, CoordSysTransMethod method) {
        if (geometry == null) {
            return false;
        }
        if (source != null && source.isSame(target)) {
            return true;
        }
        CoordinateTransform transform = transform(source, target);
        if (transform == null) {
            return false;
        }
        // A single point is wrapped in a one-point list, converted, and its X and Y are set back;
        // a GeoPoint3D's Z is left as it is.
        if (geometry instanceof GeoPoint) {
            GeoPoint point = (GeoPoint) geometry;
            Point2Ds points = new Point2Ds(new Point2D[]{new Point2D(point.getX(), point.getY())});
            if (!apply(transform, points)) {
                return false;
            }
            point.setX(points.getItem(0).getX());
            point.setY(points.getItem(0).getY());
            return true;
        }
        if (geometry instanceof GeoPoint3D) {
            GeoPoint3D point = (GeoPoint3D) geometry;
            Point2Ds points = new Point2Ds(new Point2D[]{new Point2D(point.getX(), point.getY())});
            if (!apply(transform, points)) {
                return false;
            }
            point.setX(points.getItem(0).getX());
            point.setY(points.getItem(0).getY());
            return true;
        }
        // Parts are converted in turn; a failing part returns false before any setPart, so the
        // parts are replaced only when all of them converted.
        if (geometry instanceof PartGeometry2D) {
            PartGeometry2D parts = (PartGeometry2D) geometry;
            Point2Ds[] converted = new Point2Ds[parts.getPartCount()];
            for (int i = 0; i < converted.length; i++) {
                converted[i] = parts.getPart(i);
                if (!apply(transform, converted[i])) {
                    return false;
                }
            }
            for (int i = 0; i < converted.length; i++) {
                parts.setPart(i, converted[i]);
            }
            return true;
        }
        if (geometry instanceof PartGeometry3D) {
            PartGeometry3D parts = (PartGeometry3D) geometry;
            Point3Ds[] converted = new Point3Ds[parts.getPartCount()];
            for (int i = 0; i < converted.length; i++) {
                converted[i] = parts.getPart(i);
                if (!apply3D(transform, converted[i])) {
                    return false;
                }
            }
            for (int i = 0; i < converted.length; i++) {
                parts.setPart(i, converted[i]);
            }
            return true;
        }
        // Any geometry that is none of the four kinds above is not converted.
        return false;
    }

    /**
     * Converts projected points to longitude/latitude on the system's own datum, in place.
     * False for a planar system.
     */
    public static boolean inverse(Point2Ds points, PrjCoordSys prjCoordSys) {
        // Goes through convert with a fresh default parameter and the geocentric method. A planar
        // source has no crs and returns false, and a source that isSame as the longitude/latitude
        // system returns true unchanged.
        return convert(points, prjCoordSys, new PrjCoordSys(PrjCoordSysType.PCS_EARTH_LONGITUDE_LATITUDE),
                new CoordSysTransParameter(), CoordSysTransMethod.MTH_GEOCENTRIC_TRANSLATION);
    }
}
