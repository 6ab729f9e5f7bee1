/*
 * How a range theme splits the values of its expression into ranges.
 */
package com.torrerio.mapping;

public class RangeMode extends com.torrerio.data.Enum {

    /**
     * Protected, so the constants below are the only instances apart from subclasses.
     */
    protected RangeMode(int value, int index) {
        super(value, index);
    }

    public static final RangeMode NONE = new RangeMode(0, 0);

    public static final RangeMode EQUALINTERVAL = new RangeMode(1, 1);

    public static final RangeMode SQUAREROOT = new RangeMode(2, 2);

    public static final RangeMode STDDEVIATION = new RangeMode(3, 3);

    public static final RangeMode LOGARITHM = new RangeMode(4, 4);

    public static final RangeMode QUANTILE = new RangeMode(5, 5);

    public static final RangeMode CUSTOMINTERVAL = new RangeMode(6, 6);
}
