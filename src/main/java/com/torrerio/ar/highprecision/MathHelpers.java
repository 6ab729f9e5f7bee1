/*
 * Pose arithmetic for the compass: a rotation about one of the session's axes.
 */
package com.torrerio.ar.highprecision;

import com.huawei.hiar.ARPose;

class MathHelpers {
    private MathHelpers() {
    }

    /**
     * The rotation by angle radians about axis 0 (x), 1 (y) or 2 (z).
     *
     * @throws IllegalArgumentException for another axis
     */
    static ARPose axisRotation(int axis, float angle) {
        float sin = (float) Math.sin(angle / 2);
        float cos = (float) Math.cos(angle / 2);
        switch (axis) {
            case 0:
                return ARPose.makeRotation(sin, 0, 0, cos);
            case 1:
                return ARPose.makeRotation(0, sin, 0, cos);
            case 2:
                return ARPose.makeRotation(0, 0, sin, cos);
            default:
                throw new IllegalArgumentException("invalid axis " + axis);
        }
    }
}
