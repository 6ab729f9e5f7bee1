/*
 * The mapping package's view of com.torrerio.data.InternalHandle: map objects that wrap a native
 * handle extend it, and package code reads the handle of any wrapper through getHandle or detaches
 * a wrapper from its native object through clearHandle.
 */
package com.torrerio.mapping;

/**
 * @hide
 */
abstract class InternalHandle extends com.torrerio.data.InternalHandle {

    /**
     * Declared again here so that any class of the package may detach a map wrapper.
     */
    @Override
    protected void clearHandle() {
        super.clearHandle();
    }
}
