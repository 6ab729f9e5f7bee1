/*
 * Stand-in for the AR Engine SDK's trackable (the SDK is a device and is not served): something
 * the pretend device keeps track of in the world (a plane, a point, an image), with a tracking
 * state, and on which anchors can be made.
 */
package com.huawei.hiar;

public abstract class ARTrackable {

    /** Whether the device is tracking a thing now, has lost it for a while, or has given it up. */
    public enum TrackingState {
        TRACKING, PAUSED, STOPPED
    }

    final ARSession session;
    TrackingState trackingState = TrackingState.TRACKING;

    ARTrackable(ARSession session) {
        this.session = session;
    }

    public TrackingState getTrackingState() {
        return trackingState;
    }

    /** An anchor fixed at the given world pose, attached to this trackable. */
    public ARAnchor createAnchor(ARPose pose) {
        return session.createAnchor(pose);
    }
}
