/*
 * Told of what the speech control does with a recognised command.
 */
package com.torrerio.mapping.speech;

import java.util.ArrayList;

public interface SpeechControlListener {

    void onSpeechModeState(SpeechMode.SpeechModeType mode);

    void onPOIClick(ArrayList<POIInfo> pois, POIInfo poi, int index);

    void onPOIShow(ArrayList<POIInfo> pois);

    void onBeginOfSpeech();

    void onEndOfSpeech();

    void onVolumeChanged(int volume);

    void onError(String message);

    void onResult(String result, boolean isLast);
}
