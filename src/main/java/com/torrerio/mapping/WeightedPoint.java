/*
 * One point of a heat map with its weight. point is the position in map coordinates that the heat
 * map's store keeps; x and y are the screen pixel the point falls on, written by the heat map before
 * each drawing, and intensity is the weight that sets how strongly the point adds to the heat.
 */
package com.torrerio.mapping;

import com.torrerio.data.Point2D;

public class WeightedPoint {

    /**
     * Position in map coordinates.
     */
    public Point2D point;

    /**
     * Screen position in pixels, set from point before the overlay draws.
     */
    public float x;
    public float y;

    /**
     * Weight of the point; the overlay scales it against the largest weight drawn.
     */
    public double intensity;

    public WeightedPoint(Point2D point, double intensity) {
        this.point = point;
        this.intensity = intensity;
    }
}
