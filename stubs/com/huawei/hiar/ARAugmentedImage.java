/*
 * Stand-in for the AR Engine SDK's augmented image (the SDK is a device and is not served): a
 * reference image of the session's image database that the pretend device sees in the world, at
 * its centre pose; tracked while it is in the camera's view. Images are put in the pretend world
 * with ARSession.placeImage.
 */
package com.huawei.hiar;

public class ARAugmentedImage extends ARTrackable {

    private final String name;
    private final ARPose centerPose;
    private final boolean inCamera;

    ARAugmentedImage(ARSession session, String name, ARPose centerPose, boolean inCamera) {
        super(session);
        this.name = name;
        this.centerPose = centerPose;
        this.inCamera = inCamera;
        trackingState = inCamera ? TrackingState.TRACKING : TrackingState.PAUSED;
    }

    /** The name the image was added to the database under. */
    public String getName() {
        return name;
    }

    public ARPose getCenterPose() {
        return centerPose;
    }

    /** Whether the image's centre is in the camera's view in this frame. */
    public boolean isImageInCamera() {
        return inCamera;
    }
}
