/*
 * A fixed pose in the AR world that the session keeps track of, to attach content to. Wraps the
 * AR Engine SDK's anchor.
 */
package com.torrerio.hiar;

public class ARAnchor {

    private final com.huawei.hiar.ARAnchor mAnchor;

    ARAnchor(com.huawei.hiar.ARAnchor anchor) {
        mAnchor = anchor;
    }

    public ARPose getPose() {
        return new ARPose(mAnchor.getPose());
    }

    public TrackingState getTrackingState() {
        return TrackingState.of(mAnchor.getTrackingState());
    }

    /** Stops tracking the anchor; the session forgets it. */
    public void detach() {
        mAnchor.detach();
    }
}
