/*
 * How a tap or drag selects features on a map control. The values are the engine's codes, read
 * and written through the native layer, map or theme.
 */
package com.torrerio.mapping;

public class SelectionMode extends com.torrerio.data.Enum {

    /**
     * Protected, so the constants below are the only instances apart from subclasses.
     */
    protected SelectionMode(int value, int index) {
        super(value, index);
    }
}
