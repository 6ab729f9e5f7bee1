/*
 * One point of a track for TrackingMoveHelper: where it is (longitude as x, latitude as y, in
 * degrees) and the text kept with it while the track animation passes it.
 */
package com.torrerio.mapping;

import com.torrerio.data.Point2D;

public class TrackingMoveData {

    public Point2D point;

    /**
     * Text of the point; the animation records it with the callout shown there.
     */
    public String data;

    public TrackingMoveData(Point2D point, String data) {
        this.point = point;
        this.data = data;
    }
}
