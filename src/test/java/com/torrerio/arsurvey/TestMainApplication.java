package com.torrerio.arsurvey;

import com.facebook.soloader.SoLoader;

/**
 * The app as the tests start it (robolectric.properties): React Native's native libraries are
 * built for Android, so SoLoader runs in its test mode.
 */
public class TestMainApplication extends MainApplication {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
