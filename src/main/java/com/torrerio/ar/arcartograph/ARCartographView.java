/*
 * Shows the AR camera feed and lets the user place 3D points at the centre of the screen to
 * measure lengths, heights, angles, areas and volumes, or to draw points, lines, circles,
 * rectangles and regions. On each frame, onDrawFrame updates the session and calls
 * drawPointPicture, which picks a candidate point (mCurrentAnchor) by vertical extension, a
 * perpendicular corner, snapping or a centre hit test. It then draws finished and in-progress
 * shapes. addRuler only queues a centre tap; the GL thread consumes it in captureAnchor, which
 * appends the candidate to the current ArRulerGeometry and submits it once enough points exist.
 * The point, shape and history lists are shared with UI-thread calls and guarded by locking on
 * mRulerList.
 */
package com.torrerio.ar.arcartograph;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.Display;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.google.are.sceneform.math.Quaternion;
import com.huawei.hiar.exceptions.ARCameraNotAvailableException;
import com.torrerio.data.GeoLine;
import com.torrerio.data.Point2D;
import com.torrerio.data.Point2Ds;
import com.torrerio.hiar.ARAnchor;
import com.torrerio.hiar.ARCamera;
import com.torrerio.hiar.AREngine;
import com.torrerio.hiar.ARFrame;
import com.torrerio.hiar.ARHitResult;
import com.torrerio.hiar.ARPlane;
import com.torrerio.hiar.ARPoint;
import com.torrerio.hiar.ARPointCloud;
import com.torrerio.hiar.ARPose;
import com.torrerio.hiar.ARSession;
import com.torrerio.hiar.ARTrackable;
import com.torrerio.hiar.TrackingState;
import com.torrerio.armapping.SessionHelper;
import com.torrerio.interfaces.armapping.RCTARMapView;
import com.torrerio.realspace.DisplayRotationHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.opengles.GL10;

/**
 *  AR测量视图,基于AR引擎与OpenGL实现
 *  使用步骤
 *  .initSession() 初始化AR会话
 *  .resumeSession() 恢复AR会话
 *
 *  测量时
 *  addRuler() 在屏幕中心添加点
 *  setMeasureMode() 设置测量模式
 *  cancelCurrent() 取消当前图形测量
 *  endRuler() 提交当前图形测量
 *  deleteAllRuler() 删除所有测量
 */
public class ARCartographView extends GLSurfaceView {

    /**
     * Shape kind held by each ArRulerGeometry. startRuler maps every MeasureMode to one of these,
     * and both available() and drawGeometry switch on it. RULER_TYPE_POLYGON_COLUMN falls to the
     * default branch of both switches.
     */
    public enum RulerType { //辅助枚举类
        RULER_TYPE_LINE,
        RULER_TYPE_LINE_VERTICAL, //竖直方向的线
        RULER_TYPE_ANGLE,
        RULER_TYPE_REGION,
        RULER_TYPE_REGION_HORIZONTAL, //水平方向的面
        RULER_TYPE_CIRCLE,
        RULER_TYPE_PARALLELOGRAMARALLELOGRAM, //平行四边形（矩形）枚举类
        RULER_TYPE_CYLINDER, // 圆柱，由有底面向上扩展为圆柱
        RULER_TYPE_CUBOID, //长方体，由底面向上扩展
        RULER_TYPE_POLYGON_COLUMN// 等截面多边形体，由底面向上扩展为多边形柱体
    }

    /**
     * 测量方式
     */
    public enum MeasureMode {
        /**
         * captureAnchor treats MEASURE_HEIGHT, MEASURE_VERTICAL_RANGE, MEASURE_LENGTH, the circle,
         * rectangle and volume modes as single-shot: the shape is submitted as soon as it has
         * enough points. The remaining modes keep collecting points until endRuler.
         */
        MEASURE_ANGLE,                  //角度测量(AR)
        MEASURE_HEIGHT,                 //高度测量(AR)
        MEASURE_VERTICAL_RANGE,         //垂直方向测距(AR)
        MEASURE_LENGTH,				    //距离测量(AR) 单次距离测量
        MEASURE_LENGTH_CONTINUOUS,      //距离测量(AR) 连续测量
        MEASURE_AREA_LENGTH,   	        //面积长度测量(AR) 单次测量
        MEASURE_AREA_CONTINUOUS,        //面积测量(AR) 连续测量
        MEASURE_AREA_CIRCLE,            //圆面测量
        MEASURE_AREA_RECTANGLE,         //距形面积测量
        MEASURE_VOLUME_CUBOID,          //长方体体积测量
        MEASURE_VOLUME_CYLINDER,        //圆柱体体积测量
        DRAW_POINT,  				    //点
        DRAW_LINE,					    //线
        DRAW_AREA,					    //面
        DRAW_CIRCLE,                    //圆形区域
        DRAW_RECTANGLE,                 //矩形区域
        /**
         * With NULL, onDrawFrame skips the tracking checks, the point cloud and the candidate
         * search, so mCurrentAnchor keeps whatever value it last had.
         */
        NULL							//无
    }

    /**
     * 场景深度监听器
     */
    public interface SceneDepthListener {
        /**
         * Receives the straight-line distance from the camera position to this frame's candidate
         * point, in AR world units. It is called on the GL thread on every frame in which a
         * candidate is found.
         */
        void SceneDepthCallBack(float currentDepth);
    }

    /**
     * 高度变化监听器
     */
    public interface HeightChangedListener {
        /**
         * Called on the GL thread with a signed vertical offset (candidate y minus last point y)
         * in height modes. In continuous length mode it receives the live segment length, or the
         * committed polyline length plus the live segment.
         */
        void currentHeightCallBack(double currentHeight);
    }

    //AR 测试过程中绘画回调
    private ArRulerCallBack mArRulerCallBack;

    // 是否显示点云
    private boolean mFlagShowPointCloud = true;

    private static final String TAG = ARCartographView.class.getSimpleName();

    // 当前测量参数模型
    class ArRulerGeometry {
        //是否输出结果
        private boolean mHasText = true;

        private RulerType mRulerType = RulerType.RULER_TYPE_LINE;

        //仅输出面积或体积结果
        private boolean mMainInfoOnly = true;

        //Ar位置队列
        private List<Vector3> mBoundaryList = new ArrayList<Vector3>();

        //旋转轴
        private Quaternion mRotateQuaternion = null;

        /**
         * 长度类测量的构造函数
         * @param rulerType 长度类类型
         * @param hasText 是否输出结果
         * @param mainInfoOnly 仅输出面积或体积结果
         */
        public ArRulerGeometry(RulerType rulerType, boolean hasText, boolean mainInfoOnly){
            // Used for lines, regions, rectangles, cuboids and cylinders; the rotation is a
            // default Quaternion. Cylinders therefore do not take the hit plane's orientation the
            // way circles do, although drawGeoCylinder reads this quaternion too.
            mHasText = hasText;
            mMainInfoOnly = mainInfoOnly;
            mRulerType = rulerType;
            mRotateQuaternion = new Quaternion();
        }

        /**
         * 圆形测量构造函数
         * @param rulerType 长度类类型
         * @param hasText 是否输出结果
         * @param quaternion 旋转轴
         */
        public ArRulerGeometry(RulerType rulerType, boolean hasText, Quaternion quaternion){
            // Builds its own Quaternion from the argument, so the caller's object is not shared.
            // If quaternion is null, mRotateQuaternion stays null; startRuler always passes one
            // built from the hit plane's pose.
            mHasText = hasText;
            mRulerType = rulerType;
            // 圆形测量输出全部结果
            mMainInfoOnly = false;
            if(quaternion != null){
                mRotateQuaternion = new Quaternion(quaternion);
            }
        }

        /**
         * 返回点队列
         * @return 点队列
         */
        public List<Vector3> boundaryList(){
            // Returns the live list, not a copy: anything added or removed through it changes the
            // shape. endRuler and boundaryCollectionList copy it before handing it out, while
            // submitCurrent passes it to listeners as is.
            return mBoundaryList;
        }

        /**
         * 是否输出结果
         * @return 是否输出结果
         */
        public boolean hasText(){
            return mHasText;
        }

        /**
         * 仅输出面积或体积结果
         * @return 是否仅输出面积或体积结果
         */
        public boolean mainInfoOnly(){
            return mMainInfoOnly;
        }

        /**
         * 返回当前测量模式
         * @return 测量类型
         */
        public RulerType rulerType(){

            return mRulerType;
        }

        /**
         * 当前测量是否点队已经符合条件
         * @return 可否输出结果
         */
        public boolean available(){
            // Minimum point counts: 2 for lines, vertical lines and circles (centre plus rim
            // point); 3 for rectangles, angles, regions and cylinders (centre, rim, height point);
            // 4 for cuboids (three base corners plus a height point). For example, a
            // MEASURE_LENGTH ruler becomes available on its second point, and captureAnchor
            // submits it at once.
            boolean avaliable = false;
            switch (mRulerType) {
                case RULER_TYPE_LINE:
                case RULER_TYPE_LINE_VERTICAL:
                case RULER_TYPE_CIRCLE:
                    if(mBoundaryList.size()>=2) avaliable = true;
                    break;

                case RULER_TYPE_PARALLELOGRAMARALLELOGRAM:
                case RULER_TYPE_ANGLE:
                case RULER_TYPE_REGION:
                case RULER_TYPE_REGION_HORIZONTAL:
                case RULER_TYPE_CYLINDER:
                    if(mBoundaryList.size()>=3) avaliable = true;
                    break;

                case RULER_TYPE_CUBOID:
                    if(mBoundaryList.size()>=4) avaliable = true;
                    break;
                default:
                    break;
            }
            return avaliable;
        }

        /**
         * 加点操作
         * @param ancher 加点
         */
        public void addAncher(Vector3 ancher){
            // Horizontal regions keep every vertex at the height of the newest point, and the
            // stored Vector3 objects are changed in place. Vertices at y=0.00 and y=0.02 both
            // become 0.05 when a point at y=0.05 is added.
            if(mRulerType == RulerType.RULER_TYPE_REGION_HORIZONTAL) {
                for (Vector3 v : mBoundaryList){
                    v.y = ancher.y;
                }
            }
            mBoundaryList.add(ancher);
        }

        /**
         * 删除一个顶点
         */
        public void deleteLastAncher(){
            // Throws IndexOutOfBoundsException on an empty list; undo only calls it when at least
            // two points exist.
            mBoundaryList.remove(mBoundaryList.size()-1);
        }

        /**
         * Returns the stored object itself, which CircleRender and the circle preview read
         * directly.
         */
        public Quaternion getRotateQuaternion(){ return mRotateQuaternion; }
    }

    //背景渲染,相机预览帧
    private BackgroundRenderer mBackgroundRenderer;
    //点云渲染
    private PointCloudRenderer mPointCloudRenderer;
    //图片渲染
    private PointPictureRender mPointPictureRender;
    //点渲染
    private PointRender mPointRender;
    //平面渲染
    private PlaneRender mPlaneRender;
    //墙渲染
    private WallRender mWallRender;
    //文字渲染
    private PictureRender mPictureRender;
    //线渲染
    private LineRender mLineRender;
    //圆渲染
    private CircleRender mCircleRender;

    //点击事件队列
    private TapHelper mTapHelper;
    // AR会话类
    private ARSession mSession;
    //渲染显示辅助类,调整尺寸相关
    private DisplayRotationHelper displayRotationHelper;
    //屏幕中心点击事件,用于命中测试
    private MotionEvent mMotionEvent;
    // 当前 ar 会话状态类
    ARFrame mCurrentFrame;
    // 当前相机旋转四元数
    private float[] mCurrentRotationQuaternion;
    // 当前相机位移
    private float[] mCurrentTranslation;
    //储存渲染点
    private List <Vector3> mPointList;
    // 储存队列
    private List <ArRulerGeometry> mRulerList;
    //按照操作顺序,记录所有的测量或标记
    private List<MeasureMode> allObjList;

    // 当前正测量模型
    private ArRulerGeometry mCurrentGeometry = null;
    //是否显示Ar 标签
    private boolean mShowARLabel = true;
    //当前被命中平面
    private ARPlane mCurrentPlane = null;
    //面积测量：第一层被命中平面
    private ARPlane mAreaPlane = null;
    //高度测量：第一层被命中平面
    private ARPlane mHeightPlane = null;
    //当前 ar 会话追踪状态
    private volatile TrackingState mTrackingState;
    //ar 会话的跟踪状态不满足要求时，是否应显示“扫描表面”的提示
    private boolean mArCoaching = false;
    // 连续未命中次数
    private int mAncherMissCount = 0;
    //当前命中对象是否可用
    private volatile boolean isHitTest = false;
    //是否在点击回调处进行Anchor 添加
    private boolean isTouchAddAnchor = true;
    //  ---------------------- AR测量相关参数 ---------------------- //
    //当前 anchor 位置
    private Vector3 mCurrentAnchor;
    //当前相机位置
    private Vector3 mCurrentCameraAnchor = Vector3.zero();
    //手机像素密度
    private float mCurrentDensity = 1.0f;
    //捕捉点时震动
    private Vibrator mVibrator = null;
    //是否已吸附到已有锚点
    private boolean mIsFoucusSnaped = false;
    // 锚点是否存在捕获范围
    private boolean mIsSnapRange = true;
    //捕捉区域大小(中间区域像素)
    private int mSnapTolerance = 10;

    // ---------- 颜色相关 ------------- //
    //当前测量图形颜色
    private int mCurrentColor = 0xFFFFFF00;
    // 长度测量线颜色
    private int mLineColor = Color.argb(255, 253, 223, 127);
    //测量长度文字颜色
    private int mLineTextColor = Color.argb(255, 253, 223, 127);
    //测量面积文字颜色
    private int mAreaTextColor = Color.argb(0xFF, 0x69, 0xd6, 0xf3);
    //测量体积文字颜色
    private int mVolumeTextColor= Color.argb(255, 243, 114, 50);
    //测量面积面颜色
    private int mRegionColor = Color.argb(178, 253, 223, 127);
    //测量体积体色
    private int mBulkColor = Color.argb(100, 253, 223, 127);
    //文字背景色
    private int mTextBackColor = Color.argb(0.7f, 0, 0, 0);

    //相机上方方向向量,用于文字朝向
    private float[] mCameraY = new float[]{ 0.0f, 1.0f, 0.0f, 0.0f };
    // --------------------------------------------------- //
    //点采集监听器
    private ARCollectionListener mCollectionCallback = null;
    //提交监听器
    private ARSubmitListener mSubmitCallback = null;
    //深度监听器
    private SceneDepthListener mSceneDepthListener = null;
    //高度变化监听器
    private HeightChangedListener mHeightChangedListener = null;
    //初始测量模式
    private MeasureMode mMeasureMode = MeasureMode.MEASURE_LENGTH;

    //渲染进程是否继续
    private boolean shouldRender = true;
    //传入环境
    private Context mContext;


    // ---------------------- 渲染相关 ---------------------- //
    /**
     * gl渲染线程:展示实景图
     */
    private GLSurfaceView.Renderer mArRulerView = new GLSurfaceView.Renderer() {

        // Runs on the GL thread each time the EGL context is created. Every renderer builds its GL
        // resources here, and the session is told which texture receives the camera image. The
        // clear alpha is 1 because shouldShowBackground returns true.
        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            GLES20.glClearColor(0.1f, 0.1f, 0.1f, (shouldShowBackground() ? 1.0f : 0));

            // 准备渲染对象
            displayRotationHelper = new DisplayRotationHelper(getContext());

            // All renderers are created before any frame is drawn; onDrawFrame, drawPointPicture
            // and the draw helpers dereference them without null checks.
            mPointCloudRenderer = new PointCloudRenderer();
            mPointPictureRender = new PointPictureRender();
            mPointRender = new PointRender();
            mPlaneRender = new PlaneRender();
            mWallRender = new WallRender();
            mPictureRender = new PictureRender();
            mLineRender = new LineRender();
            mCircleRender = new CircleRender();

            // createOnGlThread needs a current GL context, which only exists inside renderer
            // callbacks, so these calls cannot move into the view's constructor.
            mPointCloudRenderer.createOnGlThread(getContext());
            mPointPictureRender.createOnGlThread(getContext());
            mPointRender.createOnGlThread(getContext());
            mPlaneRender.createOnGlThread(getContext());
            mWallRender.createOnGlThread(getContext());
            mPictureRender.createOnGlThread(getContext());
            mLineRender.createOnGlThread(getContext());
            mCircleRender.createOnGlThread(getContext());
            // mSession is assigned here through SessionHelper, the same source that initSession
            // uses. Until this runs, onDrawFrame returns right after clearing the screen.
            mSession = getSession();

            if (shouldShowBackground()) {
                //背景
                mBackgroundRenderer = new BackgroundRenderer();
                // The background texture must exist before setCameraTextureName, which follows, so
                // that session updates write camera frames into it.
                mBackgroundRenderer.createOnGlThread(getContext());
                // 设置相机图像渲染到的纹理
                mSession.setCameraTextureName(mBackgroundRenderer.getTextureId());
            }
        }

        // A synthetic ACTION_DOWN at the exact centre of the surface is the only event used both
        // for hit tests and for addRuler taps, so every measurement targets the screen centre. For
        // a 1080×2160 surface it lands at (540, 1080). It is rebuilt on every size change.
        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            displayRotationHelper.onSurfaceChanged(width, height);
            GLES20.glViewport(0, 0, width, height);

            // 默认点击位置
            mMotionEvent = MotionEvent.obtain(
                    /*downTime*/ 0, /*eventTime*/ 0,
                    MotionEvent.ACTION_DOWN, width / 2f, height / 2f, /*metaState*/ 0);
        }

        //设置是否在gl线程中添加锚点
        public boolean getIsTouchAdd(){
            // Reports whether queued taps add points. When isTouchAddAnchor is false, onDrawFrame
            // still polls and discards queued taps, and points come only from addCurrentAnchor.
            return isTouchAddAnchor;
        }

        public void setIsTouchAdd(boolean value){
            isTouchAddAnchor = value;
        }

        // Runs captureAnchor on the calling thread, relying on the mRulerList lock inside it. It
        // does nothing while tap-adding is enabled, so a point is never added twice.
        public void addCurrentAnchor(){
            if(!isTouchAddAnchor) captureAnchor();
        }

        /**
         * 捕获锚点
         */
        private boolean captureAnchor(){
            // Commits mCurrentAnchor, the candidate set by drawPointPicture, according to
            // mMeasureMode, and returns whether a point was added. A miss does not clear
            // mCurrentAnchor, so a candidate from an earlier frame can still be committed. It
            // returns false only when no candidate has ever been found.
            boolean added = false;
            // Holds the shared lock so that setMeasureMode, undo, endRuler and deleteAllRuler on
            // other threads cannot interleave with adding a point or submitting a shape.
            synchronized (mRulerList) {
                if(mCurrentAnchor != null) {
                    if (mMeasureMode == MeasureMode.DRAW_POINT) {
                        // 点标模式,点集添加一个点
                        mPointList.add(mCurrentAnchor);
                        // The mode is recorded in the history so that undo can tell whether the
                        // newest item is a marker in mPointList or a shape in mRulerList.
                        allObjList.add(mMeasureMode);
                        if (mCollectionCallback != null) {
                            // Each listener receives its own single-element list, so neither can
                            // alter the other's argument.
                            List<Vector3> skdPostion = new ArrayList<Vector3>();
                            skdPostion.add(mCurrentAnchor);
                            mCollectionCallback.onSubmitARGeometry(skdPostion,AR_GEOMETRY_TYPE.AR_GEO_POINT);
                        }
                        if (mSubmitCallback != null) {
                            List<Vector3> skdPostion = new ArrayList<Vector3>();
                            skdPostion.add(mCurrentAnchor);
                            mSubmitCallback.onSubmitARGeometry(skdPostion,AR_GEOMETRY_TYPE.AR_GEO_POINT);
                        }
                    } else if (mMeasureMode == MeasureMode.MEASURE_HEIGHT
                            || mMeasureMode == MeasureMode.MEASURE_VERTICAL_RANGE
                            || mMeasureMode == MeasureMode.MEASURE_LENGTH
                            || mMeasureMode == MeasureMode.MEASURE_AREA_CIRCLE
                            || mMeasureMode == MeasureMode.DRAW_CIRCLE
                            || mMeasureMode == MeasureMode.MEASURE_AREA_RECTANGLE
                            || mMeasureMode == MeasureMode.DRAW_RECTANGLE
                            || mMeasureMode == MeasureMode.MEASURE_VOLUME_CUBOID
                            || mMeasureMode == MeasureMode.MEASURE_VOLUME_CYLINDER) {
                        // 单次模式，点集中添加一个点，并开始提交
                        if (mCurrentGeometry == null) startRuler();
                        // Single-shot modes create the shape lazily on their first point.
                        // MEASURE_HEIGHT submits on its second point and MEASURE_VOLUME_CUBOID on
                        // its fourth.
                        mCurrentGeometry.addAncher(mCurrentAnchor);
                        if (mCollectionCallback != null) {
                            mCollectionCallback.onAddARPosition(mCurrentAnchor.x,mCurrentAnchor.y, mCurrentAnchor.z, arGeometryType());
                        }
                        //点数满足条件时自动提交
                        if (mCurrentGeometry.available()) {
                            // submitCurrent clears mCurrentGeometry, so the next tap starts a new
                            // shape of the same mode.
                            submitCurrent();
                        }
                    } else {
                        // 其他连续模式，点集中添加一个点。
                        if (mCurrentGeometry == null) startRuler();
                        // Continuous modes (angle, continuous length and area, area-length,
                        // DRAW_LINE, DRAW_AREA) only append here; the shape is finished by
                        // endRuler.
                        mCurrentGeometry.addAncher(mCurrentAnchor);
                        if (mCollectionCallback != null) {
                            mCollectionCallback.onAddARPosition(mCurrentAnchor.x,mCurrentAnchor.y, mCurrentAnchor.z, arGeometryType());
                        }
                    }
                    added = true;
                }
            }
            // The vibration runs after the lock is released, so the lock is not held during the
            // device call.
            if(added) vibrat();
            return added;
        }

        /**
         * 规则绘制，按模型判定进行绘制
         * @param geometry 模型
         * @param pose AR 姿态
         * @param viewmtx  opengl矩阵
         * @param prjmtx   opengl矩阵
         */
        private void drawGeometry(ArRulerGeometry geometry, ARPose pose, float[] viewmtx, float[] prjmtx){
            // Dispatches on the stored ruler type, not on mMeasureMode, so finished shapes keep
            // their own style after the mode changes. A type without a case draws nothing.
            switch (geometry.rulerType()) {
                case RULER_TYPE_LINE: {
                    drawGeoLine(geometry, pose, viewmtx, prjmtx);
                }
                break;
                case RULER_TYPE_LINE_VERTICAL: {
                    drawGeoVertical(geometry, pose, viewmtx, prjmtx);
                }break;
                case RULER_TYPE_CIRCLE: {
                    drawGeoCircle(geometry, pose, viewmtx, prjmtx);
                }break;
                case RULER_TYPE_ANGLE: {
                    drawGeoAngle(geometry, pose, viewmtx, prjmtx);
                }break;
                case RULER_TYPE_REGION:
                case RULER_TYPE_REGION_HORIZONTAL: {
                    drawGeoRegion(geometry, pose, viewmtx, prjmtx);
                }break;
                case RULER_TYPE_PARALLELOGRAMARALLELOGRAM: {
                    drawGeoRectangle(geometry, pose, viewmtx, prjmtx);
                }break;
                case RULER_TYPE_CYLINDER: {
                    drawGeoCylinder(geometry, pose, viewmtx, prjmtx);
                }break;
                case RULER_TYPE_CUBOID: {
                    drawGeoCuboid(geometry, pose, viewmtx, prjmtx);
                }break;
                default:break;
            }
        }


        /**
         * 绘制角度
         * @param geometry 模型
         * @param pose AR 姿态
         * @param viewmtx  opengl矩阵
         * @param prjmtx   opengl矩阵
         */
        private void drawGeoAngle(ArRulerGeometry geometry, ARPose pose, float[] viewmtx, float[] prjmtx){
            // Per-segment length labels require hasText and not mainInfoOnly. Angle rulers are
            // created with mainInfoOnly=true, so only the angle values show. Each consecutive
            // triple draws an arc at its middle point, so a four-point polyline shows two angles.
            List<Vector3> boundaryList = geometry.boundaryList();
            int posCount = boundaryList.size();
            // 绘制点
            for(int i = 0; i<posCount; ++i) {
                float[] pos = new float[]{boundaryList.get(i).x,boundaryList.get(i).y,boundaryList.get(i).z};
                mPointRender.upData(pos, viewmtx, prjmtx);
                int colorCurrent = mLineColor;
                mPointRender.onDraw(colorCurrent);
            }
            //绘制折线 + 文字
            drawLineCircleWithData(posCount,viewmtx,prjmtx,pose,(geometry.hasText()&&!geometry.mainInfoOnly()),boundaryList);
            // 绘制角度弧
            for (int i = 2; i < posCount; i++) {
                // 每三个点绘制一个角度弧
                drawAngleArc(mLineColor, translationFromVecor3(boundaryList.get(i - 2)),
                        translationFromVecor3(boundaryList.get(i - 1)),
                        translationFromVecor3(boundaryList.get(i)), viewmtx, prjmtx,true,pose);
            }
        }

        /**
         * 绘制线
         * @param geometry 模型
         * @param pose AR 姿态
         * @param viewmtx  opengl矩阵
         * @param prjmtx   opengl矩阵
         */
        private void drawGeoLine(ArRulerGeometry geometry, ARPose pose, float[] viewmtx, float[] prjmtx){
            // Unlike regions and angles, segment lengths are labelled whenever hasText is true,
            // whatever mainInfoOnly says.
            List<Vector3> boundaryList = geometry.boundaryList();
            int posCount = boundaryList.size();
            // 绘制点
            for(int i = 0; i<posCount; ++i) {
                float[] pos = new float[]{boundaryList.get(i).x,boundaryList.get(i).y,boundaryList.get(i).z};
                mPointRender.upData(pos, viewmtx, prjmtx);
                int colorCurrent = mLineColor;
                mPointRender.onDraw(colorCurrent);
            }
            //绘制折线 + 文字
            drawLineCircleWithData(posCount,viewmtx,prjmtx,pose,geometry.hasText(),boundaryList);
        }

        /**
         * 绘制竖直线(高度测量)
         * @param geometry 模型
         * @param pose AR 姿态
         * @param viewmtx  opengl矩阵
         * @param prjmtx   opengl矩阵
         */
        private void drawGeoVertical(ArRulerGeometry geometry, ARPose pose, float[] viewmtx, float[] prjmtx){
            // Only the first two points are used. The line rises straight up from point 0 to point
            // 1's height and ignores point 1's horizontal offset: for r0=(1,0,2) and
            // r1=(1.3,0.8,2.1), pos1 is (1,0.8,2) and the label reads 0.80m.
            List<Vector3> boundaryList = geometry.boundaryList();
            int posCount = boundaryList.size();
            //绘制竖线
            if(posCount >= 2) {
                Vector3 r0 = boundaryList.get(0);
                Vector3 r1 = boundaryList.get(1);
                // 测量当前高度
                float[] pos0 = translationFromVecor3(r0);
                float[] pos1 = {pos0[0],r1.y,pos0[2]};
                // 标签朝向视线
                drawHeightLine(mLineColor, pos0, pos1, viewmtx, prjmtx, geometry.hasText(),pose);
                //绘制顶部底部的横线
                Vector3 lineDirection = Vector3.subtract(r0, mCurrentCameraAnchor);
                float[] mCurrentOffset = new float[]{-lineDirection.z,0f,lineDirection.x,0f};
                // When the camera is almost exactly above or below the base point, that horizontal
                // direction vanishes and normalising it would divide by zero. The camera's local x
                // axis scaled to 0.01 is used instead.
                if (Math.abs(lineDirection.x) < 0.001 && Math.abs(lineDirection.z) < 0.001) {
                    // 摄像头和锚点位置基本重合的特殊情况
                    float[] pos = {0.01f, 0.f, 0f, 0f};
                    float[] modelMatrix = new float[16];
                    pose.toMatrix(modelMatrix, 0);
                    Matrix.multiplyMV(mCurrentOffset, 0, modelMatrix, 0, pos, 0);
                }else {
                    //归一化
                    float length = (float) Math.sqrt(mCurrentOffset[0] * mCurrentOffset[0] + mCurrentOffset[2] * mCurrentOffset[2]);
                    //偏移
                    mCurrentOffset[0] = (mCurrentOffset[0] / length) * 0.01f;
                    mCurrentOffset[2] = (mCurrentOffset[2] / length) * 0.01f;
                }

                //绘制水平线
                float[] p0 = {pos0[0] - mCurrentOffset[0], pos0[1], pos0[2] - mCurrentOffset[2]};
                float[] p1 = {pos0[0] + mCurrentOffset[0], pos0[1], pos0[2] + mCurrentOffset[2]};
                drawLine(mLineColor, p0, p1, viewmtx, prjmtx, false,pose);

                float[] p2 = {pos1[0] - mCurrentOffset[0], pos1[1], pos1[2] - mCurrentOffset[2]};
                float[] p3 = {pos1[0] + mCurrentOffset[0], pos1[1], pos1[2] + mCurrentOffset[2]};
                drawLine(mLineColor, p2, p3, viewmtx, prjmtx, false,pose);
            }
        }

        /**
         * 绘制面积测量图
         * @param geometry 模型
         * @param pose AR 姿态
         * @param viewmtx  opengl矩阵
         * @param prjmtx   opengl矩阵
         */
        private void drawGeoRegion(ArRulerGeometry geometry, ARPose pose, float[] viewmtx, float[] prjmtx){
            // Draws a filled face only with three or more points; with fewer, only the vertices
            // and open edges appear. The closing edge from the last vertex back to the first is
            // drawn explicitly, because drawLineCircleWithData only joins consecutive points.
            List<Vector3> boundaryList = geometry.boundaryList();
            int posCount = boundaryList.size();

            double area = 0.0;
            double perimeter = 0.0f;
            boolean hasText = (geometry.hasText()&&!geometry.mainInfoOnly());

            if(posCount >= 3) {
                // 绘制封闭平面
                area = mPlaneRender.update(boundaryList, mRegionColor);
                mPlaneRender.draw(viewmtx, prjmtx);
                drawLine(mLineColor, translationFromVecor3(boundaryList.get(0)),
                        translationFromVecor3(boundaryList.get(boundaryList.size()-1)),viewmtx, prjmtx, hasText,pose);
            }
            // 绘制点
            for(int i = 0; i<posCount; ++i) {
                float[] pos = translationFromVecor3(boundaryList.get(i));
                mPointRender.upData(pos, viewmtx, prjmtx);
                int colorCurrent = mLineColor;
                mPointRender.onDraw(colorCurrent);
            }
            //绘制折线 + 文字
            drawLineCircleWithData(posCount,viewmtx,prjmtx,pose,hasText,boundaryList);

            //绘制面积+周长与中点
            if(posCount >= 3 && geometry.hasText()) {
                // 计算周长与中心
                int len = boundaryList.size();
                Vector3 p0 = boundaryList.get(len-1);
                Vector3 center = new Vector3(0.0f,0.0f, 0.0f);
                for (int i = 0; i < len; i++) {
                    //累加
                    center.x += boundaryList.get(i).x;
                    center.y += boundaryList.get(i).y;
                    center.z += boundaryList.get(i).z;
                    Vector3 p1 = boundaryList.get(i);
                    perimeter += (double)Vector3.subtract(p1, p0).length();
                    p0 = p1;
                }
                //绘制面积,周长
                float[] textPosition = new float[]{center.x/len + mCameraY[0],center.y/len + mCameraY[1],center.z/len + mCameraY[2]};
                float[] textOrientation = new float[]{center.x/len - mCameraY[0],center.y/len - mCameraY[1],center.z/len - mCameraY[2]};
                List<Pair<String,Integer>> texts = new ArrayList<Pair<String,Integer>>();
                // The perimeter is rounded to centimetres in metres, and switches to cm below 0.1
                // m: 0.0734 m becomes P = 7.34cm.
                Pair<String,Integer> perimeterValue = new Pair("P = " + String.format("%.2f", Math.round(perimeter * 100) * 0.01) + "m",new Integer(mLineTextColor));
                if(perimeter!=0 && perimeter<0.1) {
                    perimeterValue = new Pair("P = " + String.format("%.2f", Math.round(perimeter * 100 * 100) * 0.01) + "cm",new Integer(mLineTextColor));
                }
                texts.add(perimeterValue);
                // Areas below 0.01 ㎡ are shown in c㎡ after multiplying by 10000: 0.0052 ㎡ becomes
                // S = 52.000c㎡.
                Pair<String,Integer> areaValue = new Pair("S = " + String.format("%.3f",Math.round(area * 1000)* 0.001)+"㎡",new Integer(mAreaTextColor));
                if(area!=0 && area<0.01) {
                    areaValue = new Pair("S = " + String.format("%.3f",Math.round(area * 100 * 100 * 1000)* 0.001)+"c㎡",new Integer(mAreaTextColor));
                }
                texts.add(areaValue);
                // The label is drawn only when its midpoint lies in front of the camera and within
                // 10 m of it.
                if (JudgePointPosition(textPosition,textOrientation,pose)) {
                    mPictureRender.upData(textPosition,textOrientation, viewmtx, prjmtx, texts,mTextBackColor,Utils.dip2px(20f));
                    mPictureRender.onDraw();
                }
            }
        }

        /**
         * 绘制圆
         * @param geometry 模型
         * @param pose AR 姿态
         * @param viewmtx  opengl矩阵
         * @param prjmtx   opengl矩阵
         */
        private void drawGeoCircle(ArRulerGeometry geometry, ARPose pose, float[] viewmtx, float[] prjmtx){
            // Point 0 is the centre and point 1 a rim point; the radius is their 3D distance, and
            // the disc takes the quaternion stored when the shape began. A zero radius draws
            // nothing, and points after the second are ignored.
            List<Vector3> boundaryList = geometry.boundaryList();
            if(boundaryList.size() >= 2) {
                //绘制封闭平面
                Vector3 r0 = boundaryList.get(0);
                Vector3 r1 = boundaryList.get(1);
                Quaternion quaternion = geometry.getRotateQuaternion();
                float radius = Vector3.subtract(r1, r0).length();
                if(radius>0) {
                    mCircleRender.update(r0, radius, quaternion);
                    mCircleRender.draw(viewmtx, prjmtx,mLineColor,true,mRegionColor);
                    // 测量面绘制文字
                    if (geometry.hasText()) {
                        //绘制面积,周长
                        float[] textPosition = new float[]{r0.x + mCameraY[0], r0.y + mCameraY[1], r0.z + mCameraY[2]};
                        float[] textOrientation = new float[]{r0.x - mCameraY[0], r0.y - mCameraY[1], r0.z - mCameraY[2]};
                        List<Pair<String,Integer>> texts = new ArrayList<Pair<String,Integer>>();
                        float roundRadius;
                        Pair<String,Integer> bk;
                        Pair<String,Integer> bk2;
                        // Below 0.1 m the radius is rounded to 0.1 mm and shown in cm. For radius
                        // 0.04567, roundRadius is 0.0457, giving R = 4.57cm and P =
                        // round(200·0.0457·π·100)·0.01 = 28.71cm.
                        if(radius!=0.f && radius<0.1) {
                            roundRadius = Math.round(radius * 10000f) * 0.0001f;
                            bk = new Pair("R = " + String.format("%.2f",100f * roundRadius)+"cm",new Integer(mLineTextColor));
                            bk2 = new Pair("P = " + String.format("%.2f",Math.round(200f * roundRadius * Math.PI * 100) * 0.01)+"cm",new Integer(mLineTextColor));
                        } else {
                            roundRadius = Math.round(radius * 100f) * 0.01f;
                            bk = new Pair("R = " + String.format("%.2f",roundRadius)+"m",new Integer(mLineTextColor));
                            bk2 = new Pair("P = " + String.format("%.2f",Math.round(2f * roundRadius * Math.PI * 100) * 0.01)+"m",new Integer(mLineTextColor));
                        }
                        texts.add(bk);
                        texts.add(bk2);
                        // The area uses the rounded radius, so the three labels agree: π·0.0457² ≈
                        // 0.006561 ㎡, which is below 0.01 and shows as S = 65.612c㎡.
                        double area = Math.PI*roundRadius*roundRadius;
                        Pair<String,Integer> areaValue = new Pair("S = " + String.format("%.3f",Math.round(area * 1000)* 0.001)+"㎡",new Integer(mAreaTextColor));
                        if(area!=0 && area<0.01) {
                            areaValue = new Pair("S = " + String.format("%.3f",Math.round(area * 100 * 100 * 1000)* 0.001)+"c㎡",new Integer(mAreaTextColor));
                        }
                        texts.add(areaValue);
                        if (JudgePointPosition(textPosition,textOrientation,pose)) {
                            mPictureRender.upData(textPosition,textOrientation, viewmtx, prjmtx, texts,mTextBackColor,Utils.dip2px(20f));
                            mPictureRender.onDraw();
                        }
                    }
                }
            }
        }

        /**
         * 绘制圆柱
         * @param geometry 模型
         * @param pose AR 姿态
         * @param viewmtx  opengl矩阵
         * @param prjmtx   opengl矩阵
         */
        private void drawGeoCylinder(ArRulerGeometry geometry, ARPose pose, float[] viewmtx, float[] prjmtx){
            // Point 0 is the centre, point 1 the rim and point 2 the height point. With two points
            // only the base disc draws. The third point's offset from the rim point, p2, lifts a
            // copy of the base to form the top disc and the side wall.
            List<Vector3> boundaryList = geometry.boundaryList();
            int posCount = boundaryList.size();
            //从圆向外扩张
            if(posCount >= 2) {
                Vector3 r0 = boundaryList.get(0);
                Vector3 r1 = boundaryList.get(1);
                Quaternion quaternion = geometry.getRotateQuaternion();
                float radius = Vector3.subtract(r1, r0).length();
                float height = 0.f;
                double area = 0.0;
                double volume_area = 0.0;
                if(radius > 0) {
                    //底面
                    area = mCircleRender.update(r0, radius, quaternion);
                    mCircleRender.draw(viewmtx, prjmtx, mLineColor,posCount>2, mBulkColor);
                    // The solid, wall and labels draw only at exactly three points; any further
                    // point leaves just the base disc.
                    if (posCount == 3) {
                        // 绘制顶面
                        Vector3 r2 = boundaryList.get(2);
                        Vector3 p2 = new Vector3(r2.x - r1.x, r2.y - r1.y, r2.z - r1.z);
                        mCircleRender.update(Vector3.add(r0, p2), radius, quaternion);
                        mCircleRender.draw(viewmtx, prjmtx, mLineColor,true, mBulkColor);
                        //绘制侧立面
                        volume_area = mWallRender.update(r0,radius,p2,mBulkColor);
                        mWallRender.draw(viewmtx, prjmtx);
                        // Total surface area is two base discs plus the wall area returned by
                        // WallRender.update.
                        double area_total = area*2 + volume_area;
                        // The two side edges are found by taking the camera's z axis in world
                        // space (w=0, so translation is ignored), turning it 90° in the horizontal
                        // plane, and scaling it to the radius. This gives the left and right rims
                        // as seen from the camera, from which vertical lines are drawn.
                        float[] ln = new float[]{ 0f, 0f, 1f, 0f };
                        float[] modelMatrix = new float[16];
                        pose.toMatrix(modelMatrix, 0);
                        Matrix.multiplyMV(ln, 0, modelMatrix, 0, ln, 0);
                        Vector3 l = new Vector3(-ln[2],0f,ln[0]);
                        float dis = (float) Math.sqrt((double) (l.x * l.x + l.z * l.z));
                        // dis is zero when the camera axis is vertical, which leaves no horizontal
                        // direction; the side edges are then skipped.
                        if (dis != 0f) {
                            l.x *= radius / dis;
                            l.y *= radius / dis;
                            l.z *= radius / dis;
                            drawLine(mLineColor, translationFromVecor3(Vector3.add(r0, l)), translationFromVecor3(Vector3.add(Vector3.add(r0, l), p2)), viewmtx, prjmtx, false,pose);
                            drawLine(mLineColor, translationFromVecor3(Vector3.subtract(r0, l)), translationFromVecor3(Vector3.add(Vector3.subtract(r0, l), p2)), viewmtx, prjmtx, false,pose);
                        }
                        // 绘制文字
                        if (geometry.hasText()) {
                            //绘制面积,体积
                            float[] textPosition  = new float[]{r0.x + p2.x * 0.5f + mCameraY[0],r0.y + p2.y * 0.5f + mCameraY[1],r0.z + p2.z * 0.5f + mCameraY[2]};
                            float[] textOrientation  = new float[]{r0.x + p2.x * 0.5f - mCameraY[0],r0.y + p2.y * 0.5f - mCameraY[1],r0.z + p2.z * 0.5f - mCameraY[2]};
                            List<Pair<String,Integer>> texts = new ArrayList<Pair<String,Integer>>();
                            Pair<String,Integer> bk;
                            if(radius!=0.f && radius<0.1) {
                                bk = new Pair("R = " + String.format("%.2f",Math.round(10000 * radius)* 0.0001f*100f)+"cm",new Integer(mLineTextColor));
                            }
                            else {
                                bk = new Pair("R = " + String.format("%.2f",Math.round(100 * radius)* 0.01f)+"m",new Integer(mLineTextColor));
                            }
                            texts.add(bk);
                            // The height label and the volume use only |p2.y|, while the top disc
                            // is moved by the full p2. A slanted third point shifts the top
                            // sideways without changing the reported height.
                            height = Math.abs(p2.y);
                            float roundHeight;
                            Pair<String,Integer> heightValue;
                            if(height!=0.f && height<0.1) {
                                roundHeight = Math.round(10000 * height)* 0.0001f;
                                heightValue = new Pair("H = " + String.format("%.2f",roundHeight*100f)+"cm",new Integer(mLineTextColor));
                            } else {
                                roundHeight = Math.round(height * 100 )* 0.01f;
                                heightValue = new Pair("H = " + String.format("%.2f",roundHeight)+"m",new Integer(mLineTextColor));
                            }
                            texts.add(heightValue);
                            Pair<String,Integer> areaValue = new Pair("S = " + String.format("%.3f",Math.round(area_total * 1000)* 0.001)+"㎡",new Integer(mAreaTextColor));
                            if(area_total!=0 && area_total<0.01) {
                                areaValue = new Pair("S = " + String.format("%.3f",Math.round(area_total * 100 * 100 * 1000)* 0.001)+"c㎡",new Integer(mAreaTextColor));
                            }
                            texts.add(areaValue);
                            // Volume is the base area from CircleRender times the rounded height:
                            // 0.1 ㎡ × 0.50 m gives V = 0.050m³. Below 0.01 m³ the value is
                            // multiplied by 10⁶ and shown in cm³.
                            float lengthvolume = (float)area*roundHeight;
                            Pair<String,Integer> volumeValue = new Pair("V = " + String.format("%.3f",Math.round(lengthvolume * 1000)* 0.001)+"m³",new Integer(mVolumeTextColor));
                            if(lengthvolume!=0 && lengthvolume<0.01) {
                                volumeValue = new Pair("V = " + String.format("%.3f",Math.round(lengthvolume * 100 *100*100* 1000)* 0.001)+"cm³",new Integer(mVolumeTextColor));
                            }
                            texts.add(volumeValue);
                            if (JudgePointPosition(textPosition,textOrientation,pose)) {
                                mPictureRender.upData(textPosition,textOrientation, viewmtx, prjmtx, texts,mTextBackColor,Utils.dip2px(20f));
                                mPictureRender.onDraw();
                            }
                        }
                    }
                }
            }
        }

        /**
         * 绘制长方体
         * @param geometry 模型
         * @param pose AR 姿态
         * @param viewmtx  opengl矩阵
         * @param prjmtx   opengl矩阵
         */
        private void drawGeoCuboid(ArRulerGeometry geometry, ARPose pose, float[] viewmtx, float[] prjmtx){
            // Up to two points draw as a polyline. With three, the fourth base corner is completed
            // as r0 + (r2 − r1), making a parallelogram. With four, point 3's offset from r2
            // extrudes the base into a top face.
            List<Vector3> boundaryList = geometry.boundaryList();
            int posCount = boundaryList.size();
            if(posCount <= 2) {
                // 绘制点
                for(int i = 0; i<posCount; ++i) {
                    float[] pos = translationFromVecor3(boundaryList.get(i));
                    mPointRender.upData(pos, viewmtx, prjmtx);
                    int colorCurrent = mLineColor;
                    mPointRender.onDraw(colorCurrent);
                }
                //绘制折线 + 文字
                drawLineCircleWithData(posCount,viewmtx,prjmtx,pose,(geometry.hasText()&&!geometry.mainInfoOnly()),boundaryList);
            }
            //绘制长方体
            else{
                Vector3  r0 = boundaryList.get(0);
                Vector3  r1 = boundaryList.get(1);
                Vector3  r2 =  boundaryList.get(2);
                Vector3 p0 = new Vector3(r1.x - r0.x, r1.y - r0.y, r1.z - r0.z);
                Vector3 p1 = new Vector3(r2.x - r1.x, r2.y - r1.y, r2.z - r1.z);
                // For r0=(0,0,0), r1=(1,0,0) and r2=(1,0,2): p1=(0,0,2), so r3=(0,0,2) closes the
                // base.
                Vector3 r3 = new Vector3(r0.x + p1.x, r0.y + p1.y, r0.z + p1.z);
                List<Vector3> boundaryGet = new ArrayList<Vector3>();
                boundaryGet.add(r0);
                boundaryGet.add(r1);
                boundaryGet.add(r2);
                boundaryGet.add(r3);
                // Three points only occur while the cuboid is still current, since captureAnchor
                // submits it on its fourth point.
                if(posCount == 3) {
                    for(int i = 0; i<4; ++i) {
                        float[] pos = translationFromVecor3(boundaryGet.get(i));
                        mPointRender.upData(pos, viewmtx, prjmtx);
                        int colorCurrent = mLineColor;
                        mPointRender.onDraw(colorCurrent);
                    }
                    //绘制底面
                    drawLine(mLineColor,translationFromVecor3(boundaryGet.get(0)),translationFromVecor3(boundaryGet.get(3)),viewmtx,prjmtx,(geometry.hasText()&&!geometry.mainInfoOnly()),pose);
                    drawLineCircleWithData(4,viewmtx,prjmtx,pose,(geometry.hasText()&&!geometry.mainInfoOnly()),boundaryGet);
                }
                else {
                    Vector3  r4 = boundaryList.get(3);
                    // p2 = point 3 − r2 lifts all four base corners. With r2=(1,0,2) and point 3
                    // at (1,0.5,2), p2=(0,0.5,0) and the top lies at y=0.5.
                    Vector3 p2 = new Vector3(r4.x - r2.x, r4.y - r2.y, r4.z - r2.z);
                    //平移得到顶面四点
                    List<Vector3> boundaryTop = new ArrayList<Vector3>();
                    for(int i=0;i<4;i++) {
                        Vector3 pos = boundaryGet.get(i);
                        boundaryTop.add(new Vector3(pos.x + p2.x, pos.y + p2.y, pos.z + p2.z));
                    }
                    float area0 = mPlaneRender.update(boundaryGet,mBulkColor);
                    mPlaneRender.draw(viewmtx,prjmtx);
                    mPlaneRender.update(boundaryTop,mBulkColor);
                    mPlaneRender.draw(viewmtx,prjmtx);
                    float area1 = mWallRender.update(boundaryGet, p2, mBulkColor);
                    mWallRender.draw(viewmtx,prjmtx);
                    // Surface area = 2 × base + walls. The volume below is base area × rounded
                    // |p2.y|: for example 2 ㎡ × 0.50 m = 1.000m³.
                    float area_total = 2.0f*area0 + area1;
                    for(int i = 0; i<4; ++i) {
                        float[] pos = translationFromVecor3(boundaryGet.get(i));
                        mPointRender.upData(pos, viewmtx, prjmtx);
                        int colorCurrent = mLineColor;
                        mPointRender.onDraw(colorCurrent);
                        float[] pos2 = translationFromVecor3(boundaryTop.get(i));
                        mPointRender.upData(pos2, viewmtx, prjmtx);
                        int colorCurrent2 = mLineColor;
                        mPointRender.onDraw(colorCurrent2);
                        drawLine(mLineColor,pos,pos2,viewmtx,prjmtx,false,pose);
                    }
                    //绘制底面
                    drawLine(mLineColor,translationFromVecor3(boundaryGet.get(0)),translationFromVecor3(boundaryGet.get(3)),viewmtx,prjmtx,(geometry.hasText()&&!geometry.mainInfoOnly()),pose);
                    drawLineCircleWithData(4,viewmtx,prjmtx,pose,(geometry.hasText()&&!geometry.mainInfoOnly()),boundaryGet);
                    //绘制顶面
                    drawLine(mLineColor,translationFromVecor3(boundaryTop.get(0)),translationFromVecor3(boundaryTop.get(3)),viewmtx,prjmtx,false,pose);
                    drawLineCircleWithData(4,viewmtx,prjmtx,pose,false,boundaryTop);

                    // 绘制文字
                    if (geometry.hasText()) {
                        //绘制高度,面积,体积
                        Vector3 centreBottom = new Vector3((r0.x+r2.x)*0.5f,(r0.y+r2.y)*0.5f, (r0.z+r2.z)*0.5f);
                        float[] textPosition  = new float[]{centreBottom.x + p2.x * 0.5f + mCameraY[0],centreBottom.y + p2.y * 0.5f + mCameraY[1],centreBottom.z + p2.z * 0.5f + mCameraY[2]};
                        float[] textOrientation  = new float[]{centreBottom.x + p2.x * 0.5f - mCameraY[0],centreBottom.y + p2.y * 0.5f - mCameraY[1],centreBottom.z + p2.z * 0.5f - mCameraY[2]};
                        List<Pair<String,Integer>> texts = new ArrayList<Pair<String,Integer>>();
                        float height = Math.abs(p2.y);
                        float roundHeight;
                        Pair<String,Integer> heightValue;
                        if(height!=0.f && height<0.1) {
                            roundHeight = Math.round(10000 * height)* 0.0001f;
                            heightValue = new Pair("H = " + String.format("%.2f",roundHeight*100f)+"cm",new Integer(mLineTextColor));
                        } else {
                            roundHeight = Math.round(height * 100 )* 0.01f;
                            heightValue = new Pair("H = " + String.format("%.2f",roundHeight)+"m",new Integer(mLineTextColor));
                        }
                        texts.add(heightValue);
                        Pair<String,Integer> areaValue = new Pair("S = " + String.format("%.3f",Math.round(area_total * 1000)* 0.001)+"㎡",new Integer(mAreaTextColor));
                        if(area_total!=0 && area_total<0.01) {
                            areaValue = new Pair("S = " + String.format("%.3f",Math.round(area_total * 100 *100 * 1000)* 0.001)+"c㎡",new Integer(mAreaTextColor));
                        }
                        texts.add(areaValue);
                        float lengthvolume = area0*roundHeight;
                        Pair<String,Integer> volumeValue = new Pair("V = " + String.format("%.3f",Math.round(lengthvolume * 1000)* 0.001)+"m³",new Integer(mVolumeTextColor));
                        if(lengthvolume!=0 && lengthvolume<0.01) {
                            volumeValue = new Pair("V = " + String.format("%.3f",Math.round(lengthvolume * 100 *100*100* 1000)* 0.001)+"cm³",new Integer(mVolumeTextColor));
                        }
                        texts.add(volumeValue);
                        if (JudgePointPosition(textPosition,textOrientation,pose)) {
                            mPictureRender.upData(textPosition,textOrientation, viewmtx, prjmtx, texts,mTextBackColor,Utils.dip2px(20f));
                            mPictureRender.onDraw();
                        }
                    }
                }
            }
        }

        /**
         * 绘制长方形
         * @param geometry 模型
         * @param pose AR 姿态
         * @param viewmtx  opengl矩阵
         * @param prjmtx   opengl矩阵
         */
        private void drawGeoRectangle(ArRulerGeometry geometry, ARPose pose, float[] viewmtx, float[] prjmtx){

            // Works on a copy of the boundary, so the derived fourth corner is added for drawing
            // only and never stored in the ruler. The corner r0 + (r2 − r1) makes a parallelogram.
            // It is a rectangle when the third point came from drawPointPicture's perpendicular
            // projection.
            List<Vector3> boundaryList = new ArrayList<Vector3>();
            boundaryList.addAll(geometry.boundaryList());
            int posCount = boundaryList.size();

            double area = 0.0;
            double perimeter = 0.0f;
            Vector3 center = null;
            if(posCount >= 3) {
                // 绘制封闭平面
                Vector3 r0 = boundaryList.get(0);
                Vector3 r1 = boundaryList.get(1);
                Vector3 r2 = boundaryList.get(2);
                Vector3 p0 = new Vector3(r1.x - r0.x, r1.y - r0.y, r1.z - r0.z);
                Vector3 p1 = new Vector3(r2.x - r1.x, r2.y - r1.y, r2.z - r1.z);
                boundaryList.add(new Vector3(r0.x +p1.x, r0.y +p1.y, r0.z +p1.z));
                posCount = boundaryList.size();
                area = mPlaneRender.update(boundaryList,mRegionColor);
                mPlaneRender.draw(viewmtx, prjmtx);
                // Perimeter = 2 × (|p0| + |p1|); a 2 m × 3 m rectangle gives P = 10.00m. The area
                // comes from PlaneRender over the four corners.
                perimeter = 2*(p0.length()+p1.length());
                // 对角线的两个点的中点
                center = new Vector3((r0.x+r2.x)*0.5f,(r0.y+r2.y)*0.5f,(r0.z+r2.z)*0.5f);
                //矩形闭合边绘制
                drawLine(mLineColor, translationFromVecor3(boundaryList.get(0)),
                        translationFromVecor3(boundaryList.get(boundaryList.size()-1)),viewmtx, prjmtx, (geometry.hasText()&&!geometry.mainInfoOnly()),pose);
            }
            // 绘制点
            for(int i = 0; i<posCount; ++i) {
                float[] pos = translationFromVecor3(boundaryList.get(i));
                mPointRender.upData(pos, viewmtx, prjmtx);
                int colorCurrent = mLineColor;
                mPointRender.onDraw(colorCurrent);
            }
            //绘制折线 + 文字
            drawLineCircleWithData(posCount,viewmtx,prjmtx,pose,(geometry.hasText()&&!geometry.mainInfoOnly()),boundaryList);
            //绘制面积+周长与中点
            if(posCount >= 3 && geometry.hasText()) {
                //绘制面积,周长
                float[] textPosition = new float[]{center.x + mCameraY[0],center.y + mCameraY[1],center.z + mCameraY[2]};
                float[] textOrientation = new float[]{center.x - mCameraY[0],center.y - mCameraY[1],center.z - mCameraY[2]};
                List<Pair<String,Integer>> texts = new ArrayList<Pair<String,Integer>>();
                Pair<String,Integer> perimeterValue = new Pair("P = " + String.format("%.2f", Math.round(perimeter * 100) * 0.01) + "m",new Integer(mLineTextColor));
                if(perimeter!=0 && perimeter<0.1) {
                    perimeterValue = new Pair("P = " + String.format("%.2f", Math.round(perimeter * 100 * 100) * 0.01) + "cm",new Integer(mLineTextColor));
                }
                texts.add(perimeterValue);
                Pair<String,Integer> areaValue = new Pair("S = " + String.format("%.3f",Math.round(area * 1000)* 0.001)+"㎡",new Integer(mAreaTextColor));
                if(area!=0 && area<0.01) {
                    areaValue = new Pair("S = " + String.format("%.3f",Math.round(area * 100 *100* 1000)* 0.001)+"c㎡",new Integer(mAreaTextColor));
                }
                texts.add(areaValue);
                if (JudgePointPosition(textPosition,textOrientation,pose)) {
                    mPictureRender.upData(textPosition,textOrientation, viewmtx, prjmtx, texts,mTextBackColor,Utils.dip2px(20f));
                    mPictureRender.onDraw();
                }
            }
        }

        // 绘制逻辑
        @Override
        public void onDrawFrame(GL10 g1) {
            // Per-frame pipeline on the GL thread: clear, update the session, draw the camera
            // image, read the pose and matrices, check tracking, draw the point cloud and pick the
            // candidate. It then handles one pending tap and draws markers, finished shapes and
            // the in-progress shape. Any exception ends the frame's drawing after its stack trace
            // is printed, so nothing later in that frame is drawn.
            GLES20.glClearColor(0, 0, 0, 0);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
            // Returns after clearing until onSurfaceCreated has obtained a session.
            if (mSession == null) {
                return;
            }
            // 通知 GL 程序相机视口相对于 GL 表面的的大小和方向。
            displayRotationHelper.updateSessionIfNeeded(mSession);
            try {
                //连续渲染模式时，更新 ar 会话帧
                if (getRenderMode() == GLSurfaceView.RENDERMODE_CONTINUOUSLY)
                    mCurrentFrame = mSession.update();
                //绘制相机背景
                if (shouldShowBackground()) {
                   // getCurrentFrame returns the field refreshed just above, so every helper in
                   // this frame sees the same frame.
                   mBackgroundRenderer.draw(getCurrentFrame());
                }
                //获取相机
                ARCamera camera = getCurrentFrame().getCamera();

                // New arrays are made each frame, so arrays returned earlier by
                // getCurrentTranslation or getCurrentRotationQuaternion keep their old values.
                mCurrentTranslation = new float[3];
                camera.getPose().getTranslation(mCurrentTranslation, 0);

                mCurrentRotationQuaternion = new float[4];
                camera.getPose().getRotationQuaternion(mCurrentRotationQuaternion, 0);

                final float[] viewmtx = new float[16];
                final float[] prjmtx = new float[16];

                camera.getViewMatrix(viewmtx, 0);
                // Near and far planes are 0.1 and 10; caculatePrjXViewMatrix, which is used for
                // snapping, uses a far plane of 100 instead.
                camera.getProjectionMatrix(prjmtx, 0, 0.1f, 10f);


                // ---------基础配置结束------- //
                mTrackingState = camera.getTrackingState();
                // With mode NULL, the tracking gate, the point cloud and the candidate search are
                // skipped, but markers and shapes are still drawn.
                if (mMeasureMode != MeasureMode.NULL) {
                    // While not tracking, snapping and the miss counter are reset and the frame
                    // ends before any shape is drawn. mArCoaching ensures warning 1 fires once on
                    // entering this state and warning 2 once on leaving it. mArRulerCallBack is
                    // used without a null check.
                    if (mTrackingState != TrackingState.TRACKING) {
                        mIsFoucusSnaped = false;
                        mAncherMissCount = 0;
                        if(!mArCoaching) {
                            mArRulerCallBack.arWarnings(1);
                            mArCoaching = true;
                        }
                        return;
                    }else {
                        if(mArCoaching) {
                            mArCoaching = false;
                            mArRulerCallBack.arWarnings(2);
                        }
                    }

                    if (shouldShowPointCloud()) {
                        // 显示点云
                        ARPointCloud pointCloud = getCurrentFrame().acquirePointCloud();
                        try {
                            mPointCloudRenderer.update(pointCloud);
                            mPointCloudRenderer.draw(viewmtx, prjmtx);
                        } finally {
                            pointCloud.release();
                        }
                    }

                    // 停止渲染时不再绘制
                    if (!shouldRender){
                        return;
                    }

                    // Sets mCurrentAnchor, mCurrentPlane, isHitTest and mCurrentCameraAnchor,
                    // which the tap handling and the previews below rely on.
                    synchronized (mRulerList) {
                        drawPointPicture(getCurrentFrame(),viewmtx,prjmtx);
                    }
                }

                // 计算相机上方方向向量,用于文字朝向
                float[] oMatrix = new float[16];
                camera.getPose().toMatrix(oMatrix, 0);
                float[] oVector = new float[]{0.f,1.f,0.f,0.f};
                Matrix.multiplyMV(mCameraY,0,oMatrix,0,oVector,0);

                // 检测到点击且允许点击添加时,捕获锚点
                MotionEvent tap = mTapHelper.poll();
                if (tap != null && isTouchAddAnchor) {
                    captureAnchor();
                }

                synchronized (mRulerList) {
                //绘制固定点位
                int pCount = mPointList.size();
                for (int i = 0; i < pCount; ++i) {
                    float[] pos = translationFromVecor3(mPointList.get(i));
                    mPointRender.upData(pos, viewmtx, prjmtx);
                    mPointRender.onDraw(0xFFFF0000);
                }

                //绘制已完成的测量图形
                int geoCount = mRulerList.size();
                for (int i = 0; i < geoCount; ++i) {
                    drawGeometry(mRulerList.get(i),camera.getPose(),viewmtx,prjmtx);
                }

                //绘制当前测量图形
                if(mCurrentGeometry != null) {
                    // Rectangle modes, and cuboids with at most two points, take the last branch.
                    // Circle modes, and cylinders with one point, take the middle branch.
                    // Everything else draws the committed part plus a live segment to the
                    // candidate.
                    if(mMeasureMode != MeasureMode.MEASURE_AREA_RECTANGLE
                            && mMeasureMode != MeasureMode.DRAW_RECTANGLE
                            && (mMeasureMode != MeasureMode.MEASURE_VOLUME_CUBOID||mCurrentGeometry.boundaryList().size() > 2)){
                        if(mMeasureMode != MeasureMode.MEASURE_AREA_CIRCLE
                                && mMeasureMode != MeasureMode.DRAW_CIRCLE
                                && (mMeasureMode != MeasureMode.MEASURE_VOLUME_CYLINDER||mCurrentGeometry.boundaryList().size() > 1)) {
                            //绘制已确定的部分
                            drawGeometry(mCurrentGeometry, camera.getPose(), viewmtx, prjmtx);
                            //正在过程中的点绘制
                            List<Vector3> boundary = mCurrentGeometry.boundaryList();
                            // The live segment and the angle preview start from the last committed
                            // point.
                            Vector3 r1 = boundary.get(boundary.size() - 1);

                            //按不同测量模式传参

                            boolean showText = (mMeasureMode == MeasureMode.MEASURE_LENGTH
                                    || mMeasureMode == MeasureMode.MEASURE_LENGTH_CONTINUOUS
                                    || mMeasureMode == MeasureMode.MEASURE_AREA_LENGTH
                                    || mMeasureMode == MeasureMode.MEASURE_VOLUME_CUBOID
                                    || mMeasureMode == MeasureMode.MEASURE_VOLUME_CYLINDER);
                            Vector3 rr3 = null;
                            // Once three base points exist, the preview lifts the completed base
                            // parallelogram by the candidate's offset from the third point,
                            // drawing the top outline and the vertical edges. drawPointPicture
                            // keeps the candidate directly above that point in this state.
                            if(mMeasureMode == MeasureMode.MEASURE_VOLUME_CUBOID){
                                //长方体
                                if(boundary.size() >= 3) {
                                    Vector3 r0 = boundary.get(0);
                                    Vector3 r2 = boundary.get(1);
                                    Vector3 r3 = boundary.get(2);
                                    Vector3 p0 = new Vector3(r2.x - r0.x, r2.y - r0.y, r2.z - r0.z);
                                    Vector3 p1 = new Vector3(r3.x - r2.x, r3.y - r2.y, r3.z - r2.z);
                                    Vector3 p2 = new Vector3(r0.x + p1.x, r0.y + p1.y, r0.z + p1.z);
                                    Vector3 p3 = new Vector3(mCurrentAnchor.x - r3.x, mCurrentAnchor.y - r3.y, mCurrentAnchor.z - r3.z);
                                    //底面顶点
                                    List<Vector3> boundaryTop = new ArrayList<Vector3>();
                                    boundaryTop.add(r0);
                                    boundaryTop.add(r2);
                                    boundaryTop.add(r3);
                                    boundaryTop.add(p2);
                                    //随当前锚点平移的顶面顶点
                                    List<Vector3> boundaryTopCurrent = new ArrayList<Vector3>();
                                    for(int i=0;i<4;i++) {
                                        Vector3 pos = boundaryTop.get(i);
                                        Vector3 posNew = new Vector3(pos.x + p3.x, pos.y + p3.y, pos.z + p3.z);
                                        boundaryTopCurrent.add(posNew);
                                        mPointRender.upData(translationFromVecor3(posNew), viewmtx, prjmtx);
                                        mPointRender.onDraw(mLineColor);
                                        drawLine(mCurrentColor,translationFromVecor3(pos),translationFromVecor3(posNew),viewmtx,prjmtx,false,camera.getPose());
                                    }
                                    drawLine(mCurrentColor,translationFromVecor3(boundaryTopCurrent.get(0)),translationFromVecor3(boundaryTopCurrent.get(3)),viewmtx,prjmtx,false,camera.getPose());
                                    for (int i = 1; i < 4; i++) {
                                        // 循环每两个点，绘制线
                                        Vector3 pos = boundaryTopCurrent.get(i-1);
                                        Vector3 posNew = boundaryTopCurrent.get(i);
                                        float[] firstPosition = translationFromVecor3(pos);
                                        float[] secondPosition = translationFromVecor3(posNew);
                                        drawLine(mCurrentColor, firstPosition, secondPosition, viewmtx, prjmtx,false,camera.getPose());
                                    }
                                }
                            }
                            //圆柱
                            if(mMeasureMode == MeasureMode.MEASURE_VOLUME_CYLINDER){
                                if(boundary.size() >= 2) {
                                    Vector3 r0 = boundary.get(0);
                                    Vector3 r1i = boundary.get(1);
                                    Quaternion quaternion = mCurrentGeometry.getRotateQuaternion();
                                    float radius = Vector3.subtract(r1i, r0).length();
                                    if(radius > 0) {
                                        //底面
                                        mCircleRender.update(r0, radius, quaternion);
                                        mCircleRender.draw(viewmtx, prjmtx,mCurrentColor,false, mBulkColor);
                                        rr3 = new Vector3(mCurrentAnchor.x - r1i.x, mCurrentAnchor.y - r1i.y, mCurrentAnchor.z - r1i.z);
                                        mCircleRender.update(Vector3.add(r0, rr3), radius, quaternion);
                                        mCircleRender.draw(viewmtx, prjmtx,mCurrentColor,false, mBulkColor);
                                        float[] ln = new float[]{ 0f, 0f, 1f, 0f };
                                        float[] modelMatrix = new float[16];
                                        camera.getPose().toMatrix(modelMatrix, 0);
                                        Matrix.multiplyMV(ln, 0, modelMatrix, 0, ln, 0);
                                        Vector3 l = new Vector3(-ln[2],0f,ln[0]);
                                        float dis = (float) Math.sqrt((double) (l.x * l.x + l.z * l.z));
                                        if (dis != 0f) {
                                            l.x *= radius / dis;
                                            l.y *= radius / dis;
                                            l.z *= radius / dis;
                                            drawLine(mCurrentColor, translationFromVecor3(Vector3.add(r0, l)), translationFromVecor3(Vector3.add(Vector3.add(r0, l), rr3)), viewmtx, prjmtx, false,camera.getPose());
                                            drawLine(mCurrentColor, translationFromVecor3(Vector3.subtract(r0, l)), translationFromVecor3(Vector3.add(Vector3.subtract(r0, l), rr3)), viewmtx, prjmtx, false,camera.getPose());
                                        }
                                    }
                                }
                            }
                            // The live segment runs from the last committed point to the
                            // candidate, followed by a marker redrawn over that point in
                            // mCurrentColor.
                            drawLine(mCurrentColor,translationFromVecor3(r1),translationFromVecor3(mCurrentAnchor),viewmtx,prjmtx,showText,camera.getPose());
                            mPointRender.upData(translationFromVecor3(r1), viewmtx, prjmtx);
                            mPointRender.onDraw(mCurrentColor);
                            // The angle preview uses the last two committed points and the
                            // candidate as its three vertices.
                            if (mMeasureMode == MeasureMode.MEASURE_ANGLE && boundary.size() >= 2) {
                                Vector3 r0 = boundary.get(boundary.size() - 2);
                                //提取AR点
                                float[] lastpos = translationFromVecor3(r0);
                                float[] pos = translationFromVecor3(r1);
                                float[] CurrentPosition = translationFromVecor3(mCurrentAnchor);
                                drawAngleArc(mCurrentColor, lastpos, pos, CurrentPosition, viewmtx, prjmtx,true, camera.getPose());
                            }
                            // The height is signed, so a candidate below the last point reports a
                            // negative value.
                            if (mHeightChangedListener != null &&
                                    (mMeasureMode == MeasureMode.MEASURE_VERTICAL_RANGE
                                            || mMeasureMode == MeasureMode.MEASURE_HEIGHT)) {
                                //提取高度值
                                float dis = mCurrentAnchor.y - r1.y;
                                mHeightChangedListener.currentHeightCallBack(dis);
                            }

                            float[] firstPosition = translationFromVecor3(r1);
                            float[] secondPosition = translationFromVecor3(mCurrentAnchor);
                            double dy = firstPosition[1]- secondPosition[1];
                            double dx = firstPosition[0]- secondPosition[0];
                            double dz = firstPosition[2]- secondPosition[2];
                            double distance = Math.sqrt(dx * dx + dy * dy + dz * dz);
                            // With one committed point, only the live segment length is reported.
                            // With two or more, the committed polyline is measured as a GeoLine
                            // over points converted by transformARToMercator, and the AR-space
                            // live segment is added. In that case the first callback is skipped.
                            if (mHeightChangedListener != null &&
                                    (mMeasureMode == MeasureMode.MEASURE_LENGTH_CONTINUOUS)) {
                                if(mCurrentGeometry.boundaryList().size()<=1){
                                    //回调当前长度
                                    mHeightChangedListener.currentHeightCallBack(distance);
                                }
                                Point2Ds lastpos = new Point2Ds();
                                for (int i = 0; i < mCurrentGeometry.boundaryList().size(); i++) {
                                    Vector3 r = mCurrentGeometry.boundaryList().get(i);
                                    float[] pos = new float[]{r.x, r.y, r.z};
                                    //转换为墨卡托坐标,用于计算长度
                                    lastpos.add(transformARToMercator(pos));
                                }
                                if (lastpos.getCount() >= 2) {
                                    GeoLine lastline = new GeoLine();
                                    lastline.addPart(lastpos);
                                    double lengths = lastline.getLength();
                                    mHeightChangedListener.currentHeightCallBack(lengths+distance);
                                    lastline.dispose();
                                }
                            }
                        } else {
                            // Single-point circle or cylinder preview: the first point is
                            // re-projected, along the ray from the camera, onto the plane through
                            // the candidate oriented by the stored quaternion (see
                            // corrPlanePoint). The circle is drawn around that projected point
                            // with the candidate on its rim.
                            Vector3 r0 = mCurrentGeometry.boundaryList().get(0);
                            mPointRender.upData(translationFromVecor3(r0), viewmtx, prjmtx);
                            mPointRender.onDraw(mCurrentColor);
                            drawLine(mCurrentColor,translationFromVecor3(r0),translationFromVecor3(mCurrentAnchor),viewmtx,prjmtx,(mCurrentGeometry.hasText()&&!mCurrentGeometry.mainInfoOnly()),camera.getPose());
                            Quaternion quaternion = mCurrentGeometry.getRotateQuaternion();
                            float[] rot = new float[]{quaternion.x, quaternion.y, quaternion.z, quaternion.w};
                            ARPose pose = new ARPose(translationFromVecor3(mCurrentAnchor),rot);
                            Vector3 ro = corrPlanePoint(pose,r0,mCurrentCameraAnchor);
                            float radius = Vector3.subtract(ro,mCurrentAnchor).length();
                            if(radius>0) {
                                mCircleRender.update(ro, radius, quaternion);
                                mCircleRender.draw(viewmtx, prjmtx,mCurrentColor,false,mRegionColor);
                            }
                        }
                    }
                    else{
                        //绘制已确定的部分
                        drawGeometry(mCurrentGeometry,camera.getPose(), viewmtx, prjmtx);
                        List<Vector3> boundary = mCurrentGeometry.boundaryList();
                        // One rectangle or cuboid point: a live edge to the candidate.
                        if(boundary.size() ==1) {
                            Vector3 r0 = boundary.get(0);
                            mPointRender.upData(translationFromVecor3(r0), viewmtx, prjmtx);
                            mPointRender.onDraw(mCurrentColor);
                            drawLine(mCurrentColor,translationFromVecor3(r0),translationFromVecor3(mCurrentAnchor),viewmtx,prjmtx,(mCurrentGeometry.hasText()&&!mCurrentGeometry.mainInfoOnly()),camera.getPose());
                        }else if(boundary.size() ==2) {
                            // With two points the candidate is the third corner and the fourth is
                            // r0 + (candidate − r1), the same completion drawGeoRectangle uses, so
                            // the preview matches the stored result.
                            Vector3 r0 = boundary.get(0);
                            Vector3 r1 = boundary.get(1);
                            Vector3 r4 = mCurrentAnchor;
                            Vector3 p0 = new Vector3(r1.x - r0.x, r1.y - r0.y, r1.z - r0.z);
                            Vector3 p1 = new Vector3(r4.x - r1.x, r4.y - r1.y, r4.z - r1.z);
                            Vector3 r3 = new Vector3(r0.x + p1.x, r0.y + p1.y, r0.z + p1.z);
                            mPointRender.upData(translationFromVecor3(r0), viewmtx, prjmtx);
                            mPointRender.onDraw(mCurrentColor);
                            mPointRender.upData(translationFromVecor3(r1), viewmtx, prjmtx);
                            mPointRender.onDraw(mCurrentColor);
                            mPointRender.upData(translationFromVecor3(r4), viewmtx, prjmtx);
                            mPointRender.onDraw(mCurrentColor);
                            mPointRender.upData(translationFromVecor3(r3), viewmtx, prjmtx);
                            mPointRender.onDraw(mCurrentColor);
                            drawLine(mCurrentColor,translationFromVecor3(r1),translationFromVecor3(r4),viewmtx,prjmtx,(mCurrentGeometry.hasText()&&!mCurrentGeometry.mainInfoOnly()),camera.getPose());
                            drawLine(mCurrentColor,translationFromVecor3(r4),translationFromVecor3(r3),viewmtx,prjmtx,(mCurrentGeometry.hasText()&&!mCurrentGeometry.mainInfoOnly()),camera.getPose());
                            drawLine(mCurrentColor,translationFromVecor3(r0),translationFromVecor3(r3),viewmtx,prjmtx,(mCurrentGeometry.hasText()&&!mCurrentGeometry.mainInfoOnly()),camera.getPose());
                        }
                    }
                }
                }
          } catch (ARCameraNotAvailableException e) {
              // An unavailable camera ends the frame; the next frame tries again.
              e.printStackTrace();
          } catch (Exception e) {
              e.printStackTrace();
          }
        }
    };


    /********************** 接口方法 **************************/


    /**
     * 初始化 ar 会话视图
     * @param context 上下文
     * @param attrs   属性集
     */
    public ARCartographView(Context context, AttributeSet attrs) {
        // init calls start() before the renderer is installed, so the lists and TapHelper exist
        // before the GL thread's first frame.
        super(context, attrs);
        mContext = context;
        init();
    }

    // 添加接收监听器
    public void setARCollectionListener(ARCollectionListener l) {
        // Receives point additions, submissions, cancels and deletions, all on the thread that
        // makes the change.
        mCollectionCallback = l;
    }

    // 添加提交监听器
    public void setARSubmitListener(ARSubmitListener l) {
        mSubmitCallback = l;
    }

    /**
     * Delegates with null attributes, for creating the view in code.
     */
    public ARCartographView(Context context) {
        this(context, null);
    }

    /********************** 公共接口方法 **************************/

    /**
     * 设置是否显示特征点云,默认显示点云
     * * @param flag 标志
     */
    public void setFeaturePointVisible(boolean flag) {
        // Read every frame through shouldShowPointCloud, so the change applies on the next frame.
        mFlagShowPointCloud = flag;
    }

    /**
     * 是否显示特征点云
     * * @return  标志
     */
    public boolean isFeaturePointVisible()
    {
        return mFlagShowPointCloud;
    }

    /**
     * 添加场景深度回调,场景深度距离,手机与命中点的距离
     * @param l 监听器
     */
    public void setSceneDepthListener(SceneDepthListener l) {
        // Called from drawPointPicture on the GL thread whenever a candidate is found.
        mSceneDepthListener = l;
    }

    /**
     * 添加高度变化监听,动态高度变化
     * @param l 监听器
     */
    public void setHeightChangedListener(HeightChangedListener l) {
        // Also receives the continuous-length totals described on HeightChangedListener.
        mHeightChangedListener = l;
    }


    /**
     * 初始化
     */
    private void init () {
        // Order matters for GLSurfaceView: the client version and config chooser must be set
        // before setRenderer, and setRenderMode only after it.
        start();
        // 创建 OpenGL ES 2.0 上下文。
        setEGLContextClientVersion(2);
        // Asks to keep the EGL context, and the renderers' GL objects, across pause when the
        // device supports it.
        setPreserveEGLContextOnPause(true);

        // 选择 EGL 配置
        setEGLConfigChooser(new GLSurfaceView.EGLConfigChooser() {
            @Override
            public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
                // Requests 8-bit RGBA, a 16-bit depth buffer, no stencil and 2× multisampling; the
                // eight-bit alpha permits a translucent surface.
                int[] attribs = {
                        EGL10.EGL_SURFACE_TYPE, EGL10.EGL_WINDOW_BIT,
                        EGL10.EGL_RED_SIZE, 8,
                        EGL10.EGL_GREEN_SIZE, 8,
                        EGL10.EGL_BLUE_SIZE, 8,
                        EGL10.EGL_ALPHA_SIZE, 8,
                        EGL10.EGL_STENCIL_SIZE, 0,
                        EGL10.EGL_DEPTH_SIZE, 16,
                        EGL10.EGL_SAMPLE_BUFFERS, 1,
                        EGL10.EGL_SAMPLES, 2,
                        EGL10.EGL_NONE};

                // Takes the first config the driver returns for these attributes.
                EGLConfig[] configs = new EGLConfig[1];
                int[] configsCount = new int[1];
                egl.eglChooseConfig(display, attribs, configs, 1, configsCount);
                return configs[0];
            }
        });

        setRenderer(mArRulerView);
        setRenderMode(getGLRenderMode());

        // 在不显示背景的情况下, 将表面设为透明
        if (!shouldShowBackground()) {
            // Reached only if shouldShowBackground returns false, letting views behind the GL
            // surface show through the cleared alpha.
            getHolder().setFormat(PixelFormat.TRANSLUCENT);
        }
    }
    /**
     * 获取屏幕分辨率
     * @return  Point点
     */
    public Point getScreenPoint(){
        // Needs mContext to be an Activity, otherwise the cast throws ClassCastException. Returns
        // the default display size in pixels.
        Point outSize = new Point();
        System.out.println("");
        final WindowManager windowManager = ((Activity)mContext).getWindowManager();
        final  Display defaultDisplay = windowManager.getDefaultDisplay();
        defaultDisplay.getSize(outSize);
        return outSize;
    }

    /**
     * 使用前,初始化操作
     */
    public void start() {

        // Creates the tap queue and the shared lists; calling it again replaces them with empty
        // ones, discarding collected markers, shapes and history.
        mTapHelper = new TapHelper();

        mPointList = new ArrayList<Vector3>();
        mRulerList = new ArrayList<ArRulerGeometry>();
        allObjList = new ArrayList<MeasureMode>();

    }
    /**
     * 初始化 ar 会话，需提前申请相机权限
     */
    public boolean initSession(Context context) {

        // Creates a session only if none exists. It returns false without trying when
        // AREngine.isARApkReady reports false, and an exception during creation leaves mSession
        // null, so the result is false.
        Exception e = new Exception();
        if(mSession == null) {
            try {
                if(AREngine.isARApkReady(mContext) == false)
                    return false;
                mSession = SessionHelper.getInstance().getSession(context);
            } catch (Exception exception) {
                // 忽略创建会话时的异常
            }
        }
        return (mSession!=null);
    }
    /**
     * 恢复 ar 会话的追踪
     */
    public void resumeSession() {
        // Delegates to the shared SessionHelper; onResume calls it too.
        SessionHelper.getInstance().resumeSession();
    }

    /**
     * 暂停 ar 会话的追踪
     */
    public void pauseSession() {
        SessionHelper.getInstance().pauseSession();
    }

    /**
     * 关闭会话
     */
    public void closeSession() {
        SessionHelper.getInstance().closeSession();
    }

    /**
     * 设置手机像素密度
     */
    public void setDensity(float density) {
        // Non-positive values are ignored. The density scales the snap radius: tolerance 10 at
        // density 3 gives a 30 px circle around the screen centre.
        if(density>0) {
            mCurrentDensity = density;
        }
    }

    /**
     * 设置震动
     */
    public void setVibrator(Vibrator vibrator) {
        mVibrator = vibrator;
    }

    /**
     * Cancels any running vibration first, so rapid captures start a new 50 ms pulse.
     */
    private void vibrat(){
        if(mVibrator != null) {
            mVibrator.cancel();
            mVibrator.vibrate(50);
        }
    }

    // Ar vector3 转为 float数组,用于 opengl 绘制
    public float[] translationFromVecor3(Vector3 a){
        // Returns a new array each call, so renderers can keep or change it without touching the
        // Vector3.
        float[] result = new float[3];
        result[0] = a.x;
        result[1] = a.y;
        result[2] = a.z;
        return result;
    }

    // ---------------- 封装方法： 供 renderer 调用 -------------- //

    /**
     * 获取会话实例
     */
    public ARSession getSession() {
        // Asks SessionHelper with the view's own context each time; onSurfaceCreated stores the
        // result in mSession.
        return SessionHelper.getInstance().getSession(getContext());
    }

    /**
     * 是否应显示点云。
     * 取决于 setFeaturePointVisible() 的设置。
     */
    public boolean shouldShowPointCloud() {
        return mFlagShowPointCloud;
    }
    /**
     * 是否应显示背景绘图
     */
    public boolean shouldShowBackground() {
        // Always true, so the background renderer is always built and the surface is never made
        // translucent unless a subclass overrides this.
        return true;
    }

    /**
     * 指定GLSurfaceView中 opengl 的绘制模式。
     */
    public int getGLRenderMode() {
        // Continuous mode is the condition under which onDrawFrame calls mSession.update(); in any
        // other mode mCurrentFrame would stay at its last value.
        return GLSurfaceView.RENDERMODE_CONTINUOUSLY;
    }

    /**
     * ar 会话中如果需要获取 GL 渲染内容，则调用此函数。
     * @return ARFrame,该类描述了 ar 会话运行时，状态属性
     */
    public ARFrame getCurrentFrame() {
        // Null until the first continuous frame has updated the session.
        return mCurrentFrame;
    }

    /**
     * Read by onDrawFrame every frame; see the check there for what stops.
     */
    public void setShouldRender(boolean rend) {
        shouldRender = rend;
    }

    /**
     * 转换ar世界 和 世界坐标系
     */
    private Point2D transformARToMercator(float[] p){
        // Depends on state held by RCTARMapView.getInstance() rather than by this view.
        return RCTARMapView.getInstance().getARControl().getARTranslaterHelper().transformARToMercator(p);
    }

    private AR_GEOMETRY_TYPE arGeometryType(){

        // Maps the current mode; listeners receive this type with every added point and submitted
        // shape.
        return arGeometryType(mMeasureMode);
    }

    private AR_GEOMETRY_TYPE arGeometryType(MeasureMode measureMode){
        // Only the DRAW_* modes map to a geometry type; every measuring mode reports AR_GEO_NONE.
        // A null argument, which undo passes when the history is empty, falls back to the current
        // mode.
        if(measureMode == null) measureMode = mMeasureMode;
        AR_GEOMETRY_TYPE type;
        switch (measureMode){
            case DRAW_POINT:{
                type = AR_GEOMETRY_TYPE.AR_GEO_POINT;
                break;
            }
            case DRAW_LINE:{
                type = AR_GEOMETRY_TYPE.AR_GEO_LINE;
                break;
            }
            case DRAW_AREA:{
                type = AR_GEOMETRY_TYPE.AR_GEO_REGION;
                break;
            }
            case DRAW_CIRCLE:{
                type = AR_GEOMETRY_TYPE.AR_GEO_CIRCLE;
                break;
            }
            case DRAW_RECTANGLE:{
                type = AR_GEOMETRY_TYPE.AR_GEO_RECT;
                break;
            }
            case MEASURE_LENGTH:
            {
                type = AR_GEOMETRY_TYPE.AR_GEO_NONE;
                break;
            }
            case MEASURE_LENGTH_CONTINUOUS:
            {
                type = AR_GEOMETRY_TYPE.AR_GEO_NONE;
                break;
            }
            case MEASURE_AREA_LENGTH:
            {
                type = AR_GEOMETRY_TYPE.AR_GEO_NONE;
                break;
            }
            case MEASURE_AREA_CONTINUOUS:
            {
                type = AR_GEOMETRY_TYPE.AR_GEO_NONE;
                break;
            }
            case MEASURE_ANGLE:
            {
                type = AR_GEOMETRY_TYPE.AR_GEO_NONE;
                break;
            }
            case MEASURE_HEIGHT:
            {
                type = AR_GEOMETRY_TYPE.AR_GEO_NONE;
                break;
            }
            case MEASURE_VERTICAL_RANGE:
            case NULL:
            case MEASURE_AREA_CIRCLE:
            case MEASURE_AREA_RECTANGLE:
            case MEASURE_VOLUME_CUBOID:
            case MEASURE_VOLUME_CYLINDER:
            default:{
                type = AR_GEOMETRY_TYPE.AR_GEO_NONE;
                break;
            }
        }
        return type;
    }

    /**
     * 设置测量或绘制模式,仅在未进行测量时生效
     */
    public void setMeasureMode(MeasureMode mode) {
        // Ignored while a shape is in progress, so a shape is never finished under a different
        // mode than it began with; call cancelCurrent or endRuler first. Every accepted call, even
        // with an unchanged mode, sends a view radius of 0.3 to the collection listener.
        synchronized (mRulerList) {
            if (mCurrentGeometry == null) {
                mMeasureMode = mode;
                if (mCollectionCallback != null) {
                    mCollectionCallback.onChangeViewRadius(0.3f);
                }
            }
        }
    }

    public MeasureMode getMeasureMode() {
        return mMeasureMode;
    }

    /**
     * 当前是否正在绘制
     * @return 是否正在绘制
     */
    private boolean isRulering() {
        // True from the first point of a shape until it is submitted or cancelled.
        return (mCurrentGeometry != null);
    }

    /**
     * 开始绘制
     */
    private void startRuler() {
        // Runs under the mRulerList lock from captureAnchor. The circle modes read the orientation
        // of mCurrentPlane, so they need the candidate to come from a plane hit; the area-mode hit
        // test in drawPointPicture sets both together.
        switch(mMeasureMode) {
            case DRAW_LINE:{
                // DRAW_* shapes follow setShowARLabel, while the MEASURE_* shapes below always
                // show text.
                mCurrentGeometry = new ArRulerGeometry(RulerType.RULER_TYPE_LINE,mShowARLabel,true);
                // mAreaPlane records the plane under the first point. The area-mode hit test and
                // the rectangle/cuboid third-corner search accept later hits only inside it.
                mAreaPlane = mCurrentPlane;
            }
            break;
            case DRAW_AREA:{
                mCurrentGeometry = new ArRulerGeometry(RulerType.RULER_TYPE_REGION_HORIZONTAL,mShowARLabel,false);
                mAreaPlane = mCurrentPlane;
            }break;
            case DRAW_CIRCLE:{
                // 以当前平面的朝向作为圆的旋转
                float[] rot = new float[4];
                mCurrentPlane.getCenterPose().getRotationQuaternion(rot, 0);
                Quaternion quaternion = new Quaternion(rot[0],rot[1],rot[2],rot[3]);
                mCurrentGeometry = new ArRulerGeometry(RulerType.RULER_TYPE_CIRCLE, mShowARLabel, quaternion);
                mAreaPlane = mCurrentPlane;
            }break;
            case DRAW_RECTANGLE:{
                mCurrentGeometry = new ArRulerGeometry(RulerType.RULER_TYPE_PARALLELOGRAMARALLELOGRAM,mShowARLabel,false);
                mAreaPlane = mCurrentPlane;
            }break;

            case MEASURE_LENGTH:
            case MEASURE_LENGTH_CONTINUOUS:
            case MEASURE_AREA_LENGTH:
            {
                mCurrentGeometry = new ArRulerGeometry(RulerType.RULER_TYPE_LINE,true,true);
            }
            break;
            case MEASURE_ANGLE:
            {
                mCurrentGeometry = new ArRulerGeometry(RulerType.RULER_TYPE_ANGLE,true,true);
            }
            break;
            case MEASURE_HEIGHT:
            case MEASURE_VERTICAL_RANGE:
            {
                mCurrentGeometry = new ArRulerGeometry(RulerType.RULER_TYPE_LINE_VERTICAL,true,true);
                // For MEASURE_VERTICAL_RANGE, hits inside this plane's extents are skipped
                // afterwards, so the second point lands off the starting surface.
                mHeightPlane = mCurrentPlane;
            }break;
            case MEASURE_AREA_CONTINUOUS:
            {
                mCurrentGeometry = new ArRulerGeometry(RulerType.RULER_TYPE_REGION,true,false);
                mAreaPlane = mCurrentPlane;
            }break;
            case MEASURE_AREA_CIRCLE:
            {
                // 以当前平面的朝向作为圆的旋转
                float[] rot = new float[4];
                mCurrentPlane.getCenterPose().getRotationQuaternion(rot, 0);
                Quaternion quaternion = new Quaternion(rot[0],rot[1],rot[2],rot[3]);
                mCurrentGeometry = new ArRulerGeometry(RulerType.RULER_TYPE_CIRCLE, true, quaternion);
                mAreaPlane = mCurrentPlane;
            }break;
            case MEASURE_AREA_RECTANGLE:{
                mCurrentGeometry = new ArRulerGeometry(RulerType.RULER_TYPE_PARALLELOGRAMARALLELOGRAM,true,false);
                mAreaPlane = mCurrentPlane;
            }break;
            case MEASURE_VOLUME_CUBOID: {
                mCurrentGeometry = new ArRulerGeometry(RulerType.RULER_TYPE_CUBOID,true,false);
                mAreaPlane = mCurrentPlane;
            } break;
            case MEASURE_VOLUME_CYLINDER: {
                mCurrentGeometry = new ArRulerGeometry(RulerType.RULER_TYPE_CYLINDER,true,false);
                mAreaPlane = mCurrentPlane;
            }break;
            default:
                break;
        }
    }

    /**
     * 提交当前正在绘制的图形
     * @return 当前组的点
     */
    public List<Vector3> endRuler() {
        // Submits the current shape if available() holds and returns a copy of its points.
        // Otherwise the shape is cancelled, listeners get onCancelARGeometry, and the result is
        // null. In both cases no shape is in progress afterwards.
        synchronized(mRulerList) {
            List<Vector3> findRet = null;
            if(submitCurrent()) {
                ArRulerGeometry newRuler = mRulerList.get(mRulerList.size()-1);
                findRet = new ArrayList<Vector3>();
                findRet.addAll(newRuler.boundaryList());
            }
            return findRet;
        }
    }

    /**
     * 获取点集
     * @return 点集
     */
    public List<Vector3> pointCollectionList() {
        // Returns null, not an empty list, when there are no markers; the new list holds the same
        // Vector3 objects.
        synchronized(mRulerList) {
            List <Vector3> findRet = null;
            if(mPointList.size()>0) {
                findRet = new ArrayList<Vector3>();
                findRet.addAll(mPointList);
            }
            return findRet;
        }
    }

    /**
     * 获取边界集
     * @return 点边界
     */
    public List<List<Vector3>> boundaryCollectionList() {
        // One copied list per finished shape, in submission order; null when there are none.
        synchronized(mRulerList) {
            List <List<Vector3>> findRet = null;
            if(mRulerList.size()>0) {
                findRet = new ArrayList<List<Vector3>>();
                for(int i = 0;i<mRulerList.size();++i) {
                    List<Vector3> boundary = new ArrayList<Vector3>();
                    boundary.addAll(mRulerList.get(i).boundaryList());
                    findRet.add(boundary);
                }
            }
            return findRet;
        }
    }

    /**
     * 提交当前图形
     */
    private boolean submitCurrent() {
        // Callers hold the mRulerList lock. The shape itself, not a copy, joins mRulerList, and
        // listeners receive its live boundary list. Every path clears the current shape and both
        // pinned planes.
        boolean finish = false;
        if(mCurrentGeometry != null && mCurrentGeometry.available()) {
            mRulerList.add(mCurrentGeometry);
            // 存入所有
            allObjList.add(mMeasureMode);
            finish = true;
            if(mCollectionCallback!=null){
                mCollectionCallback.onSubmitARGeometry(mCurrentGeometry.boundaryList(), arGeometryType());
            }
            if(mSubmitCallback!=null) mSubmitCallback.onSubmitARGeometry(mCurrentGeometry.boundaryList(), arGeometryType());
        }
        else {
            if(mCollectionCallback!=null) mCollectionCallback.onCancelARGeometry();
        }
        mCurrentGeometry = null;
        mHeightPlane = null;
        mAreaPlane = null;
        return finish;
    }

    /**
     * 取消当前测量(同步)
     */
    private void cancelRuler() {
        // Wraps cancelCurrent in the shared lock for callers that do not already hold it.
        synchronized(mRulerList) {
            cancelCurrent();
        }
    }
    /**
     * 取消当前,外部接口
     */
    public void cancelCurrent() {
        // Notifies onCancelARGeometry even when no shape is in progress, and releases the pinned
        // planes so the next shape picks fresh ones.
        synchronized(mRulerList) {
            if(mCollectionCallback!=null) mCollectionCallback.onCancelARGeometry();
            mCurrentGeometry = null;
            mHeightPlane = null;
            mAreaPlane = null;
        }
    }

    /**
     * 添加点，外部接口
     */
    public void addRuler() {
        // 放入点队列中
        mTapHelper.push(mMotionEvent);
    }

    /**
     * 取消当前测量,外部接口
     */
    public void deleteRuler() {
        // Cancels only the shape in progress; finished shapes and markers stay.
        cancelRuler();
    }

    // 返回是否正在测量
    public boolean isMeasuring(){ return mCurrentGeometry != null; }

    /**
     * 设置绘制时显示的ar标签，默认true
     * @param showARLabel 是否显示ar标签
     */
    public void setShowARLabel(boolean showARLabel) {
        // Applies to DRAW_* shapes started afterwards; existing shapes keep the flag they were
        // created with.
        mShowARLabel = showARLabel;
    }


    /**
     * 删除所有测量与点,外部接口
     */
    public void deleteAllRuler() {
        // Cancels first, so listeners get onCancelARGeometry before onDeleteAllARGeometries, then
        // clears markers, shapes and the history together so undo stays aligned.
        cancelRuler();
        synchronized(mRulerList) {
            mPointList.clear();
            mRulerList.clear();
            allObjList.clear();
            if(mCollectionCallback!=null) mCollectionCallback.onDeleteAllARGeometries();
        }
    }

    /**
     * 撤销:正在测量时删除最后一个点,否则删除最后一个图形,
     * 外部接口
     */
    public void undo() {
        // While measuring, removes the last point, or cancels the shape when at most one point is
        // left. Otherwise the newest history entry decides whether the last marker or the last
        // shape goes: with history [DRAW_LINE, DRAW_POINT], the first undo removes the point and
        // the second removes the line. An entry whose list is already empty is still popped.
        synchronized(mRulerList) {
            if(isRulering()) {
                if(mCurrentGeometry.boundaryList().size()<=1) {
                    cancelCurrent();
                }
                else {
                    mCurrentGeometry.deleteLastAncher();
                    if(mCollectionCallback!=null) mCollectionCallback.onDeleteLastARPosition(arGeometryType(mMeasureMode));
                }
            }
            else {
                MeasureMode gtype = null;
                if(allObjList.size()>0) {
                    gtype = allObjList.get(allObjList.size()-1);
                }
                if(gtype == MeasureMode.DRAW_POINT)
                {
                    int pidx = mPointList.size();
                    if(pidx>0) {
                        mPointList.remove(pidx-1);
                        allObjList.remove(allObjList.size()-1);
                        if(mCollectionCallback!=null) mCollectionCallback.onDeleteLastARGeometry(arGeometryType(gtype));
                    }
                    else
                    {
                        allObjList.remove(allObjList.size()-1);
                    }
                }
                else {
                    int pidx = mRulerList.size();
                    if(pidx>0) {
                        mRulerList.remove(pidx-1);
                        // gtype is null only when the history is empty, in which case there is no
                        // entry to pop.
                        if (gtype != null) {
                            allObjList.remove(allObjList.size() - 1);
                        }
                        if(mCollectionCallback!=null) mCollectionCallback.onDeleteLastARGeometry(arGeometryType(gtype));
                    }
                    else {
                        if (gtype != null) {
                            allObjList.remove(allObjList.size()-1);
                        }
                    }
                }

            }
        }

    }

    /**
     * For a two-point ruler with points at y=0.2 and y=1.0 it returns 0.8. With more points, each
     * y is reduced by the previous result rather than by the previous y. Returns 0 when no shape
     * exists.
     */
    public float getCurrentHeight() {
        float ret = 0.f;
        int ridx = mRulerList.size();
        if(ridx>0) {
            ArRulerGeometry lastRuler = mRulerList.get(ridx-1);
            List<Vector3> lastposs = lastRuler.mBoundaryList;
            for(int i = 0;i<lastposs.size();++i) {
                float rr =   lastposs.get(i).y;
                if(i!=0) {
                    rr = rr - ret;
                }
                ret = rr;
            }
        }
        return ret;
    }

    //---------------------- 生命周期 ---------------------- //

    @Override
    public void onResume() {
        // GLSurfaceView.onResume restarts the GL thread. displayRotationHelper is null until the
        // first surface has been created, hence the check.
        super.onResume();
        resumeSession();
        if (displayRotationHelper != null) {
            displayRotationHelper.onResume();
        }
    }

    @Override
    public void onPause() {
        // Pauses the GL thread before the session.
        super.onPause();
        pauseSession();
        if (displayRotationHelper != null) {
            displayRotationHelper.onPause();
        }
    }

    /**
     * Closes the shared session, which initSession or getSession would have to create again.
     */
    public void onDestroy() {
        closeSession();
    }
    /**
     b.	getCurrentTranslation()  当前位移
     c.	getCurrentRotationQuaternion()  当前旋转轴
     */
    public float[] getCurrentTranslation(){
        // Null before the first frame; each frame publishes a new array.
        return mCurrentTranslation;
    }
    /**
     * Null before the first frame; four values as written by the camera pose's
     * getRotationQuaternion.
     */
    public float[] getCurrentRotationQuaternion(){
        return mCurrentRotationQuaternion;
    }

    /**
     * Projection × view, so multiplying a world point gives clip coordinates. The far plane is 100
     * here, against 10 in onDrawFrame.
     */
    public float[] caculatePrjXViewMatrix(ARCamera camera){
        float[] viewm = new float[16];
        camera.getViewMatrix(viewm, 0);

        float[] projm = new float[16];
        camera.getProjectionMatrix(projm, 0, 0.1f, 100.0f);

        float[] prjXviewm = new float[16];
        Matrix.multiplyMM(prjXviewm, 0, projm, 0, viewm, 0);

        return prjXviewm;
    }

    /**
     * 逻辑世界坐标到屏幕坐标
     */
    public double[] world2Screen(float x, float y, float z, int w, int h, float[] prjXviewm){
        // Divides by w and maps normalised coordinates [−1,1] to pixels, flipping y because screen
        // y grows downward. On a 1080×2160 view, (0,0) maps to (540,1080) and (1,1) maps to
        // (1080,0).
        float[] worldv = {x, y, z, 1};
        float[] camerav = new float[4];
        Matrix.multiplyMV(camerav, 0, prjXviewm, 0, worldv, 0);
        double[] screenv = {0.0, 0.0};
        screenv[0] = w * ((camerav[0] / camerav[3] + 1.0) / 2.0);
        screenv[1] = h * ((1.0 - camerav[1] / camerav[3]) / 2.0);
        return screenv;
    }
    /**
     * Same projection as world2Screen, but returns the squared pixel distance to the view centre,
     * so callers compare against a squared tolerance without a square root.
     */
    public double centerFoucusDistance_squarepublic(float x, float y, float z, int w, int h, float[] prjXviewm){
        float[] worldv = {x, y, z, 1};
        float[] camerav = new float[4];
        double[] screenv = new double[2];
        double x0 = w * 0.5;
        double y0 = h * 0.5;
        Matrix.multiplyMV(camerav, 0, prjXviewm, 0, worldv, 0);
        screenv[0] = (camerav[0] / camerav[3] + 1.0) / 2.0 * w;
        screenv[1] = (1.0 - camerav[1] / camerav[3]) / 2.0 * h;
        return (x0 - screenv[0])*(x0 - screenv[0]) + (y0 - screenv[1])*(y0 - screenv[1]) ;
    }

    /**
     * Builds the snap targets for the current mode. Circle, rectangle and solid modes get none.
     * Continuous area and line drawing get only the in-progress shape's vertices and edge
     * midpoints. Other modes get all markers, all finished shapes and the in-progress shape. A
     * ruler (0,0,0)–(2,0,0) contributes (0,0,0), (1,0,0) and (2,0,0).
     */
    private List<Vector3> allExistedPosition(){
        List <Vector3> anchors = new ArrayList<Vector3>();
        // 圆、矩形、体积测量不参与吸附
        if (mMeasureMode == MeasureMode.MEASURE_AREA_CIRCLE
                || mMeasureMode == MeasureMode.MEASURE_AREA_RECTANGLE
                || mMeasureMode == MeasureMode.DRAW_CIRCLE
                || mMeasureMode == MeasureMode.DRAW_RECTANGLE
                || mMeasureMode == MeasureMode.MEASURE_VOLUME_CUBOID
                || mMeasureMode == MeasureMode.MEASURE_VOLUME_CYLINDER ){
            // 不加拉取点
        }else if(mMeasureMode == MeasureMode.MEASURE_AREA_CONTINUOUS
                || mMeasureMode == MeasureMode.DRAW_AREA
                || mMeasureMode == MeasureMode.DRAW_LINE){
            // 仅加入当前图形的顶点与边中点
            ArRulerGeometry mCurrentGeometryTemp = mCurrentGeometry;
            if(mCurrentGeometryTemp!=null ) {
                List<Vector3> existed = mCurrentGeometryTemp.boundaryList();
                // Needs two points, so a lone first point is not a snap target in these modes.
                if (existed.size() >= 2) {
                    Vector3 prePosition = new Vector3(0.0f, 0.0f, 0.0f);
                    int ptCount = existed.size();
                    for (int i = 0; i < ptCount; ++i) {
                        Vector3 currentPosition = existed.get(i);
                        if (i > 0) {
                            anchors.add(new Vector3((currentPosition.x + prePosition.x) * 0.5f, (currentPosition.y + prePosition.y) * 0.5f, (currentPosition.z + prePosition.z) * 0.5f));
                        }
                        anchors.add(currentPosition);
                        prePosition.x = currentPosition.x;
                        prePosition.y = currentPosition.y;
                        prePosition.z = currentPosition.z;
                    }
                    // 仅多边形使用
                    if (mCurrentGeometry.mRulerType == RulerType.RULER_TYPE_REGION && ptCount >= 3){
                        Vector3 currentPosition = existed.get(0);
                        anchors.add(new Vector3((currentPosition.x + prePosition.x) * 0.5f, (currentPosition.y + prePosition.y) * 0.5f, (currentPosition.z + prePosition.z) * 0.5f));
                    }
                }
            }
        } else {
            int pCount = mPointList.size();
            if (pCount > 0) {
                anchors.addAll(mPointList);
            }

            // 其他测量：加入各图形顶点及边中点
            int geoCount = mRulerList.size();
            for (int i = 0; i < geoCount; ++i) {
                ArRulerGeometry geometry = mRulerList.get(i);
                List<Vector3> existed = geometry.boundaryList();
                int anchorsCount = existed.size();

                Vector3 prePosition = new Vector3(0.0f, 0.0f, 0.0f);
                for (int j = 0; j < anchorsCount; ++j) {
                    Vector3 currentPosition = existed.get(j);
                    if (j > 0) {
                        anchors.add(new Vector3((currentPosition.x + prePosition.x) * 0.5f, (currentPosition.y + prePosition.y) * 0.5f, (currentPosition.z + prePosition.z) * 0.5f));
                    }
                    anchors.add(currentPosition);
                    prePosition.x = currentPosition.x;
                    prePosition.y = currentPosition.y;
                    prePosition.z = currentPosition.z;
                }
                // Only RULER_TYPE_REGION gets the closing-edge midpoint; horizontal regions and
                // all other shapes do not.
                if (geometry.mRulerType == RulerType.RULER_TYPE_REGION){
                    Vector3 currentPosition = existed.get(0);
                    anchors.add(new Vector3((currentPosition.x + prePosition.x) * 0.5f, (currentPosition.y + prePosition.y) * 0.5f, (currentPosition.z + prePosition.z) * 0.5f));
                }
            }

            ArRulerGeometry mCurrentGeometryTemp = mCurrentGeometry;
            if (mCurrentGeometryTemp != null) {
                List<Vector3> existed = mCurrentGeometryTemp.boundaryList();
                int anchorsCount = existed.size();
                // The in-progress shape is included only from its second point on, as in the
                // branch above.
                if (anchorsCount >= 2) {
                    Vector3 prePosition = new Vector3(0.0f, 0.0f, 0.0f);
                    for (int j = 0; j < anchorsCount; ++j) {
                        Vector3 currentPosition = existed.get(j);
                        if (j > 0) {
                            anchors.add(new Vector3((currentPosition.x + prePosition.x) * 0.5f, (currentPosition.y + prePosition.y) * 0.5f, (currentPosition.z + prePosition.z) * 0.5f));
                        }
                        anchors.add(currentPosition);
                        prePosition.x = currentPosition.x;
                        prePosition.y = currentPosition.y;
                        prePosition.z = currentPosition.z;
                    }
                    if (mCurrentGeometry.mRulerType == RulerType.RULER_TYPE_REGION&&anchorsCount>=3){
                        Vector3 currentPosition = existed.get(0);
                        anchors.add(new Vector3((currentPosition.x + prePosition.x) * 0.5f, (currentPosition.y + prePosition.y) * 0.5f, (currentPosition.z + prePosition.z) * 0.5f));
                    }
                }
            }

        }
        return anchors;
    }
    /**
     * 预捕捉范围内是否存在锚点,返回离屏幕中心最近的锚点
     */
    public Vector3 preExistAnchor(ARFrame frame){
        // The search starts with the squared tolerance as the best distance, so only targets
        // within mSnapTolerance × density pixels of the centre qualify, and the closest one wins.
        // Tolerance 10 at density 2.5 gives 625 px², a 25 px radius. The result is a new Vector3
        // built from the target.
        if(!mIsSnapRange) return null;
        int w = getWidth();
        int h = getHeight();
        float[] prjXviewm = caculatePrjXViewMatrix(frame.getCamera());
        Vector3 curv;
        List <Vector3> anchors = allExistedPosition();
        Vector3 nearestAnchor =null;
        int anchroCount = anchors.size();
        double distanceMin = mSnapTolerance*mSnapTolerance*mCurrentDensity*mCurrentDensity;
        for(int i=0;i<anchroCount;i++) {
            curv = anchors.get(i);
            double distance = centerFoucusDistance_squarepublic(curv.x,curv.y,curv.z, w, h, prjXviewm);
            if(distance<distanceMin) {
                distanceMin = distance;
                nearestAnchor = curv;
            }
        }
        if(nearestAnchor == null) {
            return null;
        }
        else {
            return new Vector3(nearestAnchor);
        }
    }

    // 校正平面校正点,沿着相机发出直线与指定平面打点
    private Vector3 corrPlanePoint(ARPose pose, Vector3 motionPoint, Vector3 cameraPoint){
        // Intersects the ray from cameraPoint through motionPoint with the plane through the pose
        // origin whose normal is the pose's local y axis: t = n·(centre − camera) / n·(point −
        // camera). If the ray is parallel (|denominator| ≤ 1e-6), the point is returned unchanged.
        // With camera (0,1.5,0), point (0,0.1,−1) and a horizontal plane at y=0, t ≈ 1.071 and the
        // result is ≈ (0,0,−1.071).
        Vector3 correctPoint = motionPoint;
        float[] modelMatrix = new float[16];
        pose.toMatrix(modelMatrix, 0);
        float[] pos = new float[]{0.f,1.f,0.f,0.f};
        Matrix.multiplyMV(pos, 0, modelMatrix, 0, pos, 0);
        Vector3 planeCenter = new Vector3(modelMatrix[12],modelMatrix[13],modelMatrix[14]);
        float[] lp =new float[] {(planeCenter.x - cameraPoint.x),(planeCenter.y - cameraPoint.y),(planeCenter.z - cameraPoint.z),0.f};
        float dp = pos[0]*lp[0]+pos[1]*lp[1]+pos[2]*lp[2];
        lp = new float[] {(motionPoint.x - cameraPoint.x),(motionPoint.y - cameraPoint.y),(motionPoint.z - cameraPoint.z),0.f};
        float dpn = (pos[0]*lp[0]+pos[1]*lp[1]+pos[2]*lp[2]);
        if(Math.abs(dpn)>0.000001) {
            float rate = dp/dpn;
            correctPoint = new Vector3(cameraPoint.x + rate*lp[0], cameraPoint.y+rate*lp[1], cameraPoint.z+rate*lp[2]);
        }
        return correctPoint;
    }

    /**
     * Chooses this frame's candidate and draws its marker, in priority order: vertical extension
     * for height and solid tops, the perpendicular third corner for rectangles, snapping, then a
     * filtered centre hit test. The marker's model matrix is an unrotated pose at the candidate
     * scaled by its camera distance, so its on-screen size stays roughly constant: at 2 m it is
     * drawn twice as large as at 1 m.
     */
    public void drawPointPicture(ARFrame frame,float[] viewmtx,float[] prjmtx){
        float[] position = new float[3];
        getCurrentFrame().getCamera().getPose().getTranslation(position, 0);
        // Stays true while the frame is usable. The motion and darkness checks clear it, and that
        // suppresses the miss warnings further down.
        boolean cameraStatusBadInTick = true;
        // Skipped on the first frame while the stored camera position is still the origin. 0.0016
        // is a squared distance, so camera movement of more than 4 cm since the previous frame
        // sends warning 5.
        if(!mCurrentCameraAnchor.isZero()){
            float deltaMovement = (position[0] - mCurrentCameraAnchor.x)*(position[0] - mCurrentCameraAnchor.x) +
                    (position[1] - mCurrentCameraAnchor.y)*(position[1] - mCurrentCameraAnchor.y)+
                    (position[2] - mCurrentCameraAnchor.z)*(position[2] - mCurrentCameraAnchor.z);
            if(deltaMovement>0.0016f){
                mAncherMissCount = 0;
                mArRulerCallBack.arWarnings(5);//捕捉失败，环境运动过快
                cameraStatusBadInTick = false;
            }
        }
        // The stored camera position feeds the next frame's motion check, corrPlanePoint, the tick
        // direction in drawGeoVertical and the circle preview.
        mCurrentCameraAnchor.x = position[0];
        mCurrentCameraAnchor.y = position[1];
        mCurrentCameraAnchor.z = position[2];

        // 相机环境太黑，不建议使用AR测量
        if(cameraStatusBadInTick && getCurrentFrame().getLightEstimate().getPixelIntensity() < 0.25f) {
            mAncherMissCount = 0;
            mArRulerCallBack.arWarnings(4);//捕捉失败，环境光照太暗
            cameraStatusBadInTick = false;
        }
        boolean hitAppenderAnchor = false;
        // Vertical-extension cases: height with its base point, a cuboid with three base points,
        // and a cylinder with centre and rim.
        if (mMeasureMode == MeasureMode.MEASURE_HEIGHT &&
                mCurrentGeometry!= null && mCurrentGeometry.boundaryList().size() == 1){
            // 高度测量已有底点,进行高度绘制
            hitAppenderAnchor = true;
        }else if(mMeasureMode == MeasureMode.MEASURE_VOLUME_CUBOID
                && mCurrentGeometry != null && mCurrentGeometry.mBoundaryList.size() == 3){
            // 捕捉底面后进行,长方体高度拓展绘制
            hitAppenderAnchor = true;
        }else if(mMeasureMode == MeasureMode.MEASURE_VOLUME_CYLINDER
                && mCurrentGeometry != null && mCurrentGeometry.mBoundaryList.size() == 2){
            // 捕捉半径后进行,圆柱高度拓展绘制
            hitAppenderAnchor = true;
        }

        if (hitAppenderAnchor) {
            mIsFoucusSnaped = false;
            // 沿上一点的竖直方向取点,高度随相机俯仰角变化
            Vector3 lastAnchor = mCurrentGeometry.boundaryList().get(mCurrentGeometry.boundaryList().size()-1);
            // 相机与上一点在x,z上的偏量
            float dx = mCurrentCameraAnchor.x-lastAnchor.x;
            float dy = 0.0f;
            float dz = mCurrentCameraAnchor.z-lastAnchor.z;
            float L = (float) Math.sqrt(dx*dx+dz*dz);
            ARCamera camera = getCurrentFrame().getCamera();
            ARPose pose=  camera.getPose();
            float qx = pose.qx();
            float qy = pose.qy();
            float qz = pose.qz();
            float qw = pose.qw();
            Quaternion quaternion = new Quaternion(qx,qy,qz,qw);
            float[] angles = toEuler(quaternion);
            float pitch = angles[1];
            // asin yields pitch within [−π/2, π/2]; only the exact endpoints, where tan diverges,
            // are excluded, and such frames count as misses.
            if (pitch>-Math.PI/2&&pitch<Math.PI/2) {
                dy = L*(float) Math.tan(pitch);
                // 点位进行微调
                float anchorHeightInitial = mCurrentCameraAnchor.y+dy;
                // In MEASURE_HEIGHT the candidate is clamped to the base height, so the measured
                // height is never negative; the other extension cases may go below.
                if(anchorHeightInitial<lastAnchor.y && mMeasureMode == MeasureMode.MEASURE_HEIGHT){
                    // 在测量高度时,高度不得小于底面顶点,当前以底面高度为准
                    anchorHeightInitial = lastAnchor.y;
                }
                mCurrentAnchor= new Vector3(lastAnchor.x,anchorHeightInitial,lastAnchor.z);
                // Cleared because this candidate does not lie on a hit plane.
                mCurrentPlane = null;
                float[] currentP = translationFromVecor3(mCurrentAnchor);
                double z = Math.sqrt(Math.pow(position[0] - currentP[0], 2) + Math.pow(position[1] - currentP[1], 2) + Math.pow(position[2] - currentP[2], 2));

                if (mSceneDepthListener != null) {
                    mSceneDepthListener.SceneDepthCallBack((float) z);
                }


                float[] mModelMatrix = new float[16];
                float[] rotationQuaternion = new float[4];
                ARPose.IDENTITY.getRotationQuaternion(rotationQuaternion, 0);
                ARPose tempPose = new ARPose(translationFromVecor3(mCurrentAnchor), rotationQuaternion);
                tempPose.toMatrix(mModelMatrix, 0);

                // 按与相机的距离缩放
                mModelMatrix[0] = mModelMatrix[0] * (float) z;
                mModelMatrix[5] = mModelMatrix[5] * (float) z;
                mModelMatrix[10] = mModelMatrix[10] * (float) z;

                mPointPictureRender.upData(mModelMatrix, viewmtx, prjmtx);
                mPointPictureRender.onDraw();
                mAncherMissCount = 0;
                isHitTest = true;
            }else{
                mAncherMissCount++;
                if (mAncherMissCount > 30) {
                    mArRulerCallBack.arWarnings(6);//捕捉失败，已很久没识别到平面
                }
            }
            return;
        }

        boolean hitOppsiteLine = false;
        // 矩形测量和长方体底面已有两点时
        if((mMeasureMode == MeasureMode.MEASURE_AREA_RECTANGLE
                ||mMeasureMode == MeasureMode.DRAW_RECTANGLE
                || mMeasureMode == MeasureMode.MEASURE_VOLUME_CUBOID)
                && mCurrentGeometry!= null && mCurrentGeometry.boundaryList().size() == 2){
            hitOppsiteLine = true;
        }
        if (hitOppsiteLine) {
            mIsFoucusSnaped = false;
            // The third rectangle or cuboid corner is the first hit inside mAreaPlane's polygon,
            // moved onto that plane along the camera ray, then projected so that the edge from
            // point 1 is perpendicular to edge 0–1. With points (0,0,0), (2,0,0) and a hit at
            // (2.3,0,1), proL = −0.6/4 = −0.15 and the candidate becomes (2,0,1).
            List<Vector3> lastAnchors = mCurrentGeometry.boundaryList();
            Vector3 lastpos0 = lastAnchors.get(0);
            Vector3 lastpos1 = lastAnchors.get(1);
            List<ARHitResult> hits = getCurrentFrame().hitTest(mMotionEvent);
            ARAnchor anchor = null;
            for (ARHitResult hit : hits) {
                hit.getTrackable();
                anchor = hit.createAnchor();
                // Each rejected anchor is detached before the next hit is tried. If mAreaPlane is
                // null, no hit is accepted and the frame counts as a miss.
                if (mAreaPlane!= null && mAreaPlane.isPoseInPolygon(anchor.getPose())) {
                    break;
                }
                anchor.detach();
                anchor = null;
            }
            if(anchor != null){
                Vector3 lineDirectionL = new Vector3(lastpos0.x - lastpos1.x, lastpos0.y - lastpos1.y, lastpos0.z - lastpos1.z);
                float[] rot = new float[3];
                anchor.getPose().getTranslation(rot, 0);
                // 移除
                anchor.detach();
                Vector3 roPonit = new Vector3(rot[0], rot[1], rot[2]);

                // anchor survives the loop only when mAreaPlane is non-null, so it can be used
                // here.
                roPonit = corrPlanePoint(mAreaPlane.getCenterPose(), roPonit, mCurrentCameraAnchor);
                // If the first two points coincide there is no edge direction to project against,
                // so the plane point is used as is.
                if (Math.abs(lineDirectionL.x) < 0.00000001 && Math.abs(lineDirectionL.y) < 0.00000001 && Math.abs(lineDirectionL.z) < 0.00000001) {
                    mCurrentAnchor = roPonit;
                } else {
                    // 去除沿已有边方向的分量,使新边与已有边垂直
                    Vector3 roPonitPosT = new Vector3(roPonit.x -lastpos1.x, roPonit.y -lastpos1.y, roPonit.z -lastpos1.z);
                    float proL = (lineDirectionL.x * roPonitPosT.x + lineDirectionL.y * roPonitPosT.y + lineDirectionL.z * roPonitPosT.z)
                            / (lineDirectionL.x * lineDirectionL.x + lineDirectionL.y * lineDirectionL.y + lineDirectionL.z * lineDirectionL.z);
                    Vector3 n =  new Vector3(roPonit.x - proL * lineDirectionL.x , roPonit.y  - proL * lineDirectionL.y, roPonit.z - proL * lineDirectionL.z);
                    mCurrentAnchor = n;
                }
                float[] pos = translationFromVecor3(mCurrentAnchor);
                double z = Math.sqrt(Math.pow(position[0] - pos[0], 2) + Math.pow(position[1] - pos[1], 2) + Math.pow(position[2] - pos[2], 2));

                if (mSceneDepthListener != null) {
                    mSceneDepthListener.SceneDepthCallBack((float) z);
                }

                float[] mModelMatrix = new float[16];
                float[] rotationQuaternion = new float[4];
                ARPose.IDENTITY.getRotationQuaternion(rotationQuaternion, 0);
                ARPose tempPose = new ARPose(translationFromVecor3(mCurrentAnchor), rotationQuaternion);
                tempPose.toMatrix(mModelMatrix, 0);
                mModelMatrix[0] = mModelMatrix[0] * (float) z;
                mModelMatrix[5] = mModelMatrix[5] * (float) z;
                mModelMatrix[10] = mModelMatrix[10] * (float) z;
                mPointPictureRender.upData(mModelMatrix, viewmtx, prjmtx);
                mPointPictureRender.onDraw();
                mAncherMissCount = 0;
                isHitTest = true;
            }else {
                mAncherMissCount++;
                if (mAncherMissCount > 30) {
                    mArRulerCallBack.arWarnings(6);//捕捉失败，已很久没识别到平面
                }
            }
            return;
        }

        //先吸附至捕捉区域内
        Vector3 preAnchor = preExistAnchor(getCurrentFrame());

        // A snap target within tolerance overrides any hit test. mIsFoucusSnaped stays true while
        // the snap persists, so the device vibrates only on the first frame of a snap.
        if(preAnchor == null){
            mIsFoucusSnaped = false;
        }else if(preAnchor != null){
            mCurrentAnchor = preAnchor;
            mCurrentPlane = null;
            float[] currentP = translationFromVecor3(preAnchor);
            double z = Math.sqrt(Math.pow(position[0] - currentP[0], 2) + Math.pow(position[1] - currentP[1], 2) + Math.pow(position[2] - currentP[2], 2));

            if(mSceneDepthListener!=null) {
                mSceneDepthListener.SceneDepthCallBack((float) z);
            }

            // -----点位置图绘制 ---------
            float[] mModelMatrix = new float[16];
            float[] rotationQuaternion = new float[4];
            ARPose.IDENTITY.getRotationQuaternion(rotationQuaternion, 0);
            ARPose tempPose = new ARPose(translationFromVecor3(preAnchor), rotationQuaternion);
            tempPose.toMatrix(mModelMatrix, 0);
            mModelMatrix[0] = mModelMatrix[0] * (float) z;
            mModelMatrix[5] = mModelMatrix[5] * (float) z;
            mModelMatrix[10] = mModelMatrix[10] * (float) z;
            mPointPictureRender.upData(mModelMatrix, viewmtx, prjmtx);
            mPointPictureRender.onDraw();
            if(!mIsFoucusSnaped)  vibrat();
            mAncherMissCount = 0;
            isHitTest = true;
            mIsFoucusSnaped = true;
            return;
        }
        // Hits are examined in their returned order, and the first one the mode's rule accepts
        // wins.
        List<ARHitResult> hits = getCurrentFrame().hitTest(mMotionEvent);
        ARAnchor anchor = null;
        ARPlane hitPlane = null;
        boolean tooCloseToCamera = false;

        // Vertical range: the first hit outside the starting plane's extents is taken whatever its
        // trackable type, and hitPlane stays null, so it is not corrected onto any plane.
        if(mMeasureMode == MeasureMode.MEASURE_VERTICAL_RANGE&&mHeightPlane!=null)
        {
            // 跳过落在起始平面范围内的命中点
            for (ARHitResult hit : hits) {

                anchor = hit.createAnchor();
                if(mHeightPlane.isPoseInExtents(anchor.getPose())){
                    anchor.detach();
                    anchor = null;
                    continue;
                }
                break;
            }

        } else if (mMeasureMode ==MeasureMode.MEASURE_AREA_CONTINUOUS
                ||mMeasureMode == MeasureMode.MEASURE_AREA_CIRCLE
                ||mMeasureMode == MeasureMode.MEASURE_AREA_RECTANGLE
                || mMeasureMode == MeasureMode.DRAW_CIRCLE
                || mMeasureMode == MeasureMode.DRAW_RECTANGLE
                || mMeasureMode == MeasureMode.MEASURE_VOLUME_CUBOID
                || mMeasureMode == MeasureMode.MEASURE_VOLUME_CYLINDER){
            //面积类测量:已有起始平面时只在该平面内取点,否则取命中的平面
            for (ARHitResult hit : hits) {
                // With a pinned plane, only hits inside its polygon count. Without one, the
                // cuboid, cylinder, DRAW_CIRCLE and DRAW_RECTANGLE modes accept only upward-facing
                // horizontal planes; the other area modes take any plane.
                ARTrackable trackable = hit.getTrackable();
                if (mAreaPlane != null) {
                    anchor = hit.createAnchor();
                    if (mAreaPlane.isPoseInPolygon(anchor.getPose())) {
                        hitPlane = mAreaPlane;
                        break;
                    }
                    anchor.detach();
                    anchor = null;
                } else if (trackable instanceof ARPlane) {
                    hitPlane = (ARPlane) trackable;
                    if (mMeasureMode == MeasureMode.MEASURE_VOLUME_CUBOID
                            || mMeasureMode == MeasureMode.MEASURE_VOLUME_CYLINDER
                            || mMeasureMode == MeasureMode.DRAW_LINE
                            || mMeasureMode == MeasureMode.DRAW_AREA
                            || mMeasureMode == MeasureMode.DRAW_CIRCLE
                            || mMeasureMode == MeasureMode.DRAW_RECTANGLE) {
                        // 这些模式只允许水平向上的平面
                        if (hitPlane.getType() != ARPlane.PlaneType.HORIZONTAL_UPWARD_FACING) {
                            hitPlane = null;
                            continue;
                        }
                    }
                    anchor = hit.createAnchor();
                    break;
                }
            }
        }
        else {
            // Plane hits are preferred. For MEASURE_VERTICAL_RANGE, a vertical-plane hit keeps its
            // raw position instead of being corrected onto the plane.
            for (ARHitResult hit : hits) {
                // 获取在触摸位置击中的任何平面
                ARTrackable trackable = hit.getTrackable();
                if (trackable instanceof ARPlane) {
                    anchor = hit.createAnchor();
                    hitPlane = (ARPlane) trackable;
                    if(mMeasureMode == MeasureMode.MEASURE_VERTICAL_RANGE
                            && hitPlane.getType() == ARPlane.PlaneType.VERTICAL_FACING) {
                        // 竖直平面上的点不做平面校正
                        hitPlane = null;
                    }
                    break;
                }
            }
            // Feature points are a fallback for every mode that reaches this branch except
            // MEASURE_AREA_LENGTH.
            if(anchor == null&&
                    mMeasureMode != MeasureMode.MEASURE_AREA_LENGTH)
            {
                // 未命中平面时允许打在特征点上
                for (ARHitResult hit : hits) {
                    if (hit.getTrackable() instanceof ARPoint) {
                        anchor = hit.createAnchor();
                        break;
                    }
                }
            }
        }
        // 对距离相机过近的点进行放弃,20cm以内
        if (anchor != null) {
            float[] rot = new float[3];
            anchor.getPose().getTranslation(rot, 0);
            // 距离值
            float z = (float) Math.sqrt(Math.pow(position[0] - rot[0], 2) + Math.pow(position[1] - rot[1], 2) + Math.pow(position[2] - rot[2], 2));
            // Hits closer than 0.2 are dropped: a hit 0.15 away is discarded, and warning 3
            // follows unless a motion or darkness warning already fired this frame.
            if (z < 0.2) {
                anchor.detach();
                anchor = null;
                hitPlane = null;
                tooCloseToCamera = true;
            }
        }

        if (anchor != null) {
            float[] rot = new float[3];
            anchor.getPose().getTranslation(rot, 0);
            // 移除
            anchor.detach();
            // The anchor is detached right after its translation is read; only the position is
            // kept.
            mCurrentAnchor= new Vector3(rot[0],rot[1], rot[2]);
            // mCurrentPlane is null for feature-point hits and vertical-range hits, which matters
            // to startRuler for the circle modes.
            mCurrentPlane = hitPlane;
            if(hitPlane!=null) {
                // 将点校正到命中平面上
                mCurrentAnchor = corrPlanePoint(hitPlane.getCenterPose(), mCurrentAnchor, mCurrentCameraAnchor);
            }
            float[] currentP = translationFromVecor3(mCurrentAnchor);
            double z = Math.sqrt(Math.pow(position[0] - currentP[0], 2) + Math.pow(position[1] - currentP[1], 2) + Math.pow(position[2] - currentP[2], 2));
            if(mSceneDepthListener!=null) {
                mSceneDepthListener.SceneDepthCallBack((float) z);
            }

            // -----点位置图绘制 ---------
            float[] mModelMatrix = new float[16];
            float[] rotationQuaternion = new float[4];
            ARPose.IDENTITY.getRotationQuaternion(rotationQuaternion, 0);
            ARPose tempPose = new ARPose(translationFromVecor3(mCurrentAnchor), rotationQuaternion);
            tempPose.toMatrix(mModelMatrix, 0);
            mModelMatrix[0] = mModelMatrix[0] * (float) z;
            mModelMatrix[5] = mModelMatrix[5] * (float) z;
            mModelMatrix[10] = mModelMatrix[10] * (float) z;
            mPointPictureRender.upData(mModelMatrix, viewmtx, prjmtx);
            mPointPictureRender.onDraw();
            mAncherMissCount = 0;
        } else {
            // The miss counter grows only on usable frames and is reset by any success; warning 6
            // is sent on every miss after 30 consecutive misses.
            if(cameraStatusBadInTick) {
                if (tooCloseToCamera){
                    mAncherMissCount = 0;
                    mArRulerCallBack.arWarnings(3);//捕捉失败，点过于靠近相机
                } else {
                    mAncherMissCount++;
                    if (mAncherMissCount > 30) {
                        mArRulerCallBack.arWarnings(6);//捕捉失败，已很久没识别到平面
                    }
                }
            }
        }
        // A hit-test candidate never counts as snapped, so moving back onto a snap target vibrates
        // again.
        mIsFoucusSnaped = false;
        isHitTest = (anchor != null);
    }

    /**
     * 旋转参数处理
     * @param axis 轴代码
     * @param a 角度
     * @return 旋转四元数
     */
    public static ARPose axisRotation(int axis, final float a) {
        // Builds the half-angle quaternion (sin(a/2)·axis, cos(a/2)) for axis 0=x, 1=y, 2=z. For
        // axis 1 and a = π it gives (0,1,0,0), a half turn about y. Any other axis code throws
        // IllegalArgumentException.
        float r = a / 2.0f;
        float sinr = (float) Math.sin(r);
        float cosr = (float) Math.cos(r);
        switch (axis) {
            case 0: {
                return ARPose.makeRotation(sinr, 0.0f, 0.0f, cosr);
            }
            case 1: {
                return ARPose.makeRotation(0.0f, sinr, 0.0f, cosr);
            }
            case 2: {
                return ARPose.makeRotation(0.0f, 0.0f, sinr, cosr);
            }
            default: {
                throw new IllegalArgumentException("invalid axis "+ axis);
            }
        }
    }

    /**
     * 绘制圆弧与角度
     */
    private void drawAngleArc(int color, float[] pos0, float[] pos1, float[] pos2, float[] viewm, float[] prjm,boolean isDrawText, ARPose pose){
        // Computes the angle at pos1 between the legs to pos0 and pos2, in degrees, from the
        // clamped dot product; clamping keeps acos defined when rounding pushes the cosine just
        // past ±1. Legs shorter than 0.001 draw nothing. Legs (1,0,0) and (0,0,1) give cos 0 and
        // 90.00°.
        Vector3 l0 =  new Vector3(pos0[0]-pos1[0],pos0[1]-pos1[1],pos0[2]-pos1[2]);
        Vector3 l1 =  new Vector3(pos2[0]-pos1[0],pos2[1]-pos1[1],pos2[2]-pos1[2]);
        double ld0 = l0.length();
        double ld1 = l1.length();

        if(l0.length()<0.001||l1.length()<0.001) {
            return;
        }
        double dLineCos = (l0.x * l1.x + l0.y * l1.y + l0.z * l1.z) / (ld0 * ld1);
        double realCos= Math.max(Math.min(dLineCos, 1), -1);
        double dAngle  = Math.acos(realCos) * 180 / Math.PI;

        float[] camera = new float[3];
        pose.getTranslation(camera, 0);

        //相机相对角顶点的向量
        Vector3 cameraAncherDirection = new Vector3(camera[0]-pos1[0],camera[1]-pos1[1],camera[2]-pos1[2]);
        float disCameraAncher = cameraAncherDirection.length();
        Vector3 TextOffset = new Vector3(0.0f,0.0f,0.0f);
        // With the camera at the vertex or 10 or more away, no arc is drawn and the label sits at
        // the vertex.
        if(cameraAncherDirection.length()>0.001&&cameraAncherDirection.length()<10) {
            //归一化
            cameraAncherDirection.x = cameraAncherDirection.x/disCameraAncher;
            cameraAncherDirection.y = cameraAncherDirection.y/disCameraAncher;
            cameraAncherDirection.z = cameraAncherDirection.z/disCameraAncher;

            float xz = (float) Math.sqrt(cameraAncherDirection.x*cameraAncherDirection.x + cameraAncherDirection.z*cameraAncherDirection.z);

            Vector3 u = new Vector3(1.0f,0.0f,0.0f);
            // xz is zero when the camera is directly above or below the vertex; u then falls back
            // to the x axis.
            if(xz!=0){
                u = new Vector3(cameraAncherDirection.z/xz,0.0f,-cameraAncherDirection.x/xz);
            }

            Vector3 v = Vector3.cross(cameraAncherDirection,u);
            float vys = v.length();
            v.x = v.x/vys;
            v.y = v.y/vys;
            v.z = v.z/vys;

            // 两边在视平面坐标系(u,v)上的投影
            float x0 = l0.x*u.x + l0.y*u.y + l0.z*u.z;
            float y0 = l0.x*v.x + l0.y*v.y + l0.z*v.z;

            float x1 = l1.x*u.x + l1.y*u.y + l1.z*u.z;
            float y1 = l1.x*v.x + l1.y*v.y + l1.z*v.z;

            // A leg pointing straight at the camera projects to (0,0) and has no direction, so the
            // arc is skipped.
            if((x0!=0||y0!=0)&&(x1!=0||y1!=0)) {
                float radian0 = (float) Math.atan2(y0,x0);
                float radian1 = (float) Math.atan2(y1,x1);

                // Orders the two angles so the arc sweeps the smaller side. A difference below −π
                // adds 2π to radian1; above π, 2π is added to radian0 and the two are swapped; any
                // other negative difference just swaps. 170° and −170° become 170° and 190°, a 20°
                // arc.
                float radian10 = radian1 - radian0;
                if(radian10+Math.PI<0.001)
                {
                    radian1 = (float)(radian1 + 2* Math.PI);
                }
                else if(radian10-Math.PI>0.001) {
                    radian0 = (float)(radian0 + 2* Math.PI);
                    float cache = radian0;
                    radian0 = radian1;
                    radian1 = cache;
                }
                else if(radian10<0) {
                    float cache = radian0;
                    radian0 = radian1;
                    radian1 = cache;
                }
                float radian = (radian0+radian1)*0.5f;

                // 圆弧半径随相机距离变化
                float radius = disCameraAncher * 0.05f;
                float deltaRadian = 0.06283186f;

                List<Vector3> Arc0Points = new ArrayList<Vector3>();
                for(float deg = radian0;deg<(radian1+deltaRadian*0.5);deg=deg+deltaRadian) {
                    float cosDeg = (float)Math.cos(deg);
                    float sinDeg = (float)Math.sin(deg);
                    Vector3 px= new Vector3(pos1[0]+(u.x*cosDeg+v.x*sinDeg)*radius,pos1[1]+(u.y*cosDeg+v.y*sinDeg)*radius,pos1[2]+(u.z*cosDeg+v.z*sinDeg)*radius);
                    Arc0Points.add(px);
                }
                if(Arc0Points.size()>1) {
                    for (int i = 1; i < Arc0Points.size(); i++) {
                        Vector3 firstPosition = Arc0Points.get(i - 1);
                        Vector3 secondPosition = Arc0Points.get(i);
                        float[] firstPositionF = translationFromVecor3(firstPosition);
                        float[] secondPositionF = translationFromVecor3(secondPosition);
                        drawLine(color, firstPositionF, secondPositionF, viewm, prjm,false,pose);
                    }
                }

                // 文字位于角平分线方向,圆弧外侧
                float cosRadian = (float) Math.cos(radian);
                float sinRadian = (float) Math.sin(radian);
                float textRadius = disCameraAncher * 0.04f;
                float radiustanx = 0.0f;
                if(cosRadian != 0) {
                    radiustanx = Math.abs(textRadius*1.2f/cosRadian);
                }
                float radiusTany = 1.2f*textRadius;
                if(sinRadian != 0) {
                    radiusTany = Math.abs(textRadius*0.5f/sinRadian);
                }
                float textDistance = radius + (radiustanx > radiusTany ? radiusTany : radiustanx);

                float floats = cosRadian*textDistance;
                float floatc = sinRadian*textDistance;
                // 更新偏移
                TextOffset.x = u.x*floats+v.x*floatc;
                TextOffset.y = u.y*floats+v.y*floatc;
                TextOffset.z = floats*u.z+floatc*v.z;
            }
        }
        // As with the other labels, the endpoints straddle the offset point along mCameraY.
        float[] posT = new float[]{pos1[0]+TextOffset.x+mCameraY[0],pos1[1]+TextOffset.y+mCameraY[1],pos1[2]+TextOffset.z+mCameraY[2]};
        float[] oriT = new float[]{pos1[0]+TextOffset.x-mCameraY[0],pos1[1]+TextOffset.y-mCameraY[1],pos1[2]+TextOffset.z-mCameraY[2]};
        if (JudgePointPosition(posT,oriT,pose) ) {
            mPictureRender.upData(posT,oriT, viewm, prjm, String.format("%.2f" + "°", dAngle), mLineTextColor, mTextBackColor);
            mPictureRender.onDraw();
        }
    }

    /**
     * 绘制线
     */
    private void drawLine(int color, float[] pos0, float[] pos1, float[] viewm, float[] prjm,boolean isDrawText,ARPose pose) {
        // The length label is rounded to centimetres (1.234 becomes 1.23m). It uses pos0 and pos1
        // as its endpoints and is drawn only when JudgePointPosition accepts their midpoint.
        mLineRender.upData(viewm, prjm, pos0, pos1);
        mLineRender.onDraw(color);
        if (isDrawText) {
            double dy = pos0[1]- pos1[1];
            double dx = pos0[0]- pos1[0];
            double dz = pos0[2]- pos1[2];
            double distance = Math.sqrt(dx * dx + dy * dy + dz * dz);
            distance = Math.round(distance* 100) * 0.01;
            DecimalFormat df = new DecimalFormat("0.00");
            String text = df.format(distance);
            text = text + "m";

            if (JudgePointPosition(pos0,pos1,pose)) {
                mPictureRender.upData(pos0,pos1, viewm, prjm, text,mLineTextColor,mTextBackColor);
                mPictureRender.onDraw();
            }
        }
    }

    /**
     * 按照既有参数绘制折线及长度
     */
    private void drawLineCircleWithData(int posCount,float[] viewmtx,float[] prjmtx,ARPose pose,boolean isDrawText, List<Vector3> boundaryList){
            // Joins points 0 to posCount−1 in order without closing the ring. posCount may be
            // below the list size to draw only a prefix, and 0 or 1 draws nothing.
            for(int i = 1;i<posCount;++i) {
                Vector3 lastLineP = boundaryList.get(i-1);
                Vector3 lastPoint = boundaryList.get(i);
                float[] lastpos =translationFromVecor3(lastLineP);
                float[] pos = translationFromVecor3(lastPoint);
                drawLine(mLineColor, lastpos, pos, viewmtx, prjmtx,isDrawText,pose);
            }
    }
    // 高度测量用的线
    private void drawHeightLine(int color, float[] pos0, float[] pos1, float[] viewm, float[] prjm, boolean isDrawText,ARPose pose) {
        // Unlike drawLine, the distance is not pre-rounded (DecimalFormat rounds half-even). A
        // minus sign is added when pos0 is above pos1: base at y 1.0 and top at y 0.4 shows
        // -0.60m.
        mLineRender.upData(viewm, prjm, pos0, pos1);
        mLineRender.onDraw(color);
        if (isDrawText) {
            double dy = pos0[1]- pos1[1];
            double dx = pos0[0]- pos1[0];
            double dz = pos0[2]- pos1[2];
            double distance = Math.sqrt(dx * dx + dy * dy + dz * dz);
            DecimalFormat df = new DecimalFormat("0.00");
            String text = df.format(distance) + "m";

            if (dy > 0) {
                text = "-" + text;
            }

            if (JudgePointPosition(pos0,pos1,pose)) {
                mPictureRender.upData(pos0,pos1, viewm, prjm, text,mLineTextColor,mTextBackColor);
                mPictureRender.onDraw();
            }
        }
    }
    // 判断文字位置是否在相机前方且距离合适
    private boolean JudgePointPosition(float[] pos,float[] ori, ARPose pos1){
        // Accepts a label only when its midpoint is between about 0.032 and 10 from the camera
        // (squared bounds 0.001 and 100). The camera's −z axis, transformed into world space with
        // w=0, must give a positive MathUtil.pointMultiplication with the camera-to-midpoint
        // vector.
        float[] pos2 = new float[3];
        float[] ori3= new float[3];
        pos1.getTranslation(ori3,0);
        //文字中点相对相机的向量
        pos2[0] = (ori[0]+pos[0])/2 - ori3[0];
        pos2[1] = (ori[1]+pos[1])/2 - ori3[1];
        pos2[2] = (ori[2]+pos[2])/2 - ori3[2];
        //距离平方
        float dis = pos2[0]*pos2[0]+pos2[1]*pos2[1]+pos2[2]*pos2[2];
        if(dis < 0.001 || dis>100) return false;
        float[] ori2 = new float[]{0.0f, 0f, -1f, 0f};
        float[] modelMatrix = new float[16];
        pos1.toMatrix(modelMatrix, 0);
        Matrix.multiplyMV(ori2, 0, modelMatrix, 0, ori2, 0);
        if(MathUtil.pointMultiplication(pos2,ori2)>0) return true;
        return false;
    }

    // 设置测量时触发for AR 标签调整
   public void  setArRulerCallBack(ArRulerCallBack mArRulerCallBack){
        // Must be set before frames are tracked, because onDrawFrame and drawPointPicture call it
        // without null checks.
        this.mArRulerCallBack = mArRulerCallBack;
    }
    // ar 会话跟踪状态
    public TrackingState getTrackingState(){
        // Written by the GL thread each frame (volatile for cross-thread reads); null before the
        // first frame.
        return mTrackingState;
    }
    // 当前命中对象是否可用
    public boolean isHitTest(){
        // Set by drawPointPicture: true after a snap, extension or corner candidate, otherwise
        // whether the hit test produced one.
        return isHitTest;
    }
    // 返回当前是否锚点在视角捕获范围内
    public boolean getIsSnapRange(){ return mIsSnapRange; }
    // 设置当前锚点在视角捕获范围内是否存在
    public void setIsSnapRange(boolean isSnapRange){mIsSnapRange = isSnapRange;}
    // 返回锚点吸附范围
    public int getSnapTolerance(){return mSnapTolerance;}
    // 设置锚点吸附范围
    public void setSnapTolerance(int tolerance){if(tolerance<0||tolerance>100) {}else{ mSnapTolerance = tolerance; }}

    /*欧拉角转四元数*/
    public Quaternion fromEuler(float pitch, float yaw, float roll)
    {
        // Builds a quaternion from the half-angle sines and cosines of pitch, yaw and roll; all
        // zeros give w=1 and x=y=z=0.
        float pitchOver2 =  pitch*0.5f;
        float cosPitchOver2 = (float)Math.cos(pitchOver2);
        float sinPitchOver2 = (float)Math.sin(pitchOver2);
        float yawOver2 = yaw*0.5f;
        float cosYawOver2 = (float)Math.cos(yawOver2);
        float sinYawOver2 = (float)Math.sin(yawOver2);
        float rollOver2 =  roll*0.5f;
        float cosRollOver2 = (float)Math.cos(rollOver2);
        float sinRollOver2 = (float)Math.sin(rollOver2);
        //四元数
        Quaternion angle = new Quaternion();

        float cpcy = cosPitchOver2*cosYawOver2;
        float spsy = sinPitchOver2*sinYawOver2;
        angle.w = cpcy*cosRollOver2 + spsy*sinRollOver2;
        float cpsy = cosPitchOver2*sinYawOver2;
        float spcy = sinPitchOver2*cosYawOver2;
        angle.x = cpsy*cosRollOver2 + spcy*sinRollOver2;
        angle.y = cpcy*sinRollOver2 - spsy*cosRollOver2;
        angle.z = spcy*cosRollOver2 - cpsy*sinRollOver2;
        return angle;
    }
    /***
     * 四元数转欧拉角(弧度)
     * @param q 四元数
     * @return 欧拉角数组
     */
    private float[] toEuler(Quaternion q) {
        // out[1], read as pitch in drawPointPicture, is asin(2(wx − yz)). A camera turned 30°
        // about x, q = (sin15°,0,0,cos15°), gives 2·0.966·0.259 = 0.5, so 30° (0.524 rad).
        float[] angles = new float[3];
        splitQuat90Axis(q, angles);
        return angles;
    }
    private void splitQuat90Axis(Quaternion q, float[] out) {
        // 绕z轴的角度: atan2(2 * (wz + xy), 1 - 2 * (z² + x²))
        float sqx = q.x*q.x;
        float sqy = q.y*q.y;
        float sqz = q.z*q.z;
        out[0] = (float)Math.atan2(2 * (q.w*q.z + q.x*q.y),
                (1 - (2 * (sqz + sqx))));
        //计算反正弦值
        out[1] = (float)Math.asin(CLAMP(2 * (q.w*q.x - q.y*q.z), -1.0, 1.0));
        out[2] = (float)Math.atan2(2 * (q.w*q.y + q.z*q.x),
                (1 - (2 * (sqx + sqy))));
    }

    /**
     * 将值限制在指定范围内
     *@param v 值
     *@param min 最小值
     *@param max 最大值
     *@return 限制后的值
     */
    private double CLAMP(double v, double min, double max){
        // Values above max return max and values below min return min; NaN passes through
        // unchanged, since both comparisons are false.
        if( v > max ) v = max;
        else if( v < min ) v = min;
        return v;
    }
    private void processMeasurelength(){
    }


}
