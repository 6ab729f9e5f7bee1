/*
 * The chart types of a graph theme. The values are the engine's codes, read and written through
 * the native layer, map or theme.
 */
package com.torrerio.mapping;

public class ThemeGraphType extends com.torrerio.data.Enum {

    /**
     * Protected, so the constants below are the only instances apart from subclasses.
     */
    protected ThemeGraphType(int value, int index) {
        super(value, index);
    }
}
