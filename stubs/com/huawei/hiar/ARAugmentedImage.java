/*
 * Stand-in for the AR Engine SDK's augmented image (the SDK is a device and is not served): a
 * reference image of the session's image database that the pretend device sees in the world,
 * with its centre pose and size. Images are put in the pretend world with ARSession.placeImage.
 */
package com.huawei.hiar;

public class ARAugmentedImage extends ARTrackable {

    private final String name;
    private final int index;
    private final ARPose centerPose;
    private final float extentX;
    private final float extentZ;
    private final boolean inCamera;

    ARAugmentedImage(ARSession session, String name, int index, ARPose centerPose, float extentX,
                     float extentZ, boolean inCamera) {
        super(session);
        this.name = name;
        this.index = index;
        this.centerPose = centerPose;
        this.extentX = extentX;
        this.extentZ = extentZ;
        this.inCamera = inCamera;
        trackingState = inCamera ? TrackingState.TRACKING : TrackingState.PAUSED;
    }

    /** The name the image was added to the database under. */
    public String getName() {
        return name;
    }

    /** The image's index in the database. */
    public int getIndex() {
        return index;
    }

    public ARPose getCenterPose() {
        return centerPose;
    }

    public float getExtentX() {
        return extentX;
    }

    public float getExtentZ() {
        return extentZ;
    }

    /** Whether the image's centre is in the camera's view in this frame. */
    public boolean isImageInCamera() {
        return inCamera;
    }
}
