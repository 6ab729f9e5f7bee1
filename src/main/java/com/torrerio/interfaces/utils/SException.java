/*
 * Reports the errors that bridge calls catch. Every exception is logged with its stack trace; a
 * feature over its licence quota is logged with the feature code and the used and allowed counts.
 */
package com.torrerio.interfaces.utils;

import android.util.Log;

import com.torrerio.data.ARSurveyLicenseValidator;

public class SException {
    private static final String TAG = "SException";

    public static void onException(Throwable err) {
        Log.e(TAG, String.valueOf(err.getMessage()), err);
    }

    public static void onARSurveyLicenseException(ARSurveyLicenseValidator.FeatureNotAvailableException err) {
        Log.e(TAG, "feature " + err.getFeature() + " not available: used " + err.getCurrent()
                + " of " + err.getMax(), err);
    }
}
