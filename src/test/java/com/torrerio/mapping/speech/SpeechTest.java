/*
 * Checks the voice-control helpers under Robolectric with a plain Application. SpellKit turns
 * command text into its initials. SpeechManager is a singleton that exists only after init, and it
 * passes the start and end of a listening session to the listener. The listener records each event
 * in a list, so both the order and the number of events can be asserted.
 */
package com.torrerio.mapping.speech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Voice control: commands are keyed by their pinyin initials; the recognizer drives the listener. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SpeechTest {

    @Test
    public void commandTextGivesItsPinyinInitials() {
        // The four characters of the command give four capital initials.
        assertEquals("SYDT", SpellKit.getPinYinHeadChar("上移地图"));
    }

    @Test
    public void listeningSessionReachesTheSpeechListener() {
        Context context = RuntimeEnvironment.getApplication();
        final List<String> heard = new ArrayList<String>();
        IntelligentSpeechListener listener = new IntelligentSpeechListener() {
            @Override
            public void onVolumeChanged(int volume) {
            }

            @Override
            public void onBeginOfSpeech() {
                heard.add("begin");
            }

            @Override
            public void onEndOfSpeech() {
                heard.add("end");
            }

            @Override
            public void onError(String message) {
                heard.add("error " + message);
            }

            @Override
            public void onResult(String result, boolean isLast) {
                heard.add("result " + result);
            }
        };

        // getInstance returns null before init, so init must be called before the manager is used.
        assertNull(SpeechManager.getInstance(context));
        SpeechManager.init(context, "test-app");
        SpeechManager manager = SpeechManager.getInstance(context);
        assertNotNull(manager);

        // A start followed by a stop must produce only the begin and end events, with no volume,
        // error or result events, so the list holds exactly two items.
        manager.startListening(listener);
        assertTrue(manager.isListening());
        manager.stopListening();
        assertFalse(manager.isListening());

        assertEquals(2, heard.size());
        assertEquals("begin", heard.get(0));
        assertEquals("end", heard.get(1));
    }
}
