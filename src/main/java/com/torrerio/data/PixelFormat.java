/*
 * The cell formats of raster datasets; SINGLE and DOUBLE are floating-point cells.
 */
package com.torrerio.data;

public class PixelFormat extends Enum {

    protected PixelFormat(int value, int ugcValue) {
        super(value, ugcValue);
    }

    public static final PixelFormat SINGLE = new PixelFormat(3200, 3200);
    public static final PixelFormat DOUBLE = new PixelFormat(6400, 6400);
}
