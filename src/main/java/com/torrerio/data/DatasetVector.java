/*
 * A vector dataset: a table of its datasource's SQLite database. Each record has SmID (the record's
 * ID, counted up from 1 and never reused), the bounds of its geometry (SmSdriW, SmSdriN, SmSdriE,
 * SmSdriS: west, north, east, south), SmUserID, the geometry itself (SmGeometry, its JSON form)
 * and one column per user field. The user fields are listed in the datasource's SmFieldInfo
 * table. Queries give a Recordset.
 */
package com.torrerio.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class DatasetVector extends Dataset {
    /** The longest field name a dataset takes. */
    private static final int MAX_FIELD_NAME_LENGTH = 30;

    private DatasetVector m_childDataset;

    DatasetVector(Datasource datasource, String name, DatasetType type) {
        super(datasource, name, type);
    }

    /** Makes the table of a new dataset and registers it; null if the database refuses. */
    static DatasetVector create(Datasource datasource, String name, DatasetType type) {
        SQLiteDatabase db = datasource.db();
        db.beginTransaction();
        try {
            // The name was checked by Datasets.isAvailableDatasetName, so it can be quoted as is.
            String columns = " (SmID INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " SmSdriW REAL, SmSdriN REAL, SmSdriE REAL, SmSdriS REAL, SmUserID INTEGER DEFAULT 0, SmGeometry TEXT)";
            db.execSQL("CREATE TABLE \"" + name + "\"" + columns);
            if (isNetwork(type)) {
                db.execSQL("CREATE TABLE \"" + name + "_Node\"" + columns);
            }
            ContentValues values = new ContentValues();
            values.put("SmDatasetName", name);
            values.put("SmDatasetType", type.value());
            values.put("SmPrjType", PrjCoordSysType.PCS_NON_EARTH.value());
            values.put("SmDescription", "");
            db.insertOrThrow("SmRegister", null, values);
            db.setTransactionSuccessful();
        } catch (RuntimeException e) {
            return null;
        } finally {
            db.endTransaction();
        }
        return new DatasetVector(datasource, name, type);
    }

    SQLiteDatabase db() {
        return getDatasource().db();
    }

    /** The table name, quoted for SQL. */
    String table() {
        return "\"" + getName() + "\"";
    }

    /** The system fields (SmID, the bounds, SmUserID), then the user fields in the order added. */
    List<FieldInfo> fieldList() {
        List<FieldInfo> list = new ArrayList<>();
        FieldInfo id = new FieldInfo("SmID", FieldType.INT32);
        id.setSystemField(true);
        id.setRequired(true);
        list.add(id);
        for (String bound : new String[]{"SmSdriW", "SmSdriN", "SmSdriE", "SmSdriS"}) {
            FieldInfo info = new FieldInfo(bound, FieldType.SINGLE);
            info.setSystemField(true);
            list.add(info);
        }
        // SmUserID is kept by the datasource but written by the user, so it is no system field.
        FieldInfo userId = new FieldInfo("SmUserID", FieldType.INT32);
        userId.setDefaultValue("0");
        list.add(userId);
        Cursor c = db().rawQuery("SELECT SmFieldName, SmFieldType, SmCaption, SmDefault, SmRequired, SmMaxLength,"
                + " SmZeroLength FROM SmFieldInfo WHERE SmDatasetName=? ORDER BY rowid", new String[]{getName()});
        try {
            while (c.moveToNext()) {
                FieldInfo info = new FieldInfo(c.getString(0), (FieldType) Enum.parse(FieldType.class, c.getInt(1)));
                info.setCaption(c.getString(2));
                info.setDefaultValue(c.getString(3));
                info.setRequired(c.getInt(4) != 0);
                info.setMaxLength(c.getInt(5));
                info.setZeroLengthAllowed(c.getInt(6) != 0);
                list.add(info);
            }
        } finally {
            c.close();
        }
        return list;
    }

    /** The dataset's fields; adding to them adds columns to the dataset. */
    public FieldInfos getFieldInfos() {
        return new FieldInfos(this, fieldList());
    }

    /**
     * True when name can be a new field of this dataset: it starts with a letter or '_', holds
     * only letters, digits and '_', is at most 30 characters, and is no field yet (the system
     * fields and SmGeometry included).
     */
    public boolean isAvailableFieldName(String name) {
        if (name == null || name.length() > MAX_FIELD_NAME_LENGTH || !name.matches("[\\p{L}_][\\p{L}\\p{N}_]*")
                || name.equalsIgnoreCase("SmGeometry")) {
            return false;
        }
        for (FieldInfo info : fieldList()) {
            if (info.getName().equalsIgnoreCase(name)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Adds the column of a new field and records it; existing records get the field's default
     * value. False when the name is not available or the default does not fit the type.
     */
    boolean addField(FieldInfo info) {
        if (!isAvailableFieldName(info.getName())) {
            return false;
        }
        Object defaultValue = null;
        String text = info.getDefaultValue();
        if (text != null && !text.isEmpty()) {
            try {
                defaultValue = FieldValues.toStored(info.getType(), text);
            } catch (IllegalArgumentException e) {
                return false;
            }
        } else if (text != null && FieldValues.isText(info.getType())) {
            defaultValue = text;
        }
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            db.execSQL("ALTER TABLE " + table() + " ADD COLUMN \"" + info.getName() + "\" "
                    + FieldValues.sqlType(info.getType()));
            ContentValues values = new ContentValues();
            values.put("SmDatasetName", getName());
            values.put("SmFieldName", info.getName());
            values.put("SmFieldType", info.getType().value());
            values.put("SmCaption", info.getCaption());
            values.put("SmDefault", text);
            values.put("SmRequired", info.isRequired() ? 1 : 0);
            values.put("SmMaxLength", info.getMaxLength());
            values.put("SmZeroLength", info.isZeroLengthAllowed() ? 1 : 0);
            db.insertOrThrow("SmFieldInfo", null, values);
            if (defaultValue != null) {
                db.execSQL("UPDATE " + table() + " SET \"" + info.getName() + "\"=?", new Object[]{defaultValue});
            }
            db.setTransactionSuccessful();
            return true;
        } catch (RuntimeException e) {
            return false;
        } finally {
            db.endTransaction();
        }
    }

    @Override
    boolean drop() {
        try {
            db().execSQL("DROP TABLE " + table());
            if (getChildDataset() != null) {
                getChildDataset().drop();
            }
        } catch (RuntimeException e) {
            return false;
        }
        return super.drop();
    }

    /** The number of records. */
    public int getRecordCount() {
        Cursor c = db().rawQuery("SELECT COUNT(*) FROM " + table(), null);
        try {
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }

    /** The union of the records' geometry bounds; an empty rectangle when none has geometry. */
    public Rectangle2D getBounds() {
        Cursor c = db().rawQuery("SELECT MIN(SmSdriW), MIN(SmSdriS), MAX(SmSdriE), MAX(SmSdriN) FROM " + table()
                + " WHERE SmGeometry IS NOT NULL", null);
        try {
            if (c.moveToFirst() && !c.isNull(0)) {
                return new Rectangle2D(c.getDouble(0), c.getDouble(1), c.getDouble(2), c.getDouble(3));
            }
            return new Rectangle2D();
        } finally {
            c.close();
        }
    }

    private static boolean isNetwork(DatasetType type) {
        return type == DatasetType.NETWORK || type == DatasetType.NETWORK3D;
    }

    /**
     * A network dataset's node dataset (its child): the table name_Node, made with the network and
     * not listed among the datasource's datasets. Null for other types.
     */
    public DatasetVector getChildDataset() {
        if (m_childDataset == null && isNetwork(getType())) {
            m_childDataset = new DatasetVector(getDatasource(), getName() + "_Node",
                    getType() == DatasetType.NETWORK ? DatasetType.POINT : DatasetType.POINT3D);
        }
        return m_childDataset;
    }

    /** All records, or none when isEmpty (a recordset for adding records). */
    public Recordset getRecordset(boolean isEmpty, CursorType cursorType) {
        return Recordset.select(this, isEmpty ? "0" : null, null, null, true, null);
    }

    /** The records with these IDs, in ID order; IDs that match no record are left out. */
    public Recordset query(int[] ids, CursorType cursorType) {
        StringBuilder where = new StringBuilder("SmID IN (");
        List<Object> args = new ArrayList<>();
        for (int i = 0; ids != null && i < ids.length; i++) {
            where.append(i == 0 ? "?" : ",?");
            args.add(ids[i]);
        }
        where.append(')');
        return Recordset.select(this, where.toString(), args, null, true, null);
    }

    /** The records whose geometry bounds meet the rectangle (touching edges count). */
    public Recordset query(Rectangle2D bounds, CursorType cursorType) {
        List<Object> args = new ArrayList<>();
        args.add(bounds.getLeft());
        args.add(bounds.getRight());
        args.add(bounds.getBottom());
        args.add(bounds.getTop());
        return Recordset.select(this, "SmSdriE>=? AND SmSdriW<=? AND SmSdriN>=? AND SmSdriS<=?", args, null, true, null);
    }

    /** The records matching an SQL condition over the fields, used as given. */
    public Recordset query(String attributeFilter, CursorType cursorType) {
        QueryParameter parameter = new QueryParameter();
        parameter.setAttributeFilter(attributeFilter);
        parameter.setCursorType(cursorType);
        return query(parameter);
    }

    /**
     * The records matching the parameter's attribute filter and spatial condition (CONTAIN: the
     * records whose geometry lies inside the query object), with its result fields.
     * Result fields that are expressions (e.g. "MAX(SmID)") give a read-only recordset of the
     * expression values, read under the expression's text. A filter the database rejects gives
     * null.
     */
    public Recordset query(QueryParameter parameter) {
        if (parameter == null) {
            return null;
        }
        String filter = parameter.getAttributeFilter();
        String where = (filter == null || filter.trim().isEmpty()) ? null : "(" + filter + ")";
        List<Object> args = new ArrayList<>();
        Geometry spatial = null;
        if (parameter.getSpatialQueryMode() == SpatialQueryMode.CONTAIN && parameter.getSpatialQueryObject() != null) {
            spatial = parameter.getSpatialQueryObject();
            Rectangle2D box = spatial.getBounds();
            String inside = "SmSdriW>=? AND SmSdriE<=? AND SmSdriS>=? AND SmSdriN<=?";
            where = where == null ? inside : where + " AND " + inside;
            args.add(box.getLeft());
            args.add(box.getRight());
            args.add(box.getBottom());
            args.add(box.getTop());
        }
        String[] fields = parameter.getResultFields();
        try {
            return Recordset.select(this, where, args, fields.length == 0 ? null : fields,
                    parameter.getHasGeometry(), spatial);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
