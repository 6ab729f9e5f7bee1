/*
 * Draws the feature points the AR session tracks, as small dots. update copies a point cloud's
 * x, y, z (and confidence) values, skipping a cloud whose timestamp was already shown; draw renders
 * them as GL points in one colour.
 */
package com.torrerio.ar.arcartograph;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.torrerio.hiar.ARPointCloud;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

class PointCloudRenderer {
    private static final String TAG = PointCloudRenderer.class.getSimpleName();
    /**
     * Each point is four floats, x, y, z and a confidence value; draw feeds all four as the
     * position attribute, and the vertex shader keeps only xyz with w set to 1.
     */
    private static final int FLOATS_PER_POINT = 4;
    private static final float[] COLOR = {0.12f, 0.74f, 0.82f, 1f};

    private static final String VERTEX_SHADER = "uniform mat4 u_MvpMatrix;\n"
            + "attribute vec4 a_Position;\n"
            + "void main() {\n"
            + "   gl_Position = u_MvpMatrix * vec4(a_Position.xyz, 1.0);\n"
            + "   gl_PointSize = 10.0;\n"
            + "}\n";
    private static final String FRAGMENT_SHADER = "precision mediump float;\n"
            + "uniform vec4 u_Color;\n"
            + "void main() {\n"
            + "    gl_FragColor = u_Color;\n"
            + "}\n";

    private int program;
    private int positionParam;
    private int mvpMatrixParam;
    private int colorParam;
    /**
     * Null until the first cloud is taken; numPoints stays 0 until then, so draw does nothing.
     */
    private FloatBuffer points;
    int numPoints = 0;
    private long lastTimestamp = 0;

    public void createOnGlThread(Context context) {
        program = ShaderUtil.createProgram(TAG, context, VERTEX_SHADER, FRAGMENT_SHADER);
        positionParam = GLES20.glGetAttribLocation(program, "a_Position");
        mvpMatrixParam = GLES20.glGetUniformLocation(program, "u_MvpMatrix");
        colorParam = GLES20.glGetUniformLocation(program, "u_Color");
    }

    /**
     * Takes the cloud's points unless it is the cloud already shown (same timestamp).
     */
    public void update(ARPointCloud cloud) {
        // && binds tighter than ||, so this skips a null cloud, or a cloud with the last timestamp
        // once a buffer exists; the points check lets a first cloud stamped 0 still be copied.
        if (cloud == null || cloud.getTimestampNs() == lastTimestamp && points != null) {
            return;
        }
        lastTimestamp = cloud.getTimestampNs();
        // duplicate gives its own position over the same contents, so rewinding and reading it
        // leaves the cloud's buffer position as it was.
        FloatBuffer source = cloud.getPoints().duplicate();
        source.position(0);
        // Integer division of the floats left to the limit, e.g. 400 floats give 100 points.
        numPoints = source.remaining() / FLOATS_PER_POINT;
        // A new direct buffer for each new cloud, 4 bytes per float, in native order as GL
        // expects.
        points = ByteBuffer.allocateDirect(numPoints * FLOATS_PER_POINT * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        points.put(source);
        // Rewound so the attribute pointer in draw starts at the first point.
        points.position(0);
    }

    public void draw(float[] cameraView, float[] cameraPerspective) {
        if (numPoints == 0) {
            return;
        }
        float[] mvp = new float[16];
        Matrix.multiplyMM(mvp, 0, cameraPerspective, 0, cameraView, 0);
        GLES20.glUseProgram(program);
        GLES20.glUniformMatrix4fv(mvpMatrixParam, 1, false, mvp, 0);
        GLES20.glUniform4fv(colorParam, 1, COLOR, 0);
        // Stride 0 means the four floats of each point are packed back to back.
        GLES20.glVertexAttribPointer(positionParam, FLOATS_PER_POINT, GLES20.GL_FLOAT, false, 0, points);
        GLES20.glEnableVertexAttribArray(positionParam);
        GLES20.glDrawArrays(GLES20.GL_POINTS, 0, numPoints);
        GLES20.glDisableVertexAttribArray(positionParam);
        ShaderUtil.checkGLError(TAG, "Draw");
    }
}
