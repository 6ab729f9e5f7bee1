/*
 * Draws a measured circle in AR world space: a ring of segments around a centre, lying in the
 * local x-z plane of a rotation (the plane the circle was started on), optionally filled with a
 * translucent colour. update builds the ring and returns the disc's area; draw renders the fill
 * (as a triangle fan from the centre) and then the outline.
 */
package com.torrerio.ar.arcartograph;

import android.content.Context;
import android.graphics.Color;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.google.are.sceneform.math.Quaternion;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

class CircleRender {
    private static final String TAG = CircleRender.class.getSimpleName();
    /**
     * Segments of the ring; the fan holds the centre plus SEGMENTS + 1 rim points, the last one
     * equal to the first so the ring closes.
     */
    private static final int SEGMENTS = 72;
    private static final float LINE_WIDTH = 6.0f;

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
    private final FloatBuffer vertexBuffer = ByteBuffer.allocateDirect((SEGMENTS + 2) * 3 * 4)
            .order(ByteOrder.nativeOrder()).asFloatBuffer();

    public void createOnGlThread(Context context) {
        program = ShaderUtil.createProgram(TAG, context, VERTEX_SHADER, FRAGMENT_SHADER);
        positionParam = GLES20.glGetAttribLocation(program, "a_Position");
        mvpMatrixParam = GLES20.glGetUniformLocation(program, "u_MvpMatrix");
        colorParam = GLES20.glGetUniformLocation(program, "u_Color");
    }

    /**
     * Builds the circle for the next draw.
     *
     * @param center   the centre, in world space
     * @param radius   the radius in metres
     * @param rotation turns the x-z plane onto the circle's plane; null keeps it horizontal
     * @return the area π·radius²
     */
    public float update(Vector3 center, float radius, Quaternion rotation) {
        vertexBuffer.position(0);
        vertexBuffer.put(center.x).put(center.y).put(center.z);
        for (int i = 0; i <= SEGMENTS; i++) {
            double angle = 2 * Math.PI * i / SEGMENTS;
            float[] p = rotate(rotation, (float) (radius * Math.cos(angle)), 0f, (float) (radius * Math.sin(angle)));
            vertexBuffer.put(center.x + p[0]).put(center.y + p[1]).put(center.z + p[2]);
        }
        vertexBuffer.position(0);
        return (float) (Math.PI * radius * radius);
    }

    /**
     * Rotates (x, y, z) by the unit quaternion q: v + 2w(q×v) + 2q×(q×v).
     */
    private static float[] rotate(Quaternion q, float x, float y, float z) {
        if (q == null) {
            return new float[]{x, y, z};
        }
        float tx = 2 * (q.y * z - q.z * y);
        float ty = 2 * (q.z * x - q.x * z);
        float tz = 2 * (q.x * y - q.y * x);
        return new float[]{
                x + q.w * tx + (q.y * tz - q.z * ty),
                y + q.w * ty + (q.z * tx - q.x * tz),
                z + q.w * tz + (q.x * ty - q.y * tx)};
    }

    /**
     * @param lineColor ARGB colour of the outline
     * @param fill      whether the disc is filled
     * @param fillColor ARGB colour of the fill
     */
    public void draw(float[] cameraView, float[] cameraPerspective, int lineColor, boolean fill, int fillColor) {
        float[] mvp = new float[16];
        Matrix.multiplyMM(mvp, 0, cameraPerspective, 0, cameraView, 0);
        GLES20.glUseProgram(program);
        GLES20.glUniformMatrix4fv(mvpMatrixParam, 1, false, mvp, 0);
        GLES20.glVertexAttribPointer(positionParam, 3, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        GLES20.glEnableVertexAttribArray(positionParam);
        if (fill) {
            setColor(fillColor);
            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, SEGMENTS + 2);
            GLES20.glDisable(GLES20.GL_BLEND);
        }
        setColor(lineColor);
        GLES20.glLineWidth(LINE_WIDTH);
        GLES20.glDrawArrays(GLES20.GL_LINE_STRIP, 1, SEGMENTS + 1);
        GLES20.glDisableVertexAttribArray(positionParam);
        ShaderUtil.checkGLError(TAG, "Draw");
    }

    private void setColor(int color) {
        GLES20.glUniform4f(colorParam, Color.red(color) / 255f, Color.green(color) / 255f,
                Color.blue(color) / 255f, Color.alpha(color) / 255f);
    }
}
