/*
 * Stand-in for the EasyDarwin push library's settings helper (not served by any registry): keeps
 * the camera's supported preview sizes ("640x480;1280x720;") in the app's shared preferences.
 */
package org.easydarwin.util;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class Util {
    private static final String PREFERENCES = "easydarwin";
    private static final String KEY = "support_resolution";

    private Util() {
    }

    public static List<String> getSupportResolution(Context context) {
        List<String> sizes = new ArrayList<>();
        String saved = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(KEY, "");
        for (String size : saved.split(";")) {
            if (!size.isEmpty()) {
                sizes.add(size);
            }
        }
        return sizes;
    }

    public static void saveSupportResolution(Context context, String sizes) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putString(KEY, sizes).apply();
    }
}
