/*
 * A datasource: one SQLite database (a file, or in memory for the server ":memory:"). It holds a
 * register table SmRegister (one row per dataset: name, type, coordinate system, description) and
 * a field table SmFieldInfo (the user fields of each dataset with their type, caption, default,
 * length and required flag); each vector dataset is a table of its own (see DatasetVector).
 */
package com.torrerio.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

public class Datasource extends InternalHandle {
    static final String MEMORY = ":memory:";

    private final Workspace m_workspace;
    private final DatasourceConnectionInfo m_connectionInfo;
    private SQLiteDatabase m_db;
    private final Datasets m_datasets;

    private Datasource(Workspace workspace, DatasourceConnectionInfo info, SQLiteDatabase db) {
        m_workspace = workspace;
        m_connectionInfo = info;
        m_db = db;
        setHandle(newJavaHandle(this));
        m_datasets = new Datasets(this);
    }

    /**
     * Opens (create false) or makes (create true) the database named by info. A new file must not
     * exist yet and an opened one must exist and hold a register table.
     */
    static Datasource connect(Workspace workspace, DatasourceConnectionInfo info, boolean create) {
        String server = info.getServer();
        if (server == null || server.isEmpty()) {
            return null;
        }
        SQLiteDatabase db = null;
        try {
            if (MEMORY.equals(server)) {
                db = SQLiteDatabase.create(null);
            } else {
                File file = new File(server);
                if (create == file.exists()) {
                    return null;
                }
                if (create && file.getParentFile() != null) {
                    file.getParentFile().mkdirs();
                }
                int flags = create ? SQLiteDatabase.OPEN_READWRITE | SQLiteDatabase.CREATE_IF_NECESSARY
                        : SQLiteDatabase.OPEN_READWRITE;
                db = SQLiteDatabase.openDatabase(server, null, flags);
            }
            if (create || MEMORY.equals(server)) {
                db.execSQL("CREATE TABLE IF NOT EXISTS SmRegister (SmDatasetName TEXT PRIMARY KEY COLLATE NOCASE,"
                        + " SmDatasetType INTEGER, SmPrjType INTEGER, SmDescription TEXT)");
                db.execSQL("CREATE TABLE IF NOT EXISTS SmFieldInfo (SmDatasetName TEXT COLLATE NOCASE,"
                        + " SmFieldName TEXT COLLATE NOCASE, SmFieldType INTEGER, SmCaption TEXT, SmDefault TEXT,"
                        + " SmRequired INTEGER, SmMaxLength INTEGER, SmZeroLength INTEGER)");
            } else {
                Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name=?",
                        new String[]{"SmRegister"});
                boolean ok = c.moveToFirst();
                c.close();
                if (!ok) {
                    db.close();
                    return null;
                }
            }
        } catch (RuntimeException e) {
            if (db != null) {
                db.close();
            }
            return null;
        }
        return new Datasource(workspace, info, db);
    }

    SQLiteDatabase db() {
        return m_db;
    }

    public Datasets getDatasets() {
        return m_datasets;
    }

    public DatasourceConnectionInfo getConnectionInfo() {
        return m_connectionInfo;
    }

    public String getAlias() {
        return m_connectionInfo.getAlias();
    }

    public Workspace getWorkspace() {
        return m_workspace;
    }


    public boolean isOpened() {
        return m_db != null && m_db.isOpen();
    }




    void close() {
        m_datasets.closeAll();
        if (m_db != null) {
            m_db.close();
            m_db = null;
        }
        releaseJavaHandle(getHandle());
        clearHandle();
    }
}
