/*
 * Where a text's anchor point lies on the text's box: top, baseline, bottom or middle, each left,
 * centre or right.
 */
package com.torrerio.data;

/**
 * Twelve fixed instances, one per anchor position. Each passes the same number as both its value
 * and its second Enum argument, so the two never differ for any constant here.
 */
public class TextAlignment extends Enum {

    /**
     * Protected, so new instances come only from this class, its subclasses or this package;
     * callers use the constants below.
     */
    protected TextAlignment(int value, int ugcValue) {
        super(value, ugcValue);
    }

    /**
     * The numbers run from 0 to 11, row by row: top, baseline, bottom, then middle, each as left,
     * centre, right. TextStyle.toJson writes value(), and fromJson maps the number back through
     * Enum.parse.
     */
    public static final TextAlignment TOPLEFT = new TextAlignment(0, 0);
    public static final TextAlignment TOPCENTER = new TextAlignment(1, 1);
    public static final TextAlignment TOPRIGHT = new TextAlignment(2, 2);
    public static final TextAlignment BASELINELEFT = new TextAlignment(3, 3);
    public static final TextAlignment BASELINECENTER = new TextAlignment(4, 4);
    public static final TextAlignment BASELINERIGHT = new TextAlignment(5, 5);
    public static final TextAlignment BOTTOMLEFT = new TextAlignment(6, 6);
    public static final TextAlignment BOTTOMCENTER = new TextAlignment(7, 7);
    public static final TextAlignment BOTTOMRIGHT = new TextAlignment(8, 8);
    public static final TextAlignment MIDDLELEFT = new TextAlignment(9, 9);
    public static final TextAlignment MIDDLECENTER = new TextAlignment(10, 10);
    public static final TextAlignment MIDDLERIGHT = new TextAlignment(11, 11);
}
