/*
 * What touches on a scene do: nothing, pan and rotate the view, or select features.
 */
package com.torrerio.realspace;

import com.torrerio.data.Enum;

public final class Action3D extends Enum {
    private Action3D(int value, int ugcValue) {
        super(value, ugcValue);
    }

    /** 空操作 */
    public static final Action3D NULLMODE = new Action3D(0, 0);
    /** 漫游 */
    public static final Action3D PAN3D = new Action3D(1, 1);
    /** 选择 */
    public static final Action3D SELECT3D = new Action3D(2, 2);
    /** 平移选择 */
    public static final Action3D PANSELECT3D = new Action3D(3, 3);
}
