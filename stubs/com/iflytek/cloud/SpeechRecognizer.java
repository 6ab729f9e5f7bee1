/*
 * Stand-in for the iFlytek speech recognizer. Recognition is done by the maker's cloud service,
 * which can't be had here, so this recognizer hears nothing: it keeps its parameters, reports a
 * successful init, tells the listener that speech began when listening starts and that it ended
 * when listening stops, and never delivers a result.
 */
package com.iflytek.cloud;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {

    private static SpeechRecognizer sRecognizer = null;

    private final Map<String, String> mParameters = new HashMap<String, String>();
    private RecognizerListener mListener = null;

    private SpeechRecognizer() {
    }

    public static synchronized SpeechRecognizer createRecognizer(Context context, InitListener listener) {
        if (sRecognizer == null) {
            sRecognizer = new SpeechRecognizer();
        }
        if (listener != null) {
            listener.onInit(0);
        }
        return sRecognizer;
    }

    /**
     * Sets a parameter; a null value removes it, and a null name with a null value clears all.
     */
    public boolean setParameter(String name, String value) {
        if (name == null) {
            return false;
        }
        if (value == null) {
            if ("params".equals(name)) {
                mParameters.clear();
            } else {
                mParameters.remove(name);
            }
        } else {
            mParameters.put(name, value);
        }
        return true;
    }

    /**
     * @return 0, the SDK's code for success
     */
    public int startListening(RecognizerListener listener) {
        mListener = listener;
        if (listener != null) {
            listener.onBeginOfSpeech();
        }
        return 0;
    }

    public boolean isListening() {
        return mListener != null;
    }

    public void stopListening() {
        RecognizerListener listener = mListener;
        mListener = null;
        if (listener != null) {
            listener.onEndOfSpeech();
        }
    }

    public void cancel() {
        mListener = null;
    }

    public boolean destroy() {
        mListener = null;
        synchronized (SpeechRecognizer.class) {
            if (sRecognizer == this) {
                sRecognizer = null;
            }
        }
        return true;
    }
}
