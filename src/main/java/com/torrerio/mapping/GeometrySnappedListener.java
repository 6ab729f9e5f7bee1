/*
 * Told when a point being drawn snaps to a geometry.
 */
package com.torrerio.mapping;

import com.torrerio.data.Point2D;

public interface GeometrySnappedListener {

    void geometrySnapped(Point2D point);
}
