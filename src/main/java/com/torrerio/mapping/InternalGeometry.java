/*
 * Gives this package a route to Geometry.internalCreateInstance2, which wraps a native handle and
 * its owning Workspace as a Geometry.
 */
package com.torrerio.mapping;

import com.torrerio.data.Geometry;
import com.torrerio.data.Workspace;

abstract class InternalGeometry extends Geometry {
    private InternalGeometry(){
    }

    public static final Geometry createInstance2(long handle, Workspace parent)
    {
        return internalCreateInstance2(handle, parent);
    }
}
