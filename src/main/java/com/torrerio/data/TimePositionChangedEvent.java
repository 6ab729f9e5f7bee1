/*
 * Tells the listeners of a NodeAnimation the time position the animation has reached.
 */
package com.torrerio.data;

import java.util.EventObject;

public class TimePositionChangedEvent extends EventObject {

    private final double m_timePosition;

    public TimePositionChangedEvent(Object source, double timePosition) {
        super(source);
        m_timePosition = timePosition;
    }

    public double getTimePosition() {
        return m_timePosition;
    }
}
