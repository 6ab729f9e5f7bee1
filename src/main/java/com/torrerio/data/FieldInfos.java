/*
 * An ordered collection of FieldInfo. A FieldInfos built with `new` is a plain list. One taken
 * from a vector dataset (DatasetVector.getFieldInfos) is bound to it: it lists the system fields
 * (SmID, the bounds, SmUserID) and the user fields, and add creates a new column in the dataset's table,
 * filling existing records with the field's default value.
 */
package com.torrerio.data;

import java.util.ArrayList;
import java.util.List;

public class FieldInfos extends InternalHandleDisposable {
    private final List<FieldInfo> m_items = new ArrayList<>();
    /** The dataset this collection describes, or null for a plain list. */
    private DatasetVector m_dataset;

    public FieldInfos() {
        setHandle(newJavaHandle(this));
    }

    /** A plain list holding copies of the given fields. */
    public FieldInfos(FieldInfos fieldInfos) {
        this();
        for (FieldInfo info : fieldInfos.m_items) {
            m_items.add(new FieldInfo(info));
        }
    }

    FieldInfos(DatasetVector dataset, List<FieldInfo> items) {
        this();
        m_dataset = dataset;
        m_items.addAll(items);
    }

    protected static FieldInfos createInstance(long handle) {
        Object known = getJavaObject(handle);
        if (known instanceof FieldInfos) {
            return (FieldInfos) known;
        }
        if (handle == 0) {
            return null;
        }
        FieldInfos infos = new FieldInfos();
        infos.setHandle(handle, false);
        return infos;
    }

    public int getCount() {
        return m_items.size();
    }

    public FieldInfo get(int index) {
        if (index < 0 || index >= m_items.size()) {
            return null;
        }
        return m_items.get(index);
    }

    /** The field with this name, ignoring case, or null. */
    public FieldInfo get(String name) {
        return get(indexOf(name));
    }

    /** The index of the field with this name, ignoring case, or -1. */
    public int indexOf(String name) {
        if (name == null) {
            return -1;
        }
        for (int i = 0; i < m_items.size(); i++) {
            if (m_items.get(i).getName().equalsIgnoreCase(name)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Adds a copy of the field and returns its index, or -1 when the name is empty or taken, or,
     * for a dataset's fields, when the dataset refuses the name (see
     * DatasetVector.isAvailableFieldName).
     */
    public int add(FieldInfo fieldInfo) {
        if (fieldInfo == null || fieldInfo.getName() == null || fieldInfo.getName().isEmpty()
                || indexOf(fieldInfo.getName()) != -1) {
            return -1;
        }
        FieldInfo copy = new FieldInfo(fieldInfo);
        if (m_dataset != null && !m_dataset.addField(copy)) {
            return -1;
        }
        m_items.add(copy);
        return m_items.size() - 1;
    }


    public void dispose() {
        releaseJavaHandle(getHandle());
        clearHandle();
    }
}
