/*
 * The shared body of the planar geometries made of parts of vertices (GeoLine, GeoRegion): the
 * list of parts, bounds, offset and the JSON parts. Parts are copied in and out.
 */
package com.torrerio.data;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

abstract class PartGeometry2D extends Geometry {

    /**
     * Holds the geometry's own Point2Ds; the public methods clone parts on the way in and out, so
     * a caller never holds a reference to a stored part.
     */
    final List<Point2Ds> m_parts = new ArrayList<Point2Ds>();

    PartGeometry2D() {
    }

    public int getPartCount() {
        return m_parts.size();
    }

    /**
     * Changing the returned copy leaves the geometry as it was; write it back with setPart.
     */
    public Point2Ds getPart(int index) {
        return m_parts.get(index).clone();
    }

    /**
     * Adds a copy of points as a new part and returns its index, or -1 for null.
     */
    public int addPart(Point2Ds points) {
        if (points == null) {
            return -1;
        }
        m_parts.add(points.clone());
        return m_parts.size() - 1;
    }

    /**
     * Unlike setPart, index may equal getPartCount(), which appends the copy as the last part.
     */
    public boolean insertPart(int index, Point2Ds points) {
        if (points == null || index < 0 || index > m_parts.size()) {
            return false;
        }
        m_parts.add(index, points.clone());
        return true;
    }

    public boolean setPart(int index, Point2Ds points) {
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
    List<Point2D> vertices() {
        List<Point2D> list = new ArrayList<Point2D>();
        for (Point2Ds part : m_parts) {
            for (int i = 0; i < part.getCount(); i++) {
                list.add(part.getItem(i));
            }
        }
        return list;
    }

    @Override
    public Rectangle2D getBounds() {
        Rectangle2D r = new Rectangle2D();
        for (Point2Ds part : m_parts) {
            for (int i = 0; i < part.getCount(); i++) {
                r.union(part.getItem(i));
            }
        }
        return r;
    }

    @Override
    public boolean isEmpty() {
        for (Point2Ds part : m_parts) {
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
    public void offset(double dx, double dy) {
        for (Point2Ds part : m_parts) {
            for (int i = 0; i < part.getCount(); i++) {
                Point2D p = part.getItem(i);
                p.offset(dx, dy);
                part.setItem(i, p);
            }
        }
    }

    /**
     * Adds the other geometry's parts after any already here, so a geometry that has parts ends up
     * holding both sets.
     */
    void copyParts(PartGeometry2D other) {
        copyCommon(other);
        for (Point2Ds part : other.m_parts) {
            m_parts.add(part.clone());
        }
    }

    @Override
    void writeJson(JSONObject o) throws Exception {
        List<double[][]> parts = new ArrayList<double[][]>();
        for (Point2Ds part : m_parts) {
            double[][] a = new double[part.getCount()][];
            for (int i = 0; i < a.length; i++) {
                Point2D p = part.getItem(i);
                a[i] = new double[]{p.getX(), p.getY()};
            }
            parts.add(a);
        }
        writeParts(o, parts);
    }

    @Override
    void readJson(JSONObject o) throws Exception {
        List<double[][]> parts = readParts(o);
        m_parts.clear();
        for (double[][] part : parts) {
            Point2Ds points = new Point2Ds();
            for (double[] p : part) {
                points.add(new Point2D(p[0], p[1]));
            }
            m_parts.add(points);
        }
    }

    /** Length of a polyline through the points (closed: back to the first point too). */
    static double length(Point2Ds points, boolean closed) {
        double len = 0;
        int n = points.getCount();
        for (int i = 1; i < n; i++) {
            len += distance(points.getItem(i - 1), points.getItem(i));
        }
        if (closed && n > 2) {
            len += distance(points.getItem(n - 1), points.getItem(0));
        }
        return len;
    }

    /**
     * Math.hypot computes the distance without overflow or underflow in the intermediate squares.
     */
    static double distance(Point2D a, Point2D b) {
        return Math.hypot(b.getX() - a.getX(), b.getY() - a.getY());
    }
}
