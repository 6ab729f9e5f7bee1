/*
 * The unit of a neighbourhood's sizes: grid cells or map units.
 */
package com.torrerio.analyst.spatialanalyst;

import com.torrerio.data.Enum;

public final class NeighbourUnitType extends Enum {
    private NeighbourUnitType(int value, int ugcValue) {
        super(value, ugcValue);
    }

    public static final NeighbourUnitType CELL = new NeighbourUnitType(1, 1);
    public static final NeighbourUnitType MAP = new NeighbourUnitType(2, 2);
}
