/*
 * The base of the map objects that may own, and then delete, their native object. Like
 * com.torrerio.data.InternalHandleDisposable it records with the handle whether the wrapper may
 * dispose it; collections clear that flag on the items they hold. The static helpers read a
 * wrapper's handle and set that flag, for map objects and for the data core's objects alike.
 */
package com.torrerio.mapping;

/**
 * @hide
 */
abstract class InternalHandleDisposable extends InternalHandle {

    private boolean m_isDisposable = true;

    public abstract void dispose();

    protected void setHandle(long handle, boolean isDisposable) {
        setHandle(handle);
        m_isDisposable = isDisposable;
    }

    public boolean getIsDisposable() {
        return m_isDisposable;
    }

    static void setIsDisposable(InternalHandleDisposable obj, boolean isDisposable) {
        obj.m_isDisposable = isDisposable;
    }

    static void setIsDisposable(com.torrerio.data.InternalHandleDisposable obj, boolean isDisposable) {
        DataAccess.setIsDisposable(obj, isDisposable);
    }

    /**
     * Reaches the data core's protected helper, which only its subclasses may call.
     */
    private abstract static class DataAccess extends com.torrerio.data.InternalHandleDisposable {

        protected static void setIsDisposable(com.torrerio.data.InternalHandleDisposable obj, boolean isDisposable) {
            com.torrerio.data.InternalHandleDisposable.setIsDisposable(obj, isDisposable);
        }
    }
}
