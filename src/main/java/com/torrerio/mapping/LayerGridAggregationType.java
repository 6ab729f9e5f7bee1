/*
 * The cell shape of a grid aggregation layer. The values are the engine's codes, read and written
 * through the native layer, map or theme.
 */
package com.torrerio.mapping;

public class LayerGridAggregationType extends com.torrerio.data.Enum {

    /**
     * Protected, so the constants below are the only instances apart from subclasses.
     */
    protected LayerGridAggregationType(int value, int index) {
        super(value, index);
    }
}
