/*
 * Stand-in for the AR Engine SDK's point cloud (the SDK is a device and is not served): the
 * feature points seen in one frame as x, y, z, confidence quadruples. The pretend device finds
 * no feature points, so the buffer is empty.
 */
package com.huawei.hiar;

import java.nio.FloatBuffer;

public class ARPointCloud {

    private final FloatBuffer points;
    private final long timestampNs;

    ARPointCloud(float[] points, long timestampNs) {
        this.points = FloatBuffer.wrap(points);
        this.timestampNs = timestampNs;
    }

    /** x, y, z, confidence per point, read from position 0. */
    public FloatBuffer getPoints() {
        return points;
    }

    /** Time of the frame the points come from, in nanoseconds. */
    public long getTimestampNs() {
        return timestampNs;
    }

    /** The pretend device holds nothing for a point cloud: nothing to free. */
    public void release() {
    }

}
