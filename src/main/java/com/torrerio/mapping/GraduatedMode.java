/*
 * How a graph or graduated-symbol theme scales its symbols with the values. The values are the
 * engine's codes, read and written through the native layer, map or theme.
 */
package com.torrerio.mapping;

public class GraduatedMode extends com.torrerio.data.Enum {

    /**
     * Protected, so the constants below are the only instances apart from subclasses.
     */
    protected GraduatedMode(int value, int index) {
        super(value, index);
    }
}
