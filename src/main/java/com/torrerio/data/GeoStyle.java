/*
 * The drawing style of a planar geometry or a layer: line colour, width and symbol; fill fore and
 * back colours, opacity and symbol; marker symbol, size and angle. A style lives in Java under a
 * Java handle; a layer or theme that hands out its style by handle gets the same object back
 * through createInstance. The JSON form uses the keys LineColor, LineWidth, LineSymbolID,
 * FillForeColor, FillBackColor, FillOpaqueRate, FillSymbolID, MarkerSymbolID, MarkerSize and
 * MarkerAngle, colours written "RGB(r,g,b)", or "RGBA(r,g,b,a)" when not opaque.
 */
package com.torrerio.data;

import org.json.JSONObject;

import java.util.Iterator;

public class GeoStyle extends InternalHandleDisposable {

    private Color m_lineColor;
    private double m_lineWidth;
    private int m_lineSymbolID;
    private Color m_fillForeColor;
    private Color m_fillBackColor;
    private int m_fillOpaqueRate;
    private int m_fillSymbolID;
    private int m_markerSymbolID;
    private Size2D m_markerSize;
    private double m_markerAngle;

    public GeoStyle() {
        setHandle(newJavaHandle(this), true);
        setDefaults();
    }

    public GeoStyle(GeoStyle style) {
        this();
        copyFrom(style);
    }

    private void setDefaults() {
        m_lineColor = new Color(0, 0, 0);
        m_lineWidth = 0.1;
        m_lineSymbolID = 0;
        m_fillForeColor = new Color(189, 235, 255);
        m_fillBackColor = new Color(255, 255, 255);
        m_fillOpaqueRate = 100;
        m_fillSymbolID = 0;
        m_markerSymbolID = 0;
        m_markerSize = new Size2D(2.4, 2.4);
        m_markerAngle = 0;
    }

    private void copyFrom(GeoStyle s) {
        m_lineColor = s.m_lineColor;
        m_lineWidth = s.m_lineWidth;
        m_lineSymbolID = s.m_lineSymbolID;
        m_fillForeColor = s.m_fillForeColor;
        m_fillBackColor = s.m_fillBackColor;
        m_fillOpaqueRate = s.m_fillOpaqueRate;
        m_fillSymbolID = s.m_fillSymbolID;
        m_markerSymbolID = s.m_markerSymbolID;
        m_markerSize = s.m_markerSize.clone();
        m_markerAngle = s.m_markerAngle;
    }

    public Color getLineColor() {
        return m_lineColor;
    }

    public void setLineColor(Color value) {
        m_lineColor = value;
    }

    /** Line width in millimetres. */
    public double getLineWidth() {
        return m_lineWidth;
    }

    public void setLineWidth(double value) {
        m_lineWidth = value;
    }

    public int getLineSymbolID() {
        return m_lineSymbolID;
    }

    public void setLineSymbolID(int value) {
        m_lineSymbolID = value;
    }

    /**
     * Markers are drawn in the line colour: this sets the line colour.
     */
    public void setPointColor(Color value) {
        m_lineColor = value;
    }

    public Color getFillForeColor() {
        return m_fillForeColor;
    }

    public void setFillForeColor(Color value) {
        m_fillForeColor = value;
    }

    public Color getFillBackColor() {
        return m_fillBackColor;
    }

    public void setFillBackColor(Color value) {
        m_fillBackColor = value;
    }

    /** Fill opacity in percent, 0 (clear) to 100 (opaque); other values are clamped. */
    public int getFillOpaqueRate() {
        return m_fillOpaqueRate;
    }

    public void setFillOpaqueRate(int value) {
        m_fillOpaqueRate = Math.max(0, Math.min(100, value));
    }

    public int getFillSymbolID() {
        return m_fillSymbolID;
    }

    public void setFillSymbolID(int value) {
        m_fillSymbolID = value;
    }

    public int getMarkerSymbolID() {
        return m_markerSymbolID;
    }

    public void setMarkerSymbolID(int value) {
        m_markerSymbolID = value;
    }

    /** Marker size in millimetres. */
    public Size2D getMarkerSize() {
        return m_markerSize.clone();
    }

    public void setMarkerSize(Size2D value) {
        m_markerSize = value.clone();
    }

    public double getMarkerAngle() {
        return m_markerAngle;
    }

    public void setMarkerAngle(double value) {
        m_markerAngle = value;
    }

    public GeoStyle clone() {
        return new GeoStyle(this);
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

    @Override
    public boolean equals(Object obj) {
        return obj instanceof GeoStyle && ((GeoStyle) obj).toJson().equals(toJson());
    }

    @Override
    public int hashCode() {
        return toJson().hashCode();
    }

    public String toJson() {
        try {
            JSONObject o = new JSONObject();
            o.put("LineColor", colorToString(m_lineColor));
            o.put("LineWidth", m_lineWidth);
            o.put("LineSymbolID", m_lineSymbolID);
            o.put("FillForeColor", colorToString(m_fillForeColor));
            o.put("FillBackColor", colorToString(m_fillBackColor));
            o.put("FillOpaqueRate", m_fillOpaqueRate);
            o.put("FillSymbolID", m_fillSymbolID);
            o.put("MarkerSymbolID", m_markerSymbolID);
            o.put("MarkerSize", m_markerSize.getWidth());
            o.put("MarkerAngle", m_markerAngle);
            return o.toString();
        } catch (Exception e) {
            return "{}";
        }
    }

    /**
     * Sets the values named in the JSON (keys as toJson writes them, first letter of any case);
     * other keys are ignored. False when the text is not JSON or a value does not parse.
     */
    public boolean fromJson(String json) {
        try {
            JSONObject o = new JSONObject(json);
            Iterator<String> keys = o.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                String k = key.toLowerCase();
                Object v = o.get(key);
                if (k.equals("linecolor")) {
                    m_lineColor = parseColor(v.toString());
                } else if (k.equals("linewidth")) {
                    m_lineWidth = Double.parseDouble(v.toString());
                } else if (k.equals("linesymbolid")) {
                    m_lineSymbolID = Integer.parseInt(v.toString());
                } else if (k.equals("fillforecolor")) {
                    m_fillForeColor = parseColor(v.toString());
                } else if (k.equals("fillbackcolor")) {
                    m_fillBackColor = parseColor(v.toString());
                } else if (k.equals("fillopaquerate")) {
                    setFillOpaqueRate((int) Double.parseDouble(v.toString()));
                } else if (k.equals("fillsymbolid")) {
                    m_fillSymbolID = Integer.parseInt(v.toString());
                } else if (k.equals("markersymbolid")) {
                    m_markerSymbolID = Integer.parseInt(v.toString());
                } else if (k.equals("markersize")) {
                    double size = Double.parseDouble(v.toString());
                    m_markerSize = new Size2D(size, size);
                } else if (k.equals("markerangle")) {
                    m_markerAngle = Double.parseDouble(v.toString());
                }
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    static String colorToString(Color c) {
        if (c.getA() != 255) {
            return "RGBA(" + c.getR() + "," + c.getG() + "," + c.getB() + "," + c.getA() + ")";
        }
        return "RGB(" + c.getR() + "," + c.getG() + "," + c.getB() + ")";
    }

    /**
     * Reads "RGB(r,g,b)" or "RGBA(r,g,b,a)", or a packed integer. In "RGB(r,g,b)" a third
     * component above 255 carries the alpha in its bits from the ninth up: (alpha << 9) + blue.
     */
    static Color parseColor(String text) {
        String s = text.trim();
        int open = s.indexOf('(');
        if (open < 0) {
            return new Color(Integer.parseInt(s));
        }
        String[] parts = s.substring(open + 1, s.lastIndexOf(')')).split(",");
        int r = Integer.parseInt(parts[0].trim());
        int g = Integer.parseInt(parts[1].trim());
        int b = Integer.parseInt(parts[2].trim());
        int a = 255;
        if (parts.length > 3) {
            a = Integer.parseInt(parts[3].trim());
        } else if (b > 255) {
            a = b >> 9;
            b = b & 0xFF;
        }
        return new Color(r, g, b, a);
    }

    /**
     * The style recorded under a handle; for a handle that is not a Java style's (an engine's),
     * a new default style.
     */
    protected static GeoStyle createInstance(long handle) {
        Object o = getJavaObject(handle);
        if (o instanceof GeoStyle) {
            return (GeoStyle) o;
        }
        GeoStyle style = new GeoStyle();
        style.setIsDisposable(false);
        return style;
    }

    /**
     * Detaches style from what owned it: it keeps its values under a handle of its own.
     */
    protected static void clearHandle(GeoStyle style) {
        style.setHandle(newJavaHandle(style), true);
    }

    /**
     * Points style at the style recorded under handle: it takes that style's values.
     */
    protected static void changeHandle(GeoStyle style, long handle) {
        Object o = getJavaObject(handle);
        if (o instanceof GeoStyle && o != style) {
            style.copyFrom((GeoStyle) o);
        }
    }

    /**
     * As changeHandle: reads again the values of the style under handle.
     */
    protected static void refreshHandle(GeoStyle style, long handle) {
        changeHandle(style, handle);
    }

    /**
     * Gives style the default values back.
     */
    protected static void reset(GeoStyle style) {
        style.setDefaults();
    }
}
