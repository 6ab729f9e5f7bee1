/*
 * The options an AR session runs with: focus, plane finding, update mode and the reference
 * images to look for. Wraps the AR Engine SDK's world-tracking configuration.
 */
package com.torrerio.hiar;

public class ARConfig {

    public enum FocusMode {
        FIXED_FOCUS, AUTO_FOCUS
    }

    public enum PlaneFindingMode {
        DISABLED, ENABLE
    }

    /** BLOCKING: update waits for a new camera image; LATEST_CAMERA_IMAGE: it returns at once. */
    public enum UpdateMode {
        BLOCKING, LATEST_CAMERA_IMAGE
    }

    final com.huawei.hiar.ARWorldTrackingConfig mConfig;

    public ARConfig(ARSession session) {
        mConfig = new com.huawei.hiar.ARWorldTrackingConfig(session.mSession);
    }

    public void setFocusMode(FocusMode mode) {
        mConfig.setFocusMode(com.huawei.hiar.ARWorldTrackingConfig.FocusMode.valueOf(mode.name()));
    }

    public void setPlaneFindingMode(PlaneFindingMode mode) {
        mConfig.setPlaneFindingMode(com.huawei.hiar.ARWorldTrackingConfig.PlaneFindingMode.valueOf(mode.name()));
    }

    public void setUpdateMode(UpdateMode mode) {
        mConfig.setUpdateMode(com.huawei.hiar.ARWorldTrackingConfig.UpdateMode.valueOf(mode.name()));
    }

    public void setAugmentedImageDatabase(ARAugmentedImageDatabase database) {
        mConfig.setAugmentedImageDatabase(database == null ? null : database.mDatabase);
    }
}
