/*
 * Stand-in for the AR scene graph library's Android checks (com.google.are.sceneform is not served
 * by any registry): the AR views need Android 7.0 (API 24) or later.
 */
package com.google.are.sceneform.utilities;

import android.os.Build;

public final class AndroidPreconditions {
    private static final int MIN_ANDROID_API_LEVEL = Build.VERSION_CODES.N;

    private AndroidPreconditions() {
    }

    /** Throws an IllegalStateException when the device runs an Android older than API 24. */
    public static void checkMinAndroidApiLevel() {
        if (Build.VERSION.SDK_INT < MIN_ANDROID_API_LEVEL) {
            throw new IllegalStateException("The AR scene requires Android API level "
                    + MIN_ANDROID_API_LEVEL + " or later.");
        }
    }
}
