/*
 * Something the AR device keeps track of in the world: a plane, a feature point or a reference
 * image. Wraps the AR Engine SDK's trackable; two wrappers of the same trackable are equal.
 */
package com.torrerio.hiar;

public abstract class ARTrackable {

    final com.huawei.hiar.ARTrackable mTrackable;

    ARTrackable(com.huawei.hiar.ARTrackable trackable) {
        mTrackable = trackable;
    }

    /** The wrapper of the SDK's trackable, of the matching kind; null for null. */
    static ARTrackable wrap(com.huawei.hiar.ARTrackable trackable) {
        if (trackable instanceof com.huawei.hiar.ARPlane) {
            return new ARPlane((com.huawei.hiar.ARPlane) trackable);
        } else if (trackable instanceof com.huawei.hiar.ARPoint) {
            return new ARPoint((com.huawei.hiar.ARPoint) trackable);
        } else if (trackable instanceof com.huawei.hiar.ARAugmentedImage) {
            return new ARAugmentedImage((com.huawei.hiar.ARAugmentedImage) trackable);
        }
        return null;
    }

    public TrackingState getTrackingState() {
        return TrackingState.of(mTrackable.getTrackingState());
    }

    /** An anchor at the given world pose, attached to this trackable. */
    public ARAnchor createAnchor(ARPose pose) {
        return new ARAnchor(mTrackable.createAnchor(pose.mPose));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ARTrackable && ((ARTrackable) o).mTrackable == mTrackable;
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(mTrackable);
    }
}
