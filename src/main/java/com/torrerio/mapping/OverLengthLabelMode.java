/*
 * What a label theme does with labels longer than the maximum length. The values are the engine's
 * codes, read and written through the native layer, map or theme.
 */
package com.torrerio.mapping;

public class OverLengthLabelMode extends com.torrerio.data.Enum {

    /**
     * Protected, so the constants below are the only instances apart from subclasses.
     */
    protected OverLengthLabelMode(int value, int index) {
        super(value, index);
    }
}
