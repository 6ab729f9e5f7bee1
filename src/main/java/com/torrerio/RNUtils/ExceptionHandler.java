/*
 * Routes failures from bridge calls to a promise. License feature errors and two module-related
 * messages reject it, while every other exception is reported to SException and resolves it with
 * the caller's default value.
 */
package com.torrerio.RNUtils;

import com.facebook.react.bridge.Promise;
import com.torrerio.data.ARSurveyLicenseValidator;
import com.torrerio.interfaces.utils.SException;

public class ExceptionHandler {
    public static void handle(Throwable err) {
        SException.onException(err);
    }

    public static void handle(Exception err, Promise promise, Object defaultValue) {
        if (err instanceof ARSurveyLicenseValidator.FeatureNotAvailableException) {
            SException.onARSurveyLicenseException((ARSurveyLicenseValidator.FeatureNotAvailableException)err);
            promise.reject(err);
        } else {
            // Case-insensitive exact match; a null message matches neither, so it takes the
            // resolve path.
            if ("invalid module".equalsIgnoreCase(err.getMessage()) ||
                    "not in module error".equalsIgnoreCase(err.getMessage())) {
                promise.reject(err);
            } else {
                SException.onException(err);
                promise.resolve(defaultValue);
            }
        }
    }


}
