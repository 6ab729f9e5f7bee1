/*
 * Locates a screen point against a ring of screen points by counting ray crossings, through JTS's
 * RayCrossingCounter. The result uses this package's codes: 0 outside, 1 inside, 2 on the ring.
 */
package com.torrerio.mapping.dyn;

import com.torrerio.data.Point;

import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.Location;

import java.util.ArrayList;

class RayCrossingCounter {

    /**
     * The place of point against the ring pnts (closed or not): 0 outside, 1 inside, 2 on the
     * boundary. Fewer than three points enclose nothing.
     */
    public int locatePointInRing(Point point, ArrayList<Point> pnts) {
        if (pnts == null || pnts.size() < 3) {
            return 0;
        }
        Coordinate[] ring = new Coordinate[pnts.size() + 1];
        for (int i = 0; i < pnts.size(); i++) {
            ring[i] = new Coordinate(pnts.get(i).getX(), pnts.get(i).getY());
        }
        ring[pnts.size()] = ring[0];
        int location = org.locationtech.jts.algorithm.RayCrossingCounter.locatePointInRing(
                new Coordinate(point.getX(), point.getY()), ring);
        if (location == Location.INTERIOR) {
            return 1;
        }
        return location == Location.BOUNDARY ? 2 : 0;
    }
}
