/*
 * Listens for the time position changes of a NodeAnimation.
 */
package com.torrerio.data;

import java.util.EventListener;

public interface TimePositionChangedListener extends EventListener {

    void timePositionChanged(TimePositionChangedEvent event);
}
