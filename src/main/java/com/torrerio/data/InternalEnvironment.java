/*
 * Loads the native engine's library once, before the map classes make their first native call.
 * The engine is not here: on a device without it the load fails and is logged; under the engine's
 * stand-in (Robolectric) the load succeeds and native calls answer defaults.
 */
package com.torrerio.data;

import android.util.Log;

public class InternalEnvironment {

    private static boolean s_loaded;

    protected InternalEnvironment() {
    }

    protected static synchronized void LoadWrapJ() {
        if (s_loaded) {
            return;
        }
        try {
            System.loadLibrary("WrapJ");
            s_loaded = true;
        } catch (UnsatisfiedLinkError e) {
            Log.e("InternalEnvironment", "the map engine's library is missing", e);
        }
    }
}
