/*
 * Stand-in for the AR Engine SDK's camera (the SDK is a device and is not served): the pose and
 * tracking state of the pretend device's camera in one frame, and its matrices. The pretend camera
 * looks down its local -Z axis with +Y up, is aligned with the display (so its pose and its
 * display-oriented pose are the same), and has a vertical field of view of 60 degrees.
 */
package com.huawei.hiar;

public class ARCamera {

    /** Vertical field of view of the pretend camera, in degrees. */
    static final float FOV_Y_DEGREES = 60f;

    private final ARPose pose;
    private final ARTrackable.TrackingState trackingState;
    private final int width;
    private final int height;

    ARCamera(ARPose pose, ARTrackable.TrackingState trackingState, int width, int height) {
        this.pose = pose;
        this.trackingState = trackingState;
        this.width = width;
        this.height = height;
    }

    public ARPose getPose() {
        return pose;
    }

    public ARPose getDisplayOrientedPose() {
        return pose;
    }

    public ARTrackable.TrackingState getTrackingState() {
        return trackingState;
    }

    /** The world-to-camera matrix (the inverse of the pose), column-major. */
    public void getViewMatrix(float[] dest, int offset) {
        pose.inverse().toMatrix(dest, offset);
    }

    /** A perspective projection for the display's aspect ratio, column-major. */
    public void getProjectionMatrix(float[] dest, int offset, float near, float far) {
        float f = (float) (1.0 / Math.tan(Math.toRadians(FOV_Y_DEGREES) / 2));
        float aspect = aspect();
        for (int i = 0; i < 16; i++) {
            dest[offset + i] = 0;
        }
        dest[offset] = f / aspect;
        dest[offset + 5] = f;
        dest[offset + 10] = (far + near) / (near - far);
        dest[offset + 11] = -1;
        dest[offset + 14] = 2 * far * near / (near - far);
    }

    /** Width over height of the display, 1 while no display geometry is known. */
    float aspect() {
        return width > 0 && height > 0 ? (float) width / height : 1f;
    }

    int getWidth() {
        return width;
    }

    int getHeight() {
        return height;
    }
}
