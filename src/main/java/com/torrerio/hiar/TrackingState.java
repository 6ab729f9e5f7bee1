/*
 * Whether the AR device is tracking something now (TRACKING), has lost it for a while (PAUSED)
 * or has given it up (STOPPED). A Java enum, not an Enum-based class, because callers switch on
 * it.
 */
package com.torrerio.hiar;

public enum TrackingState {
    TRACKING, PAUSED, STOPPED;

    static TrackingState of(com.huawei.hiar.ARTrackable.TrackingState state) {
        return valueOf(state.name());
    }
}
