/*
 * A length of time, kept as a count of milliseconds, as maps and layers give their time steps
 * and windows.
 */
package com.torrerio.data;

public class TimeSpan {

    private long m_milliseconds;

    public TimeSpan() {
    }

    public TimeSpan(long milliseconds) {
        m_milliseconds = milliseconds;
    }

    /**
     * The length in milliseconds.
     */
    public long getTimeSpan() {
        return m_milliseconds;
    }

    public void setTimeSpan(long milliseconds) {
        m_milliseconds = milliseconds;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof TimeSpan && ((TimeSpan) obj).m_milliseconds == m_milliseconds;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(m_milliseconds);
    }
}
