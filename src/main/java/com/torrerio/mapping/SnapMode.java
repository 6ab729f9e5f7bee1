/*
 * The snapping rules a map control can apply while a geometry is drawn or edited.
 */
package com.torrerio.mapping;

public class SnapMode extends com.torrerio.data.Enum {

    /**
     * Protected, so the constants below are the only instances apart from subclasses.
     */
    protected SnapMode(int value, int index) {
        super(value, index);
    }

    /**
     * All the snap modes.
     */
    static com.torrerio.data.Enum[] getValues(Class type) {
        return getEnums(type);
    }

    public static final SnapMode POINT_ON_ENDPOINT = new SnapMode(1, 1);

    public static final SnapMode POINT_ON_POINT = new SnapMode(2, 2);

    public static final SnapMode POINT_ON_LINE = new SnapMode(3, 3);

    public static final SnapMode POINT_DRAG_LINE = new SnapMode(4, 4);
}
