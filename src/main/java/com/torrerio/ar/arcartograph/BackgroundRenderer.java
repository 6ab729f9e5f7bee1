/*
 * Draws the camera image behind the AR content. createOnGlThread makes the external (OES)
 * texture that the AR session writes camera frames into (getTextureId hands it to
 * ARSession.setCameraTextureName) and the program; draw paints that texture over the whole
 * viewport with depth writes off, so the scene drawn afterwards lies on top of it.
 */
package com.torrerio.ar.arcartograph;

import android.content.Context;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import com.torrerio.hiar.ARFrame;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class BackgroundRenderer {
    private static final String TAG = BackgroundRenderer.class.getSimpleName();
    /**
     * Full-screen quad as a triangle strip, with the matching texture coordinates of the camera
     * image (its rows run top to bottom).
     */
    private static final float[] QUAD_COORDS = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    private static final float[] QUAD_TEXCOORDS = {0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f};

    private static final String VERTEX_SHADER = "attribute vec4 a_Position;\n"
            + "attribute vec2 a_TexCoord;\n"
            + "varying vec2 v_TexCoord;\n"
            + "void main() {\n"
            + "   gl_Position = a_Position;\n"
            + "   v_TexCoord = a_TexCoord;\n"
            + "}\n";
    private static final String FRAGMENT_SHADER = "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float;\n"
            + "varying vec2 v_TexCoord;\n"
            + "uniform samplerExternalOES sTexture;\n"
            + "void main() {\n"
            + "    gl_FragColor = texture2D(sTexture, v_TexCoord);\n"
            + "}\n";

    private final FloatBuffer quadCoords = asBuffer(QUAD_COORDS);
    private final FloatBuffer quadTexCoords = asBuffer(QUAD_TEXCOORDS);
    private final FloatBuffer quadTexCoordsTransformed = asBuffer(QUAD_TEXCOORDS);
    private int program;
    private int positionParam;
    private int texCoordParam;
    private int textureId = -1;

    private static FloatBuffer asBuffer(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer().put(values);
        buffer.position(0);
        return buffer;
    }

    /**
     * The texture that receives the camera image; -1 before createOnGlThread.
     */
    public int getTextureId() {
        return textureId;
    }

    public void createOnGlThread(Context context) {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        textureId = textures[0];
        int target = GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
        GLES20.glBindTexture(target, textureId);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
        program = ShaderUtil.createProgram(TAG, context, VERTEX_SHADER, FRAGMENT_SHADER);
        positionParam = GLES20.glGetAttribLocation(program, "a_Position");
        texCoordParam = GLES20.glGetAttribLocation(program, "a_TexCoord");
    }

    /**
     * Paints the frame's camera image; nothing is drawn without a frame.
     */
    public void draw(ARFrame frame) {
        if (frame == null) {
            return;
        }
        if (frame.hasDisplayGeometryChanged()) {
            frame.transformDisplayUvCoords(quadTexCoords, quadTexCoordsTransformed);
        }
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
        GLES20.glDepthMask(true);
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
        ShaderUtil.checkGLError(TAG, "Draw");
    }
}
