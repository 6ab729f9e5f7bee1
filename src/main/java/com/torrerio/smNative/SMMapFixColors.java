/*
 * The map's fixed-colour mode, which the engine keeps; reset restores the map's own colours.
 */
package com.torrerio.smNative;

public class SMMapFixColors {
    private static SMMapFixColors sInstance;

    private SMMapFixColors() {
    }

    public static synchronized SMMapFixColors getInstance() {
        if (sInstance == null) {
            sInstance = new SMMapFixColors();
        }
        return sInstance;
    }

    public void reset(boolean reset) {
        SMMapNative.jni_ResetFixColorsMode(reset);
    }
}
