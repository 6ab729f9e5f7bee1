/*
 * Base of every object that the library hands to the native engine by a handle. The handle is
 * either one the engine gave (a wrapped engine object) or, for objects kept in Java (geometries,
 * styles, datasets), a number drawn here with newJavaHandle and looked up again with
 * getJavaObject. A handle of 0 marks an object that is disposed or was never made.
 */
package com.torrerio.data;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public abstract class InternalHandle {

    /** Java handles start high, away from small numbers that mean nothing to the engine. */
    private static final AtomicLong s_nextJavaHandle = new AtomicLong(0x10000L);
    private static final Map<Long, JavaRef> s_javaObjects = new HashMap<Long, JavaRef>();
    private static final ReferenceQueue<Object> s_collected = new ReferenceQueue<Object>();

    /** A weak reference that remembers its handle, so that it can be dropped once collected. */
    private static final class JavaRef extends WeakReference<Object> {
        final long handle;

        JavaRef(Object owner, long handle) {
            super(owner, s_collected);
            this.handle = handle;
        }
    }

    private long m_handle;

    protected InternalHandle() {
    }

    /**
     * The object's handle; 0 once disposed.
     */
    public long getHandle() {
        return m_handle;
    }

    protected void setHandle(long handle) {
        m_handle = handle;
    }

    protected void clearHandle() {
        setHandle(0);
    }

    /**
     * The handle of obj, 0 for null.
     */
    public static long getHandle(InternalHandle obj) {
        return obj == null ? 0 : obj.getHandle();
    }

    /**
     * Draws a new handle for an object that lives in Java and records the object under it.
     */
    static long newJavaHandle(Object owner) {
        long handle = s_nextJavaHandle.getAndIncrement();
        synchronized (s_javaObjects) {
            for (JavaRef ref; (ref = (JavaRef) s_collected.poll()) != null; ) {
                if (s_javaObjects.get(ref.handle) == ref) {
                    s_javaObjects.remove(ref.handle);
                }
            }
            s_javaObjects.put(handle, new JavaRef(owner, handle));
        }
        return handle;
    }

    /**
     * The live Java object recorded under handle by newJavaHandle, or null.
     */
    static Object getJavaObject(long handle) {
        synchronized (s_javaObjects) {
            JavaRef ref = s_javaObjects.get(handle);
            return ref == null ? null : ref.get();
        }
    }

    /**
     * Forgets the object recorded under handle.
     */
    static void releaseJavaHandle(long handle) {
        synchronized (s_javaObjects) {
            s_javaObjects.remove(handle);
        }
    }
}
