/*
 * Told before a geometry is modified through the map control; the event can cancel it.
 */
package com.torrerio.mapping;

public interface GeometryModifyingListener {

    void geometryModifying(GeometryEvent geometryEvent);
}
