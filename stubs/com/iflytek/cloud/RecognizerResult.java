/*
 * Stand-in for the iFlytek speech SDK's recognition result: the result text (JSON as the recognizer
 * is asked to give it).
 */
package com.iflytek.cloud;

public class RecognizerResult {

    private final String mResult;

    public RecognizerResult(String result) {
        mResult = result;
    }

    public String getResultString() {
        return mResult;
    }
}
