/*
 * What a vector dataset is created from: its name, type and encoding.
 */
package com.torrerio.data;

/**
 * Holds the name and type that Datasets.create checks and builds a table from; create never reads
 * the encoding. A new instance starts with an empty name and POINT.
 */
public class DatasetVectorInfo extends InternalHandleDisposable {
    private String m_name = "";
    private DatasetType m_type = DatasetType.POINT;
    private EncodeType m_encodeType = EncodeType.NONE;

    public DatasetVectorInfo() {
        setHandle(newJavaHandle(this));
    }

    public DatasetVectorInfo(String name, DatasetType type) {
        this();
        m_name = name;
        m_type = type;
    }

    public String getName() {
        return m_name;
    }

    public void setName(String name) {
        m_name = name;
    }

    public DatasetType getType() {
        return m_type;
    }

    public void setType(DatasetType type) {
        m_type = type;
    }

    public EncodeType getEncodeType() {
        return m_encodeType;
    }

    public void setEncodeType(EncodeType encodeType) {
        m_encodeType = encodeType;
    }

    /**
     * Frees the handle that the constructor registered with newJavaHandle, then clears it.
     */
    public void dispose() {
        releaseJavaHandle(getHandle());
        clearHandle();
    }
}
