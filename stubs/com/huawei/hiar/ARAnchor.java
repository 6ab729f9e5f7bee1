/*
 * Stand-in for the AR Engine SDK's anchor (the SDK is a device and is not served): a fixed pose in
 * the world. The pretend device never corrects its map, so an anchor's pose stays where it was
 * made, and it keeps nothing about anchors that detaching would have to undo.
 */
package com.huawei.hiar;

public class ARAnchor {

    private final ARPose pose;

    ARAnchor(ARPose pose) {
        this.pose = pose;
    }

    public ARPose getPose() {
        return pose;
    }

    /** Stops tracking the anchor. */
    public void detach() {
    }
}
