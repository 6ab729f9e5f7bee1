/*
 * What a workspace is opened from: the workspace file (server) and its type.
 */
package com.torrerio.data;

public class WorkspaceConnectionInfo extends InternalHandleDisposable {
    private String m_server = "";
    private WorkspaceType m_type = WorkspaceType.DEFAULT;
    private String m_name = "";
    private String m_password = "";

    public WorkspaceConnectionInfo() {
        setHandle(newJavaHandle(this));
    }

    public WorkspaceConnectionInfo(String server) {
        this();
        m_server = server;
    }

    public String getServer() {
        return m_server;
    }

    public void setServer(String server) {
        m_server = server;
    }

    public WorkspaceType getType() {
        return m_type;
    }

    public void setType(WorkspaceType type) {
        m_type = type;
    }

    public String getName() {
        return m_name;
    }

    public void setName(String name) {
        m_name = name;
    }

    public String getPassword() {
        return m_password;
    }

    public void setPassword(String password) {
        m_password = password;
    }

    public void dispose() {
        releaseJavaHandle(getHandle());
        clearHandle();
    }
}
