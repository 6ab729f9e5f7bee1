/*
 * The AR overlay's log lines, written to the Android log under the tag "ARRenderer" or the one
 * given. DEBUG_OPENGL turns on the renderer's frame-rate and texture diagnostics.
 */
package com.torrerio.ar;

import android.util.Log;

final class Logger {
    static final boolean DEBUG_OPENGL = false;
    private static final String TAG = "ARRenderer";

    private Logger() {
    }

    static void d(String msg) {
        Log.d(TAG, msg);
    }

    static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    static void w(String msg) {
        Log.w(TAG, msg);
    }

    static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
