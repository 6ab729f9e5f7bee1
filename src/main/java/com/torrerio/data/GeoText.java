/*
 * A text geometry: one or more TextParts drawn with one TextStyle. Its bounds are those of the
 * parts' anchor points.
 */
package com.torrerio.data;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class GeoText extends Geometry {

    /**
     * The list owns its parts. addPart and setPart store clones and getPart returns clones, so a
     * caller can never edit a part in place.
     */
    private final List<TextPart> m_parts = new ArrayList<TextPart>();
    /**
     * setTextStyle stores a clone, but getTextStyle returns this held object, so edits made
     * through the getter change the text's style.
     */
    private TextStyle m_textStyle = new TextStyle();

    public GeoText() {
    }

    public GeoText(TextPart part) {
        addPart(part);
    }

    public GeoText(TextPart part, TextStyle style) {
        this(part);
        setTextStyle(style);
    }

    public GeoText(GeoText text) {
        copyCommon(text);
        // Parts and style are cloned one by one, so the copy shares no mutable objects with the
        // source.
        for (TextPart part : text.m_parts) {
            m_parts.add(part.clone());
        }
        m_textStyle = text.m_textStyle.clone();
    }

    public int getPartCount() {
        return m_parts.size();
    }

    public TextPart getPart(int index) {
        // Returns a copy, so changes to it need setPart to take effect. An index out of range
        // throws from List.get.
        return m_parts.get(index).clone();
    }

    /**
     * Adds a copy of part and returns its index, or -1 for null.
     */
    public int addPart(TextPart part) {
        if (part == null) {
            // A null part is refused with -1. Otherwise the new part goes to the end; for example,
            // the third part added gets index 2.
            return -1;
        }
        m_parts.add(part.clone());
        return m_parts.size() - 1;
    }

    public boolean setPart(int index, TextPart part) {
        // A null part or an index outside 0 to count minus 1 returns false and leaves the list
        // unchanged.
        if (part == null || index < 0 || index >= m_parts.size()) {
            return false;
        }
        m_parts.set(index, part.clone());
        return true;
    }

    public boolean removePart(int index) {
        if (index < 0 || index >= m_parts.size()) {
            return false;
        }
        // Later parts shift down one index, so indexes held by callers can go stale.
        m_parts.remove(index);
        return true;
    }

    public TextStyle getTextStyle() {
        return m_textStyle;
    }

    public void setTextStyle(TextStyle style) {
        // Null restores a default TextStyle rather than storing null.
        m_textStyle = style == null ? new TextStyle() : style.clone();
    }

    /**
     * The parts' texts joined with line breaks.
     */
    public String getText() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < m_parts.size(); i++) {
            if (i > 0) {
                // The separator goes only between parts: parts "A" and "B" give "A\r\nB", one part
                // gives its text alone, and no parts give "".
                sb.append("\r\n");
            }
            sb.append(m_parts.get(i).getText());
        }
        return sb.toString();
    }

    @Override
    public GeometryType getType() {
        return GeometryType.GEOTEXT;
    }

    @Override
    public Rectangle2D getBounds() {
        // Starts from a default rectangle and unions each anchor point, so a text without parts
        // returns that default rectangle.
        Rectangle2D r = new Rectangle2D();
        for (TextPart part : m_parts) {
            r.union(part.getAnchorPoint());
        }
        return r;
    }

    @Override
    public boolean isEmpty() {
        return m_parts.isEmpty();
    }

    @Override
    public void setEmpty() {
        m_parts.clear();
    }

    @Override
    public GeoText clone() {
        return new GeoText(this);
    }

    @Override
    public void offset(double dx, double dy) {
        // Each part's position moves in place; rotations and texts are untouched.
        for (TextPart part : m_parts) {
            part.setX(part.getX() + dx);
            part.setY(part.getY() + dy);
        }
    }

    @Override
    String jsonType() {
        return "TEXT";
    }

    @Override
    void writeJson(JSONObject o) throws Exception {
        JSONArray texts = new JSONArray();
        JSONArray rotations = new JSONArray();
        List<double[][]> parts = new ArrayList<double[][]>();
        for (TextPart part : m_parts) {
            texts.put(part.getText());
            rotations.put(part.getRotation());
            // Each part is written as its own one-vertex part, in the same order as the texts and
            // rotations arrays, so index i of each array describes part i.
            parts.add(new double[][]{{part.getX(), part.getY()}});
        }
        writeParts(o, parts);
        o.put("texts", texts);
        o.put("rotations", rotations);
        o.put("textStyle", new JSONObject(m_textStyle.toJson()));
    }

    @Override
    void readJson(JSONObject o) throws Exception {
        List<double[][]> parts = readParts(o);
        JSONArray texts = o.optJSONArray("texts");
        JSONArray rotations = o.optJSONArray("rotations");
        // Existing parts are replaced, not merged.
        m_parts.clear();
        for (int i = 0; i < parts.size(); i++) {
            for (double[] p : parts.get(i)) {
                // Text and rotation are looked up by part index i, so several vertices in one
                // stored part all get that part's text. Missing arrays or entries give "" and 0.
                m_parts.add(new TextPart(texts == null ? "" : texts.optString(i, ""), new Point2D(p[0], p[1]),
                        rotations == null ? 0 : rotations.optDouble(i, 0)));
            }
        }
        // Without a textStyle key the current style is kept. With one, a fresh TextStyle is filled
        // from the nested object.
        if (o.has("textStyle")) {
            m_textStyle = new TextStyle();
            m_textStyle.fromJson(o.getJSONObject("textStyle").toString());
        }
    }
}
