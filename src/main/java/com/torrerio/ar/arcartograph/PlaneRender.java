/*
 * Fills a measured polygon in AR world space with one translucent colour. update takes the
 * polygon's corners in order, stores them as a triangle fan and returns the polygon's area (the
 * vector area, so it holds for a polygon on any plane); draw renders the fan with alpha blending.
 */
package com.torrerio.ar.arcartograph;

import android.content.Context;
import android.graphics.Color;
import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.List;

class PlaneRender {
    private static final String TAG = PlaneRender.class.getSimpleName();

    private static final String VERTEX_SHADER = "uniform mat4 u_MvpMatrix;\n"
            + "attribute vec4 a_Position;\n"
            + "void main() {\n"
            + "   gl_Position = u_MvpMatrix * vec4(a_Position.xyz, 1.0);\n"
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
    private FloatBuffer vertexBuffer;
    private int numPoints = 0;
    private int color;

    public void createOnGlThread(Context context) {
        program = ShaderUtil.createProgram(TAG, context, VERTEX_SHADER, FRAGMENT_SHADER);
        positionParam = GLES20.glGetAttribLocation(program, "a_Position");
        mvpMatrixParam = GLES20.glGetUniformLocation(program, "u_MvpMatrix");
        colorParam = GLES20.glGetUniformLocation(program, "u_Color");
    }

    /**
     * Stores the polygon for the next draw.
     *
     * @param boundary corners in order; the closing edge is implied
     * @param colorRGBA ARGB fill colour
     * @return the area in square metres: half the length of the sum of p(i) × p(i+1), which is 0
     * for fewer than three corners
     */
    public float update(List<Vector3> boundary, int colorRGBA) {
        color = colorRGBA;
        numPoints = boundary.size();
        vertexBuffer = ByteBuffer.allocateDirect(Math.max(numPoints, 1) * 3 * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        Vector3 sum = Vector3.zero();
        for (int i = 0; i < numPoints; i++) {
            Vector3 p = boundary.get(i);
            vertexBuffer.put(p.x).put(p.y).put(p.z);
            sum = Vector3.add(sum, Vector3.cross(p, boundary.get((i + 1) % numPoints)));
        }
        vertexBuffer.position(0);
        return numPoints < 3 ? 0 : sum.length() / 2;
    }

    public void draw(float[] cameraView, float[] cameraPerspective) {
        if (numPoints < 3) {
            return;
        }
        float[] mvp = new float[16];
        Matrix.multiplyMM(mvp, 0, cameraPerspective, 0, cameraView, 0);
        GLES20.glUseProgram(program);
        GLES20.glUniformMatrix4fv(mvpMatrixParam, 1, false, mvp, 0);
        GLES20.glUniform4f(colorParam, Color.red(color) / 255f, Color.green(color) / 255f,
                Color.blue(color) / 255f, Color.alpha(color) / 255f);
        GLES20.glVertexAttribPointer(positionParam, 3, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        GLES20.glEnableVertexAttribArray(positionParam);
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, numPoints);
        GLES20.glDisable(GLES20.GL_BLEND);
        GLES20.glDisableVertexAttribArray(positionParam);
        ShaderUtil.checkGLError(TAG, "Draw");
    }
}
