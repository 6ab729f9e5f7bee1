/*
 * A point geometry in the plane.
 */
package com.torrerio.data;

import org.json.JSONObject;

import java.util.Collections;

public class GeoPoint extends Geometry {

    private double m_x;
    private double m_y;

    public GeoPoint() {
    }

    public GeoPoint(double x, double y) {
        m_x = x;
        m_y = y;
    }

    public GeoPoint(Point2D point) {
        // Only the coordinates are taken; no base-class state is set.
        this(point.getX(), point.getY());
    }

    public GeoPoint(GeoPoint point) {
        this(point.m_x, point.m_y);
        // Unlike the Point2D constructor, this also copies the base-class state.
        copyCommon(point);
    }

    public double getX() {
        return m_x;
    }

    public void setX(double x) {
        m_x = x;
    }

    public double getY() {
        return m_y;
    }

    public void setY(double y) {
        m_y = y;
    }

    @Override
    public GeometryType getType() {
        return GeometryType.GEOPOINT;
    }

    @Override
    public Rectangle2D getBounds() {
        // The bounds are a zero-size rectangle at the point.
        return new Rectangle2D(m_x, m_y, m_x, m_y);
    }

    @Override
    public Point2D getInnerPoint() {
        return new Point2D(m_x, m_y);
    }

    @Override
    public boolean isEmpty() {
        // A point is never empty. Even after setEmpty it sits at (0, 0) and still reports false.
        return false;
    }

    @Override
    public void setEmpty() {
        m_x = 0;
        m_y = 0;
    }

    @Override
    public GeoPoint clone() {
        return new GeoPoint(this);
    }

    @Override
    public void offset(double dx, double dy) {
        m_x += dx;
        m_y += dy;
    }

    @Override
    String jsonType() {
        return "POINT";
    }

    @Override
    void writeJson(JSONObject o) throws Exception {
        // Written as one part holding one vertex, {{x, y}}. readJson takes the first vertex of the
        // first part and ignores any others.
        writeParts(o, Collections.singletonList(new double[][]{{m_x, m_y}}));
    }

    @Override
    void readJson(JSONObject o) throws Exception {
        double[] p = readParts(o).get(0)[0];
        m_x = p[0];
        m_y = p[1];
    }
}
