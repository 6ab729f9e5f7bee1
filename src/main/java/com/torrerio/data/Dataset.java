/*
 * Base of the datasets of a datasource: a name, a type, a coordinate system and a description,
 * kept in the datasource's register table. DatasetVector holds features; DatasetGrid and
 * DatasetImage are the raster kinds, which only the engine fills.
 */
package com.torrerio.data;

import android.content.ContentValues;
import android.database.Cursor;

public abstract class Dataset extends InternalHandle {
    private final Datasource m_datasource;
    private final String m_name;
    private final DatasetType m_type;
    private boolean m_open = true;

    Dataset(Datasource datasource, String name, DatasetType type) {
        m_datasource = datasource;
        m_name = name;
        m_type = type;
        setHandle(newJavaHandle(this));
    }

    /** The right kind of dataset object for a registered type. */
    static Dataset make(Datasource datasource, String name, DatasetType type) {
        if (type == DatasetType.GRID) {
            return new DatasetGrid(datasource, name);
        } else if (type == DatasetType.IMAGE) {
            return new DatasetImage(datasource, name);
        }
        return new DatasetVector(datasource, name, type);
    }


    public String getName() {
        return m_name;
    }

    public DatasetType getType() {
        return m_type;
    }

    public Datasource getDatasource() {
        return m_datasource;
    }

    public boolean isOpen() {
        return m_open && m_datasource.isOpened();
    }

    public boolean open() {
        m_open = m_datasource.isOpened();
        return m_open;
    }

    public void close() {
        m_open = false;
    }

    public String getDescription() {
        String value = readRegister("SmDescription");
        return value == null ? "" : value;
    }

    public void setDescription(String description) {
        ContentValues values = new ContentValues();
        values.put("SmDescription", description);
        writeRegister(values);
    }

    /** The dataset's coordinate system; PCS_NON_EARTH (planar) until one is set. */
    public PrjCoordSys getPrjCoordSys() {
        String value = readRegister("SmPrjType");
        if (value == null) {
            return new PrjCoordSys(PrjCoordSysType.PCS_NON_EARTH);
        }
        return new PrjCoordSys((PrjCoordSysType) Enum.parse(PrjCoordSysType.class, Integer.parseInt(value)));
    }

    public void setPrjCoordSys(PrjCoordSys prjCoordSys) {
        if (prjCoordSys == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("SmPrjType", prjCoordSys.getType().value());
        writeRegister(values);
    }

    private String readRegister(String column) {
        Cursor c = m_datasource.db().rawQuery("SELECT " + column + " FROM SmRegister WHERE SmDatasetName=?",
                new String[]{m_name});
        try {
            return c.moveToFirst() && !c.isNull(0) ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    private void writeRegister(ContentValues values) {
        m_datasource.db().update("SmRegister", values, "SmDatasetName=?", new String[]{m_name});
    }

    /** Removes the dataset from its datasource; the vector kind also drops its table. */
    boolean drop() {
        m_datasource.db().delete("SmRegister", "SmDatasetName=?", new String[]{m_name});
        m_datasource.db().delete("SmFieldInfo", "SmDatasetName=?", new String[]{m_name});
        close();
        releaseJavaHandle(getHandle());
        clearHandle();
        return true;
    }
}
