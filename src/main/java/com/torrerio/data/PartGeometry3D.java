/*
 * The shared body of the 3D geometries made of parts of vertices (GeoLine3D, GeoRegion3D): the
 * list of parts, bounds, offset and the JSON parts. Parts are copied in and out.
 */
package com.torrerio.data;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

abstract class PartGeometry3D extends Geometry3D {

    /**
     * Holds the geometry's own Point3Ds; the public methods clone parts on the way in and out, so
     * a caller never holds a reference to a stored part.
     */
    final List<Point3Ds> m_parts = new ArrayList<Point3Ds>();

    PartGeometry3D() {
    }

    public int getPartCount() {
        return m_parts.size();
    }

    /**
     * Changing the returned copy leaves the geometry as it was; write it back with setPart.
     */
    public Point3Ds getPart(int index) {
        return m_parts.get(index).clone();
    }

    /**
     * Adds a copy of points as a new part and returns its index, or -1 for null.
     */
    public int addPart(Point3Ds points) {
        if (points == null) {
            return -1;
        }
        m_parts.add(points.clone());
        return m_parts.size() - 1;
    }

    public boolean setPart(int index, Point3Ds points) {
        if (points == null || index < 0 || index >= m_parts.size()) {
            return false;
        }
        m_parts.set(index, points.clone());
        return true;
    }

    public boolean removePart(int index) {
        if (index < 0 || index >= m_parts.size()) {
            return false;
        }
        m_parts.remove(index);
        return true;
    }

    @Override
    public Rectangle2D getBounds() {
        Rectangle2D r = new Rectangle2D();
        for (Point3Ds part : m_parts) {
            for (int i = 0; i < part.getCount(); i++) {
                Point3D p = part.getItem(i);
                r.union(new Point2D(p.getX(), p.getY()));
            }
        }
        return r;
    }

    @Override
    public Point3D getInnerPoint3D() {
        double[] min = {Double.MAX_VALUE, Double.MAX_VALUE, Double.MAX_VALUE};
        double[] max = {-Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE};
        boolean any = false;
        for (Point3Ds part : m_parts) {
            for (int i = 0; i < part.getCount(); i++) {
                Point3D p = part.getItem(i);
                double[] c = {p.getX(), p.getY(), p.getZ()};
                for (int k = 0; k < 3; k++) {
                    min[k] = Math.min(min[k], c[k]);
                    max[k] = Math.max(max[k], c[k]);
                }
                any = true;
            }
        }
        // With no vertices min and max would still hold their start values, so the origin from the
        // no-arg Point3D is returned instead.
        if (!any) {
            return new Point3D();
        }
        return new Point3D((min[0] + max[0]) / 2, (min[1] + max[1]) / 2, (min[2] + max[2]) / 2);
    }

    @Override
    public boolean isEmpty() {
        for (Point3Ds part : m_parts) {
            if (part.getCount() > 0) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void setEmpty() {
        m_parts.clear();
    }

    @Override
    public void offset(double dx, double dy, double dz) {
        for (Point3Ds part : m_parts) {
            for (int i = 0; i < part.getCount(); i++) {
                Point3D p = part.getItem(i);
                part.setItem(i, new Point3D(p.getX() + dx, p.getY() + dy, p.getZ() + dz));
            }
        }
    }

    /**
     * Adds the other geometry's parts after any already here, so a geometry that has parts ends up
     * holding both sets.
     */
    void copyParts(PartGeometry3D other) {
        copyCommon3D(other);
        for (Point3Ds part : other.m_parts) {
            m_parts.add(part.clone());
        }
    }

    @Override
    void writeJson(JSONObject o) throws Exception {
        List<double[][]> parts = new ArrayList<double[][]>();
        for (Point3Ds part : m_parts) {
            double[][] a = new double[part.getCount()][];
            for (int i = 0; i < a.length; i++) {
                Point3D p = part.getItem(i);
                a[i] = new double[]{p.getX(), p.getY(), p.getZ()};
            }
            parts.add(a);
        }
        writeParts(o, parts);
        writePose(o);
    }

    @Override
    void readJson(JSONObject o) throws Exception {
        List<double[][]> parts = readParts(o);
        m_parts.clear();
        for (double[][] part : parts) {
            Point3Ds points = new Point3Ds();
            for (double[] p : part) {
                points.add(new Point3D(p[0], p[1], p[2]));
            }
            m_parts.add(points);
        }
        readPose(o);
    }

    /**
     * Straight-line distance in space, for example from (0,0,0) to (1,2,2) it is sqrt(1 + 4 + 4) =
     * 3.
     */
    static double distance(Point3D a, Point3D b) {
        double dx = b.getX() - a.getX();
        double dy = b.getY() - a.getY();
        double dz = b.getZ() - a.getZ();
        return Math.sqrt(dx * dx + dy * dy + dz * dz);
    }
}
