/*
 * Told when the view of a map changes: bounds, scale, angle or size.
 */
package com.torrerio.mapping;

import com.torrerio.data.Point2D;

public interface MapParameterChangedListener {

    void boundsChanged(Point2D center);

    void scaleChanged(double scale);

    void angleChanged(double angle);

    void sizeChanged(int width, int height);
}
