package com.torrerio.interfaces.armapping;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test-only: the engine's AR control is created, as on a device that carries the 3D effect
 * runtime module (the engine's plain stand-in answers false, and ARControl cannot start without
 * it). Used with {@code @Config(shadows = ShadowARControlNative.class)}.
 */
@Implements(className = "com.torrerio.realspace.ARControlNative")
public class ShadowARControlNative {
    @Implementation
    protected static boolean jni_New() {
        return true;
    }
}
