/*
 * Lets the collector package read the native handle of a data core object.
 */
package com.torrerio.mapping.collector;

/**
 * @hide
 */
abstract class InternalHandle extends com.torrerio.data.InternalHandle {

    private InternalHandle() {
    }
}
