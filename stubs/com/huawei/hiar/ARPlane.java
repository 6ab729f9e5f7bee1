/*
 * Stand-in for the AR Engine SDK's plane (the SDK is a device and is not served): a rectangle in
 * the world, centred on its centre pose, lying in that pose's local X-Z plane with its normal
 * along the local +Y axis. Planes are placed in the pretend world with ARSession.addPlane.
 */
package com.huawei.hiar;

public class ARPlane extends ARTrackable {

    /** Which way a plane faces. */
    public enum PlaneType {
        HORIZONTAL_UPWARD_FACING, HORIZONTAL_DOWNWARD_FACING, VERTICAL_FACING, UNKNOWN_FACING
    }

    private final ARPose centerPose;
    private final float extentX;
    private final float extentZ;
    private final PlaneType type;

    ARPlane(ARSession session, ARPose centerPose, float extentX, float extentZ, PlaneType type) {
        super(session);
        this.centerPose = centerPose;
        this.extentX = extentX;
        this.extentZ = extentZ;
        this.type = type;
    }

    public ARPose getCenterPose() {
        return centerPose;
    }

    public PlaneType getType() {
        return type;
    }

    /** A plane merged into another one; planes of the pretend world are never merged. */
    public ARPlane getSubsumedBy() {
        return null;
    }

    /**
     * Whether the pose's position, projected onto the plane, falls inside the plane's polygon. The
     * pretend device's planes are rectangles, so this is the same test as isPoseInExtents.
     */
    public boolean isPoseInPolygon(ARPose pose) {
        return isPoseInExtents(pose);
    }

    /** Whether the pose's position, projected onto the plane, falls inside the extents rectangle. */
    public boolean isPoseInExtents(ARPose pose) {
        float[] local = centerPose.inverse().transformPoint(pose.getTranslation());
        return Math.abs(local[0]) <= extentX / 2 && Math.abs(local[2]) <= extentZ / 2;
    }
}
