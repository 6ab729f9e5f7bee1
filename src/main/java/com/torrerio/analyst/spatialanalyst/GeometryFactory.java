/*
 * Gives the spatial analyst package a route to Geometry.internalCreateInstance, which wraps a
 * handle the engine hands back as a Geometry.
 */
package com.torrerio.analyst.spatialanalyst;

import com.torrerio.data.Geometry;

abstract class GeometryFactory extends Geometry {
    private GeometryFactory() {
    }

    static Geometry create(long handle) {
        return Geometry.internalCreateInstance(handle);
    }
}
