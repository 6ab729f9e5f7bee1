/*
 * The shape of a neighbourhood, with the engine's codes 1 rectangle, 2 circle, 3 annulus, 4 wedge.
 */
package com.torrerio.analyst.spatialanalyst;

import com.torrerio.data.Enum;

public final class NeighbourShapeType extends Enum {
    private NeighbourShapeType(int value, int ugcValue) {
        super(value, ugcValue);
    }

    public static final NeighbourShapeType RECTANGLE = new NeighbourShapeType(1, 1);
    public static final NeighbourShapeType CIRCLE = new NeighbourShapeType(2, 2);
    public static final NeighbourShapeType ANNULUS = new NeighbourShapeType(3, 3);
    public static final NeighbourShapeType WEDGE = new NeighbourShapeType(4, 4);
}
