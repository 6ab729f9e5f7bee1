/*
 * Stand-in for the AR Engine SDK's anchor (the SDK is a device and is not served): a fixed pose in
 * the world that the session keeps until it is detached. The pretend device never corrects its
 * map, so an anchor's pose stays where it was made.
 */
package com.huawei.hiar;

public class ARAnchor {

    private final ARSession session;
    private final ARPose pose;
    private ARTrackable.TrackingState trackingState = ARTrackable.TrackingState.TRACKING;

    ARAnchor(ARSession session, ARPose pose) {
        this.session = session;
        this.pose = pose;
    }

    public ARPose getPose() {
        return pose;
    }

    public ARTrackable.TrackingState getTrackingState() {
        return trackingState;
    }

    /** Stops tracking the anchor and removes it from its session. */
    public void detach() {
        trackingState = ARTrackable.TrackingState.STOPPED;
        session.removeAnchor(this);
    }
}
