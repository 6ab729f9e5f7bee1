/*
 * Stand-in for the AR Engine SDK's world-tracking configuration (the SDK is a device and is not
 * served): the options a session runs with. Plane finding and the image database change what the
 * pretend device reports; focus and update mode are kept only.
 */
package com.huawei.hiar;

public class ARWorldTrackingConfig {

    public enum FocusMode {
        FIXED_FOCUS, AUTO_FOCUS
    }

    public enum PlaneFindingMode {
        DISABLED, ENABLE
    }

    public enum UpdateMode {
        BLOCKING, LATEST_CAMERA_IMAGE
    }

    private FocusMode focusMode = FocusMode.FIXED_FOCUS;
    private PlaneFindingMode planeFindingMode = PlaneFindingMode.ENABLE;
    private UpdateMode updateMode = UpdateMode.BLOCKING;
    private ARAugmentedImageDatabase augmentedImageDatabase;

    public ARWorldTrackingConfig(ARSession session) {
    }

    public void setFocusMode(FocusMode focusMode) {
        this.focusMode = focusMode;
    }

    public PlaneFindingMode getPlaneFindingMode() {
        return planeFindingMode;
    }

    public void setPlaneFindingMode(PlaneFindingMode planeFindingMode) {
        this.planeFindingMode = planeFindingMode;
    }

    public void setUpdateMode(UpdateMode updateMode) {
        this.updateMode = updateMode;
    }

    public ARAugmentedImageDatabase getAugmentedImageDatabase() {
        return augmentedImageDatabase;
    }

    public void setAugmentedImageDatabase(ARAugmentedImageDatabase augmentedImageDatabase) {
        this.augmentedImageDatabase = augmentedImageDatabase;
    }
}
