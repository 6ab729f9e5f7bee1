/*
 * The extent of a result grid: the union or the intersection of the inputs' extents, or given.
 */
package com.torrerio.analyst.spatialanalyst;

import com.torrerio.data.Enum;

public final class BoundsType extends Enum {
    private BoundsType(int value, int ugcValue) {
        super(value, ugcValue);
    }

    public static final BoundsType UNION = new BoundsType(1, 1);
    public static final BoundsType INTERSECTION = new BoundsType(2, 2);
    public static final BoundsType CUSTOM = new BoundsType(3, 3);
}
