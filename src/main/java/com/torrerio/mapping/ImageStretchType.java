/*
 * How the pixel values of an image layer are stretched for display: not at all or between the
 * minimum and the maximum.
 */
package com.torrerio.mapping;

public class ImageStretchType extends com.torrerio.data.Enum {

    /**
     * Protected, so the constants below are the only instances apart from subclasses.
     */
    protected ImageStretchType(int value, int index) {
        super(value, index);
    }

    public static final ImageStretchType NONE = new ImageStretchType(0, 0);

    public static final ImageStretchType MINIMUMMAXIMUM = new ImageStretchType(1, 1);
}
