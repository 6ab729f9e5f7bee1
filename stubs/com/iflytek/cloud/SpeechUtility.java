/*
 * Stand-in for the iFlytek speech SDK's entry point, made once from the application id. It keeps
 * the parameters it was made with and reaches no service.
 */
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

    private static SpeechUtility sUtility = null;

    private final String mParams;

    private SpeechUtility(String params) {
        // "appid=..." and the other settings the SDK would send to its service
        mParams = params;
    }

    public static synchronized SpeechUtility createUtility(Context context, String params) {
        if (sUtility == null) {
            sUtility = new SpeechUtility(params);
        }
        return sUtility;
    }

    public static SpeechUtility getUtility() {
        return sUtility;
    }
}
