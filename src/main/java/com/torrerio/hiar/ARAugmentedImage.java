/*
 * A reference image of the session's image database that the AR device sees in the world. Wraps
 * the AR Engine SDK's augmented image.
 */
package com.torrerio.hiar;

public class ARAugmentedImage extends ARTrackable {

    private final com.huawei.hiar.ARAugmentedImage mImage;

    ARAugmentedImage(com.huawei.hiar.ARAugmentedImage image) {
        super(image);
        mImage = image;
    }

    /** The name the image was added to the database under. */
    public String getName() {
        return mImage.getName();
    }

    public ARPose getCenterPose() {
        return new ARPose(mImage.getCenterPose());
    }

    /** Whether the image is in the camera's view in this frame. */
    public boolean isImageInCamera() {
        return mImage.isImageInCamera();
    }
}
