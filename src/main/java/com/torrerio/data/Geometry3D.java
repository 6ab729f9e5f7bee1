/*
 * Base of the 3D geometries: a Geometry with rotation angles (degrees) about the x, y and z axes
 * and scales along them (1 by default), as AR elements keep their pose. Its planar bounds are
 * those of the x and y coordinates.
 */
package com.torrerio.data;

public abstract class Geometry3D extends Geometry {

    private double m_rotationX;
    private double m_rotationY;
    private double m_rotationZ;
    private double m_scaleX = 1;
    private double m_scaleY = 1;
    private double m_scaleZ = 1;
    private GeoStyle3D m_style3D;

    protected Geometry3D() {
    }

    public double getRotationX() {
        return m_rotationX;
    }

    public void setRotationX(double value) {
        m_rotationX = value;
    }

    public double getRotationY() {
        return m_rotationY;
    }

    public void setRotationY(double value) {
        m_rotationY = value;
    }

    public double getRotationZ() {
        return m_rotationZ;
    }

    public void setRotationZ(double value) {
        m_rotationZ = value;
    }

    public double getScaleX() {
        return m_scaleX;
    }

    public void setScaleX(double value) {
        m_scaleX = value;
    }

    public double getScaleY() {
        return m_scaleY;
    }

    public void setScaleY(double value) {
        m_scaleY = value;
    }

    public double getScaleZ() {
        return m_scaleZ;
    }

    public void setScaleZ(double value) {
        m_scaleZ = value;
    }

    /**
     * The geometry's 3D style, or null when it has none.
     */
    public GeoStyle3D getStyle3D() {
        return m_style3D;
    }

    /**
     * Sets a copy of style (null removes it).
     */
    public void setStyle3D(GeoStyle3D style) {
        m_style3D = style == null ? null : style.clone();
    }

    /**
     * Moves the geometry by dx, dy, dz.
     */
    public abstract void offset(double dx, double dy, double dz);

    @Override
    public void offset(double dx, double dy) {
        offset(dx, dy, 0);
    }

    /**
     * The centre of the geometry's box in space.
     */
    public abstract Point3D getInnerPoint3D();

    void copyCommon3D(Geometry3D other) {
        copyCommon(other);
        m_rotationX = other.m_rotationX;
        m_rotationY = other.m_rotationY;
        m_rotationZ = other.m_rotationZ;
        m_scaleX = other.m_scaleX;
        m_scaleY = other.m_scaleY;
        m_scaleZ = other.m_scaleZ;
        m_style3D = other.m_style3D == null ? null : other.m_style3D.clone();
    }

    void writePose(org.json.JSONObject o) throws Exception {
        o.put("rotationX", m_rotationX).put("rotationY", m_rotationY).put("rotationZ", m_rotationZ);
        o.put("scaleX", m_scaleX).put("scaleY", m_scaleY).put("scaleZ", m_scaleZ);
    }

    void readPose(org.json.JSONObject o) {
        m_rotationX = o.optDouble("rotationX", 0);
        m_rotationY = o.optDouble("rotationY", 0);
        m_rotationZ = o.optDouble("rotationZ", 0);
        m_scaleX = o.optDouble("scaleX", 1);
        m_scaleY = o.optDouble("scaleY", 1);
        m_scaleZ = o.optDouble("scaleZ", 1);
    }
}
