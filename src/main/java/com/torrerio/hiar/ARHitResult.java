/*
 * Where a ray from the camera through a screen point met something the AR device tracks. Wraps
 * the AR Engine SDK's hit result.
 */
package com.torrerio.hiar;

public class ARHitResult {

    private final com.huawei.hiar.ARHitResult mHit;

    ARHitResult(com.huawei.hiar.ARHitResult hit) {
        mHit = hit;
    }

    public ARPose getHitPose() {
        return new ARPose(mHit.getHitPose());
    }

    /** The plane or point that was hit. */
    public ARTrackable getTrackable() {
        return ARTrackable.wrap(mHit.getTrackable());
    }

    /** An anchor at the hit pose, attached to the trackable that was hit. */
    public ARAnchor createAnchor() {
        return new ARAnchor(mHit.createAnchor());
    }
}
