/*
 * Renders an augmented-reality overlay with OpenGL ES 1.x. Each frame builds the modelview from
 * accelerometer and magnetometer readings, draws dataset regions and lines, a growing route trail
 * and two fixed boxes, then renders every ArObject of the World and records where each lands on
 * screen. Sensor callbacks only store readings and request a redraw, and onSurfaceChanged must run
 * before any projection because it supplies mWidth, mHeight and the viewport. Projected positions
 * feed a layer of Android button labels, which avoid mode rebuilds through a Handler at most every
 * 200 ms. Textures are cached in a static map keyed by URI, and plugins get lifecycle, camera and
 * per-object draw callbacks under lockPlugins.
 */
package com.torrerio.ar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.opengl.GLUtils;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.torrerio.data.Point2Ds;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class ARRendererAllFeature extends ARRenderer implements GLSurfaceView.Renderer, ArSensorListener, BitmapCache.OnExternalBitmapLoadedCacheListener, Plugable<GLPlugin> {
    private static final String TAG = "ARRenderer";
    /**
     * Base wait in milliseconds between texture load retries. renderArObject multiplies it by the
     * next try count, so the second attempt waits more than 3000 ms after the first failure and
     * the third more than 4500 ms after the second.
     */
    public static final double TIMEOUT_LOAD_TEXTURE = 1500.0d;
    /**
     * Default for mArViewDistance. renderArObject always renders objects closer than this,
     * whatever their Renderable reports.
     */
    public static final float DEFAULT_MAX_AR_VIEW_DISTANCE = 100.0f;
    /**
     * Default for mDistanceFactor. Meter offsets are divided by it, so a point 300 m east lands at
     * x = 150 in GL units.
     */
    public static final float DEFAULT_DISTANCE_FACTOR = 2.0f;
    private boolean isHDMapMode = false;
    public static float Z_FAR = 400.0f;
    private boolean isShowPoiButton = false;
    private GLSurfaceView mSurfaceViewHolder = null;
    /**
     * The accelerometer and magnetic arrays are replaced by reference in onSensorChanged and read
     * by SensorManager.getRotationMatrix on the GL thread every frame.
     */
    private float[] mAccelerometerValues = new float[3];
    private float[] mMagneticValues = new float[3];
    /**
     * Both matrices have 16 entries so that the remapped result can be passed straight to
     * glMultMatrixf as a 4x4 matrix.
     */
    private float[] mRotationMatrix = new float[16];
    private float[] mRemappedRotationMatrix = new float[16];
    /**
     * Captures the modelview and projection matrices once per frame in onDrawFrame. gluProject and
     * gluUnProject read them later, so projections always use the latest captured frame.
     */
    private MatrixGrabber mMatrixGrabber = new MatrixGrabber();
    protected Object lockPlugins = new Object();
    private boolean mGetFps = false;
    /**
     * Start of the current FPS window. renderWorld divides mFrames by the elapsed time once more
     * than a second has passed.
     */
    private long mCurrentTime = System.currentTimeMillis();
    private float mFrames = 0.0f;
    /**
     * Set by rotateView and mapped to a rotation angle in onDrawFrame.
     */
    private int mSurfaceRotation;
    private Context mContext = null;
    /**
     * The three lists are parallel and rebuilt by renderList on each call, sorted by descending
     * screen y. Index i of each list describes the same object, and showNearResult_POI reads them
     * to place labels.
     */
    private ArrayList<Float> mRenderPoiScreenCoorX = new ArrayList<>();
    private ArrayList<Float> mRenderPoiScreenCoorY = new ArrayList<>();
    private ArrayList<String> mRenderPoiScreenNames = new ArrayList<>();
    private ArrayList<ArObject> mSortArrForView = new ArrayList<>();
    RelativeLayout mRL_all = null;
    public ArrayList<String> arrName = new ArrayList<>();
    public ArrayList<Double> arrX = new ArrayList<>();
    public ArrayList<Double> arrY = new ArrayList<>();
    /**
     * Label rectangles in density-independent units, one per label in the same order as the POI
     * lists. isRectContain tests overlaps against this list, and setArrRects replaces it
     * wholesale.
     */
    ArrayList<Rect> mArrRects = new ArrayList<>();
    private com.torrerio.data.Point2D mPoiCenter = null;
    boolean bIsAvoidMode = false;
    boolean bIsCustomizeMode = false;
    private float[] floatArray = null;
    private float[] colorArray = null;
    private ArrayList<Float> mAllPointsArrOfLines = new ArrayList<>();
    private ArrayList<Float> mAllColorArr = new ArrayList<>();
    private float[] floatArrayOfRegions = null;
    private float[] floatArrayOfRegions1 = null;
    private float[] floatArrayOfRegions2 = null;
    private float[] floatArrayOfRegionSide = null;
    private float[] colorArrayOfRegionSide = null;
    private float[] colorArrayOfRegions = null;
    private float[] colorArrayOfRegions1 = null;
    private float[] colorArrayOfRegions2 = null;
    private ArrayList<Float> mAllPointsArrOfRegions = new ArrayList<>();
    private ArrayList<Float> mAllPointsArrOfRegions1 = new ArrayList<>();
    private ArrayList<Float> mAllPointsArrOfRegions2 = new ArrayList<>();
    private float[] floatArrayOfRouteLines = null;
    private float[] colorArrayOfRouteLines = null;
    private ArrayList<Float> mAllPointsArrOfRouteLines = new ArrayList<>();
    private float[] floatArrayOf3DBuilding = null;
    private float[] colorArrayOf3DBuilding = null;
    private float[] floatArrayOf3DBuilding1 = null;
    private float[] colorArrayOf3DBuilding1 = null;
    /**
     * Eight box corners as x, y, z triples. The z values are overwritten in init3DBuildingVertex:
     * the first four corners get -1.8 and the last four get 0, which turns the two rings into a
     * closed box.
     */
    private float[] m3DBuildingVertex = {116.51213f, 39.991802f, -1.0f, 116.51213f, 39.99182f, -1.0f, 116.512146f, 39.99182f, -1.0f, 116.512146f, 39.991802f, -1.0f, 116.51213f, 39.991802f, -1.0f, 116.51213f, 39.99182f, -1.0f, 116.512146f, 39.99182f, -1.0f, 116.512146f, 39.991802f, -1.0f};
    /**
     * Thirty-six indices, or twelve triangles, two for each of the six faces of the box over the
     * eight corners above. Face order follows the corner numbering, where 0 to 3 is one ring and 4
     * to 7 the other.
     */
    private byte[] m3DBuildingIndices = {0, 4, 5, 0, 5, 1, 1, 5, 6, 1, 6, 2, 2, 6, 7, 2, 7, 3, 3, 7, 4, 3, 4, 0, 4, 7, 6, 4, 6, 5, 3, 0, 1, 3, 1, 2};
    private float[] m3DBuildingVertex1 = {116.511925f, 39.99175f, -1.0f, 116.51201f, 39.99175f, -1.0f, 116.51201f, 39.99167f, -1.0f, 116.511925f, 39.99167f, -1.0f, 116.511925f, 39.99175f, -1.0f, 116.51201f, 39.99175f, -1.0f, 116.51201f, 39.99167f, -1.0f, 116.511925f, 39.99167f, -1.0f};
    private byte[] m3DBuildingIndices1 = {0, 4, 5, 0, 5, 1, 1, 5, 6, 1, 6, 2, 2, 6, 7, 2, 7, 3, 3, 7, 4, 3, 4, 0, 4, 7, 6, 4, 6, 5, 3, 0, 1, 3, 1, 2};
    private FloatBuffer mLinesVertexBuffer;
    private FloatBuffer mLinesColorBuffer;
    private FloatBuffer mRegionsVertexBuffer;
    private FloatBuffer mRegionsColorBuffer;
    private FloatBuffer mRegionsVertexBuffer1;
    private FloatBuffer mRegionsColorBuffer1;
    private FloatBuffer mRegionsVertexBuffer2;
    private FloatBuffer mRegionsColorBuffer2;
    private FloatBuffer mRegionsVertexBufferSide;
    private FloatBuffer mRegionsColorBufferSide;
    private FloatBuffer mRouteLinesVertexBuffer;
    private FloatBuffer mRouteLinesColorBuffer;
    private FloatBuffer m3DBuildingVertexBuffer;
    private FloatBuffer m3DBuildingColorBuffer;
    private FloatBuffer m3DBuildingVertexBuffer1;
    private FloatBuffer m3DBuildingColorBuffer1;
    private ByteBuffer m3DBuildingIndexBuffer;
    private ByteBuffer m3DBuildingIndexBuffer1;
    /**
     * Gate for ClildThread. While false the thread keeps sleeping without advancing showIndex or
     * the world position.
     */
    public static boolean mUpdateLocationFlag = false;
    /**
     * Step counter of the simulated walk. ClildThread increments it before each
     * updateWorldPosition call, so the first position used is step 1, not step 0.
     */
    public static int showIndex = 0;
    private SingleArrowRenderer mSingleArrowRenderer = new SingleArrowRenderer();
    private CubeRenderer mCubeRenderer = new CubeRenderer();
    /**
     * Scratch matrix for SensorManager.getInclination. It is static and shared, and only the GL
     * thread touches it in onDrawFrame.
     */
    private static final float[] sInclination = new float[16];
    /**
     * Texture cache keyed by image URI and shared by all instances. onSurfaceCreated empties it,
     * because GL texture names from an earlier context can no longer be used once the surface is
     * recreated.
     */
    private static HashMap<String, Texture> sTextureHolder = new HashMap<>();
    /**
     * Objects whose bitmap was missing when their texture was requested, grouped by URI.
     * setAllTextures gives them the texture once onExternalBitmapLoaded delivers the bitmap.
     */
    private static PendingBitmapsToBeLoaded<ArObject> sPendingTextureObjects = new PendingBitmapsToBeLoaded<>();
    /**
     * Bitmaps delivered by the BitmapCache listener. They are queued here because uploading a
     * texture needs the GL context, so onDrawFrame drains the queue on the GL thread.
     */
    private static ArrayList<UriAndBitmap> sNewBitmapsLoaded = new ArrayList<>();
    /**
     * Set by checkGlExtensions. When false, load2DTexture resizes bitmaps that
     * Utils.isCompatibleWithOpenGL rejects to power-of-two sizes before upload.
     */
    private boolean isGL_OES_texture_npot;
    private OnArObjectRenderedListener mOnArObjectRenderedListener;
    private World mWorld;
    /**
     * Distance limit in meters used by renderArObject. Objects nearer than this are always drawn.
     */
    private float mArViewDistance = DEFAULT_MAX_AR_VIEW_DISTANCE;
    private float mDistanceFactor = DEFAULT_DISTANCE_FACTOR;
    private boolean mReloadWorldTextures = false;
    private Point3D mCameraPosition;
    /**
     * Pool of 4-float scratch arrays reused by getViewRay so that projections do not allocate on
     * every call. The queue is concurrent, so it can be polled and refilled from any thread.
     */
    private Queue<float[]> mFloat4ArrayPool;
    private List<ArObject> mRenderedObjects;
    private Map<Integer, Point2Ds> localMapOfLines;
    private Map<Integer, Point2Ds> localMapOfRegions;
    /**
     * Static scratch output for MathUtils.linearInterpolate. It is shared by convertGPStoPoint3
     * and convertLinesCoords, which only read it right after the call that fills it.
     */
    private static final double[] sOut = new double[3];
    private FpsUpdatable mFpsUpdatable;
    private static com.torrerio.data.Point2D mWorldCenter = null;
    /**
     * The *Tmp lists below are parallel. Index i holds the name button, the lower button and the
     * container of one label, and showNearResult_POI removes and rebuilds all three together.
     */
    private ArrayList<Button> mArrBtnDest = new ArrayList<>();
    private ArrayList<Button> mArrBtnDest_Down = new ArrayList<>();
    private ArrayList<Float> mArrBtnDest_Down_Dis = new ArrayList<>();
    private ArrayList<Integer> mArrBtnDest_Left = new ArrayList<>();
    private ArrayList<Integer> mArrBtnDest_Top = new ArrayList<>();
    private ArrayList<Button> mArrBtnDestTmp = new ArrayList<>();
    private ArrayList<Button> mArrBtnDest_DownTmp = new ArrayList<>();
    private ArrayList<LinearLayout> mArrBtnDest_ListAllTmp = new ArrayList<>();
    /**
     * The Handler is created with the no-argument constructor, so it binds to the Looper of the
     * thread that constructs the renderer. showNearResult_POI creates and removes views from
     * there, which needs that thread to be the UI thread.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only UPDATE_SM is handled, and other codes are dropped. The rebuild uses whatever
            // mPoiCenter holds when the message arrives.
            if (msg.what == UPDATE_SM) {
                ARRendererAllFeature.this.showNearResult_POI(ARRendererAllFeature.this.mPoiCenter);
            }
        }
    };
    private static final int UPDATE_SM = 65285;
    /**
     * Start of the 200 ms throttle window for avoid-mode label rebuilds in onDrawFrame.
     */
    long startDrawTime = System.currentTimeMillis();
    long endDrawTime = System.currentTimeMillis();
    com.torrerio.data.Point2D localPosition;
    /**
     * Waypoints of the simulated route. updateWorldPosition interpolates p1 to p2 in 50 steps, p2
     * to p3 in 40 and p3 to p4 in 30.
     */
    private com.torrerio.data.Point2D p1 = new com.torrerio.data.Point2D(116.512355d, 39.991882d);
    private com.torrerio.data.Point2D p2 = new com.torrerio.data.Point2D(116.51235d, 39.991758d);
    private com.torrerio.data.Point2D p3 = new com.torrerio.data.Point2D(116.512252d, 39.991754d);
    private com.torrerio.data.Point2D p4 = new com.torrerio.data.Point2D(116.512251d, 39.991804d);
    /**
     * Both thresholds are stored as half the meters passed to the setters and compared with
     * distances that have already been divided by mDistanceFactor. Zero disables the clamp.
     */
    private float mMaxDistanceSizePoints;
    private float mMinDistanceSizePoints;
    /**
     * Eye height along z handed to gluLookAt in onDrawFrame. setHead changes it.
     */
    private float mHeadFactor;
    private int mWidth;
    private int mHeight;
    private boolean mRender;
    /**
     * Reused scratch holder for per-object screen projection in renderArObject, which saves an
     * allocation for each object in each frame.
     */
    private float[] tmpEyeForRendering = new float[4];
    /**
     * One-shot request flag. onDrawFrame clears it and passes the frame bitmap to
     * mSnapshotCallback.
     */
    private boolean mScreenshot;
    private GLSnapshotCallback mSnapshotCallback;
    protected List<GLPlugin> plugins;
    /**
     * The loops in initLinesVertex and initRegionsVertex look keys up as 0 to size-1. Keys must
     * therefore run contiguously from 0, or get returns null and the frame throws.
     */
    public Map<Integer, Point2Ds> mLinesPointValuesWithIndex = new HashMap();
    public Map<Integer, Point2Ds> mRegionsPointVauleswithIndex = new HashMap();
    private final int[] viewport = new int[4];
    private boolean mFillPositions;

    public interface FpsUpdatable {
        void onFpsUpdate(float fps);
    }

    @Override
    public void setHDMapMode(boolean flag) {
        this.isHDMapMode = flag;
    }

    /**
     * Rendering is on from construction, and both the POI center and the world center start at the
     * same fixed point until setWorldCenter or showNearResult_POI callers change them.
     */
    public ARRendererAllFeature() {
        setRendering(true);
        this.mCameraPosition = new Point3D(0.0f, 0.0f, 0.0f);
        this.mFloat4ArrayPool = new ConcurrentLinkedQueue();
        this.mRenderedObjects = new ArrayList();
        this.mFillPositions = false;
        this.plugins = new ArrayList();
        this.mPoiCenter = new com.torrerio.data.Point2D(116.512255196021d, 39.9918067479341d);
        mWorldCenter = new com.torrerio.data.Point2D(116.512255196021d, 39.9918067479341d);
    }

    @Override
    public void setIsShowPoiButton(boolean bShow) {
        this.isShowPoiButton = bShow;
    }

    @Override
    public void setSurfaceViewHolder(GLSurfaceView surfaceView) {
        this.mSurfaceViewHolder = surfaceView;
    }

    @Override
    public ArrayList<Rect> getArrRects() {
        return this.mArrRects;
    }

    @Override
    public void setArrRects(ArrayList<Rect> rects) {
        // A null list is ignored. Otherwise the old list is cleared first, so anyone holding the
        // list from getArrRects sees it emptied, and the new list is stored by reference without a
        // copy.
        if (rects == null) {
            return;
        }
        this.mArrRects.clear();
        this.mArrRects = rects;
    }

    @Override
    public List<ArObject> getRenderedObjects() {
        return this.mRenderedObjects;
    }

    @Override
    public boolean getIsCustomizeMode() {
        return this.bIsCustomizeMode;
    }

    @Override
    public void setIsCustomizeMode(boolean bIsCustomizeMode) {
        this.bIsCustomizeMode = bIsCustomizeMode;
    }

    /**
     * Removes the labels now on screen but leaves the Tmp lists filled. The next
     * showNearResult_POI removes the same views again and clears the lists. mRL_all must already
     * be set if any labels exist.
     */
    @Override
    public void setIsAvoidMode(boolean bIsAvoidMode) {
        this.bIsAvoidMode = bIsAvoidMode;
        for (int i = 0; i < this.mArrBtnDestTmp.size(); i++) {
            this.mRL_all.removeView(this.mArrBtnDestTmp.get(i));
            this.mRL_all.removeView(this.mArrBtnDest_DownTmp.get(i));
            this.mRL_all.removeView(this.mArrBtnDest_ListAllTmp.get(i));
        }
    }

    @Override
    public boolean getIsAvoidMode() {
        return this.bIsAvoidMode;
    }

    @Override
    public void setContext(Context con) {
        if (con != null) {
            this.mContext = con;
        }
    }

    /**
     * A null point is ignored, which keeps the previous center. The field is static, so every
     * instance sees the change.
     */
    public static void setWorldCenter(com.torrerio.data.Point2D p) {
        if (p != null) {
            mWorldCenter = p;
        }
    }

    @Override
    public void rotateView(int num) {
        this.mSurfaceRotation = num;
    }

    @Override
    public void setLayout(RelativeLayout Rl) {
        this.mRL_all = Rl;
    }

    /**
     * Runs on the handler thread and needs mContext. Screen positions are divided by the display
     * density to get dp values, 80x50 rectangles are built, and labels that overlap are moved up.
     * Then the old label views are removed and a new label is created for each name through
     * show_AR_Btn, which multiplies the dp position back to pixels.
     */
    @Override
    public void showNearResult_POI(com.torrerio.data.Point2D mPoiCenter) {
        // The method returns before touching views when any POI list is empty, for example before
        // the first frame renders an object. The existing labels then stay on screen.
        double density;
        ArrayList<String> arrTmp = new ArrayList<>();
        ArrayList<Integer> arrCoorX = new ArrayList<>();
        ArrayList<Integer> arrCoorY = new ArrayList<>();
        synchronized (this.mRenderPoiScreenCoorX) {
            if (this.mRenderPoiScreenCoorX.size() == 0 || this.mRenderPoiScreenCoorY.size() == 0 || this.mRenderPoiScreenNames.size() == 0) {
                System.out.println("arControl2 param errr.");
                return;
            }
            density = this.mContext.getResources().getDisplayMetrics().density;
            for (int i = 0; i < this.mRenderPoiScreenNames.size(); i++) {
                arrTmp.add(this.mRenderPoiScreenNames.get(i));
            }
            for (int i = 0; i < this.mRenderPoiScreenCoorX.size(); i++) {
                // Pixel to dp conversion, truncated to an int. At density 2.0 a pixel x of 301 becomes
                // 150.
                arrCoorX.add(Integer.valueOf((int) (this.mRenderPoiScreenCoorX.get(i).floatValue() / density)));
            }
            for (int i = 0; i < this.mRenderPoiScreenCoorY.size(); i++) {
                arrCoorY.add(Integer.valueOf((int) (this.mRenderPoiScreenCoorY.get(i).floatValue() / density)));
            }
        }
        System.out.println("------------------------------------");
        System.out.println("PrintScreenY begin.");
        ArrayList<Rect> tmpRectArr = new ArrayList<>();
        for (int i = 0; i < arrCoorX.size(); i++) {
            int nTmpX = arrCoorX.get(i).intValue();
            int nTmpY = arrCoorY.get(i).intValue();
            Rect r = new Rect();
            // Each label occupies 80 by 50 dp starting at its projected position. buildRect uses
            // the same size, so isRectContain can recognise a label's own rectangle by equal
            // edges.
            r.set(nTmpX, nTmpY, nTmpX + 80, nTmpY + 50);
            tmpRectArr.add(r);
            System.out.print(" " + nTmpY);
        }
        System.out.println("PrintScreenY end.");
        setArrRects(tmpRectArr);
        // Shift labels upwards when they overlap one of the labels before them
        int i = 0;
        // Label t moves up whenever label i's rectangle overlaps any different rectangle among
        // indices 0 to t-1, by the gap between t's original bottom and i's original top. For
        // example, a top of 300 and a bottom of 330 move label t up 30 dp. mArrRects is not
        // updated during these passes.
        while (i < arrTmp.size() - 1) {
            Rect rTmp = buildRect((int) arrCoorX.get(i).floatValue(), (int) arrCoorY.get(i).floatValue());
            Rect rTmp2 = this.mArrRects.get(i);
            for (int t = i + 1; t < arrTmp.size(); t++) {
                if (isRectContain(rTmp, 0, t)) {
                    int a = arrCoorY.get(t).intValue();
                    arrCoorY.set(t, Integer.valueOf(a - Math.abs(tmpRectArr.get(t).bottom - tmpRectArr.get(i).top)));
                }
            }
            i++;
        }
        ArrayList<Rect> tmpRectArr2 = new ArrayList<>();
        for (int j = 0; j < arrCoorX.size(); j++) {
            int nTmpX = arrCoorX.get(j).intValue();
            int nTmpY = arrCoorY.get(j).intValue();
            Rect r = new Rect();
            r.set(nTmpX, nTmpY, nTmpX + 80, nTmpY + 50);
            tmpRectArr2.add(r);
        }
        // The rectangles are rebuilt from the shifted y values, so getArrRects now reflects the
        // final label positions.
        setArrRects(tmpRectArr2);
        // Old labels come off the layout before the lists are cleared. Clearing first would leave
        // the views attached with no reference left to remove them.
        for (int j = 0; j < this.mArrBtnDestTmp.size(); j++) {
            this.mRL_all.removeView(this.mArrBtnDestTmp.get(j));
            this.mRL_all.removeView(this.mArrBtnDest_DownTmp.get(j));
            this.mRL_all.removeView(this.mArrBtnDest_ListAllTmp.get(j));
        }
        this.mArrBtnDestTmp.clear();
        this.mArrBtnDest_DownTmp.clear();
        this.mArrBtnDest_ListAllTmp.clear();
        System.out.println("count222222: " + arrTmp.size());
        for (int j = 0; j < arrTmp.size(); j++) {
            int nScreenX = arrCoorX.get(j).intValue();
            int nScreenY = arrCoorY.get(j).intValue();
            String strName = arrTmp.get(j);
            Button btn = new Button(this.mContext);
            Button btnLow = new Button(this.mContext);
            LinearLayout listAll = new LinearLayout(this.mContext);
            this.mArrBtnDestTmp.add(btn);
            this.mArrBtnDest_DownTmp.add(btnLow);
            this.mArrBtnDest_ListAllTmp.add(listAll);
            // Each name button carries an empty list as its tag, set before show_AR_Btn adds it to
            // the layout.
            btn.setTag(new ArrayList());
            show_AR_Btn(nScreenX, nScreenY, (float) density, strName, "257", btn, btnLow, listAll, null);
        }
    }

    @Override
    public boolean isIntersect(Rect r, Rect o) {
        // The edges are inclusive, so rectangles that only touch count as intersecting. For
        // example, (0,0,80,50) and (80,50,160,100) intersect at one corner.
        return r.right >= o.left && r.left <= o.right && r.bottom >= o.top && r.top <= o.bottom;
    }

    @Override
    public void setRect(int index, Rect rTmp) {
        // Null rectangles and indices past the end are ignored. A negative index still reaches
        // ArrayList.set and throws.
        if (rTmp == null) {
            return;
        }
        if (index >= this.mArrRects.size()) {
            return;
        }
        this.mArrRects.set(index, rTmp);
    }

    @Override
    public boolean isRectContain(Rect r, int i, int n) {
        // Scans mArrRects from index i up to n, excluding n. n may equal the list size, and any
        // bound larger than the size returns false without scanning.
        if (i > this.mArrRects.size() || n > this.mArrRects.size()) {
            return false;
        }
        int rLeft = r.left;
        int rTop = r.top;
        int rRight = r.right;
        int rBottom = r.bottom;
        for (int k = i; k < n; k++) {
            Rect rOp = this.mArrRects.get(k);
            int iLeft = rOp.left;
            int iTop = rOp.top;
            int iRight = rOp.right;
            int iBottom = rOp.bottom;
            boolean bTmp = isIntersect(rOp, r);
            // A stored rectangle identical to r in all four edges is treated as r itself and
            // skipped, so a label never collides with its own entry.
            if ((rLeft != iLeft || rTop != iTop || rRight != iRight || rBottom != iBottom) && bTmp) {
                return true;
            }
        }
        return false;
    }

    /**
     * Rebuilds mArrRects as 120 by 40 rectangles scaled by the density truncated to an int. At
     * density 2, the input (10.7, 20) becomes (20, 40, 260, 120), because the coordinates are
     * truncated before scaling.
     */
    private void buildRects(ArrayList<Float> x, ArrayList<Float> y) {
        double density = this.mContext.getResources().getDisplayMetrics().density;
        this.mArrRects.clear();
        for (int i = 0; i < x.size(); i++) {
            float offX = x.get(i).floatValue();
            float offY = y.get(i).floatValue();
            int nTmpX = (int) offX * ((int) density);
            int nTmpY = (int) offY * ((int) density);
            Rect r = new Rect();
            r.set(nTmpX, nTmpY, nTmpX + (120 * ((int) density)), nTmpY + (40 * ((int) density)));
            this.mArrRects.add(r);
        }
    }

    private void setPoiCenter(com.torrerio.data.Point2D centerPt) {
        if (centerPt != null) {
            this.mPoiCenter = centerPt;
        }
    }

    @Override
    public void sendShowNearResultMsg() {
        // Posts to mHandler instead of calling showNearResult_POI directly, because onDrawFrame
        // runs on the GL thread and the label views must be changed on the handler's thread.
        Message m = this.mHandler.obtainMessage();
        m.what = UPDATE_SM;
        this.mHandler.sendMessage(m);
    }

    @Override
    public Rect buildRect(int nTmpX, int nTmpY) {
        Rect r = new Rect();
        r.set(nTmpX, nTmpY, nTmpX + 80, nTmpY + 50);
        return r;
    }

    @Override
    public void show_AR_Btn(int mPoiX_d, int mPoiY_d, float density, final String strNameFinal, String sheetAreaId, Button btn, Button btnLow, LinearLayout listAll, com.torrerio.data.Point2D pt) {
        if (btn == null || btnLow == null || listAll == null) {
            return;
        }
        final int left = mPoiX_d;
        final int top = mPoiY_d;
        // Sizes multiply by the density truncated to an int, and margins by the exact density. At
        // density 3.0 an 80 dp width becomes 240 px and a dp x of 150 becomes a 450 px left margin.
        int left2 = (int) (density * mPoiX_d);
        int top2 = (int) (density * mPoiY_d);
        btn.setLayoutParams(new LinearLayout.LayoutParams(((int) density) * 80, ((int) density) * 30, 1.0f));
        btn.setGravity(Gravity.CENTER_VERTICAL);
        btn.setSingleLine(true);
        btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10.0f);
        btn.setGravity(Gravity.CENTER);
        btn.setBackgroundColor(Color.parseColor("#d1fdfdfd"));
        btn.setTextColor(Color.parseColor("#2ea5e1"));
        btn.setText(strNameFinal);
        btnLow.setLayoutParams(new LinearLayout.LayoutParams(((int) density) * 80, ((int) density) * 20, 1.0f));
        btnLow.setGravity(Gravity.CENTER_VERTICAL);
        btnLow.setSingleLine(true);
        btnLow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 6.0f);
        btnLow.setGravity(Gravity.CENTER);
        btnLow.setBackgroundColor(Color.parseColor("#4F2ea5e1"));
        btnLow.setTextColor(Color.parseColor("#ffffff"));
        btnLow.setText(sheetAreaId);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(layoutParams);
        margin.leftMargin = left2;
        margin.topMargin = top2;
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(margin);
        listAll.setLayoutParams(layoutParams2);
        listAll.setOrientation(LinearLayout.VERTICAL);
        listAll.addView(btnLow);
        listAll.addView(btn);
        listAll.setVisibility(View.VISIBLE);
        // The click handler reads mWorld's context when it runs, so a World must be set by then.
        // It reports the dp coordinates that were captured in left and top.
        listAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(ARRendererAllFeature.this.mWorld.getContext(), "??????: " + strNameFinal + ", ????X: " + left + " ????Y: " + top, Toast.LENGTH_LONG).show();
            }
        });
        if (this.mRL_all != null) {
            this.mRL_all.addView(listAll);
        }
    }

    @Override
    public void setWorld(World world) {
        // world must not be null. The renderer registers for late bitmaps, and the textures are
        // reloaded on the next frame because this call may come from a thread without the GL
        // context. Plugins added earlier are set up again with the new world.
        this.mWorld = world;
        this.mWorld.getBitmapCache().addOnExternalBitmapLoadedCahceListener(this);
        this.mReloadWorldTextures = true;
        synchronized (this.lockPlugins) {
            for (GLPlugin p : this.plugins) {
                p.setup(this.mWorld, this);
            }
        }
    }

    @Override
    public World getWorld() {
        return this.mWorld;
    }

    @Override
    public void setCameraPosition(Point3D pos) {
        // The point is stored by reference, so later changes to pos by the caller move the camera
        // without any plugin being notified.
        this.mCameraPosition = pos;
        synchronized (this.lockPlugins) {
            for (GLPlugin p : this.plugins) {
                p.onCameraPositionChanged(pos);
            }
        }
    }

    @Override
    public void restoreCameraPosition() {
        // The current camera object is zeroed in place, so any holder of the reference sees the
        // reset, and then plugins are notified.
        this.mCameraPosition.x = 0.0f;
        this.mCameraPosition.y = 0.0f;
        this.mCameraPosition.z = 0.0f;
        setCameraPosition(this.mCameraPosition);
    }

    @Override
    public Point3D getCameraPosition() {
        return this.mCameraPosition;
    }

    // Steps the simulated position along the demo route once per second
    class ClildThread implements Runnable {
        ClildThread() {
        }

        @Override
        public void run() {
            // The loop has no exit. An interrupt is only printed and the sleep starts again, so
            // the thread keeps running until the process ends.
            while (true) {
                try {
                    TimeUnit.MILLISECONDS.sleep(1000L);
                    if (ARRendererAllFeature.mUpdateLocationFlag) {
                        ARRendererAllFeature.showIndex++;
                        ARRendererAllFeature.this.updateWorldPosition();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Three linear segments indexed by showIndex. Steps 0 to 49 go from p1 to p2, 50 to 89 from p2
     * to p3, and 90 to 119 from p3 to p4. At step 25 the position is exactly halfway between p1
     * and p2, and from step 120 on the position no longer changes.
     */
    private void updateWorldPosition() {
        if (showIndex < 50) {
            updateWorld(this.p1.getX() + (((this.p2.getX() - this.p1.getX()) / 50.0d) * showIndex), this.p1.getY() + (((this.p2.getY() - this.p1.getY()) / 50.0d) * showIndex));
        }
        if (showIndex >= 50 && showIndex < 90) {
            updateWorld(this.p2.getX() + (((this.p3.getX() - this.p2.getX()) / 40.0d) * (showIndex - 50)), this.p2.getY() + (((this.p3.getY() - this.p2.getY()) / 40.0d) * (showIndex - 50)));
        }
        if (showIndex >= 90 && showIndex < 120) {
            updateWorld(this.p3.getX() + (((this.p4.getX() - this.p3.getX()) / 30.0d) * (showIndex - 90)), this.p3.getY() + (((this.p4.getY() - this.p3.getY()) / 30.0d) * (showIndex - 90)));
        }
    }

    private void updateWorld(double x, double y) {
        // setGeoPosition receives latitude first, so y is passed before x. The same point is
        // appended as an x, y, -1 triple to the route trail that initRouteLinesVertex draws every
        // frame.
        this.mWorld.setGeoPosition(y, x);
        synchronized (this) {
            this.mAllPointsArrOfRouteLines.add(Float.valueOf((float) x));
            this.mAllPointsArrOfRouteLines.add(Float.valueOf((float) y));
            this.mAllPointsArrOfRouteLines.add(Float.valueOf(-1.0f));
        }
    }

    /**
     * Called whenever a GL context is created. GL state is reset, the static texture cache is
     * emptied, and then world and plugin textures are loaded again. The clear color has zero
     * alpha, so cleared areas stay fully transparent.
     */
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        checkGlExtensions(gl);
        gl.glDisable(GL10.GL_DITHER);
        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glShadeModel(GL10.GL_SMOOTH);
        gl.glEnable(GL10.GL_DEPTH_TEST);
        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        gl.glEnable(GL10.GL_ALPHA_TEST);
        gl.glAlphaFunc(GL10.GL_NOTEQUAL, 0.0f);
        gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_FASTEST);
        gl.glEnable(GL10.GL_CULL_FACE);
        gl.glCullFace(GL10.GL_BACK);
        gl.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        sTextureHolder.clear();
        Logger.d(TAG, "Loading textures...");
        loadWorldTextures(gl);
        loadAdditionalTextures(gl);
        Logger.d(TAG, "TEXTURES LOADED");
    }

    /**
     * Returns at once while rendering is off. Otherwise, in order: the device rotation becomes
     * part of the modelview, the dataset geometry, route and boxes are rebuilt and drawn, pending
     * textures are uploaded, the matrices are captured and objects rendered, plugins and snapshots
     * run, and avoid-mode labels are throttled.
     */
    @Override
    public void onDrawFrame(GL10 gl) {
        int rotation;
        if (!this.mRender) {
            return;
        }
        long timestamp = System.currentTimeMillis();
        SensorManager.getInclination(sInclination);
        // getRotationMatrix receives sInclination as its inclination output, overwriting what
        // getInclination read just before. It reads the latest arrays stored by onSensorChanged.
        SensorManager.getRotationMatrix(this.mRotationMatrix, sInclination, this.mAccelerometerValues, this.mMagneticValues);
        double localX = mWorldCenter.getX();
        double localY = mWorldCenter.getY();
        System.out.println("local position:x" + localX + "   y:" + localY);
        // Rotation 0 maps to 270 degrees, 2 to 90 and 3 to 180, and every other value to 0.
        switch (this.mSurfaceRotation) {
            case 0:
                rotation = 270;
                break;
            case 2:
                rotation = 90;
                break;
            case 3:
                rotation = 180;
                break;
            default:
                rotation = 0;
                break;
        }
        SensorManager.remapCoordinateSystem(this.mRotationMatrix, SensorManager.AXIS_Y, SensorManager.AXIS_MINUS_X, this.mRemappedRotationMatrix);
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
        gl.glShadeModel(GL10.GL_SMOOTH);
        gl.glEnable(GL10.GL_DEPTH_TEST);
        gl.glFrontFace(GL10.GL_CW);
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();
        gl.glRotatef(rotation, 0.0f, 0.0f, 1.0f);
        // The eye sits at mHeadFactor on z and looks toward -z. The remapped device rotation is
        // multiplied after it so the scene turns with the phone, followed by a fixed -2.5 degree
        // roll around z.
        GLU.gluLookAt(gl, 0.0f, 0.0f, this.mHeadFactor, 0.0f, 0.0f, -100.0f, 0.0f, 1.0f, 0.0f);
        gl.glMultMatrixf(this.mRemappedRotationMatrix, 0);
        gl.glRotatef(-2.5f, 0.0f, 0.0f, 1.0f);
        // Every init call rebuilds its buffers from scratch each frame, so changes to the line and
        // region maps or to the route trail show up on the next frame. Each init for the route and
        // boxes also draws immediately.
        initRegionsVertex();
        drawAllRegionsFromDataset(gl);
        initLinesVertex();
        drawAllLinesFromDataset(gl);
        initRouteLinesVertex(gl);
        init3DBuildingVertex(gl);
        init3DBuildingVertex1(gl);
        // The draw helpers disable both client arrays when they finish, so vertex arrays are
        // turned back on and color arrays off before objects and plugins draw.
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
        // Textures for bitmaps that arrived late are uploaded here, on the GL thread, and handed
        // to the objects that waited for them. The queue is then emptied so that each bitmap is
        // processed once.
        synchronized (sNewBitmapsLoaded) {
            if (sNewBitmapsLoaded.size() > 0) {
                for (int i = 0; i < sNewBitmapsLoaded.size(); i++) {
                    setAllTextures(gl, sNewBitmapsLoaded.get(i).uri, sNewBitmapsLoaded.get(i).btm, sPendingTextureObjects);
                }
                sNewBitmapsLoaded.clear();
            }
        }
        // Captured after the world transform and before objects render, so screen projections and
        // view rays use this frame's matrices.
        this.mMatrixGrabber.getCurrentState(gl);
        if (this.mWorld != null) {
            if (this.mReloadWorldTextures) {
                loadWorldTextures(gl);
                this.mReloadWorldTextures = false;
            }
            // The list is cleared every frame. When isShowPoiButton is false no objects render,
            // and the listener still receives the empty list.
            this.mRenderedObjects.clear();
            this.mSortArrForView.clear();
            if (this.isShowPoiButton) {
                renderWorld(gl, timestamp);
            }
            if (this.mOnArObjectRenderedListener != null) {
                this.mOnArObjectRenderedListener.onArObjectsRendered(this.mRenderedObjects);
            }
        }
        // Plugins are iterated without lockPlugins. If another thread changes the list, the
        // exception ends the plugin pass for this frame only.
        try {
            for (GLPlugin p : this.plugins) {
                p.onFrameRendered(gl);
            }
        } catch (ConcurrentModificationException e) {
            Logger.w("Some plugins where changed while drawing a frame");
        }
        // The flag is cleared before capturing, so each tackePicture call yields at most one
        // snapshot. That snapshot is taken on the GL thread after plugins have drawn.
        if (this.mScreenshot) {
            this.mScreenshot = false;
            if (this.mSnapshotCallback != null) {
                this.mSnapshotCallback.onSnapshotTaken(savePixels(gl));
            }
        }
        if (getIsAvoidMode()) {
            this.endDrawTime = System.currentTimeMillis();
            // In avoid mode the labels are rebuilt at most once per 200 ms. At 60 fps that is
            // roughly every twelfth frame, since twelve frames of about 16.7 ms exceed 200 ms.
            if (this.endDrawTime - this.startDrawTime > 200) {
                sendShowNearResultMsg();
                this.startDrawTime = this.endDrawTime;
            }
        }
    }

    /**
     * Reads the framebuffer using the size from onSurfaceChanged, so it must run on the GL thread
     * after a surface change. The intermediate bitmaps are recycled, and the caller receives a new
     * 4444 bitmap.
     */
    @Override
    protected Bitmap savePixels(GL10 gl) {
        int[] colors = new int[this.mWidth * this.mHeight];
        IntBuffer ib = IntBuffer.wrap(colors);
        ib.position(0);
        gl.glReadPixels(0, 0, this.mWidth, this.mHeight, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, ib);
        Bitmap rawBitmap = Bitmap.createBitmap(colors, this.mWidth, this.mHeight, Bitmap.Config.ARGB_4444);
        Paint paint = new Paint();
        // The matrix copies blue into red and red into blue, keeping green and alpha. This fixes
        // the byte order of the RGBA pixels read into Android's ARGB ints.
        ColorMatrix cm = new ColorMatrix(new float[]{0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f});
        paint.setColorFilter(new ColorMatrixColorFilter(cm));
        Bitmap optimizedBitmap = Bitmap.createBitmap(this.mWidth, this.mHeight, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(optimizedBitmap);
        canvas.drawBitmap(rawBitmap, 0.0f, 0.0f, paint);
        rawBitmap.recycle();
        Matrix matrix = new Matrix();
        // GL rows start at the bottom of the window, so the image is flipped vertically to put the
        // top row first.
        matrix.preScale(1.0f, -1.0f);
        Bitmap bitmap = Bitmap.createBitmap(optimizedBitmap, 0, 0, optimizedBitmap.getWidth(), optimizedBitmap.getHeight(), matrix, true);
        optimizedBitmap.recycle();
        System.gc();
        return bitmap;
    }

    @Override
    public void setPullCloserDistance(float meters) {
        // Stores half the meters, which matches distances that have already been divided by the
        // default factor of 2. For example, 100 m stores 50, and getPullCloserDistance returns 100
        // again.
        this.mMaxDistanceSizePoints = meters / 2.0f;
        synchronized (this.lockPlugins) {
            for (GLPlugin p : this.plugins) {
                p.onMaxDistanceSizeChanged(this.mMaxDistanceSizePoints);
            }
        }
    }

    @Override
    public float getPullCloserDistance() {
        return 2.0f * this.mMaxDistanceSizePoints;
    }

    @Override
    public void setPushAwayDistance(float meters) {
        // Stores half the meters in the same way as setPullCloserDistance. convertGPStoPoint3
        // pushes points closer than this value out to it.
        this.mMinDistanceSizePoints = meters / 2.0f;
        synchronized (this.lockPlugins) {
            for (GLPlugin p : this.plugins) {
                p.onMaxDistanceSizeChanged(this.mMinDistanceSizePoints);
            }
        }
    }

    @Override
    public float getPushAwayDistance() {
        return 2.0f * this.mMinDistanceSizePoints;
    }

    public void setFpsUpdatable(FpsUpdatable listener) {
        // Restarts the FPS window. A null listener turns frame counting off in renderWorld.
        this.mCurrentTime = System.currentTimeMillis();
        this.mFpsUpdatable = listener;
        this.mGetFps = listener != null;
    }

    @Override
    public void setOnArObjectRenderedListener(OnArObjectRenderedListener listener) {
        this.mOnArObjectRenderedListener = listener;
    }

    @Override
    protected void renderWorld(GL10 gl, long timestamp) {
        try {
            // Lists are rendered in World order. If a list changes during iteration, the exception
            // drops the remaining lists for this frame.
            for (int i = 0; i < this.mWorld.getArObjectLists().size(); i++) {
                ArObjectList list = this.mWorld.getArObjectLists().get(i);
                if (list != null) {
                    renderList(gl, list, timestamp);
                }
            }
        } catch (ConcurrentModificationException e) {
        }
        // Queued removals are applied only after iteration, so removing objects never disturbs the
        // traversal above.
        this.mWorld.forceProcessRemoveQueue();
        if (this.mGetFps) {
            this.mFrames += 1.0f;
            long now = System.currentTimeMillis();
            long diff = now - this.mCurrentTime;
            // The rate is reported once the window exceeds one second. For example, 45 frames over
            // 1500 ms gives 30 fps, and then the counter and the window restart.
            if (diff > 1000) {
                if (Logger.DEBUG_OPENGL) {
                    Logger.d("Frames/second:  " + (this.mFrames / (((float) diff) / 1000.0f)));
                }
                if (this.mFpsUpdatable != null) {
                    this.mFpsUpdatable.onFpsUpdate(this.mFrames / (((float) diff) / 1000.0f));
                }
                this.mFrames = 0.0f;
                this.mCurrentTime = System.currentTimeMillis();
            }
        }
    }

    @Override
    protected void renderList(GL10 gl, ArObjectList list, long timestamp) {
        // listTextRef is read before any repair below. Objects in this pass draw with that
        // reference, while the list gets a clone of the cached or newly loaded texture.
        Texture listTextRef = list.getDefaultTexture();
        if (!listTextRef.isLoaded()) {
            Texture tRef = sTextureHolder.get(list.getDefaultImageUri());
            if (tRef == null || !tRef.isLoaded()) {
                Logger.w("Warning!! The default texture for the list \"" + list.getType() + "\" has not been loaded. Trying to load it now...");
                tRef = load2DTexture(gl, this.mWorld.getBitmapCache().getBitmap(list.getDefaultImageUri()));
            }
            list.setDefaultTexture(tRef == null ? null : tRef.clone());
        }
        for (int i = 0; i < list.size(); i++) {
            ArObject obj = list.get(i);
            if (obj != null) {
                renderArObject(gl, obj, listTextRef, timestamp);
                this.mSortArrForView.add(obj);
            }
        }
        // The screen lists are rebuilt from all objects rendered so far this frame, not just this
        // list's. Each renderList call overwrites the result of the one before.
        synchronized (this.mRenderPoiScreenCoorX) {
            this.mRenderPoiScreenCoorX.clear();
            this.mRenderPoiScreenCoorY.clear();
            this.mRenderPoiScreenNames.clear();
            ArrayList<ArObject> tmpArObjects = new ArrayList<>();
            for (int i = 0; i < this.mRenderedObjects.size(); i++) {
                tmpArObjects.add(this.mRenderedObjects.get(i));
            }
            // The copy is sorted so that mRenderedObjects keeps its render order for the listener.
            sortByScreenYCoordinates(tmpArObjects);
            for (int i = 0; i < tmpArObjects.size(); i++) {
                ArObject obj = tmpArObjects.get(i);
                if (obj != null) {
                    this.mRenderPoiScreenCoorX.add(Float.valueOf(obj.getScreenPositionCenter().x));
                    this.mRenderPoiScreenCoorY.add(Float.valueOf(obj.getScreenPositionCenter().y));
                    this.mRenderPoiScreenNames.add(obj.getName());
                }
            }
        }
        // In customize mode the objects rendered so far are also passed to objectDrawed after
        // every list.
        if (getIsCustomizeMode()) {
            objectDrawed(this.mRenderedObjects);
        }
    }

    /**
     * Bubble sort by screen y in descending order, so objects lower on the screen come first. For
     * example, y values 100, 300, 200 become 300, 100, 200 after the first swap and 300, 200, 100
     * after the second, and a pass with no swap ends it. Equal values keep their order.
     */
    private void sortByScreenYCoordinates(ArrayList<ArObject> arr) {
        int nCount = 0;
        while (nCount == 0) {
            nCount = 1;
            int i = 0;
            while (i < arr.size() - 1) {
                ArObject objX = arr.get(i);
                ArObject objY = arr.get(i + 1);
                if (objY.getScreenPositionCenter().y > objX.getScreenPositionCenter().y) {
                    arr.set(i, objY);
                    arr.set(i + 1, objX);
                    nCount = 0;
                }
                i++;
            }
        }
    }

    /**
     * Objects that are invisible or have no Renderable are skipped without changing isShow. Every
     * other object is either fully rendered, with projection, plugins, drawing and a place in
     * mRenderedObjects, or told through onNotRendered and marked hidden.
     */
    @Override
    protected void renderArObject(GL10 gl, ArObject obj, Texture listTextRef, long timestamp) {
        double distance;
        Renderable obj3d = obj.getOpenGLObject();
        if (obj3d != null && obj.isVisible()) {
            // GeoObjects measure distance in meters from the world position and get their GL
            // position recomputed. Other objects convert the GL-unit length of their stored
            // position to meters.
            if (obj instanceof GeoObject) {
                GeoObject g = (GeoObject) obj;
                distance = g.calculateDistanceMeters(this.mWorld.getLongitude(), this.mWorld.getLatitude());
                convertGPStoPoint3(g, obj.getPosition());
            } else {
                Point3D p = obj.getPosition();
                distance = MathUtils.GLUnitsToMeters((float) Distance.calculateDistanceCoordinates(0.0d, 0.0d, 0.0d, p.x, p.y, p.z));
            }
            obj.setDistanceFromUser(distance);
            boolean inRange = distance < ((double) this.mArViewDistance);
            // The object renders when its Renderable asks to, through update returning true, or
            // when it is closer than mArViewDistance.
            if (obj3d.update(timestamp, (float) distance, obj) || inRange) {
                if (obj.isFacingToCamera()) {
                    MathUtils.calcAngleFaceToCamera(obj.getPosition(), this.mCameraPosition, obj.getAngle());
                }
                if (!obj.getTexture().isLoaded() && obj.getImageUri() != null) {
                    int loadTryCounter = obj.getTexture().getLoadTryCounter() + 1;
                    // A first attempt starts immediately when the timestamp is 0. Each retry waits
                    // longer, following TIMEOUT_LOAD_TEXTURE times the try count, and the
                    // timestamp and counter are updated only when loading fails.
                    if (obj.getTexture().getTimeStamp() == 0.0d || timestamp - obj.getTexture().getTimeStamp() > TIMEOUT_LOAD_TEXTURE * loadTryCounter) {
                        Logger.d("Loading new textures...");
                        loadArObjectTexture(gl, obj);
                        if (!obj.getTexture().isLoaded()) {
                            obj.getTexture().setTimeStamp(timestamp);
                            obj.getTexture().setLoadTryCounter(loadTryCounter);
                        }
                    }
                }
                getScreenCoordinates(obj.getPosition(), obj.getScreenPositionCenter(), this.tmpEyeForRendering);
                obj.setIsShow(true);
                try {
                    for (GLPlugin p2 : this.plugins) {
                        p2.onDrawArObject(gl, obj, listTextRef);
                    }
                } catch (ConcurrentModificationException e) {
                    Logger.w("Some plugins where changed while drawing a frame");
                }
                // In avoid mode the GL model is not drawn. The object still counts as rendered, so
                // its screen position feeds the button labels instead.
                if (!getIsAvoidMode()) {
                    obj3d.draw(gl, listTextRef);
                }
                // The corner projections are filled only when forceFillArObjectPositions enabled
                // them, which avoids four extra projections per object.
                if (this.mFillPositions) {
                    fillArObjectScreenPositions(obj);
                }
                this.mRenderedObjects.add(obj);
                return;
            }
            obj3d.onNotRendered(distance);
            obj.setIsShow(false);
        }
    }

    @Override
    public void fillArObjectScreenPositions(ArObject obj) {
        // Projects the four corners into their screen holders through the two-argument overload,
        // using the matrices captured this frame.
        getScreenCoordinates(obj.getBottomLeft(), obj.getScreenPositionBottomLeft());
        getScreenCoordinates(obj.getBottomRight(), obj.getScreenPositionBottomRight());
        getScreenCoordinates(obj.getTopLeft(), obj.getScreenPositionTopLeft());
        getScreenCoordinates(obj.getTopRight(), obj.getScreenPositionTopRight());
    }

    /**
     * Only sets the request. The next onDrawFrame captures the frame and calls back on the GL
     * thread.
     */
    public void tackePicture(GLSnapshotCallback callback) {
        this.mSnapshotCallback = callback;
        this.mScreenshot = true;
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        gl.glViewport(0, 0, width, height);
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        // A 45 degree vertical field of view with near 1 and far 10000. The aspect ratio is width
        // over height, so 1080 by 1920 gives 0.5625.
        GLU.gluPerspective(gl, 45.0f, (float) width / height, 1.0f, 10000.0f);
        this.mWidth = width;
        this.mHeight = height;
        // The viewport size must be stored before getScreenCoordinates or getViewRay run, or they
        // project into a zero-sized viewport.
        setupViewPort();
    }

    @Override
    protected void convertGPStoPoint3(GeoObject geo, Point3D out) {
        // The longitude difference becomes x, the latitude difference y and the altitude
        // difference z, each converted by fastConversionGeopointsToMeters and then divided by
        // mDistanceFactor. With factor 2, a conversion result of 300 gives x = 150.
        float localX = (float) (Distance.fastConversionGeopointsToMeters(geo.getLongitude() - this.mWorld.getLongitude()) / this.mDistanceFactor);
        float localZ = (float) (Distance.fastConversionGeopointsToMeters(geo.getAltitude() - this.mWorld.getAltitude()) / this.mDistanceFactor);
        float localY = (float) (Distance.fastConversionGeopointsToMeters(geo.getLatitude() - this.mWorld.getLatitude()) / this.mDistanceFactor);
        // Points beyond the max threshold are moved to it, and points under the min threshold are
        // pushed out to it. In both cases linearInterpolate writes the new x and y into sOut from
        // the target radius and the current distance.
        if (this.mMaxDistanceSizePoints > 0.0f || this.mMinDistanceSizePoints > 0.0f) {
            double distFromCenterPure = Distance.calculateDistance(localX, localY, 0.0d, 0.0d);
            double distFromCenter = distFromCenterPure;
            if (this.mMaxDistanceSizePoints > 0.0f && distFromCenterPure > this.mMaxDistanceSizePoints) {
                MathUtils.linearInterpolate(0.0d, 0.0d, 0.0d, localX, localY, 0.0d, this.mMaxDistanceSizePoints, distFromCenterPure, sOut);
                localX = (float) sOut[0];
                localY = (float) sOut[1];
                // After pulling a point in, its distance is recomputed only when a min clamp could
                // still apply, so the second check sees the moved point.
                distFromCenter = this.mMinDistanceSizePoints > 0.0f ? Distance.calculateDistance(localX, localY, 0.0d, 0.0d) : distFromCenter;
            }
            if (this.mMinDistanceSizePoints > 0.0f && distFromCenter < this.mMinDistanceSizePoints) {
                MathUtils.linearInterpolate(0.0d, 0.0d, 0.0d, localX, localY, 0.0d, this.mMinDistanceSizePoints, distFromCenter, sOut);
                localX = (float) sOut[0];
                localY = (float) sOut[1];
            }
        }
        out.x = localX;
        out.y = localY;
        // The final height sits 0.7 units below the converted altitude.
        out.z = localZ - 0.7f;
    }

    /**
     * Converts lon, lat, z triples the same way as convertGPStoPoint3, and sets every z to -2
     * regardless of input. src must hold whole triples and target must be at least as long, or
     * indexing past the end throws.
     */
    private void convertLinesCoords(float[] src, float[] target) {
        for (int i = 0; i < src.length; i += 3) {
            float localXmetric = (float) Distance.fastConversionGeopointsToMeters(src[i] - this.mWorld.getLongitude());
            float localYmetric = (float) Distance.fastConversionGeopointsToMeters(src[i + 1] - this.mWorld.getLatitude());
            float localX = (float) (Distance.fastConversionGeopointsToMeters(src[i] - this.mWorld.getLongitude()) / this.mDistanceFactor);
            float localY = (float) (Distance.fastConversionGeopointsToMeters(src[i + 1] - this.mWorld.getLatitude()) / this.mDistanceFactor);
            if (this.mMaxDistanceSizePoints > 0.0f || this.mMinDistanceSizePoints > 0.0f) {
                double distFromCenterPure = Distance.calculateDistance(localX, localY, 0.0d, 0.0d);
                double distFromCenter = distFromCenterPure;
                if (this.mMaxDistanceSizePoints > 0.0f && distFromCenterPure > this.mMaxDistanceSizePoints) {
                    MathUtils.linearInterpolate(0.0d, 0.0d, 0.0d, localX, localY, 0.0d, this.mMaxDistanceSizePoints, distFromCenterPure, sOut);
                    localX = (float) sOut[0];
                    localY = (float) sOut[1];
                    if (this.mMinDistanceSizePoints > 0.0f) {
                        distFromCenter = Distance.calculateDistance(localX, localY, 0.0d, 0.0d);
                    }
                }
                if (this.mMinDistanceSizePoints > 0.0f && distFromCenter < this.mMinDistanceSizePoints) {
                    MathUtils.linearInterpolate(0.0d, 0.0d, 0.0d, localX, localY, 0.0d, this.mMinDistanceSizePoints, distFromCenter, sOut);
                    localX = (float) sOut[0];
                    localY = (float) sOut[1];
                }
            }
            target[i] = localX;
            target[i + 1] = localY;
            target[i + 2] = -2.0f;
        }
    }

    private void initLinesVertex() {
        // The current map is cached in localMapOfLines so that drawAllLinesFromDataset uses the
        // same map whose points built these buffers.
        this.localMapOfLines = this.mLinesPointValuesWithIndex;
        this.mAllPointsArrOfLines.clear();
        int totalRegionCount = this.localMapOfLines.size();
        for (int iTmp = 0; iTmp < totalRegionCount; iTmp++) {
            Point2Ds regionPointsTmp = this.localMapOfLines.get(Integer.valueOf(iTmp));
            for (int jTmp = 0; jTmp < regionPointsTmp.getCount(); jTmp++) {
                this.mAllPointsArrOfLines.add(Float.valueOf((float) regionPointsTmp.getItem(jTmp).getX()));
                this.mAllPointsArrOfLines.add(Float.valueOf((float) regionPointsTmp.getItem(jTmp).getY()));
                this.mAllPointsArrOfLines.add(Float.valueOf(-1.0f));
            }
        }
        int m = 0;
        int size = this.mAllPointsArrOfLines.size();
        float[] prims = new float[size];
        for (Float val : this.mAllPointsArrOfLines) {
            // A null element becomes NaN rather than throwing, which keeps the vertex count
            // aligned with the map's point counts.
            prims[m] = val != null ? val.floatValue() : Float.NaN;
            m++;
        }
        this.floatArray = new float[size];
        convertLinesCoords(prims, this.floatArray);
        // One RGBA entry per vertex, all opaque green, so the color buffer always matches the
        // vertex count.
        this.colorArray = new float[(this.floatArray.length / 3) * 4];
        for (int j = 0; j < this.colorArray.length; j += 4) {
            this.colorArray[j] = 0.0f;
            this.colorArray[j + 1] = 1.0f;
            this.colorArray[j + 2] = 0.0f;
            this.colorArray[j + 3] = 1.0f;
        }
        // GL ES 1.x reads client arrays from direct buffers, so the arrays are copied into direct
        // native-order buffers and rewound to position 0 before drawing.
        ByteBuffer vbb = ByteBuffer.allocateDirect(this.floatArray.length * 4);
        vbb.order(ByteOrder.nativeOrder());
        this.mLinesVertexBuffer = vbb.asFloatBuffer();
        this.mLinesVertexBuffer.put(this.floatArray);
        this.mLinesVertexBuffer.position(0);
        ByteBuffer vbb2 = ByteBuffer.allocateDirect(this.colorArray.length * 4);
        vbb2.order(ByteOrder.nativeOrder());
        this.mLinesColorBuffer = vbb2.asFloatBuffer();
        this.mLinesColorBuffer.put(this.colorArray);
        this.mLinesColorBuffer.position(0);
    }

    /**
     * Total point count over map keys 0 to size-1. A missing key throws.
     */
    private int getSumPointsOfRegion(Map<Integer, Point2Ds> src) {
        int ret = 0;
        for (int iTmp = 0; iTmp < src.size(); iTmp++) {
            ret += src.get(Integer.valueOf(iTmp)).getCount();
        }
        return ret;
    }

    public void setmLinesPointValuesWithIndex(Map<Integer, Point2Ds> map) {
        this.mLinesPointValuesWithIndex = map;
    }

    public void setmRegionsPointVauleswithIndex(Map<Integer, Point2Ds> map) {
        this.mRegionsPointVauleswithIndex = map;
    }

    /**
     * Builds three vertex sets from the region map. The first is the flat footprint at z -2, the
     * second a copy at z 0.5, and the third a side strip that pairs each point at z 0 with the
     * same point at z 0.5, followed by one closing vertex of the region's first point.
     */
    private void initRegionsVertex() {
        this.localMapOfRegions = this.mRegionsPointVauleswithIndex;
        this.mAllPointsArrOfRegions.clear();
        this.mAllPointsArrOfRegions1.clear();
        int totalRegionCount = this.localMapOfRegions.size();
        int sumPoints = getSumPointsOfRegion(this.localMapOfRegions);
        // Each point gives two side vertices and each region one closing vertex. For example, one
        // region of 4 points needs 9 vertices, which is 27 floats and 36 color entries.
        int sumVertexVolumeLimit = totalRegionCount + (sumPoints * 2);
        this.floatArrayOfRegionSide = new float[sumVertexVolumeLimit * 3];
        this.colorArrayOfRegionSide = new float[sumVertexVolumeLimit * 4];
        int indexOfSide = 0;
        for (int iTmp = 0; iTmp < totalRegionCount; iTmp++) {
            Point2Ds regionPointsTmp = this.localMapOfRegions.get(Integer.valueOf(iTmp));
            float[] vtmp0 = new float[3];
            float[] vtmp1 = new float[3];
            float[] vtmp2 = new float[3];
            float[] vtmp3 = new float[3];
            for (int jTmp = 0; jTmp < regionPointsTmp.getCount(); jTmp++) {
                this.mAllPointsArrOfRegions.add(Float.valueOf((float) regionPointsTmp.getItem(jTmp).getX()));
                this.mAllPointsArrOfRegions.add(Float.valueOf((float) regionPointsTmp.getItem(jTmp).getY()));
                this.mAllPointsArrOfRegions.add(Float.valueOf(-1.0f));
                this.mAllPointsArrOfRegions1.add(Float.valueOf((float) regionPointsTmp.getItem(jTmp).getX()));
                this.mAllPointsArrOfRegions1.add(Float.valueOf((float) regionPointsTmp.getItem(jTmp).getY()));
                this.mAllPointsArrOfRegions1.add(Float.valueOf(-1.0f));
                vtmp0[0] = (float) regionPointsTmp.getItem(jTmp).getX();
                vtmp0[1] = (float) regionPointsTmp.getItem(jTmp).getY();
                vtmp0[2] = 1.0f;
                vtmp1[0] = (float) regionPointsTmp.getItem(jTmp).getX();
                vtmp1[1] = (float) regionPointsTmp.getItem(jTmp).getY();
                vtmp1[2] = 1.0f;
                // vtmp0 and vtmp1 hold the same point. Only the z written after conversion
                // differs, 0 for the lower vertex and 0.5 for the upper one.
                convertLinesCoords(vtmp0, vtmp2);
                vtmp2[2] = 0.0f;
                convertLinesCoords(vtmp1, vtmp3);
                vtmp3[2] = 0.5f;
                this.floatArrayOfRegionSide[indexOfSide++] = vtmp2[0];
                this.floatArrayOfRegionSide[indexOfSide++] = vtmp2[1];
                this.floatArrayOfRegionSide[indexOfSide++] = vtmp2[2];
                this.floatArrayOfRegionSide[indexOfSide++] = vtmp3[0];
                this.floatArrayOfRegionSide[indexOfSide++] = vtmp3[1];
                this.floatArrayOfRegionSide[indexOfSide++] = vtmp3[2];
            }
            float[] vtmpFirst = new float[3];
            float[] vtmpFirstClose = new float[3];
            vtmpFirst[0] = (float) this.localMapOfRegions.get(Integer.valueOf(iTmp)).getItem(0).getX();
            vtmpFirst[1] = (float) this.localMapOfRegions.get(Integer.valueOf(iTmp)).getItem(0).getY();
            vtmpFirst[2] = -1.0f;
            // The closing vertex keeps the -2 z that convertLinesCoords writes.
            convertLinesCoords(vtmpFirst, vtmpFirstClose);
            this.floatArrayOfRegionSide[indexOfSide++] = vtmpFirstClose[0];
            this.floatArrayOfRegionSide[indexOfSide++] = vtmpFirstClose[1];
            this.floatArrayOfRegionSide[indexOfSide++] = vtmpFirstClose[2];
        }
        int m = 0;
        int size = this.mAllPointsArrOfRegions.size();
        float[] prims = new float[size];
        for (Float val : this.mAllPointsArrOfRegions) {
            prims[m] = val != null ? val.floatValue() : Float.NaN;
            m++;
        }
        int m4 = 0;
        int size2 = this.mAllPointsArrOfRegions1.size();
        float[] prims2 = new float[size2];
        for (Float val2 : this.mAllPointsArrOfRegions1) {
            prims2[m4] = val2 != null ? val2.floatValue() : Float.NaN;
            m4++;
        }
        this.floatArrayOfRegions = new float[size];
        this.floatArrayOfRegions1 = new float[size2];
        convertLinesCoords(prims, this.floatArrayOfRegions);
        convertLinesCoords(prims2, this.floatArrayOfRegions1);
        // The second footprint copy is lifted to z 0.5 after conversion, because
        // convertLinesCoords always writes -2.
        for (int i = 0; i < this.floatArrayOfRegions1.length; i += 3) {
            this.floatArrayOfRegions1[i + 2] = 0.5f;
        }
        // All three color arrays use one opaque color per vertex, sized at four floats for every
        // three coordinates.
        this.colorArrayOfRegions = new float[(this.floatArrayOfRegions.length / 3) * 4];
        for (int j = 0; j < this.colorArrayOfRegions.length; j += 4) {
            this.colorArrayOfRegions[j] = 0.945f;
            this.colorArrayOfRegions[j + 1] = 0.619f;
            this.colorArrayOfRegions[j + 2] = 0.76f;
            this.colorArrayOfRegions[j + 3] = 1.0f;
        }
        this.colorArrayOfRegions1 = new float[(this.floatArrayOfRegions1.length / 3) * 4];
        for (int j = 0; j < this.colorArrayOfRegions1.length; j += 4) {
            this.colorArrayOfRegions1[j] = 0.945f;
            this.colorArrayOfRegions1[j + 1] = 0.619f;
            this.colorArrayOfRegions1[j + 2] = 0.76f;
            this.colorArrayOfRegions1[j + 3] = 1.0f;
        }
        for (int i = 0; i < this.colorArrayOfRegionSide.length; i += 4) {
            this.colorArrayOfRegionSide[i] = 0.945f;
            this.colorArrayOfRegionSide[i + 1] = 0.619f;
            this.colorArrayOfRegionSide[i + 2] = 0.76f;
            this.colorArrayOfRegionSide[i + 3] = 1.0f;
        }
        ByteBuffer vbb = ByteBuffer.allocateDirect(this.floatArrayOfRegions.length * 4);
        vbb.order(ByteOrder.nativeOrder());
        this.mRegionsVertexBuffer = vbb.asFloatBuffer();
        this.mRegionsVertexBuffer.put(this.floatArrayOfRegions);
        this.mRegionsVertexBuffer.position(0);
        ByteBuffer vbb2 = ByteBuffer.allocateDirect(this.floatArrayOfRegions1.length * 4);
        vbb2.order(ByteOrder.nativeOrder());
        this.mRegionsVertexBuffer1 = vbb2.asFloatBuffer();
        this.mRegionsVertexBuffer1.put(this.floatArrayOfRegions1);
        this.mRegionsVertexBuffer1.position(0);
        ByteBuffer vbb3 = ByteBuffer.allocateDirect(this.floatArrayOfRegionSide.length * 4);
        vbb3.order(ByteOrder.nativeOrder());
        this.mRegionsVertexBufferSide = vbb3.asFloatBuffer();
        this.mRegionsVertexBufferSide.put(this.floatArrayOfRegionSide);
        this.mRegionsVertexBufferSide.position(0);
        ByteBuffer vbb4 = ByteBuffer.allocateDirect(this.colorArrayOfRegions.length * 4);
        vbb4.order(ByteOrder.nativeOrder());
        this.mRegionsColorBuffer = vbb4.asFloatBuffer();
        this.mRegionsColorBuffer.put(this.colorArrayOfRegions);
        this.mRegionsColorBuffer.position(0);
        ByteBuffer vbb5 = ByteBuffer.allocateDirect(this.colorArrayOfRegions1.length * 4);
        vbb5.order(ByteOrder.nativeOrder());
        this.mRegionsColorBuffer1 = vbb5.asFloatBuffer();
        this.mRegionsColorBuffer1.put(this.colorArrayOfRegions1);
        this.mRegionsColorBuffer1.position(0);
        ByteBuffer vbb6 = ByteBuffer.allocateDirect(this.colorArrayOfRegionSide.length * 4);
        vbb6.order(ByteOrder.nativeOrder());
        this.mRegionsColorBufferSide = vbb6.asFloatBuffer();
        this.mRegionsColorBufferSide.put(this.colorArrayOfRegionSide);
        this.mRegionsColorBufferSide.position(0);
    }

    private void initRouteLinesVertex(GL10 gl) {
        // Holds this instance's lock while the route trail is copied. An empty trail skips the
        // rebuild and the draw, so the previous buffers are left in place.
        synchronized (this) {
            if (this.mAllPointsArrOfRouteLines.size() != 0) {
                int m = 0;
                int size = this.mAllPointsArrOfRouteLines.size();
                float[] prims = new float[size];
                for (Float val : this.mAllPointsArrOfRouteLines) {
                    prims[m] = val != null ? val.floatValue() : Float.NaN;
                    m++;
                }
                this.floatArrayOfRouteLines = new float[size];
                convertLinesCoords(prims, this.floatArrayOfRouteLines);
                this.colorArrayOfRouteLines = new float[(this.floatArrayOfRouteLines.length / 3) * 4];
                // Every route vertex gets the same opaque color.
                for (int j = 0; j < this.colorArrayOfRouteLines.length; j += 4) {
                    this.colorArrayOfRouteLines[j] = 1.0f;
                    this.colorArrayOfRouteLines[j + 1] = 0.15f;
                    this.colorArrayOfRouteLines[j + 2] = 0.0f;
                    this.colorArrayOfRouteLines[j + 3] = 1.0f;
                }
                ByteBuffer vbb = ByteBuffer.allocateDirect(this.floatArrayOfRouteLines.length * 4);
                vbb.order(ByteOrder.nativeOrder());
                this.mRouteLinesVertexBuffer = vbb.asFloatBuffer();
                this.mRouteLinesVertexBuffer.put(this.floatArrayOfRouteLines);
                this.mRouteLinesVertexBuffer.position(0);
                ByteBuffer vbb2 = ByteBuffer.allocateDirect(this.colorArrayOfRouteLines.length * 4);
                vbb2.order(ByteOrder.nativeOrder());
                this.mRouteLinesColorBuffer = vbb2.asFloatBuffer();
                this.mRouteLinesColorBuffer.put(this.colorArrayOfRouteLines);
                this.mRouteLinesColorBuffer.position(0);
                drawAllRouteLines(gl);
            }
        }
    }

    private void init3DBuildingVertex(GL10 gl) {
        // The corners are reconverted every frame, so the box follows the current world position
        // and distance settings.
        this.floatArrayOf3DBuilding = new float[this.m3DBuildingVertex.length];
        convertLinesCoords(this.m3DBuildingVertex, this.floatArrayOf3DBuilding);
        for (int i = 0; i < this.floatArrayOf3DBuilding.length; i += 3) {
            // The same fixed offsets are written on each pass. Corners 0 to 3 sit at z -1.8 and
            // corners 4 to 7 at z 0.
            this.floatArrayOf3DBuilding[2] = -1.8f;
            this.floatArrayOf3DBuilding[5] = -1.8f;
            this.floatArrayOf3DBuilding[8] = -1.8f;
            this.floatArrayOf3DBuilding[11] = -1.8f;
            this.floatArrayOf3DBuilding[14] = 0.0f;
            this.floatArrayOf3DBuilding[17] = 0.0f;
            this.floatArrayOf3DBuilding[20] = 0.0f;
            this.floatArrayOf3DBuilding[23] = 0.0f;
        }
        this.colorArrayOf3DBuilding = new float[(this.floatArrayOf3DBuilding.length / 3) * 4];
        for (int j = 0; j < this.colorArrayOf3DBuilding.length; j += 4) {
            this.colorArrayOf3DBuilding[j] = 1.0f;
            this.colorArrayOf3DBuilding[j + 1] = 0.3f;
            this.colorArrayOf3DBuilding[j + 2] = 0.0f;
            // Alpha 0.8 makes the box slightly translucent through the blending enabled in
            // onSurfaceCreated.
            this.colorArrayOf3DBuilding[j + 3] = 0.8f;
        }
        ByteBuffer vbb = ByteBuffer.allocateDirect(this.floatArrayOf3DBuilding.length * 4);
        vbb.order(ByteOrder.nativeOrder());
        this.m3DBuildingVertexBuffer = vbb.asFloatBuffer();
        this.m3DBuildingVertexBuffer.put(this.floatArrayOf3DBuilding);
        this.m3DBuildingVertexBuffer.position(0);
        ByteBuffer cbb = ByteBuffer.allocateDirect(this.colorArrayOf3DBuilding.length * 4);
        cbb.order(ByteOrder.nativeOrder());
        this.m3DBuildingColorBuffer = cbb.asFloatBuffer();
        this.m3DBuildingColorBuffer.put(this.colorArrayOf3DBuilding);
        this.m3DBuildingColorBuffer.position(0);
        // Indices are single bytes, so byte order does not matter and only a direct buffer is
        // needed.
        ByteBuffer ibb = ByteBuffer.allocateDirect(this.m3DBuildingIndices.length);
        ibb.put(this.m3DBuildingIndices);
        ibb.position(0);
        this.m3DBuildingIndexBuffer = ibb;
        draw3DBuilding(gl);
    }

    private void init3DBuildingVertex1(GL10 gl) {
        this.floatArrayOf3DBuilding1 = new float[this.m3DBuildingVertex1.length];
        convertLinesCoords(this.m3DBuildingVertex1, this.floatArrayOf3DBuilding1);
        for (int i = 0; i < this.floatArrayOf3DBuilding1.length; i += 3) {
            this.floatArrayOf3DBuilding1[2] = -1.8f;
            this.floatArrayOf3DBuilding1[5] = -1.8f;
            this.floatArrayOf3DBuilding1[8] = -1.8f;
            this.floatArrayOf3DBuilding1[11] = -1.8f;
            this.floatArrayOf3DBuilding1[14] = 0.0f;
            this.floatArrayOf3DBuilding1[17] = 0.0f;
            this.floatArrayOf3DBuilding1[20] = 0.0f;
            this.floatArrayOf3DBuilding1[23] = 0.0f;
        }
        this.colorArrayOf3DBuilding1 = new float[(this.floatArrayOf3DBuilding1.length / 3) * 4];
        for (int j = 0; j < this.colorArrayOf3DBuilding1.length; j += 4) {
            this.colorArrayOf3DBuilding1[j] = 1.0f;
            this.colorArrayOf3DBuilding1[j + 1] = 0.3f;
            this.colorArrayOf3DBuilding1[j + 2] = 0.0f;
            this.colorArrayOf3DBuilding1[j + 3] = 0.8f;
        }
        ByteBuffer vbb = ByteBuffer.allocateDirect(this.floatArrayOf3DBuilding1.length * 4);
        vbb.order(ByteOrder.nativeOrder());
        this.m3DBuildingVertexBuffer1 = vbb.asFloatBuffer();
        this.m3DBuildingVertexBuffer1.put(this.floatArrayOf3DBuilding1);
        this.m3DBuildingVertexBuffer1.position(0);
        ByteBuffer cbb = ByteBuffer.allocateDirect(this.colorArrayOf3DBuilding1.length * 4);
        cbb.order(ByteOrder.nativeOrder());
        this.m3DBuildingColorBuffer1 = cbb.asFloatBuffer();
        this.m3DBuildingColorBuffer1.put(this.colorArrayOf3DBuilding1);
        this.m3DBuildingColorBuffer1.position(0);
        ByteBuffer ibb = ByteBuffer.allocateDirect(this.m3DBuildingIndices1.length);
        ibb.put(this.m3DBuildingIndices1);
        ibb.position(0);
        this.m3DBuildingIndexBuffer1 = ibb;
        draw3DBuilding1(gl);
    }

    private void draw3DBuilding(GL10 gl) {
        gl.glColorPointer(4, GL10.GL_FLOAT, 0, this.m3DBuildingColorBuffer);
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, this.m3DBuildingVertexBuffer);
        gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        // Draws all 36 indices as unsigned bytes, and then disables both arrays so later draws
        // start from a known state.
        gl.glDrawElements(GL10.GL_TRIANGLES, 36, GL10.GL_UNSIGNED_BYTE, this.m3DBuildingIndexBuffer);
        gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
    }

    private void draw3DBuilding1(GL10 gl) {
        gl.glColorPointer(4, GL10.GL_FLOAT, 0, this.m3DBuildingColorBuffer1);
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, this.m3DBuildingVertexBuffer1);
        gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glDrawElements(GL10.GL_TRIANGLES, 36, GL10.GL_UNSIGNED_BYTE, this.m3DBuildingIndexBuffer1);
        gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
    }

    /**
     * Returns the index of the first vertex of entry index in the flattened buffer, which is the
     * sum of the counts before it. For example, counts 4, 3, 5 give offset 7 for index 2, and
     * index 0 or below gives 0.
     */
    private int getSumOffsetByMapIndex(Map<Integer, Point2Ds> src, int index) {
        int ret = 0;
        if (index <= 0) {
            return 0;
        }
        for (int iTmp = 0; iTmp < index; iTmp++) {
            ret += src.get(Integer.valueOf(iTmp)).getCount();
        }
        return ret;
    }

    /**
     * Each line is drawn as its own primitive starting at its own offset, so consecutive lines
     * from the map are never joined to each other.
     */
    private void drawAllLinesFromDataset(GL10 gl) {
        gl.glFrontFace(GL10.GL_CW);
        gl.glEnable(GL10.GL_DEPTH_TEST);
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, this.mLinesVertexBuffer);
        gl.glColorPointer(4, GL10.GL_FLOAT, 0, this.mLinesColorBuffer);
        gl.glLineWidth(10.0f);
        for (int i = 0; i < this.localMapOfLines.size(); i++) {
            int startIndex = getSumOffsetByMapIndex(this.localMapOfLines, i);
            int countIndex = this.localMapOfLines.get(Integer.valueOf(i)).getCount();
            gl.glDrawArrays(GL10.GL_LINE_STRIP, startIndex, countIndex);
        }
        gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
    }

    /**
     * Each region is drawn separately from its own offset in the footprint buffer, with one
     * primitive per region.
     */
    private void drawAllRegionsFromDataset(GL10 gl) {
        gl.glFrontFace(GL10.GL_CW);
        gl.glEnable(GL10.GL_DEPTH_TEST);
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, this.mRegionsVertexBuffer);
        gl.glColorPointer(4, GL10.GL_FLOAT, 0, this.mRegionsColorBuffer);
        for (int i = 0; i < this.localMapOfRegions.size(); i++) {
            int startIndex = getSumOffsetByMapIndex(this.localMapOfRegions, i);
            int countIndex = this.localMapOfRegions.get(Integer.valueOf(i)).getCount();
            gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, startIndex, countIndex);
        }
        gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
    }

    private void drawAllRegionsFromDataset1(GL10 gl) {
        gl.glShadeModel(GL10.GL_SMOOTH);
        gl.glEnable(GL10.GL_DEPTH_TEST);
        gl.glFrontFace(GL10.GL_CW);
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, this.mRegionsVertexBuffer1);
        gl.glColorPointer(4, GL10.GL_FLOAT, 0, this.mRegionsColorBuffer1);
        for (int i = 0; i < this.localMapOfRegions.size(); i++) {
            int startIndex = getSumOffsetByMapIndex(this.localMapOfRegions, i);
            int countIndex = this.localMapOfRegions.get(Integer.valueOf(i)).getCount();
            gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, startIndex, countIndex);
        }
        gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
    }

    /**
     * Uses the side strip buffer. The start adds i to account for the closing vertex of each
     * earlier region.
     */
    private void drawAllRegionsFromDataset2(GL10 gl) {
        gl.glShadeModel(GL10.GL_SMOOTH);
        gl.glEnable(GL10.GL_DEPTH_TEST);
        gl.glFrontFace(GL10.GL_CW);
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, this.mRegionsVertexBufferSide);
        gl.glColorPointer(4, GL10.GL_FLOAT, 0, this.mRegionsColorBufferSide);
        for (int i = 0; i < this.localMapOfRegions.size(); i++) {
            int startIndex = getSumOffsetByMapIndex(this.localMapOfRegions, i);
            int countIndex = this.localMapOfRegions.get(Integer.valueOf(i)).getCount() + 1;
            gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, startIndex + i, countIndex);
        }
        gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
    }

    /**
     * Synchronized on the same lock as initRouteLinesVertex. The trail is shifted 0.1 units along
     * z while drawing and then moved back, so the modelview is unchanged afterwards.
     */
    private synchronized void drawAllRouteLines(GL10 gl) {
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, this.mRouteLinesVertexBuffer);
        gl.glColorPointer(4, GL10.GL_FLOAT, 0, this.mRouteLinesColorBuffer);
        gl.glPointSize(80.0f);
        gl.glTranslatef(0.0f, 0.0f, 0.1f);
        // The vertex count comes from the live trail list, one vertex per three floats.
        int countIndex = this.mAllPointsArrOfRouteLines.size() / 3;
        gl.glDrawArrays(GL10.GL_LINE_STRIP, 0, countIndex);
        gl.glTranslatef(0.0f, 0.0f, -0.1f);
        gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
    }

    private void checkGlExtensions(GL10 gl) {
        String extensions = gl.glGetString(GL10.GL_EXTENSIONS);
        // Sets the flag only, never clears it. A device without the extension keeps false from
        // field initialization.
        if (extensions.contains("GL_OES_texture_npot")) {
            this.isGL_OES_texture_npot = true;
        }
    }

    @Override
    protected void loadAdditionalTextures(GL10 gl) {
        synchronized (this.lockPlugins) {
            for (GLPlugin p : this.plugins) {
                p.loadAdditionalTextures(gl);
            }
        }
    }

    /**
     * Loads each list's default texture and every object's texture. If a list changes during the
     * pass, the whole load restarts from the beginning. Afterwards the cache drops bitmaps that
     * load2DTexture recycled.
     */
    private void loadWorldTextures(GL10 gl) {
        if (this.mWorld != null) {
            try {
                for (int i = 0; i < this.mWorld.getArObjectLists().size(); i++) {
                    ArObjectList list = this.mWorld.getArObjectLists().get(i);
                    if (list != null) {
                        list.setDefaultTexture(load2DTexture(gl, this.mWorld.getBitmapCache().getBitmap(list.getDefaultImageUri())));
                        for (int j = 0; j < list.size(); j++) {
                            loadArObjectTexture(gl, list.get(j));
                        }
                    }
                }
            } catch (ConcurrentModificationException e) {
                loadWorldTextures(gl);
            }
            this.mWorld.getBitmapCache().cleanRecylcedBitmaps();
        }
    }

    @Override
    public void loadArObjectTexture(GL10 gl, ArObject obj) {
        // A cache hit reuses the texture. On a miss the bitmap is fetched and uploaded, and when
        // that fails the object is queued by URI so that a later bitmap can supply it. The object
        // receives t even when it is null.
        Texture t = getTexture(obj.getImageUri());
        if (t == null) {
            Bitmap btm = this.mWorld.getBitmapCache().getBitmap(obj.getImageUri());
            t = loadBitmapTexture(gl, btm, obj.getImageUri());
            if (t == null || !t.isLoaded()) {
                sPendingTextureObjects.addObject(obj.getImageUri(), obj);
            }
            if (btm == null && Logger.DEBUG_OPENGL) {
                Logger.e(TAG, "ERROR: the resource " + obj.getImageUri() + " has not been loaded. Object Name: " + obj.getName());
            }
        }
        obj.setTexture(t);
    }

    @Override
    public Texture loadBitmapTexture(GL10 gl, Bitmap btm, String uri) {
        // A null bitmap returns null and caches nothing. The first texture built for a URI is
        // cached, and callers always get a clone rather than the cached instance.
        if (btm == null) {
            return null;
        }
        Texture t = sTextureHolder.get(uri);
        if (t == null) {
            t = load2DTexture(gl, btm);
            sTextureHolder.put(uri, t);
        }
        return t.clone();
    }

    @Override
    public boolean isTextureLoaded(Bitmap btm) {
        return sTextureHolder.containsValue(btm);
    }

    @Override
    public boolean isTextureObjectLoaded(String path) {
        return sTextureHolder.get(path) != null;
    }

    @Override
    public Texture getTexture(String path) {
        Texture tmpT;
        if (path == null || (tmpT = sTextureHolder.get(path)) == null) {
            return null;
        }
        return tmpT.clone();
    }

    /**
     * Uploads the bitmap into a new GL texture on the calling GL thread. The input bitmap is
     * always recycled, directly or after resizing, so callers must not use it again. The returned
     * size is the original size before any resize.
     */
    @Override
    public Texture load2DTexture(GL10 gl, Bitmap btm) {
        int[] textures = new int[1];
        if (btm == null) {
            return null;
        }
        Bitmap bitmap = btm;
        int originalWidth = btm.getWidth();
        int originalHeight = btm.getHeight();
        // Without non-power-of-two support, incompatible bitmaps are resized. The resized copy is
        // uploaded and recycled, and the original is recycled at once.
        if (!this.isGL_OES_texture_npot) {
            if (!Utils.isCompatibleWithOpenGL(btm)) {
                bitmap = Utils.resizeImageToPowerOfTwo(btm);
                btm.recycle();
            } else {
                bitmap = btm;
            }
        }
        gl.glGenTextures(1, textures, 0);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[0]);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_REPEAT);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_REPEAT);
        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
        bitmap.recycle();
        return new Texture(textures[0]).setImageSize(originalWidth, originalHeight);
    }

    @Override
    public void onSensorChanged(float[] values, SensorEvent event) {
        // Readings are ignored while rendering is off. Otherwise the value array is stored by
        // reference and a redraw is requested, which needs setSurfaceViewHolder to have been
        // called.
        if (!this.mRender) {
            return;
        }
        switch (event.sensor.getType()) {
            case Sensor.TYPE_ACCELEROMETER:
                this.mAccelerometerValues = values;
                break;
            case Sensor.TYPE_MAGNETIC_FIELD:
                this.mMagneticValues = values;
                break;
        }
        this.mSurfaceViewHolder.requestRender();
    }

    /**
     * Only the width and height are set, so the viewport origin stays at 0,0 as in glViewport.
     */
    private void setupViewPort() {
        this.viewport[2] = this.mWidth;
        this.viewport[3] = this.mHeight;
    }

    /**
     * Unprojects a touch point at window depth 0.9 with the last captured matrices, and returns
     * the direction from the camera to that point. The scratch array is returned to the pool
     * afterwards.
     */
    @Override
    public void getViewRay(float x, float y, Ray out) {
        float[] farPlane = this.mFloat4ArrayPool.poll();
        if (farPlane == null) {
            farPlane = new float[4];
        } else {
            farPlane[0] = 0.0f;
            farPlane[1] = 0.0f;
            farPlane[2] = 0.0f;
            farPlane[3] = 0.0f;
        }
        // Screen y counts from the top and GL window y from the bottom. For example, with a height
        // of 1920, a touch at y 100 becomes 1820.
        float glY = this.mHeight - y;
        GLU.gluUnProject(x, glY, 0.9f, this.mMatrixGrabber.mModelView, 0, this.mMatrixGrabber.mProjection, 0, this.viewport, 0, farPlane, 0);
        if (farPlane[3] != 0.0f) {
            farPlane[0] = farPlane[0] / farPlane[3];
            farPlane[1] = farPlane[1] / farPlane[3];
            farPlane[2] = farPlane[2] / farPlane[3];
        }
        out.setVector(farPlane[0] - this.mCameraPosition.x, farPlane[1] - this.mCameraPosition.y, farPlane[2] - this.mCameraPosition.z);
        this.mFloat4ArrayPool.add(farPlane);
    }

    @Override
    public void getScreenCoordinates(Point3D loc, Point3D out) {
        float[] emptyEyeHolder = this.mFloat4ArrayPool.poll();
        if (emptyEyeHolder == null) {
            emptyEyeHolder = new float[4];
        }
        getScreenCoordinates(loc.x, loc.y, loc.z, out, this.mFloat4ArrayPool.poll());
        this.mFloat4ArrayPool.add(emptyEyeHolder);
    }

    @Override
    public void getScreenCoordinates(Point3D loc, Point3D out, float[] emptyEyeHolder) {
        getScreenCoordinates(loc.x, loc.y, loc.z, out, emptyEyeHolder);
    }

    /**
     * Projects a GL point to screen pixels with the last captured matrices. A null holder gets a
     * new array, and a reused holder is zeroed first.
     */
    @Override
    public void getScreenCoordinates(float x, float y, float z, Point3D out, float[] emptyEyeHolder) {
        if (emptyEyeHolder == null) {
            emptyEyeHolder = new float[4];
        } else {
            emptyEyeHolder[0] = 0.0f;
            emptyEyeHolder[1] = 0.0f;
            emptyEyeHolder[2] = 0.0f;
            emptyEyeHolder[3] = 0.0f;
        }
        GLU.gluProject(x, y, z, this.mMatrixGrabber.mModelView, 0, this.mMatrixGrabber.mProjection, 0, this.viewport, 0, emptyEyeHolder, 0);
        // The division by w is skipped when w is zero, which keeps the raw values instead of
        // producing infinities.
        if (emptyEyeHolder[3] != 0.0f) {
            emptyEyeHolder[0] = emptyEyeHolder[0] / emptyEyeHolder[3];
            emptyEyeHolder[1] = emptyEyeHolder[1] / emptyEyeHolder[3];
            emptyEyeHolder[2] = emptyEyeHolder[2] / emptyEyeHolder[3];
        }
        out.x = emptyEyeHolder[0];
        // Y is flipped to a top-left origin, so larger values are lower on screen. For example,
        // with a height of 1920, a GL y of 1500 becomes 420. sortByScreenYCoordinates relies on
        // this orientation.
        out.y = this.mHeight - emptyEyeHolder[1];
        out.z = emptyEyeHolder[2];
        if (out.x > 0.0f && out.x < 2000.0f && out.y > 0.0f && out.y < 1000.0f) {
            System.out.println("come in getScreenCoordinates222222: " + out.x + ", " + out.y);
        }
    }

    @Override
    public void setRendering(boolean enabled) {
        this.mRender = enabled;
    }

    @Override
    public boolean isRendering() {
        return this.mRender;
    }

    /**
     * May run off the GL thread, so it only queues the pair, and onDrawFrame uploads it later.
     */
    @Override
    public void onExternalBitmapLoaded(BitmapCache caller, String uri, Bitmap btm) {
        UriAndBitmap ub = new UriAndBitmap();
        ub.uri = uri;
        ub.btm = btm;
        synchronized (sNewBitmapsLoaded) {
            sNewBitmapsLoaded.add(ub);
        }
    }

    /**
     * Does nothing unless objects are waiting on this URI. Otherwise the texture is built or taken
     * from the cache and handed to the waiting objects, and the pending entry is removed whether
     * or not any object received it.
     */
    private synchronized void setAllTextures(GL10 gl, String uri, Bitmap btm, PendingBitmapsToBeLoaded<ArObject> pModels) {
        if (uri != null) {
            ArrayList<ArObject> arr = pModels.getPendingList(uri);
            if (arr != null) {
                Texture t = loadBitmapTexture(gl, btm, uri);
                for (int i = 0; i < arr.size() && t.isLoaded(); i++) {
                    arr.get(i).setTexture(t);
                }
                pModels.removePendingList(uri);
            }
        }
    }

    @Override
    public void forceFillArObjectPositions(boolean enable) {
        this.mFillPositions = enable;
    }

    /**
     * A duplicate plugin is not added twice, but setup runs on every call, outside the lock.
     * Before setWorld, setup receives a null world, and setWorld later sets it up again with the
     * real one.
     */
    @Override
    public void addPlugin(GLPlugin plugin) {
        synchronized (this.lockPlugins) {
            if (!this.plugins.contains(plugin)) {
                this.plugins.add(plugin);
            }
        }
        plugin.setup(this.mWorld, this);
    }

    /**
     * onDetached runs outside the lock, and only when the plugin was actually in the list.
     */
    @Override
    public boolean removePlugin(GLPlugin plugin) {
        boolean removed;
        synchronized (this.lockPlugins) {
            removed = this.plugins.remove(plugin);
        }
        if (removed) {
            plugin.onDetached();
        }
        return removed;
    }

    @Override
    public void removeAllPlugins() {
        synchronized (this.lockPlugins) {
            // Iterates over a copy because removePlugin changes the list. Reentrant locking lets
            // removePlugin take lockPlugins again.
            for (GLPlugin p : new ArrayList<>(this.plugins)) {
                removePlugin(p);
            }
        }
    }

    /**
     * Returns the first match in insertion order, or null when no plugin is an instance of cls.
     */
    @Override
    public GLPlugin getFirstPlugin(Class<? extends GLPlugin> cls) {
        synchronized (this.lockPlugins) {
            for (GLPlugin p : this.plugins) {
                if (cls.isInstance(p)) {
                    return p;
                }
            }
            return null;
        }
    }

    @Override
    public boolean containsAnyPlugin(Class<? extends GLPlugin> cls) {
        return getFirstPlugin(cls) != null;
    }

    @Override
    public boolean containsPlugin(GLPlugin plugin) {
        synchronized (this.lockPlugins) {
            return this.plugins.contains(plugin);
        }
    }

    /**
     * Appends matches to out without clearing it, so earlier contents are kept.
     */
    @Override
    public List<GLPlugin> getAllPlugins(Class<? extends GLPlugin> cls, List<GLPlugin> out) {
        synchronized (this.lockPlugins) {
            for (GLPlugin p : this.plugins) {
                if (cls.isInstance(p)) {
                    out.add(p);
                }
            }
        }
        return out;
    }

    @Override
    public List<GLPlugin> getAllPugins(Class<? extends GLPlugin> cls) {
        return getAllPlugins(cls, new ArrayList(5));
    }

    @Override
    public List<GLPlugin> getAllPlugins() {
        List<GLPlugin> ls;
        synchronized (this.lockPlugins) {
            // Returns a copy, so callers can iterate it while plugins are added or removed
            // elsewhere.
            ls = new ArrayList<>(this.plugins);
        }
        return ls;
    }

    /**
     * Forwards pause and resume to every plugin under the lock, in insertion order.
     */
    @Override
    public void onPause() {
        synchronized (this.lockPlugins) {
            for (GLPlugin p : this.plugins) {
                p.onPause();
            }
        }
    }

    @Override
    public void onResume() {
        synchronized (this.lockPlugins) {
            for (GLPlugin p : this.plugins) {
                p.onResume();
            }
        }
    }

    @Override
    public void setMaxDistanceToRender(float meters) {
        // renderArObject draws anything nearer than this many meters. For example, with 100, an
        // object 120 m away is drawn only if its Renderable's update returns true.
        this.mArViewDistance = meters;
    }

    @Override
    public float getMaxDistanceToRender() {
        return this.mArViewDistance;
    }

    @Override
    public void setDistanceFactor(float factor) {
        // Zero or negative factors are ignored, which prevents division by zero and mirrored
        // coordinates in the conversions. With factor 4, 200 m maps to 50 units.
        if (factor <= 0.0f) {
            return;
        }
        this.mDistanceFactor = factor;
    }

    @Override
    public float getDistanceFactor() {
        return this.mDistanceFactor;
    }

    @Override
    public void setHead(float head) {
        // Changes the eye z in gluLookAt from the next frame onward.
        this.mHeadFactor = head;
    }

    @Override
    public float getHead() {
        return this.mHeadFactor;
    }

    /**
     * Receives the bitmap from savePixels on the GL thread, once for each tackePicture request.
     */
    public interface GLSnapshotCallback {
        void onSnapshotTaken(Bitmap bitmap);
    }

    public interface ObjectDrawedListener {
        void objectDrawed(List<ArObject> list);
    }

    /**
     * Pairs a URI with its late bitmap until onDrawFrame turns it into a texture through
     * setAllTextures.
     */
    private class UriAndBitmap {
        String uri;
        Bitmap btm;

        private UriAndBitmap() {
        }
    }
}
