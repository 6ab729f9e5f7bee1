/*
 * An InternalHandle that may own what its handle points at. An owning (disposable) object frees
 * it in dispose(); an object that only borrows a handle (a style or geometry that belongs to a
 * layer, a record, a map) must not be disposed by the user, and dispose() then refuses.
 */
package com.torrerio.data;

public abstract class InternalHandleDisposable extends InternalHandle {

    private boolean m_isDisposable = true;

    protected InternalHandleDisposable() {
    }

    /**
     * Frees what the handle points at and clears the handle.
     */
    public abstract void dispose();

    protected void setHandle(long handle, boolean isDisposable) {
        setHandle(handle);
        m_isDisposable = isDisposable;
    }

    public boolean getIsDisposable() {
        return m_isDisposable;
    }

    protected void setIsDisposable(boolean isDisposable) {
        m_isDisposable = isDisposable;
    }

    protected static void setIsDisposable(InternalHandleDisposable obj, boolean isDisposable) {
        obj.setIsDisposable(isDisposable);
    }

    protected static boolean getIsDisposable(InternalHandleDisposable obj) {
        return obj.getIsDisposable();
    }
}
