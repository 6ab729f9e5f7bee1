/*
 * The direction of labels drawn along lines in a label theme. The values are the engine's codes,
 * read and written through the native layer, map or theme.
 */
package com.torrerio.mapping;

public class AlongLineDirection extends com.torrerio.data.Enum {

    /**
     * Protected, so the constants below are the only instances apart from subclasses.
     */
    protected AlongLineDirection(int value, int index) {
        super(value, index);
    }
}
