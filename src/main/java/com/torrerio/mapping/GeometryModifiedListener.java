/*
 * Told when a geometry has been modified through the map control.
 */
package com.torrerio.mapping;

public interface GeometryModifiedListener {

    void geometryModified(GeometryEvent geometryEvent);
}
