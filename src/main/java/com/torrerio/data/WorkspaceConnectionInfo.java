/*
 * What a workspace is opened from: the workspace file (server) and its type.
 */
package com.torrerio.data;

public class WorkspaceConnectionInfo extends InternalHandleDisposable {
    private String m_server = "";
    private WorkspaceType m_type = WorkspaceType.DEFAULT;

    public WorkspaceConnectionInfo() {
        // Binds this object to a new Java handle, which dispose releases.
        setHandle(newJavaHandle(this));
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





    public void dispose() {
        // The release reads getHandle, so it has to run before clearHandle.
        releaseJavaHandle(getHandle());
        clearHandle();
    }
}
