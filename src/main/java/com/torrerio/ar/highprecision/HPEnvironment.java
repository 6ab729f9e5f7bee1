/*
 * Keeps one AR session and the GL view setup in static fields shared across the process.
 * initialize stores the context and uses the caller's renderer or builds a default one. It then
 * configures the GLSurfaceView, creates the session only if none exists, and resumes it; onPause
 * pauses it. On each frame the default renderer binds the background renderer's texture to the
 * session, updates the session and draws the camera image. Calling initialize again reuses the
 * existing session.
 */
package com.torrerio.ar.highprecision;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.Log;

import com.huawei.hiar.ARCamera;
import com.huawei.hiar.ARFrame;
import com.huawei.hiar.ARPlane;
import com.huawei.hiar.ARSession;
import com.huawei.hiar.exceptions.ARCameraNotAvailableException;
import com.huawei.hiar.exceptions.ARUnavailableClientSdkTooOldException;
import com.huawei.hiar.exceptions.ARUnavailableDeviceNotCompatibleException;
import com.huawei.hiar.exceptions.ARUnavailableServiceApkTooOldException;
import com.huawei.hiar.exceptions.ARUnavailableServiceNotInstalledException;
import com.huawei.hiar.exceptions.ARUnavailableUserDeclinedInstallationException;
import com.torrerio.ar.gather.PointCloudRenderer;
import com.torrerio.hiar.AREngine;

import java.util.Iterator;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**HPEnvironment 维护全局 ARSession 及 GL 渲染环境。*/
public class HPEnvironment {

    /** GL display surface */
    private static GLSurfaceView mGLSurfaceView;
    /** GL render Objects */
    private static GLSurfaceView.Renderer mRenderer;
    /** context(use for GL calling ) */
    public static Context mContext;
    /** ArSession obj for GL rendering. HPEnvironment 中维护的全局唯一 ARSession。*/
    public static ARSession session = null;

    /**
     * The background renderer creates its GL resources later, on the GL thread, inside
     * onSurfaceCreated.
     */
    private static BackgroundRenderer backgroundRenderer = new BackgroundRenderer();
    private static PlaneRenderer planeRenderer = new PlaneRenderer();
    private static PointCloudRenderer pointCloudRenderer = new PointCloudRenderer();
    public static boolean installRequested = false;

    private static String TAG = HPEnvironment.class.getSimpleName();


    /**
     * Package-private. getSession and onPause need an instance, but both act on the static
     * session.
     */
    HPEnvironment() {
    }

    /**初始化 HPEnvironment 因为 初始化时使用了 ARSession ，所以后续可以直接使用 该对象*/
    public static void initialize( Context context, GLSurfaceView glSurfaceView, GLSurfaceView.Renderer renderer) {
        //init : context and default renderer;
        mContext = context;
        // This must run before initGLSurfaceView, because that method hands mRenderer to
        // setRenderer. When a caller supplies a renderer, the default renderer is never built.
        if (renderer == null) {
            initGLRenderer();
        }
        else {
            mRenderer = renderer;
        }

        //init : GLView
        initGLSurfaceView(glSurfaceView);
        //init : ARSession
        if (session == null) {
            // message also acts as the failure flag. It starts non-null and is cleared only after
            // the session is built. Each catch either keeps the install text or sets its own, so
            // the check below stops initialization.
            Exception exception = null;
            String message = "Please install ARCore";
            try {
                // When the AR service APK is not ready, this returns with session still null. The
                // default renderer then only clears the screen each frame.
                if (!AREngine.isARApkReady( context )){
                    //如果华为AR服务APK没有就绪,返回
                    return ;
                }
                session = new ARSession(context);
                exception = null;
                message = null;
            } catch (ARUnavailableServiceNotInstalledException e) {
                exception = e;
            } catch (ARUnavailableServiceApkTooOldException e) {
                exception = e;
                message = "Please update ARCore";
            } catch (ARUnavailableClientSdkTooOldException e) {
                exception = e;
                message = "Please update this app";
            } catch (ARUnavailableUserDeclinedInstallationException e) {
                exception = e;
            } catch (ARUnavailableDeviceNotCompatibleException e) {
                exception = e;
                message = "This device does not support AR";
            } catch (Exception e) {
                exception = e;
                message = "Failed to create AR session";
            }

            // On failure the session stays null and resume is skipped. A later initialize call
            // tries again.
            if (message != null) {
                Log.e(TAG, "Exception creating session", exception);
                return;
            }
        }

        //resume session :
        try {
            // Resume runs on every initialize call, including calls where the session already
            // existed.
            session.resume();
        } catch (ARCameraNotAvailableException e) {
            // When the camera is unavailable, the session is dropped, so the next initialize
            // creates a fresh one.
            session = null;
            return;
        }
    }

    /** 初始化默认 GLSurfaceView 的 render 为 默认renderer */
    private static void initGLRenderer()
    {
        mRenderer = new GLSurfaceView.Renderer()
        {
            @Override
            public void onSurfaceCreated(GL10 gl, EGLConfig config)
            {
                GLES20.glClearColor(0.1f, 0.1f, 0.1f, 1.0f);
                // The texture must be created here, on the GL thread that owns the context.
                backgroundRenderer.createOnGlThread(mContext);
            }

            @Override
            public void onSurfaceChanged(GL10 gl, int width, int height)
            {
                GLES20.glViewport(0, 0, width, height);
            }

            @Override
            public void onDrawFrame(GL10 gl)
            {
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
                if (session == null)
                {
                    return;
                }
                try
                {
                    // The texture name is set before update so that the frame's camera image lands
                    // in the texture that backgroundRenderer draws.
                    session.setCameraTextureName(backgroundRenderer.getTextureId());
                    ARFrame frame = session.update();
                    ARCamera camera = frame.getCamera();
                    backgroundRenderer.draw(frame);
                    // 获取相机的投影矩阵.
                    camera.getProjectionMatrix(new float[16],0, 0.1f, 34000000f);

                    // 获取ARCamera的视图矩阵.
                    camera.getViewMatrix(new float[16], 0);

                    // 获取每个平面中心位姿的矩阵.
                    float[] planeMatrix = new float[16];
                    for (Iterator iterator = session.getAllTrackables(ARPlane.class).iterator(); iterator.hasNext();)
                    {
                        ARPlane plane = (ARPlane) iterator.next();
                        plane.getCenterPose().toMatrix(planeMatrix, 0);
                    }
                }
                catch (Throwable t)
                {
                    // Any error during a frame is logged and that frame is skipped. The continuous
                    // render loop keeps running.
                    Log.e(TAG, "Exception on the OpenGL thread", t);
                }
            }
        };
    }

    /** 初始化GLSurfaceView OpenGL上下文 */
    private static void initGLSurfaceView(GLSurfaceView view) {

        if (view == mGLSurfaceView) {
            // Already configured with a renderer; GLSurfaceView allows setRenderer only once.
            return;
        }
        mGLSurfaceView = view;
        // Asks GL to keep the EGL context across pause, so GL resources such as the camera texture
        // can outlive it.
        mGLSurfaceView.setPreserveEGLContextOnPause(true);
        // Requests an OpenGL ES 2.0 context, which matches the GLES20 calls in the renderer.
        mGLSurfaceView.setEGLContextClientVersion(2);
        // Sets 8-bit RGBA colour, a 16-bit depth buffer and no stencil.
        mGLSurfaceView.setEGLConfigChooser(8, 8, 8, 8, 16, 0); // Alpha used for plane
        // blending.

        mGLSurfaceView.setRenderer(mRenderer);
        // With continuous rendering, onDrawFrame runs every frame without requestRender, and so
        // does session.update.
        mGLSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
        mGLSurfaceView.setWillNotDraw(false);
    }

    public ARSession getSession() {
        return this.session;
    }


    public void onPause()
    {
        // The session can be null here if initialize failed or returned early.
        if (session != null)
        {
            session.pause();
        }
    }

}
