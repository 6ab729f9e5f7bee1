/*
 * The colour modes a map can be drawn in. The values are the engine's codes, read and written
 * through the native layer, map or theme.
 */
package com.torrerio.mapping;

public class MapColorMode extends com.torrerio.data.Enum {

    /**
     * Protected, so the constants below are the only instances apart from subclasses.
     */
    protected MapColorMode(int value, int index) {
        super(value, index);
    }
}
