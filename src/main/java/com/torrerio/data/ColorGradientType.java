/*
 * The colour ramps that themes pick their item colours from.
 */
package com.torrerio.data;

public class ColorGradientType extends Enum {

    protected ColorGradientType(int value, int ugcValue) {
        super(value, ugcValue);
    }

    public static final ColorGradientType YELLOWRED = new ColorGradientType(6, 6);
    public static final ColorGradientType TERRAIN = new ColorGradientType(22, 22);
}
