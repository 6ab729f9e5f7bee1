/*
 * An ordered list of Point3D, the vertices of a 3D line or region part. Items are copied in and out,
 * so changing a returned point does not change the list.
 */
package com.torrerio.data;

import java.util.ArrayList;
import java.util.List;

public class Point3Ds {

    private final List<Point3D> m_points = new ArrayList<Point3D>();

    public Point3Ds() {
    }

    public Point3Ds(Point3D[] points) {
        addRange(points);
    }

    public Point3Ds(Point3Ds points) {
        for (int i = 0; i < points.getCount(); i++) {
            add(points.getItem(i));
        }
    }

    public int getCount() {
        return m_points.size();
    }

    public Point3D getItem(int index) {
        return m_points.get(index).clone();
    }

    public void setItem(int index, Point3D value) {
        m_points.set(index, value.clone());
    }

    /**
     * Adds a copy of the point and returns its index.
     */
    public int add(Point3D value) {
        m_points.add(value.clone());
        return m_points.size() - 1;
    }

    /**
     * Adds copies of the points and returns how many were added.
     */
    public int addRange(Point3D[] values) {
        for (Point3D p : values) {
            add(p);
        }
        return values.length;
    }

    public boolean insert(int index, Point3D value) {
        if (index < 0 || index > m_points.size()) {
            return false;
        }
        m_points.add(index, value.clone());
        return true;
    }

    public boolean remove(int index) {
        if (index < 0 || index >= m_points.size()) {
            return false;
        }
        m_points.remove(index);
        return true;
    }

    /**
     * Removes count points from index on and returns how many were removed.
     */
    public int remove(int index, int count) {
        int removed = 0;
        while (removed < count && index < m_points.size()) {
            m_points.remove(index);
            removed++;
        }
        return removed;
    }

    public void clear() {
        m_points.clear();
    }

    public Point3D[] toArray() {
        Point3D[] array = new Point3D[m_points.size()];
        for (int i = 0; i < array.length; i++) {
            array[i] = m_points.get(i).clone();
        }
        return array;
    }

    public Point3Ds clone() {
        return new Point3Ds(this);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Point3Ds && ((Point3Ds) obj).m_points.equals(m_points);
    }

    @Override
    public int hashCode() {
        return m_points.hashCode();
    }

    @Override
    public String toString() {
        return m_points.toString();
    }
}
