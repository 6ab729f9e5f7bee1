/*
 * Base of all geometries. A geometry lives in Java: its handle is a Java handle (see
 * InternalHandle) so that code which hands geometries on by handle finds them again. It has an ID,
 * an optional style, bounds and an inner point, and reads and writes the JSON form that services
 * and datasets use: {"type":..,"id":..,"parts":[n,..],"points":[{"x":..,"y":..(,"z":..)},..]}
 * plus fields of its own kind (a circle's radius, a text's parts, a placemark's name).
 */
package com.torrerio.data;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public abstract class Geometry extends InternalHandleDisposable {

    private int m_id;
    private GeoStyle m_style;

    protected Geometry() {
        setHandle(newJavaHandle(this), true);
    }

    public abstract GeometryType getType();

    /**
     * The smallest rectangle around the geometry in the plane; empty for an empty geometry.
     */
    public abstract Rectangle2D getBounds();

    public abstract boolean isEmpty();

    public abstract void setEmpty();

    public abstract Geometry clone();

    /**
     * Moves the geometry by dx, dy in the plane.
     */
    public abstract void offset(double dx, double dy);

    /**
     * A point that stands for the geometry: the centre of its bounds unless the kind knows
     * better (a region's point lies inside it).
     */
    public Point2D getInnerPoint() {
        return getBounds().getCenter();
    }

    /**
     * The vertices of the geometry in order (none for kinds without vertices).
     */
    List<Point2D> vertices() {
        return new ArrayList<Point2D>();
    }

    /**
     * The number of edit handles: nine around and in the bounds, then one per vertex.
     */
    public int getHandleCount() {
        return 9 + vertices().size();
    }

    /**
     * The edit handle at index (1-based): 1 to 8 go clockwise round the bounds from the top-left
     * corner (corners and side middles), 9 is the centre, and 10 on are the vertices in order.
     */
    public Point2D getHandles(int index) {
        Rectangle2D b = getBounds();
        double l = b.getLeft();
        double r = b.getRight();
        double t = b.getTop();
        double bo = b.getBottom();
        double cx = (l + r) / 2;
        double cy = (t + bo) / 2;
        switch (index) {
            case 1:
                return new Point2D(l, t);
            case 2:
                return new Point2D(cx, t);
            case 3:
                return new Point2D(r, t);
            case 4:
                return new Point2D(r, cy);
            case 5:
                return new Point2D(r, bo);
            case 6:
                return new Point2D(cx, bo);
            case 7:
                return new Point2D(l, bo);
            case 8:
                return new Point2D(l, cy);
            case 9:
                return new Point2D(cx, cy);
            default:
                return vertices().get(index - 10);
        }
    }

    public int getID() {
        return m_id;
    }

    public void setID(int id) {
        m_id = id;
    }

    /**
     * The geometry's own style, or null when it has none.
     */
    public GeoStyle getStyle() {
        return m_style;
    }

    /**
     * Sets a copy of style (null removes it).
     */
    public void setStyle(GeoStyle style) {
        m_style = style == null ? null : style.clone();
    }

    @Override
    public void dispose() {
        if (!getIsDisposable()) {
            throw new UnsupportedOperationException(InternalResource.loadString("dispose()", "Handle_UndisposableObject", "data_resources"));
        }
        if (getHandle() != 0) {
            releaseJavaHandle(getHandle());
            setHandle(0);
        }
    }

    /**
     * Copies the ID and style of another geometry, as clone does.
     */
    void copyCommon(Geometry other) {
        m_id = other.m_id;
        m_style = other.m_style == null ? null : other.m_style.clone();
    }

    /** The kind's name in the JSON form ("POINT", "LINE", "REGION", ...). */
    abstract String jsonType();

    /** Writes the kind's own fields (parts, points, ...) into o. */
    abstract void writeJson(JSONObject o) throws Exception;

    /** Reads the kind's own fields from o. */
    abstract void readJson(JSONObject o) throws Exception;

    public String toJson() {
        try {
            JSONObject o = new JSONObject();
            o.put("type", jsonType());
            o.put("id", m_id);
            writeJson(o);
            if (m_style != null) {
                o.put("style", new JSONObject(m_style.toJson()));
            }
            return o.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Reads the JSON form into this geometry; false (and the geometry unchanged as far as read)
     * when the text is not JSON of this kind.
     */
    public boolean fromJson(String json) {
        try {
            JSONObject o = new JSONObject(json);
            if (o.has("id") && !o.isNull("id")) {
                m_id = o.getInt("id");
            }
            readJson(o);
            if (o.optJSONObject("style") != null) {
                GeoStyle style = new GeoStyle();
                style.fromJson(o.getJSONObject("style").toString());
                m_style = style;
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Builds a geometry of the kind named by the JSON's "type" and reads it; null for an unknown
     * kind or bad JSON.
     */
    static Geometry createFromJson(String json) {
        try {
            String type = new JSONObject(json).getString("type").toUpperCase();
            Geometry g;
            if (type.equals("POINT")) {
                g = new GeoPoint();
            } else if (type.equals("LINE")) {
                g = new GeoLine();
            } else if (type.equals("LINEM")) {
                g = new GeoLineM();
            } else if (type.equals("REGION")) {
                g = new GeoRegion();
            } else if (type.equals("CIRCLE")) {
                g = new GeoCircle();
            } else if (type.equals("TEXT")) {
                g = new GeoText();
            } else if (type.equals("POINT3D")) {
                g = new GeoPoint3D();
            } else if (type.equals("LINE3D")) {
                g = new GeoLine3D();
            } else if (type.equals("REGION3D")) {
                g = new GeoRegion3D();
            } else if (type.equals("PLACEMARK")) {
                g = new GeoPlacemark();
            } else {
                return null;
            }
            return g.fromJson(json) ? g : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** Writes parts as "parts" (point counts) and "points" (flat list). */
    static void writeParts(JSONObject o, List<double[][]> parts) throws Exception {
        JSONArray counts = new JSONArray();
        JSONArray points = new JSONArray();
        for (double[][] part : parts) {
            counts.put(part.length);
            for (double[] p : part) {
                JSONObject jp = new JSONObject();
                jp.put("x", p[0]);
                jp.put("y", p[1]);
                if (p.length > 2) {
                    jp.put("z", p[2]);
                }
                points.put(jp);
            }
        }
        o.put("parts", counts);
        o.put("points", points);
    }

    /**
     * Reads "parts" and "points" back as a list of parts of {x, y, z} triples (z 0 when absent);
     * without "parts" all points form one part.
     */
    static List<double[][]> readParts(JSONObject o) throws Exception {
        JSONArray points = o.getJSONArray("points");
        JSONArray counts = o.optJSONArray("parts");
        List<double[][]> parts = new ArrayList<double[][]>();
        int n = 0;
        int partCount = counts == null ? 1 : counts.length();
        for (int i = 0; i < partCount; i++) {
            int count = counts == null ? points.length() : counts.getInt(i);
            double[][] part = new double[count][];
            for (int j = 0; j < count; j++) {
                JSONObject jp = points.getJSONObject(n++);
                part[j] = new double[]{jp.getDouble("x"), jp.getDouble("y"), jp.optDouble("z", 0)};
            }
            parts.add(part);
        }
        return parts;
    }

    /**
     * The Java geometry recorded under a handle, or null for a handle that is not one.
     */
    protected static Geometry internalCreateInstance(long handle) {
        Object o = getJavaObject(handle);
        return o instanceof Geometry ? (Geometry) o : null;
    }

    /**
     * As internalCreateInstance; the workspace that owns the geometry's data is not needed by
     * Java geometries.
     */
    protected static Geometry internalCreateInstance2(long handle, Workspace parent) {
        return internalCreateInstance(handle);
    }

    /**
     * Detaches the geometry from what owned it, as GeoStyle.clearHandle does: it keeps its
     * values under a handle of its own.
     */
    protected static void internalClearHandle(Geometry geometry) {
        geometry.setHandle(newJavaHandle(geometry), true);
    }
}
