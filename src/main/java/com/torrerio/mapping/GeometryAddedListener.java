/*
 * Told when a geometry has been added to a layer through the map control.
 */
package com.torrerio.mapping;

public interface GeometryAddedListener {

    void geometryAdded(GeometryEvent geometryEvent);
}
