/*
 * A point in space (double x, y, z). Two points are equal when all coordinates are within 1e-10
 * of each other.
 */
package com.torrerio.data;

/**
 * Mutable; fields left unset stay 0, so the no-arg constructor gives the origin.
 */
public class Point3D {

    private double m_x;
    private double m_y;
    private double m_z;

    public Point3D() {
    }

    public Point3D(double x, double y, double z) {
        m_x = x;
        m_y = y;
        m_z = z;
    }

    public Point3D(Point3D point) {
        this(point.m_x, point.m_y, point.m_z);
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

    public double getZ() {
        return m_z;
    }

    public void setZ(double z) {
        m_z = z;
    }

    public Point3D clone() {
        return new Point3D(this);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Point3D)) {
            return false;
        }
        Point3D p = (Point3D) obj;
        // Uses the same 1e-10 tolerance as Point2D, applied to each coordinate on its own.
        return Math.abs(p.m_x - m_x) < Point2D.EPSILON && Math.abs(p.m_y - m_y) < Point2D.EPSILON
                && Math.abs(p.m_z - m_z) < Point2D.EPSILON;
    }

    @Override
    public int hashCode() {
        // Each coordinate is rounded to thousandths and mixed by 31: for (1.2345, 0, 0),
        // round(1234.5) is 1235, and 1235 * 31 * 31 = 1186835.
        return ((int) Math.round(m_x * 1000) * 31 + (int) Math.round(m_y * 1000)) * 31 + (int) Math.round(m_z * 1000);
    }

    @Override
    public String toString() {
        return "{X=" + m_x + ",Y=" + m_y + ",Z=" + m_z + "}";
    }
}
