/*
 * The guide mode of the AR arrow drawn by DynamicArrowRender. The values are the renderer's
 * codes.
 */
package com.torrerio.mapping.arRender;

public class Direction extends com.torrerio.data.Enum {

    /**
     * Protected, so the constants below are the only instances apart from subclasses.
     */
    protected Direction(int value, int index) {
        super(value, index);
    }
}
