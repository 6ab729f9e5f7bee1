/*
 * A point geometry in space, with the pose (rotation, scale) of Geometry3D.
 */
package com.torrerio.data;

import org.json.JSONObject;

import java.util.Collections;

public class GeoPoint3D extends Geometry3D {

    private double m_x;
    private double m_y;
    private double m_z;

    public GeoPoint3D() {
    }

    public GeoPoint3D(double x, double y, double z) {
        m_x = x;
        m_y = y;
        m_z = z;
    }

    public GeoPoint3D(Point3D point) {
        // Only the coordinates are taken; the pose is left at its defaults.
        this(point.getX(), point.getY(), point.getZ());
    }

    public GeoPoint3D(GeoPoint3D point) {
        this(point.m_x, point.m_y, point.m_z);
        // Also copies the base 3D state, including what writePose writes.
        copyCommon3D(point);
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

    @Override
    public GeometryType getType() {
        return GeometryType.GEOPOINT3D;
    }

    @Override
    public Rectangle2D getBounds() {
        // z plays no part in the planar bounds: the result is a zero-size rectangle at (x, y).
        return new Rectangle2D(m_x, m_y, m_x, m_y);
    }

    @Override
    public Point2D getInnerPoint() {
        return new Point2D(m_x, m_y);
    }

    @Override
    public Point3D getInnerPoint3D() {
        return new Point3D(m_x, m_y, m_z);
    }

    @Override
    public boolean isEmpty() {
        // Never empty. After setEmpty the point sits at (0, 0, 0) and still reports false.
        return false;
    }

    @Override
    public void setEmpty() {
        m_x = 0;
        m_y = 0;
        m_z = 0;
    }

    @Override
    public GeoPoint3D clone() {
        return new GeoPoint3D(this);
    }

    @Override
    public void offset(double dx, double dy, double dz) {
        // All three axes move, so offset(1, 2, 3) on (0, 0, 0) gives (1, 2, 3).
        m_x += dx;
        m_y += dy;
        m_z += dz;
    }

    @Override
    String jsonType() {
        return "POINT3D";
    }

    @Override
    void writeJson(JSONObject o) throws Exception {
        // One part holding one vertex of three values, {{x, y, z}}, followed by the pose.
        writeParts(o, Collections.singletonList(new double[][]{{m_x, m_y, m_z}}));
        writePose(o);
    }

    @Override
    void readJson(JSONObject o) throws Exception {
        // Each stored vertex must carry three values: with only x and y, reading p[2] throws. The
        // pose is read after the coordinates.
        double[] p = readParts(o).get(0)[0];
        m_x = p[0];
        m_y = p[1];
        m_z = p[2];
        readPose(o);
    }
}
