/*
 * Where the app keeps its files: external storage, then the app's root folder ("/" and the app
 * type), then User/<user name>/... for the signed-in user's data. The user is "Customer" when
 * nobody is signed in.
 */
package com.torrerio.RNUtils;

import android.os.Environment;

public class AppInfo {
    public static final String SDCARD = Environment.getExternalStorageDirectory().getAbsolutePath();

    private static final String APP_TYPE = "ARSurvey";
    private static final String DEFAULT_USER = "Customer";

    public static String getAppType() {
        return APP_TYPE;
    }

    /**
     * The app's root folder below external storage, starting with a slash.
     */
    public static String getRootPath() {
        return "/" + APP_TYPE;
    }

    public static String getUserName() {
        return DEFAULT_USER;
    }
}
