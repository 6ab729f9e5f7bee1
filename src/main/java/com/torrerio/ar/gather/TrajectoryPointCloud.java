/*
 * Points of the AR point cloud kept as a route in the gather view's scene: a Trajectory whose
 * vertices are drawn as points rather than a line.
 */
package com.torrerio.ar.gather;

import android.opengl.GLES20;

class TrajectoryPointCloud extends Trajectory {
    TrajectoryPointCloud(int color, float thickness) {
        super(color, thickness);
    }

    @Override
    int drawingMode() {
        return GLES20.GL_POINTS;
    }
}
