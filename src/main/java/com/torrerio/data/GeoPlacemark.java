/*
 * A named placemark in a 3D scene: a name, a description and the geometry it marks.
 */
package com.torrerio.data;

import org.json.JSONObject;

/**
 * Holds its name, description and marked geometry. setGeometry clones what it is given, so later
 * changes to the argument do not reach the placemark. getGeometry hands out the held object, so
 * changes made through it do.
 */
public class GeoPlacemark extends Geometry3D {

    private String m_name = "";
    private String m_description = "";
    private Geometry m_geometry;

    public GeoPlacemark() {
    }

    /**
     * The name is stored as given, while the geometry is stored as a clone through setGeometry.
     */
    public GeoPlacemark(String name, Geometry geometry) {
        m_name = name;
        setGeometry(geometry);
    }

    public GeoPlacemark(GeoPlacemark placemark) {
        // Base-class state is copied first. The geometry is then cloned again through setGeometry,
        // so the two placemarks never share one geometry object.
        copyCommon3D(placemark);
        m_name = placemark.m_name;
        m_description = placemark.m_description;
        setGeometry(placemark.m_geometry);
    }

    public String getName() {
        return m_name;
    }

    public void setName(String name) {
        m_name = name;
    }

    public String getDescription() {
        return m_description;
    }

    public void setDescription(String description) {
        m_description = description;
    }

    /**
     * The marked geometry (not a copy), or null.
     */
    public Geometry getGeometry() {
        return m_geometry;
    }

    /**
     * Marks a copy of geometry.
     */
    public void setGeometry(Geometry geometry) {
        // Null clears the mark; any other geometry is stored as geometry.clone().
        m_geometry = geometry == null ? null : geometry.clone();
    }

    @Override
    public GeometryType getType() {
        return GeometryType.GEOPLACEMARK;
    }

    @Override
    public Rectangle2D getBounds() {
        // With no geometry the bounds are a default-constructed Rectangle2D.
        return m_geometry == null ? new Rectangle2D() : m_geometry.getBounds();
    }

    @Override
    public Point3D getInnerPoint3D() {
        // A 3D geometry supplies its own 3D inner point. Any other geometry gives the planar inner
        // point with z set to 0.
        if (m_geometry instanceof Geometry3D) {
            return ((Geometry3D) m_geometry).getInnerPoint3D();
        }
        Point2D p = getInnerPoint();
        return new Point3D(p.getX(), p.getY(), 0);
    }

    @Override
    public boolean isEmpty() {
        // Also true when the marked geometry itself reports empty, so a placemark of an empty
        // region counts as empty.
        return m_geometry == null || m_geometry.isEmpty();
    }

    @Override
    public void setEmpty() {
        // Only the geometry is dropped; the name and description stay.
        m_geometry = null;
    }

    @Override
    public GeoPlacemark clone() {
        return new GeoPlacemark(this);
    }

    @Override
    public void offset(double dx, double dy, double dz) {
        // Only a 3D geometry receives dz. A planar one moves in x and y and ignores dz. Nothing
        // happens when there is no geometry.
        if (m_geometry instanceof Geometry3D) {
            ((Geometry3D) m_geometry).offset(dx, dy, dz);
        } else if (m_geometry != null) {
            m_geometry.offset(dx, dy);
        }
    }

    @Override
    String jsonType() {
        return "PLACEMARK";
    }

    @Override
    void writeJson(JSONObject o) throws Exception {
        o.put("name", m_name);
        o.put("description", m_description);
        if (m_geometry != null) {
            // The geometry is nested as the object parsed from its own toJson text. The key is
            // left out when there is no geometry, which readJson treats as null.
            o.put("geometry", new JSONObject(m_geometry.toJson()));
        }
        writePose(o);
    }

    @Override
    void readJson(JSONObject o) throws Exception {
        m_name = o.optString("name", "");
        m_description = o.optString("description", "");
        // Absent name or description becomes an empty string. The geometry is rebuilt from the
        // nested object by createFromJson and stored without another clone, since it is already a
        // fresh object.
        m_geometry = o.has("geometry") ? createFromJson(o.getJSONObject("geometry").toString()) : null;
        readPose(o);
    }
}
