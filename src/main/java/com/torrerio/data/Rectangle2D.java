/*
 * An axis-aligned rectangle in map units given by its left, bottom, right and top. The empty
 * rectangle (getEMPTY) has left > right; it unions as nothing, contains nothing and intersects
 * nothing. A rectangle made from two corners is normalised so that left <= right, bottom <= top.
 */
package com.torrerio.data;

import org.json.JSONObject;

public class Rectangle2D {

    private double m_left;
    private double m_bottom;
    private double m_right;
    private double m_top;

    /**
     * The empty rectangle.
     */
    public Rectangle2D() {
        setEmpty();
    }

    public Rectangle2D(double left, double bottom, double right, double top) {
        m_left = Math.min(left, right);
        m_right = Math.max(left, right);
        m_bottom = Math.min(bottom, top);
        m_top = Math.max(bottom, top);
    }

    /**
     * The rectangle spanned by two corner points.
     */
    public Rectangle2D(Point2D leftBottom, Point2D rightTop) {
        this(leftBottom.getX(), leftBottom.getY(), rightTop.getX(), rightTop.getY());
    }

    /**
     * The rectangle of the given size centred on center.
     */
    public Rectangle2D(Point2D center, Size2D size) {
        this(center.getX() - size.getWidth() / 2, center.getY() - size.getHeight() / 2,
                center.getX() + size.getWidth() / 2, center.getY() + size.getHeight() / 2);
    }

    public Rectangle2D(Rectangle2D rect) {
        m_left = rect.m_left;
        m_bottom = rect.m_bottom;
        m_right = rect.m_right;
        m_top = rect.m_top;
    }

    /**
     * A new empty rectangle.
     */
    public static Rectangle2D getEMPTY() {
        return new Rectangle2D();
    }

    public double getLeft() {
        return m_left;
    }

    public void setLeft(double left) {
        m_left = left;
    }

    public double getBottom() {
        return m_bottom;
    }

    public void setBottom(double bottom) {
        m_bottom = bottom;
    }

    public double getRight() {
        return m_right;
    }

    public void setRight(double right) {
        m_right = right;
    }

    public double getTop() {
        return m_top;
    }

    public void setTop(double top) {
        m_top = top;
    }

    public double getWidth() {
        return isEmpty() ? 0 : m_right - m_left;
    }

    public double getHeight() {
        return isEmpty() ? 0 : m_top - m_bottom;
    }

    public Point2D getCenter() {
        return new Point2D((m_left + m_right) / 2, (m_bottom + m_top) / 2);
    }

    public boolean isEmpty() {
        return !(m_left <= m_right && m_bottom <= m_top);
    }

    public void setEmpty() {
        m_left = Double.MAX_VALUE;
        m_bottom = Double.MAX_VALUE;
        m_right = -Double.MAX_VALUE;
        m_top = -Double.MAX_VALUE;
    }

    /**
     * Grows this rectangle to also cover rect; an empty rect changes nothing.
     */
    public void union(Rectangle2D rect) {
        if (rect == null || rect.isEmpty()) {
            return;
        }
        if (isEmpty()) {
            m_left = rect.m_left;
            m_bottom = rect.m_bottom;
            m_right = rect.m_right;
            m_top = rect.m_top;
            return;
        }
        m_left = Math.min(m_left, rect.m_left);
        m_bottom = Math.min(m_bottom, rect.m_bottom);
        m_right = Math.max(m_right, rect.m_right);
        m_top = Math.max(m_top, rect.m_top);
    }

    /**
     * Grows this rectangle to also cover point.
     */
    public void union(Point2D point) {
        union(new Rectangle2D(point, point));
    }

    /**
     * Widens each side by dx horizontally and dy vertically (shrinks for negative values).
     */
    public void inflate(double dx, double dy) {
        if (isEmpty()) {
            return;
        }
        m_left -= dx;
        m_right += dx;
        m_bottom -= dy;
        m_top += dy;
    }

    public void offset(double dx, double dy) {
        m_left += dx;
        m_right += dx;
        m_bottom += dy;
        m_top += dy;
    }

    /**
     * Whether the point lies inside or on the border.
     */
    public boolean contains(Point2D point) {
        return contains(point.getX(), point.getY());
    }

    public boolean contains(double x, double y) {
        return !isEmpty() && x >= m_left && x <= m_right && y >= m_bottom && y <= m_top;
    }

    /**
     * Whether rect lies wholly inside this rectangle.
     */
    public boolean contains(Rectangle2D rect) {
        return !isEmpty() && !rect.isEmpty() && rect.m_left >= m_left && rect.m_right <= m_right
                && rect.m_bottom >= m_bottom && rect.m_top <= m_top;
    }

    /**
     * Whether the two rectangles share at least one point (touching borders count).
     */
    public boolean hasIntersection(Rectangle2D rect) {
        return rect != null && !isEmpty() && !rect.isEmpty() && rect.m_left <= m_right && rect.m_right >= m_left
                && rect.m_bottom <= m_top && rect.m_top >= m_bottom;
    }

    /**
     * Shrinks this rectangle to its overlap with rect; without overlap it becomes empty and
     * false is returned.
     */
    public boolean intersect(Rectangle2D rect) {
        if (!hasIntersection(rect)) {
            setEmpty();
            return false;
        }
        m_left = Math.max(m_left, rect.m_left);
        m_bottom = Math.max(m_bottom, rect.m_bottom);
        m_right = Math.min(m_right, rect.m_right);
        m_top = Math.min(m_top, rect.m_top);
        return true;
    }

    public Rectangle2D clone() {
        return new Rectangle2D(this);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Rectangle2D)) {
            return false;
        }
        Rectangle2D r = (Rectangle2D) obj;
        if (isEmpty() || r.isEmpty()) {
            return isEmpty() && r.isEmpty();
        }
        return Math.abs(r.m_left - m_left) < Point2D.EPSILON && Math.abs(r.m_bottom - m_bottom) < Point2D.EPSILON
                && Math.abs(r.m_right - m_right) < Point2D.EPSILON && Math.abs(r.m_top - m_top) < Point2D.EPSILON;
    }

    @Override
    public int hashCode() {
        return isEmpty() ? 0 : getCenter().hashCode();
    }

    @Override
    public String toString() {
        return "{Left=" + m_left + ",Bottom=" + m_bottom + ",Right=" + m_right + ",Top=" + m_top + "}";
    }

    /**
     * JSON {"leftBottom":{"x":..,"y":..},"rightTop":{"x":..,"y":..}}.
     */
    public String toJson() {
        return "{\"leftBottom\":" + new Point2D(m_left, m_bottom).toJson() + ",\"rightTop\":"
                + new Point2D(m_right, m_top).toJson() + "}";
    }

    /**
     * Reads a rectangle written by toJson.
     */
    public boolean fromJson(String json) {
        try {
            JSONObject o = new JSONObject(json);
            JSONObject lb = o.getJSONObject("leftBottom");
            JSONObject rt = o.getJSONObject("rightTop");
            Rectangle2D r = new Rectangle2D(lb.getDouble("x"), lb.getDouble("y"), rt.getDouble("x"), rt.getDouble("y"));
            m_left = r.m_left;
            m_bottom = r.m_bottom;
            m_right = r.m_right;
            m_top = r.m_top;
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
