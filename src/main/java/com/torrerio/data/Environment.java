/*
 * The library's runtime settings: the app context, the configuration directory, whether maps
 * draw with OpenGL and whether usage logs are sent, and the state of the engine's licence. The
 * licence is checked by the native engine, which is not here: no licence can be verified, so
 * the status is always "not valid" (see com.torrerio.License).
 */
package com.torrerio.data;

import android.content.Context;
import android.provider.Settings;

public class Environment {

    private static Context s_context;

    private Environment() {
    }

    static void setContext(Context context) {
        if (context != null) {
            s_context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            // With the app's context, the saved campus licence is checked again every hour.
            CheckEduLicense.checkEduLicense(s_context);
        }
    }

    /**
     * The app context the library was given, or null.
     */
    public static Context getContext() {
        return s_context;
    }

    /**
     * The directory of the library's configuration files (marker images under "Resource/"),
     * ending with a separator.
     */
    public static String getConfigFileDirectory() {
        return android.os.Environment.getExternalStorageDirectory().getAbsolutePath() + "/torrerio/config/";
    }

    /**
     * Whether maps draw through OpenGL surfaces; they draw on plain views.
     */
    public static boolean isOpenGLMode() {
        return false;
    }

    /**
     * Whether usage logs may be sent; off unless the user joins the experience programme.
     */
    public static boolean isUserExperienceEnable() {
        return false;
    }

    /**
     * The device's Android ID, or "" without a context.
     */
    public static String getDeviceID() {
        if (s_context == null) {
            return "";
        }
        String id = Settings.Secure.getString(s_context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * The state of the engine's licence: never valid here.
     */
    public static LicenseStatus getLicenseStatus() {
        return new LicenseStatus(false, false);
    }

    /**
     * Makes the engine read the cloud licence again.
     */
    public static void updateCloudLicStatus() {
        jni_UpdateCloudLicStatus();
    }

    /** Tells the engine the directory of its licence files. */
    static native void jni_setLicensePath(String path);

    private static native void jni_UpdateCloudLicStatus();
}
