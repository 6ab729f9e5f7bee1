/*
 * The datasources open in a workspace, each known by its alias (aliases are compared ignoring
 * case; without one given, a datasource is known by its file's name without the extension).
 * create makes a new SQLite file (or an in-memory database for ":memory:"), open opens an
 * existing one; both refuse an alias that is already in use.
 */
package com.torrerio.data;

import java.util.ArrayList;
import java.util.List;

public class Datasources {
    private final Workspace m_workspace;
    private final List<Datasource> m_items = new ArrayList<>();

    Datasources(Workspace workspace) {
        m_workspace = workspace;
    }

    /** The online tile server of an opened web tile datasource; null while none is open. */
    public com.torrerio.data.vectorcache.OnlineTileServer getTileServer() {
        return null;
    }

    /** The kind of the online tiles, "gl" or "mvt"; empty while no tile server is open. */
    public String getIsmvt() {
        return "";
    }

    public int getCount() {
        return m_items.size();
    }

    public Datasource get(int index) {
        if (index < 0 || index >= m_items.size()) {
            return null;
        }
        return m_items.get(index);
    }

    public Datasource get(String alias) {
        return get(indexOf(alias));
    }

    public int indexOf(String alias) {
        if (alias == null) {
            return -1;
        }
        for (int i = 0; i < m_items.size(); i++) {
            if (m_items.get(i).getAlias().equalsIgnoreCase(alias)) {
                return i;
            }
        }
        return -1;
    }

    public boolean contains(String alias) {
        return indexOf(alias) != -1;
    }

    /**
     * Creates a new datasource. Returns null when the alias is in use, the file already exists,
     * or the file cannot be made.
     */
    public Datasource create(DatasourceConnectionInfo info) {
        return add(info, true);
    }

    /**
     * Opens an existing datasource. Returns null when the alias is in use or the file is missing
     * or not a datasource.
     */
    public Datasource open(DatasourceConnectionInfo info) {
        return add(info, false);
    }

    private Datasource add(DatasourceConnectionInfo info, boolean create) {
        if (info == null || info.getServer() == null) {
            return null;
        }
        DatasourceConnectionInfo own = new DatasourceConnectionInfo(info);
        if (own.getAlias() == null || own.getAlias().isEmpty()) {
            // No alias given: the file's name without its extension.
            String name = new java.io.File(own.getServer()).getName();
            own.setAlias(name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
        }
        if (contains(own.getAlias())) {
            return null;
        }
        Datasource datasource = Datasource.connect(m_workspace, own, create);
        if (datasource != null) {
            m_items.add(datasource);
        }
        return datasource;
    }

    public boolean close(int index) {
        Datasource datasource = get(index);
        if (datasource == null) {
            return false;
        }
        m_items.remove(index);
        datasource.close();
        return true;
    }

    public boolean close(String alias) {
        return close(indexOf(alias));
    }

    void closeAll() {
        while (!m_items.isEmpty()) {
            close(m_items.size() - 1);
        }
    }
}
