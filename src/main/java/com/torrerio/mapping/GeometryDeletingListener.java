/*
 * Told before a geometry is deleted through the map control; the event can cancel it.
 */
package com.torrerio.mapping;

public interface GeometryDeletingListener {

    void geometryDeleting(GeometryEvent geometryEvent);
}
