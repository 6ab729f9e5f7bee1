/*
 * One piece of a GeoText: a string, the point it is anchored at and its rotation in degrees.
 */
package com.torrerio.data;

/**
 * Keeps a text part's string, anchor and rotation in Java fields, registered under a Java handle
 * from construction until dispose. The anchor is cloned on the way in and out, so a Point2D that a
 * caller passed or received never moves the part; setX and setY edit the stored anchor in place.
 */
public class TextPart extends InternalHandleDisposable {

    private String m_text = "";
    private Point2D m_anchor = new Point2D();
    private double m_rotation;

    public TextPart() {
        setHandle(newJavaHandle(this), true);
    }

    public TextPart(String text, Point2D anchorPoint) {
        this();
        m_text = text;
        // A null anchorPoint throws NullPointerException here, after the handle has already been
        // registered by this().
        m_anchor = anchorPoint.clone();
    }

    public TextPart(String text, Point2D anchorPoint, double rotation) {
        this(text, anchorPoint);
        m_rotation = rotation;
    }

    public TextPart(TextPart part) {
        // Goes through the public constructor chain, so the copy registers its own handle and
        // clones the anchor again.
        this(part.m_text, part.m_anchor, part.m_rotation);
    }

    public String getText() {
        return m_text;
    }

    public void setText(String text) {
        m_text = text;
    }

    public Point2D getAnchorPoint() {
        return m_anchor.clone();
    }

    public void setAnchorPoint(Point2D anchorPoint) {
        m_anchor = anchorPoint.clone();
    }

    public double getX() {
        return m_anchor.getX();
    }

    public void setX(double x) {
        m_anchor.setX(x);
    }

    public double getY() {
        return m_anchor.getY();
    }

    public void setY(double y) {
        m_anchor.setY(y);
    }

    public double getRotation() {
        return m_rotation;
    }

    public void setRotation(double rotation) {
        m_rotation = rotation;
    }

    public TextPart clone() {
        return new TextPart(this);
    }

    @Override
    public void dispose() {
        if (getHandle() != 0) {
            // Releases the handle registered in the no-argument constructor; zeroing it makes a
            // second dispose do nothing.
            releaseJavaHandle(getHandle());
            setHandle(0);
        }
    }
}
