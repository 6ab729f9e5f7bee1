/*
 * Plays an effect video over the AR view. The renderer of a transparent GLSurfaceView: on surface
 * creation it makes an external (OES) texture with a SurfaceTexture and hands its Surface to a
 * MediaPlayer; initMediaPlayer loads a video file into that player, loops it and shows it. Each
 * frame, while the video is shown, the newest video image is latched and drawn over the whole
 * view; otherwise the view is cleared to transparent. A video loaded before the surface exists
 * gets its Surface once the surface is created.
 */
package com.torrerio.ar.arvideo;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.Surface;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GLVideoRenderer implements GLSurfaceView.Renderer, SurfaceTexture.OnFrameAvailableListener {
    private static final String TAG = "GLVideoRenderer";
    /**
     * A quad in clip space covering the whole viewport, with corners in strip order: bottom-left,
     * bottom-right, top-left, top-right.
     */
    private static final float[] QUAD = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    /**
     * Texture coordinates for the same four corners, before the vertex shader applies the
     * SurfaceTexture transform.
     */
    private static final float[] TEXCOORDS = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};

    /**
     * Passes positions through unchanged and multiplies each texture coordinate by the
     * SurfaceTexture matrix, which can flip or crop the decoded frame.
     */
    private static final String VERTEX_SHADER = "uniform mat4 u_TexMatrix;\n"
            + "attribute vec4 a_Position;\n"
            + "attribute vec4 a_TexCoord;\n"
            + "varying vec2 v_TexCoord;\n"
            + "void main() {\n"
            + "   gl_Position = a_Position;\n"
            + "   v_TexCoord = (u_TexMatrix * a_TexCoord).xy;\n"
            + "}\n";
    /**
     * A SurfaceTexture image can only be sampled through the external-image extension and
     * samplerExternalOES, not a plain sampler2D.
     */
    private static final String FRAGMENT_SHADER = "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float;\n"
            + "varying vec2 v_TexCoord;\n"
            + "uniform samplerExternalOES sTexture;\n"
            + "void main() {\n"
            + "    gl_FragColor = texture2D(sTexture, v_TexCoord);\n"
            + "}\n";

    private final Context mContext;
    private final MediaPlayer mMediaPlayer = new MediaPlayer();
    private final FloatBuffer mQuad = asBuffer(QUAD);
    private final FloatBuffer mTexCoords = asBuffer(TEXCOORDS);
    /**
     * Identity until the first video frame is latched; after that it holds the transform of the
     * latest latched frame.
     */
    private final float[] mTexMatrix = new float[16];
    private SurfaceTexture mSurfaceTexture;
    private int mTextureId;
    private int mProgram;
    private int mPositionParam;
    private int mTexCoordParam;
    private int mTexMatrixParam;
    /**
     * Volatile because setShowVideo and initMediaPlayer run on the caller's thread,
     * onFrameAvailable may come on another thread, and onDrawFrame reads both flags on the GL
     * thread.
     */
    private volatile boolean mShowVideo = false;
    private volatile boolean mFrameAvailable = false;

    public GLVideoRenderer(Context context) {
        mContext = context;
        android.opengl.Matrix.setIdentityM(mTexMatrix, 0);
    }

    private static FloatBuffer asBuffer(float[] values) {
        // A direct, native-order buffer of 4 bytes per float is what glVertexAttribPointer reads;
        // the position is reset after put so GL reads from the first value.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer().put(values);
        buffer.position(0);
        return buffer;
    }

    public MediaPlayer getMediaPlayer() {
        return mMediaPlayer;
    }

    public void setShowVideo(boolean show) {
        mShowVideo = show;
    }

    /**
     * Loads the video at path, loops it and starts showing it. A file that cannot be played is
     * logged and leaves the video hidden.
     */
    public void initMediaPlayer(String path) {
        try {
            // reset returns the player to idle, so setDataSource succeeds even when a video is
            // already loaded or playing.
            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(path);
            mMediaPlayer.setLooping(true);
            // Before onSurfaceCreated there is no texture yet, and the Surface is attached there
            // instead.
            if (mSurfaceTexture != null) {
                mMediaPlayer.setSurface(new Surface(mSurfaceTexture));
            }
            // Playback starts only when the asynchronous prepare finishes; mShowVideo is set at
            // once, so until then onDrawFrame draws whatever the texture already holds.
            mMediaPlayer.setOnPreparedListener(MediaPlayer::start);
            mMediaPlayer.prepareAsync();
            mShowVideo = true;
        } catch (Exception e) {
            Log.e(TAG, "initMediaPlayer: " + e.getMessage());
            mShowVideo = false;
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // An alpha of 0 makes each cleared frame transparent over the AR view behind it.
        GLES20.glClearColor(0f, 0f, 0f, 0f);
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        mTextureId = textures[0];
        // Parameters are set on the external target, where only nearest or linear filtering
        // applies, with no mipmaps.
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, mTextureId);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        mProgram = GLES20.glCreateProgram();
        GLES20.glAttachShader(mProgram, compile(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
        GLES20.glAttachShader(mProgram, compile(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER));
        GLES20.glLinkProgram(mProgram);
        mPositionParam = GLES20.glGetAttribLocation(mProgram, "a_Position");
        mTexCoordParam = GLES20.glGetAttribLocation(mProgram, "a_TexCoord");
        mTexMatrixParam = GLES20.glGetUniformLocation(mProgram, "u_TexMatrix");
        // Made on the GL thread, so the updateTexImage calls in onDrawFrame, also on that thread,
        // write into mTextureId.
        mSurfaceTexture = new SurfaceTexture(mTextureId);
        mSurfaceTexture.setOnFrameAvailableListener(this);
        // This replaces any Surface set in initMediaPlayer, so a video loaded earlier starts
        // feeding this texture; a recreated GL surface gets a new texture and Surface in the same
        // way.
        mMediaPlayer.setSurface(new Surface(mSurfaceTexture));
    }

    private static int compile(int type, String code) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, code);
        GLES20.glCompileShader(shader);
        return shader;
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // Clearing every frame means that hiding the video leaves a transparent view, not the last
        // image.
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        if (!mShowVideo || mSurfaceTexture == null) {
            return;
        }
        if (mFrameAvailable) {
            // The flag is cleared before latching, so a frame signalled during updateTexImage sets
            // it again and is latched on the next draw; with no new frame, the last one is drawn
            // again.
            mFrameAvailable = false;
            mSurfaceTexture.updateTexImage();
            mSurfaceTexture.getTransformMatrix(mTexMatrix);
        }
        GLES20.glUseProgram(mProgram);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, mTextureId);
        GLES20.glUniformMatrix4fv(mTexMatrixParam, 1, false, mTexMatrix, 0);
        // Two floats per vertex, with stride 0 because the values are tightly packed.
        GLES20.glVertexAttribPointer(mPositionParam, 2, GLES20.GL_FLOAT, false, 0, mQuad);
        GLES20.glVertexAttribPointer(mTexCoordParam, 2, GLES20.GL_FLOAT, false, 0, mTexCoords);
        GLES20.glEnableVertexAttribArray(mPositionParam);
        GLES20.glEnableVertexAttribArray(mTexCoordParam);
        // Four vertices drawn as a strip make two triangles that cover the viewport.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(mPositionParam);
        GLES20.glDisableVertexAttribArray(mTexCoordParam);
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        // This only sets a flag, because updateTexImage must run on the GL thread that owns the
        // texture, so the latch happens in onDrawFrame.
        mFrameAvailable = true;
    }
}
