/*
 * Told when a geometry has been deleted through the map control.
 */
package com.torrerio.mapping;

public interface GeometryDeletedListener {

    void geometryDeleted(GeometryEvent geometryEvent);
}
