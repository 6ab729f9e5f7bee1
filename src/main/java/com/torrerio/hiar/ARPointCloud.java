/*
 * The feature points the AR device saw in one frame, as x, y, z, confidence quadruples. Wraps the
 * AR Engine SDK's point cloud.
 */
package com.torrerio.hiar;

import java.nio.FloatBuffer;

public class ARPointCloud {

    private final com.huawei.hiar.ARPointCloud mCloud;

    ARPointCloud(com.huawei.hiar.ARPointCloud cloud) {
        mCloud = cloud;
    }

    public FloatBuffer getPoints() {
        return mCloud.getPoints();
    }

    /** Time of the frame, in nanoseconds. */
    public long getTimestampNs() {
        return mCloud.getTimestampNs();
    }

    /** Releases the native point cloud; call once the frame's points are no longer needed. */
    public void release() {
        mCloud.release();
    }

}
