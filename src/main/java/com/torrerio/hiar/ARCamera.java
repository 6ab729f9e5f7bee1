/*
 * The AR device's camera in one frame: its pose in the world, whether it is tracked, and its view
 * and projection matrices. Wraps the AR Engine SDK's camera.
 */
package com.torrerio.hiar;

public class ARCamera {

    private final com.huawei.hiar.ARCamera mCamera;

    ARCamera(com.huawei.hiar.ARCamera camera) {
        mCamera = camera;
    }

    public ARPose getPose() {
        return new ARPose(mCamera.getPose());
    }

    /** The pose turned to match the display's orientation. */
    public ARPose getDisplayOrientedPose() {
        return new ARPose(mCamera.getDisplayOrientedPose());
    }

    public TrackingState getTrackingState() {
        return TrackingState.of(mCamera.getTrackingState());
    }

    /** World-to-camera matrix, column-major, at dest[offset..+15]. */
    public void getViewMatrix(float[] dest, int offset) {
        mCamera.getViewMatrix(dest, offset);
    }

    /** Projection matrix for the given clip planes, column-major, at dest[offset..+15]. */
    public void getProjectionMatrix(float[] dest, int offset, float near, float far) {
        mCamera.getProjectionMatrix(dest, offset, near, far);
    }
}
