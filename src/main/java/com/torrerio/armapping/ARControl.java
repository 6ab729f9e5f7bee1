/*
 * Hosts an AR camera view, stacks its helper views, and drives them all from one per-frame update.
 * The update reads the camera pose, ties the AR frame to map coordinates, moves the focus marker,
 * the off-screen pointer and the minimap, and reports a Mercator position and heading. mAction is
 * the mode switch. setAction tears down the old mode's effects and sets up the new one, and touch
 * routing, line and vertex editing, gestures and AI recognition all branch on it. Edit targets
 * pile up through the appoint and gesture calls until submit writes them to their datasets or
 * cancel drops them.
 */
package com.torrerio.armapping;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.Image;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.PixelCopy;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.are.sceneform.AnchorNode;
import com.google.are.sceneform.FrameTime;
import com.google.are.sceneform.HitTestResult;
import com.google.are.sceneform.Node;
import com.google.are.sceneform.math.Quaternion;
import com.google.are.sceneform.rendering.ModelRenderable;
import com.torrerio.RNUtils.AppInfo;
import com.torrerio.RNUtils.ImageUtil;
import com.torrerio.RNUtils.QRUtil;
import com.torrerio.ai.customview.OverlayView;
import com.torrerio.ar.arcartograph.ARCartographView;
import com.torrerio.ar.arcartograph.Vector3;
import com.torrerio.ar.arvideo.GLVideoRenderer;
import com.torrerio.armapping.animation.ARAnimatorParameter;
import com.torrerio.component.LicenseWatermark;
import com.torrerio.data.ARAttributeTableManager;
import com.torrerio.data.ARElement;
import com.torrerio.data.ARElementCallout;
import com.torrerio.data.ARElementGroupManager;
import com.torrerio.data.ARElementPOI;
import com.torrerio.data.ARLine;
import com.torrerio.data.ARMarkerLine;
import com.torrerio.data.ARModel;
import com.torrerio.data.ARRecordset;
import com.torrerio.data.CoordSysTransMethod;
import com.torrerio.data.CoordSysTransParameter;
import com.torrerio.data.CoordSysTranslator;
import com.torrerio.data.CursorType;
import com.torrerio.data.DatasetVector;
import com.torrerio.data.GeoPoint3D;
import com.torrerio.data.Geometrist;
import com.torrerio.data.ModelAnimationInfo;
import com.torrerio.data.Point2D;
import com.torrerio.data.Point2Ds;
import com.torrerio.data.Point3D;
import com.torrerio.data.PrjCoordSys;
import com.torrerio.data.PrjCoordSysType;
import com.torrerio.data.QueryParameter;
import com.torrerio.data.Recordset;
import com.torrerio.data.Rectangle2D;
import com.torrerio.hiar.ARAnchor;
import com.torrerio.hiar.ARAugmentedImage;
import com.torrerio.hiar.ARCamera;
import com.torrerio.hiar.ARFrame;
import com.torrerio.hiar.ARHitResult;
import com.torrerio.hiar.ARPlane;
import com.torrerio.hiar.ARPoint;
import com.torrerio.hiar.ARPose;
import com.torrerio.hiar.ARSession;
import com.torrerio.hiar.ARTrackable;
import com.torrerio.hiar.TrackingState;
import com.torrerio.interfaces.ar.ARTranslateHelper;
import com.torrerio.interfaces.ar.CustomSceneViewManager;
import com.torrerio.interfaces.ar.SCollectSceneFormView;
import com.torrerio.interfaces.armapping.SARMap;
import com.torrerio.interfaces.utils.SLocation;
import com.torrerio.mapping.Map;
import com.torrerio.plugin.LocationManagePlugin;
import com.torrerio.realspace.SceneControl;
import com.torrerio.rnsupermap.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * Extends the shared scene-view manager and overrides its touch hooks, lifecycle calls and layout.
 * A constructor must finish before any public method is used, because every collaborator field is
 * filled in by init.
 */
public class ARControl extends CustomSceneViewManager {
    public static final String CLASSNAME = "ARControl";
    private ARSandTableManager mARSandTableManager;
    private ARAttributeTableManager mARAttributeTableManager;
    //是否显示局部地物点云,只有显示测量或者是导航才会很好的显示出点云
    private boolean isShowPointCloud = false;
    /**
     * Set only through showMeasureView. Together with isShowTrack and isShowPointCloud it decides
     * shouldShowPointCloud.
     */
    private boolean isShowMeasure = false;
    private boolean isShowTrack = false;
    /**
     * When true, updateFocus hit-tests the screen centre on every tracked frame. setCenterHitTest
     * changes it as actions start and end.
     */
    private boolean isShowFocus = false;
    /**
     * Stays false until a geographic fix succeeds, either from fixedPosition(boolean) or from the
     * image-tracking branch of onFrameUpdate. While false, every frame retries fixedPosition and
     * getCurrentLocation returns null.
     */
    private boolean hasSetPos = false;
    /**
     * The camera's Mercator position, rewritten each frame once hasSetPos is true. Until then it
     * keeps the initial (0, 0), which getCurrentLocation hides by returning null.
     */
    private Point2D currentLoc = new Point2D(0, 0);
    //用户可以编辑的当前ARElement对象。
    //可对其进行形状编辑，或删除,当为null时表示用户没有可编辑对象
    private ARElement mEditElement;
    //用于存放当前处于编辑状态的3D图层
    private AR3DLayer mEditAR3DLayer;
    //用于存放当前处于编辑状态的场景图层
    private ARSceneLayer mEditARSceneLayer;
    private ARTrackView arTrackView;
    //当前渲染器在屏幕中央的可hittest的点，单位是米，用于外部获取
    private float[] currentHitPoint;
    /**
     * The single node that carries focusObj. showFocus moves it to a new anchor node each time,
     * and hideFocus detaches it and resets it to null.
     */
    private Node currentFocusNode;
    /**
     * The previous frame's tracking state. It starts as STOPPED, so the first TRACKING frame
     * always counts as a change and runs onTrackingStateChange. The gesture callbacks also read it
     * to ignore drags while tracking with nothing to edit.
     */
    private TrackingState mLastTrackingState = TrackingState.STOPPED;
    /**
     * Time of the last successful centre hit. updateFocus keeps the focus marker for 100 ms after
     * hits stop, so one missed frame does not make it flicker.
     */
    private long mLastFoucsTime = System.currentTimeMillis();
    private com.torrerio.armapping.ARDrawing mARDrawing;
    private ARMap mARMap;
    private ARNavigation navigation;
    private ARCalloutsManager arCalloutsManager;
    private ARDetector m_aiDetector;
    private ExecutorService m_aiExecutor;
    private ARPlateReader m_plateReader;
    private ARMeasureView measureView;
    private ARElementGroupManager mARElementGroupManager;
    /**
     * Starts as NULL. In that mode onSceneTouch sends every touch to gestureDetector, and
     * setAction lets NULL be set again without the early return.
     */
    private ARAction mAction = ARAction.NULL;
    private ARAnimation animation = new ARAnimation();
    private GestureListener gestureListener;
    private ARGestureDetector gestureDetector;
    private Context mContext;
    //AR图层编辑时新增要素数
    private int mEditNewPointCount = 0;
    private ARElementAddListener mAddListener;
    /**
     * Elements that ARDrawing reports as newly added during editing. Both submit and cancel empty
     * the list.
     */
    private ArrayList<ARElement> mAddElements = new ArrayList<>();
    //当前线要素编辑临时图层渲染对象
    private ARLineRender mLineCreateRender;
    /**
     * World position the navigation pointer aims at. null means no target, and refreshPointeriCon
     * then keeps the icon hidden.
     */
    private Vector3 mPointerPosition = null;
    private ImageView mPointerImageView;
    /**
     * Starts at 30 in dp and becomes pixels once, in setupPointeriCon. For example, 30 at density
     * 3.0 gives 90 px. onLayout later uses half of it to inset the viewport corners.
     */
    private int AR_ICONE_SIZE = 30;

    /**
     * Side length of the minimap in dp. setupBaseMapcontrol recomputes it, and onLayout multiplies
     * it by the density to get pixels.
     */
    private int m_baseMapSize = 200;
    private float m_baseMapCenterX = 0;
    private float m_baseMapCenterY = 0;
    private int m_baseMapType = 0; //0代表小地图，1代表导航图
    /**
     * Only used by the type 1 layout in onLayout, where it subtracts the navigation bar height
     * when one is present.
     */
    private boolean m_baseMapAutoAdapt = false;

    private ARBaseMapView m_baseMapView;
    /**
     * Written on the main looper by startImageTracking and endImageTracking, and read on every
     * frame update. The frame update clears it once an image anchor and a decoded payload are
     * found in the same frame.
     */
    private boolean m_isImgTracking = false;
    private int m_imgTrackingCount = 0;
    private final int m_imgTrackingLimit = 6000;
    private ImageTrackingListener m_imgTrackingListener = null;
    private ARLocationChangeListener mARLocationListener = null;
    private SceneControl m_scenecontrol;
    private pGestureListener pGestureListener = null;
    private com.torrerio.realspace.ARControl m_arcontrol3D;
    private ARTranslateHelper mARTranslaterHelper = new ARTranslateHelper();
    /**
     * mCurrentTranslation, mCurrentRotationQuaternion and mCurrentPose are refilled from the
     * camera pose on every frame. Both fixedPosition overloads and updateFocus read them, so they
     * need at least one processed frame first.
     */
    private float[] mCurrentTranslation;
    private float[] mCurrentRotationQuaternion;
    private ARPose mCurrentPose;

    private ModelRenderable focusObj;
    /**
     * The newest AR frame. It stays null until the first scene update, and getCurrentFrame returns
     * it as it is.
     */
    ARFrame currentFrame = null;
    float currentTimeSecond = 0;
    /**
     * Throttles plate reading: aiRecognition runs the reader only when at least m_aiInterval
     * milliseconds have passed since the last run. The starting value of -1 lets the first frame
     * through.
     */
    private long m_aiPreviousTimeMs = -1;
    private long m_aiInterval = 100;
    /**
     * The display rotation, read on every frame and passed to the plate reader with each camera
     * image.
     */
    int m_currentWindowRotation;
    /**
     * Five screen points set in onLayout: the centre and the four corners of a rectangle inset by
     * half an icon, the status bar and 60 dp at the bottom. refreshPointeriCon keeps the pointer
     * icon on this rectangle's edges.
     */
    Point2D m_viewportCenter, m_viewportTL, m_viewportBL, m_viewportTR, m_viewportBR;

    /**
     * All three constructors hand the context to init once the base view has been built.
     */
    public ARControl(Context context) {
        super(context);
        init(context);
    }

    public ARControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ARControl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Builds every collaborator. The calls after setFarClipPlane must keep their order:
     * setupARDrawing has to come before setupAREffectView and setupARElementAddListener, which use
     * mARDrawing. setupPointeriCon turns the icon size into pixels before onLayout reads it.
     * setupWatermark comes last, so its view is the last child added.
     */
    private void init(Context context) {
        this.mContext = context;
        // The image that image tracking looks for. It is built from the device storage root and
        // the app's root folder.
        String trackImgPath = AppInfo.SDCARD + AppInfo.getRootPath() + "/ExternalData/ARTrackingImage/ARTrackingImage.png";
        setTrackingImagePath(trackImgPath);
        // Resumes the base view and the shared session through this class's onResume before the
        // session is read. measureView and arTrackView do not exist yet, so onResume's null checks
        // skip them.
        onResume();
        ARSession session = getArSceneView().getSession();
        // Shares the session through SessionHelper, so that set3DLayerView can later hand the same
        // session to the 3D scene control.
        SessionHelper.getInstance().setSession(session);
        //隐藏平面发现提示
        getPlaneDiscoveryController().hide();
        getPlaneDiscoveryController().setInstructionView(null);
        getArSceneView().getPlaneRenderer().setEnabled(false);
        // Every scene frame goes to onFrameUpdate. It runs whatever the current action is.
        getArSceneView().getScene().addOnUpdateListener((FrameTime time) -> {
            onFrameUpdate(time);
        });
        //设置可视距离，这里手动设置成1Km
        //Camera存在一个可视距离范围。在用户移动时，用户和场景渲染对象的间隔距离变大，场景渲染对象的显示范围变小，甚至会消失不在视野范围内
        getArSceneView().getScene().getCamera().setFarClipPlane(1000);

        //AR地图
        setupARMap();
        //AR要素渲染及编辑
        setupARDrawing();
        //AR导航
        setupARNavigation();
        //AR数据标注
        setupARCalloutManager();
        // 位置追踪及动作识别;
        setupTrackView(context);
        //AR模型图层组件;
        set3DLayerView(context);
        //AR效果
        setupAREffectView();
        //AR测量;
        setupMeasureView(context);
        //AR图层编辑组件
        setupARElementGroupManager();
        //AR沙盘
        setupARSandTableManager();
        //AR属性表
        setupARAttributeTableManager();
        //连续作业焦点指示器
        setupFocusObj();
        //手势操作监听
        addGestureDetector();
        //分析中动态编辑要素加入
        setupARElementAddListener();
        //分析中指向当前位置的图标
        setupPointeriCon();
        //小地图显示
        setupBaseMapcontrol();
        //AI功能
        setupAI();
        //授权水印
        setupWatermark(this.mContext);
    }

    /**
     * Fills the shared animation object from the parameter and returns ARDrawing's result.
     * getARAnimation returns the same object that DEDUCTION touches and each frame update advance.
     */
    public boolean inflateAnimation(ARAnimatorParameter paramter) {
        return mARDrawing.inflateARAnimation(animation, paramter);
    }

    public ARAnimation getARAnimation() {
        return animation;
    }

    //编辑类动作时优先交给手势检测器处理
    @Override
    public void onPeekTouch(HitTestResult hitTestResult, MotionEvent motionEvent) {

        // Covers the six transform actions. In those modes the raw event goes only to
        // gestureDetector, and the base class's peek handling is skipped. The null check matters
        // because touches can arrive before addGestureDetector has run in init.
        if (gestureDetector != null && (mAction == ARAction.MOVE || mAction == ARAction.ROTATE || mAction == ARAction.SCALE || mAction == ARAction.MOVE_LOCATION || mAction == ARAction.SCALE_LOCATION || mAction == ARAction.ROTATION_LOCATION)) {
            gestureDetector.onTouchEvent(motionEvent);
        } else {
            super.onPeekTouch(hitTestResult, motionEvent);
        }
    }

    @Override
    public boolean onSceneTouch(HitTestResult hitTestResult, MotionEvent motionEvent) {
        // In NULL mode every scene touch is consumed and fed to the gesture detector. Whether it
        // acts is decided by the listener's edit-element and tracking checks. In DEDUCTION mode
        // only the finger lift does anything: it advances the animation, and the touch is still
        // consumed. Any other action falls back to the base scene-touch handling.
        if (mAction == ARAction.NULL) {
            gestureDetector.onTouchEvent(motionEvent);
            return true;
        } else if (mAction == ARAction.DEDUCTION) {
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                animation.onTouch();
            }
            return true;

        } else
            return super.onSceneTouch(hitTestResult, motionEvent);
    }

    /**
     * Measures and lays out the view again at its current size, which makes onLayout place the
     * minimap and viewport points again. It does nothing until the view has a non-zero width and
     * height.
     */
    public void reLayout() {
        if (getWidth() > 0 && getHeight() > 0) {
            forceLayout();
            measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
            layout(getPaddingLeft() + getLeft(), getPaddingTop() + getTop(), getWidth() + getPaddingLeft() + getLeft(), getHeight() + getPaddingTop() + getTop());
        }
    }

    public void setBaseMapAutoAdapt(boolean autoAdapt) {
        this.m_baseMapAutoAdapt = autoAdapt;
    }

    /**
     * 判断是否存在底部虚拟导航栏
     */
    private boolean hasNavigationBar() {
        // Compares the real display height with the bottom of the visible window frame. For
        // example, a real height of 2340 against a frame top of 80 plus height 2130 (bottom 2210)
        // means a bar is taking the gap, so it returns true. mContext must be an Activity.
        Rect frame = new Rect();
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) mContext).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            ((Activity) mContext).getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        } else {
            ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(
                    dm);
        }
        int heightPixels = dm.heightPixels;
        return heightPixels != (frame.height() + frame.top);
    }

    /**
     * 获取底部虚拟导航栏高度
     */
    private int getNavigationBarHeight() {
        // 获取Android 虚拟按键的高宽
        Resources resources = mContext.getResources();
        // Reads the platform's navigation bar dimension. It returns 0 when the resource is
        // missing.
        int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (id > 0) {
            return resources.getDimensionPixelSize(id);
        }
        return 0;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        // The status bar height is -1 when the platform dimension is missing, which moves the top
        // corners up by one pixel.
        int statusBarHeight = resourceId > 0 ? getResources().getDimensionPixelSize(resourceId) : -1;
        // Example: a 1080×2000 view, a 90 px icon, a 72 px status bar and density 3 give TL (45,
        // 117), TR (1035, 117), and BL/BR at y = 2000 − 45 − 180 = 1775.
        m_viewportCenter = new Point2D(getWidth() * 0.5, getHeight() * 0.5);
        m_viewportTL = new Point2D(AR_ICONE_SIZE * 0.5, statusBarHeight + AR_ICONE_SIZE * 0.5);
        m_viewportTR = new Point2D(getWidth() - AR_ICONE_SIZE * 0.5, statusBarHeight + AR_ICONE_SIZE * 0.5);
        m_viewportBL = new Point2D(AR_ICONE_SIZE * 0.5, getHeight() - AR_ICONE_SIZE * 0.5 - 60 * mDisplayMetrics.density);
        m_viewportBR = new Point2D(getWidth() - AR_ICONE_SIZE * 0.5, getHeight() - AR_ICONE_SIZE * 0.5 - 60 * mDisplayMetrics.density);
        // Type 0 places the minimap entirely at negative coordinates, ending at (0, 0), so it lies
        // outside the visible area.
        if (m_baseMapType == 0) {
            m_baseMapView.layout(-(int) (m_baseMapSize * mDisplayMetrics.density), -(int) (m_baseMapSize * mDisplayMetrics.density), 0, 0);
        } else {
            int navigationBarHeight = 0;
            if (m_baseMapAutoAdapt && hasNavigationBar()) {
                navigationBarHeight = getNavigationBarHeight();
            }
            // Type 1 centres the minimap on the dp centre and scales by density. The half size
            // uses integer division. For example, centre (300, 600), size 200 and density 3 give
            // left 600, top 1500, right 1200 and bottom 2100, with the top and bottom then raised
            // by the navigation bar height.
            m_baseMapView.layout((int) ((m_baseMapCenterX - m_baseMapSize / 2) * mDisplayMetrics.density), (int) ((m_baseMapCenterY - m_baseMapSize / 2) * mDisplayMetrics.density) - navigationBarHeight, (int) ((m_baseMapCenterX + m_baseMapSize / 2) * mDisplayMetrics.density), (int) ((m_baseMapCenterY + m_baseMapSize / 2) * mDisplayMetrics.density) - navigationBarHeight);
        }
    }

    public ARMap getARMap() {
        return mARMap;
    }

    public ARDrawing getARDrawing() {
        return mARDrawing;
    }

    public ARElementGroupManager getARElementGroupManager() {
        return mARElementGroupManager;
    }

    public ARMeasureView getMeasureView() {
        return measureView;
    }

    public ARNavigation getNavigation() {
        return navigation;
    }

    public ARTrackView getTrackView() {
        return arTrackView;
    }

    public ARDetector getARDetector() {
        return m_aiDetector;
    }

    public ARPlateReader getARPlateReader() {
        return m_plateReader;
    }

    public ARTranslateHelper getARTranslaterHelper() {
        return mARTranslaterHelper;
    }

    /**
     * null until the first frame update has read the camera pose.
     */
    public ARPose getCurrentPose() {
        return mCurrentPose;
    }

    public com.torrerio.realspace.ARControl getRealspaceARControl() {
        return m_arcontrol3D;
    }

    public SceneControl getSceneControl() {
        return m_scenecontrol;
    }

    public boolean isShowMeasure() {
        return isShowMeasure;
    }

    public boolean isShowTrack() {
        return isShowTrack;
    }

    /**
     * null while the centre hit test is off, and also before the first hit after it is turned on.
     */
    public float[] getCurrentCenterHitPoint() {
        return currentHitPoint;
    }

    public ARSandTableManager getARSandTableManager() {
        return mARSandTableManager;
    }

    public ARAttributeTableManager getARAttributeTableManager() {
        return mARAttributeTableManager;
    }

    private void setupARMap() {
        mARMap = new ARMap(this);
    }

    private void setupARNavigation() {
        navigation = new ARNavigation(this, mContext);
    }

    private void setupARCalloutManager() {
        arCalloutsManager = new ARCalloutsManager(this, mContext);
    }

    private void setupARDrawing() {
        mARDrawing = new ARDrawing(mContext, this);
    }

    private void setupARElementGroupManager() {
        mARElementGroupManager = new ARElementGroupManager(mContext, this);
    }

    private void setupARSandTableManager() {
        mARSandTableManager = new ARSandTableManager(this);
    }

    private void setupARAttributeTableManager() {
        mARAttributeTableManager = new ARAttributeTableManager(this);
    }


    /**
     * The track view fills the parent. Its 1×1 px background view is centred vertically and pushed
     * 500 px past the right edge.
     */
    private void setupTrackView(Context context) {

        arTrackView = new ARTrackView(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        RelativeLayout.LayoutParams backgroundViewLayoutParams = new RelativeLayout.LayoutParams(1, 1);
        backgroundViewLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        backgroundViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        backgroundViewLayoutParams.rightMargin = -500;

        arTrackView.setLayoutParams(layoutParams);
        arTrackView.setBackgroundViewLayoutParams(backgroundViewLayoutParams);
        addView(arTrackView);

    }

    private void set3DLayerView(Context context) {
        //模型绘制视图
        m_scenecontrol = new SceneControl(context, true);
        //传入手势检测器
        pGestureListener = new pGestureListener(mContext, new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {

            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {

            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return false;
            }
        });
        // Touches for the 3D scene control pass through pGestureListener, whose onTouchEvent hands
        // them to the AR scene view. The empty callbacks above are therefore never reached.
        m_scenecontrol.setGestureDetector(pGestureListener);
        //设置模型渲染
        m_scenecontrol.setSession(SessionHelper.getInstance().getSession(context));
        FrameLayout view = new FrameLayout(context);
        addView(view);
        //设置背景透明色
        m_scenecontrol.setBackgroundColor(Color.argb(0, 0xff, 0xff, 0xff));
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        // A transparent background lets the camera image underneath show through the 3D layer.
        view.addView(m_scenecontrol, layoutParams);

        // The 3D AR control is created only once, even if this method runs again.
        if (m_arcontrol3D == null) {
            m_arcontrol3D = new com.torrerio.realspace.ARControl((Activity) context, m_scenecontrol);
        }
        m_scenecontrol.sceneControlInitedComplete(new SceneControl.SceneControlInitedCallBackListenner() {
            @Override
            public void onSuccess(String msg) {
                // Once the scene control reports it is ready, AR state is switched on.
                // setUpdateAnchor(false) is posted with no delay to the callback thread's looper,
                // so it runs on a later pass of that loop rather than inside the callback.
                m_arcontrol3D.setARState(true);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        m_arcontrol3D.setUpdateAnchor(false);
                    }
                }, 0);

            }
        });
        m_arcontrol3D.setAnchorOnClickListener(new com.torrerio.realspace.ARControl.AnchorOnClickListener() {

            public void onSuccess() {
            }
        });
    }

    /**
     * Added last in init, so by the default child drawing order the watermark is drawn over the
     * other child views.
     */
    private void setupWatermark(Context context) {
        LicenseWatermark watermark = new LicenseWatermark(context);
        View view = watermark.getView();
        addView(view);
    }

    /**
     * measureView is not added as a child here. An empty FrameLayout is added instead, and both
     * are handed to SARMap.setInstance.
     */
    private void setupMeasureView(Context context) {
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
        float screenScale = mDisplayMetrics.density;
        FrameLayout view = new FrameLayout(context);
        measureView = new ARMeasureView(context);
        measureView.setDensity(screenScale);
        //设置吸附找点的范围
        measureView.setSnapTolerance(20);
        //振动反馈
        Vibrator vibrator = (Vibrator) ((Activity) context).getSystemService(Context.VIBRATOR_SERVICE);
        // Haptic feedback is connected only when the device reports a vibrator.
        if (vibrator.hasVibrator())
            measureView.setVibrator(vibrator);
        // The measure view starts without rendering. showMeasureView turns it on when the MESURE
        // action starts.
        measureView.setShouldRender(false);
        measureView.setARControl(this);
        addView(view);
        SARMap.setInstance(view, measureView);

    }

    /**
     * A continuously rendering OpenGL ES 2 surface with 8-bit RGBA and a 16-bit depth buffer. The
     * EGL context is kept across pauses. The renderer is handed to ARDrawing, so mARDrawing must
     * already exist.
     */
    private void setupAREffectView() {
        GLVideoRenderer rn = new GLVideoRenderer(mContext);
        android.opengl.GLSurfaceView surfaceView = new android.opengl.GLSurfaceView(mContext);
        surfaceView.setPreserveEGLContextOnPause(true);
        surfaceView.setEGLContextClientVersion(2);
        surfaceView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        surfaceView.getHolder().setFormat(PixelFormat.RGBA_8888);
        surfaceView.setRenderer(rn);
        surfaceView.setRenderMode(android.opengl.GLSurfaceView.RENDERMODE_CONTINUOUSLY);
        surfaceView.setWillNotDraw(false);
        mARDrawing.setEffectRender(rn);
        addView(surfaceView);
    }

    private void setupFocusObj() {
        // Below API 24 focusObj is never loaded, so showFocus does nothing there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return;
        }
        // The glTF focus model loads asynchronously, and focusObj stays null until loading
        // finishes.
        ModelRenderable
                .builder()
                .setSource(mContext, R.raw.focus)
                .setIsFilamentGltf(true)
                .build()
                .thenAccept(renderable -> focusObj = renderable);
    }


    private void setupPointeriCon() {
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
        float screenScale = mDisplayMetrics.density;
        // Turns the dp icon size into pixels, for example 30 × 2.75 = 82 px. Calling this method
        // twice would scale the size twice.
        AR_ICONE_SIZE = (int) (AR_ICONE_SIZE * screenScale);
        Drawable drawable = mContext.getResources().getDrawable(R.drawable.arnavi_naviicon);
        mPointerImageView = new ImageView(mContext);
        mPointerImageView.setImageDrawable(drawable);
        mPointerImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        mPointerImageView.setAdjustViewBounds(true);
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(AR_ICONE_SIZE, AR_ICONE_SIZE);
        mPointerImageView.setLayoutParams(mParams);
        // The icon stays invisible until refreshPointeriCon has a target to point at.
        mPointerImageView.setVisibility(INVISIBLE);
        addView(mPointerImageView);
    }

    private void setupARElementAddListener() {
        // Each element ARDrawing adds is recorded so submit and cancel can clear it, and is then
        // passed to the external listener if one is set.
        mARDrawing.setAddListener((element) -> {
            mAddElements.add(element);
            if (mAddListener != null) {
                mAddListener.onAdd(element);
            }
        });
    }

    /**
     * 返回内部的小地图实例
     */
    public Map getBaseMap() {
        return m_baseMapView.getBaseMap();
    }

    public float getBaseMapCenterX() {
        return m_baseMapCenterX;
    }

    public float getBaseMapCenterY() {
        return m_baseMapCenterY;
    }

    /**
     * 设置小地图绘制时中心点的位置
     *
     * @param centerX 中心点X
     * @param centerY 中心点Y
     */
    public void setBaseMapCenter(float centerX, float centerY) {
        // Values are in dp. reLayout applies them at once, but they only take effect while the map
        // type is 1.
        this.m_baseMapCenterX = centerX;
        this.m_baseMapCenterY = centerY;
        reLayout();
    }

    public void setBaseMapViewRadius(double rad) {
        m_baseMapView.setBaseMapViewRadius(rad);
    }

    public Rectangle2D getBaseMapFoucusBounds() {
        return m_baseMapView.getBaseMapFoucusBounds();
    }

    public void setBaseMapFoucusBounds(Rectangle2D rect) {
        m_baseMapView.setBaseMapFoucusBounds(rect);
    }

    public int getBaseMapType() {
        return m_baseMapType;
    }

    /**
     * 设置地图显示的样式，可以导航图样式，可以是缩略地图样式
     *
     * @param type
     */
    public void setBaseMapType(int type) {
        // Any positive value selects the navigation-map layout (1), and anything else the
        // thumbnail layout (0). For example, 5 becomes 1 and -3 becomes 0.
        if (type > 0) {
            m_baseMapType = 1;
        } else {
            m_baseMapType = 0;
        }
        reLayout();
    }

    private void setupBaseMapcontrol() {
        DisplayMetrics metrics = new DisplayMetrics();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            ((Activity) mContext).getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        } else {
            ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        }
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        // The size is 40% of the shorter screen side in dp, capped at 200. For example, 1080×2340
        // px at density 3 is 360×780 dp, and 0.4 × 360 = 144, so the size is 144.
        m_baseMapSize = (int) Math.min(Math.min(width / metrics.density, height / metrics.density) * 0.4, 200);

        m_baseMapView = new ARBaseMapView(mContext);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) (m_baseMapSize * metrics.density), (int) (m_baseMapSize * metrics.density));
        m_baseMapView.setLayoutParams(layoutParams);
        addView(m_baseMapView);
        // Starts as a thumbnail (type 0), so onLayout hides it until setBaseMapType selects type
        // 1.
        m_baseMapType = 0;
        // The default type 1 centre is placed toward the bottom right. With the numbers above: x =
        // 360 − 100.8 = 259.2, and y = 780 − 100.8 − 40 = 639.2.
        m_baseMapCenterX = (float) (width / metrics.density - m_baseMapSize * 0.7);
        m_baseMapCenterY = (float) (height / metrics.density - m_baseMapSize * 0.7 - 40);
    }

    private void setupAI() {
        m_aiExecutor = Executors.newSingleThreadExecutor();
        m_plateReader = new ARPlateReader(mContext);
        m_aiDetector = new ARDetector(mContext);
    }

    /**
     * 局部地物点云展示，只有展示测量或者导航才有效，因此地物点云单独提出来配置显示与否。
     *
     * @param isShow 是否展示局部地物点云
     * @function It is used to display the point cloud of local geographical features. Only when the measurement or navigation is displayed is it valid, so the point cloud of ground features is separated and displayed or not.
     */
    //options:NO display point cloud,YES display point cloud,default is NO
    public void showPointCloud(boolean isShow) {
        // Only records the wish. shouldShowPointCloud also requires the measure or track view to
        // be showing.
        isShowPointCloud = isShow;
    }

    private void showMeasureView(boolean isShow) {
        // Rendering of the measure view follows the flag. setAction calls this on entering and
        // leaving MESURE.
        isShowMeasure = isShow;
        measureView.setShouldRender(isShow);
    }

    private void showTrackView(boolean isShow) {
        ((Activity) mContext).runOnUiThread(() -> {
            // The flag and surface change run later on the UI thread, so isShowTrack can lag
            // behind the call on other threads. Showing first hides the surface, so it is always
            // shown again from a hidden state.
            isShowTrack = isShow;
            if (isShow) {
                arTrackView.hideSurface();
                arTrackView.showSurface();
            } else {
                arTrackView.hideSurface();
            }
        });
    }

    private void showDetectorView(boolean isShow) {
        ((Activity) mContext).runOnUiThread(() -> {
            // The detector's overlay fills the view while detection is on and is removed when it
            // is off. reLayout places the newly added child straight away, and the detecting flag
            // changes in the same UI-thread task.
            if (isShow) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
                OverlayView view = m_aiDetector.getDetectResultView();
                view.setLayoutParams(layoutParams);
                addView(view);
            } else {
                removeView(m_aiDetector.getDetectResultView());
            }
            reLayout();
            m_aiDetector.setIsDetecting(isShow);

        });
    }

    private void setCenterHitTest(boolean show) {
        isShowFocus = show;
        // Turning the hit test off also clears the last centre hit, so callers don't read a stale
        // point.
        if (!isShowFocus) {
            currentHitPoint = null;
        }
    }

    //返回当前setShowPointCloud与当前action共同定义的局部地物点云展示与否是否展示
    public boolean shouldShowPointCloud() {
        // For example, point cloud on, measure off and track on gives true. Point cloud on with
        // neither view showing gives false.
        return isShowPointCloud && (isShowMeasure || isShowTrack);
    }

    public void captureImage(String path, boolean withOverlay) {
        try {
            // PixelCopy needs API 24. Below it the method returns before anything else, including
            // the clearClickRecognition call at the end.
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.N) {
                return;
            }
            Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            final AtomicBoolean pixelSuccess = new AtomicBoolean(true);
            // The copy callback runs on its own HandlerThread, so this method can block its caller
            // while it waits.
            HandlerThread thread = new HandlerThread("PixelCopier");
            thread.start();


            Handler handler = new Handler(thread.getLooper());
            // The callback clears the flag whatever the result code is, and stops the helper
            // thread.
            PixelCopy.request(getArSceneView(), bitmap, (result) -> {
                pixelSuccess.set(false);
                thread.quitSafely();
            }, handler);
            // Polls every 100 ms until the callback has run.
            while (pixelSuccess.get()) {
                Thread.sleep(100);
            }
            OverlayView overlay = getARDetector().getDetectResultView();
            // The detector overlay is drawn at its own size onto a separate bitmap and then drawn
            // onto the capture at (0, 0).
            if (withOverlay && null != overlay) {
                Bitmap overlayBmp = Bitmap.createBitmap(overlay.getWidth(), overlay.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas overlayCanvas = new Canvas(overlayBmp);
                overlay.draw(overlayCanvas);
                Canvas canvas = new Canvas(bitmap); //create a canvas to draw on the new image
                canvas.drawBitmap(overlayBmp, 0, 0, new Paint());
                canvas.save();
                canvas.restore();
            }
            File file = new File(path);
            file.getParentFile().mkdirs();
            // Any existing file at the path is deleted and created again, so the JPEG replaces it.
            // Parent folders are created first.
            if (file.isFile()) {
                if (file.exists()) {
                    file.delete();
                }
            }
            file.createNewFile();

            FileOutputStream out = new FileOutputStream(file);
            // Written as a JPEG at quality 100. Any exception along the way is printed and the
            // method moves on.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs after both success and caught failures, so any click recognition result is cleared
        // after each capture.
        m_aiDetector.clearClickRecognition();
    }


    /**
     * 添加标注
     *
     * @param calloutDetail
     * @function add callout
     */
    public void addCallout(ARElementCallout calloutDetail, String tag) {
        // The add is posted to the main looper so it can be called from any thread. A
        // calloutWithTag call made straight afterwards may not see the new callout yet.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                arCalloutsManager.add(calloutDetail, tag);
            }
        });
    }

    /**
     * 移除标注
     *
     * @param tag 标注tag
     * @function remove callout
     */
    public void removeCallout(String tag) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                arCalloutsManager.remove(tag);
            }
        });
    }

    /**
     * 通过tag，获取标注details
     *
     * @param tag 标注tag
     * @return 标注details
     * @function get callout details of tag
     */
    public ARElementCallout calloutWithTag(String tag) {
        // Reads the manager directly, without posting, so it does not wait for pending add or
        // remove tasks.
        return arCalloutsManager.getCallout(tag);
    }

    /**
     * 清空所有标注
     *
     * @function remove all callouts
     */
    public void removeAllCallouts() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                arCalloutsManager.removeAllCallouts();
            }
        });
    }

    public ARAction getAction() {
        return mAction;
    }

    public void setAction(ARAction action) {
        // Asking for the current non-NULL action again does nothing. NULL to NULL still runs the
        // teardown below.
        if (mAction != ARAction.NULL) {
            if (mAction == action)
                return;
        }
        // The track view is hidden on every action change. It is shown again below only when the
        // new action is TRACK.
        showTrackView(false);
        // Teardown of the outgoing action. The focus modes stop the centre hit test, and the
        // vertex modes end vertex editing on the current edit element.
        if (mAction == ARAction.MESURE) {
            showMeasureView(false);
        } else if (mAction == ARAction.FOUCUS) {
            setCenterHitTest(false);
        } else if (mAction == ARAction.VERTEX_ADD_FOUCUS) {
            setCenterHitTest(false);
            if (mEditElement != null) {
                mARDrawing.endVertexEdit(mEditElement);
            }
        } else if (mAction == ARAction.VERTEX_ADD) {
            setCenterHitTest(false);
            if (mEditElement != null) {
                mARDrawing.endVertexEdit(mEditElement);
            }
        } else if (mAction == ARAction.AI_DETECT) {
            showDetectorView(false);
        } else if (mAction == ARAction.Line_CREATE_FOUCUS) {
            // Leaving a line-creation mode discards the temporary line renderer, together with any
            // points that were never committed.
            if (mLineCreateRender != null) {
                mLineCreateRender.setVertexEditing(false);

                mLineCreateRender.remove();
                mLineCreateRender = null;
            }
            setCenterHitTest(false);
        } else if (mAction == ARAction.Line_CREATE) {
            if (mLineCreateRender != null) {
                mLineCreateRender.setVertexEditing(false);

                mLineCreateRender.remove();
                mLineCreateRender = null;
            }
            setCenterHitTest(false);
        }
        // The setup below runs only after the new action is stored, so the calls it makes already
        // see the new mode.
        mAction = action;
        // Setup for the incoming action. The *_FOUCUS variants turn on the centre hit test, which
        // gives updateFocus preview points, and the plain variants turn it off. The transform
        // actions need no setup, because onPeekTouch routes their touches.
        if (mAction == ARAction.MESURE) {
            showMeasureView(true);
        } else if (mAction == ARAction.TRACK) {
            showTrackView(true);
        } else if (mAction == ARAction.FOUCUS) {
            setCenterHitTest(true);
        } else if (mAction == ARAction.Line_CREATE_FOUCUS) {
            setCenterHitTest(true);
        } else if (mAction == ARAction.Line_CREATE) {
            setCenterHitTest(false);
        } else if (mAction == ARAction.VERTEX_ADD_FOUCUS) {
            setCenterHitTest(true);
            if (mEditElement != null) {
                mARDrawing.beginVertexEdit(mEditElement);
            }
        } else if (mAction == ARAction.VERTEX_ADD) {
            setCenterHitTest(false);
            if (mEditElement != null) {
                mARDrawing.beginVertexEdit(mEditElement);
            }
        } else if (mAction == ARAction.AI_DETECT) {
            showDetectorView(true);
        }
    }

    /**
     * The first point in a line-creation mode builds the temporary ARLine and its renderer. Later
     * points end the preview point before adding the real one. In the vertex modes only ARLine and
     * ARMarkerLine edit elements get the vertex, and the counter rises. Other actions ignore the
     * call, and all work runs on the UI thread.
     */
    public void addLinePoint(com.google.are.sceneform.math.Vector3 p) {
        if (mAction == ARAction.Line_CREATE || mAction == ARAction.Line_CREATE_FOUCUS) {
            ((Activity) mContext).runOnUiThread(() -> {
                if (mLineCreateRender != null) {
                    mLineCreateRender.endTest();
                    mLineCreateRender.updateAddPoint(p);
                } else {

                    List<com.google.are.sceneform.math.Vector3> points = new ArrayList<>();
                    points.add(p);
                    ARLine line = new ARLine(points);
                    mLineCreateRender = new ARLineRender(mContext, this, line);
                    mLineCreateRender.draw();
                    mLineCreateRender.setVertexEditing(true);
                }
            });
        } else if (mAction == ARAction.VERTEX_ADD_FOUCUS || mAction == ARAction.VERTEX_ADD) {
            ((Activity) mContext).runOnUiThread(() -> {
                if (mEditElement != null) {
                    if (mEditElement instanceof ARLine || mEditElement instanceof ARMarkerLine) {
                        mARDrawing.addVertex(mEditElement, p);
                        mEditNewPointCount++;
                    }
                }
            });
        }
    }

    public void setEditNewPointCount(int count) {
        mEditNewPointCount = count;
    }

    /**
     * Removes the most recently added point. In the vertex modes it only removes points counted by
     * addLinePoint. For example, after adding 2 vertices, 3 cancels remove 2 and leave the
     * original vertices untouched.
     */
    public void cancelAddLinePoint() {
        if (mAction == ARAction.Line_CREATE || mAction == ARAction.Line_CREATE_FOUCUS) {
            ((Activity) mContext).runOnUiThread(() -> {
                if (mLineCreateRender != null) {
                    mLineCreateRender.endTest();
                    ARLine line = (ARLine) mLineCreateRender.getARElement();
                    int count = line.boundaryList().size();
                    if (count > 0) {
                        mLineCreateRender.deletePoint(line.boundaryList().size() - 1);
                    }
                }
            });
        } else if (mAction == ARAction.VERTEX_ADD_FOUCUS || mAction == ARAction.VERTEX_ADD) {
            ((Activity) mContext).runOnUiThread(() -> {
                if (mEditElement != null) {
                    if (mEditNewPointCount >= 1) {
                        mEditNewPointCount--;
                        if (mEditElement instanceof ARLine) {
                            mARDrawing.deleteVertex(mEditElement, ((ARLine) mEditElement).boundaryList().size() - 1);
                        } else if (mEditElement instanceof ARMarkerLine) {
                            mARDrawing.deleteVertex(mEditElement, ((ARMarkerLine) mEditElement).boundaryList().size() - 1);
                        }
                    }
                }
            });
        }
    }

    /**
     * Returns the boundary list of the temporary line or of the edit line, not a copy. It returns
     * null in other actions or when nothing is being edited.
     */
    public List<com.google.are.sceneform.math.Vector3> getBoundaryList() {
        if (mAction == ARAction.Line_CREATE || mAction == ARAction.Line_CREATE_FOUCUS) {
            try {
                if (mLineCreateRender != null) {
                    return ((ARLine) mLineCreateRender.getARElement()).boundaryList();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (mAction == ARAction.VERTEX_ADD_FOUCUS || mAction == ARAction.VERTEX_ADD) {
            if (mEditElement != null) {
                if (mEditElement instanceof ARLine) {
                    return ((ARLine) mEditElement).boundaryList();
                } else if (mEditElement instanceof ARMarkerLine) {
                    return ((ARMarkerLine) mEditElement).boundaryList();
                }
            }
        }
        return null;
    }

    public boolean isElementEditing(ARElement element) {
        if (mEditElement == null) {
            return false;
        }
        // Two elements match when they share the same layer reference and the same ID. element
        // must not be null.
        if (element.getLayer() == mEditElement.getLayer() && element.getID() == mEditElement.getID()) {
            return true;
        }
        return false;
    }

    /**
     * 根据id获取当前渲染对象的ARElement。
     * 可以通过获取的对象对几何形状，绘制组件进行进一步编辑，比如样式设置等
     *
     * @param id
     * @function 通过ID筛选出当前ARElement
     */
    public void appointEditARElement(int id, ARElementLayer layer) {
        // Ignored when the layer is not editable. In the vertex modes, switching to a different
        // element ends vertex editing on the old one and starts it on the new one. Picking the
        // same element again changes nothing.
        if (layer.isEditable()) {
            ARElement oldEditElement = mEditElement;
            mEditElement = layer.getElement(id);
            if (mAction == ARAction.VERTEX_ADD_FOUCUS || mAction == ARAction.VERTEX_ADD || mAction == ARAction.VERTEX_EDIT) {
                if (oldEditElement != mEditElement) {
                    if (oldEditElement != null) {
                        mARDrawing.endVertexEdit(oldEditElement);
                    }
                    mARDrawing.beginVertexEdit(mEditElement);
                }
            }
        }
    }

    /**
     * 选定3D图层为编辑图层
     *
     * @param layer 要编辑的3D图层
     */
    public void appointEditAR3DLayer(AR3DLayer layer) {
        if (layer.isEditable()) {
            // Kept until submit writes the layer's transform back, or cancel drops it.
            mEditAR3DLayer = layer;
        }
    }

    /**
     * 选定SCENE为编辑对象
     *
     * @param layer
     */
    public void appointEditARSceneLayer(ARSceneLayer layer) {
        if (layer.isEditable()) {
            mEditARSceneLayer = layer;
        }
    }

    //制定当前渲染的动画。
    public void appointAnimation(ARElement element, int animType) {
        if (element.getLayer().isEditable()) {
            mARDrawing.addAnimation(element, animType);
        }
    }

    /**
     * 删除编辑中的对象
     */
    public boolean removeEditElement() {
        boolean isSucc = false;
        // Deletes the element's record from its layer's dataset by ID. The edit element is
        // cleared, and the layer refreshed, only when the delete succeeds.
        if (mEditElement != null && mEditElement.getLayer().isEditable()) {
            isSucc = ARRecordset.remove(((DatasetVector) mEditElement.getLayer().getDataset()), mEditElement.getID());
            if (isSucc) {
                ARElementLayer layer = mEditElement.getLayer();
                mEditElement = null;
                layer.refresh();
            }
        }
        return isSucc;
    }

    /**
     * 对指定ARElement取消动画.
     *
     * @param element
     */
    public void removeAnimation(ARElement element) {
        if (element.getLayer().isEditable()) {
            mARDrawing.removeAnimation(element);
        }
    }

    /**
     * 设置模型动画
     *
     * @param model
     * @param index
     */
    public boolean setModelAnimation(ARModel model, int index) {
        // Returns false without calling ARDrawing when the model's layer is not editable.
        if (model.getLayer().isEditable()) {
            return mARDrawing.setModelAnimation(model, index);
        }
        return false;
    }

    /**
     * 获取模型动画列表
     */
    public ArrayList<ModelAnimationInfo> getModelAnimationList(ARModel model) {
        // Unlike the setters, reading the animation list does not check whether the layer is
        // editable.
        return mARDrawing.getModelAnimation(model);
    }

    /**
     * 修改图片ARElement对象不同部位对应的bitmap。
     *
     * @param image    要修改的图片ARElement
     * @param bitmapID 文字显示的bitmap对应id
     */
    public void onTextChange(ARElement image, String bitmapID) {
        // This and the style setters that follow only forward to the matching ARDrawing method
        // when the element's layer is editable. Otherwise the call is silently ignored.
        if (image.getLayer().isEditable()) {
            mARDrawing.onTextChange(image, bitmapID);
        }
    }

    public void onArrayChange(ARElement image, int currentIndex) {
        if (image.getLayer().isEditable()) {
            mARDrawing.onArrayChange(image, currentIndex);
        }
    }

    public void onTextFlagsChange(ARElement image, int flag, boolean check, int currentIndex) {
        if (image.getLayer().isEditable()) {
            mARDrawing.onTextFlagsChange(image, flag, check, currentIndex);
        }
    }

    /**
     * 更改文字设置 - 大小
     *
     * @param element
     * @param textSize
     */
    public void onTextSizeChange(ARElement element, float textSize) {
        if (element.getLayer().isEditable()) {
            mARDrawing.onTextSizeChange(element, textSize);
        }
    }

    /**
     * 更改按钮文字设置 - 大小
     *
     * @param element
     * @param textSize
     */
    public void onButtonTextSizeChange(ARElement element, float textSize) {
        if (element.getLayer().isEditable()) {
            mARDrawing.onButtonTextSizeChange(element, textSize);
        }
    }

    /**
     * 更改文字设置 - 颜色
     *
     * @param element
     * @param color
     */
    public void onTextColorChange(ARElement element, String color) {
        if (element.getLayer().isEditable()) {
            mARDrawing.onTextColorChange(element, color);
        }
    }

    public void onLineColorChange(ARElement element, String color) {
        if (element.getLayer().isEditable()) {
            mARDrawing.onLineColorChange(element, color);
        }
    }

    public void onTimeColorChange(ARElement element, String color) {
        if (element.getLayer().isEditable()) {
            mARDrawing.onTimeColorChange(element, color);
        }
    }

    /**
     * 更改文字设置 - 旋转角度
     *
     * @param element
     * @param textRotation
     */
    public void onTextRotationChange(ARElement element, float textRotation) {
        if (element.getLayer().isEditable()) {
            mARDrawing.onTextRotationChange(element, textRotation);
        }
    }

    /**
     * The L and R variants forward to ARDrawing methods with the same suffix. The same editability
     * rule applies.
     */
    public void onNodeFillColorChangeL(ARElement element, String color) {
        if (element.getLayer().isEditable()) {
            mARDrawing.onNodeFillColorChangeL(element, color);
        }
    }

    public void onNodeFillColorChangeR(ARElement element, String color) {
        if (element.getLayer().isEditable()) {
            mARDrawing.onNodeFillColorChangeR(element, color);
        }
    }

    public void onNodeFillOpacityChangeL(ARElement element, double value) {
        if (element.getLayer().isEditable()) {
            mARDrawing.onNodeFillOpacityChangeL(element, value);
        }
    }

    public void onNodeFillOpacityChangeR(ARElement element, double value) {
        if (element.getLayer().isEditable()) {
            mARDrawing.onNodeFillOpacityChangeR(element, value);
        }
    }

    public void onNodeBorderColorL(ARElement element, String color) {
        if (element.getLayer().isEditable()) {
            mARDrawing.onNodeBorderColorL(element, color);
        }
    }

    public void onNodeBorderColorR(ARElement element, String color) {
        if (element.getLayer().isEditable()) {
            mARDrawing.onNodeBorderColorR(element, color);
        }
    }

    public void onNodeBorderWidthL(ARElement element, int value) {
        if (element.getLayer().isEditable()) {
            mARDrawing.onNodeBorderWidthL(element, value);
        }
    }

    public void onNodeBorderWidthR(ARElement element, int value) {
        if (element.getLayer().isEditable()) {
            mARDrawing.onNodeBorderWidthR(element, value);
        }
    }

    public void onNodeTextOpacityChange(ARElement element, double value) {
        if (element.getLayer().isEditable()) {
            mARDrawing.onNodeTextOpacityChange(element, value);
        }
    }

    /**
     * 移动指定的要素
     *
     * @param element
     * @param x
     * @param y
     * @param z
     */
    public void onMove(ARElement element, double x, double y, double z) {
        if (element.getLayer().isEditable()) {
            // Only elements of POI or geo layers can be moved this way. Other editable layers
            // ignore the call.
            if (element.getLayer().isPOILayer() || element.getLayer().isGeoLayer()) {
                mARDrawing.onMove(element, x, y, z);
            }
        }
    }

    /**
     * 修改ARElementPOI对象旋转属性。
     *
     * @param element POI对象
     * @param rotX    绕X轴旋转角度
     * @param rotY    绕Y轴旋转角度
     * @param rotZ    绕Z轴旋转角度
     */
    public void onRotate(ARElement element, double rotX, double rotY, double rotZ) {
        // The cast to ARElementPOI relies on every element of a POI layer being one.
        if (element.getLayer().isEditable() && element.getLayer().isPOILayer()) {
            mARDrawing.onRotate((ARElementPOI) element, rotX, rotY, rotZ);
        }
    }

    /**
     * 修改ARElementPOI对象缩放属性。
     *
     * @param element   POI对象
     * @param lastScale 上次的缩放属性
     * @param scale     缩放属性
     */
    public void onScale(ARElement element, com.google.are.sceneform.math.Vector3 lastScale, com.google.are.sceneform.math.Vector3 scale) {
        if (element.getLayer().isEditable() && element.getLayer().isPOILayer()) {
            mARDrawing.onScale((ARElementPOI) element, lastScale, scale);
        }
    }

    /**
     * 修改3D图层的位置
     *
     * @param layer 要移动的3D图层
     * @param x     X坐标
     * @param y     Y坐标
     * @param z     Z坐标
     */
    public void onMove(AR3DLayer layer, double x, double y, double z) {
        if (layer.isEditable()) {
            // The offset is added to the transform from getOriginForm. For example, origin (10, 2,
            // 0) plus (1, 0, 0) calls move(11, 2, 0).
            GeoPoint3D oldPoint = layer.getOriginForm();
            layer.move(oldPoint.getX() + x, oldPoint.getY() + y, oldPoint.getZ() + z);
        }
    }

    /**
     * 修改3D图层的旋转角度
     *
     * @param layer
     * @param rotX
     * @param rotY
     * @param rotZ
     */
    public void onRotate(AR3DLayer layer, double rotX, double rotY, double rotZ) {
        if (layer.isEditable()) {
            // The angles are added to the origin's rotation. For example, origin rotation Y 30
            // plus rotY 15 gives 45.
            GeoPoint3D oldPoint = layer.getOriginForm();
            layer.rotate(oldPoint.getRotationX() + rotX, oldPoint.getRotationY() + rotY, oldPoint.getRotationZ() + rotZ);
        }
    }

    /**
     * 修改3D图层的缩放属性
     *
     * @param layer
     * @param scaleX
     * @param scaleY
     * @param scaleZ
     */
    public void onScale(AR3DLayer layer, double scaleX, double scaleY, double scaleZ) {
        if (layer.isEditable()) {
            GeoPoint3D oldPoint = layer.getOriginForm();
            // Each axis gets the origin scale plus the origin's X scale times the factor. For
            // example, X scale 2 with scaleX 0.5 gives 2 + 1 = 3.
            layer.scale(oldPoint.getScaleX() + oldPoint.getScaleX() * scaleX, oldPoint.getScaleY() + oldPoint.getScaleX() * scaleY, oldPoint.getScaleZ() + oldPoint.getScaleX() * scaleZ);
        }
    }

    /**
     * 修改场景图层的位置
     *
     * @param layer 要移动的场景图层
     * @param x     X坐标
     * @param y     Y坐标
     * @param z     Z坐标
     */
    public void onMove(ARSceneLayer layer, double x, double y, double z) {
        if (layer.isEditable()) {
            // Scene layers use the same origin-plus-offset rules as 3D layers, for moving,
            // rotating and scaling.
            GeoPoint3D oldPoint = layer.getOriginForm();
            layer.move(oldPoint.getX() + x, oldPoint.getY() + y, oldPoint.getZ() + z);
        }
    }

    /**
     * 修改场景图层的旋转角度
     *
     * @param layer
     * @param rotX
     * @param rotY
     * @param rotZ
     */
    public void onRotate(ARSceneLayer layer, double rotX, double rotY,
                         double rotZ) {
        if (layer.isEditable()) {
            GeoPoint3D oldPoint = layer.getOriginForm();
            layer.rotate(oldPoint.getRotationX() + rotX, oldPoint.getRotationY() + rotY, oldPoint.getRotationZ() + rotZ);
        }
    }

    /**
     * 修改场景图层的缩放属性
     *
     * @param layer
     * @param scaleX
     * @param scaleY
     * @param scaleZ
     */
    public void onScale(ARSceneLayer layer, double scaleX, double scaleY, double scaleZ) {
        if (layer.isEditable()) {

            GeoPoint3D OldPoint = layer.getOriginForm();
            layer.scale(OldPoint.getScaleX() + OldPoint.getScaleX() * scaleX, OldPoint.getScaleY()
                    + OldPoint.getScaleX() * scaleY, OldPoint.getScaleZ()
                    + OldPoint.getScaleX() * scaleZ);
        }
    }

    public void onTouchChart(ARElementPOI element, int index) {
        // Chart touches are forwarded without checking whether the layer is editable.
        mARDrawing.chartTouch(element, index);
    }

    //提交当前编辑中的要素及图层
    public void submit() {
        // The edit element is written back through a DYNAMIC cursor on its ID, which makes the
        // record editable. Vertex editing then ends, and the edit element and the new-point
        // counter are reset.
        if (mEditElement != null) {
            int[] array = {mEditElement.getID()};
            DatasetVector dataset = (DatasetVector) mEditElement.getLayer().getDataset();

            if (dataset != null) {
                Recordset recordset = dataset.query(array, CursorType.DYNAMIC);
                ARRecordset.update(mEditElement, recordset);
            }

            mARDrawing.endVertexEdit(mEditElement);
            mEditElement = null;
            mEditNewPointCount = 0;
        }
        if (mEditAR3DLayer != null) {

            DatasetVector dataset = (DatasetVector) mEditAR3DLayer.getDataset();
            if (dataset != null) {
                QueryParameter queryParam = new QueryParameter();
                // Selects the dataset rows whose AR_LAYER3D_NAME field equals the layer's 3D layer
                // name. The scene-layer branch does the same with AR_SCENE_NAME.
                String sql = String.format("AR_LAYER3D_NAME = '%s'", mEditAR3DLayer.getLayer3DName());
                queryParam.setAttributeFilter(sql);
                queryParam.setCursorType(CursorType.DYNAMIC);
                Recordset recordset = dataset.query(queryParam);
                // The query parameter is disposed once the recordset has been returned.
                queryParam.dispose();
                ARRecordset.updateAR3DLayer(mEditAR3DLayer, recordset);
            }
            mEditAR3DLayer = null;
        }
        if (mEditARSceneLayer != null) {
            DatasetVector dataset = (DatasetVector) mEditARSceneLayer.getDataset();
            if (dataset != null) {
                QueryParameter queryParam = new QueryParameter();
                String sql = String.format("AR_SCENE_NAME = '%s'", mEditARSceneLayer.getSceneName());
                queryParam.setAttributeFilter(sql);
                queryParam.setCursorType(CursorType.DYNAMIC);
                Recordset recordset = dataset.query(queryParam);
                queryParam.dispose();
                ARRecordset.updateARSceneLayer(mEditARSceneLayer, recordset);
            }
            mEditARSceneLayer = null;
        }
        // Newly added elements have been committed by this point, so the tracking list is emptied
        // without refreshing the map.
        mAddElements.clear();
    }

    public void cancel() {
        if (mEditElement != null) {
            // Ends vertex editing, then drops every edit target without writing anything back. The
            // AR map is refreshed so the display is redrawn.
            mARDrawing.endVertexEdit(mEditElement);

        }
        mEditElement = null;
        mEditAR3DLayer = null;
        mEditARSceneLayer = null;

        mAddElements.clear();
        mARMap.refresh();
    }

    public void setGestureListener(GestureListener gestureListener) {
        this.gestureListener = gestureListener;
    }

    public void setHeightChangedListener(ARCartographView.HeightChangedListener listener) {
        measureView.setHeightChangedListener(listener);
    }

    public void setARElementTouchListener(ARElementTouchListener listener) {
        // One listener receives touches from drawn elements, callouts, AI detections and element
        // groups.
        mARDrawing.setTouchListener(listener);
        arCalloutsManager.setTouchListener(listener);
        m_aiDetector.setTouchListener(listener);
        mARElementGroupManager.setTouchListener(listener);
    }

    public void setARElementAddListener(ARElementAddListener listener) {
        mAddListener = listener;
    }

    public ARFrame getCurrentFrame() {
        return currentFrame;
    }

    public float getCurrentTimeSecond() {
        return currentTimeSecond;
    }

    public void setEditElement(ARElement element) {
        // Sets the edit element directly. Unlike appointEditARElement, it does not check
        // editability or start and end vertex editing.
        mEditElement = element;
    }

    private void addGestureDetector() {

        gestureDetector = new ARGestureDetector(new ARGestureListener() {
            // Shared by the callbacks of a single gesture. moving marks that the axis is already
            // locked, and limitX holds the locked choice until onEnd.
            boolean moving = false;
            boolean limitX = true;

            @Override
            public void onStart() {

            }

            @Override
            public void onMove(double lastX, double lastY, double distanceX, double distanceY, double velocityX, double velocityY) {

                // Drags do nothing while tracking with no edit element. They still run when
                // tracking is not active.
                if (mEditElement == null && mLastTrackingState == TrackingState.TRACKING) {
                    return;
                }
                //手势开始时按速度方向锁定旋转轴，直到手势结束
                boolean horizontal = Math.abs(velocityX) > Math.abs(velocityY);
                // The axis is chosen only on the first move of a gesture. For example, a first
                // event with velocityX 300 and velocityY 50 locks horizontal rotation for the rest
                // of the gesture.
                if (!moving) {
                    limitX = horizontal;
                }
                moving = true;
                if (mAction == ARAction.MOVE) {
                    // Lines are moved by the difference between the displaced and undisplaced move
                    // points. For example, (1.3, 0, −2) − (1, 0, −2) moves them by (0.3, 0, 0).
                    // Other elements are moved by the move point itself.
                    if (mEditElement instanceof ARMarkerLine || mEditElement instanceof ARLine) {
                        com.google.are.sceneform.math.Vector3 initPoint = mARDrawing.getMovePoint(mEditElement, 0.0, 0.0, 1.0, "NORMAL");
                        com.google.are.sceneform.math.Vector3 dispDPoint = mARDrawing.getMovePoint(mEditElement, distanceX, distanceY, 1.0, "NORMAL");
                        com.google.are.sceneform.math.Vector3 transportDP = new com.google.are.sceneform.math.Vector3(dispDPoint.x - initPoint.x, dispDPoint.y - initPoint.y, dispDPoint.z - initPoint.z);
                        mARDrawing.move(mEditElement, transportDP.x, transportDP.y, transportDP.z);
                    } else {
                        com.google.are.sceneform.math.Vector3 movePoint = mARDrawing.getMovePoint(mEditElement, distanceX, distanceY, 1.0, "NORMAL");
                        mARDrawing.move(mEditElement, movePoint.x, movePoint.y, movePoint.z);
                    }
                } else if (mAction == ARAction.ROTATE) {
                    // A horizontal drag turns about Y and a vertical drag about X, at 0.1 per unit
                    // of drag distance. For example, distanceX 50 gives an increment of 5 about Y.
                    if (limitX) {
                        com.google.are.sceneform.math.Vector3 rotatePoint = mARDrawing.getIncrementedDegree(mEditElement, 0.0, distanceX * 0.1, 0.0, "NORMAL");
                        mARDrawing.rotate(mEditElement, rotatePoint.x, rotatePoint.y, rotatePoint.z);
                    } else {
                        com.google.are.sceneform.math.Vector3 rotatePoint = mARDrawing.getIncrementedDegree(mEditElement, distanceY * 0.1, 0.0, 0.0, "NORMAL");
                        mARDrawing.rotate(mEditElement, rotatePoint.x, rotatePoint.y, rotatePoint.z);
                    }
                } else if (mAction == ARAction.MOVE_LOCATION) {
                    // The LOCATION variants pass their mode name to ARDrawing in place of
                    // "NORMAL", using the same drag mapping.
                    com.google.are.sceneform.math.Vector3 movePoint = mARDrawing.getMovePoint(mEditElement, distanceX, distanceY, 1.0, "MOVE_LOCATION");
                    mARDrawing.move(mEditElement, movePoint.x, movePoint.y, movePoint.z);
                } else if (mAction == ARAction.ROTATION_LOCATION) {
                    if (limitX) {
                        com.google.are.sceneform.math.Vector3 rotatePoint = mARDrawing.getIncrementedDegree(mEditElement, 0.0, distanceX * 0.1, 0.0, "ROTATION_LOCATION");
                        mARDrawing.rotate(mEditElement, rotatePoint.x, rotatePoint.y, rotatePoint.z);
                    } else {
                        com.google.are.sceneform.math.Vector3 rotatePoint = mARDrawing.getIncrementedDegree(mEditElement, distanceY * 0.1, 0.0, 0.0, "ROTATION_LOCATION");
                        mARDrawing.rotate(mEditElement, rotatePoint.x, rotatePoint.y, rotatePoint.z);
                    }
                }
            }

            @Override
            public void onSingleClick() {
                if (gestureListener != null) {
                    gestureListener.onSingleClick();
                }
            }

            @Override
            public void onDoubleClick() {
                if (gestureListener != null) {
                    gestureListener.onDoubleClick();
                }
            }

            @Override
            public void onEnd() {
                // Clears the lock so the next gesture chooses its axis again.
                moving = false;
            }

            @Override
            public void onScale(double ds) {
                if (mEditElement == null && mLastTrackingState == TrackingState.TRACKING) {
                    return;
                }
                // In MOVE, a pinch changes depth through the z factor 1/ds. For example, spreading
                // two fingers to ds = 2 gives 0.5. SCALE passes ds uniformly on all three axes.
                if (mAction == ARAction.MOVE) {
                    com.google.are.sceneform.math.Vector3 scalePoint = mARDrawing.getMovePoint(mEditElement, 0.0, 0.0, 1.0 / ds, "NORMAL");
                    mARDrawing.move(mEditElement, scalePoint.x, scalePoint.y, scalePoint.z);
                } else if (mAction == ARAction.SCALE) {

                    com.google.are.sceneform.math.Vector3 scaleRatio = mARDrawing.getScaledRatio(mEditElement, ds, ds, ds, "NORMAL");
                    mARDrawing.scale(mEditElement, scaleRatio.x, scaleRatio.y, scaleRatio.z);
                } else if (mAction == ARAction.MOVE_LOCATION) {

                    com.google.are.sceneform.math.Vector3 scalePoint = mARDrawing.getMovePoint(mEditElement, 0.0, 0.0, 1.0 / ds, "MOVE_LOCATION");
                    mARDrawing.move(mEditElement, scalePoint.x, scalePoint.y, scalePoint.z);
                } else if (mAction == ARAction.SCALE_LOCATION) {
                    com.google.are.sceneform.math.Vector3 scaleRatio = mARDrawing.getScaledRatio(mEditElement, ds, ds, ds, "SCALE_LOCATION");
                    mARDrawing.scale(mEditElement, scaleRatio.x, scaleRatio.y, scaleRatio.z);
                }
            }

            @Override
            public void onRotate(double currentRotation, double angleDelta) {
                if (mEditElement == null && mLastTrackingState == TrackingState.TRACKING) {
                    return;
                }
                // A two-finger twist turns about Z by the raw angle change. ROTATION_LOCATION does
                // the same in its own mode.
                if (mAction == ARAction.ROTATE) {
                    com.google.are.sceneform.math.Vector3 rotatePoint = mARDrawing.getIncrementedDegree(mEditElement, 0.0, 0.0, angleDelta * 1.0, "NORMAL");
                    mARDrawing.rotate(mEditElement, rotatePoint.x, rotatePoint.y, rotatePoint.z);
                } else if (mAction == ARAction.ROTATION_LOCATION) {
                    com.google.are.sceneform.math.Vector3 rotatePoint = mARDrawing.getIncrementedDegree(mEditElement, 0.0, 0.0, angleDelta * 1.0, "ROTATION_LOCATION");
                    mARDrawing.rotate(mEditElement, rotatePoint.x, rotatePoint.y, rotatePoint.z);
                }
            }

        });
    }

    /**
     * 设置位置改变监听
     *
     * @param listener
     */
    public void setARLocationChangeListener(ARLocationChangeListener listener) {
        mARLocationListener = listener;
    }

    private void onFrameUpdate(FrameTime time) {
        try {
            // The display rotation is read on every frame, so plate reading always gets the
            // current orientation.
            WindowManager wm = (WindowManager) mContext.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            m_currentWindowRotation = wm.getDefaultDisplay().getRotation();
            ARFrame arFrame = getArSceneView().getArFrame();
            currentFrame = arFrame;
            currentTimeSecond = time.getStartSeconds();
            // On success, image tracking needs two things in the same frame: an on-screen anchor
            // for the tracking image, and a decoded QR payload. It then stops tracking, sets the
            // map centre, ties both translate helpers to the image anchor using the heading
            // initDegree − yawAngle, and returns early, skipping the rest of this frame.
            if (m_isImgTracking) {
                ARAnchor imageAnchor = imageTrackingAnchor(currentFrame);

                if (imageAnchor != null) {

                    ImageTrackingInfo trackingInfo = imageTrackingInfo(currentFrame);
                    if (trackingInfo != null) {
                        m_isImgTracking = false;
                        if (m_imgTrackingListener != null) {
                            m_imgTrackingListener.onTrackingSucceed();
                        }
                        AnchorNode imgAnchorNode = new AnchorNode(imageAnchor);
                        com.google.are.sceneform.math.Vector3 worldPosition = imgAnchorNode.getWorldPosition();
                        Quaternion worldRotation = imgAnchorNode.getWorldRotation();
                        double initDegree = mARTranslaterHelper.fixedangleFromImage(worldRotation, trackingInfo.isVertical);
                        Point2D initPoint;
                        // A Mercator payload is used as-is for the helpers and converted to GPS
                        // for the map centre. A GPS payload goes the other way.
                        if (trackingInfo.isMercator) {
                            Point2D oriPoint = new Point2D(trackingInfo.x, trackingInfo.y);
                            initPoint = oriPoint;
                            Point2D gpspoint = mARTranslaterHelper.MercatorToGPS(oriPoint);
                            mARMap.setCenter(new Point3D(gpspoint.getX(), gpspoint.getY(), trackingInfo.height));
                        } else {
                            Point2D oriPoint = new Point2D(trackingInfo.x, trackingInfo.y);
                            initPoint = mARTranslaterHelper.GPSToMercator(oriPoint);
                            mARMap.setCenter(new Point3D(trackingInfo.x, trackingInfo.y, trackingInfo.height));
                        }
                        imgAnchorNode.setParent(getArSceneView().getScene());
                        mARTranslaterHelper.fixedPosition(initPoint.getX(), initPoint.getY(), trackingInfo.height, (initDegree - trackingInfo.yawAngle), worldPosition.x, worldPosition.y, worldPosition.z, imageAnchor);
                        // The collect view's helper receives the same fix, so both views turn AR
                        // coordinates into the same map positions.
                        SCollectSceneFormView.getTranslaterHelper().fixedPosition(initPoint.getX(), initPoint.getY(), trackingInfo.height, (initDegree - trackingInfo.yawAngle), worldPosition.x, worldPosition.y, worldPosition.z, imageAnchor);
                        arCalloutsManager.refresh(true);
                        getARMap().refresh();
                        hasSetPos = true;
                        return;
                    }
                }
            }

            // Animation, AI recognition and the measure redraw run before the camera pose is read,
            // so they see the previous frame's cached pose.
            animation.doUpdate(time);
            aiRecognition();
            //每次requestRender，都会使OpenGLRender执行onDrawFrame
            measureView.requestRender();

            ARCamera camera = arFrame.getCamera();
            //设置相机
            arTrackView.setARCameara(camera);
            if (m_scenecontrol != null)
                m_scenecontrol.setFrame(arFrame);
            // Caches the pose for fixedPosition, updateFocus and the gesture checks.
            mCurrentPose = camera.getPose();
            mCurrentTranslation = new float[3];
            camera.getPose().getTranslation(mCurrentTranslation, 0);
            mCurrentRotationQuaternion = new float[4];
            camera.getPose().getRotationQuaternion(mCurrentRotationQuaternion, 0);

            TrackingState state = camera.getTrackingState();
            // onTrackingStateChange fires only on a change. mLastTrackingState is updated after
            // the call.
            if (mLastTrackingState != state) {
                onTrackingStateChange(state);
            }
            mLastTrackingState = state;

            updateFocus(arFrame, camera);
            //导航更新
            navigation.naviUpdate();
            refreshPointeriCon(arFrame);

            // Until a fix exists, every frame retries fixedPosition without refreshing the map.
            // Afterwards, each frame recomputes the Mercator location and the map's view bounds.
            if (!hasSetPos) {
                fixedPosition(false);
            } else {
                currentLoc = mARTranslaterHelper.transformARToMercator(mCurrentTranslation);
                mARMap.refreshViewBounds();
            }

            arCalloutsManager.refresh(false);
            // The heading comes from the camera quaternion's yaw, turned into the Mercator frame.
            // The listener gets Mercator x, y and that angle.
            Point2D currentPosMercator = mARTranslaterHelper.transformARToMercator(mCurrentTranslation);
            Quaternion q = new Quaternion(mCurrentRotationQuaternion[0], mCurrentRotationQuaternion[1], mCurrentRotationQuaternion[2], mCurrentRotationQuaternion[3]);
            float arDegree = mARTranslaterHelper.eulerYawFrom(q);
            float mercatorDegree = mARTranslaterHelper.rotateYARToMercator(arDegree);
            if (mARLocationListener != null) {
                mARLocationListener.onLocationChange(currentPosMercator.getX(), currentPosMercator.getY(), mercatorDegree);
            }

            // The minimap is only updated when it has layers. The position is converted from
            // spherical Mercator whenever the minimap uses another coordinate system.
            if (m_baseMapView.getBaseMap().getLayers().getCount() > 0) {
                Point2Ds p2s = new Point2Ds();
                p2s.add(currentPosMercator);
                if (!m_baseMapView.getBaseMap().getPrjCoordSys().isSame(new PrjCoordSys(PrjCoordSysType.PCS_SPHERE_MERCATOR))) {
                    CoordSysTranslator.convert(p2s, new PrjCoordSys(PrjCoordSysType.PCS_SPHERE_MERCATOR), m_baseMapView.getBaseMap().getPrjCoordSys(), new CoordSysTransParameter(), CoordSysTransMethod.MTH_GEOCENTRIC_TRANSLATION);
                }
                m_baseMapView.refreshBaseMapLocation(p2s.getItem(0), mercatorDegree);
            }
        } catch (Exception e) {
            // An exception skips the rest of that frame's steps. The next frame starts again from
            // the top.
            e.printStackTrace();
        }
    }

    /**
     * Synchronized, so two overlapping calls cannot share the camera image path. Any exception is
     * ignored, so a failed frame does not stop later frames.
     */
    private synchronized void aiRecognition() {
        try {


            if (mAction == ARAction.AI_PLATEREAD) {
                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT) {
                    return;
                }
                long currentTime = System.currentTimeMillis();
                // Plate reading is throttled. With an interval of 100 ms and the last run at 1000,
                // a frame at 1080 is skipped and one at 1100 runs.
                if (currentTime - m_aiPreviousTimeMs < m_aiInterval) {
                    return;
                }
                m_aiPreviousTimeMs = currentTime;

                Image currentImage = getCurrentFrame().acquireCameraImage();
                if (null != currentImage) {
                    m_plateReader.aiPlateRead(currentImage, m_currentWindowRotation);
                    // Each acquired camera image is closed right after use. AI_DETECT below does
                    // the same but has no throttle.
                    currentImage.close();
                }

            } else if (mAction == ARAction.AI_DETECT) {
                Image currentImage = getCurrentFrame().acquireCameraImage();
                if (null != currentImage && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                    m_aiDetector.detectImage(currentImage);
                    currentImage.close();
                }
            }
        } catch (Exception e) {

        }

    }

    //追踪状态改变时的回调
    private void onTrackingStateChange(TrackingState state) {
        if (state == TrackingState.TRACKING) {

            //通知图层强制刷新更新
            mARMap.getLayers().foreceRefresh();
            // On returning to TRACKING, the layers are forced to refresh, callouts are refreshed,
            // and the navigation path is computed again.
            arCalloutsManager.refresh(true);
            //重新回到追踪状态时重算导航路径
            navigation.computeARNaviPath();
        }
    }

    private void updateFocus(ARFrame arFrame, ARCamera arCamera) {

        // Hit-tests the display centre, taken from the display metrics rather than this view's
        // size, with a synthetic ACTION_DOWN event.
        if (isShowFocus && arCamera.getTrackingState() == TrackingState.TRACKING) {
            //获取屏幕中点
            MotionEvent tap = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, mContext.getResources().getDisplayMetrics().widthPixels / 2f, mContext.getResources().getDisplayMetrics().heightPixels / 2f, 0);

            List<ARHitResult> results = arFrame.hitTest(tap);

            if (results.size() > 0) {
                ARHitResult hit = results.get(0);
                ARTrackable trackable = hit.getTrackable();
                // Only point and plane hits count. Any other hit hides the focus at once, with no
                // grace period.
                if (trackable instanceof ARPoint || trackable instanceof ARPlane) {
                    //取相机前方1米处的点
                    ARPose devicePose = mCurrentPose.compose(ARPose.makeTranslation(0, 0, -1));
                    ARPose touchPos = devicePose.extractTranslation();
                    currentHitPoint = new float[3];
                    touchPos.getTranslation(currentHitPoint, 0);
                    ARAnchor anchor = getArSceneView().getSession().createAnchor(touchPos);
                    mLastFoucsTime = System.currentTimeMillis();

                    // The line and vertex preview modes show the next point at the centre hit
                    // before it is committed.
                    if (mAction == ARAction.Line_CREATE_FOUCUS) {
                        if (mLineCreateRender != null) {
                            mLineCreateRender.testAddPoint(new com.google.are.sceneform.math.Vector3(currentHitPoint[0], currentHitPoint[1], currentHitPoint[2]));
                        }
                    }

                    if (mAction == ARAction.VERTEX_ADD_FOUCUS) {
                        if (mEditElement != null) {
                            mARDrawing.testAddVertex(mEditElement, new com.google.are.sceneform.math.Vector3(currentHitPoint[0], currentHitPoint[1], currentHitPoint[2]));
                        }
                    }

                    showFocus(anchor);
                } else {
                    hideFocus();
                }
            } else {
                // With no hit at all, the focus survives for 100 ms. For example, a last hit at
                // time 0 keeps it at 80 and hides it at 120.
                long timeLen = System.currentTimeMillis() - mLastFoucsTime;

                if (timeLen > 100) {
                    hideFocus();
                }
            }
        } else {
            hideFocus();
        }
    }

    public void pointerIconToPosition(Vector3 des) {
        // The target is copied. A new copy replaces it only when the position really changes, and
        // null ends pointing.
        if (des == null) {
            //结束导航
            mPointerPosition = null;
        } else {
            if (mPointerPosition == null) {
                //开始导航
                mPointerPosition = new Vector3(des);
            } else {
                Vector3 dist = Vector3.subtract(mPointerPosition, des);
                if (!dist.isZero()) {
                    //重设导航
                    mPointerPosition = new Vector3(des);
                }
            }
        }
    }

    private void movePointeriCon(double x, double y, float rotation) {
        // Centres the icon on (x, y), rotates it, and makes it visible if it was hidden.
        mPointerImageView.layout((int) (x - AR_ICONE_SIZE * 0.5), (int) (y - AR_ICONE_SIZE * 0.5), (int) (x + AR_ICONE_SIZE * 0.5), (int) (y + AR_ICONE_SIZE * 0.5));
        mPointerImageView.setRotation(rotation);
        if (mPointerImageView.getVisibility() != VISIBLE) {
            mPointerImageView.setVisibility(VISIBLE);
        }
    }

    private void refreshPointeriCon(ARFrame currentFrame) {
        if (null != mPointerImageView) {

            if (mPointerPosition != null) {
                int width = getWidth(), height = getHeight();
                float[] prjXview = mARDrawing.caculatePrjXViewMatrix(currentFrame.getCamera());
                float[] ndcSourcef4 = new float[4];
                float[] ndcRef4 = new float[4];
                ndcSourcef4[0] = mPointerPosition.x;
                ndcSourcef4[1] = mPointerPosition.y;
                ndcSourcef4[2] = mPointerPosition.z;
                ndcSourcef4[3] = 1;
                // Projects the target to clip space and then to pixels. For example, an NDC x of
                // 1.5 on a 1080 px width gives 1080 × 2.5 / 2 = 1350, which is off screen.
                Matrix.multiplyMV(ndcRef4, 0, prjXview, 0, ndcSourcef4, 0);
                double screenX = width * (1.0 + ndcRef4[0] / ndcRef4[3]) / 2.0;
                double screenY = height * (1.0 - ndcRef4[1] / ndcRef4[3]) / 2.0;
                float nearFar = ndcRef4[2] / ndcRef4[3];
                if (screenX < 0 || screenX > width || screenY < 0 || screenY > height) {
                    Point2D farPoint = new Point2D(screenX, screenY);
                    Point2D intersect = null;
                    //中点到farPoint的直线相交于四条边
                    if (null == (intersect = Geometrist.intersectLine(m_viewportCenter, farPoint, m_viewportTL, m_viewportTR, false))) {
                        if (null == (intersect = Geometrist.intersectLine(m_viewportCenter, farPoint, m_viewportBL, m_viewportBR, false))) {
                            if (null == (intersect = Geometrist.intersectLine(m_viewportCenter, farPoint, m_viewportTL, m_viewportBL, false))) {
                                intersect = Geometrist.intersectLine(m_viewportCenter, farPoint, m_viewportTR, m_viewportBR, false);
                            }
                        }
                    }
                    if (null != intersect) {
                        // Angle 0 points up, and angles grow clockwise. A target straight to the
                        // right (dx > 0, dy = 0) gives 90 degrees.
                        float rotation = (float) Math.toDegrees(Math.atan2(intersect.getX() - m_viewportCenter.getX(), -(intersect.getY() - m_viewportCenter.getY())));
                        movePointeriCon(intersect.getX(), intersect.getY(), rotation);
                    } else {
                        if (mPointerImageView.getVisibility() != INVISIBLE)
                            mPointerImageView.setVisibility(INVISIBLE);
                    }
                } else {
                    //nearFar为NDC系的Z值，超出-1到1表示目标不在视锥内
                    if (nearFar < -1 || nearFar > 1) {
                        // When the target lands on screen but lies outside the depth range, the
                        // icon sits at the bottom centre. There dx = 0 and dy > 0, which gives 180
                        // degrees, pointing down.
                        Point2D farPoint = new Point2D(width * 0.5, m_viewportBL.getY());
                        float rotation = (float) Math.toDegrees(Math.atan2(farPoint.getX() - m_viewportCenter.getX(), -(farPoint.getY() - m_viewportCenter.getY())));
                        movePointeriCon(farPoint.getX(), farPoint.getY(), rotation);
                    } else {
                        if (mPointerImageView.getVisibility() != INVISIBLE) mPointerImageView.setVisibility(INVISIBLE);
                    }

                }

            } else {
                if (mPointerImageView.getVisibility() != INVISIBLE) mPointerImageView.setVisibility(INVISIBLE);
            }
        }
    }

    private void showFocus(ARAnchor anchor) {
        // Does nothing until the focus model has loaded. The scene graph changes happen on the UI
        // thread.
        if (focusObj != null) {
            ((Activity) mContext).runOnUiThread(() -> {
                //depends on pose，the scene should contain and centered with the point.
                AnchorNode anchorNode = new AnchorNode(anchor);
                anchorNode.setParent(getArSceneView().getScene());

                // The first call creates the node at 0.001 scale. Later calls move the node to the
                // new anchor node, then remove the old anchor node and detach its anchor.
                if (currentFocusNode == null) {
                    Node node = new Node();
                    currentFocusNode = node;
                    currentFocusNode.setParent(anchorNode);
                    currentFocusNode.setLocalScale(new com.google.are.sceneform.math.Vector3(0.001f, 0.001f, 0.001f));
                    currentFocusNode.setRenderable(focusObj);
                } else {
                    AnchorNode lastparent = (AnchorNode) currentFocusNode.getParent();
                    currentFocusNode.setParent(anchorNode);
                    if (lastparent != null) {
                        getArSceneView().getScene().removeChild(lastparent);
                        lastparent.getAnchor().detach();
                    }
                }
            });
        }
    }

    private void hideFocus() {
        ((Activity) mContext).runOnUiThread(() -> {
            // Removes the anchor node and detaches its anchor, so hidden focus anchors are not
            // kept. The next showFocus creates a fresh node.
            if (focusObj != null && currentFocusNode != null) {
                AnchorNode lastparent = (AnchorNode) currentFocusNode.getParent();
                if (lastparent != null) {
                    getArSceneView().getScene().removeChild(lastparent);
                    lastparent.getAnchor().detach();
                }
                currentFocusNode.setParent(null);
                currentFocusNode = null;
            }
        });
    }

    @Override
    public void onPause() {
        // The null checks cover calls made before init has created these views.
        super.onPause();
        if (measureView != null)
            measureView.onPause();
        if (arTrackView != null)
            arTrackView.onPause();
        SessionHelper.getInstance().pauseSession();
    }

    @Override
    public void onResume() {
        // init calls this before the measure and track views exist, so only the base view and the
        // shared session are resumed then.
        super.onResume();
        if (measureView != null)
            measureView.onResume();
        if (arTrackView != null)
            arTrackView.onResume();
        SessionHelper.getInstance().resumeSession();
    }

    public void dispose() {
        // Closes the map, pauses and disposes the scene control, pauses and then closes the shared
        // session, and only then destroys the base view. The control must not be used afterwards.
        mARMap.close();
        if (m_scenecontrol != null) {
            m_scenecontrol.pauseSession();
            m_scenecontrol.dispose();
            m_scenecontrol = null;
        }
        SessionHelper.getInstance().pauseSession();
        SessionHelper.getInstance().closeSession();

        super.onDestroyView();
        super.onDestroy();
    }

    public Point2D getCurrentLocation() {
        // Returns the Mercator position, or null before any fix.
        if (!hasSetPos) {
            return null;
        }
        return currentLoc;
    }

    Point3D getBaseLocation() {
        return SARMap.getBaseLocation();
    }

    public void moveToMapCenter() {
        // Ties the camera's current position to the map centre and refreshes the map.
        Point3D center = mARMap.getCenter();
        fixedPosition(center.getX(), center.getY(), center.getZ(), true);
    }

    public void fixedPosition(boolean isRefresh) {
        try {
            double longitude, latitude, altitude;
            // The stored base location is used first. Otherwise the GPS fix is used with a fixed
            // altitude of 1.5. Note that longitude is passed first.
            if (getBaseLocation() != null) {
                longitude = getBaseLocation().getX();
                latitude = getBaseLocation().getY();
                altitude = getBaseLocation().getZ();
            } else {
                LocationManagePlugin.GPSData gpsData = SLocation.getGPSPoint();
                latitude = gpsData.dLatitude;
                longitude = gpsData.dLongitude;
                altitude = 1.5;
            }
            fixedPosition(longitude, latitude, altitude, isRefresh);
            // Set only when no exception reached the catch. The inner overload catches its own
            // errors, though, so hasSetPos can still become true when the inner fix failed.
            hasSetPos = true;
        } catch (Exception e) {
            Log.e(CLASSNAME, e.getMessage());
        }
    }

    public void fixedPosition(double longitude, double latitude, double altitude, boolean isRefresh) {
        try {
            float[] tr;
            float[] rot;
            // Needs a processed frame. Before the first one, the null pose arrays or null
            // currentFrame throw, and the exception is logged.
            tr = mCurrentTranslation;
            rot = mCurrentRotationQuaternion;

            mARMap.setCenter(new Point3D(longitude, latitude, altitude));
            ARAnchor anchor = null;
            // An anchor is only made while tracking. Otherwise null is passed to the helpers, with
            // the current translation as the reference point.
            if (currentFrame.getCamera().getTrackingState() == TrackingState.TRACKING) {
                ARPose touchPose = ARPose.makeTranslation(mCurrentTranslation);
                anchor = getArSceneView().getSession().createAnchor(touchPose);
                {
                    final ARAnchor anchorFinal = anchor;
                    ((Activity) mContext).runOnUiThread(() -> {
                        AnchorNode anchorNode = new AnchorNode(anchorFinal);
                        anchorNode.setParent(getArSceneView().getScene());
                    });
                }
            }
            Point2D oriPoint = new Point2D(longitude, latitude);
            Point2D initP = mARTranslaterHelper.GPSToMercator(oriPoint);
            Quaternion q = new Quaternion(rot[0], rot[1], rot[2], rot[3]);
            // The heading comes from the device orientation, not from a tracking image. Both
            // helpers receive identical parameters.
            float currentAngle = mARTranslaterHelper.fixedangleFromDevice(q);
            mARTranslaterHelper.fixedPosition(initP.getX(), initP.getY(), altitude, currentAngle, tr[0], tr[1], tr[2], anchor);
            SCollectSceneFormView.getTranslaterHelper().fixedPosition(initP.getX(), initP.getY(), altitude, currentAngle, tr[0], tr[1], tr[2], anchor);
            arCalloutsManager.refresh(true);
            if (isRefresh) {
                mARMap.refresh();
            }
        } catch (Exception e) {
            Log.e(CLASSNAME, e.getMessage());
        }
    }

    private boolean isPosOnScreen(ARPose pose, float[] prjXview) {
        float[] posVec = pose.getTranslation();
        float[] ndcSourcef4 = new float[4];
        float[] ndcRef4 = new float[4];
        ndcSourcef4[0] = posVec[0];
        ndcSourcef4[1] = posVec[1];
        ndcSourcef4[2] = posVec[2];
        ndcSourcef4[3] = 1;
        Matrix.multiplyMV(ndcRef4, 0, prjXview, 0, ndcSourcef4, 0);
        // A positive w means the point is in front of the camera. x and y are turned into screen
        // fractions. For example, an NDC x of −0.2 gives 0.4, which is inside.
        if (ndcRef4[3] > 0) {
            double[] p = new double[]{(1.0 + ndcRef4[0] / ndcRef4[3]) / 2.0, (1.0 - ndcRef4[1] / ndcRef4[3]) / 2.0};
            if (p[0] < 0 || p[0] > 1) {
                return false;
            }
            if (p[1] < 0 || p[1] > 1) {
                return false;
            }
            return true;
        } else {
            return false;
        }
    }

    //投影矩阵*视图矩阵
    public float[] caculatePrjXViewMatrix(ARCamera camera) {
        // The projection is applied after the view, so multiplying a world point gives clip
        // coordinates. The near and far planes are 0.1 and 100.
        float[] viewMatrix = new float[16];
        camera.getViewMatrix(viewMatrix, 0);
        float[] projectionMatrix = new float[16];
        camera.getProjectionMatrix(projectionMatrix, 0, 0.1f, 100.0f);
        float[] prjXview = new float[16];
        Matrix.multiplyMM(prjXview, 0, projectionMatrix, 0, viewMatrix, 0);
        return prjXview;
    }

    /**
     * check whether the tracking image is visible on screen and create an anchor on it
     *
     * @param aframe
     */
    private ARAnchor imageTrackingAnchor(ARFrame aframe) {
        // Returns an anchor at the centre of the first updated image that is in the camera,
        // projects onto the screen, and is named with the literal "AR_TRACKING_IMAGE_NAME"
        // (case-insensitive). It returns null if there is none.
        float[] prjXview = caculatePrjXViewMatrix(aframe.getCamera());
        for (ARAugmentedImage image : aframe.getUpdatedAugmentedImage()) {
            if (image.isImageInCamera()) {
                if (isPosOnScreen(image.getCenterPose(), prjXview)) {
                    if (image.getName().equalsIgnoreCase("AR_TRACKING_IMAGE_NAME")) {
                        return image.createAnchor(image.getCenterPose());
                    }
                }
            }
        }
        return null;
    }

    private ImageTrackingInfo imageTrackingInfo(ARFrame aframe) {
        try {
            // Reads the cached currentFrame rather than the aframe argument.
            final Image frameImg = currentFrame.acquireCameraImage();
            if (frameImg != null && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                final int w = frameImg.getWidth(), h = frameImg.getHeight();
                // The camera image's bytes are decoded from YUV into an ARGB bitmap of the same
                // size, and then scanned for a QR code.
                final String result = QRUtil.decodeQR(Bitmap.createBitmap(ImageUtil.decodeYUV420SP(ImageUtil.getBytesFromImageAsType(frameImg, 2), w, h), 0, w, w, h, Bitmap.Config.ARGB_8888));
                frameImg.close();
                if (result != null) {
                    JSONObject jsonObject = new JSONObject(result);
                    // The payload must hold x, y and h. mercator defaults to true, vertical to
                    // false and angle to 0. For example, a payload with only x, y and h is read as
                    // Mercator with heading offset 0.
                    if (jsonObject.has("x") && jsonObject.has("y") && jsonObject.has("h")) {
                        ImageTrackingInfo trackingInfo = new ImageTrackingInfo();
                        trackingInfo.x = jsonObject.getDouble("x");
                        trackingInfo.y = jsonObject.getDouble("y");
                        trackingInfo.height = jsonObject.getDouble("h");
                        trackingInfo.isMercator = jsonObject.optBoolean("mercator", true);
                        trackingInfo.isVertical = jsonObject.optBoolean("vertical", false);
                        trackingInfo.yawAngle = jsonObject.optDouble("angle", 0);
                        return trackingInfo;
                    }
                }
            }
        } catch (Exception e) {

        }
        // Any failure, including bad JSON or no QR code, returns null, so the frame update tries
        // again on the next frame.
        return null;
    }

    public void startImageTracking() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Posted to the main looper, so tracking starts on a frame after this call
                // returns.
                m_imgTrackingCount = 0;
                m_isImgTracking = true;
            }
        });
    }

    public void endImageTracking() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                m_isImgTracking = false;
            }
        });
    }

    public void setImageTrackingListener(ImageTrackingListener listener) {
        m_imgTrackingListener = listener;
    }

    public interface ImageTrackingListener {
        /**
         * onTrackingSucceed is called from the frame update, on the thread that delivers scene
         * updates.
         */
        void onTrackingSucceed();

        void onTrackingFailed(String reason);
    }

    public interface GestureListener {
        void onSingleClick();

        void onDoubleClick();
    }

    class ImageTrackingInfo {
        /**
         * Every field is overwritten when a payload is parsed. The parser's default for isMercator
         * is true, not this field's false.
         */
        public boolean isVertical = false;
        public double yawAngle = 0;
        public double x = 0;
        public double y = 0;
        public double height = 0;
        public boolean isMercator = false;
    }

    public interface ARLocationChangeListener {
        /**
         * x and y are Mercator coordinates. angle is the camera yaw turned into the Mercator
         * frame.
         */
        void onLocationChange(double x, double y, double angle);
    }

    //手势监听类
    class pGestureListener extends GestureDetector {
        public pGestureListener(Context context, OnGestureListener listener) {
            super(context, listener);
        }

        /**
         * Overrides the detector's own handling. Every touch goes to the AR scene view and is
         * reported as consumed, so the wrapped OnGestureListener is never called.
         */
        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            //AR3D Layer inner gesture
            getArSceneView().onTouchEvent(ev);
            return true;
        }
    }
}
