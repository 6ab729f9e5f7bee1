/*
 * Speaks AR guidance text through Android's TextToSpeech engine.
 */
package com.torrerio.interfaces.speech;

import android.content.Context;
import android.speech.tts.TextToSpeech;

public class SMSpeechSynthesizer {
    private final TextToSpeech mTextToSpeech;

    public SMSpeechSynthesizer(Context context) {
        mTextToSpeech = new TextToSpeech(context, null);
    }

    public boolean isSpeaking() {
        return mTextToSpeech.isSpeaking();
    }

    public void stopSpeaking() {
        mTextToSpeech.stop();
    }

    /**
     * Replaces whatever is queued with text.
     */
    public void startSpeaking(String text) {
        mTextToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, "SMSpeechSynthesizer");
    }
}
