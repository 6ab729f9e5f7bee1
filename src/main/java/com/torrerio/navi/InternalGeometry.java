/*
 * Gives the navi package a route to Geometry.internalCreateInstance, which wraps a native handle
 * as a Geometry.
 */
package com.torrerio.navi;

import com.torrerio.data.Geometry;

abstract class InternalGeometry extends Geometry {
    private InternalGeometry() {
    }

    public static final Geometry createInstance(long handle) {
        return Geometry.internalCreateInstance(handle);
    }
}
