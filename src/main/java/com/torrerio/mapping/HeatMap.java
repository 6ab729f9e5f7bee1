/*
 * Draws a heat map of weighted points on a transparent surface that sits over a map. Points are
 * written into an in-memory SQLite table by setData or setWeightedData. On each draw, the render
 * manager turns the screen corners into a map rectangle, queries the points inside it, converts
 * them to pixels and passes them to a HeatMapOverlay, whose bitmap is drawn onto the canvas.
 * Redraws go through refresh, which queues a task on the shared MapDynParams, while paint and
 * paintBuf decide whether the view moved and then draw points or publish one of two alternating
 * buffers to the MapControl. The map must be open before construction, and the control and dynamic
 * parameters must be attached before drawing.
 */
package com.torrerio.mapping;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.torrerio.data.Point;
import com.torrerio.data.Point2D;
import com.torrerio.data.Point2Ds;
import com.torrerio.data.Rectangle2D;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Kept above the map surface as a media overlay with a transparent pixel format, so only heat
 * pixels cover the map.
 */
public class HeatMap extends SurfaceView implements SurfaceHolder.Callback {

    private SurfaceHolder holder = null;
    private Paint paint = null;
    private Map mMap = null;

    /**
     * Drawing state shared with the map view: buffers, canvases, redraw flags and bounds. Most
     * methods read it without a null check, so it must be set before drawing or adding data.
     */
    private MapDynParams m_MapDynParams = null;
    private boolean isMapLoaded = false;
    /**
     * Set by refresh and by both paint paths; while true, queryTask queries the points again even
     * when the visible rectangle is unchanged.
     */
    private boolean isRefresh = false;

    /*
	 * 数据存储类
	 */
    private StorageData mStorage;

    /*
     * 屏幕宽高
     */
    private int mHeight = 0;
    /**
     * Surface size in pixels, taken from getWidth and getHeight on each paint; queryTask maps
     * these corners into map coordinates.
     */
    private int mWidth = 0;

    /*
     * 渲染管理
     */
    private RenderManger mRenderManager = null;

    /*
     * 动画线程
     */
    private HashMap<Integer, Timer> mTimers = new HashMap<Integer, Timer>();

    /**
     * 获取MapControl对象
     */
    private MapControl m_MapControl = null;

    /**
     * 屏幕像素密度
     */
    private float mDensity = 0;

    /**
     * heatMap显示
     */
    private boolean mIsVisible = true;


    /**
     * Throws IllegalArgumentException if the map is not open. The dynamic parameters are taken
     * here only when the map already has a map view; otherwise addMapView must supply them.
     */
    public HeatMap(Context context, Map map) {
        super(context);
        if (!map.isMapOpen()) {
            throw new IllegalArgumentException("Please open map firstly!");
        }
        mMap = map;
        initLayer(mMap);
        holder = getHolder();
        holder.addCallback(this);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLUE);

        setZOrderMediaOverlay(true);
        getHolder().setFormat(PixelFormat.TRANSPARENT);
        setFocusable(true);
        mDensity = context.getResources().getDisplayMetrics().density;
        // The overlay starts with default builder settings and a radius of 20 units scaled to
        // pixels.
        heatMapOverlay = new HeatMapOverlay.Builder().build();
        heatMapOverlay.setRadius((int) (20 * mDensity));
        if (mMap.getMapView() != null) {
            m_MapDynParams = mMap.getMapView().getDynParams();
        }
    }

    /**
     * Static entry point through which a MapControl is attached to a given heat map.
     */
    protected static void addMapControl(HeatMap heatMap, MapControl m_MapControl) {
        heatMap.addMapControl(m_MapControl);
    }

    /**
     * Every refresh of the control also triggers refresh here, so the heat layer follows pans and
     * zooms.
     */
    private void addMapControl(MapControl m_MapControl) {
        this.m_MapControl = m_MapControl;
        if (m_MapControl != null) {
            m_MapControl.setRefreshListener(new RefreshListener() {
                @Override
                public void mapRefresh() {
                    refresh();
                }
            });
            nDynCount = this.m_MapControl.getDynCount();
        }
    }

    /**
     * 初始化
     *
     * @param map
     */
    private void initLayer(Map map) {
        this.mStorage = new StorageData(map.getBounds());
        this.mRenderManager = new RenderManger();
	}

    /**
     * The overlay bitmap is resized to the new surface before the redraw, so the generated bitmap
     * matches the canvas.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
        heatMapOverlay.setSize(width, height);
		refresh();
    }

	@Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The loaded listener is replaced each time a surface is created; isMapLoaded is set only
        // inside it, so a surface created after the first load refreshes directly below.
        mMap.setMapLoadedListener(new MapLoadedListener() {

            @Override
            public void onMapLoaded() {
                refresh();
                isMapLoaded = true;
            }
        });

        if (isMapLoaded) {
            refresh();
        }
	}

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    /**
     * Copied from the control's getDynCount when the control is attached.
     */
    int nDynCount = 0;


    /**
     * 直接绘制到BUF，无动画及白图
     */
    private void process_Buf(Canvas canvas) {
        //不进行白图处理
        mRenderManager.onDrawDirect(canvas);
    }

    /**
     * 交替绘制双缓冲BUF
     */
    private void drawBuf(Canvas canvas) {
        // Runs only when both buffers and the showing bitmap exist, and only after a touch release
        // or a requested redraw. Each pass clears one buffer, copies the showing bitmap into it,
        // hands that buffer's bitmap to the control and flips mIsDrawingBmpLeft. For example, with
        // the flag true it fills mShowingCanvasBuf, publishes mShowingBmpBuf and sets the flag to
        // false.
        if (m_MapDynParams.mShowingCanvasBuf != null
                && m_MapDynParams.mShowingCanvasBuf2 != null
                && m_MapDynParams.mShowingBmp != null) {
            if (m_MapDynParams.isActionUp || m_MapDynParams.bReDraw) {
                if (m_MapDynParams.mIsDrawingBmpLeft) {
                    m_MapDynParams.mShowingCanvasBuf.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    m_MapDynParams.mShowingCanvasBuf.drawBitmap(m_MapDynParams.mShowingBmp, 0, 0, paint);
                    MapControl.setDynBitmap(m_MapControl, m_MapDynParams.mShowingBmpBuf, 0);
                    m_MapDynParams.mIsDrawingBmpLeft = false;
                } else {
                    m_MapDynParams.mShowingCanvasBuf2.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    m_MapDynParams.mShowingCanvasBuf2.drawBitmap(m_MapDynParams.mShowingBmp, 0, 0, paint);
                    MapControl.setDynBitmap(m_MapControl, m_MapDynParams.mShowingBmpBuf2, 0);
                    m_MapDynParams.mIsDrawingBmpLeft = true;
                }
            }
        }

    }

    /**
     * Draws the points into the showing canvas, then sets bReDraw so drawBuf publishes the result
     * without waiting for a touch release. With an empty store, onDrawDirect draws nothing.
     */
    void refreshLastMap() {
        if (m_MapControl != null
                && m_MapDynParams.mShowingCannvas != null) {
            process_Buf(m_MapDynParams.mShowingCannvas);
            m_MapDynParams.bReDraw = true;
            drawBuf(m_MapDynParams.mShowingCannvas);
        }
    }

    /**
     * bReDraw forces the next buffer pass to publish; while hidden, processBufReady draws nothing.
     */
    public void setVisible(boolean isVisible) {
        mIsVisible = isVisible;
        m_MapDynParams.bReDraw = true;
        refresh();
    }

    public boolean isVisible() {
        return mIsVisible;
    }

	/*
	 * 启动动画线程
	 */
    private void onDrawByThread() {
        // Queues a draw task only when the shared cache is enabled; with the cache disabled,
        // refresh queues nothing.
        if(m_MapDynParams == null) {
            return;
        }
        if (m_MapDynParams.mCacheEnabled) {
            if (m_MapDynParams != null) {
                m_MapDynParams.addTask();
            }
        }
    }

    /**
     * Draws points only when the caller forces it with bAttach, when the view bounds differ from
     * those last stored by processBuf_DrawBuf, or while an animation runs. The size update first
     * throws IllegalStateException if the surface size is negative.
     */
    void paint(Canvas canvas, boolean bAttach) {
        {
            isRefresh = true;
            int h = getHeight();
            int w = getWidth();
            setSize(w, h);

            boolean needsDraw = bAttach;
            if (!m_MapDynParams.mCurDrawBounds.equals(m_MapControl.getMap().getViewBounds())) {
                needsDraw = true;
            }

            if (m_MapDynParams.mIsDoAnimating) {
                needsDraw = true;
            }

            if (needsDraw) {
                processBufReady(canvas);
            }
        }
    }

    /**
     * Makes the same decision as paint, but publishes a buffer instead of drawing points.
     */
    void paintBuf(Canvas canvas, boolean bAttach) {
        {
            isRefresh = true;
            int h = getHeight();
            int w = getWidth();
            setSize(w, h);

            boolean needsDraw = bAttach;
            if (!m_MapDynParams.mCurDrawBounds.equals(m_MapControl.getMap().getViewBounds())) {
                needsDraw = true;
            }

            if (m_MapDynParams.mIsDoAnimating) {
                needsDraw = true;
            }

            if (needsDraw) {
                processBuf_DrawBuf(canvas);
            }
        }
    }

    /**
     * 绘制BUF并更新缓存范围
     */
    private void processBuf_DrawBuf(Canvas canvas) {
        if (m_MapDynParams.mShowingCanvasBuf != null
                && m_MapDynParams.mShowingCanvasBuf2 != null
                && m_MapDynParams.mShowingBmp != null) {
            // Skipped while painting is forbidden. After publishing, it stores the view bounds, so
            // later paint calls skip until the view moves. It also gives the map the rectangle of
            // the last query as its cache bounds.
            if (!m_MapDynParams.isForbidPaint) {
                drawBuf(canvas);
                m_MapDynParams.mCurDrawBounds = m_MapControl.getMap()
                        .getViewBounds();
                Map.setCacheBounds(mMap, m_MapDynParams.mCurPaintBounds);
            }
        }
    }

    private void processBufReady(Canvas canvas) {
        if (m_MapDynParams.mShowingCanvasBuf != null
                && m_MapDynParams.mShowingCanvasBuf2 != null
                && m_MapDynParams.mShowingBmp != null) {

            // Visibility is checked only after the buffers are known to exist; a hidden layer
            // leaves the canvas untouched.
            if (!mIsVisible) {
                return;
            }
            if (!m_MapDynParams.isForbidPaint) {
                process_Buf(canvas);
            }
        }
    }

    /**
     * Holds the pixel radius, gradient and opacity, and builds the heat bitmap from
     * pixel-positioned weighted points.
     */
    private HeatMapOverlay heatMapOverlay;

    public void setGradient(Gradient gradient) {
        heatMapOverlay.setGradient(gradient);
    }

    public void setRadius(int radius) {
        // The value is scaled by density and truncated, e.g. 15 at density 1.5 gives 22 pixels.
        heatMapOverlay.setRadius((int) (radius * mDensity));
    }

    public void setOpacity(double opacity) {
        heatMapOverlay.setOpacity(opacity);
    }

    /**
     * 添加数据
     *
     * @param point
     */
    public void setData(List<Point2D> point) {
        // Points are appended to earlier data until clear, and each gets intensity 1. A null list
        // is ignored. The points appear on the next refresh or paint.
        if (point == null) {
            return;
        }
        mStorage.add(point);
        m_MapDynParams.bReDraw = true;
        m_MapDynParams.stopTimer();
    }

    /**
     * Same as setData, but each point keeps its own intensity.
     */
    public void setWeightedData(List<WeightedPoint> points) {
        if (points == null) {
            return;
        }

        mStorage.addWeighted(points);
        m_MapDynParams.bReDraw = true;
        m_MapDynParams.stopTimer();
    }


    /**
     * 屏幕像素
     *
     * @param height
     * @param width
     */
    private void setSize(int width, int height) {
        // Negative sizes throw IllegalStateException; the stored values change only when they
        // differ.
        if (height < 0 || width < 0) {
            throw new IllegalStateException(
                    "height or width can not be negative");
        }

        if (height != mHeight || width != mWidth) {
            mHeight = height;
            mWidth = width;
        }
    }

    /**
     * 清除图层内容
     */
    public void clear() {
        if (mStorage != null) {
            mStorage.clear();
        }
		// With the cache enabled, the emptied store is redrawn into the showing buffer at once.
		if (m_MapDynParams.mCacheEnabled) {
			refreshLastMap();
		}
    }

    /**
     * 刷新动画
     */
    public void refresh() {
        // Setting the flag makes the next query run even when the visible rectangle is the same.
        isRefresh = true;
        onDrawByThread();
    }

    /**
     * 开启线程
     *
     * @param eventType
     */
    protected synchronized void onTimerStart(final int eventType) {
        // Starts at most one timer per event type, ticking every 50 ms with no delay. Each tick
        // multiplies the pan offset by 0.85 and requests a draw. Once both components are below 1,
        // the tick ends the timer and requests a final draw. For example, an offset of 10 falls to
        // about 1.03 after 14 ticks and 0.87 after 15, so the timer stops on the 16th tick,
        // roughly 0.8 s later.
        Timer timer = mTimers.get(eventType);
        if (timer == null) {
            timer = new Timer();
            timer.schedule(new TimerTask() {

                @Override
                public void run() {
                    if (Math.abs(m_MapDynParams.m_MapPanBuffer.x) < 1
                            && Math.abs(m_MapDynParams.m_MapPanBuffer.y) < 1) {
                        onTimerEnd(eventType);
                        onDrawByThread();
                    } else {
                        m_MapDynParams.m_MapPanBuffer.x *= 0.85;
                        m_MapDynParams.m_MapPanBuffer.y *= 0.85;
                        onDrawByThread();
                    }

                }
            }, 0, 50);

        }
        mTimers.put(eventType, timer);
    }

    protected synchronized void onTimerEnd(int eventType) {
        // Cancels the timer and stores null, so the next onTimerStart for this type schedules a
        // new timer.
        Timer timer = mTimers.get(eventType);
        if (timer != null) {
            timer.cancel();
        }
        mTimers.put(eventType, null);
    }

    /**
     * 设置数据存储
     */
    class StorageData {

        private HashMap<Integer, WeightedPoint> mDatas = new HashMap<Integer, WeightedPoint>();
        private Set<Integer> mAnimatedObjs = new HashSet<Integer>();

        private int mCount = 0;

        /**
         * Lock object for queryAll.
         */
        private Integer m_lock = new Integer(0);

        private SQLiteDatabase mMemoryDB;

        public StorageData(Rectangle2D bounds) {
            mMemoryDB = creatMemoryDB();
        }

        /**
         * SQLiteDatabase.create(null) opens a database held in memory, whose rows vanish when it
         * is closed. The index covers every column.
         */
        private SQLiteDatabase creatMemoryDB() {
            // 创建内存数据库
            SQLiteDatabase db = SQLiteDatabase.create(null);
            db.execSQL("create table if not exists "
                    + "point"
                    + "(id integer,left double,top double,right double,bottom double,intensity double)");
            db.execSQL("create index ptindex on " + "point" + "(id,left,top,right,bottom,intensity)");
            return db;
        }

        public boolean add(List<Point2D> points) {
            if (mMemoryDB == null) {
                return false;
            }
            // All rows go in one transaction. If an insert throws, setTransactionSuccessful is
            // never reached, so endTransaction rolls back the whole batch and the method returns
            // false. A successful batch, even an empty one, adds one to mCount. The id column
            // stays null.
            mMemoryDB.beginTransaction();
            try {
                for (int i = 0; i < points.size(); i++) {
                    Point2D pt = points.get(i);
                    mMemoryDB
                            .execSQL(
                                    "insert into point(left,top,right,bottom,intensity) values(?,?,?,?,?)",
                                    new Object[]{pt.getX(), pt.getY(),
                                            pt.getX(), pt.getY(),1}
                            );
                }
                mMemoryDB.setTransactionSuccessful();
            } catch (Exception e) {
                return false;
            } finally {
                mMemoryDB.endTransaction();
            }

            mCount++;
            return true;
        }

        public boolean addWeighted(List<WeightedPoint> points) {
            if (mMemoryDB == null) {
                return false;
            }
            // Same batch rules as add, with each point's own intensity.
            mMemoryDB.beginTransaction();
            try {
                for (int i = 0; i < points.size(); i++) {
                    WeightedPoint wpt = points.get(i);
                    Point2D pt = wpt.point;
                    mMemoryDB
                            .execSQL(
                                    "insert into point(left,top,right,bottom,intensity) values(?,?,?,?,?)",
                                    new Object[]{pt.getX(), pt.getY(), pt.getX(), pt.getY(), wpt.intensity}
                            );
                }
                mMemoryDB.setTransactionSuccessful();
            } catch (Exception e) {
                return false;
            } finally {
                mMemoryDB.endTransaction();
            }

            mCount++;
            return true;
        }

        public boolean add(WeightedPoint wpoint) {
            if (mMemoryDB == null) {
                return false;
            }
            // Inserts one point in its own transaction; success adds one to mCount.
            mMemoryDB.beginTransaction();
            try {
                Point2D pt = wpoint.point;
                mMemoryDB
                        .execSQL(
                                "insert into point(left,top,right,bottom,intensity) values(?,?,?,?,?)",
                                new Object[] { pt.getX(), pt.getY(),  pt.getX(),
                                        pt.getY(), wpoint.intensity });
                mMemoryDB.setTransactionSuccessful();
            } catch (Exception e) {
                return false;
            } finally {
                mMemoryDB.endTransaction();
            }

            mCount++;
            return true;
        }

        public int getCount() {
            return mCount;
        }

        public void addCount() {
            mCount++;
        }

        public void removeCount() {
            mCount--;
        }

        public void clear() {
            if (mMemoryDB == null) {
                return;
            }

            // Deletes every row and resets the count; the database stays open.
            mMemoryDB.execSQL("delete from point");
            mDatas.clear();
            mAnimatedObjs.clear();
            mCount = 0;
        }



        public List<WeightedPoint> query(Rectangle2D bounds) {

            List<WeightedPoint> ret = new ArrayList<WeightedPoint>();
            if (mMemoryDB == null) {
                return null;
            }

            // A row matches when its rectangle overlaps the bounds. For stored points, this means
            // x lies between left and right and y lies between bottom and top. With bounds left 0,
            // right 10, bottom 0 and top 5, the point (3,4) is returned and (3,6) is not. Returns
            // null once the database has been disposed.
            Cursor cursor = mMemoryDB
                    .rawQuery(
                            "select left,top,intensity from point where left<=? and right>=? and top>=? and bottom<=?",
                            new String[]{bounds.getRight() + "",
                                    bounds.getLeft() + "",
                                    bounds.getBottom() + "",
                                    bounds.getTop() + "",
                            });

            while (cursor.moveToNext()) {
                double x = cursor.getDouble(0);
                double y = cursor.getDouble(1);
                double intensity = cursor.getDouble(2);

                ret.add(new WeightedPoint(new Point2D(x, y), intensity));
            }
            cursor.close();
            return ret;
        }

        /**
         * Returns a new list of the values in mDatas, built under m_lock.
         */
        public List<WeightedPoint> queryAll() {
            synchronized (m_lock) {
                List<WeightedPoint> ret = new ArrayList<WeightedPoint>();
                Iterator<WeightedPoint> iter = mDatas.values().iterator();
                while (iter.hasNext()) {
                    WeightedPoint ele = iter.next();
                    ret.add(ele);
                }
                return ret;
            }
        }

        @Override
        protected void finalize() throws Throwable {
            // Closes the database if dispose was not called first.
            if (mMemoryDB != null) {
                mMemoryDB.close();
                mMemoryDB = null;
            }
            super.finalize();
        }

        public void dispose() {
            // After this, the add methods return false and query returns null.
            if (mMemoryDB != null) {
                mMemoryDB.close();
                mMemoryDB = null;
            }
        }
    }

    /**
     * Keeps the last queried rectangle and its points, so a redraw with an unchanged view and no
     * refresh reuses them.
     */
    private class RenderManger {

        private Rectangle2D mDrawingBounds;
        private List<WeightedPoint> mDrawingElements;

        public RenderManger() {
            mDrawingBounds = new Rectangle2D();
            mDrawingElements = new ArrayList<>();
        }

        private void dispose() {
            if (mDrawingElements != null) {
                mDrawingElements.clear();
                mDrawingElements = null;
            }
            if (mDrawingBounds != null) {
                mDrawingBounds = null;
            }
        }

        /**
         * 清空上次的查询内容，重新查询
         *
         */
        private void queryTask(double dScale) {

            // All four screen corners are converted and combined into one rectangle, so the query
            // covers the whole screen even if the map is rotated.
            Point2D pt1 = mMap.pixelToMap(new Point(0, mHeight));
            Point2D pt2 = mMap.pixelToMap(new Point(mWidth, 0));

            Point2D pt3 = mMap.pixelToMap(new Point(mWidth, mHeight));
            Point2D pt4 = mMap.pixelToMap(new Point(0, 0));

            Rectangle2D rect = new Rectangle2D(pt1, pt2);
            rect.union(new Rectangle2D(pt1, pt1));
            rect.union(new Rectangle2D(pt2, pt2));
            rect.union(new Rectangle2D(pt3, pt3));
            rect.union(new Rectangle2D(pt4, pt4));

            boolean needsDraw = false;

            if (!mDrawingBounds.equals(rect)) {
                needsDraw = true;
            }

            if (isRefresh) {
                needsDraw = true;
            }

            if (needsDraw) {
                // A copy of the rectangle becomes mCurPaintBounds, which processBuf_DrawBuf passes
                // to the map as cache bounds.
                mDrawingBounds = rect;
                m_MapDynParams.mCurPaintBounds = new Rectangle2D(mDrawingBounds);
                mDrawingElements.clear();

                mDrawingElements = mStorage.query(rect);
            }
        }

        public void onDrawDirect(Canvas canvas) {
            // Returns without drawing until some add call has succeeded since the last clear.
            if (mStorage.getCount() < 1) {
                return;
            }

            double dScale = mMap.getScale();
            queryTask(dScale);

            Point2D pt = null;
            int nCount = mDrawingElements.size();
            final Point2Ds pts = new Point2Ds();
            for (int i = 0; i < nCount; i++) {
                pt = mDrawingElements.get(i).point;
                pts.add(pt);
            }
            // Checked after the query; if the map has closed in the meantime, nothing is drawn.
            if (!Map.isMapOpen(mMap)) {
                return;
            }
            ArrayList<Point> reaPix = mMap.convertToPiexl(pts);

            // The pixel list is read by index, one pixel per queried point in the same order, and
            // written into each point's x and y for the overlay.
            for (int i = 0; i < nCount; i++) {
                mDrawingElements.get(i).x = reaPix.get(i).getX();
                mDrawingElements.get(i).y = reaPix.get(i).getY();
            }

            heatMapOverlay.setWeightedData(mDrawingElements);
            // The generated bitmap is drawn at the origin, covering the surface sized in
            // surfaceChanged.
            canvas.drawBitmap(heatMapOverlay.generateMap(), 0, 0, null);
        }
    }

    /**
     * Static entry point that makes a map view's dynamic parameters the shared state used here.
     */
    protected static void addMapView(HeatMap heatMap, MapView mapView) {
        heatMap.addMapView(mapView);
    }

    private void addMapView(MapView mapView) {
        m_MapDynParams = mapView.getDynParams();
    }

    /**
     * The pan timers are cancelled first, then clear runs because it still reads the dynamic
     * parameters; pending tasks are then removed before the store and renderer are released. The
     * object must not be used after this.
     */
    public void dispose() {
        synchronized (this) {
            if (mTimers != null) {
                for (Timer t : mTimers.values()) {
                    if (t != null) {
                        t.cancel();
                    }
                }
                mTimers.clear();
                mTimers = null;
            }
        }
        if (mStorage != null) {
            clear();
        }
        if(m_MapDynParams != null) {
            m_MapDynParams.removeAllTask();
            m_MapDynParams = null;
        }
        if (mStorage != null) {
            mStorage.dispose();
            mStorage = null;
        }
        if (mRenderManager != null) {
            mRenderManager.dispose();
            mRenderManager = null;
        }
        if (paint != null) {
            paint.reset();
            paint = null;
        }
        mMap = null;
        m_MapDynParams = null;
        holder = null;
        m_MapControl = null;
    }
}
