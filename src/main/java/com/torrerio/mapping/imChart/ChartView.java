/*
 * Draws weighted chart points over a map through a native render engine, drawing onto a
 * transparent SurfaceView layered on the map view. A timer posts a refresh message every 50 ms to
 * mHandle, which calls draw. draw skips the frame when the map bounds are unchanged and no refresh
 * is forced. Paint either starts a background preparation pass, which converts map points to
 * pixels on worker threads, or hands the finished pixel arrays to the engine once the map bounds
 * match the bounds they were prepared for. Time-series frames are kept per tag and stepped through
 * by a play timer, and touch input updates the pan and zoom state that zoomAndPan passes to the
 * engine.
 */
package com.torrerio.mapping.imChart;

import com.torrerio.mapping.ResourcesLoader;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrerio.data.Color;
import com.torrerio.data.InternalResource;
import com.torrerio.data.Point;
import com.torrerio.data.Point2D;
import com.torrerio.data.Rectangle2D;
import com.torrerio.mapping.Map;
import com.torrerio.mapping.MapControl;
import com.torrerio.mapping.MapView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Owns the native handle m_SiRenderEngine, where 0 means no engine; most native calls return early
 * or throw when it is 0.
 */
public class ChartView extends RelativeLayout implements SurfaceHolder.Callback {
	/**
	 * Message codes dispatched by mHandle; they only need to be distinct from each other.
	 */
	private static final int COLORSCHEMECALLBACK = 65283;
	private static final int REFRESHCALLBACK = 65281;
	private static final int TIMELINECALLBACK = 65282;
	/**
	 * While true, Paint re-renders the current pixel arrays without preparing new ones, and only
	 * when no touch move is in progress; a touch up clears it.
	 */
	protected boolean bClickStata;
	protected ChartLegend mLegend;
	Surface mSurface;
	SurfaceHolder mSurfaceHolder;
	private TextView mTextView;
	private TextView mTextView2;
	/**
	 * True from touch down or move until touch up; while set, Paint does not render.
	 */
	private boolean m_bDoMove;
	private int m_nOpaqueRate;
	protected SurfaceView mDrawView = null;
	protected long m_SiRenderEngine = 0;
	private boolean mIsCreated = false;
	private Timer mTimer = new Timer();
	protected Map mMap = null;
	protected MapControl mMapControl = null;
	/**
	 * Points currently rendered; the preparation thread fills it from mElementsBuf, and index i
	 * here matches index i of mDxs, mDys and mDws.
	 */
	protected ArrayList<ChartPoint> mElements = new ArrayList<ChartPoint>();
	/**
	 * mElementsBuf is the latest list handed to addChartDatas; mOldElementsBuf remembers which
	 * list was last copied, so the copy happens only when the reference changes.
	 */
	protected ArrayList<ChartPoint> mElementsBuf = null;
	protected ArrayList<ChartPoint> mOldElementsBuf = null;
	/**
	 * mTimeDatas and mTimeDataTags are parallel lists: the same index ties a tag to its points, so
	 * every insert and remove must touch both.
	 */
	private ArrayList<ArrayList<ChartPoint>> mTimeDatas = new ArrayList<ArrayList<ChartPoint>>();
	private ArrayList<String> mTimeDataTags = new ArrayList<String>();
	protected Context mContext = null;
	protected String mTitle = "";
	protected float mTitleSize = 30.0f;
	/**
	 * Last two pinch positions; the change in their distance is multiplied into zoomRatio.
	 */
	private Point2D m_pntFirst = new Point2D();
	private Point2D m_pntSecond = new Point2D();
	private Point szPan = new Point();
	private Point2D zoomCenter = new Point2D();
	private double zoomRatio = 1.0;
	private float mWidth = 0.0f;
	private float mHeight = 0.0f;
	/**
	 * Map center captured by the last reset; zoomAndPan measures the pan as this point's pixel
	 * offset from the view center.
	 */
	private Point2D m_pMapCenter = null;
	protected int mType = 0;
	protected ColorScheme mColorScheme = null;
	/**
	 * Set by update; the next Paint then starts a preparation pass instead of rendering.
	 */
	protected boolean mIsForceRefresh = true;
	/**
	 * A value of (-1, -1) means no long press is active.
	 */
	protected Point2D mLongPressPoint = new Point2D(-1.0, -1.0);
	protected boolean mIsLongPress = false;
	/**
	 * Counts consecutive Paint ticks that see the same bounds while the prepared bounds still
	 * differ; at 5 it forces a refresh.
	 */
	private int nRepeatTime = 0;
	private boolean isMapInertia = false;
	/**
	 * Bounds string recorded at the last render, which draw compares against the map; setting it
	 * to "" makes the next draw proceed.
	 */
	protected String mapViewBounds = null;
	protected String repeatMapViewBounds = null;
	/**
	 * Bounds string of the last finished preparation pass; prepared data is rendered only when
	 * this equals the current map bounds.
	 */
	protected String mDataBounds = null;
	protected Rectangle2D mNextTaskBounds = null;
	protected Rectangle2D mCurTaskBounds = null;
	/**
	 * Pixel x per element; clear sets -1, and it stays -1 with weight 0 in mDws for points outside
	 * the prepared bounds.
	 */
	protected float[] mDxs = null;
	protected float[] mDys = null;
	protected float[] mDws = null;
	private int nDrawCount = 0;
	private boolean mIsDataReady = false;
	protected float mDpi = 2.85f;
	/**
	 * The no-argument Handler binds to the Looper of the thread constructing the view, so messages
	 * posted from timer threads run on that thread.
	 */
	private Handler mHandle = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case COLORSCHEMECALLBACK:
				// Builds arrays sized to the segment value count, e.g. 3 values give 3 RGB ints
				// and 3 texture ids; absent colors or symbols are passed as null.
				if (mColorScheme == null) {
					break;
				}
				int valueLength = mColorScheme.getSegmentValue().length;
				Color[] mColors = mColorScheme.getColors();
				int[] colors = null;
				if (mColors != null) {
					colors = new int[valueLength];
					for (int i = 0; i < valueLength; i++) {
						colors[i] = mColorScheme.getColors()[i].getRGB();
					}
				}
				int[] symbolIds = null;
				if (mColorScheme.getSymbol() != null) {
					symbolIds = new int[valueLength];
					for (int i = 0; i < valueLength; i++) {
						Bitmap bmp = mColorScheme.getSymbol()[i];
						symbolIds[i] = IMChartNative.jni_PrepareFontTexrure(
								m_SiRenderEngine, bmp);
					}
				}
				IMChartNative.jni_LoadGradient(m_SiRenderEngine, colors,
						mColorScheme.getSegmentValue(), symbolIds);
				break;
			case TIMELINECALLBACK:
				// Pushes the current frame index and loop flag to the timeline on the handler
				// thread, since updateTimeData runs on a timer thread.
				mTimeLine.setCurPlayIndex(mCurIndex);
				mTimeLine.bLoopPlay = mIsLoopPlay;
				break;
			case REFRESHCALLBACK:
				draw();
				break;
			default:
				break;
			}
		}

	};

	private float mPlayInterval = (float) 2.0;
	/**
	 * Shared by setUpdataInterval and startPlay, so starting either cancels the other.
	 */
	private Timer m_realTimeUpdateTimer = null;
	/**
	 * Tag of the frame updateTimeData will show next; null makes startPlay begin at the first tag.
	 */
	private String m_jumpTimeToPlayTimeData = null;
	private boolean mIsLoopPlay = false;
	private int mCurIndex = -1;
	private TimeLine mTimeLine = null;
	/**
	 * One flag per worker slot, set true when a ChartRunnable finishes its slice; the preparation
	 * thread polls these flags.
	 */
	private boolean[] taskEndFlag = null;
	/**
	 * True while a preparation pass runs; prepareData returns early while it is set.
	 */
	protected boolean m_bTaskRunning = false;
	private int mTaskCount = 8;
	/**
	 * The single-thread pool runs one preparation pass at a time; the pool of mTaskCount threads
	 * runs the conversion slices.
	 */
	protected ExecutorService mFixedThreadPool = Executors.newFixedThreadPool(1);
	protected ExecutorService mCacheThreadPool = Executors.newFixedThreadPool(mTaskCount);

	public ChartView(Context context) {
		super(context);
		init(context);
	}

	public ChartView(Context context, AttributeSet atts) {
		super(context, atts);
		init(context);
	}

	/**
	 * The map and control are assigned before init so they are available when the legend is
	 * created.
	 */
	public ChartView(Context context, MapView mapView) {
		super(context);
		this.mMapControl = mapView.getMapControl();
		this.mMap = mapView.getMapControl().getMap();
		init(context);
		mapView.addView(this);
	}

	/**
	 * The title is drawn twice with shared layout params: a dark gray stroked outline under a
	 * white fill, so both views must get the same text. A null title is ignored.
	 */
	public void setTitle(String title) {
		if (title != null) {
			this.mTitle = title;

			this.mTextView.setText(title);
			this.mTextView2.setText(mTitle);
		}
	}

	public void setTitleSize(float size) {
		this.mTitleSize = size;

		this.mTextView.setTextSize(size);
		this.mTextView2.setTextSize(mTitleSize);
	}

	/**
	 * Created lazily; init calls this, so the legend exists from construction until dispose.
	 */
	public ChartLegend getLegend() {
		if (mLegend == null) {
			this.mLegend = new ChartLegend(mContext, this);
		}
		return this.mLegend;
	}

	public void setMapView(MapView mapView) {
		if (mapView == null) {
			return;
		}
		this.mMapControl = mapView.getMapControl();
		this.mMap = mapView.getMapControl().getMap();
		mapView.addView(this);
	}

	/**
	 * Only raises the flag; the actual work happens on the next timer tick, within about 50 ms.
	 */
	public void update() {
		this.mIsForceRefresh = true;
	}

	/**
	 * Each optional array must match the segment value count, e.g. 4 values with 3 colors throws.
	 * The scheme is stored only when an engine exists, and the gradient upload is deferred to the
	 * handler thread.
	 */
	public void setColorScheme(ColorScheme colorScheme) throws Exception {
		if (colorScheme.getColors() != null
				&& colorScheme.getColors().length != colorScheme
						.getSegmentValue().length) {
			throw new IllegalStateException("colorScheme is illegal");
		} else if (colorScheme.getSegmentLable() != null
				&& colorScheme.getSegmentLable().length != colorScheme
						.getSegmentValue().length) {
			throw new IllegalStateException("colorScheme is illegal");
		} else if (colorScheme.getSymbol() != null
				&& colorScheme.getSymbol().length != colorScheme
						.getSegmentValue().length) {
			throw new IllegalStateException("colorScheme is illegal");
		}

		if (this.m_SiRenderEngine == 0) {
			return;
		}
		this.mColorScheme = new ColorScheme();
		this.mColorScheme.setColors(colorScheme.getColors());
		this.mColorScheme.setSegmentLable(colorScheme.getSegmentLable());
		this.mColorScheme.setSegmentValue(colorScheme.getSegmentValue());
		this.mColorScheme.setSymbol(colorScheme.getSymbol());

		mHandle.obtainMessage(COLORSCHEMECALLBACK).sendToTarget();
	}

	public ColorScheme getColorScheme() {
		return this.mColorScheme;
	}

	/**
	 * Appends the points to the tag's list and creates a new tag at the end when it is unseen;
	 * adding the same tag twice concatenates the points.
	 */
	public void addChartDataset(ArrayList<ChartPoint> points,
			String timeDataTag) {
		if (points == null) {
			return;
		}
		if (!this.mTimeDataTags.contains(timeDataTag)) {
			this.mTimeDataTags.add(timeDataTag);
			this.mTimeDatas.add(new ArrayList<ChartPoint>());
		}
		int index = this.mTimeDataTags.indexOf(timeDataTag);
		ArrayList<ChartPoint> chartDatas = this.mTimeDatas.get(index);

		for (int i = 0; i < points.size(); i++) {
			chartDatas.add(points.get(i));
		}
	}

	/**
	 * A new tag is placed at index, or appended when no tags exist; for an existing tag, index is
	 * ignored and then reassigned to the tag's real position.
	 */
	public void insertChartDataset(ArrayList<ChartPoint> points,
			String timeDataTag, int index) {
		if (points == null) {
			return;
		}
		if (!this.mTimeDataTags.contains(timeDataTag)) {
			if (this.mTimeDataTags.size() == 0) {
				this.mTimeDataTags.add(timeDataTag);
				this.mTimeDatas.add(new ArrayList<ChartPoint>());
			} else {
				this.mTimeDataTags.add(index, timeDataTag);
				this.mTimeDatas.add(index, new ArrayList<ChartPoint>());
			}

		}
		index = this.mTimeDataTags.indexOf(timeDataTag);
		ArrayList<ChartPoint> chartDatas = this.mTimeDatas.get(index);

		for (int i = 0; i < points.size(); i++) {
			chartDatas.add(points.get(i));
		}
	}

	/**
	 * Removes the list and the tag at the same index so the parallel lists stay aligned.
	 */
	public void removeChartData(String timeDataTag) {
		if (timeDataTag == null) {
			return;
		}
		int index = this.mTimeDataTags.indexOf(timeDataTag);
		if (index != -1) {
			this.mTimeDatas.remove(index);
			this.mTimeDataTags.remove(index);
		}
	}

	/**
	 * Clearing mOldElementsBuf makes the next pass copy the list even when the same reference is
	 * passed again, e.g. after the caller mutated it.
	 */
	public void addChartDatas(ArrayList<ChartPoint> points) {
		try {
			synchronized (this) {
				if (mOldElementsBuf != null) {
					mOldElementsBuf = null;
				}
				this.update();
				this.mElementsBuf = points;
			}
		} catch (Exception e) {
			Log.e("chart", "setChartDatas: ", e);
		}
	}

	/**
	 * Also stops any play or refresh timer, since both use m_realTimeUpdateTimer.
	 */
	public void removeAllData() {
		mOldElementsBuf = null;
		mElementsBuf = null;
		m_jumpTimeToPlayTimeData = null;
		this.mElements.clear();
		this.mTimeDatas.clear();
		this.mTimeDataTags.clear();
		if (this.m_realTimeUpdateTimer != null) {
			this.m_realTimeUpdateTimer.cancel();
			this.m_realTimeUpdateTimer = null;
		}
	}

	/**
	 * Interval is in seconds. Values other than 0 below 0.5, negatives included, are ignored and
	 * keep the current timer; 0 stops it. For example, 2.0 calls update every 2000 ms after a 50
	 * ms delay.
	 */
	public void setUpdataInterval(float interval) {
		if (interval != 0 && interval < 0.5f) {
			return;
		}
		if (this.m_realTimeUpdateTimer != null) {
			this.m_realTimeUpdateTimer.cancel();
			this.m_realTimeUpdateTimer = null;
		}
		if (interval == 0) {
			return;
		}
		this.m_realTimeUpdateTimer = new Timer();
		m_realTimeUpdateTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				update();
			}
		}, 50, (int) (interval * 1000));
	}

	public void setPlayInterval(float playInterval) {
		this.mPlayInterval = playInterval;
	}

	/**
	 * Accepts only values in [0, 1], scales it over the tags, rounds it to a tag index, and shows
	 * one frame at once; an out-of-range index keeps the pending tag.
	 */
	public void setPlayTimePercent(float playIndex) {
		if (playIndex < 0 || playIndex > 1) {
			return;
		}
		int index = (int) (playIndex * (this.mTimeDataTags.size() - 1) + 0.5);
		if (index < 0 || index >= this.mTimeDataTags.size()) {
		} else {
			this.m_jumpTimeToPlayTimeData = this.mTimeDataTags.get(index);
		}
		updateTimeData();
	}

	/**
	 * An invalid index keeps the pending tag; updateTimeData then shows that frame and advances to
	 * the next one.
	 */
	public void setPlayIndex(int playIndex) {
		if (playIndex < 0 || playIndex >= this.mTimeDataTags.size()) {
		} else {
			this.m_jumpTimeToPlayTimeData = this.mTimeDataTags.get(playIndex);
		}
		updateTimeData();
	}

	public void setIsLoopPlay(boolean isLoopPlay) {
		this.mIsLoopPlay = isLoopPlay;
	}

	/**
	 * Cancels any update timer because play reuses the same field, defaults to the first tag, and
	 * then runs updateTimeData every mPlayInterval seconds on a timer thread.
	 */
	public void startPlay() {
		if (this.m_realTimeUpdateTimer != null) {
			this.m_realTimeUpdateTimer.cancel();
			this.m_realTimeUpdateTimer = null;
		}
		if (this.m_jumpTimeToPlayTimeData == null) {
			if (this.mTimeDataTags.size() <= 0) {
				Log.e("ChartView", "ChartDataset is null,Please set ChartDataset");
				return;
			}
			this.m_jumpTimeToPlayTimeData = this.mTimeDataTags.get(0);
		}
		if (mTimeLine != null) {
			this.mTimeLine.setBStartPlay(true);
		}
		this.m_realTimeUpdateTimer = new Timer();
		m_realTimeUpdateTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				updateTimeData();
			}
		}, 50, (int) (this.mPlayInterval * 1000));
	}

	/**
	 * The pending tag is kept, so a later startPlay continues from the next frame.
	 */
	public void stopPlay() {
		if (mTimeLine != null) {
			this.mTimeLine.setBStartPlay(false);
		}
		if (this.m_realTimeUpdateTimer != null) {
			this.m_realTimeUpdateTimer.cancel();
			this.m_realTimeUpdateTimer = null;
		}
	}

	/**
	 * Timers are cancelled first so no callback runs during teardown; the native handle is
	 * disposed last, after the data arrays are dropped.
	 */
	public void dispose() {
		if (this.mTimer != null) {
			this.mTimer.cancel();
			this.mTimer = null;
		}
		if (this.m_realTimeUpdateTimer != null) {
			this.m_realTimeUpdateTimer.cancel();
			this.m_realTimeUpdateTimer = null;
		}
		if (this.mTimeLine != null) {
			this.mTimeLine.removeChart(this);
		}
		if (this.mLegend != null) {
			this.mLegend.dispose();
			this.mLegend = null;
		}
		if (this.getParent() != null) {
			((RelativeLayout) this.getParent()).removeView(this);
		}

		this.removeAllData();
		this.mDys = null;
		this.mDws = null;
		this.mDxs = null;
		this.mElements = null;
		this.mFixedThreadPool.shutdown();
		this.mCacheThreadPool.shutdown();
		if (this.m_SiRenderEngine == 0) {
			return;
		}
		IMChartNative.jni_Dispose(this.m_SiRenderEngine);
		this.m_SiRenderEngine = 0;

	}

	// message: 1 = touch down, 2 = move, 3 = up, 4 = long press
	public boolean chartViewTouch(int message, int pointerCount, int pointerIndex, int[] xPoints,
			int[] yPoints) {
		if (message == 1) {
			if (pointerCount == 2) {
				m_pntFirst.setX(xPoints[0]);
				m_pntFirst.setY(yPoints[0]);
				m_pntSecond.setX(xPoints[1]);
				m_pntSecond.setY(yPoints[1]);

				this.zoomCenter.setX((double) mWidth / 2);
				this.zoomCenter.setY((double) mHeight / 2);
			}
			m_bDoMove = true;

		} else if (message == 2) {
			if (pointerCount == 2) {
				Point2D tem_pntFirst = new Point2D(xPoints[0], yPoints[0]);
				Point2D tem_pntSecond = new Point2D(xPoints[1], yPoints[1]);

				// Previous distance between the fingers; ratio2 is the current distance.
				double ratio1 = Math.sqrt((m_pntFirst.getY() - m_pntSecond
						.getY())
						* (m_pntFirst.getY() - m_pntSecond.getY())
						+ (m_pntFirst.getX() - m_pntSecond.getX())
						* (m_pntFirst.getX() - m_pntSecond.getX()));
				double ratio2 = Math.sqrt((tem_pntFirst.getY() - tem_pntSecond
						.getY())
						* (tem_pntFirst.getY() - tem_pntSecond.getY())
						+ (tem_pntFirst.getX() - tem_pntSecond.getX())
						* (tem_pntFirst.getX() - tem_pntSecond.getX()));
				// For example, fingers moving from 100 px apart to 150 px apart multiply zoomRatio
				// by 1.5.
				double zoomstep = ratio2 / ratio1;
				this.zoomRatio *= zoomstep;
				this.m_pntFirst = tem_pntFirst.clone();
				this.m_pntSecond = tem_pntSecond.clone();
			}

			m_bDoMove = true;
		} else if (message == 3) {
			m_bDoMove = false;
			bClickStata = false;
			mLongPressPoint.setX(-1);
			mLongPressPoint.setY(-1);

			// A long press already triggered its refresh; reset clears the flag later.
			if (this.mIsLongPress) {
				return true;
			}
			// While the map is still gliding, the refresh is deferred; zoomAndPan issues it once
			// the glide stops.
			if (this.mMapControl.getIsMapinertia() == false) {
				this.update();
			} else {
				this.isMapInertia = true;
			}
		} else if (message == 4) {
			mLongPressPoint.setX(xPoints[0]);
			mLongPressPoint.setY(yPoints[0]);
			this.update();
			this.mIsLongPress = true;
		}

		return true;
	}

	/**
	 * Runs on the play timer thread. An unknown pending tag returns without advancing. Otherwise
	 * it shows that frame and picks the next tag: with 3 tags at index 2, looping returns to tag
	 * 0, and without looping the timer is cancelled and the pending tag cleared.
	 */
	private void updateTimeData() {
		this.mCurIndex = this.mTimeDataTags
				.indexOf(this.m_jumpTimeToPlayTimeData);

		if (this.mCurIndex == -1) {
			return;
		}
		Log.v("ttttt111", String.valueOf(mCurIndex));
		if (mTimeLine != null) {
			this.mHandle.obtainMessage(TIMELINECALLBACK).sendToTarget();
		}

		ArrayList<ChartPoint> chartDatas = null;
		chartDatas = this.mTimeDatas.get(this.mCurIndex);
		this.addChartDatas(chartDatas);
		update();

		if (mCurIndex < mTimeDataTags.size() - 1) {
			this.m_jumpTimeToPlayTimeData = this.mTimeDataTags
					.get(this.mCurIndex + 1);
		} else if (this.mCurIndex == mTimeDataTags.size() - 1) {
			if (!mIsLoopPlay) {
				if (this.m_realTimeUpdateTimer != null) {
					this.m_realTimeUpdateTimer.cancel();
					this.m_realTimeUpdateTimer = null;
					this.m_jumpTimeToPlayTimeData = null;
				}
				return;
			} else {
				this.m_jumpTimeToPlayTimeData = this.mTimeDataTags.get(0);
			}

		}

	}

	/**
	 * The pan is the pixel position of the stored center minus half the view size. For example, a
	 * 1000x800 view with the center at pixel (520, 390) gives a pan of (20, -10).
	 */
	private void zoomAndPan() {
		if (this.m_SiRenderEngine == 0) {
			return;
		}

		if (this.m_pMapCenter == null) {
			this.m_pMapCenter = this.mMap.getCenter().clone();
		}

		// The map's glide has ended since the touch up, so the deferred refresh happens now.
		if (this.isMapInertia && !this.mMapControl.getIsMapinertia()) {
			update();
			this.isMapInertia = false;
		}

		Point ptOrigin = this.mMap.mapToPixel(this.m_pMapCenter);

		// 计算控制窗口中心和地图中心的偏移量
		this.szPan.setX((int) -(this.mWidth / 2.0f - ptOrigin.getX()));
		this.szPan.setY((int) -(this.mHeight / 2.0f - ptOrigin.getY()));

		// 拖动地图
		if (this.zoomRatio == 1) {
			IMChartNative.jni_CenterOffset(this.m_SiRenderEngine,
					this.szPan.getX(), this.szPan.getY(),
					(float) this.zoomRatio, 0, 0);
		} else {
			IMChartNative.jni_CenterOffset(
					this.m_SiRenderEngine,
					this.szPan.getX(),
					this.szPan.getY(),
					(float) this.zoomRatio,
					(float) (this.zoomCenter.getX() + this.szPan.getX()),
					(float) (this.zoomCenter.getY() - this.szPan.getY()));
		}

	}

	/**
	 * Called just before freshly prepared data is rendered: those pixels already match the current
	 * map, so the pan and zoom are cleared and the center is captured again.
	 */
	private void reset() {
		if (this.m_SiRenderEngine == 0) {
			return;
		}

		this.m_pMapCenter = this.mMap.getCenter().clone();

		this.szPan.setX(0);
		this.szPan.setY(0);

		this.zoomRatio = 1.0;

		IMChartNative.jni_CenterOffset(this.m_SiRenderEngine, 0, 0, 1, 0, 0);

		this.mIsLongPress = false;
		this.mLongPressPoint.setX(-1);
		this.mLongPressPoint.setY(-1);
	}

	/**
	 * The engine scale is the screen density divided by 326, e.g. a densityDpi of 652 gives 2.0.
	 */
	private void init(Context context) {
		this.mContext = context;
		ResourcesLoader.mIsJar = true;
		ResourcesLoader.setResourcesPath(this.mContext.getFilesDir()
				.getAbsolutePath()
				+ "/config/mapRes/map.jar");
		this.mDrawView = new SurfaceView(context);
		mDpi = (float) 1.0;
		float curDpi = context.getResources().getDisplayMetrics().densityDpi;
		mDpi *= (curDpi / 326.0);
		m_SiRenderEngine = IMChartNative.jni_New(mDpi);
		this.mSurfaceHolder = this.mDrawView.getHolder();
		this.mSurfaceHolder.addCallback(this);
		// A transparent surface lets the map show through the chart.
		this.mSurfaceHolder.setFormat(PixelFormat.TRANSPARENT);
		// First refresh after 100 ms, then every 50 ms.
		this.mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				mHandle.obtainMessage(REFRESHCALLBACK).sendToTarget();
			}
		}, 100, 50);

		mTextView = new TextView(mContext);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Both title views share these params, so they overlap with a 20 px top margin.
		params.setMargins(0, 20, 0, 0);
		TextPaint tp = mTextView.getPaint();
		tp.setStrokeWidth(7f);
		tp.setStyle(Paint.Style.STROKE);
		mTextView.setTextSize(mTitleSize);
		mTextView.setTextColor(android.graphics.Color.DKGRAY);
		mTextView.setGravity(Gravity.CENTER);
		mTextView.setLayoutParams(params);

		this.addView(mTextView);

		mTextView2 = new TextView(mContext);
		mTextView2.setTextSize(mTitleSize);
		mTextView2.setTextColor(android.graphics.Color.WHITE);
		mTextView2.setGravity(Gravity.CENTER);
		mTextView2.setLayoutParams(params);
		this.addView(mTextView2);

		getLegend().setVisible(true);

	}

	/**
	 * Skips the frame when no surface exists, or when the bounds are unchanged and no refresh is
	 * forced. Clearing mapViewBounds lets the next tick proceed unless Paint records the bounds
	 * again.
	 */
	private void draw() {

		if (!mIsCreated) {
			return;
		}
		if (this.mMap != null && this.mapViewBounds != null) {
			if (this.mapViewBounds.equalsIgnoreCase(this.mMap.getViewBounds()
					.toString()) && !this.mIsForceRefresh) {
				return;
			}
		}

		this.mapViewBounds = "";
		if (this.m_SiRenderEngine == 0) {
			return;
		}
		Paint();

	}

	/**
	 * Synchronized on the view, so touch-free redraws and the data-ready accessors do not
	 * interleave.
	 */
	private synchronized void Paint() {
		long currentTime = System.currentTimeMillis();
		this.zoomAndPan();
		// when still true at the end, an empty render pass is issued
		boolean noRender = true;

		if (this.bClickStata) {

			if (!this.m_bDoMove) {
				IMChartNative.jni_Render(this.m_SiRenderEngine, this.mDxs,
						this.mDys, this.mDws, this.mElements.size(), true);
				this.mapViewBounds = this.mMap.getViewBounds().toString();
			}
			noRender = false;
		} else if (this.mIsForceRefresh) {
			this.prepareData();
			this.mIsForceRefresh = false;
			noRender = false;
		} else {

			String mapBounds = this.mMap.getViewBounds().toString();
			// Prepared data is rendered only when its bounds equal the current map bounds;
			// otherwise identical bounds seen on 5 ticks in a row (about 250 ms) force a new pass.
			if (this.isDataReady() && !this.m_bDoMove) {
				if (mapBounds.equalsIgnoreCase(this.mDataBounds)) {
					this.reset();

					// 向渲染引擎输入数据
					IMChartNative.jni_Render(this.m_SiRenderEngine, this.mDxs,
							this.mDys, this.mDws, this.mElements.size(), true);
					this.mapViewBounds = this.mMap.getViewBounds().toString();
					this.setIsDataReady(false);
				} else {
					if (!mapBounds.equalsIgnoreCase(this.repeatMapViewBounds)) {
						this.repeatMapViewBounds = new String(mapBounds);
						this.nRepeatTime = 0;
					} else {
						this.nRepeatTime++;
						if (this.nRepeatTime >= 5) {
							this.mIsForceRefresh = true;
							this.nRepeatTime = 0;
						}
					}
					noRender = false;
				}
			} else {
				noRender = false;
			}
		}

		// Only the branch that just rendered freshly prepared data leaves the flag true, so that
		// pass is followed by this call with null arrays.
		if (noRender) {
			IMChartNative.jni_Render(this.m_SiRenderEngine, null, null, null,
					0, false);
		}

		Log.v("xzy draw", String.valueOf(System.currentTimeMillis()
				- currentTime));
	}

	/**
	 * The flag is written by the preparation thread and read by Paint, so both accessors are
	 * synchronized.
	 */
	protected synchronized boolean isDataReady() {
		return this.mIsDataReady;
	}

	protected synchronized void setIsDataReady(boolean isDataReady) {
		this.mIsDataReady = isDataReady;
	}

	/**
	 * Returns the live tag list; its size is the frame count, and changes made through it affect
	 * playback.
	 */
	public ArrayList<String> getTimeDataCount(){
		return mTimeDataTags;
	}

	public void setTimeLine(TimeLine m_timeLine) {
		this.mTimeLine = m_timeLine;
	}

	/**
	 * The stored size feeds zoomAndPan; the gradient is uploaded again and a refresh forced after
	 * the engine is resized.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		this.mWidth = width;
		this.mHeight = height;
		IMChartNative.jni_OnSize(this.m_SiRenderEngine, (int) this.mWidth,
				(int) this.mHeight);
		this.mHandle.obtainMessage(COLORSCHEMECALLBACK).sendToTarget();
		this.mIsForceRefresh = true;

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		this.mIsCreated = true;
		this.mSurface = holder.getSurface();

		IMChartNative.jni_InitSurface(mSurface, m_SiRenderEngine);

		IMChartNative.jni_OnCreate(this.m_SiRenderEngine);

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		this.mIsCreated = false;
		IMChartNative.jni_OnDestroy(this.m_SiRenderEngine);
		this.mapViewBounds = "";
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (this.mLegend != null && this.mLegend.getVisible()
				&& this.mColorScheme != null) {
			this.mLegend.p_onSize();
		}
	}

	/**
	 * The target bounds are recorded even when a pass is running; a skipped request is picked up
	 * later by Paint's repeat counter, since Paint has already cleared mIsForceRefresh.
	 */
	protected void prepareData() {
		// 取得下次地图显示的区域
		this.mNextTaskBounds = this.mMap.getViewBounds();

		synchronized (this) {
			if (this.m_bTaskRunning) {
				Log.v("Chart","prepare cancle!!!");
				return;
			}
		}

		this.setIsDataReady(false);

		this.mFixedThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				long currentTime = System.currentTimeMillis();

				// Copies the buffer only when its reference changed, sizes the arrays to the
				// element count, and snapshots the bounds that the workers test against.
				synchronized (ChartView.this) {
					if (mOldElementsBuf != mElementsBuf && mElementsBuf != null) {
						mElements.clear();
						for (int i = 0; i < mElementsBuf.size(); i++) {
							ChartPoint o = mElementsBuf.get(i);
							mElements.add(o);
						}
						mOldElementsBuf = mElementsBuf;
					}

					int dataCount = mElements.size();
					mDxs = new float[dataCount];
					mDys = new float[dataCount];
					mDws = new float[dataCount];
					m_bTaskRunning = true;

					mCurTaskBounds = mNextTaskBounds.clone();
				}

				int nCount = mElements.size();
				nDrawCount = 0;
				clear();

				//开启缓存线程，处理数据坐标转换
				int nTaskCount = mTaskCount;
				// Below 20000 points 2 workers are used, otherwise mTaskCount. For example, 10001
				// points with 2 workers gives tCount 5000 and slices [0, 5000) and [5000, 10001);
				// the last slice takes the remainder.
				if (mElements.size() < 20000) {
					nTaskCount = 2;
				}
				int tCount = mElements.size() / nTaskCount; 
				for (int i=0; i<nTaskCount; i++){
					ChartRunnable runnable = new ChartRunnable();
					runnable.index = i;
					runnable.indexStart = i*tCount;
					if (i == nTaskCount - 1){
						runnable.indexEnd = mElements.size();
					} else{
						runnable.indexEnd = (i+1) * tCount;
					}
					mCacheThreadPool.execute(runnable);
				}

				// Polls the first nTaskCount flags every 5 ms until every slice is done.
				while (true) {
					boolean end = true;
					synchronized (ChartView.this) {
						for (int i=0; i<nTaskCount; i++){
							if (!taskEndFlag[i]){
								end = false;
								break;
							}
						}
					}
					//所有子线程完成，跳出
					if (end){
						break;
					}
					try {
						//线程休眠
						Thread.sleep(5);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

				mDataBounds = mCurTaskBounds.toString();//更新上次渲染的地图可视范围

				synchronized (ChartView.this) {
					m_bTaskRunning = false;//数据准备完毕
				}

				setIsDataReady(true);//将标志位设置为填充完毕 供draw方法使用
				Log.v("xzy prepare",String.valueOf(System.currentTimeMillis() - currentTime));

			}// run end
		});

	}

	protected int getType() {
		return this.mType;
	}

	/**
	 * Flags are reset for all mTaskCount slots, but only the first nTaskCount are polled. Every
	 * element starts as outside the bounds, which requires the arrays to be sized to mElements
	 * already.
	 */
	protected void clear() {
		this.nDrawCount = 0;
		this.taskEndFlag = new boolean[mTaskCount];
		for (int i=0; i<mTaskCount; i++){
			this.taskEndFlag[i] = false;
		}
		for (int i = 0; i < mElements.size(); i++) {
			this.mDxs[i] = -1;
			this.mDys[i] = -1;
			this.mDws[i] = 0;
		}
	}


	/**
	 * Converts the slice [indexStart, indexEnd) into the shared arrays at the same indices, so
	 * slices never overlap; points outside the snapshot bounds keep the values set by clear.
	 */
	class ChartRunnable implements Runnable{
		public int					index = 0;
		public int					indexStart = 0;
		public int					indexEnd = 0;

		@Override
		public void run() {
			//计算所属线程内坐标转换（多线程加速)
			long beginTime = System.currentTimeMillis();
			int i;
			for (i=indexStart;i<indexEnd;i++) {
				if (mCurTaskBounds.contains(mElements.get(i).getPoint())) {
					Point temPotint = mMap.mapToPixel(mElements.get(i).getPoint());
					mDxs[i] = (float) temPotint.getX();
					mDys[i] = (float) temPotint.getY();
					mDws[i] = mElements.get(i).getWeighted();
				}
			}
			long endTime = System.currentTimeMillis();
			// Set after the loop so the poller sees the slice only once all of its writes are
			// done.
			synchronized (ChartView.this) {
				taskEndFlag[index] = true;
			}
		}
	}

	/**
	 * Forwards the visibility to the surface view as well as to the layout.
	 */
	@Override
	public void setVisibility(int visibility) {
		if (this.mDrawView != null)
			this.mDrawView.setVisibility(visibility);
		super.setVisibility(visibility);
	}

	/**
	 * Reads the rate from the engine; throws when there is no engine.
	 */
	public int getOpaqueRate() {
		if (this.m_SiRenderEngine == 0) {
			String msg = InternalResource.loadString(
					"getOpaqueRate()",
					"Handle_ObjectHasBeenDisposed",
					"data_resources");
			throw new IllegalStateException(msg);
		}
		return IMChartNative.jni_GetOpaqueRate(this.m_SiRenderEngine);
	}

	/**
	 * Clamps the rate to 0..100, e.g. 150 becomes 100 and -5 becomes 0, before passing it to the
	 * engine.
	 */
	public void setOpaqueRate(int rate) {
		if (this.m_SiRenderEngine == 0) {
			String msg = InternalResource.loadString(
					"setOpaqueRate()",
					"Handle_ObjectHasBeenDisposed",
					"data_resources");
			throw new IllegalStateException(msg);
		}
		int opaqueRate = rate;
		if (opaqueRate > 100) {
			opaqueRate = 100;
		} else if (opaqueRate < 0) {
			opaqueRate = 0;
		}
		IMChartNative.jni_SetOpaqueRate(this.m_SiRenderEngine, opaqueRate);
		this.m_nOpaqueRate = opaqueRate;
	}
	
}
