/*
 * Told of the stages of an intelligent speech session: the start and end of speech, the volume,
 * the results and the errors.
 */
package com.torrerio.mapping.speech;

public interface IntelligentSpeechListener {

    void onVolumeChanged(int volume);

    void onBeginOfSpeech();

    void onEndOfSpeech();

    void onError(String message);

    void onResult(String result, boolean isLast);
}
