/*
 * A cursor over the records a query on a vector dataset selected, in ID order. The cursor
 * starts on the first record; moveNext past the last makes isEOF true.
 * Values and geometry are read from the database on each move, so they are always current.
 *
 * Writing: addNew(geometry) starts a new record and edit() opens the current one; setFieldValue
 * and setGeometry then change it, and update() writes it (a new record gets its ID, is appended
 * to the recordset and becomes current; fields not set get their defaults). update() refuses a
 * record that leaves a required field without a value; a new record not yet written is written
 * when the cursor moves or the next addNew starts. delete() removes the current record at once,
 * the cursor then stands on the next one. Within a batch (getBatch().begin()) setting a
 * value opens the current record, each addNew, edit or move writes the record changed before it,
 * and BatchEditor.update() writes the last.
 *
 * A query whose result fields are SQL expressions gives a read-only recordset of their values,
 * read under the expressions' text.
 */
package com.torrerio.data;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Recordset extends InternalHandleDisposable {
    private static final int NONE = 0;
    private static final int ADDING = 1;
    private static final int EDITING = 2;

    private DatasetVector m_dataset;
    /** The fields this recordset shows (all of the dataset's, or the query's result fields). */
    private String[] m_resultFields;
    private final boolean m_hasGeometry;
    /** The IDs of the records, or null for a recordset of expression values. */
    private final List<Integer> m_ids;
    /** The rows of a recordset of expression values. */
    private final List<Map<String, Object>> m_rows;
    private int m_position;
    private int m_mode = NONE;
    private final Map<String, Object> m_pending = new LinkedHashMap<>();
    private Geometry m_pendingGeometry;
    private boolean m_geometryChanged;
    private boolean m_batch;
    private BatchEditor m_batchEditor;

    private Recordset(DatasetVector dataset, String[] resultFields, boolean hasGeometry, List<Integer> ids,
                      List<Map<String, Object>> rows) {
        m_dataset = dataset;
        m_resultFields = resultFields;
        m_hasGeometry = hasGeometry;
        m_ids = ids;
        m_rows = rows;
        setHandle(newJavaHandle(this));
    }

    /**
     * Runs a query: where is an SQL condition with ? for the values in args (null for all
     * records), fields the result fields (null for all), contain a geometry the records must lie
     * inside (null for none).
     */
    static Recordset select(DatasetVector dataset, String where, List<Object> args, String[] fields,
                            boolean hasGeometry, Geometry contain) {
        String[] bind = new String[args == null ? 0 : args.size()];
        for (int i = 0; i < bind.length; i++) {
            bind[i] = String.valueOf(args.get(i));
        }
        String tail = " FROM " + dataset.table() + (where == null ? "" : " WHERE " + where)
                + " ORDER BY SmID";
        List<FieldInfo> all = dataset.fieldList();
        boolean expressions = false;
        if (fields != null) {
            for (String field : fields) {
                expressions |= find(all, field) == null;
            }
        }
        if (expressions) {
            List<Map<String, Object>> rows = new ArrayList<>();
            Cursor c = dataset.db().rawQuery("SELECT " + android.text.TextUtils.join(",", fields) + tail, bind);
            try {
                while (c.moveToNext()) {
                    Map<String, Object> row = new HashMap<>();
                    for (int i = 0; i < fields.length; i++) {
                        row.put(fields[i].toLowerCase(), FieldValues.fromCursor(c, i));
                    }
                    rows.add(row);
                }
            } finally {
                c.close();
            }
            return new Recordset(dataset, fields, false, null, rows);
        }
        List<Integer> ids = new ArrayList<>();
        Cursor c = dataset.db().rawQuery("SELECT SmID, SmGeometry" + tail, bind);
        try {
            while (c.moveToNext()) {
                if (contain != null && !Geometrist.canContain(contain, (c.isNull(1) ? null : Geometry.createFromJson(c.getString(1))))) {
                    continue;
                }
                ids.add(c.getInt(0));
            }
        } finally {
            c.close();
        }
        return new Recordset(dataset, fields, hasGeometry, ids, null);
    }

    private static FieldInfo find(List<FieldInfo> fields, String name) {
        for (FieldInfo info : fields) {
            if (info.getName().equalsIgnoreCase(name)) {
                return info;
            }
        }
        return null;
    }

    public DatasetVector getDataset() {
        return m_dataset;
    }

    /** The fields of this recordset: the result fields of its query, or all the dataset's. */
    public FieldInfos getFieldInfos() {
        return new FieldInfos(null, fields());
    }

    private List<FieldInfo> fields() {
        if (m_ids == null) {
            List<FieldInfo> list = new ArrayList<>();
            for (String name : m_resultFields) {
                list.add(new FieldInfo(name, FieldType.TEXT));
            }
            return list;
        }
        List<FieldInfo> all = m_dataset.fieldList();
        if (m_resultFields == null) {
            return all;
        }
        List<FieldInfo> list = new ArrayList<>();
        for (String name : m_resultFields) {
            list.add(find(all, name));
        }
        return list;
    }

    public int getFieldCount() {
        return fields().size();
    }

    public int getRecordCount() {
        return m_ids != null ? m_ids.size() : m_rows.size();
    }

    public boolean isEmpty() {
        return getRecordCount() == 0;
    }

    public boolean isEOF() {
        return m_position >= getRecordCount();
    }

    public boolean isBOF() {
        return m_position < 0;
    }

    public boolean isClosed() {
        return m_dataset == null;
    }

    public boolean moveFirst() {
        return moveTo(0);
    }

    public boolean moveLast() {
        return moveTo(getRecordCount() - 1);
    }

    public boolean moveNext() {
        return moveTo(m_position + 1);
    }


    /**
     * Moves to the record at index; an unwritten new record is written, an unwritten edit dropped
     * (written, within a batch). When a new record cannot be written the cursor stays, the record
     * stays open and false is returned. Past either end the cursor stands at EOF or BOF and false
     * is returned.
     */
    public boolean moveTo(int index) {
        if (((m_batch && m_mode != NONE) || m_mode == ADDING) && !write() && m_mode == ADDING) {
            return false;
        }
        dropEdit();
        int count = getRecordCount();
        m_position = Math.max(-1, Math.min(index, count));
        return m_position >= 0 && m_position < count;
    }

    /** Moves to the record with this ID; false, without moving, when it is not in the recordset. */
    public boolean seekID(int id) {
        int index = m_ids == null ? -1 : m_ids.indexOf(id);
        return index != -1 && moveTo(index);
    }

    /** The current record's ID, -1 off the records. */
    public int getID() {
        return (m_ids == null || isBOF() || isEOF()) ? -1 : m_ids.get(m_position);
    }

    private boolean onRecord() {
        return !isClosed() && !isBOF() && !isEOF();
    }

    /** The current record's geometry with its ID, or null (no geometry, or off the records). */
    public Geometry getGeometry() {
        if (m_mode != NONE && m_geometryChanged) {
            return m_pendingGeometry;
        }
        if (!onRecord() || m_ids == null || !m_hasGeometry) {
            return null;
        }
        Cursor c = m_dataset.db().rawQuery("SELECT SmGeometry FROM " + m_dataset.table() + " WHERE SmID=?",
                new String[]{String.valueOf(getID())});
        try {
            Geometry geometry = c.moveToFirst() ? (c.isNull(0) ? null : Geometry.createFromJson(c.getString(0))) : null;
            if (geometry != null) {
                geometry.setID(getID());
            }
            return geometry;
        } finally {
            c.close();
        }
    }

    /** The union of the bounds of the records' geometries. */
    public Rectangle2D getBounds() {
        Rectangle2D bounds = new Rectangle2D();
        if (m_ids == null || m_ids.isEmpty()) {
            return bounds;
        }
        Set<Integer> wanted = new HashSet<>(m_ids);
        double w = 0, s = 0, e = 0, n = 0;
        boolean found = false;
        Cursor c = m_dataset.db().rawQuery("SELECT SmID, SmSdriW, SmSdriS, SmSdriE, SmSdriN FROM "
                + m_dataset.table() + " WHERE SmGeometry IS NOT NULL", null);
        try {
            while (c.moveToNext()) {
                if (!wanted.contains(c.getInt(0)) || c.isNull(1)) {
                    continue;
                }
                w = found ? Math.min(w, c.getDouble(1)) : c.getDouble(1);
                s = found ? Math.min(s, c.getDouble(2)) : c.getDouble(2);
                e = found ? Math.max(e, c.getDouble(3)) : c.getDouble(3);
                n = found ? Math.max(n, c.getDouble(4)) : c.getDouble(4);
                found = true;
            }
            if (found) {
                bounds = new Rectangle2D(w, s, e, n);
            }
        } finally {
            c.close();
        }
        return bounds;
    }

    /**
     * The value of a field of the current record (a value set since addNew or edit, if any), as
     * the field type's class: Integer for INT32, Double for DOUBLE, String for TEXT... null when
     * the field has no value, the name is no field or the cursor is off the records.
     */
    public Object getFieldValue(String name) {
        if (name == null || isClosed()) {
            return null;
        }
        if (m_ids == null) {
            return onRecord() ? m_rows.get(m_position).get(name.toLowerCase()) : null;
        }
        FieldInfo info = find(fields(), name);
        if (info == null) {
            return null;
        }
        String key = info.getName().toLowerCase();
        if (m_mode != NONE && m_pending.containsKey(key)) {
            Object stored = m_pending.get(key);
            return FieldValues.fromStored(info.getType(), stored);
        }
        if (m_mode == ADDING || !onRecord()) {
            return null;
        }
        Cursor c = m_dataset.db().rawQuery("SELECT \"" + info.getName() + "\" FROM " + m_dataset.table()
                + " WHERE SmID=?", new String[]{String.valueOf(getID())});
        try {
            return c.moveToFirst() ? FieldValues.fromStored(info.getType(), c, 0) : null;
        } finally {
            c.close();
        }
    }


    private Number number(String name) {
        Object value = getFieldValue(name);
        if (value instanceof Number) {
            return (Number) value;
        }
        if (value instanceof Boolean) {
            return ((Boolean) value) ? 1 : 0;
        }
        if (value instanceof String) {
            try {
                return Double.parseDouble((String) value);
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }

    /** The field's value as a double; 0 for no value. */
    public double getDouble(String name) {
        return number(name).doubleValue();
    }

    public int getInt32(String name) {
        return number(name).intValue();
    }

    public long getInt64(String name) {
        return number(name).longValue();
    }

    /** The field's value as text; "" for no value. */
    public String getString(String name) {
        Object value = getFieldValue(name);
        return value == null ? "" : String.valueOf(value);
    }

    /**
     * Starts a new record with this geometry (null for none); an unwritten new record is written,
     * an unwritten edit dropped (written, within a batch).
     */
    public boolean addNew(Geometry geometry) {
        if (isClosed() || m_ids == null) {
            return false;
        }
        if ((m_batch && m_mode != NONE) || m_mode == ADDING) {
            write();
        }
        dropEdit();
        m_mode = ADDING;
        m_pendingGeometry = geometry;
        m_geometryChanged = true;
        return true;
    }

    /** Starts a new record with this geometry and these field values. */
    public boolean addNew(Geometry geometry, Map<String, Object> values) {
        if (!addNew(geometry)) {
            return false;
        }
        if (values != null) {
            for (Map.Entry<String, Object> entry : values.entrySet()) {
                setFieldValue(entry.getKey(), entry.getValue());
            }
        }
        return true;
    }

    /** Opens the current record for changes; false off the records. */
    public boolean edit() {
        if (!onRecord() || m_ids == null) {
            return false;
        }
        if (m_batch && m_mode != NONE) {
            write();
        }
        dropEdit();
        m_mode = EDITING;
        return true;
    }

    /**
     * Sets a field of the record being added or edited (within a batch, of the current record,
     * which is then opened for changes). False when no record is being added or edited, the name
     * is no field, the field is SmID or the value does not fit the field's type.
     */
    public boolean setFieldValue(String name, Object value) {
        if (m_mode == NONE && !(m_batch && edit())) {
            return false;
        }
        FieldInfo info = find(m_dataset.fieldList(), name);
        if (info == null || info.getName().equalsIgnoreCase("SmID")) {
            return false;
        }
        try {
            m_pending.put(info.getName().toLowerCase(), FieldValues.toStored(info.getType(), value));
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    public boolean setInt32(String name, int value) {
        return setFieldValue(name, value);
    }

    public boolean setString(String name, String value) {
        return setFieldValue(name, value);
    }

    /** Replaces the geometry of the record being added or edited (within a batch, as setFieldValue). */
    public boolean setGeometry(Geometry geometry) {
        if (m_mode == NONE && !(m_batch && edit())) {
            return false;
        }
        m_pendingGeometry = geometry;
        m_geometryChanged = true;
        return true;
    }

    /** Writes the record being added or edited; false when there is none or it is refused. */
    public boolean update() {
        return m_mode != NONE && write();
    }

    private boolean write() {
        List<FieldInfo> fields = m_dataset.fieldList();
        ContentValues values = new ContentValues();
        for (FieldInfo info : fields) {
            String key = info.getName().toLowerCase();
            if (info.getName().equalsIgnoreCase("SmID") || key.startsWith("smsdri")) {
                continue;
            }
            Object value;
            boolean given = m_pending.containsKey(key);
            if (given) {
                value = m_pending.get(key);
            } else if (m_mode == ADDING && info.getDefaultValue() != null
                    && (!info.getDefaultValue().isEmpty() || FieldValues.isText(info.getType()))) {
                value = FieldValues.isText(info.getType()) ? info.getDefaultValue()
                        : FieldValues.toStored(info.getType(), info.getDefaultValue());
            } else {
                continue;
            }
            if (value == null && info.isRequired()) {
                return false;
            }
            put(values, info.getName(), value);
        }
        if (m_mode == ADDING) {
            for (FieldInfo info : fields) {
                if (info.isRequired() && !info.isSystemField() && !values.containsKey(info.getName())) {
                    return false;
                }
            }
        }
        if (m_geometryChanged) {
            Geometry geometry = m_pendingGeometry;
            values.put("SmGeometry", geometry == null ? null : geometry.toJson());
            Rectangle2D bounds = geometry == null ? null : geometry.getBounds();
            put(values, "SmSdriW", bounds == null ? null : bounds.getLeft());
            put(values, "SmSdriN", bounds == null ? null : bounds.getTop());
            put(values, "SmSdriE", bounds == null ? null : bounds.getRight());
            put(values, "SmSdriS", bounds == null ? null : bounds.getBottom());
        }
        try {
            if (m_mode == ADDING) {
                long id = m_dataset.db().insertOrThrow(m_dataset.table(), null, values);
                m_ids.add((int) id);
                m_position = m_ids.size() - 1;
            } else if (values.size() > 0) {
                m_dataset.db().update(m_dataset.table(), values, "SmID=?", new String[]{String.valueOf(getID())});
            }
        } catch (RuntimeException e) {
            return false;
        }
        dropEdit();
        return true;
    }

    private static void put(ContentValues values, String column, Object value) {
        if (value == null) {
            values.putNull(column);
        } else if (value instanceof Long) {
            values.put(column, (Long) value);
        } else if (value instanceof Double) {
            values.put(column, (Double) value);
        } else {
            values.put(column, String.valueOf(value));
        }
    }

    private void dropEdit() {
        m_mode = NONE;
        m_pending.clear();
        m_pendingGeometry = null;
        m_geometryChanged = false;
    }


    /** Removes the current record from the dataset; the cursor then stands on the next one. */
    public boolean delete() {
        if (!onRecord() || m_ids == null) {
            return false;
        }
        dropEdit();
        m_dataset.db().delete(m_dataset.table(), "SmID=?", new String[]{String.valueOf(getID())});
        m_ids.remove(m_position);
        return true;
    }

    /** Removes every record of this recordset from the dataset. */
    public boolean deleteAll() {
        if (isClosed() || m_ids == null) {
            return false;
        }
        dropEdit();
        for (Integer id : m_ids) {
            m_dataset.db().delete(m_dataset.table(), "SmID=?", new String[]{String.valueOf(id)});
        }
        m_ids.clear();
        m_position = 0;
        return true;
    }

    public BatchEditor getBatch() {
        if (m_batchEditor == null) {
            m_batchEditor = new BatchEditor();
        }
        return m_batchEditor;
    }

    public void close() {
        dropEdit();
        m_dataset = null;
    }

    public void dispose() {
        close();
        releaseJavaHandle(getHandle());
        clearHandle();
    }

    /**
     * Adds or edits many records in a row: between begin and update, setting a value opens the
     * current record, and each addNew, edit or move first writes the record changed before it.
     */
    public class BatchEditor {
        private BatchEditor() {
        }

        /** Starts a batch; a record started before it and not written is dropped. */
        public void begin() {
            dropEdit();
            m_batch = true;
        }

        /** Writes the last record started and ends the batch. */
        public boolean update() {
            boolean ok = m_mode == NONE || write();
            m_batch = false;
            return ok;
        }

    }
}
