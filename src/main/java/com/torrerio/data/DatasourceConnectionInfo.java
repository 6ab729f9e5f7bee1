/*
 * What a datasource is opened or created from: the server (the SQLite file's path, or ":memory:"
 * for a datasource held in memory), the alias it is known by in its workspace, and the engine type.
 */
package com.torrerio.data;

public class DatasourceConnectionInfo extends InternalHandleDisposable {
    private String m_server = "";
    private String m_alias = "";
    private EngineType m_engineType = EngineType.UDB;
    private String m_user = "";
    private String m_password = "";
    private boolean m_readOnly = false;

    public DatasourceConnectionInfo() {
        setHandle(newJavaHandle(this));
    }

    public DatasourceConnectionInfo(String server, EngineType engineType, String alias) {
        this();
        m_server = server;
        m_engineType = engineType;
        m_alias = alias;
    }

    DatasourceConnectionInfo(DatasourceConnectionInfo other) {
        this(other.m_server, other.m_engineType, other.m_alias);
        m_user = other.m_user;
        m_password = other.m_password;
        m_readOnly = other.m_readOnly;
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

    public String getUser() {
        return m_user;
    }

    public void setUser(String user) {
        m_user = user;
    }

    public String getPassword() {
        return m_password;
    }

    public void setPassword(String password) {
        m_password = password;
    }

    public boolean isReadOnly() {
        return m_readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        m_readOnly = readOnly;
    }

    public void dispose() {
        releaseJavaHandle(getHandle());
        clearHandle();
    }
}
