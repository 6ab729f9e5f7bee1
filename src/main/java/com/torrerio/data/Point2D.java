/*
 * A planar point in map units (double x and y). Two points are equal when both coordinates are
 * within 1e-10 of each other.
 */
package com.torrerio.data;

public class Point2D {

    static final double EPSILON = 1e-10;

    private double m_x;
    private double m_y;

    public Point2D() {
    }

    public Point2D(double x, double y) {
        m_x = x;
        m_y = y;
    }

    public Point2D(Point2D point) {
        this(point.m_x, point.m_y);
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

    /**
     * Moves the point by dx, dy.
     */
    public void offset(double dx, double dy) {
        m_x += dx;
        m_y += dy;
    }

    /**
     * Whether the point is the empty point (both coordinates NaN or -Double.MAX_VALUE).
     */
    public boolean isEmpty() {
        return Double.isNaN(m_x) || Double.isNaN(m_y) || m_x == -Double.MAX_VALUE || m_y == -Double.MAX_VALUE;
    }

    public Point2D clone() {
        return new Point2D(this);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Point2D)) {
            return false;
        }
        Point2D p = (Point2D) obj;
        return Math.abs(p.m_x - m_x) < EPSILON && Math.abs(p.m_y - m_y) < EPSILON;
    }

    @Override
    public int hashCode() {
        return (int) Math.round(m_x * 1000) * 31 + (int) Math.round(m_y * 1000);
    }

    @Override
    public String toString() {
        return "{X=" + m_x + ",Y=" + m_y + "}";
    }

    /**
     * JSON {"x":..,"y":..}.
     */
    public String toJson() {
        return "{\"x\":" + m_x + ",\"y\":" + m_y + "}";
    }

    /**
     * Reads the x and y of a JSON object such as toJson gives (keys "x"/"y" or "X"/"Y").
     */
    public boolean fromJson(String json) {
        try {
            org.json.JSONObject o = new org.json.JSONObject(json);
            m_x = o.has("x") ? o.getDouble("x") : o.getDouble("X");
            m_y = o.has("y") ? o.getDouble("y") : o.getDouble("Y");
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
