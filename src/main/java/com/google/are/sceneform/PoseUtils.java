/*
 * Static, stateless conversions between Euler angles in degrees, quaternions, and 3x3 rotation
 * matrices stored as nine floats in row-major order, where index 3 is row 1, column 0. The
 * quaternion-to-matrix and matrix-to-quaternion methods use the same element layout. The two Euler
 * extractors return their angles in different component orders.
 */
package com.google.are.sceneform;

import com.google.are.sceneform.math.Quaternion;
import com.google.are.sceneform.math.Vector3;

class PoseUtils {
    /**
     * Each angle is in degrees and is halved before the sine and cosine are taken. For example,
     * yaw 90 with roll and pitch 0 gives cy = sy ≈ 0.7071, cr = cp = 1 and sr = sp = 0, so the
     * result is (0, 0, 0.7071, 0.7071), a 90-degree turn about z.
     */
    public static Quaternion toQuaternion(float roll, float pitch, float yaw) {
        float cy = (float) Math.cos(Math.toRadians(yaw / 2));
        float sy = (float) Math.sin(Math.toRadians(yaw / 2));
        float cr = (float) Math.cos(Math.toRadians(roll / 2));
        float sr = (float) Math.sin(Math.toRadians(roll / 2));
        float cp = (float) Math.cos(Math.toRadians(pitch / 2));
        float sp = (float) Math.sin(Math.toRadians(pitch / 2));
        float x = sr * cp * cy - cr * sp * sy;
        float y = cr * sp * cy + sr * cp * sy;
        float z = cr * cp * sy - sr * sp * cy;
        float w = cp * cy * cr + sp * sy * sr;

        return new Quaternion(x, y, z, w);
    }

    /**
     * Expects a unit quaternion. The result holds the x-axis angle, then the y-axis angle, then
     * the z-axis angle, each in degrees.
     */
    public static Vector3 toEulerAngle(Quaternion q) {
        float theta1 = 2.0f * (q.w * q.x + q.y * q.z);
        float theta2 = 1.0f - 2.0f * (q.x * q.x + q.y * q.y);
        float pitch = (float) Math.toDegrees(Math.atan2(theta1, theta2));

        float theta3 = 2.0f * (q.w * q.y - q.x * q.z);
        theta3 = Math.max(-1.0f, Math.min(1.0f, theta3));
        float yaw = (float) Math.toDegrees(Math.asin(theta3));

        float theta4 = 2.0f * (q.w * q.z + q.x * q.y);
        float theta5 = 1.0f - 2.0f * (q.y * q.y + q.z * q.z);
        float roll = (float) Math.toDegrees(Math.atan2(theta4, theta5));

        return new Vector3(pitch, yaw, roll);
    }

    /**
     * Reads a row-major matrix: roll from elements 7 and 8, pitch from element 6, yaw from
     * elements 3 and 0. The result is ordered (roll, pitch, yaw).
     */
    public static Vector3 toEulerAngle(float[] rotation) {
        // roll (x-axis rotation)
        float roll = (float) Math.toDegrees(Math.atan2(rotation[7], rotation[8]));
        // pitch (y-axis rotation)
        float pitch = (float) Math.toDegrees(Math.atan2(-rotation[6], Math.sqrt(rotation[7] * rotation[7] + rotation[8] * rotation[8])));
        // yaw (z-axis rotation)
        float yaw = (float) Math.toDegrees(Math.atan2(rotation[3], rotation[0]));

        return new Vector3(roll, pitch, yaw);
    }

    /**
     * Returns a row-major matrix for a unit quaternion; the identity (0, 0, 0, 1) gives 1 at
     * indices 0, 4 and 8 and 0 elsewhere.
     */
    public static float[] toRotationMatrix(Quaternion rotation) {
        return new float[]{
                1 - 2 * rotation.y * rotation.y - 2 * rotation.z * rotation.z,
                2 * rotation.x * rotation.y - 2 * rotation.w * rotation.z,
                2 * rotation.x * rotation.z + 2 * rotation.w * rotation.y,
                2 * rotation.x * rotation.y + 2 * rotation.w * rotation.z,
                1 - 2 * rotation.x * rotation.x - 2 * rotation.z * rotation.z,
                2 * rotation.y * rotation.z - 2 * rotation.w * rotation.x,
                2 * rotation.x * rotation.z - 2 * rotation.w * rotation.y,
                2 * rotation.y * rotation.z + 2 * rotation.w * rotation.x,
                1 - 2 * rotation.x * rotation.x - 2 * rotation.y * rotation.y,
        };
    }

    public static Quaternion toQuaternion(float[] rotation) {
        // w comes from the trace r0 + r4 + r8. For the identity, the trace is 3, so w = sqrt(4) /
        // 2 = 1, w4 = 4 and x, y, z are all 0. A trace at or below 0 is handled from the largest
        // diagonal element instead, so that the divisor stays well away from zero.
        if (rotation[0] + rotation[4] + rotation[8] <= 0.0f) {
            return toQuaternionFromDiagonal(rotation);
        }
        float w = (float) (Math.sqrt(rotation[0] + 1.0f + rotation[4] + rotation[8]) / 2.0);
        float w4 = (4.0f * w);
        float x = (rotation[7] - rotation[5]) / w4;
        float y = (rotation[2] - rotation[6]) / w4;
        float z = (rotation[3] - rotation[1]) / w4;
        return new Quaternion(x, y, z, w);
    }

    private static Quaternion toQuaternionFromDiagonal(float[] r) {
        if (r[0] > r[4] && r[0] > r[8]) {
            float s = (float) (Math.sqrt(1.0f + r[0] - r[4] - r[8]) * 2.0);
            return new Quaternion(0.25f * s, (r[1] + r[3]) / s, (r[2] + r[6]) / s, (r[7] - r[5]) / s);
        } else if (r[4] > r[8]) {
            float s = (float) (Math.sqrt(1.0f + r[4] - r[0] - r[8]) * 2.0);
            return new Quaternion((r[1] + r[3]) / s, 0.25f * s, (r[5] + r[7]) / s, (r[2] - r[6]) / s);
        } else {
            float s = (float) (Math.sqrt(1.0f + r[8] - r[0] - r[4]) * 2.0);
            return new Quaternion((r[2] + r[6]) / s, (r[5] + r[7]) / s, 0.25f * s, (r[3] - r[1]) / s);
        }
    }
}
