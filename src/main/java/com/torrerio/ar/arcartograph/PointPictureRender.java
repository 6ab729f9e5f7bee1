/*
 * Draws the aiming mark of the measuring view: a ring with a centre dot lying in the x-z plane of
 * a model matrix (the candidate point's pose, already scaled by its distance to the camera so the
 * mark keeps its size on screen). upData combines the matrices; onDraw renders the mark.
 */
package com.torrerio.ar.arcartograph;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

class PointPictureRender {
    private static final String TAG = PointPictureRender.class.getSimpleName();
    private static final int SEGMENTS = 36;
    /**
     * Ring radius in model units: 0.03 at one metre from the camera.
     */
    private static final float RADIUS = 0.03f;
    private static final float[] COLOR = {1f, 1f, 1f, 0.9f};

    private static final String VERTEX_SHADER = "uniform mat4 u_MvpMatrix;\n"
            + "attribute vec4 a_Position;\n"
            + "void main() {\n"
            + "   gl_Position = u_MvpMatrix * vec4(a_Position.xyz, 1.0);\n"
            + "   gl_PointSize = 12.0;\n"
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
    private final float[] mvpMatrix = new float[16];
    /**
     * Vertex 0 is the centre, vertices 1..SEGMENTS+1 the closed ring.
     */
    private final FloatBuffer vertices = ByteBuffer.allocateDirect((SEGMENTS + 2) * 3 * 4)
            .order(ByteOrder.nativeOrder()).asFloatBuffer();

    public void createOnGlThread(Context context) {
        program = ShaderUtil.createProgram(TAG, context, VERTEX_SHADER, FRAGMENT_SHADER);
        positionParam = GLES20.glGetAttribLocation(program, "a_Position");
        mvpMatrixParam = GLES20.glGetUniformLocation(program, "u_MvpMatrix");
        colorParam = GLES20.glGetUniformLocation(program, "u_Color");
        vertices.put(0f).put(0f).put(0f);
        for (int i = 0; i <= SEGMENTS; i++) {
            double angle = 2 * Math.PI * i / SEGMENTS;
            vertices.put((float) (RADIUS * Math.cos(angle))).put(0f).put((float) (RADIUS * Math.sin(angle)));
        }
        vertices.position(0);
    }

    public void upData(float[] modelMatrix, float[] viewMatrix, float[] projectionMatrix) {
        float[] modelView = new float[16];
        Matrix.multiplyMM(modelView, 0, viewMatrix, 0, modelMatrix, 0);
        Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, modelView, 0);
    }

    public void onDraw() {
        GLES20.glUseProgram(program);
        GLES20.glUniformMatrix4fv(mvpMatrixParam, 1, false, mvpMatrix, 0);
        GLES20.glUniform4fv(colorParam, 1, COLOR, 0);
        GLES20.glVertexAttribPointer(positionParam, 3, GLES20.GL_FLOAT, false, 0, vertices);
        GLES20.glEnableVertexAttribArray(positionParam);
        GLES20.glLineWidth(4f);
        GLES20.glDrawArrays(GLES20.GL_LINE_STRIP, 1, SEGMENTS + 1);
        GLES20.glDrawArrays(GLES20.GL_POINTS, 0, 1);
        GLES20.glDisableVertexAttribArray(positionParam);
        ShaderUtil.checkGLError(TAG, "Draw");
    }
}
