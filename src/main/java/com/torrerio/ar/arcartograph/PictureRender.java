/*
 * Draws measuring labels (lengths, areas, angles) as text pictures standing in AR space and always
 * facing the camera. upData turns the text into a bitmap (through Utils, only when the text or its
 * colours change), uploads it as a texture and places a quad at the midpoint of the two given
 * points, sized so that it keeps about the same height on screen at any distance; onDraw renders
 * the quad with alpha blending.
 */
package com.torrerio.ar.arcartograph;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.opengl.Matrix;
import android.util.Pair;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

class PictureRender {
    private static final String TAG = PictureRender.class.getSimpleName();
    /**
     * Label height as a share of its distance to the camera.
     */
    private static final float HEIGHT_PER_DISTANCE = 0.05f;

    private static final String VERTEX_SHADER = "uniform mat4 u_Projection;\n"
            + "attribute vec4 a_Position;\n"
            + "attribute vec2 a_TexCoord;\n"
            + "varying vec2 v_TexCoord;\n"
            + "void main() {\n"
            + "   gl_Position = u_Projection * vec4(a_Position.xyz, 1.0);\n"
            + "   v_TexCoord = a_TexCoord;\n"
            + "}\n";
    private static final String FRAGMENT_SHADER = "precision mediump float;\n"
            + "uniform sampler2D u_Texture;\n"
            + "varying vec2 v_TexCoord;\n"
            + "void main() {\n"
            + "    gl_FragColor = texture2D(u_Texture, v_TexCoord);\n"
            + "}\n";
    private static final float[] TEX_COORDS = {0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f};

    private int program;
    private int positionParam;
    private int texCoordParam;
    private int projectionParam;
    private int textureParam;
    private final int[] textures = new int[1];
    private final float[] projection = new float[16];
    private final FloatBuffer quad = ByteBuffer.allocateDirect(4 * 3 * 4)
            .order(ByteOrder.nativeOrder()).asFloatBuffer();
    private final FloatBuffer texCoords = ByteBuffer.allocateDirect(TEX_COORDS.length * 4)
            .order(ByteOrder.nativeOrder()).asFloatBuffer().put(TEX_COORDS);

    /**
     * The lines of the current label with their colours, and the background colour; the bitmap is
     * rebuilt only when these change.
     */
    List<Pair<String, Integer>> texts = new ArrayList<>();
    private int backColor;
    private float aspect = 1f;

    public void createOnGlThread(Context context) {
        program = ShaderUtil.createProgram(TAG, context, VERTEX_SHADER, FRAGMENT_SHADER);
        positionParam = GLES20.glGetAttribLocation(program, "a_Position");
        texCoordParam = GLES20.glGetAttribLocation(program, "a_TexCoord");
        projectionParam = GLES20.glGetUniformLocation(program, "u_Projection");
        textureParam = GLES20.glGetUniformLocation(program, "u_Texture");
        GLES20.glGenTextures(1, textures, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        texCoords.position(0);
    }

    /**
     * Places a label of several lines, each in its own colour, over one rounded background.
     *
     * @param pos          one end of the span the label belongs to
     * @param ori          the other end; the label stands at the midpoint
     * @param borderRadius corner radius of the background, in pixels
     */
    public void upData(float[] pos, float[] ori, float[] viewMatrix, float[] projectionMatrix,
                       List<Pair<String, Integer>> texts, int backColor, float borderRadius) {
        if (!texts.equals(this.texts) || backColor != this.backColor) {
            this.texts = new ArrayList<>(texts);
            this.backColor = backColor;
            upload(Utils.getNewBitMap(texts, backColor, borderRadius));
        }
        place(pos, ori, viewMatrix, projectionMatrix);
    }

    /**
     * Places a one-line label in textColor over backColor.
     */
    public void upData(float[] pos, float[] ori, float[] viewMatrix, float[] projectionMatrix,
                       String text, int textColor, int backColor) {
        List<Pair<String, Integer>> line = new ArrayList<>();
        line.add(new Pair<>(text, textColor));
        if (!line.equals(this.texts) || backColor != this.backColor) {
            this.texts = line;
            this.backColor = backColor;
            upload(Utils.getNewBitMap(textColor, backColor, Utils.dip2px(20f), text));
        }
        place(pos, ori, viewMatrix, projectionMatrix);
    }

    private void upload(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        aspect = (float) bitmap.getWidth() / bitmap.getHeight();
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        bitmap.recycle();
    }

    /**
     * Builds the quad in camera space around the midpoint, so it faces the camera.
     */
    private void place(float[] pos, float[] ori, float[] viewMatrix, float[] projectionMatrix) {
        float[] center = {(pos[0] + ori[0]) / 2, (pos[1] + ori[1]) / 2, (pos[2] + ori[2]) / 2, 1f};
        float[] eye = new float[4];
        Matrix.multiplyMV(eye, 0, viewMatrix, 0, center, 0);
        float h = Math.abs(eye[2]) * HEIGHT_PER_DISTANCE / 2;
        float w = h * aspect;
        quad.position(0);
        quad.put(eye[0] - w).put(eye[1] - h).put(eye[2]);
        quad.put(eye[0] + w).put(eye[1] - h).put(eye[2]);
        quad.put(eye[0] - w).put(eye[1] + h).put(eye[2]);
        quad.put(eye[0] + w).put(eye[1] + h).put(eye[2]);
        quad.position(0);
        System.arraycopy(projectionMatrix, 0, projection, 0, 16);
    }

    public void onDraw() {
        GLES20.glUseProgram(program);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
        GLES20.glUniform1i(textureParam, 0);
        GLES20.glUniformMatrix4fv(projectionParam, 1, false, projection, 0);
        GLES20.glVertexAttribPointer(positionParam, 3, GLES20.GL_FLOAT, false, 0, quad);
        GLES20.glVertexAttribPointer(texCoordParam, 2, GLES20.GL_FLOAT, false, 0, texCoords);
        GLES20.glEnableVertexAttribArray(positionParam);
        GLES20.glEnableVertexAttribArray(texCoordParam);
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisable(GLES20.GL_BLEND);
        GLES20.glDisableVertexAttribArray(positionParam);
        GLES20.glDisableVertexAttribArray(texCoordParam);
        ShaderUtil.checkGLError(TAG, "Draw");
    }
}
