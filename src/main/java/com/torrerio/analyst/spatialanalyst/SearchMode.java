/*
 * How interpolation finds the sample points around a cell: all points, a fixed count, a fixed
 * radius, or by quad tree blocks.
 */
package com.torrerio.analyst.spatialanalyst;

import com.torrerio.data.Enum;

public final class SearchMode extends Enum {
    private SearchMode(int value, int ugcValue) {
        super(value, ugcValue);
    }

    public static final SearchMode NONE = new SearchMode(0, 0);
    public static final SearchMode KDTREE_FIXED_COUNT = new SearchMode(1, 1);
    public static final SearchMode KDTREE_FIXED_RADIUS = new SearchMode(2, 2);
    public static final SearchMode QUADTREE = new SearchMode(3, 3);
}
