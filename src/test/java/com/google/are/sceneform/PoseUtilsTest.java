package com.google.are.sceneform;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.google.are.sceneform.math.Quaternion;
import com.google.are.sceneform.math.Vector3;

import org.junit.Test;

/** The PoseUtils conversions between Euler angles, quaternions and row-major rotation matrices. */
public class PoseUtilsTest {
    private static final float EPS = 1e-4f;
    private static final float H = (float) Math.sqrt(0.5);

    @Test
    public void yawOf90DegreesRoundTripsThroughQuaternionAndMatrix() {
        Quaternion q = PoseUtils.toQuaternion(0, 0, 90);
        assertArrayEquals(new float[]{0, 0, H, H}, new float[]{q.x, q.y, q.z, q.w}, EPS);

        Vector3 euler = PoseUtils.toEulerAngle(q);
        assertArrayEquals(new float[]{0, 0, 90}, new float[]{euler.x, euler.y, euler.z}, EPS);

        float[] m = PoseUtils.toRotationMatrix(q);
        // Row-major: row 1, column 0 (index 3) holds sin(yaw).
        assertArrayEquals(new float[]{0, -1, 0, 1, 0, 0, 0, 0, 1}, m, EPS);

        Vector3 fromMatrix = PoseUtils.toEulerAngle(m);
        assertArrayEquals(new float[]{0, 0, 90},
                new float[]{fromMatrix.x, fromMatrix.y, fromMatrix.z}, EPS);

        Quaternion back = PoseUtils.toQuaternion(m);
        assertArrayEquals(new float[]{0, 0, H, H}, new float[]{back.x, back.y, back.z, back.w}, EPS);
    }

    @Test
    public void halfTurnAndNinetyDegreePitchStayFinite() {
        // 180 degrees about x: the trace is -1, so w is 0.
        Quaternion q = PoseUtils.toQuaternion(new float[]{1, 0, 0, 0, -1, 0, 0, 0, -1});
        assertArrayEquals(new float[]{1, 0, 0, 0}, new float[]{q.x, q.y, q.z, q.w}, EPS);

        // 90 degrees about y, with float rounding just above 1 in the arcsine's argument.
        Quaternion turn = new Quaternion();
        turn.y = turn.w = 0.70710683f;
        Vector3 euler = PoseUtils.toEulerAngle(turn);
        assertEquals(90, euler.y, EPS);
    }
}
