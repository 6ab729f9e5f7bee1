/*
 * How the values on a graph theme's charts are written. The values are the engine's codes, read
 * and written through the native layer, map or theme.
 */
package com.torrerio.mapping;

public class ThemeGraphTextFormat extends com.torrerio.data.Enum {

    /**
     * Protected, so the constants below are the only instances apart from subclasses.
     */
    protected ThemeGraphTextFormat(int value, int index) {
        super(value, index);
    }
}
