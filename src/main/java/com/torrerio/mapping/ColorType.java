/*
 * The colour space in which a grid aggregation layer's colour ramp is interpolated. The values
 * are the engine's codes.
 */
package com.torrerio.mapping;

public class ColorType extends com.torrerio.data.Enum {

    /**
     * Protected, so the constants below are the only instances apart from subclasses.
     */
    protected ColorType(int value, int index) {
        super(value, index);
    }
}
