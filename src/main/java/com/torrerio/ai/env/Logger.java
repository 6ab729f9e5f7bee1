/*
 * Writes the detection code's log lines to the Android log under the tag "AIDetect", with
 * String.format arguments.
 */
package com.torrerio.ai.env;

import android.util.Log;

public class Logger {
    private static final String TAG = "AIDetect";

    public void i(String format, Object... args) {
        Log.i(TAG, format(format, args));
    }

    public void w(String format, Object... args) {
        Log.w(TAG, format(format, args));
    }

    public void e(String format, Object... args) {
        Log.e(TAG, format(format, args));
    }

    public void e(Throwable t, String format, Object... args) {
        Log.e(TAG, format(format, args), t);
    }

    private static String format(String format, Object... args) {
        return args.length == 0 ? format : String.format(format, args);
    }
}
