/*
 * A width and a height in map units or pixels, as marker sizes and rectangles use.
 */
package com.torrerio.data;

/**
 * Holds a mutable width and height. The copy constructor and clone give independent copies, and
 * equality allows a small tolerance.
 */
public class Size2D {

    private double m_width;
    private double m_height;

    public Size2D() {
    }

    public Size2D(double width, double height) {
        m_width = width;
        m_height = height;
    }

    public Size2D(Size2D size) {
        this(size.m_width, size.m_height);
    }

    public double getWidth() {
        return m_width;
    }

    public void setWidth(double width) {
        m_width = width;
    }

    public double getHeight() {
        return m_height;
    }

    public void setHeight(double height) {
        m_height = height;
    }

    public Size2D clone() {
        return new Size2D(this);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Size2D)) {
            return false;
        }
        Size2D s = (Size2D) obj;
        // Each dimension must differ by less than Point2D.EPSILON, so two sizes computed by
        // slightly different arithmetic still compare equal.
        return Math.abs(s.m_width - m_width) < Point2D.EPSILON && Math.abs(s.m_height - m_height) < Point2D.EPSILON;
    }

    @Override
    public int hashCode() {
        // Scales each dimension by 1000 and rounds it, so width 1.5 and height 2 hash to 1500*31 +
        // 2000 = 48500.
        return (int) Math.round(m_width * 1000) * 31 + (int) Math.round(m_height * 1000);
    }

    @Override
    public String toString() {
        return "{Width=" + m_width + ",Height=" + m_height + "}";
    }
}
