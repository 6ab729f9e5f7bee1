/*
 * The shape drawn behind the labels of a label theme. The values are the engine's codes, read and
 * written through the native layer, map or theme.
 */
package com.torrerio.mapping;

public class LabelBackShape extends com.torrerio.data.Enum {

    /**
     * Protected, so the constants below are the only instances apart from subclasses.
     */
    protected LabelBackShape(int value, int index) {
        super(value, index);
    }
}
