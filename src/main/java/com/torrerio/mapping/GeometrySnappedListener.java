/*
 * Told when a point being drawn snaps to a geometry.
 */
package com.torrerio.mapping;

public interface GeometrySnappedListener {
}
