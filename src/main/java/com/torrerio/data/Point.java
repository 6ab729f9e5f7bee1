/*
 * A point in screen pixels (integer x and y), as map controls and navigation views use for
 * pixel <-> map conversion and drawing.
 */
package com.torrerio.data;

public class Point {

    private int m_x;
    private int m_y;

    public Point() {
    }

    public Point(int x, int y) {
        m_x = x;
        m_y = y;
    }

    public Point(Point point) {
        this(point.m_x, point.m_y);
    }

    public int getX() {
        return m_x;
    }

    public void setX(int x) {
        m_x = x;
    }

    public int getY() {
        return m_y;
    }

    public void setY(int y) {
        m_y = y;
    }

    public Point clone() {
        return new Point(this);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Point)) {
            return false;
        }
        Point p = (Point) obj;
        return p.m_x == m_x && p.m_y == m_y;
    }

    @Override
    public int hashCode() {
        return 31 * m_x + m_y;
    }

    @Override
    public String toString() {
        return "{X=" + m_x + ",Y=" + m_y + "}";
    }
}
