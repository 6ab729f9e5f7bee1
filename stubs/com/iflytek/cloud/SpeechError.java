/*
 * Stand-in for the iFlytek speech SDK's error: a code and its description.
 */
package com.iflytek.cloud;

public class SpeechError extends Exception {

    private final int mErrorCode;

    public SpeechError(int errorCode, String description) {
        super(description);
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorDescription() {
        return getMessage();
    }

    /**
     * The description, with the code when asked for.
     */
    public String getPlainDescription(boolean withCode) {
        return withCode ? getMessage() + " (error code " + mErrorCode + ")" : getMessage();
    }
}
