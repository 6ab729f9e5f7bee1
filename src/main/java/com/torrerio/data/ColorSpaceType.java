/*
 * The colour spaces an image layer can be shown in.
 */
package com.torrerio.data;

public class ColorSpaceType extends Enum {

    protected ColorSpaceType(int value, int ugcValue) {
        super(value, ugcValue);
    }

    public static final ColorSpaceType RGB = new ColorSpaceType(1, 1);
    public static final ColorSpaceType RGBA = new ColorSpaceType(2, 2);
}
