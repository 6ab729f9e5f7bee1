package com.torrerio.mapping;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * Test-only: the engine's map as far as views over a map use it. It hands out the map's layer
 * collection and tracking layer (non-zero handles, as on a device), keeps the view bounds, slant
 * angle and AR flag it is given, so that they read back, and converts a pixel to the map point
 * with the same coordinates; every other map call stays on the engine's plain stand-in. Used with
 * {@code @Config(shadows = {ShadowMapControlNative.class, ShadowMapNative.class})}.
 */
@Implements(className = "com.torrerio.mapping.MapNative")
public class ShadowMapNative {
    private static double[] viewBounds = new double[4];
    private static double slantAngle;
    private static boolean isArmap;

    @Resetter
    public static void reset() {
        viewBounds = new double[4];
        slantAngle = 0;
        isArmap = false;
    }

    @Implementation
    protected static long jni_GetLayersHandle(long handle) {
        return 3;
    }

    @Implementation
    protected static long jni_GetTrackingLayer(long handle) {
        return 4;
    }

    @Implementation
    protected static synchronized void jni_SetViewBounds(long handle, double left, double bottom,
            double right, double top) {
        viewBounds = new double[]{left, bottom, right, top};
    }

    @Implementation
    protected static synchronized void jni_GetViewBounds(long handle, double[] leftbottom) {
        System.arraycopy(viewBounds, 0, leftbottom, 0, 4);
    }

    @Implementation
    protected static void jni_PixelToMap(long handle, int x, int y, double angle, boolean is3d,
            double[] coord) {
        coord[0] = x;
        coord[1] = y;
    }

    @Implementation
    protected static void jni_SetSlantAngle(long handle, double value) {
        slantAngle = value;
    }

    @Implementation
    protected static double jni_GetSlantAngle(long handle) {
        return slantAngle;
    }

    @Implementation
    protected static void jni_setIsArmap(long handle, boolean armap) {
        isArmap = armap;
    }

    @Implementation
    protected static boolean jni_getIsArmap(long handle) {
        return isArmap;
    }
}
