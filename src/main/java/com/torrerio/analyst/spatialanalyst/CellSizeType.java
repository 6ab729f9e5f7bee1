/*
 * The cell size of a result grid: the largest or smallest of the inputs' cell sizes, or given.
 */
package com.torrerio.analyst.spatialanalyst;

import com.torrerio.data.Enum;

public final class CellSizeType extends Enum {
    private CellSizeType(int value, int ugcValue) {
        super(value, ugcValue);
    }

    public static final CellSizeType MAX = new CellSizeType(1, 1);
    public static final CellSizeType MIN = new CellSizeType(2, 2);
    public static final CellSizeType CUSTOM = new CellSizeType(3, 3);
}
