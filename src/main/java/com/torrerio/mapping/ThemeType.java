/*
 * The kinds of thematic map: unique values, ranges, labels, graphs, graduated symbols, dot
 * density, and unique or range themes of a grid.
 */
package com.torrerio.mapping;

public class ThemeType extends com.torrerio.data.Enum {

    /**
     * Protected, so the constants below are the only instances apart from subclasses.
     */
    protected ThemeType(int value, int index) {
        super(value, index);
    }

    public static final ThemeType UNIQUE = new ThemeType(1, 1);

    public static final ThemeType RANGE = new ThemeType(2, 2);

    public static final ThemeType GRAPH = new ThemeType(3, 3);

    public static final ThemeType GRADUATEDSYMBOL = new ThemeType(4, 4);

    public static final ThemeType DOTDENSITY = new ThemeType(5, 5);

    public static final ThemeType LABEL = new ThemeType(7, 7);

    public static final ThemeType GRIDUNIQUE = new ThemeType(11, 11);

    public static final ThemeType GRIDRANGE = new ThemeType(12, 12);
}
