/*
 * A flat surface the AR device has found: a rectangle around its centre pose. Wraps the AR Engine
 * SDK's plane.
 */
package com.torrerio.hiar;

public class ARPlane extends ARTrackable {

    /** Which way a plane faces. */
    public enum PlaneType {
        HORIZONTAL_UPWARD_FACING, HORIZONTAL_DOWNWARD_FACING, VERTICAL_FACING, UNKNOWN_FACING
    }

    private final com.huawei.hiar.ARPlane mPlane;

    ARPlane(com.huawei.hiar.ARPlane plane) {
        super(plane);
        mPlane = plane;
    }

    public ARPose getCenterPose() {
        return new ARPose(mPlane.getCenterPose());
    }

    public PlaneType getType() {
        return PlaneType.valueOf(mPlane.getType().name());
    }

    /** The plane this one was merged into, or null. */
    public ARPlane getSubsumedBy() {
        com.huawei.hiar.ARPlane by = mPlane.getSubsumedBy();
        return by == null ? null : new ARPlane(by);
    }

    /** Whether the pose's position, projected onto the plane, lies inside it. */
    public boolean isPoseInPolygon(ARPose pose) {
        return mPlane.isPoseInPolygon(pose.mPose);
    }

    /** Whether the pose's position, projected onto the plane, lies inside its extents rectangle. */
    public boolean isPoseInExtents(ARPose pose) {
        return mPlane.isPoseInExtents(pose.mPose);
    }
}
