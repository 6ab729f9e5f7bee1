/*
 * A circle geometry in the plane given by its centre and radius; it turns into a region or a
 * closed line of a given number of vertices.
 */
package com.torrerio.data;

import org.json.JSONObject;

import java.util.Collections;

public class GeoCircle extends Geometry {

    private Point2D m_center = new Point2D();
    private double m_radius;

    public GeoCircle() {
    }

    public GeoCircle(Point2D center, double radius) {
        m_center = center.clone();
        m_radius = radius;
    }

    public GeoCircle(GeoCircle circle) {
        this(circle.m_center, circle.m_radius);
        copyCommon(circle);
    }

    public Point2D getCenter() {
        return m_center.clone();
    }

    public void setCenter(Point2D center) {
        m_center = center.clone();
    }

    public double getRadius() {
        return m_radius;
    }

    public void setRadius(double radius) {
        m_radius = radius;
    }

    public double getArea() {
        return Math.PI * m_radius * m_radius;
    }

    public double getPerimeter() {
        return 2 * Math.PI * m_radius;
    }

    /**
     * The circle's vertices, counter-clockwise from angle 0; null for fewer than 3.
     */
    private Point2Ds vertices(int segmentCount) {
        if (segmentCount < 3) {
            return null;
        }
        Point2Ds points = new Point2Ds();
        for (int i = 0; i < segmentCount; i++) {
            double a = 2 * Math.PI * i / segmentCount;
            points.add(new Point2D(m_center.getX() + m_radius * Math.cos(a), m_center.getY() + m_radius * Math.sin(a)));
        }
        return points;
    }

    /**
     * The region of segmentCount vertices on the circle; null for fewer than 3.
     */
    public GeoRegion convertToRegion(int segmentCount) {
        Point2Ds points = vertices(segmentCount);
        return points == null ? null : new GeoRegion(points);
    }

    /**
     * The closed line through segmentCount vertices on the circle (the first repeated at the
     * end); null for fewer than 3.
     */
    public GeoLine convertToLine(int segmentCount) {
        Point2Ds points = vertices(segmentCount);
        if (points == null) {
            return null;
        }
        points.add(points.getItem(0));
        return new GeoLine(points);
    }

    @Override
    public GeometryType getType() {
        return GeometryType.GEOCIRCLE;
    }

    @Override
    public Rectangle2D getBounds() {
        return new Rectangle2D(m_center.getX() - m_radius, m_center.getY() - m_radius,
                m_center.getX() + m_radius, m_center.getY() + m_radius);
    }

    @Override
    public Point2D getInnerPoint() {
        return m_center.clone();
    }

    @Override
    public boolean isEmpty() {
        return m_radius <= 0;
    }

    @Override
    public void setEmpty() {
        m_center = new Point2D();
        m_radius = 0;
    }

    @Override
    public GeoCircle clone() {
        return new GeoCircle(this);
    }

    @Override
    public void offset(double dx, double dy) {
        m_center.offset(dx, dy);
    }

    @Override
    String jsonType() {
        return "CIRCLE";
    }

    @Override
    void writeJson(JSONObject o) throws Exception {
        writeParts(o, Collections.singletonList(new double[][]{{m_center.getX(), m_center.getY()}}));
        o.put("radius", m_radius);
    }

    @Override
    void readJson(JSONObject o) throws Exception {
        double[] p = readParts(o).get(0)[0];
        m_center = new Point2D(p[0], p[1]);
        m_radius = o.getDouble("radius");
    }
}
