/*
 * The kind of a layer's display setting, following the kind of its dataset: vector, image or
 * grid.
 */
package com.torrerio.mapping;

public class LayerSettingType extends com.torrerio.data.Enum {

    /**
     * Protected, so the constants below are the only instances apart from subclasses.
     */
    protected LayerSettingType(int value, int index) {
        super(value, index);
    }

    public static final LayerSettingType VECTOR = new LayerSettingType(0, 0);

    public static final LayerSettingType IMAGE = new LayerSettingType(1, 1);

    public static final LayerSettingType GRID = new LayerSettingType(2, 2);
}
