/*
 * Told of the points of a map converted from one projected coordinate system to another.
 */
package com.torrerio.mapping;

import com.torrerio.data.Point2D;
import com.torrerio.data.Point3D;

public interface PrjCoordSysTranslatorListener {

    boolean translateCoordSys(boolean succeeded, Point2D[] points, Point3D[] points3D);
}
