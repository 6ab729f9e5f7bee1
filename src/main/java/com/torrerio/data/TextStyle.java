/*
 * The style of text: font name, height and width (map units, or millimetres when the size is
 * fixed), weight, bold/italic/underline/strikeout/outline/shadow, fore and back colours, whether
 * the back is opaque, rotation, scale and alignment. Like GeoStyle it lives in Java under a Java
 * handle, and a theme or layer that hands out its text style by handle gets the same object back.
 */
package com.torrerio.data;

import org.json.JSONObject;

/**
 * Keeps every text style attribute in plain Java fields, registered under a Java handle, so code
 * that passes the handle around gets this object back through createInstance. A new style starts
 * from setDefaults; the copy constructor then overwrites those values with another style's, and
 * toJson and fromJson carry the same set of attributes as one JSON object. The static helpers let
 * an owner rebind a style: changeHandle and refreshHandle copy values from the style under another
 * handle, and clearHandle gives the style a fresh handle of its own. A style that createInstance
 * makes for an unknown handle refuses dispose.
 */
public class TextStyle extends InternalHandleDisposable {

    private TextAlignment m_alignment;
    private Color m_backColor;
    private Color m_foreColor;
    private boolean m_backOpaque;
    private boolean m_bold;
    private double m_fontHeight;
    private double m_fontWidth;
    private String m_fontName;
    private double m_fontScale;
    private boolean m_italic;
    private boolean m_outline;
    private double m_rotation;
    private boolean m_shadow;
    private boolean m_sizeFixed;
    private boolean m_strikeout;
    private boolean m_underline;
    private int m_weight;

    public TextStyle() {
        // The handle is registered before the defaults are set; createInstance later turns
        // disposability off for the styles it makes itself.
        setHandle(newJavaHandle(this), true);
        setDefaults();
    }

    public TextStyle(TextStyle style) {
        // Runs the default constructor first, so the copy has its own handle; copyFrom then
        // replaces every default value.
        this();
        copyFrom(style);
    }

    private void setDefaults() {
        m_alignment = TextAlignment.TOPLEFT;
        // Defaults: white back, black fore, top-left alignment, height 6 with a fixed size, width
        // 0, weight 400, scale 1, no rotation and no decoration.
        m_backColor = new Color(255, 255, 255);
        m_foreColor = new Color(0, 0, 0);
        m_backOpaque = false;
        m_bold = false;
        m_fontHeight = 6;
        m_fontWidth = 0;
        m_fontName = "宋体";
        m_fontScale = 1;
        m_italic = false;
        m_outline = false;
        m_rotation = 0;
        m_shadow = false;
        m_sizeFixed = true;
        m_strikeout = false;
        m_underline = false;
        m_weight = 400;
    }

    /**
     * Copies field by field; the Color and TextAlignment references are assigned, so the two
     * styles share the same objects rather than duplicates.
     */
    private void copyFrom(TextStyle s) {
        m_alignment = s.m_alignment;
        m_backColor = s.m_backColor;
        m_foreColor = s.m_foreColor;
        m_backOpaque = s.m_backOpaque;
        m_bold = s.m_bold;
        m_fontHeight = s.m_fontHeight;
        m_fontWidth = s.m_fontWidth;
        m_fontName = s.m_fontName;
        m_fontScale = s.m_fontScale;
        m_italic = s.m_italic;
        m_outline = s.m_outline;
        m_rotation = s.m_rotation;
        m_shadow = s.m_shadow;
        m_sizeFixed = s.m_sizeFixed;
        m_strikeout = s.m_strikeout;
        m_underline = s.m_underline;
        m_weight = s.m_weight;
    }

    public TextAlignment getAlignment() {
        return m_alignment;
    }

    public void setAlignment(TextAlignment value) {
        m_alignment = value;
    }

    /**
     * Returns the stored Color reference itself, the same object that copies made by copyFrom also
     * hold.
     */
    public Color getBackColor() {
        return m_backColor;
    }

    public void setBackColor(Color value) {
        m_backColor = value;
    }

    public Color getForeColor() {
        return m_foreColor;
    }

    public void setForeColor(Color value) {
        m_foreColor = value;
    }

    public boolean getBackOpaque() {
        return m_backOpaque;
    }

    public void setBackOpaque(boolean value) {
        m_backOpaque = value;
    }

    public boolean getBold() {
        return m_bold;
    }

    public void setBold(boolean value) {
        m_bold = value;
    }

    public double getFontHeight() {
        return m_fontHeight;
    }

    public void setFontHeight(double value) {
        m_fontHeight = value;
    }

    public double getFontWidth() {
        return m_fontWidth;
    }

    public void setFontWidth(double value) {
        m_fontWidth = value;
    }

    public String getFontName() {
        return m_fontName;
    }

    public void setFontName(String value) {
        m_fontName = value;
    }

    public double getFontScale() {
        return m_fontScale;
    }

    public void setFontScale(double value) {
        m_fontScale = value;
    }

    public boolean getItalic() {
        return m_italic;
    }

    public void setItalic(boolean value) {
        m_italic = value;
    }

    public boolean getOutline() {
        return m_outline;
    }

    public void setOutline(boolean value) {
        m_outline = value;
    }

    public double getRotation() {
        return m_rotation;
    }

    public void setRotation(double value) {
        m_rotation = value;
    }

    public boolean getShadow() {
        return m_shadow;
    }

    public void setShadow(boolean value) {
        m_shadow = value;
    }

    public boolean isSizeFixed() {
        return m_sizeFixed;
    }

    public void setSizeFixed(boolean value) {
        m_sizeFixed = value;
    }

    public boolean getStrikeout() {
        return m_strikeout;
    }

    public void setStrikeout(boolean value) {
        m_strikeout = value;
    }

    public boolean getUnderline() {
        return m_underline;
    }

    public void setUnderline(boolean value) {
        m_underline = value;
    }

    public int getWeight() {
        return m_weight;
    }

    public void setWeight(int value) {
        m_weight = value;
    }

    /**
     * Same as the copy constructor: a separately registered handle with equal values.
     */
    public TextStyle clone() {
        return new TextStyle(this);
    }

    @Override
    public void dispose() {
        // Styles that createInstance made for an unregistered handle are marked non-disposable, so
        // disposing one throws instead of releasing anything.
        if (!getIsDisposable()) {
            throw new UnsupportedOperationException(InternalResource.loadString("dispose()", "Handle_UndisposableObject", "data_resources"));
        }
        // Releasing and then zeroing the handle makes a repeated dispose on a disposable style do
        // nothing.
        if (getHandle() != 0) {
            releaseJavaHandle(getHandle());
            setHandle(0);
        }
    }

    /**
     * JSON with the keys that SMTextStyle reads (Alignment as its value, colours as packed
     * integers).
     */
    public String toJson() {
        try {
            JSONObject o = new JSONObject();
            // Alignment goes out as its value() number and the colours as getRGB() integers;
            // fromJson reads both back in the same form.
            o.put("Alignment", m_alignment.value());
            o.put("BackColor", m_backColor.getRGB());
            o.put("ForeColor", m_foreColor.getRGB());
            o.put("BackOpaque", m_backOpaque);
            o.put("Bold", m_bold);
            o.put("FontHeight", m_fontHeight);
            o.put("FontWidth", m_fontWidth);
            o.put("FontName", m_fontName);
            o.put("FontScale", m_fontScale);
            o.put("Italic", m_italic);
            o.put("Outline", m_outline);
            o.put("Rotation", m_rotation);
            o.put("Shadow", m_shadow);
            o.put("SizeFixed", m_sizeFixed);
            o.put("Strikeout", m_strikeout);
            o.put("Underline", m_underline);
            o.put("Weight", m_weight);
            return o.toString();
        } catch (Exception e) {
            // Any exception while building the object, such as a null alignment or colour field,
            // gives "{}" rather than a partial object.
            return "{}";
        }
    }

    /**
     * Reads what toJson writes; keys absent keep their values. False for text that is not JSON.
     */
    public boolean fromJson(String json) {
        try {
            // Text that is not a JSON object throws here, before any field is touched, so false
            // then means nothing changed.
            JSONObject o = new JSONObject(json);
            // getInt is reached only after has() finds the key; it throws for a value that is not
            // numeric, which returns false.
            m_alignment = o.has("Alignment") ? (TextAlignment) Enum.parse(TextAlignment.class, o.getInt("Alignment")) : m_alignment;
            m_backColor = o.has("BackColor") ? new Color(o.getInt("BackColor")) : m_backColor;
            // If ForeColor is not numeric, the exception comes after Alignment and BackColor were
            // already replaced, so a false result can leave the style partly updated.
            m_foreColor = o.has("ForeColor") ? new Color(o.getInt("ForeColor")) : m_foreColor;
            // The opt readers keep the current value when a key is missing, and also when org.json
            // cannot coerce the value, for example Bold given as "yes".
            m_backOpaque = o.optBoolean("BackOpaque", m_backOpaque);
            m_bold = o.optBoolean("Bold", m_bold);
            m_fontHeight = o.optDouble("FontHeight", m_fontHeight);
            m_fontWidth = o.optDouble("FontWidth", m_fontWidth);
            // optString returns the value's string form, so a number stored under FontName becomes
            // its text.
            m_fontName = o.optString("FontName", m_fontName);
            m_fontScale = o.optDouble("FontScale", m_fontScale);
            m_italic = o.optBoolean("Italic", m_italic);
            m_outline = o.optBoolean("Outline", m_outline);
            m_rotation = o.optDouble("Rotation", m_rotation);
            m_shadow = o.optBoolean("Shadow", m_shadow);
            m_sizeFixed = o.optBoolean("SizeFixed", m_sizeFixed);
            m_strikeout = o.optBoolean("Strikeout", m_strikeout);
            m_underline = o.optBoolean("Underline", m_underline);
            // optInt truncates a fractional number, so a Weight of 700.9 becomes 700.
            m_weight = o.optInt("Weight", m_weight);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The text style recorded under a handle; for a handle that is not a Java style's (an
     * engine's), a new default style.
     */
    protected static TextStyle createInstance(long handle) {
        // A TextStyle registered under the handle is returned as that same object, so edits made
        // through it reach its owner's style.
        Object o = getJavaObject(handle);
        if (o instanceof TextStyle) {
            return (TextStyle) o;
        }
        // For any other handle, a fresh default style is returned under its own new handle; it is
        // made non-disposable, so dispose on it throws.
        TextStyle style = new TextStyle();
        style.setIsDisposable(false);
        return style;
    }

    /**
     * Detaches style from what owned it: it keeps its values under a handle of its own.
     */
    protected static void clearHandle(TextStyle style) {
        // Only the handle changes: the style is registered under a newly issued handle and keeps
        // its current values.
        style.setHandle(newJavaHandle(style), true);
    }

    /**
     * Points style at the text style recorded under handle: it takes that style's values.
     */
    protected static void changeHandle(TextStyle style, long handle) {
        Object o = getJavaObject(handle);
        // Copies only when the handle holds a TextStyle other than style itself; for an unknown
        // handle or the style's own handle, nothing changes, and style keeps its own handle either
        // way.
        if (o instanceof TextStyle && o != style) {
            style.copyFrom((TextStyle) o);
        }
    }

    /**
     * As changeHandle: reads again the values of the style under handle.
     */
    protected static void refreshHandle(TextStyle style, long handle) {
        // Performs the same copy as changeHandle, so calling it after the source style was edited
        // brings those edits over.
        changeHandle(style, handle);
    }
}
