/*
 * Speaks navigation prompts. The text-to-speech device is not part of this build: this plain
 * stand-in accepts prompts once launched and logs each one instead of speaking it.
 */
package com.torrerio.plugin;

import android.util.Log;

public class SpeakPlugin {
    private static SpeakPlugin sInstance;
    private boolean mLaunched;

    private SpeakPlugin() {
    }

    public static synchronized SpeakPlugin getInstance() {
        if (sInstance == null) {
            sInstance = new SpeakPlugin();
        }
        return sInstance;
    }

    public void laugchPlugin() {
        mLaunched = true;
    }

    /**
     * Ignores prompts until laugchPlugin has been called, and empty prompts.
     */
    public void playSound(String text) {
        if (mLaunched && text != null && !text.isEmpty()) {
            Log.i("SpeakPlugin", text);
        }
    }
}
