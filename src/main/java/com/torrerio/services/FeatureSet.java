/*
 * FeatureSet is an in-memory set of features downloaded from a data service, read like a
 * recordset: a cursor moves over its records, and each record holds typed values keyed by the
 * set's fields plus a geometry. DataDownloadService fills it with Records and hands it to the
 * ResponseCallback or writes it into a local dataset.
 */
package com.torrerio.services;

import com.torrerio.data.FieldInfo;
import com.torrerio.data.FieldInfos;
import com.torrerio.data.Geometry;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FeatureSet {

    /**
     * One feature's values, keyed by field name, and its geometry.
     */
    public static class Record {
        private final Map<String, Object> values = new LinkedHashMap<String, Object>();
        private Geometry geometry = null;

        public void put(FieldInfo fieldInfo, Object value) {
            values.put(fieldInfo.getName(), value);
        }

        public void setGeometry(Geometry geometry) {
            this.geometry = geometry;
        }
    }

    private FieldInfos fieldInfos;
    private final List<Record> records = new ArrayList<Record>();
    private int position = 0;

    public FeatureSet(FieldInfos fieldInfos) {
        this.fieldInfos = fieldInfos;
    }

    public FieldInfos getFieldInfos() {
        return fieldInfos;
    }

    public int getFieldCount() {
        return fieldInfos == null ? 0 : fieldInfos.getCount();
    }

    /**
     * Appends a record; a null record is ignored. The cursor stays where it is.
     */
    public boolean addNew(Record record) {
        if (record == null) {
            return false;
        }
        records.add(record);
        return true;
    }

    public int getRecordCount() {
        return records.size();
    }

    public boolean isEOF() {
        return position >= records.size();
    }

    public void moveFirst() {
        position = 0;
    }

    public void moveNext() {
        if (position < records.size()) {
            position++;
        }
    }

    /**
     * The current record's value of the field named fieldName (case ignored), or "" when it has
     * none.
     */
    public Object getFieldValue(String fieldName) {
        Record record = current();
        for (Map.Entry<String, Object> entry : record.values.entrySet()) {
            if (entry.getKey().equalsIgnoreCase(fieldName)) {
                return entry.getValue() == null ? "" : entry.getValue();
            }
        }
        return "";
    }

    /**
     * The current record's value as an int; 0 when it is empty or not a number.
     */
    public int getInt32(String fieldName) {
        Object value = getFieldValue(fieldName);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            return Integer.parseInt(value.toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public Geometry getGeometry() {
        return current().geometry;
    }

    public void dispose() {
        records.clear();
        position = 0;
    }

    private Record current() {
        if (isEOF()) {
            throw new IllegalStateException("FeatureSet: no current record");
        }
        return records.get(position);
    }
}
