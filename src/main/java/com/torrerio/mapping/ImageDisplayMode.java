/*
 * How an image layer shows its bands: as a composite of several bands or stretched from one.
 */
package com.torrerio.mapping;

public class ImageDisplayMode extends com.torrerio.data.Enum {

    /**
     * Protected, so the constants below are the only instances apart from subclasses.
     */
    protected ImageDisplayMode(int value, int index) {
        super(value, index);
    }

    public static final ImageDisplayMode COMPOSITE = new ImageDisplayMode(0, 0);

    public static final ImageDisplayMode STRETCHED = new ImageDisplayMode(1, 1);
}
