/*
 * Gives the network analyst package a route to Geometry.internalCreateInstance, which wraps a
 * handle the engine hands back as a Geometry.
 */
package com.torrerio.analyst.networkanalyst;

import com.torrerio.data.Geometry;

abstract class HandleObjectFactory extends Geometry {
    private HandleObjectFactory() {
    }

    static Geometry create(long handle) {
        return Geometry.internalCreateInstance(handle);
    }
}
