/*
 * Draws a single point as a round 30-pixel sprite with OpenGL ES 2.0. createOnGlThread compiles
 * and links the shader program and looks up its attribute and uniform locations. upData stores the
 * point's position in a vertex buffer and combines the projection and view matrices. onDraw
 * converts an ARGB color to normalized RGBA and issues one GL_POINTS draw with that buffer and
 * matrix. All calls touch GL state, so they run on the GL thread, with createOnGlThread first and
 * upData before the first onDraw.
 */
package com.torrerio.ar.arcartograph;

import android.content.Context;
import android.graphics.Color;
import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

class PointRender {
    private static final String TAG = PointRender.class.getSimpleName();

    private static final int FLOAT_SIZE = 4;

    // Shader sources; points are drawn as round sprites.
    private static final String VERTEX_SHADER_NAME = "attribute vec4 a_Position;\n" +
            "attribute vec2 a_TexCoord;\n" +
            "uniform mat4 mvpMatrix;\n" +
            "varying vec2 v_TexCoord;\n" +
            "\n" +
            "void main() {\n" +
            "   gl_Position = mvpMatrix * a_Position;\n" +
            "   gl_PointSize = 30.0;\n" +
            "   v_TexCoord = a_TexCoord;\n" +
            "}\n";
    /**
     * The fragment shader discards every fragment whose gl_PointCoord lies more than 0.5 from the
     * sprite centre, so the square point becomes a filled disc in the uniform color.
     */
    private static final String FRAGMENT_SHADER_NAME = "precision mediump float;\n" +
            "uniform vec4 u_Color;\n" +
            "uniform bool is_sprite;\n" +
            "\n" +
            "void main() {\n" +
            "    if (length(gl_PointCoord - vec2(0.5)) > 0.5){\n" +
            "        discard;\n" +
            "    }\n" +
            "    gl_FragColor = u_Color;\n" +
            "}\n";
    private int program;
    private int positionParam;
    private int mMvpMatrixHandle;
    private int ColorHandle;
    private FloatBuffer quadVertices;
    /**
     * Holds projection times view and is filled by upData; with no model matrix, the point's
     * coordinates are used as world coordinates.
     */
    private float[] vpMatrix = new float[16];
    private float[] originalPosition = new float[]{0f, 0f, 0f};
    private float[] colorCorrectionRgba = new float[4];

    public void createOnGlThread(Context context) {

        int vertexShader =
                ShaderUtil.loadGLShader(TAG, context, GLES20.GL_VERTEX_SHADER, VERTEX_SHADER_NAME);
        int fragmentShader =
                ShaderUtil.loadGLShader(TAG, context, GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER_NAME);

        program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);
        GLES20.glUseProgram(program);

        ShaderUtil.checkGLError(TAG, "Program creation");

        positionParam = GLES20.glGetAttribLocation(program, "a_Position");
        mMvpMatrixHandle = GLES20.glGetUniformLocation(program, "mvpMatrix");
        ColorHandle = GLES20.glGetUniformLocation(program, "u_Color");
    }

    /**
     *
     * @param color ARGB color of the point
     */
    public void onDraw(int color) {

        ShaderUtil.checkGLError(TAG, "Before draw");
        // Each channel is scaled from 0-255 to 0-1 for the shader; for example 0xFF00FF00 becomes
        // (0, 1, 0, 1).
        colorCorrectionRgba[0] = Color.red(color) / 255.0f;
        colorCorrectionRgba[1] = Color.green(color) / 255.0f;
        colorCorrectionRgba[2] = Color.blue(color) / 255.0f;
        colorCorrectionRgba[3] = Color.alpha(color) / 255.0f;

        // Set the program
        GLES20.glUseProgram(program);

        GLES20.glUniformMatrix4fv(mMvpMatrixHandle, 1, false, vpMatrix, 0);

        GLES20.glVertexAttribPointer(
                positionParam, 3, GLES20.GL_FLOAT, false, 0, quadVertices);
        GLES20.glEnableVertexAttribArray(positionParam);

        GLES20.glUniform4fv(ColorHandle, 1, colorCorrectionRgba, 0);

        // Draws exactly one vertex: the three floats that upData placed in quadVertices.
        GLES20.glDrawArrays(GLES20.GL_POINTS, 0, 1);
    }

    /**
     *
     * @param originalPosition position of the point (x, y, z)
     * @param viewMatrix view matrix
     * @param projectionMatrix projection matrix
     */
    public void upData(float[] originalPosition, float[] viewMatrix, float[] projectionMatrix) {

        this.originalPosition = originalPosition;

        // Operand order matters: this computes projection times view, the combined matrix the
        // vertex shader applies to a_Position.
        Matrix.multiplyMM(vpMatrix, 0, projectionMatrix, 0, viewMatrix, 0);


        // Each call builds a fresh direct buffer in native byte order for the three coordinates;
        // position(0) rewinds it so glVertexAttribPointer reads from the first float.
        ByteBuffer bbLineVertices = ByteBuffer.allocateDirect(3 * FLOAT_SIZE);
        bbLineVertices.order(ByteOrder.nativeOrder());
        quadVertices = bbLineVertices.asFloatBuffer();
        quadVertices.put(this.originalPosition);
        quadVertices.position(0);
    }

}
