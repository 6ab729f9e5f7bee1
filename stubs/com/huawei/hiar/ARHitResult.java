/*
 * Stand-in for the AR Engine SDK's hit result (the SDK is a device and is not served): where a ray
 * from the camera met a trackable, and how far from the camera.
 */
package com.huawei.hiar;

public class ARHitResult {

    private final ARPose hitPose;
    private final ARTrackable trackable;
    private final float distance;

    ARHitResult(ARPose hitPose, ARTrackable trackable, float distance) {
        this.hitPose = hitPose;
        this.trackable = trackable;
        this.distance = distance;
    }

    public ARPose getHitPose() {
        return hitPose;
    }

    public ARTrackable getTrackable() {
        return trackable;
    }

    /** Distance from the camera to the hit, in metres. */
    public float getDistance() {
        return distance;
    }

    /** An anchor at the hit pose, attached to the trackable that was hit. */
    public ARAnchor createAnchor() {
        return trackable.createAnchor(hitPose);
    }
}
