/*
 * Draws the AR session's camera image as the background of HPEnvironment's GL view: an external
 * OES texture that the session fills (getTextureId) painted on a full-screen quad, with the
 * texture coordinates the frame gives for the display. GL calls run on the GL thread.
 */
package com.torrerio.ar.highprecision;

import android.content.Context;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import com.huawei.hiar.ARFrame;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Call createOnGlThread once on the GL thread before any draw, and only then hand getTextureId to
 * the session. Each frame, draw paints the camera image with depth testing and depth writes turned
 * off, then turns both back on, so the scene drawn after it lands in front. The texture
 * coordinates are worked out again only when the frame reports a change in display geometry.
 */
class BackgroundRenderer {
    private static final String TAG = BackgroundRenderer.class.getSimpleName();
    private static final String VERTEX_SHADER = "attribute vec4 a_Position;\n"
            + "attribute vec2 a_TexCoord;\n"
            + "varying vec2 v_TexCoord;\n"
            + "void main() {\n"
            + "    gl_Position = a_Position;\n"
            + "    v_TexCoord = a_TexCoord;\n"
            + "}\n";
    private static final String FRAGMENT_SHADER = "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float;\n"
            + "varying vec2 v_TexCoord;\n"
            + "uniform samplerExternalOES sTexture;\n"
            + "void main() {\n"
            + "    gl_FragColor = texture2D(sTexture, v_TexCoord);\n"
            + "}\n";
    /**
     * Clip-space corners in triangle-strip order: bottom-left, top-left, bottom-right, top-right,
     * so four vertices cover the screen with two triangles.
     */
    private static final float[] QUAD_COORDS = {-1f, -1f, -1f, 1f, 1f, -1f, 1f, 1f};
    /**
     * Paired with QUAD_COORDS in the same order, with v flipped, so the bottom-left corner (-1,
     * -1) samples (0, 1).
     */
    private static final float[] QUAD_TEX_COORDS = {0f, 1f, 0f, 0f, 1f, 1f, 1f, 0f};

    private final FloatBuffer quadCoords = floatBuffer(QUAD_COORDS);
    private final FloatBuffer quadTexCoords = floatBuffer(QUAD_TEX_COORDS);
    /**
     * Starts as a copy of the plain coordinates, so a draw before any geometry change still has
     * usable UVs; later draws reuse the last transform.
     */
    private final FloatBuffer quadTexCoordsTransformed = floatBuffer(QUAD_TEX_COORDS);
    private int textureId = -1;
    private int program;
    private int positionParam;
    private int texCoordParam;

    /** The texture that receives the camera image; -1 before createOnGlThread. */
    int getTextureId() {
        return textureId;
    }

    void createOnGlThread(Context context) {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        textureId = textures[0];
        // Camera images come as an external OES texture, so every bind and parameter uses this
        // target instead of GL_TEXTURE_2D.
        int target = GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
        GLES20.glBindTexture(target, textureId);
        // Clamping and linear filtering are set explicitly, and no mipmaps are made for this
        // texture.
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, compile(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
        GLES20.glAttachShader(program, compile(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER));
        GLES20.glLinkProgram(program);
        // These locations are kept for draw, which points the two quad buffers at them on every
        // frame.
        positionParam = GLES20.glGetAttribLocation(program, "a_Position");
        texCoordParam = GLES20.glGetAttribLocation(program, "a_TexCoord");
        ShaderUtil.checkGLError(TAG, "Program creation");
    }

    /** Paints the frame's camera image; nothing is drawn without a frame. */
    void draw(ARFrame frame) {
        if (frame == null) {
            return;
        }
        // The transformed UVs are kept between frames, so they are recomputed only when the frame
        // reports that the display size or rotation changed.
        if (frame.hasDisplayGeometryChanged()) {
            frame.transformDisplayUvCoords(quadTexCoords, quadTexCoordsTransformed);
        }
        // The full-screen quad would otherwise fill the depth buffer and hide the scene drawn
        // after it.
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        GLES20.glDepthMask(false);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        GLES20.glUseProgram(program);
        GLES20.glVertexAttribPointer(positionParam, 2, GLES20.GL_FLOAT, false, 0, quadCoords);
        GLES20.glVertexAttribPointer(texCoordParam, 2, GLES20.GL_FLOAT, false, 0, quadTexCoordsTransformed);
        GLES20.glEnableVertexAttribArray(positionParam);
        GLES20.glEnableVertexAttribArray(texCoordParam);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionParam);
        GLES20.glDisableVertexAttribArray(texCoordParam);
        // Depth state is put back so later renderers find it as they expect.
        GLES20.glDepthMask(true);
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
        ShaderUtil.checkGLError(TAG, "Draw");
    }

    private static int compile(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }

    private static FloatBuffer floatBuffer(float[] values) {
        // Direct buffers in native byte order at 4 bytes per float are what glVertexAttribPointer
        // reads; rewinding to 0 makes GL read from the first value.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }
}
