/*
 * What a datasource is opened or created from: the server (the SQLite file's path, or ":memory:"
 * for a datasource held in memory), the alias it is known by in its workspace, and the engine type.
 */
package com.torrerio.data;

public class DatasourceConnectionInfo extends InternalHandleDisposable {
    private String m_server = "";
    private String m_alias = "";
    private EngineType m_engineType = EngineType.UDB;

    public DatasourceConnectionInfo() {
        setHandle(newJavaHandle(this));
    }

    DatasourceConnectionInfo(DatasourceConnectionInfo other) {
        this();
        m_server = other.m_server;
        m_engineType = other.m_engineType;
        m_alias = other.m_alias;
    }

    public String getServer() {
        return m_server;
    }

    public void setServer(String server) {
        m_server = server;
    }

    public String getAlias() {
        return m_alias;
    }

    public void setAlias(String alias) {
        m_alias = alias;
    }

    public EngineType getEngineType() {
        return m_engineType;
    }

    public void setEngineType(EngineType engineType) {
        m_engineType = engineType;
    }







    public void dispose() {
        releaseJavaHandle(getHandle());
        clearHandle();
    }
}
