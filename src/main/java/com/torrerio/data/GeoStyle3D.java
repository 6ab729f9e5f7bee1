/*
 * The drawing style of a 3D geometry: how its heights are read (AltitudeMode), line colour and
 * width, fill colour, and a marker image file with its scale and anchor point.
 */
package com.torrerio.data;

public class GeoStyle3D {

    private AltitudeMode m_altitudeMode = AltitudeMode.CLAMP_TO_GROUND;
    private Color m_lineColor = new Color(0, 0, 0);
    private double m_lineWidth = 1;
    private Color m_fillForeColor = new Color(255, 255, 255);
    private String m_markerFile = "";
    private double m_markerScale = 1;
    private Point2D m_markerAnchorPoint = new Point2D(0.5, 0.5);

    public GeoStyle3D() {
    }

    public GeoStyle3D(GeoStyle3D style) {
        m_altitudeMode = style.m_altitudeMode;
        m_lineColor = style.m_lineColor;
        m_lineWidth = style.m_lineWidth;
        m_fillForeColor = style.m_fillForeColor;
        m_markerFile = style.m_markerFile;
        m_markerScale = style.m_markerScale;
        m_markerAnchorPoint = style.m_markerAnchorPoint.clone();
    }

    public AltitudeMode getAltitudeMode() {
        return m_altitudeMode;
    }

    public void setAltitudeMode(AltitudeMode value) {
        m_altitudeMode = value;
    }

    public Color getLineColor() {
        return m_lineColor;
    }

    public void setLineColor(Color value) {
        m_lineColor = value;
    }

    public double getLineWidth() {
        return m_lineWidth;
    }

    public void setLineWidth(double value) {
        m_lineWidth = value;
    }

    public Color getFillForeColor() {
        return m_fillForeColor;
    }

    public void setFillForeColor(Color value) {
        m_fillForeColor = value;
    }

    public String getMarkerFile() {
        return m_markerFile;
    }

    public void setMarkerFile(String value) {
        m_markerFile = value;
    }

    public double getMarkerScale() {
        return m_markerScale;
    }

    public void setMarkerScale(double value) {
        m_markerScale = value;
    }

    /** The point of the marker image that sits on the location, as fractions of its size. */
    public Point2D getMarkerAnchorPoint() {
        return m_markerAnchorPoint.clone();
    }

    public void setMarkerAnchorPoint(Point2D value) {
        m_markerAnchorPoint = value.clone();
    }

    public GeoStyle3D clone() {
        return new GeoStyle3D(this);
    }
}
