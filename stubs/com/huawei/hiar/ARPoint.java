/*
 * Stand-in for the AR Engine SDK's feature point (the SDK is a device and is not served): a single
 * tracked point with a pose. The pretend device finds no feature points; the class is there for
 * the callers' type checks on hit results.
 */
package com.huawei.hiar;

public class ARPoint extends ARTrackable {

    /** Whether the point's orientation was estimated from the surface around it. */
    public enum OrientationMode {
        INITIALIZED_TO_IDENTITY, ESTIMATED_SURFACE_NORMAL
    }

    private final ARPose pose;

    ARPoint(ARSession session, ARPose pose) {
        super(session);
        this.pose = pose;
    }

    public ARPose getPose() {
        return pose;
    }

    public OrientationMode getOrientationMode() {
        return OrientationMode.INITIALIZED_TO_IDENTITY;
    }
}
