/*
 * Describes one field (column) of a dataset: its name, caption, type, default value, maximum
 * length and whether a value is required. A FieldInfo on its own is a plain description; adding it
 * to a dataset's FieldInfos creates the column, copying the description, so the same object can be
 * changed and added again under another name.
 */
package com.torrerio.data;

public class FieldInfo extends InternalHandleDisposable {
    private String m_name = "";
    private String m_caption = "";
    private FieldType m_type = FieldType.TEXT;
    private String m_defaultValue = "";
    private boolean m_required = false;
    private int m_maxLength = 255;
    private boolean m_zeroLengthAllowed = true;
    private boolean m_systemField = false;

    public FieldInfo() {
        setHandle(newJavaHandle(this));
    }

    public FieldInfo(String name, FieldType type) {
        this();
        setName(name);
        setType(type);
    }

    FieldInfo(FieldInfo fieldInfo) {
        this();
        copyFrom(fieldInfo);
    }

    /**
     * Wraps an engine handle. The engine is not here, so a handle gives a plain description that
     * only carries the handle.
     */
    protected static FieldInfo createInstance(long handle) {
        Object known = getJavaObject(handle);
        if (known instanceof FieldInfo) {
            return (FieldInfo) known;
        }
        if (handle == 0) {
            return null;
        }
        FieldInfo info = new FieldInfo();
        info.setHandle(handle, false);
        return info;
    }

    void copyFrom(FieldInfo other) {
        m_name = other.m_name;
        m_caption = other.m_caption;
        m_type = other.m_type;
        m_defaultValue = other.m_defaultValue;
        m_required = other.m_required;
        m_maxLength = other.m_maxLength;
        m_zeroLengthAllowed = other.m_zeroLengthAllowed;
        m_systemField = other.m_systemField;
    }

    public String getName() {
        return m_name;
    }

    /**
     * Sets the name; the caption follows the name while it is empty or equal to the old name.
     */
    public void setName(String name) {
        if (m_caption == null || m_caption.isEmpty() || m_caption.equals(m_name)) {
            m_caption = name;
        }
        m_name = name;
    }

    public String getCaption() {
        return m_caption;
    }

    public void setCaption(String caption) {
        m_caption = caption;
    }

    public FieldType getType() {
        return m_type;
    }

    public void setType(FieldType type) {
        if (type != null) {
            m_type = type;
        }
    }

    public String getDefaultValue() {
        return m_defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        m_defaultValue = defaultValue;
    }

    public boolean isRequired() {
        return m_required;
    }

    public void setRequired(boolean required) {
        m_required = required;
    }

    public int getMaxLength() {
        return m_maxLength;
    }

    public void setMaxLength(int maxLength) {
        m_maxLength = maxLength;
    }

    public boolean isZeroLengthAllowed() {
        return m_zeroLengthAllowed;
    }

    public void setZeroLengthAllowed(boolean zeroLengthAllowed) {
        m_zeroLengthAllowed = zeroLengthAllowed;
    }

    /**
     * True for the fields the datasource keeps itself (SmID and the bounds SmSdriW, SmSdriN,
     * SmSdriE, SmSdriS).
     */
    public boolean isSystemField() {
        return m_systemField;
    }

    void setSystemField(boolean systemField) {
        m_systemField = systemField;
    }

    public void dispose() {
        releaseJavaHandle(getHandle());
        clearHandle();
    }
}
