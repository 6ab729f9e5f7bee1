/*
 * Stand-in for the iFlytek speech SDK's global settings: only the log level is kept.
 */
package com.iflytek.cloud;

public class Setting {

    public enum LOG_LEVEL {
        all, detail, normal, low, none
    }

    private static LOG_LEVEL sLogLevel = LOG_LEVEL.normal;

    private Setting() {
    }

    public static void setLogLevel(LOG_LEVEL level) {
        sLogLevel = level;
    }
}
