package com.torrerio.mapping;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test-only: the engine hands out a map control and its map (non-zero handles), as on a device, so that views
 * holding a map (the AR map's minimap) can be built; every other map call stays on the engine's
 * plain stand-in. Used with {@code @Config(shadows = ShadowMapControlNative.class)}.
 */
@Implements(className = "com.torrerio.mapping.MapControlNative")
public class ShadowMapControlNative {
    @Implementation
    protected static long jni_New(MapControl1 mapControl) {
        return 1;
    }

    @Implementation
    protected static long jni_GetMap(long handle) {
        return 2;
    }
}
