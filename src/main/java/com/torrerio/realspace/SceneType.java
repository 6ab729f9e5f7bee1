/*
 * The kind of scene a SceneControl shows: a spherical earth or a flat one.
 */
package com.torrerio.realspace;

import com.torrerio.data.Enum;

public final class SceneType extends Enum {
    private SceneType(int value, int ugcValue) {
        super(value, ugcValue);
    }

    /** 球面场景 */
    public static final SceneType ST_EARTH_SPHERICAL = new SceneType(0, 0);
    /** 平面场景 */
    public static final SceneType ST_EARTH_FLAT = new SceneType(1, 1);
}
