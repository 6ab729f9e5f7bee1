/*
 * The view that shows the camera with the estimated body pose and lets gestures drive the map.
 * It keeps what the bridge sets: the operation mode that gestures act in (0 zoom, 1 pan,
 * 2 overlook), whether the association map and the overlook pose are shown, which camera is in
 * use and whether the view runs. Creating it registers it with the SGestureBoneView bridge.
 */
package com.torrerio.interfaces.ai.poseestimation;

import android.content.Context;
import android.hardware.Camera;
import android.widget.FrameLayout;

import com.torrerio.interfaces.ai.SGestureBoneView;

public class AiPoseView extends FrameLayout {
    private int mOperMode = 0;
    private boolean mAssociationMap = false;
    private boolean mPoseOverlook = false;
    private int mCameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
    private boolean mRunning = false;

    public AiPoseView(Context context) {
        super(context);
        SGestureBoneView.setInstance(this);
    }

    public void onResume() {
        mRunning = true;
    }

    public void onPause() {
        mRunning = false;
    }

    /**
     * Stops the view and unregisters it from the bridge.
     */
    public void onDestroy() {
        mRunning = false;
        SGestureBoneView.setInstance(null);
    }

    public void switchCamera() {
        mCameraFacing = mCameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK
                ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
    }

    public void setOperMode(int mode) {
        mOperMode = mode;
    }

    public int getOperMode() {
        return mOperMode;
    }

    public void setAssociationMap(boolean isShow) {
        mAssociationMap = isShow;
    }

    public void setPoseOverlook(boolean isOverlook) {
        mPoseOverlook = isOverlook;
    }
}
