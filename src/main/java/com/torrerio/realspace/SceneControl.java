/*
 * Hosts a native 3D scene renderer on an Android SurfaceView and adds optional AR camera tracking
 * on top of it. Surface callbacks create or renew the native scene handle on a private looper
 * thread. Touch input, AR frames and most native calls are posted to that same thread, so native
 * state is only touched from one place. A self-rescheduling paint runnable renders a frame,
 * applies any pending two-finger move and, in AR mode, feeds camera matrices, planes, anchors and
 * tracked images to the native side. Several fields are static (session, planes, plane visibility,
 * render thread, surface holder), so every instance shares them.
 */
package com.torrerio.realspace;

import com.torrerio.data.InternalResource;
import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.google.ar.core.exceptions.CameraNotAvailableException;
import com.google.ar.core.exceptions.UnavailableApkTooOldException;
import com.google.ar.core.exceptions.UnavailableArcoreNotInstalledException;
import com.google.ar.core.exceptions.UnavailableSdkTooOldException;
import com.huawei.hiar.exceptions.ARCameraNotAvailableException;
import com.huawei.hiar.exceptions.ARUnavailableClientSdkTooOldException;
import com.huawei.hiar.exceptions.ARUnavailableServiceApkTooOldException;
import com.huawei.hiar.exceptions.ARUnavailableServiceNotInstalledException;
import com.torrerio.data.Geometry3D;
import com.torrerio.data.Point3Ds;
import com.torrerio.hiar.ARAnchor;
import com.torrerio.hiar.ARAugmentedImage;
import com.torrerio.hiar.ARAugmentedImageDatabase;
import com.torrerio.hiar.ARCamera;
import com.torrerio.hiar.ARConfig;
import com.torrerio.hiar.AREngine;
import com.torrerio.hiar.ARFrame;
import com.torrerio.hiar.ARHitResult;
import com.torrerio.hiar.ARPoint;
import com.torrerio.hiar.ARPose;
import com.torrerio.hiar.ARSession;
import com.torrerio.hiar.ARTrackable;
import com.torrerio.hiar.TrackingState;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

/**
 * The native scene handle goes through three stages: created on the first surface creation,
 * renewed when the surface is recreated, and released by dispose. Methods that need it throw
 * IllegalStateException while it is zero.
 */
public class SceneControl extends SurfaceView {
    /**
     * Compared with msg.what in the init handler; the first surface creation sends an empty
     * message with this value.
     */
    final int SCENECONTROLINITED = 0;
    /**
     * Static, so the holder of the most recently constructed control replaces any earlier one.
     */
    static SurfaceHolder mSurfaceHolder = null;
    /**
     * Static: constructing a control with an explicit SceneType changes the type that every later
     * native creation uses.
     */
    public static SceneType sceneType = SceneType.ST_EARTH_SPHERICAL;
    /**
     * Zero means not yet created, or already deleted by dispose; it is written on the render
     * thread.
     */
    private long m_handle = 0;
    Surface mSurface;
    MotionEvent m_event;
    /**
     * True while the paint runnable keeps rescheduling itself; surfaceChanged reads it to decide
     * whether to start the loop.
     */
    boolean m_isRendering = false;
    /**
     * Set on the UI thread when a multi-finger move is recorded and cleared by doMoveAction, so
     * each recorded move is applied at most once.
     */
    boolean m_isMove = false;
    /**
     * Set and cleared on the render thread by the two-finger down and up runnables; a move is only
     * forwarded while it is true.
     */
    boolean m_isTwoDown = false;
    boolean m_isInit = false;

    /**
     * Latest positions of the first two pointers, written by onTouchEvent and read by doMoveAction
     * on the render thread.
     */
    int x, y;
    int x1, y1;
    int m_nTwoFingers;
    /**
     * The *Change flags queue a visibility setting made before init; the paint runnable applies
     * the value once the native handle exists and then clears the flag.
     */
    boolean m_isNavigationControlVisibleChange = false;
    boolean m_isNavigationControlVisible = false;
    boolean m_isStatusBarVisibleChange = false;
    boolean m_isStatusBarVisible = false;
    Context mContext;
    static AssetManager assetManager;

    /**
     * Bound to the thread that constructs the control; it receives the one init-complete message
     * unless replaced.
     */
    private Handler mHandler = new Handler();
    private Handler arHandler = null;
    /**
     * Each tracked augmented image produces a message on this handler, and its Bundle carries the
     * image name.
     */
    protected Handler augmentedImageHandler = new Handler();
    /**
     * Receives an empty message on every AR frame after planes are drawn.
     */
    protected Handler planeTrackingHandler = new Handler();

    private Scene m_scene;
    private GestureDetector mGestureDetector = null;
    private OnTouchListener mOnTouchListener = null;
    private Tracking3DListener m_trackingListener = null;
    private Tracked3DListener m_trackedListener = null;
    private DisplayRotationHelper displayRotationHelper;
    private boolean installRequested = false;

    /**
     * Static; replaced by each AR frame's plane collection in non-overlay mode.
     */
    protected static Collection<com.torrerio.hiar.ARPlane> allPlanes;
    private ARCamera arCamera = null;
    private ARFrame frame = null;
    /**
     * Kept to at most 20 entries by arHitTest; drawAR only forwards the last entry's pose.
     */
    private final List<ARAnchor> anchors = new ArrayList<ARAnchor>();

    /**
     * Static map from plane sequence id to visibility; drawAR passes it to the plane renderer on
     * every frame.
     */
    private static HashMap<Integer, Boolean> arplanevisible = new HashMap<Integer, Boolean>();
    /**
     * The what code sent to the AR handler whenever an anchor is added.
     */
    public static int AR_HANDLER_MSG = 0;

    private int oldPlanSize = 0;
    /**
     * Set by startAR; when true the paint runnable calls drawAR and surfaceCreated resumes the AR
     * session.
     */
    private boolean isStartARMODE = false;
    /**
     * When false, drawAR stops forwarding the latest anchor pose to the native scene.
     */
    private boolean isUpdateAnchor = true;
    protected boolean isAugmentedImageTrack = false;
    /**
     * Static, so all controls share one AR session; clearHandle and camera failures set it back to
     * null.
     */
    protected static ARSession session;


    private PlaneRenderer planeRenderer = null;
    /**
     * Handshake for ACTION_UP: the render thread sets it after the native touch-up and listener
     * call, the UI thread waits for it, then resets it.
     */
    boolean m_selectioned = false;
    private boolean isTablet = false;
    private int arPlanesCount = 0;
    private Activity activity = null;

    /**
     * Updated by setFrustumDist and narrowed to float there.
     */
    private float nearDist = 0;
    private float farDist = 34000000;
    private boolean isInitedTextureID = false;
    private int textureid = 0;

    /**
     * Holds the string returned by jni_SaveWindow; a non-empty value is handed to jni_ResetWindow
     * on the next native creation.
     */
    String m_sceneInfo = "";

    /**
     * Every constructor ends in init, which registers surface callbacks and starts a new render
     * thread.
     */
    public SceneControl(Context context) {
        super(context);
        init(context);
    }

    public SceneControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Writes the static sceneType before init, so the value also applies to controls created
     * later.
     */
    public SceneControl(Context context, SceneType sceneType) {
        super(context);
        SceneControl.sceneType = sceneType;
        init(context);
    }

    /**
     * Field initializers run before this body, so the overlay flag set here survives the later
     * default of false.
     */
    public SceneControl(Context context, boolean isAROverlayMode) {
        super(context);
        this.isAROverlayMode = isAROverlayMode;
        init(context);
    }

    /**
     * This handler gets AR_HANDLER_MSG each time a hit test or loadModel adds an anchor.
     */
    public void setArHandler(Handler handler) {
        arHandler = handler;
    }

    /**
     * A looper thread that serialises native calls: every runnable posted to its handler runs here
     * in posting order.
     */
    class RenderThread extends Thread {
        public Handler handler;
        /**
         * One frame: render, apply the pending pinch, draw AR, then repost itself after 20 ms
         * while rendering stays on.
         */
        private Runnable myPaint = new Runnable() {
            @Override
            public void run() {
                handler.removeCallbacks(this);
                // In overlay mode a frame is skipped until the scene has a workspace, and the
                // background is cleared to fully transparent so the camera image stays visible
                // beneath.
                if (SceneControl.this.isAROverlayMode) {
                    if (SceneControl.this.m_scene.getWorkspace() == null) {
                        if (SceneControl.this.m_isRendering) {
                            handler.postDelayed(this, 20);
                        }
                        return;
                    }
                    SceneControl.this.m_scene.setBackgroundColor(Color.argb(0, 0, 0, 0));
                }
                SceneControlNative.jni_RenderFrame();

                // Runs after the frame, so at most one two-finger move reaches the native side per
                // frame however many move events arrived.
                SceneControl.this.doMoveAction();

                if (SceneControl.this.isStartARMODE) {
                    SceneControl.this.drawAR();
                }
                // Clearing m_isRendering from another thread ends the loop after the current
                // frame, even if removeCallbacks missed it.
                if (SceneControl.this.m_isRendering) {
                    handler.postDelayed(this, 20);
                }
            }
        };

        @Override
        public void run() {
            // The handler field stays null until this runs on the new thread, and posts before
            // that point cannot be queued.
            Looper.prepare();
            handler = new Handler();
            Looper.loop();
        }

        /**
         * The first frame runs after 10 ms; later frames follow the 20 ms reschedule in myPaint.
         */
        public void startRenderFrame() {
            handler.postDelayed(myPaint, 10);
            m_isRendering = true;
        }

        /**
         * Only the first frame uses the given delay; isRender passes 1000, so the loop starts one
         * second later and then runs every 20 ms.
         */
        public void startRenderFrame(int interval) {
            handler.postDelayed(myPaint, interval);
            m_isRendering = true;
        }

        /**
         * Removes a frame that is queued but not yet run, and clears the flag so a frame already
         * running does not repost.
         */
        public void stopRenderFrame() {
			handler.removeCallbacks(myPaint);
            m_isRendering = false;
		}
    }

    /**
     * Static, so each new control replaces the thread that shared methods post to.
     */
    protected static RenderThread mRenderThread = null;


    Handler loadModelHandler;
    Runnable loadModelRunnable;
    boolean isLoaded = false;

    /**
     * When true the AR session and frames come from outside through setSession and setFrame;
     * initSession does nothing and clearHandle leaves the session running.
     */
    private boolean isAROverlayMode = false;

    /**
     * Sets the screen density on the native side, stores the asset manager, registers surface
     * callbacks, then starts the render thread and creates the rotation helper.
     */
    private void init(Context context) {
        this.mContext = context;
        anchors.clear();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int ppi = dm.densityDpi;
        // Set before any native scene exists, so the first creation already uses the device's
        // density.
        SceneControlNative.jni_SetDpi(ppi);
        SceneControl.assetManager = mContext.getAssets();
        mSurfaceHolder = this.getHolder();
        mSurfaceHolder.setFormat(PixelFormat.TRANSLUCENT);
        // Surface events arrive on the UI thread; each one posts its native work to the render
        // thread instead of calling native code directly.
        mSurfaceHolder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                mSurface = holder.getSurface();
                // The window is attached right away; in AR mode the shared session is created or
                // resumed before the scene is rebuilt.
                SceneControlNative.jni_SetWindow(mSurface);
                if (SceneControl.this.isStartARMODE) {
                    initSession(activity, isTablet);
                }

                // Runs on the render thread, so native creation never overlaps with a frame being
                // drawn.
                Runnable paintThread = new Runnable() {
                    @Override
                    public void run() {
                        synchronized (this) {
                            // A zero handle means first creation; any other value means the
                            // surface was recreated and the existing native scene is renewed.
                            if (m_handle == 0) {
                                SceneControlNative.jni_SetWindow(mSurface);
                                // Window and asset manager must be set before jni_New so that the
                                // new scene can bind to both.
                                SceneControlNative
                                        .jni_SetAssetManager((SceneControl.assetManager));

                                m_handle = SceneControlNative.jni_New(
                                        SceneControl.this, sceneType.value(), isTablet);
                                // Restores window state that saveWindow captured before.
                                if (!m_sceneInfo.equals("")) {
                                    SceneControlNative
                                            .jni_ResetWindow(m_sceneInfo);
                                }
                                // Visibility set before init was only stored; it is applied here
                                // once the handle exists, and the flags are then cleared so it is
                                // not applied again.
                                if (m_isNavigationControlVisibleChange == true) {
                                    SceneControlNative
                                            .jni_SetNavigationControlVisible(
                                                    m_handle,
                                                    m_isNavigationControlVisible);
                                    m_isNavigationControlVisibleChange = false;
                                }
                                if (m_isStatusBarVisibleChange == true) {
                                    SceneControlNative.jni_SetIsStatusBarVisible(
                                            m_handle, m_isStatusBarVisible);
                                    m_isStatusBarVisibleChange = false;
                                }
                                // Only the spherical earth scene gets this fixed start camera;
                                // other scene types keep the native default.
                                if (sceneType == SceneType.ST_EARTH_SPHERICAL) {
                                    getScene().setCamera(
                                            new Camera(108.69, 36.05,
                                                    10288740));
                                }
                                // m_isInit is set before the message so that setters called from
                                // the listener take the direct path.
                                m_isInit = true;
                                mHandler.sendEmptyMessage(SCENECONTROLINITED);
                            } else {
                                // The scene survives surface loss: it is renewed against the new
                                // window and rendering starts again.
                                m_handle = SceneControlNative.jni_ReNew(SceneControl.this);
                                SceneControlNative.jni_StartRender(m_handle);

                            }
                        }
                    }
                };
                mRenderThread.handler.post(paintThread);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format,
                                       final int width, final int heigth) {
                // Width and height reach the native side and the rotation helper on the render
                // thread, in order behind any creation runnable already queued.
                Runnable sizeThread = new Runnable() {
                    @Override
                    public void run() {
                        SceneControlNative.jni_OnSize(width, heigth);
                        displayRotationHelper.onSurfaceChanged(width, heigth);
                    }
                };
                mRenderThread.handler.post(sizeThread);

                // Starts the frame loop once; later size changes only resize.
                if (m_isRendering == false) {
                    //启动渲染帧
                    mRenderThread.startRenderFrame();
                }

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                //停止渲染帧
                SceneControl.this.stopRender();
                // The rotation helper is only paused when AR mode is on and a session exists.
                if (isStartARMODE && session != null) {
                    displayRotationHelper.onPause();
                }
            }
        });
        // The render thread starts after the callback is registered but before any surface event
        // can arrive, since those come later on the UI thread.
        mRenderThread = new RenderThread();
        mRenderThread.start();
        // Created last; the size runnable and drawAR both use it.
        displayRotationHelper = new DisplayRotationHelper(mContext);
    }

    /**
     * Keeps only the first listener; later calls are ignored until the current one is removed.
     */
    public synchronized void addTrackingListener(Tracking3DListener listener) {
        if (m_trackingListener == null) {
            m_trackingListener = listener;
        }
    }

    /**
     * Clears the current listener whatever argument is passed.
     */
    public synchronized void removeTrackingListener(Tracking3DListener listener) {
        if (m_trackingListener != null) {
            m_trackingListener = null;
        }
    }

    protected void fireTracking(Tracking3DEvent event) {
        if (m_trackingListener != null) {
            m_trackingListener.tracking(event);
        }
    }

    /**
     * Static entry point taking the control as an argument; a zero geometry handle gives an event
     * with a null geometry.
     */
    static void trackingCallBack(SceneControl sceneControl, double x, double y,
                                 double z, double direction, double tilt, double horizontalRadian,
                                 double verticalRadian, double distance, long handle) {
        if (sceneControl != null) {
            Geometry3D geometry = null;
            if (handle != 0) {
                geometry = (Geometry3D) InternalGeometry
                        .createInstance(handle);
            }
            Tracking3DEvent trackingEvent = new Tracking3DEvent(sceneControl, x, y, z, tilt, horizontalRadian, verticalRadian, distance, direction,
                    geometry);
            sceneControl.fireTracking(trackingEvent);
        }
    }

    public synchronized void addTrackedListener(Tracked3DListener listener) {
        if (m_trackedListener == null) {
            m_trackedListener = listener;
        }
    }

    public synchronized void removeTrackedListener(Tracked3DListener listener) {
        if (m_trackedListener != null) {
            m_trackedListener = null;
        }
    }

    protected void fireTracked(Tracked3DEvent event) {
        if (m_trackedListener != null) {
            m_trackedListener.tracked(event);
        }
    }

    /**
     * Same pattern as trackingCallBack: it wraps the native geometry only when the handle is
     * non-zero, then forwards the event to the single tracked listener.
     */
    static void trackedCallBack(SceneControl sceneControl, long handle,
                                double x, double y, double z) {
        if (sceneControl != null) {
            Geometry3D geometry = null;
            if (handle != 0) {
                geometry = (Geometry3D) InternalGeometry
                        .createInstance(handle);
            }
            Tracked3DEvent trackedEvent = new Tracked3DEvent(sceneControl,
                    geometry, x, y, z);
            sceneControl.fireTracked(trackedEvent);
        }

    }

    /**
     * Stores the listener instead of registering it with the View, so onTouchEvent always runs and
     * the listener is called from postAction.
     */
    @Override
    public void setOnTouchListener(OnTouchListener l) {
        mOnTouchListener = l;
    }

    /**
     * Consumes every event by returning true; the gesture detector sees events before they are
     * turned into native touch calls.
     */
    public boolean onTouchEvent(MotionEvent event) {
        // Multi-finger moves are not posted one by one; only the latest coordinates are cached for
        // doMoveAction on the next frame.
        if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_MOVE) {
            if (event.getPointerCount() > 1) {
                x = (int) event.getX();
                y = (int) event.getY();
                x1 = (int) event.getX(1);
                y1 = (int) event.getY(1);
                m_isMove = true;
            }
        }

        if (mGestureDetector != null) {
            mGestureDetector.onTouchEvent(event);
        }
        postAction(event);

        return true;
    }

    public long getHandle() {
        return m_handle;
    }

    /**
     * Lazily wraps the native scene once and returns the same wrapper until clearHandle drops it.
     */
    public Scene getScene() {
        synchronized (this) {
            if (m_handle == 0) {
                String msg = InternalResource
                        .loadString("getScene()",
                                "Handle_ObjectHasBeenDisposed",
                                "ui_realspace_resources");
                throw new IllegalStateException(msg);
            }
            if (m_scene == null) {
                m_scene = Scene.createInstance(
                        SceneControlNative.jni_GetScene(m_handle), this);
            }
            return m_scene;
        }
    }

    /**
     * Reads the native action as an int and maps it back to the Action3D enum.
     */
    public Action3D getAction() {
        synchronized (this) {
            if (m_handle == 0) {
                String msg = InternalResource
                        .loadString("getAction()",
                                "Handle_ObjectHasBeenDisposed",
                                "ui_realspace_resources");
                throw new IllegalStateException(msg);
            }
            int nValue = SceneControlNative.jni_GetAction(m_handle);
            return (Action3D) InternalEnum.parseUGCValue(Action3D.class, nValue);
        }
    }

    /**
     * Converts the enum to its native int and sets it directly on the calling thread.
     */
    public void setAction(Action3D value) {
        synchronized (this) {
            if (m_handle == 0) {
                String msg = InternalResource
                        .loadString("setAction(Action3D value)",
                                "Handle_ObjectHasBeenDisposed",
                                "ui_realspace_resources");
                throw new IllegalStateException(msg);
            }
            int nValue = InternalEnum.getUGCValue(value);
            SceneControlNative.jni_SetAction(m_handle, nValue);
        }
    }

    /**
     * Called from dispose on the render thread; outside overlay mode it also pauses and stops the
     * shared AR session and sets it back to null.
     */
    void clearHandle() {
        if (m_scene != null) {
            m_scene.clearHandle();
            m_scene = null;
        }
        if (!isAROverlayMode) {
            if (session != null) {
                session.pause();
                session.stop();
                session = null;
            }
        }
    }

    /**
     * The window state is saved on the render thread, so m_sceneInfo is filled only once the
     * queued runnable has run.
     */
    private void saveWindow() {
        if (m_handle != 0) {
            Runnable stopThread = new Runnable() {
                public void run() {
                    m_sceneInfo = SceneControlNative.jni_SaveWindow(m_handle);
                }
            };
            mRenderThread.handler.post(stopThread);
        }
    }

    /**
     * Frames are stopped first so that no frame runs against the handle that the posted runnable
     * deletes.
     */
    public void dispose() {
        if (m_handle != 0) {
            mRenderThread.stopRenderFrame();
            Runnable stopThread = new Runnable() {
                public void run() {
                    synchronized (SceneControl.this) {
                        Log.d("qwe", "dispose " + "\n");
                        // Order matters: the native scene is deleted, then the wrappers are
                        // cleared, and last the handle is zeroed, which makes later getters throw.
                        SceneControlNative.jni_Delete(m_handle);
                        clearHandle();
                        m_handle = 0;
                    }

                }
            };
            mRenderThread.handler.post(stopThread);
        }


    }

    public void setGestureDetector(GestureDetector detector) {
        mGestureDetector = detector;
    }

    /**
     * Maps pointer events to native one- and two-finger calls; coordinates are copied to final
     * locals because the runnables run later on the render thread.
     */
    private void postAction(final MotionEvent event) {
        int count = event.getPointerCount();
        int nAction = (event.getAction() & MotionEvent.ACTION_MASK);
        switch (nAction) {
            // Only the first two pointers count; a third finger going down sends another
            // two-finger down with pointers 0 and 1.
            case MotionEvent.ACTION_POINTER_DOWN:
                if (count > 1) {
                    final int x = (int) event.getX();
                    final int y = (int) event.getY();
                    final int x1 = (int) event.getX(1);
                    final int y1 = (int) event.getY(1);
                    Runnable downThread = new Runnable() {
                        public void run() {
                            SceneControlNative.jni_OnTwoFingerTouchDown(x, y, x1, y1);
                            m_isTwoDown = true;
                        }
                    };
                    mRenderThread.handler.post(downThread);
                }

                break;
            case MotionEvent.ACTION_DOWN:
                if (count > 0) {

                    final int x = (int) event.getX();
                    final int y = (int) event.getY();
                    // Any Throwable from the AR hit test is ignored, so the normal touch-down is
                    // still sent.
                    if (isStartARMODE) {
                        final MotionEvent hitEvent = MotionEvent.obtain(event);
                        Runnable hitThread = new Runnable() {
                            public void run() {
                                try {
                                    arHitTest(hitEvent);
                                } catch (Throwable t) {

                                } finally {
                                    hitEvent.recycle();
                                }
                            }
                        };
                        mRenderThread.handler.post(hitThread);
                    }
                    Runnable downThread = new Runnable() {
                        public void run() {
                            SceneControlNative.jni_OnOneFingerTouchDown(x, y);
                        }
                    };
                    // On touch-down the listener runs right away on the UI thread, before the
                    // native down call is queued.
                    if (mOnTouchListener != null) {
                        mOnTouchListener.onTouch(this, event);
                    }
                    mRenderThread.handler.post(downThread);
                }
                break;
            // Clearing m_isTwoDown on the render thread stops doMoveAction from sending further
            // pinch moves.
            case MotionEvent.ACTION_POINTER_UP:
                if (count > 1) {
                    final int x = (int) event.getX();
                    final int y = (int) event.getY();
                    final int x1 = (int) event.getX(1);
                    final int y1 = (int) event.getY(1);
                    Runnable upThread = new Runnable() {
                        public void run() {
                            SceneControlNative.jni_OnTwoFingerTouchUp(x, y, x1, y1);
                            m_isTwoDown = false;
                        }
                    };
                    mRenderThread.handler.post(upThread);
                }

                break;
            case MotionEvent.ACTION_MOVE:
                // Only single-finger moves are posted here; multi-finger moves go through the
                // cached coordinates.
                if (count == 1) {
                    final int x = (int) event.getX();
                    final int y = (int) event.getY();
                    Runnable moveThread = new Runnable() {
                        public void run() {
                            SceneControlNative.jni_OnOneFingerTouchMove(x, y);
                        }
                    };
                    mRenderThread.handler.post(moveThread);
                }
                m_nTwoFingers = count;
                break;
            // On touch-up the native call and the listener both run on the render thread, and the
            // calling thread then waits for them to finish.
            case MotionEvent.ACTION_UP:
                if (count > 0) {
                    final int x = (int) event.getX();
                    final int y = (int) event.getY();
                    Runnable upThread = new Runnable() {
                        public void run() {
                            SceneControlNative.jni_OnOneFingerTouchUp(x, y);
                            if (mOnTouchListener != null) {
                                mOnTouchListener.onTouch(SceneControl.this, event);
                            }
                            m_selectioned = true;
                        }
                    };
                    mRenderThread.handler.post(upThread);
                    // wait until the render thread has handled the touch up
                    while (!m_selectioned) {
                        SystemClock.sleep(20);
                    }
                    // Reset so that the next touch-up waits again.
                    m_selectioned = false;

                }
            default:
                break;
        }
    }

    /**
     * Runs on the render thread after each rendered frame and consumes the pending move flag.
     */
    private void doMoveAction() {
        if (m_isMove && m_isTwoDown) {
            SceneControlNative.jni_OnTwoFingerTouchMove(x, y, x1, y1);
            m_isMove = false;
        }
    }

    /**
     * Before init the value is only stored for the creation runnable; after init it is posted to
     * the render thread, and a disposed handle throws.
     */
    public void setStatusBarVisible(final boolean value) {
        if (m_isInit != true) {
            m_isStatusBarVisibleChange = true;
            m_isStatusBarVisible = value;
            return;
        }
        if (m_handle == 0) {
            String msg = InternalResource
                    .loadString(
                            "setStatusBarVisible(boolean value)",
                            "Handle_ObjectHasBeenDisposed",
                            "ui_realspace_resources");
            throw new IllegalStateException(msg);
        }
        Runnable m_thread = new Runnable() {
            @Override
            public void run() {
                SceneControlNative.jni_SetIsStatusBarVisible(m_handle, value);
            }
        };
        mRenderThread.handler.post(m_thread);
    }

    /**
     * Reads the native value directly on the calling thread, not through the render thread.
     */
    public boolean isStatusBarVisible() {
        if (m_handle == 0) {
            String msg = InternalResource
                    .loadString("isStatusBarVisible()",
                            "Handle_ObjectHasBeenDisposed",
                            "ui_realspace_resources");
            throw new IllegalStateException(msg);
        }

        return SceneControlNative.jni_GetIsStatusBarVisible(m_handle);
    }

    /**
     * Skipped until getScene has created the wrapper, so a surface destroyed before first use
     * makes no native call.
     */
    private void stopRender() {
        synchronized (this) {

            if (m_scene != null) {
                SceneControlNative.jni_StopRender(m_handle);
            }
		}
    }

    /**
     * Before init the value is stored like the status bar setting; after init the native call runs
     * directly on the calling thread.
     */
    public void setNavigationControlVisible(final boolean value) {
        if (m_isInit != true) {
            m_isNavigationControlVisibleChange = true;
            m_isNavigationControlVisible = value;
            return;
        }
        if (m_handle == 0) {
            String msg = InternalResource
                    .loadString("SetNavigationControlVisible(boolean value)",
                            "Handle_ObjectHasBeenDisposed",
                            "realspace_resources");
            throw new IllegalStateException(msg);
        }
        SceneControlNative.jni_SetNavigationControlVisible(m_handle,
                value);

    }

    public boolean isNavigationControlVisible() {
        boolean isVisible = false;
        synchronized (this) {

            if (m_handle == 0) {
                String msg = InternalResource.loadString(
                        "SetNorthArrowVisible()",
                        "Handle_ObjectHasBeenDisposed",
                        "realspace_resources");
                throw new IllegalStateException(msg);
            }
            isVisible = SceneControlNative.jni_IsNavigationControlVisible(m_handle);
        }
        return isVisible;
    }

    /**
     * Replacing the handler only has an effect if it happens before the first surface creation
     * sends the init message.
     */
    @Deprecated
    public void setSceneControlInitedHandler(Handler handler) {
        mHandler = handler;
    }

    /**
     * The new handler is bound to the calling thread's looper and calls onSuccess with a fixed
     * message when the init message arrives; call it before the surface is created.
     */
    public void sceneControlInitedComplete(SceneControlInitedCallBackListenner listenner) {

        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == SCENECONTROLINITED) {
                    String message = "\u951f\u622a\u7877\u62f7\u951f\u65a4\u62f7\u59cb\u951f\u65a4\u62f7\u951f\u7f34\u7678\u62f7";
                    listenner.onSuccess(message);
                }
            }
        };
    }

    /**
     * Lets callers run work on the render thread in order with native calls; it does nothing when
     * no render thread exists.
     */
    public void postRunnable(Runnable runnable) {
        if (mRenderThread != null) {
            mRenderThread.handler.post(runnable);
        }
    }

    /**
     * 获取渲染到屏幕上的纹理
     **/
    private int getTextureID() {
        {
            int textureID;
            synchronized (this) {

                if (m_handle == 0) {
                    String msg = InternalResource.loadString(
                            "SetNorthArrowVisible()",
                            "Handle_ObjectHasBeenDisposed",
                            "realspace_resources");
                    throw new IllegalStateException(msg);
                }
                // drawAR calls this on every non-overlay AR frame to give the session the native
                // texture that receives the camera image.
                textureID = SceneControlNative.jni_GetTextureID(m_handle);
            }
            return textureID;
        }
    }


    /**
     * Creates the shared session only if none exists and overlay mode is off, then resumes
     * whatever session there is; any setup failure shows its message and returns with no session.
     */
    protected void initSession(Activity activity, boolean isTablet) {
        Exception exception = null;
        // Cleared only on success; any catch that leaves a message, including the two that record
        // an exception, returns before resume.
        String message = "Please update this app";
        if (session == null && !isAROverlayMode) {
            this.activity = activity;

            planeRenderer = new PlaneRenderer();
            try {

                // Returns early without a session when the AR service is not ready on the device.
                if (!AREngine.isARApkReady(activity)) {
                    return;
                }
                session = new ARSession(this.mContext);
                this.isTablet = isTablet;
                ARConfig config = new ARConfig(session);
                // Autofocus is set only in this initial config; configureSession builds a fresh
                // config that does not set it.
                config.setFocusMode(ARConfig.FocusMode.AUTO_FOCUS);
                session.configure(config);
                message = null;
            } catch (ARUnavailableServiceNotInstalledException e) {
                message = "Please install AREngine";
            } catch (ARUnavailableServiceApkTooOldException e) {
                message = "Please update AREngine";
            } catch (ARUnavailableClientSdkTooOldException e) {
                exception = e;
            } catch (UnavailableArcoreNotInstalledException e) {
                message = "Please install ARCore";
            } catch (UnavailableApkTooOldException e) {
                message = "Please update ARCore";
            } catch (UnavailableSdkTooOldException e) {
                exception = e;
            } catch (Exception e) {
                message = "Failed to create AR session";
            }
            if (message != null) {
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                session = null;
                isStartARMODE = false;
                return;
            }
        }

        // If the camera is unavailable the shared session is dropped, so the next call builds a
        // new one.
        try {
            if (session != null) {
                session.resume();
            }
        } catch (ARCameraNotAvailableException e) {
            session = null;
            return;
        } catch (CameraNotAvailableException e) {
            session = null;
            return;
        }
        displayRotationHelper.onResume();

    }

    /**
     * Called back when the onPause method of an activity executes.
     */
    public void pauseSession() {
        // Stops the frame loop and pauses the rotation helper on the render thread; the AR session
        // is paused there too unless it comes from outside.
        try {
            if (m_handle != 0) {
                mRenderThread.stopRenderFrame();
                Runnable stopThread = new Runnable() {
                    public void run() {
                        displayRotationHelper.onPause();
                        if (session != null && !isAROverlayMode) {
                            session.pause();
                        }
                    }
                };
                mRenderThread.handler.post(stopThread);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Called back when the onResume method of an activity executes.
     */
    public void resumeSession() {
        // Restarts frames with the 10 ms first delay and resumes the rotation helper on the render
        // thread, logging any error.
        try {
            if (m_handle != 0) {
                mRenderThread.startRenderFrame();
                Runnable resumeThread = new Runnable() {
                    public void run() {
                        try {
                            displayRotationHelper.onResume();
                            if (session != null && !isAROverlayMode) {
                                session.resume();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                };
                mRenderThread.handler.post(resumeThread);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ARSession getSession() {
        return session;
    }

    /**
     * Assigns the static field, so the session is replaced for every control.
     */
    public void setSession(ARSession session) {
        this.session = session;
    }

    /**
     * In overlay mode drawAR reads the frame set here and does not call session.update itself.
     */
    public void setFrame(ARFrame frame) {
        this.frame = frame;
    }

    /**
     * Runs on the render thread once per frame in AR mode; all errors are swallowed so the frame
     * loop keeps going.
     */
    private void drawAR() {
        try {
            displayRotationHelper.updateSessionIfNeeded(session);
            // Outside overlay mode the session is bound to the scene texture and updated here,
            // which yields the frame for this tick.
            if (!isAROverlayMode) {
                session.setCameraTextureName(getTextureID());
            }

            if (!isAROverlayMode) {
                frame = session.update();
            }
            arCamera = frame.getCamera();
            TrackingState trackingState = arCamera.getTrackingState();
            // While tracking is paused no matrices, planes or anchors are sent, and the scene
            // keeps the last AR camera it was given.
            if (trackingState == TrackingState.PAUSED) {
                return;
            }
            //获取投影矩阵
            float[] projmtx = new float[16];
            // Near plane 0.1 and far plane 34000000, the same far value as farDist's default.
            arCamera.getProjectionMatrix(projmtx, 0, 0.1f, 34000000);
            //获取视图矩阵
            float[] viewmtx = new float[16];
            arCamera.getViewMatrix(viewmtx, 0);
            setARCameraProj(projmtx);
            setARCameraView(viewmtx);

            if (!isAROverlayMode) {
                // Planes are drawn using the per-id visibility map, then the plane handler is
                // notified and the plane count is recorded.
                allPlanes = session.getAllPlanes();

                planeRenderer.drawPlanes(SceneControl.this, allPlanes, arCamera.getDisplayOrientedPose(), this.arplanevisible);

                Message message = new Message();
                planeTrackingHandler.sendMessage(message);

                arPlanesCount = allPlanes.size();

                ARPlanes arPlanes = new ARPlanes();
                for (int i = 0; i < arPlanes.getCount(); i++) {
                }
            }

            // Only the newest anchor's pose matrix is sent, and only while isSetAnchored is false
            // and anchor updates are enabled.
            if (anchors.size() > 0 && isSetAnchored == false) {
                if (isUpdateAnchor == true) {
                    ARAnchor arAnchor = anchors.get(anchors.size() - 1);
                    //获取锚点矩阵
                    float[] anchorMatrix = new float[16];
                    arAnchor.getPose().toMatrix(anchorMatrix, 0);
                    addARAnchorMatrix(anchorMatrix);
                }
            }

            if (isAugmentedImageTrack) {
                drawAugmentedImages(this.frame);
            }
        } catch (Throwable t) {
        }
    }

    /**
     * Requires a tracking camera and uses the first qualifying hit: a plane hit inside the plane's
     * polygon, or a point with an estimated surface normal.
     */
    private void arHitTest(MotionEvent event) {
        if (event != null && arCamera.getTrackingState() == TrackingState.TRACKING) {
            for (ARHitResult result : frame.hitTest(event)) {
                ARTrackable trackable = result.getTrackable();
                if ((trackable instanceof com.torrerio.hiar.ARPlane
                        && ((com.torrerio.hiar.ARPlane) trackable).isPoseInPolygon(result.getHitPose()))
                        || (trackable instanceof ARPoint
                        && ((ARPoint) trackable).getOrientationMode()
                        == ARPoint.OrientationMode.ESTIMATED_SURFACE_NORMAL)) {
                    // Caps the list at 20: with 20 anchors, the 21st tap detaches and removes
                    // anchor 0 before adding, so 20 remain.
                    if (anchors.size() >= 20) {
                        anchors.get(0).detach();
                        anchors.remove(0);
                    }
                    anchors.add(result.createAnchor());
                    if (arHandler != null) {
                        arHandler.sendEmptyMessage(this.AR_HANDLER_MSG);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Forwards a 4x4 column matrix of 16 floats; a disposed handle or null matrix throws
     * IllegalStateException.
     */
    private void addARAnchorMatrix(float[] matrix) {
        if (getHandle() == 0) {
            String msg = InternalResource.loadString("addARAnchorMatrix", "Handle_ObjectHasBeenDisposed", "realspace_resources");
            throw new IllegalStateException(msg);
        }
        if (null == matrix) {
            String msg = InternalResource.loadString("matrix", "Global_ArgumentNull", "realspace_resources");
            throw new IllegalStateException(msg);
        }

        SceneControlNative.jni_AddARAnchorMatrix(getHandle(), matrix);
    }

    /**
     * Takes the projection from drawAR each frame; it has the same handle and null checks as the
     * anchor matrix.
     */
    private void setARCameraProj(float[] matrix) {
        if (getHandle() == 0) {
            String msg = InternalResource.loadString("setARCameraProjdel", "Handle_ObjectHasBeenDisposed", "realspace_resources");
            throw new IllegalStateException(msg);
        }
        if (null == matrix) {
            String msg = InternalResource.loadString("matrix", "Global_ArgumentNull", "realspace_resources");
            throw new IllegalStateException(msg);
        }

        SceneControlNative.jni_SetARCameraProj(getHandle(), matrix);
    }

    /**
     * Takes the view matrix from drawAR each frame, called right after the projection.
     */
    private void setARCameraView(float[] matrix) {
        if (getHandle() == 0) {
            String msg = InternalResource.loadString("setARCameraViewdel", "Handle_ObjectHasBeenDisposed", "realspace_resources");
            throw new IllegalStateException(msg);
        }
        if (matrix == null) {
            String msg = InternalResource.loadString("matrix", "Global_ArgumentNull", "realspace_resources");
            throw new IllegalStateException(msg);
        }

        SceneControlNative.jni_SetARCameraView(getHandle(), matrix);
    }

    /**
     * Passes one plane's vertex, color, index and polygon arrays plus its visibility to the native
     * side in one call; only the matrix is checked for null.
     */
    protected void setARPlane(double[] vertexLocation, double[] vertexScreenPosition, double[] vertexambient, double[] vertexdifuse, float[] matrix, int[] indeces, int intbufferlength, int planeid, double[] doublePlaneColor, boolean isVisibel, float[] polygon) {
        if (getHandle() == 0) {
            String msg = InternalResource.loadString("setARPlane", "Handle_ObjectHasBeenDisposed", "realspace_resources");
            throw new IllegalStateException(msg);
        }
        if (matrix == null) {
            String msg = InternalResource.loadString("matrix", "Global_ArgumentNull", "realspace_resources");
            throw new IllegalStateException(msg);
        }
        SceneControlNative.jni_SetARPlane(getHandle(), vertexLocation, vertexScreenPosition, vertexambient, vertexdifuse, matrix, indeces, intbufferlength, planeid, doublePlaneColor, isVisibel, polygon);
    }

    /**
     * The AR flag is set before the handle check, so it changes even when the call then throws;
     * the background mode follows the overlay flag.
     */
    protected void startAR(boolean value) {
        synchronized (this) {
            isStartARMODE = value;

            if (getHandle() == 0) {
                String msg = InternalResource.loadString("startAR", "Handle_ObjectHasBeenDisposed", "realspace_resources");
                throw new IllegalStateException(msg);
            }
            SceneControlNative.jni_SetARRenderBackground(m_handle, isAROverlayMode);
            SceneControlNative.jni_StartARRender(m_handle, value);
        }
    }

    /**
     * The scale is applied on the render thread so that it does not race a frame.
     */
    protected void setARModelScale(final double valuex, final double valuey, final double valuez) {
        if (getHandle() == 0) {
            String msg = InternalResource.loadString("setARModelScale", "Handle_ObjectHasBeenDisposed", "realspace_resources");
            throw new IllegalStateException(msg);
        }

        Runnable stopThread = new Runnable() {
            public void run() {
                synchronized (this) {
                    SceneControlNative.jni_SetARScale(m_handle, valuex, valuey, valuez);
                }
            }
        };
        mRenderThread.handler.post(stopThread);
    }

    /**
     * Like startAR, the flag is stored before the disposed check.
     */
    protected void updateAnchor(boolean value) {
        isUpdateAnchor = value;
        if (getHandle() == 0) {
            String msg = InternalResource.loadString("updateAnch", "Handle_ObjectHasBeenDisposed", "realspace_resources");
            throw new IllegalStateException(msg);
        }
    }

    /**
     * Static and shared; while true, drawAR stops pushing anchor poses.
     */
    static boolean isSetAnchored = false;

    /**
     * Same render-thread posting as setARModelScale, for rotation.
     */
    protected void setARModelRotation(final double rotX, final double rotY, final double rotZ) {
        if (getHandle() == 0) {
            String msg = InternalResource.loadString("setARModelRotation", "Handle_ObjectHasBeenDisposed", "realspace_resources");
            throw new IllegalStateException(msg);
        }

        Runnable stopThread = new Runnable() {
            public void run() {
                synchronized (this) {
                    SceneControlNative.jni_SetARRotation(m_handle, rotX, rotY, rotZ);
                }
            }
        };
        mRenderThread.handler.post(stopThread);
    }

    /**
     * Same render-thread posting for translation.
     */
    protected void setTranslation(final double transX, final double transY, final double transZ) {
        if (getHandle() == 0) {
            String msg = InternalResource.loadString("setTranslation", "Handle_ObjectHasBeenDisposed", "realspace_resources");
            throw new IllegalStateException(msg);
        }
        Runnable stopThread = new Runnable() {
            public void run() {
                synchronized (this) {
                    SceneControlNative.jni_SetARTranslation(m_handle, transX, transY, transZ);
                }
            }
        };
        mRenderThread.handler.post(stopThread);
    }


    /**
     * Each image tracked in this frame sends its center pose as an anchor matrix and posts its
     * name under the key currentAugmentedImageName.
     */
    private void drawAugmentedImages(ARFrame frame) {
        Collection<ARAugmentedImage> updatedAugmentedImages = frame.getUpdatedAugmentedImage();
        for (ARAugmentedImage image : updatedAugmentedImages) {
            switch (image.getTrackingState()) {
                case TRACKING:
                    ARPose centerPose = image.getCenterPose();
                    float[] anchorMatrix = new float[16];
                    centerPose.toMatrix(anchorMatrix, 0);
                    this.addARAnchorMatrix(anchorMatrix);

                    Message message = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putString("currentAugmentedImageName", image.getName());
                    message.setData(bundle);
                    augmentedImageHandler.sendMessage(message);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Replaces the session config with one that carries only the image database.
     */
    private void configureSession(String[] imageNames) {
        ARConfig config = new ARConfig(session);
        setupAugmentedImageDatabase(config, imageNames);
        session.configure(config);
    }

    /**
     * Starts from the prebuilt sample_database.imgdb asset and adds each named asset image; on an
     * IO error it returns false and leaves the config unchanged.
     */
    private boolean setupAugmentedImageDatabase(ARConfig config, String[] imageNames) {
        Log.d("zcj", imageNames.length + "---");
        try (InputStream is = mContext.getAssets().open("sample_database.imgdb")) {
            ARAugmentedImageDatabase augmentedImageDatabas = ARAugmentedImageDatabase.deserialize(session, is);
            for (String imageName : imageNames) {
                Bitmap bitmap = loadAugmentedImageBitmap(imageName);
                if (bitmap == null) {
                    continue;
                }
                augmentedImageDatabas.addImage(imageName, bitmap);
                // The bitmap is recycled right after addImage, so the database must not rely on it
                // later.
                bitmap.recycle();
            }
            config.setAugmentedImageDatabase(augmentedImageDatabas);
            return true;
        } catch (IOException e) {
            Log.d("zcj", "exp", e);
        }
        return false;
    }

    /**
     * Builds an empty database instead; errors are logged, images added before the failure are
     * kept, and it always returns true.
     */
    private boolean setupAugmentedImageDatabase2(ARConfig config, String[] imageNames) {
        ARAugmentedImageDatabase augmentedImageDatabase = new ARAugmentedImageDatabase(session);
        try {
            for (String imageName : imageNames) {
                Bitmap bitmap = loadAugmentedImageBitmap(imageName);
                augmentedImageDatabase.addImage(imageName, bitmap);
                bitmap.recycle();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        config.setAugmentedImageDatabase(augmentedImageDatabase);
        return true;
    }

    /**
     * Returns null when the asset cannot be opened; decodeStream may also return null for
     * undecodable data.
     */
    private Bitmap loadAugmentedImageBitmap(String imageName) {
        try (InputStream is = mContext.getAssets().open(imageName)) {
            return BitmapFactory.decodeStream(is);
        } catch (IOException e) {

        }
        return null;
    }

    /**
     * Only reconfigures when image tracking is enabled; otherwise the names are ignored.
     */
    protected void configAugmentedImageInfo(String[] imageNames) {
        if (getHandle() == 0) {
            String msg = InternalResource.loadString("setAugmentedImageInfo", "Handle_ObjectHasBeenDisposed", "realspace_resources");
            throw new IllegalStateException(msg);
        }
        if (isAugmentedImageTrack) {
            configureSession(imageNames);
        }

    }

    /**
     * Negative ids are rejected; any other id is stored in the shared map that drawAR passes to
     * the plane renderer.
     */
    protected static void setARPlaneVisible(int seqid, boolean isVisible) {
        if (seqid < 0) {
            String msg = InternalResource.loadString("setARPlaneVisible", "Handle_ObjectHasBeenDisposed", "realspace_resources");
            throw new IllegalStateException(msg);
        }
        arplanevisible.put(seqid, isVisible);
    }

    protected static boolean getARPlaneVisible(int seqid) {
        if (seqid < 0) {
            String msg = InternalResource.loadString("getARPlaneVisible", "Handle_ObjectHasBeenDisposed", "realspace_resources");
            throw new IllegalStateException(msg);
        }
        // Stored ids read the stored value and others default to visible; with ids 0
        // and 1 stored, id 5 returns true.
        Boolean visible = arplanevisible.get(seqid);
        if (visible != null) {
            return visible;
        } else {
            return true;
        }
    }

    /**
     * Showing restarts frames after a one-second delay; hiding stops them.
     */
    public void isRender(boolean show) {
        if (show) {
            mRenderThread.startRenderFrame(1000);
        } else {
            mRenderThread.stopRenderFrame();
        }
    }

    /**
     * Splits the points into three parallel coordinate arrays; three points give arrays of length
     * 3 and an empty set gives zero-length arrays, all sent on the calling thread.
     */
    public void displayDistanceOrArea(Point3Ds point3Ds) {
        if (getHandle() == 0) {
            String msg = InternalResource.loadString("displayDistanceOrArea", "Handle_ObjectHasBeenDisposed", "realspace_resources");
            throw new IllegalStateException(msg);
        }
        int size = point3Ds.getCount();
        double[] x = new double[size];
        double[] y = new double[size];
        double[] z = new double[size];

        for (int i = 0; i < size; i++) {
            x[i] = point3Ds.getItem(i).getX();
            y[i] = point3Ds.getItem(i).getY();
            z[i] = point3Ds.getItem(i).getZ();
        }
        SceneControlNative.jni_DisplayDistanceOrArea(getHandle(), x, y, z);
    }

    /**
     * Simulates a tap at one point on the render thread: snap is turned on, then a down and an up
     * are sent at the same coordinates.
     */
    public void displayMeasure(int x, int y) {
        int finalX = x;
        int finalY = y;
        Runnable stopThread = new Runnable() {
            public void run() {
                SceneControlNative.jni_SetWidgetSnap(true);
                SceneControlNative.jni_MobileDevicesOnOneFingerTouchDown(finalX, finalY);
                SceneControlNative.jni_MobileDevicesOnOneFingerTouchUp(finalX, finalY);
            }
        };
        mRenderThread.handler.post(stopThread);
    }


    /**
     * Stores the values only, narrowed to float; no native call is made here.
     */
    protected void setFrustumDist(double nearDist, double farDist) {
        if (getHandle() == 0) {
            String msg = InternalResource.loadString("setFrustumDist", "Handle_ObjectHasBeenDisposed", "realspace_resources");
            throw new IllegalStateException(msg);
        }
        this.nearDist = (float) nearDist;
        this.farDist = (float) farDist;
    }

    /**
     * 设置特定三维图层的模型旋转
     *
     * @param rotX 绕X轴旋转
     * @param rotY 绕Y轴旋转
     * @param rotZ 绕Z轴旋转
     */
    protected void setARModelRotation(final int layer3DID, final double rotX, final double rotY, final double rotZ) {
        if (getHandle() == 0) {
            String msg = InternalResource.loadString("setARModelRotation", "Handle_ObjectHasBeenDisposed", "realspace_resources");
            throw new IllegalStateException(msg);
        }
        Runnable stopThread = new Runnable() {
            public void run() {
                // The layer is looked up when the runnable runs, not when this is called, and a
                // layer that is not a Layer3DOSGBFile throws ClassCastException on the render
                // thread.
                Layer3DOSGBFile layer3DOSGBFile = (Layer3DOSGBFile) getScene().getLayers().get(layer3DID);
                layer3DOSGBFile.setARModelRotation(rotX, rotY, rotZ);
            }
        };
        mRenderThread.handler.post(stopThread);
    }

    /**
     * 设置特定三维图层的模型平移
     *
     * @param transX 沿X轴平移
     * @param transY 沿Y轴平移
     * @param transZ 沿Z轴平移
     */
    protected void setTranslation(final int layer3DID, final double transX, final double transY, final double transZ) {
        if (getHandle() == 0) {
            String msg = InternalResource.loadString("setTranslation", "Handle_ObjectHasBeenDisposed", "realspace_resources");
            throw new IllegalStateException(msg);
        }
        Runnable stopThread = new Runnable() {
            public void run() {
                // Same deferred lookup and cast as the per-layer rotation.
                Layer3DOSGBFile layer3DOSGBFile = (Layer3DOSGBFile) getScene().getLayers().get(layer3DID);
                layer3DOSGBFile.setTranslation(transX, transY, transZ);
            }
        };
        mRenderThread.handler.post(stopThread);
    }

    /**
     * 按图层设置三维数据的模型缩放
     */
    protected void setARModelScale(final int layerID, final double valuex, final double valuey, final double valuez) {
        if (getHandle() == 0) {
            String msg = InternalResource.loadString("setARModelScale", "Handle_ObjectHasBeenDisposed", "realspace_resources");
            throw new IllegalStateException(msg);
        }
        Runnable stopThread = new Runnable() {
            public void run() {
                // Same deferred lookup and cast as the per-layer rotation.
                Layer3DOSGBFile layer3DOSGBFile = (Layer3DOSGBFile) getScene().getLayers().get(layerID);
                layer3DOSGBFile.setARModelScale(valuex, valuey, valuez);
            }
        };
        mRenderThread.handler.post(stopThread);
    }

    /**
     * Polls every 500 ms on the calling thread's looper until an augmented image is tracked, then
     * adds one anchor at its center, notifies the AR handler and stops.
     */
    public void loadModel() {
        isLoaded = false;
        loadModelHandler = new Handler();
        loadModelRunnable = new Runnable() {
            @Override
            public void run() {
                if (frame == null) {
                    loadModelHandler.postDelayed(this, 500);
                    return;
                }
                Collection<ARAugmentedImage> updatedAugmentedImages = frame.getUpdatedAugmentedImage();
                ARAnchor arAnchor = null;
                for (ARAugmentedImage image : updatedAugmentedImages) {
                    if (image.getTrackingState() == TrackingState.TRACKING) {
                        // 创建图像中心的锚点
                        arAnchor = image.createAnchor(image.getCenterPose());
                        if (isLoaded == true) {
                            return;
                        }
                        anchors.add(arAnchor);
                        if (arHandler != null) {
                            arHandler.sendEmptyMessage(AR_HANDLER_MSG);
                        }
                        isLoaded = true;
                    }
                }
                if (isLoaded == true) {
                    return;
                }
                // Keeps polling while nothing has been tracked yet.
                loadModelHandler.postDelayed(this, 500);
            }
        };
        loadModelHandler.postDelayed(loadModelRunnable, 500);

    }

    /**
     * Passing false clears the loaded state and re-arms the poll after 500 ms; passing true makes
     * the next poll return, and nothing is posted if loadModel never ran.
     */
    public void setLoadModelState(boolean loadState) {
        isLoaded = loadState;
        if (loadState == false) {
            if (loadModelHandler != null) {
                loadModelHandler.postDelayed(loadModelRunnable, 500);
            }
        }
    }

    /**
     * Implemented by callers of sceneControlInitedComplete and called once on the init message.
     */
    public interface SceneControlInitedCallBackListenner {
        public void onSuccess(String message);
    }

}
