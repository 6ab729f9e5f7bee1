/*
 * Stand-in for the AR Engine SDK's anchor (the SDK is a device and is not served): a fixed pose in
 * the world. The pretend device never corrects its map, so an anchor's pose stays where it was
 * made; detaching it stops its tracking.
 */
package com.huawei.hiar;

public class ARAnchor {

    private final ARPose pose;
    private ARTrackable.TrackingState trackingState = ARTrackable.TrackingState.TRACKING;

    ARAnchor(ARPose pose) {
        this.pose = pose;
    }

    public ARPose getPose() {
        return pose;
    }

    public ARTrackable.TrackingState getTrackingState() {
        return trackingState;
    }

    /** Stops tracking the anchor. */
    public void detach() {
        trackingState = ARTrackable.TrackingState.STOPPED;
    }
}
