/*
 * Draws one straight measuring segment between two AR world points with OpenGL ES 2.0.
 * createOnGlThread links the program; upData stores the two end points and combines the camera
 * matrices; onDraw draws the segment as a GL line in one ARGB colour. All three run on the GL
 * thread, in that order.
 */
package com.torrerio.ar.arcartograph;

import android.content.Context;
import android.graphics.Color;
import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

class LineRender {
    private static final String TAG = LineRender.class.getSimpleName();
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
    /**
     * Projection times view, filled by upData; the end points are already world coordinates.
     */
    private final float[] vpMatrix = new float[16];
    /**
     * The six coordinates of the two end points, start then end.
     */
    final float[] vertices = new float[6];
    private final FloatBuffer vertexBuffer = ByteBuffer.allocateDirect(6 * 4)
            .order(ByteOrder.nativeOrder()).asFloatBuffer();

    public void createOnGlThread(Context context) {
        program = ShaderUtil.createProgram(TAG, context, VERTEX_SHADER, FRAGMENT_SHADER);
        positionParam = GLES20.glGetAttribLocation(program, "a_Position");
        mvpMatrixParam = GLES20.glGetUniformLocation(program, "u_MvpMatrix");
        colorParam = GLES20.glGetUniformLocation(program, "u_Color");
    }

    /**
     * @param viewMatrix       the camera's view matrix
     * @param projectionMatrix the camera's projection matrix
     * @param start            x, y, z of the first end
     * @param end              x, y, z of the second end
     */
    public void upData(float[] viewMatrix, float[] projectionMatrix, float[] start, float[] end) {
        Matrix.multiplyMM(vpMatrix, 0, projectionMatrix, 0, viewMatrix, 0);
        System.arraycopy(start, 0, vertices, 0, 3);
        System.arraycopy(end, 0, vertices, 3, 3);
        vertexBuffer.position(0);
        vertexBuffer.put(vertices);
        vertexBuffer.position(0);
    }

    /**
     * @param color ARGB colour of the line
     */
    public void onDraw(int color) {
        GLES20.glUseProgram(program);
        GLES20.glUniformMatrix4fv(mvpMatrixParam, 1, false, vpMatrix, 0);
        GLES20.glUniform4f(colorParam, Color.red(color) / 255f, Color.green(color) / 255f,
                Color.blue(color) / 255f, Color.alpha(color) / 255f);
        GLES20.glVertexAttribPointer(positionParam, 3, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        GLES20.glEnableVertexAttribArray(positionParam);
        GLES20.glLineWidth(LINE_WIDTH);
        GLES20.glDrawArrays(GLES20.GL_LINES, 0, 2);
        GLES20.glDisableVertexAttribArray(positionParam);
        ShaderUtil.checkGLError(TAG, "Draw");
    }
}
