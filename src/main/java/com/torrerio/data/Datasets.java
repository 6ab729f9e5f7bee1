/*
 * The datasets of a datasource, read from its register table. Names are compared ignoring case;
 * a new dataset's name must start with a letter or '_', hold only letters, digits and '_', be at
 * most 30 characters long, not start with "Sm" (kept for system tables) and not be taken.
 */
package com.torrerio.data;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class Datasets {
    private static final int MAX_NAME_LENGTH = 30;

    private final Datasource m_datasource;
    private final List<Dataset> m_items = new ArrayList<>();

    Datasets(Datasource datasource) {
        m_datasource = datasource;
        Cursor c = datasource.db().rawQuery("SELECT SmDatasetName, SmDatasetType FROM SmRegister ORDER BY rowid", null);
        try {
            while (c.moveToNext()) {
                DatasetType type = (DatasetType) Enum.parse(DatasetType.class, c.getInt(1));
                m_items.add(Dataset.make(datasource, c.getString(0), type));
            }
        } finally {
            c.close();
        }
    }

    public int getCount() {
        return m_items.size();
    }

    public Dataset get(int index) {
        if (index < 0 || index >= m_items.size()) {
            return null;
        }
        return m_items.get(index);
    }

    public Dataset get(String name) {
        return get(indexOf(name));
    }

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

    public boolean contains(String name) {
        return indexOf(name) != -1;
    }

    /** True when name is a valid dataset name that no dataset of this datasource uses. */
    public boolean isAvailableDatasetName(String name) {
        return name != null && name.length() <= MAX_NAME_LENGTH && name.matches("[\\p{L}_][\\p{L}\\p{N}_]*")
                && !name.regionMatches(true, 0, "Sm", 0, 2) && !contains(name);
    }

    /**
     * name itself when available; otherwise name with "_1", "_2", ... appended, the first free one.
     * Characters a name may not hold become '_'.
     */
    public String getAvailableDatasetName(String name) {
        String base = (name == null || name.isEmpty()) ? "Dataset" : name.replaceAll("[^\\p{L}\\p{N}_]", "_");
        if (!base.substring(0, 1).matches("[\\p{L}_]") || base.regionMatches(true, 0, "Sm", 0, 2)) {
            base = "D_" + base;
        }
        if (base.length() > MAX_NAME_LENGTH) {
            base = base.substring(0, MAX_NAME_LENGTH);
        }
        if (isAvailableDatasetName(base)) {
            return base;
        }
        for (int i = 1; ; i++) {
            String suffix = "_" + i;
            String candidate = (base.length() + suffix.length() > MAX_NAME_LENGTH
                    ? base.substring(0, MAX_NAME_LENGTH - suffix.length()) : base) + suffix;
            if (isAvailableDatasetName(candidate)) {
                return candidate;
            }
        }
    }

    /**
     * Creates an empty vector dataset (a table with SmID, SmUserID and the geometry columns) and
     * registers it. Returns null for an unavailable name or a raster type.
     */
    public DatasetVector create(DatasetVectorInfo info) {
        if (info == null || !isAvailableDatasetName(info.getName()) || info.getType() == null
                || info.getType() == DatasetType.GRID || info.getType() == DatasetType.IMAGE) {
            return null;
        }
        DatasetVector dataset = DatasetVector.create(m_datasource, info.getName(), info.getType());
        if (dataset != null) {
            m_items.add(dataset);
        }
        return dataset;
    }

    public boolean delete(int index) {
        Dataset dataset = get(index);
        if (dataset == null || !dataset.drop()) {
            return false;
        }
        m_items.remove(index);
        return true;
    }

    public boolean delete(String name) {
        return delete(indexOf(name));
    }

    void closeAll() {
        for (Dataset dataset : m_items) {
            dataset.close();
        }
        m_items.clear();
    }
}
