/*
 * Describes a query on a vector dataset: the attribute filter (an SQL condition over the
 * dataset's fields, used as given), the result fields (field names or SQL expressions such as
 * "MAX(SmID)"), whether geometry is wanted, the cursor type, and an optional spatial condition
 * (a geometry and a SpatialQueryMode).
 */
package com.torrerio.data;

/**
 * Keeps every query setting in plain Java fields and registers the object under a Java handle when
 * it is built, so createInstance can map that handle back to the same object. The setters store
 * null filters and field lists as empty values, result-field arrays are cloned on the way in and
 * out, and dispose releases the handle.
 */
public class QueryParameter extends InternalHandleDisposable {
    private String m_attributeFilter = "";
    private String[] m_resultFields = new String[0];
    private boolean m_hasGeometry = true;
    private CursorType m_cursorType = CursorType.DYNAMIC;
    private SpatialQueryMode m_spatialQueryMode = SpatialQueryMode.NONE;
    private Geometry m_spatialQueryObject;

    public QueryParameter() {
        setHandle(newJavaHandle(this));
    }


    /**
     * this() registers a fresh handle first; the field array is cloned, but the spatial geometry
     * is shared with other, so changes to it show in both.
     */
    public QueryParameter(QueryParameter other) {
        this();
        m_attributeFilter = other.m_attributeFilter;
        m_resultFields = other.m_resultFields.clone();
        m_hasGeometry = other.m_hasGeometry;
        m_cursorType = other.m_cursorType;
        m_spatialQueryMode = other.m_spatialQueryMode;
        m_spatialQueryObject = other.m_spatialQueryObject;
    }

    /**
     * Returns the object already registered under handle, null for 0, and otherwise wraps the
     * handle in a new parameter marked not disposable (false).
     */
    protected static QueryParameter createInstance(long handle) {
        Object known = getJavaObject(handle);
        if (known instanceof QueryParameter) {
            return (QueryParameter) known;
        }
        if (handle == 0) {
            return null;
        }
        QueryParameter parameter = new QueryParameter();
        parameter.setHandle(handle, false);
        return parameter;
    }

    protected static void clearHandle(QueryParameter queryParameter) {
        if (queryParameter != null) {
            queryParameter.clearHandle();
        }
    }

    public String getAttributeFilter() {
        return m_attributeFilter;
    }

    public void setAttributeFilter(String attributeFilter) {
        // Null becomes "", so getAttributeFilter never returns null.
        m_attributeFilter = attributeFilter == null ? "" : attributeFilter;
    }

    public String[] getResultFields() {
        // A clone, so editing the returned array leaves this parameter unchanged.
        return m_resultFields.clone();
    }

    public void setResultFields(String[] resultFields) {
        // Null becomes an empty array; otherwise the caller's array is cloned.
        m_resultFields = resultFields == null ? new String[0] : resultFields.clone();
    }



    public boolean getHasGeometry() {
        return m_hasGeometry;
    }

    public void setHasGeometry(boolean hasGeometry) {
        m_hasGeometry = hasGeometry;
    }

    public CursorType getCursorType() {
        return m_cursorType;
    }

    public void setCursorType(CursorType cursorType) {
        m_cursorType = cursorType;
    }

    public SpatialQueryMode getSpatialQueryMode() {
        return m_spatialQueryMode;
    }

    public void setSpatialQueryMode(SpatialQueryMode spatialQueryMode) {
        m_spatialQueryMode = spatialQueryMode;
    }

    public Geometry getSpatialQueryObject() {
        return m_spatialQueryObject;
    }

    /**
     * Kept by reference, not copied.
     */
    public void setSpatialQueryObject(Geometry geometry) {
        m_spatialQueryObject = geometry;
    }

    public void dispose() {
        releaseJavaHandle(getHandle());
        clearHandle();
    }
}
