/*
 * Checks two engine wrappers as the engine behaves in the test run. A ColorDictionary made without
 * an engine object throws IllegalStateException when used and IllegalArgumentException when
 * copied. NodeAnimation's static timePositionChangedCallBack tells the animation's registered
 * listeners. A listener added twice hears each callback once, and a removed listener hears
 * nothing. A listener that removes itself during delivery does not stop the listener registered
 * after it.
 */
package com.torrerio.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Engine wrappers on the engine's stand-in: colour dictionary, node animation events. */
@RunWith(RobolectricTestRunner.class)
public class EngineWrappersTest {

    @Test
    public void colourDictionaryNeedsAnEngineObject() {
        // The no-argument constructor gives a dictionary that getCount rejects with
        // IllegalStateException.
        ColorDictionary dictionary = new ColorDictionary();
        try {
            dictionary.getCount();
            fail();
        } catch (IllegalStateException expected) {
            // the stand-in made no dictionary
        }
        try {
            // Copying that dictionary fails on the argument, hence IllegalArgumentException rather
            // than IllegalStateException.
            new ColorDictionary(dictionary);
            fail();
        } catch (IllegalArgumentException expected) {
            // a dictionary without engine object can't be copied
        }
    }

    @Test
    public void nodeAnimationTellsItsListenersOnce() {
        final List<Double> positions = new ArrayList<Double>();
        NodeAnimation animation = new NodeAnimation(7);
        TimePositionChangedListener listener = new TimePositionChangedListener() {
            @Override
            public void timePositionChanged(TimePositionChangedEvent event) {
                positions.add(event.getTimePosition());
            }
        };
        animation.addTimePositionChangedListener(listener);
        // The second add of the same listener must not register it again, or the callback below
        // would be heard twice.
        animation.addTimePositionChangedListener(listener);
        // Events arrive through this static method, which takes the animation whose listeners are
        // to be told.
        NodeAnimation.timePositionChangedCallBack(animation);
        animation.removeTimePositionChangedListener(listener);
        // After the removal this second callback reaches no one, so positions keeps its single
        // entry.
        NodeAnimation.timePositionChangedCallBack(animation);
        // One call for the one registration; the position is the engine's (0 from its stand-in).
        assertEquals(1, positions.size());
        assertEquals(0, positions.get(0), 0);
    }

    @Test
    public void listenerRemovingItselfLetsTheOthersHearTheEvent() {
        final NodeAnimation animation = new NodeAnimation(7);
        final List<String> heard = new ArrayList<String>();
        animation.addTimePositionChangedListener(new TimePositionChangedListener() {
            @Override
            public void timePositionChanged(TimePositionChangedEvent event) {
                heard.add("once");
                // Removes itself while the event is still being delivered; the listener added
                // after it must still be told.
                animation.removeTimePositionChangedListener(this);
            }
        });
        animation.addTimePositionChangedListener(new TimePositionChangedListener() {
            @Override
            public void timePositionChanged(TimePositionChangedEvent event) {
                heard.add("always");
            }
        });
        NodeAnimation.timePositionChangedCallBack(animation);
        // The order once, always shows that listeners are told in the order they were added, and
        // that the self-removal skipped no one.
        assertEquals(java.util.Arrays.asList("once", "always"), heard);
    }
}
