/*
 * Which axis labels a graph theme shows: none, the Y axis only, or all.
 */
package com.torrerio.mapping;

public class GraphAxesTextDisplayMode extends com.torrerio.data.Enum {

    /**
     * Protected, so the constants below are the only instances apart from subclasses.
     */
    protected GraphAxesTextDisplayMode(int value, int index) {
        super(value, index);
    }

    public static final GraphAxesTextDisplayMode NONE = new GraphAxesTextDisplayMode(0, 0);

    public static final GraphAxesTextDisplayMode YAXES = new GraphAxesTextDisplayMode(1, 1);

    public static final GraphAxesTextDisplayMode ALL = new GraphAxesTextDisplayMode(2, 2);
}
