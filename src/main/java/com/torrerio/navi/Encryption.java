/*
 * Turns a GPS position (longitude, latitude) into the coordinate system of the navigation data,
 * for data published with shifted coordinates. Set on a navigation with setEncryption; without
 * one, positions are used as they come.
 */
package com.torrerio.navi;

import com.torrerio.data.Point2D;

public interface Encryption {
    Point2D encryptGPS(Point2D point);
}
