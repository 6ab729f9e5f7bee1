/*
 * The mapping package's view of com.torrerio.data.InternalHandle: map objects that wrap a native
 * handle extend it, and package code reads the handle of any wrapper through getHandle.
 */
package com.torrerio.mapping;

/**
 * @hide
 */
abstract class InternalHandle extends com.torrerio.data.InternalHandle {

    /**
     * The native handle of obj, 0 for null or a disposed object.
     */
    public static long getHandle(com.torrerio.data.InternalHandle obj) {
        return com.torrerio.data.InternalHandle.getHandle(obj);
    }
}
