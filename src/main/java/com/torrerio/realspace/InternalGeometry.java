/*
 * Gives the realspace package a route to Geometry's protected statics: wrapping a native handle as
 * a Geometry, and letting go of a geometry's handle.
 */
package com.torrerio.realspace;

import com.torrerio.data.Geometry;

abstract class InternalGeometry extends Geometry {
    private InternalGeometry() {
    }

    static Geometry createInstance(long handle) {
        return Geometry.internalCreateInstance(handle);
    }

    static void clearHandle(Geometry geometry) {
        if (geometry != null) {
            Geometry.internalClearHandle(geometry);
        }
    }
}
