/*
 * A feature point the AR device tracks. Wraps the AR Engine SDK's point.
 */
package com.torrerio.hiar;

public class ARPoint extends ARTrackable {

    /** Whether the point's orientation was estimated from the surface around it. */
    public enum OrientationMode {
        INITIALIZED_TO_IDENTITY, ESTIMATED_SURFACE_NORMAL
    }

    private final com.huawei.hiar.ARPoint mPoint;

    ARPoint(com.huawei.hiar.ARPoint point) {
        super(point);
        mPoint = point;
    }

    public OrientationMode getOrientationMode() {
        return OrientationMode.valueOf(mPoint.getOrientationMode().name());
    }
}
