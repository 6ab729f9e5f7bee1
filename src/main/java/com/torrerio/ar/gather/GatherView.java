/*
 * Shows an AR collection screen that pairs a small camera preview GLSurfaceView, driven by an
 * ARSession, with a full Rajawali scene that draws collected routes. Each time the GL renderer
 * draws, it pulls a frame from the session, stores the latest ARCamera and ARFrame in shared
 * fields, and optionally draws the point cloud. The Rajawali per-frame callback then reads that
 * camera pose to move the scene camera, applies queued route loads and hands pending point-add
 * requests to the renderer. Most public methods forward route and tracking commands to
 * PointCloudRajawaliRenderer. Host activities must forward onResume and onPause, and call close
 * when leaving.
 */
package com.torrerio.ar.gather;

import android.app.Activity;
import android.content.Context;
import android.media.Image;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.ar.core.exceptions.CameraNotAvailableException;
import com.huawei.hiar.exceptions.ARCameraNotAvailableException;
import com.huawei.hiar.exceptions.ARUnavailableClientSdkTooOldException;
import com.huawei.hiar.exceptions.ARUnavailableServiceApkTooOldException;
import com.huawei.hiar.exceptions.ARUnavailableServiceNotInstalledException;
import com.huawei.hiar.exceptions.ARUnavailableUserDeclinedInstallationException;
import com.torrerio.ar.SuperMapLicenseChecker;
import com.torrerio.ar.arcartograph.BackgroundRenderer;
import com.torrerio.ar.arcartograph.TapHelper;
import com.torrerio.ar.arcartograph.ARCollectionListener;
import com.torrerio.data.Point3D;
import com.torrerio.hiar.ARCamera;
import com.torrerio.hiar.ARConfig;
import com.torrerio.hiar.AREngine;
import com.torrerio.hiar.ARFrame;
import com.torrerio.hiar.ARPointCloud;
import com.torrerio.hiar.ARSession;
import com.torrerio.hiar.TrackingState;
import com.torrerio.realspace.DisplayRotationHelper;

import java.io.IOException;
import java.nio.FloatBuffer;
import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.rajawali3d.scene.ASceneFrameCallback;
import org.rajawali3d.surface.RajawaliSurfaceView;

/**
 * Children are added in init: the camera preview first (when showBackground is true), then the
 * Rajawali surface, so the scene view comes later in child order.
 */
public class GatherView extends RelativeLayout {
    private Context mContext = null;

    private boolean installRequested;
    private RajawaliSurfaceView mRajiwaliSurfaceView = null;
    private GLSurfaceView mGLSurfaceView;

    private ARSession session;
    private DisplayRotationHelper displayRotationHelper;

    private final TrackingStateHelper trackingStateHelper = new TrackingStateHelper((Activity) null);
    private final BackgroundRenderer backgroundRenderer = new BackgroundRenderer();

    private TapHelper tapHelper;
    private final PointCloudRenderer pointCloudRenderer = new PointCloudRenderer();

    private GLSurfaceView.Renderer mARCoreGLSurfaceViewRender = null;
    /**
     * Read on the GL thread at each draw; when false, no point cloud is acquired or drawn.
     */
    private boolean mFlagShowPointCloud = true;

    /**
     * Pending point-add request, starting true: set by addPoint and by switching to TOUCH_ADD,
     * consumed by the scene frame callback, cleared by stopLocation.
     */
    private boolean isAdd = true;
    private PointCloudRajawaliRenderer mRajiwaliRenderer;

    /**
     * Null until setViewMode is called; the frame callback treats null like any mode other than
     * TOUCH_ADD.
     */
    private ViewMode mViewMode;

    private ARCollectionListener mCollectionCallback = null;

    /**
     * Route handed in by loadRoute, applied on the render thread at the next scene frame;
     * mFlagLoadRoutes marks it as pending.
     */
    private ArrayList<Point3D> sourceList = null;
    private boolean mFlagLoadRoutes = false;
    private long currentTimeStamp = System.currentTimeMillis();
    private long previousTimestam = System.currentTimeMillis();
    long preTimeStamp = System.currentTimeMillis();
    long curTimeStamp = System.currentTimeMillis();
    /**
     * Shared result of getCurrentPostion; the same instance is updated in place on every call.
     */
    Point3D mPntCurrentPosition = new Point3D(0.0, 0.0, 0.0);
    private float[] mPoint3DForFixed = new float[3];


    /**
     * Checks the license, builds the views and, when showBackground is true, starts the AR session
     * at once by calling onResume.
     */
    public GatherView(Context context) {
        super(context);
        this.mContext = context;
        SuperMapLicenseChecker.checkSuperMapLicense(context);
        this.init(null);
        initVibrator(context);
        if (showBackground()) {
            onResume();
        }
    }

    /**
     * Same as the single-argument constructor, except that the attributes are passed on to the
     * Rajawali surface view.
     */
    public GatherView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        SuperMapLicenseChecker.checkSuperMapLicense(context);
        this.init(attrs);
        initVibrator(context);
        if (showBackground()) {
            onResume();
        }
    }

    Vibrator mVibrator;

    /**
     * Keeps the vibrator only if the device has one, so vibrate does nothing otherwise.
     */
    private void initVibrator(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator.hasVibrator()) {
            this.mVibrator = vibrator;
        }
    }

    /**
     * Cancels any running vibration before a 50 ms pulse, so rapid calls restart the pulse rather
     * than queue it.
     */
    private void vibrate() {
        if (mVibrator != null) {
            mVibrator.cancel();
            mVibrator.vibrate(50);
        }
    }

    /**
     * 回调接口，返回一些参数和事件
     *
     * @param arCollectionCallback
     */
    public void setARCollectionListener(ARCollectionListener arCollectionCallback) {
        mCollectionCallback = arCollectionCallback;
    }

    public ARCollectionListener getARCollectionListener() {
        return mCollectionCallback;
    }

    /**
     * Latest camera and frame, written by the GL draw loop on every successful session update and
     * by setARCameara; read by the pose getters, getCurrentImage and the scene frame callback.
     */
    private ARCamera mARCamera = null;
    private ARFrame mARFrame = null;

    /**
     * 给出计算出来的ARCamera
     *
     * @param mARCamera
     */
    public void setARCameara(ARCamera mARCamera) {
        // While the background session runs, the next drawn frame overwrites this value.
        this.mARCamera = mARCamera;
    }

    /**
     * 初始化 View
     *
     * @param attrs
     */
    private void init(AttributeSet attrs) {
        this.installRequested = false;
        // setupRenderer registers on mRajiwaliRenderer's scene, so it has to run after the
        // renderer is created on the next line.
        this.displayRotationHelper = new DisplayRotationHelper(mContext);
        this.mRajiwaliRenderer = new PointCloudRajawaliRenderer(mContext);
        this.mRajiwaliRenderer.setHoldOnDestory(holdRenderOnDestroy());
        this.setupRenderer();

        if (attrs != null) {
            mRajiwaliSurfaceView = new RajawaliSurfaceView(mContext, attrs);
        } else {
            mRajiwaliSurfaceView = new RajawaliSurfaceView(mContext);
        }
        // Both surfaces request an OpenGL ES 2.0 context.
        mRajiwaliSurfaceView.setEGLContextClientVersion(2);
        mRajiwaliSurfaceView.setSurfaceRenderer(this.mRajiwaliRenderer);

        // Every touch on the scene view goes to the renderer and is reported as consumed, so no
        // other listener sees it.
        this.mRajiwaliSurfaceView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                GatherView.this.mRajiwaliRenderer.onTouchEvent(event);
                return true;
            }
        });
        if (showBackground()) {
            // The GL renderer has to exist before setRenderer is called below.
            this.setupGLRender();
            mGLSurfaceView = new GLSurfaceView(mContext);
            // Asks to keep the EGL context across pause, so GL resources such as the camera
            // background texture can survive between onPause and onResume.
            mGLSurfaceView.setPreserveEGLContextOnPause(true);
            mGLSurfaceView.setEGLContextClientVersion(2);
            // RGBA with 8 bits per channel, a 16-bit depth buffer and no stencil.
            mGLSurfaceView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
            mGLSurfaceView.setRenderer(this.mARCoreGLSurfaceViewRender);
            mGLSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
            mGLSurfaceView.setWillNotDraw(false);
            // The default camera preview is 400 by 400 pixels, pinned to the bottom-right corner;
            // setCameraViewLayoutParams can replace this.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(400, 400);
            this.mGLSurfaceView.setLayoutParams(layoutParams);

            RelativeLayout.LayoutParams cameraViewRelParam = (RelativeLayout.LayoutParams) mGLSurfaceView.getLayoutParams();
            cameraViewRelParam.addRule(ALIGN_PARENT_BOTTOM);
            cameraViewRelParam.addRule(ALIGN_PARENT_RIGHT);
            this.mGLSurfaceView.setLayoutParams(cameraViewRelParam);
            this.addView(mGLSurfaceView);
        }

        this.addView(mRajiwaliSurfaceView);
    }


    /**
     * 隐藏3d 场景背景 只保留点云渲染
     */
    public void hideSurface() {
        // Removes the scene view from the layout; only the camera preview, when present, stays.
        this.removeView(mRajiwaliSurfaceView);
    }

    /**
     * 显示 3D 场景
     */
    public void showSurface() {
        // Call only after hideSurface, because adding a view that already has a parent throws
        // IllegalStateException; the view is re-added at the end of the child list.
        this.addView(mRajiwaliSurfaceView);
    }

    /**
     * 设置 Camera View layoutParam
     *
     * @param layoutParam
     */
    public void setCameraViewLayoutParams(ViewGroup.LayoutParams layoutParam) {
        // mGLSurfaceView exists only when showBackground returns true.
        this.mGLSurfaceView.setLayoutParams(layoutParam);
    }

    /**
     * 设置背景3D场景 层 layoutParam
     *
     * @param layoutParam
     */
    public void setBackgroundViewLayoutParams(ViewGroup.LayoutParams layoutParam) {
        this.mRajiwaliSurfaceView.setLayoutParams(layoutParam);
    }


    /**
     * 添加新的采集地图的路线  或者是情况之前采集的路线
     */
    public void addNewRoute() {
        if (this.mRajiwaliRenderer != null) {
            this.mRajiwaliRenderer.addNewRoute();
        }
    }

    /**
     * 当重新采集一个新路线之前 ，需要调用 {@link #clearCurrentRoute()} 方法 ，点击采集按钮时调用 该方法时，保存当前采集的路线，然后点击采集按钮结束后，调用该方法即可 ,点击停止采集，需要调用{@link #clearCurrentRoute()} 方法 清空当前采集的路线
     *
     * @param vertexList 当前采集到的点坐标 单位为米
     */
    public void saveCurrentRoute(ArrayList<Point3D> vertexList) {
        if (this.mRajiwaliRenderer != null) {
            this.mRajiwaliRenderer.saveCurrentRoute(vertexList);
        }
    }

    /**
     * 当重新采集一个新路线，是要清空当前采集的路线，通过该方法清空
     */
    public void clearCurrentRoute() {
        if (this.mRajiwaliRenderer != null) {
            this.mRajiwaliRenderer.clearCurrentRoute();
        }
    }

    /**
     * 当追踪失败时，可以手动停止追踪
     */
    public void stopTracking() {
        if (this.mRajiwaliRenderer != null) {
            this.mRajiwaliRenderer.stopTracking();
        }
    }

    /**
     * 是否显示点云,true时显示，默认是显示的
     *
     * @param showPointCloud
     */
    public void setPointCloudEnable(boolean showPointCloud) {
        // Takes effect on the next GL draw.
        this.mFlagShowPointCloud = showPointCloud;
    }

    /**
     * 是否显示点云,true时显示，默认是显示的
     *
     * @return
     */
    public boolean isPointCloudEnable() {
        return mFlagShowPointCloud;
    }

    /**
     * 当采集的路线绘制完后，调用获得整条路线的总长度  只能在绘制完成后调用
     *
     * @return
     */
    public double getTotalLength() {
        // mRajiwaliRenderer is always assigned in init, so it is never null here.
        return this.mRajiwaliRenderer.getTotalLength();
    }

    /**
     * 保存所有新设定的路线
     *
     * @param vertexList
     */
    public void saveAllRoutes(ArrayList<Point3D> vertexList) {
        this.mRajiwaliRenderer.saveAllRoutes(vertexList);
    }

    /**
     * 传入路线数据
     *
     * @param vertexList
     */
    public void loadRoute(ArrayList<Point3D> vertexList) {
        // Only stores the list; the renderer loads it on the render thread at the next scene
        // frame, so the list should stay unchanged until then, and a second call before that frame
        // replaces the first.
        this.sourceList = vertexList;
        this.mFlagLoadRoutes = true;
    }

    /**
     * 清除所有路线，并通知回调
     */
    public void clearAllRoutes() {
        // The renderer clears first, then the listener is told that all geometries are gone.
        this.mRajiwaliRenderer.clearAllRoutes();
        if (mCollectionCallback != null) {
            mCollectionCallback.onDeleteAllARGeometries();
        }
    }

    /**
     * 设置当前模式 {@link ViewMode}
     *
     * @param viewMode
     */
    public void setViewMode(ViewMode viewMode) {
        this.mRajiwaliRenderer.setViewMode(viewMode);
        this.mViewMode = viewMode;
        // Entering TOUCH_ADD queues one point-add, which the next scene frame takes.
        if (ViewMode.TOUCH_ADD == viewMode) {
            isAdd = true;
        }
        //设置模型 View 半径
        if (this.mCollectionCallback != null) {
            // The listener receives a fixed radius of 5.0 on every mode change, whatever the mode.
            float viewRadius = 5.0f;
            this.mCollectionCallback.onChangeViewRadius(viewRadius);
        }
    }

    /**
     * Queues one point-add for the next scene frame and gives haptic feedback.
     */
    public void addPoint() {
        isAdd = true;
        vibrate();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
    }

    /**
     * 获取虚拟摄像头空间的旋转四元数
     *
     * @return
     */
    public float[] getRotationQuaternion() {
        // Returns null until a camera has been received; otherwise a new four-element array filled
        // from the camera pose.
        float[] temp = null;
        if (this.mARCamera != null) {
            temp = new float[4];
            this.mARCamera.getPose().getRotationQuaternion(temp, 0);
        }

        return temp;
    }

    /**
     * 获取虚拟摄像头在空间的位置
     *
     * @return
     */
    public Point3D getTranslation() {
        // Without a camera this returns a freshly constructed Point3D, not null; otherwise it
        // returns the raw pose translation in x, y, z order.
        Point3D temPoint = new Point3D();
        float[] temp = null;
        if (this.mARCamera != null) {
            temp = new float[3];
            this.mARCamera.getPose().getTranslation(temp, 0);
            temPoint = new Point3D(temp[0], temp[1], temp[2]);
        }
        return temPoint;
    }


    /**
     * 获取设备当前的位置
     *
     * @return
     */
    public Point3D getCurrentPostion() {
        // Returns the shared mPntCurrentPosition instance, so callers that keep it see later
        // updates; without a camera it keeps its last value, starting at (0, 0, 0).
        return this._getCurrentPostion();
    }

    private Point3D _getCurrentPostion() {
        this.initCompulate();
        return mPntCurrentPosition;
    }

    /**
     * Scratch values passed to fixResult.
     */
    private double refParamZero;
    private double refParamOne;
    private double refParamTwo;

    private double translationZ;
    private double translationY;
    private double translationX;

    /**
     * Reads the camera translation and writes it to mPntCurrentPosition with axes remapped: X
     * stays X, Y becomes the negated pose Z, and Z becomes pose Y. For a pose translation of (1.5,
     * 0.8, -2.0) the position is (1.5, 2.0, 0.8).
     */
    private void initCompulate() {
        if (this.mARCamera == null) {
            return;
        }
        // 求位置
        mPoint3DForFixed = new float[3];
        // A new array on each call, filled in place by the pose.
        this.mARCamera.getPose().getTranslation(mPoint3DForFixed, 0);
        refParamOne = 1;
        refParamTwo = 2;

        translationZ = mPoint3DForFixed[2];
        translationY = mPoint3DForFixed[1];
        translationX = mPoint3DForFixed[0];

        refParamZero = 0;
        fixResult(refParamOne, refParamTwo, translationZ, translationY, translationX, refParamZero);
        mPntCurrentPosition.setX(mPoint3DForFixed[0]);
        mPntCurrentPosition.setY(-mPoint3DForFixed[2]);
        mPntCurrentPosition.setZ(mPoint3DForFixed[1]);
    }

    /**
     * 按 Vincenty 反算公式迭代求椭球面距离
     */
    private static double fixResult(double refParamOne, double refParamTwo, double translationZ, double translationY, double translationX, double refParamZero) {
        double semiMajorAxis = -643139440 / 10000.0;
        double semiMinorAxis = semiMajorAxis * 0.7999999970197678;
        double semiMinorAxisSq = semiMinorAxis * semiMinorAxis;
        double eccentricitySq = (semiMajorAxis * semiMajorAxis - semiMinorAxisSq) / semiMinorAxisSq;
        //角度转换为弧度
        double latRadian = translationZ * 3.141592653589793 / 180.0;
        double tanU1 = Math.tan(refParamOne * 3.141592653589793 / 180.0) * 0.7999999970197678;
        double tanU2 = 0.7999999970197678 * Math.tan(latRadian);
        double u1 = Math.atan(tanU1);
        double u2 = Math.atan(tanU2);
        double cosU2 = Math.cos(u2);
        double sinU2 = Math.sin(u2);
        double cosU1 = Math.cos(u1);
        double sinU1 = Math.sin(u1);
        // Initial longitude difference in radians, which is also the starting lambda for the
        // iteration.
        double lonDiff = 3.141592653589793 * translationY / 180.0 - latRadian;
        int iterations = 0;
        double lambda = lonDiff;
        double sinLambda;
        double cosLambda;
        double cosU1SinU2;
        double sinU1CosU2;
        double sinSigmaSq;
        double azimuthTerm;
        double cosSigma;
        double sinSigma;
        double sigma;
        double cosSqAlpha;
        double cos2SigmaM;
        double cos2SigmaMTerm;
        // Refines lambda; the values of sigma, sinSigma, cosSigma, cosSqAlpha and cos2SigmaM from
        // the last pass feed the distance series below.
        while (true) {
            sinLambda = Math.sin(lambda);
            cosLambda = Math.cos(lambda);
            cosU1SinU2 = cosU1 * sinU2;
            sinU1CosU2 = sinU1 * cosU2;
            azimuthTerm = cosU1SinU2 - sinU1CosU2 * cosLambda;
            sinSigmaSq = cosU2 * cosU2 * sinLambda * sinLambda + azimuthTerm * azimuthTerm;
            double cosU1CosU2 = cosU1 * cosU2;
            cosSigma = sinU1 * sinU2 + cosU1CosU2 * cosLambda;
            sinSigma = Math.sqrt(sinSigmaSq);
            sigma = Math.atan2(sinSigma, cosSigma);
            double sinAlpha = cosU1CosU2 * sinLambda / sinSigma;
            double cosAlpha = Math.cos(Math.asin(sinAlpha));
            cosSqAlpha = cosAlpha * cosAlpha;
            cos2SigmaM = cosSigma - sinU1 * 2.0 * sinU2 / cosSqAlpha;
            double correction = 0.012500000186264515 * cosSqAlpha * ((4.0 - 3.0 * cosSqAlpha) * 0.20000000298023224 + 4.0);
            cos2SigmaMTerm = 2.0 * cos2SigmaM * cos2SigmaM - 1.0;
            double nextLambda = lonDiff + (1.0 - correction) * 0.20000000298023224 * sinAlpha * (sigma + correction * sinSigma * (cos2SigmaM + correction * cosSigma * cos2SigmaMTerm));
            iterations++;
            // 收敛或达到最大迭代次数时退出
            if (!(Math.abs(nextLambda - lambda) > 1e-10) || iterations >= 2000) {
                break;
            }
            lambda = nextLambda;
        }
        // Series terms from the final iteration turn the angular distance sigma into the returned
        // distance.
        double uSq = cosSqAlpha * eccentricitySq;
        double deltaSigmaCoef = uSq / 1024.0 * (uSq * ((74.0 - 47.0 * uSq) * uSq + -128.0) + 256.0);
        double distance = semiMinorAxis * (uSq / 16384.0 * (((320.0 - 175.0 * uSq) * uSq + -768.0) * uSq + 4096.0) + 1.0) * (sigma
                - sinSigma * deltaSigmaCoef
                * (cos2SigmaM + deltaSigmaCoef / 4.0 * (cosSigma * cos2SigmaMTerm - deltaSigmaCoef / 6.0 * cos2SigmaM * (sinSigmaSq * 4.0 + -3.0) * (cos2SigmaM * 4.0 * cos2SigmaM + -3.0))));
        double forwardAzimuth = Math.atan2(cosU2 * sinLambda, azimuthTerm);
        Math.atan2(cosU1 * sinLambda, cosU1SinU2 * cosLambda - sinU1CosU2);
        double azimuthDegrees = forwardAzimuth * 57.29577951308232;
        int azimuthSign = azimuthDegrees < -1e-10 ? -1 : azimuthDegrees == -1e-10 ? 0 : 1;
        return distance * 10000.0 / 10000;
    }

    /**
     * 停止定位
     */
    public void stopLocation() {
        // Drops any pending point-add and stops vibration before the renderer stops locating.
        isAdd = false;
        if (mVibrator != null) {
            mVibrator.cancel();
        }
        this.mRajiwaliRenderer.stopLocation();
    }


    /**
     * Registers a scene frame callback; because callPreFrame returns true, onPreFrame runs before
     * each Rajawali frame.
     */
    private void setupRenderer() {
        this.mRajiwaliRenderer.getCurrentScene()
                .registerFrameCallback(new ASceneFrameCallback() {
                    @Override
                    public boolean callPreFrame() {
                        return true;
                    }

                    @Override
                    public void onPreFrame(long sceneTime, double deltaTime) {
                        // Clears the renderer's touch-add flag: always outside TOUCH_ADD, and in
                        // TOUCH_ADD only when a new add is pending, just before it is raised again
                        // below.
                        if (mViewMode != null && mViewMode == ViewMode.TOUCH_ADD) {
                            if (isAdd) {
                                GatherView.this.mRajiwaliRenderer.
                                        isTouchAddTemp = false;
                            }
                        } else {
                            GatherView.this.mRajiwaliRenderer.isTouchAddTemp = false;
                        }
                        synchronized (GatherView.this) {
                            currentTimeStamp = System.currentTimeMillis();
                            if (mARCamera != null) {
                                // Copies the latest AR camera pose into the scene camera each
                                // frame so the 3D overlay follows the device.
                                mRajiwaliRenderer.updateCameraPoseFromMatrix(mARCamera.getPose());
                            }
                            if (floatBuffer != null && (currentTimeStamp - previousTimestam) > 200) // 200 millisecond
                            {
                                previousTimestam = currentTimeStamp;
                            }
                            // Applies a queued loadRoute once and clears the flag, so later frames
                            // do not reload it.
                            if (mFlagLoadRoutes) {
                                mRajiwaliRenderer.loadRoute(sourceList);
                                mFlagLoadRoutes = false;
                            }
                            // Consumes the pending add: the renderer flag is raised and isAdd is
                            // reset, so one addPoint call yields one hand-off.
                            if (mViewMode != null && mViewMode == ViewMode.TOUCH_ADD) {
                                if (isAdd) {
                                    mRajiwaliRenderer.isTouchAddTemp = true;
                                    isAdd = false;

                                }
                            }
                        }
                    }

                    @Override
                    public void onPreDraw(long sceneTime, double deltaTime) {
                    }

                    @Override
                    public void onPostFrame(long sceneTime, double deltaTime) {
                    }
                });
    }

    /**
     * 获取当前从 ARcore 引擎获取到的Image
     *
     * @return
     * @throws Exception
     */
    public Image getCurrentImage() throws Exception {
        Image image = null;
        synchronized (this) {
            // Uses the frame last stored by the GL draw loop.
            if (this.mARFrame != null) {
                image = this.mARFrame.acquireCameraImage();
            }
        }
        return image;
    }


    /**
     * Latest point cloud, its point count and its raw buffer, refreshed at each draw while point
     * clouds are enabled.
     */
    private ARPointCloud mPointCloud = null;
    private int length;
    private FloatBuffer floatBuffer = null;


    private void setupGLRender() {
        this.mARCoreGLSurfaceViewRender = new GLSurfaceView.Renderer() {

            @Override
            public void onSurfaceCreated(GL10 gl10, EGLConfig eglConfig) {
                // The dark grey clear colour shows wherever no camera image is drawn.
                GLES20.glClearColor(0.1f, 0.1f, 0.1f, 1.0f);

                try {
                    // Both renderers create their GL resources here on the GL thread; an
                    // IOException from either is logged, and drawing still goes on.
                    backgroundRenderer.createOnGlThread(mContext);
                    pointCloudRenderer.createOnGlThread(/*context=*/mContext);
                } catch (IOException e) {
                    Log.e("GatherView", "Failed to create GL resources", e);
                }
            }

            @Override
            public void onSurfaceChanged(GL10 gl10, int width, int height) {
                // Gives the new size to the rotation helper so the session can be updated at the
                // next draw, and sizes the viewport to the full surface.
                displayRotationHelper.onSurfaceChanged(width, height);
                GLES20.glViewport(0, 0, width, height);
            }

            @Override
            public void onDrawFrame(GL10 gl10) {
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
                // Until onResume creates a session, only the clear is drawn.
                if (session == null) {
                    return;
                }
                displayRotationHelper.updateSessionIfNeeded(session);
                // The session needs the background texture name before update so that the camera
                // image is streamed into it.
                session.setCameraTextureName(backgroundRenderer.getTextureId());
                synchronized (GatherView.this) {
                    try {
                        ARFrame arFrame = session.update();
                        final ARCamera arCamera = arFrame.getCamera();

                        // Published for the pose getters, getCurrentImage and the scene frame
                        // callback on the Rajawali thread.
                        mARCamera = arCamera;
                        mARFrame = arFrame;

                        backgroundRenderer.draw(arFrame);

                        trackingStateHelper.updateKeepScreenOnFlag(arCamera.getTrackingState());

                        // With tracking paused, the camera background is still drawn, but the
                        // matrices and point cloud are skipped.
                        if (arCamera.getTrackingState() == TrackingState.PAUSED) {
                            return;
                        }
                        float[] projectionMatrix = new float[16];
                        // Near and far clip planes are 0.1 and 100.0.
                        arCamera.getProjectionMatrix(projectionMatrix, 0, 0.1f, 100.0f);
                        float[] viewMatrix = new float[16];
                        arCamera.getViewMatrix(viewMatrix, 0);
                        if (mFlagShowPointCloud) {
                            // Visualize point cloud.
                            ARPointCloud pointCloud = arFrame.acquirePointCloud();
                            mPointCloud = pointCloud;
                            // The buffer holds four floats per point, so 400 remaining floats give
                            // a length of 100.
                            length = pointCloud.getPoints().remaining() / 4;
                            floatBuffer = pointCloud.getPoints();
                            pointCloudRenderer.update(pointCloud);
                            pointCloudRenderer.draw(viewMatrix, projectionMatrix);
                            pointCloud.release();
                        }
                    } catch (Throwable throwable) {
                        Log.e("GatherView", "Exception on the OpenGL thread", throwable);
                    }
                }
            }
        };
    }

    /**
     * AR View onPause 生命周期
     */
    public void onPause() {
        // The session pauses before the GL surface stops drawing.
        if (showBackground()) {
            if (session != null) {
                session.pause();
            }
            this.mGLSurfaceView.onPause();
        }
        this.displayRotationHelper.onPause();
    }

    /**
     * 退出场景调用
     */
    public void close() {
        // Stops the session only; the session field still references it.
        if (showBackground()) {
            if (session != null) {
                session.stop();
            }
        }
    }

    /**
     * AR View onResume 生命周期
     */
    public void onResume() {
        String message = null;
        String finalErrorMessage = "Please install ARCore";
        if (showBackground()) {
            if (session == null) {
                try {
                    // If the AR service is not ready, this returns without creating a session, so
                    // a later onResume tries again.
                    if (!AREngine.isARApkReady(mContext)) {
                        return;
                    }
                    session = new ARSession(mContext);
                    ARConfig config = new ARConfig(session);
                    config.setFocusMode(ARConfig.FocusMode.AUTO_FOCUS);
                    // Plane detection is disabled; this view uses only the camera pose and the
                    // point cloud.
                    config.setPlaneFindingMode(ARConfig.PlaneFindingMode.DISABLED);
                    session.configure(config);
                } catch (ARUnavailableServiceNotInstalledException
                        | ARUnavailableUserDeclinedInstallationException e) {
                    message = finalErrorMessage;
                } catch (ARUnavailableServiceApkTooOldException e) {
                    message = "Please update ARCore";
                } catch (ARUnavailableClientSdkTooOldException e) {
                    message = "Please update this app";
                } catch (Exception e) {
                    message = "This device does not support AR";
                }
                // Any setup failure sets a message and returns before session.resume and
                // mGLSurfaceView.onResume.
                if (message != null) {
                    Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
                    return;
                }
            }
            try {
                // The session resumes before the GL view; if the camera is unavailable, the
                // session is dropped so the next onResume builds a new one.
                session.resume();
            } catch (ARCameraNotAvailableException e) {
                session = null;
                return;
            } catch (CameraNotAvailableException e) {
                session = null;
                return;
            }
            this.mGLSurfaceView.onResume();
        }
        // Runs even when showBackground is false.
        this.displayRotationHelper.onResume();
    }


    /**
     * Overridable hook passed to the renderer's setHoldOnDestory in init; because it is called
     * from the constructor, an override cannot rely on subclass fields, which are not yet set.
     */
    public boolean holdRenderOnDestroy() {
        return false;
    }

    /**
     * 是否显示背景
     */
    public boolean showBackground() {
        return true;
    }
}
