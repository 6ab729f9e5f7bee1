/*
 * Holds the drawing state for a map's dynamic views and heat maps and repaints them off the UI
 * thread. Touch events go to onMultiTouchOnParams, which updates the paint flags and then swaps
 * any pending job for a new run() on a single-thread executor. With caching on, run() draws every
 * dynamic view and heat map into the shared mShowingCannvas bitmap and asks the map control to
 * repaint. With caching off, it only calls refresh() on each view. A per-type Timer makes a
 * decaying pan buffer keep submitting repaints until the motion dies out.
 */
package com.torrerio.mapping;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.torrerio.data.Rectangle2D;
import com.torrerio.mapping.dyn.DynamicView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

//@formatter:off
/**
 * @brief 地图动态视图参数类，包含所有动态视图的参数信息
 */
//@formatter:on
public final class MapDynParams implements Runnable {
	/**
	 * The same Vector objects as the MapView's own lists, so views added there are painted here
	 * and dispose() empties them for both.
	 */
	private Vector<DynamicView> m_VectorDynViews = null;
	private Vector<HeatMap> m_VectorHeatMaps = null;
	private MapView m_MapView = null;
	private MapControl m_MapControl = null;
	/**
	 * Futures of submitted run() jobs; removeAllTask cancels and clears them and dispose nulls the
	 * list, which turns addTask and removeAllTask into no-ops.
	 */
	private List<Future<?>> futures = new ArrayList<Future<?>>();
	/**
	 * At most one repeating Timer per task type; a null value marks a type whose timer has ended.
	 */
	private HashMap<Integer, Timer> mTimers = new HashMap<Integer, Timer>();
	
	public boolean bRealTime = false;
	public boolean bRealTimeCacheDraw = true;
	public boolean isSelected = false;
	public Bitmap mShowingBmp = null;
	public Canvas mShowingCannvas = null;
	public Bitmap mShowingBmpBuf = null;
	public Canvas mShowingCanvasBuf = null;
	public Bitmap mShowingBmpBuf2 = null;
	public Canvas mShowingCanvasBuf2 = null;
	public Rectangle2D mCurPaintBounds = new Rectangle2D();
	public boolean mCacheEnabled = true;
	public int m_Height = 0;
	public int m_Width = 0;
	private float mDensity = 0;
	public boolean mIsDoAnimating = false;
	public boolean m_bPauseAnimation = false;
	public Rectangle2D mCurDrawBounds = new Rectangle2D();
	public boolean mIsDrawingBmpLeft = false;
	private Paint mPaint;
	public boolean isForbidPaint = false;
	public boolean isActionUp = true;
	public boolean is_double_move = false;
	public boolean bReDraw = true;
	public PointF mDownPoint = new PointF();
	public float mDownDistance = 0;
	public long m_DownTime = 0;
	public long m_PointerDownTime = 0;
	public boolean bPointerDouWithSin = false;
	/**
	 * Leftover pan offset; the timer task multiplies it by 0.85 each tick and stops once both
	 * components are below 1.
	 */
	public PointF m_MapPanBuffer = new PointF();
	/**
	 * Counts single-pointer moves after a finger lifts: 1 on pointer up, then +1 per move, and
	 * reset to 0 once it passes 21.
	 */
	private int nDoubleMove = 0;
	private static int nTime = 300;
	/**
	 * Read and written only under the object lock, so the painting thread sees a cancel raised by
	 * removeAllTask between dynamic views.
	 */
	private boolean bTaskCancle = false;
	/**
	 * Fixed pool of one thread, so queued repaints run one at a time in submission order.
	 */
	private ThreadPoolExecutor executor;

	/** 
	 * <p>
	 * 将缓存背景色清除为透明色，并将缓存位图设置为地图控件的动态位图。
	 * </p>
	 */
	void refreshTransparentColor() {
		// Does nothing until both the control and the cache canvas exist; the canvas is only
		// created when caching is on and the view had a non-zero size.
		if (m_MapControl != null && mShowingCannvas != null) {
			mShowingCannvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
			m_MapControl.setDynBitmap(mShowingBmp, 0);
		}
	}

	/**
	 * @brief 根据传递进来的Context和MapView来实例化MapDynParams对象
	 * @param context 应用上下文环境
	 * @param view 点、线、面、热力图对象添加到的 MapView 对象
	 */
	public MapDynParams(Context context, MapView view) {
		m_MapView = view;
		m_VectorDynViews = m_MapView.mVectorDynViews;
		m_VectorHeatMaps = m_MapView.m_VectorHeatMaps;
		m_MapControl = m_MapView.getMapControl();
		mDensity = context.getResources().getDisplayMetrics().density;
		m_Width = m_MapView.getWidth();
		m_Height = m_MapView.getHeight();
		// Must run before openCache because the paint and the start bounds come from the map
		// control. With a zero-sized view, openCache allocates nothing, and processTask returns
		// early until a later setSize succeeds.
		initDynView();
		openCache(mCacheEnabled, m_Width, m_Height);
		executor = (ThreadPoolExecutor) Executors.newFixedThreadPool(1);

	}
	private void initDynView() {
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mCurDrawBounds = m_MapControl.getMap().getViewBounds();
	}
	/**
	 * 根据多点触碰事件对动画类一些参数重新赋值
	 * @param motionEvent
	 */
	public void onMultiTouchOnParams(MotionEvent motionEvent) {
		int action = motionEvent.getAction();
		switch (action & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_POINTER_DOWN:
				// A second finger resets the post-lift counter and blocks painting until the
				// fingers are lifted or moving in real time.
				nDoubleMove = 0;
				is_double_move = false;
				isForbidPaint = true;
				isActionUp = false;
				break;
			case MotionEvent.ACTION_POINTER_UP:
			case MotionEvent.ACTION_UP:
				isForbidPaint = false;
				isActionUp = true;
				is_double_move = false;
				nDoubleMove = 1;
				break;
			case MotionEvent.ACTION_DOWN:
				is_double_move = false;
				nDoubleMove = 0;
				m_DownTime = SystemClock.currentThreadTimeMillis();
				long m_time = m_DownTime - m_PointerDownTime;
				// Only a down more than 30 ms (thread clock) after m_PointerDownTime records the
				// anchor point and blocks painting.
				if (m_time >= 30) {
					mDownPoint.x = motionEvent.getX();
					mDownPoint.y = motionEvent.getY();
					isForbidPaint = true;
					isActionUp = false;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// Two or more fingers paint in real time only when bRealTimeCacheDraw allows it.
				if (motionEvent.getPointerCount() > 1) {
					is_double_move = true;
					bRealTime = false;
					if (bRealTimeCacheDraw == true) {
						bRealTime = true;
					}
				} else if (nDoubleMove > 0) {
					nDoubleMove += 1;
					if (nDoubleMove > 21)
						nDoubleMove = 0;
					bRealTime = true;
				} else {
					isForbidPaint = true;
					bRealTime = false;
				}
				break;
			default:
				break;
		}
		// Every touch event, including unhandled actions, drops pending repaints and queues
		// exactly one fresh run().
		removeAllTask();
		addTask();
	}
	/**
	 * 设置实时缓存图片动画效果
	 * @param bRealTime
	 */
	public void setIsRealTimeCacheDraw(boolean bRealTime) {
		bRealTimeCacheDraw = bRealTime;
	}
	/**
	 * 销毁动画参数对象
	 */
	public void dispose() {
		// Tasks are cancelled while the executor still exists, because removeAllTask calls
		// executor.purge().
		removeAllTask();
		futures = null;
		executor.shutdown();
		try {
			executor.awaitTermination(Long.MAX_VALUE, TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		executor.purge();
		executor = null;
		for (Timer timer : mTimers.values()) {
			if (timer != null) {
				timer.cancel();
			}
		}
		mTimers.clear();
		mTimers = null;
		m_VectorDynViews.clear();
		m_VectorDynViews = null;
		m_VectorHeatMaps.clear();
		m_VectorHeatMaps = null;
		m_MapControl = null;
		m_MapView = null;
		if (mShowingBmp != null) {
			mShowingBmp.recycle();
			mShowingBmp = null;
		}
		if (mShowingBmpBuf != null) {
			mShowingBmpBuf.recycle();
			mShowingBmpBuf = null;
		}
		if (mShowingBmpBuf2 != null) {
			mShowingBmpBuf2.recycle();
			mShowingBmpBuf2 = null;
		}
		if (mShowingCannvas != null) {
			mShowingCannvas = null;
		}
		if (mShowingCanvasBuf != null) {
			mShowingCanvasBuf = null;
		}
		if (mShowingCanvasBuf2 != null) {
			mShowingCanvasBuf2 = null;
		}
	}
	/**
	 * 移除所有任务
	 */
	public synchronized void removeAllTask() {
		if (futures == null)
			return;
		for (int i = 0; i < futures.size(); i++) {
			if (futures.get(i) != null)
				futures.get(i).cancel(true);
		}
		// cancel(true) stops queued jobs and interrupts a running one, and purge removes the
		// cancelled entries from the queue.
		executor.purge();
		futures.clear();
		if (isCacheEnabled()) {
			// Raising the flag makes a cache-mode processTask that is already drawing return
			// before its next dynamic view.
			setTaskCancle(true);
		}
	}
	/**
	 * 添加任务
	 */
	public synchronized void addTask() {
		if (executor == null || futures == null) {
			return;
		}
		Future<?> future = executor.submit(this);
		futures.add(future);
		// Clears the cancel flag set by the preceding removeAllTask so the newly queued job can
		// draw.
		setTaskCancle(false);
	}
	public boolean isTaskCancle() {
		synchronized (this) {
			return bTaskCancle;
		}
	}
	public void setTaskCancle(boolean taskCancle) {
		synchronized (this) {
			bTaskCancle = taskCancle;
		}
	}
	@Override
	public void run() {
		int width = m_MapView.getWidth();
		int height = m_MapView.getHeight();
		if (mCacheEnabled) {// 使用动态视图的绘制缓存机制
			processTask(width, height);
		} else {
			if (m_VectorDynViews == null) {
				return;
			}
			for (int i = 0; i < m_VectorDynViews.size(); i++) {
				DynamicView dynamicView = m_VectorDynViews.get(i);
				if (dynamicView != null) {
					dynamicView.refresh();
				}
			}
		}
	}
	/**
	 * 刷新动画
	 */
	public void processTask(int width, int height) {
		// Reallocates the cache buffers only when the size differs from the one last stored.
		setSize(height, width);
		if (mShowingCanvasBuf == null || mShowingCanvasBuf2 == null || mShowingBmp == null) {
			return;
		}
		// During a gesture that forbids painting, only real-time mode continues to draw.
		if (isForbidPaint && !bRealTime) {
			return;
		}
		// Skips the redraw when the view bounds equal mCurDrawBounds, no animation is running and
		// no redraw was requested.
		if (mCurDrawBounds.equals(m_MapControl.getMap().getViewBounds()) && !mIsDoAnimating && !bReDraw) {
			return;
		}
		// Locked on the canvas so that other code locking the same canvas never sees a half-drawn
		// frame.
		synchronized (mShowingCannvas) {
			// 清除画布
			mShowingCannvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
			if (m_VectorDynViews == null || m_VectorHeatMaps == null) {
				return;
			}
			// 绘制
			for (int k = 0; k < m_VectorDynViews.size(); k++) {
				DynamicView dynamicView = m_VectorDynViews.get(k);
				// Cancellation is checked only between dynamic views; heat maps and paintBuf
				// always finish once reached.
				if (isTaskCancle()) {
					return;
				}
				if (dynamicView != null) {
					dynamicView.paint(mShowingCannvas, bReDraw);
				}
			}
			for (int i = 0; i < m_VectorHeatMaps.size(); i++) {
				HeatMap heatMap = m_VectorHeatMaps.get(i);
				if (heatMap != null) {
					heatMap.paint(mShowingCannvas, bReDraw);
				}
			}
			// paintBuf runs once per frame on the last dynamic view, or on the last heat map when
			// there are no dynamic views.
			if (m_VectorDynViews.size() > 0) {
				m_VectorDynViews.get(m_VectorDynViews.size() - 1).paintBuf(mShowingCannvas, bReDraw);
			} else if (m_VectorHeatMaps.size() > 0) {
				m_VectorHeatMaps.get(m_VectorHeatMaps.size() - 1).paintBuf(mShowingCannvas, bReDraw);
			}
			afterPaint(mShowingCannvas);
		}
	}
	private void afterPaint(Canvas canvas) {
		if (mShowingCanvasBuf == null || mShowingCanvasBuf2 == null || mShowingBmp == null) {
			return;
		}
		// 重绘地图控件
		if (!m_MapControl.getMap().bMapClosing) {
			// Skipped while the map is closing, so no repaint is requested on a map being shut
			// down.
			m_MapControl.rePaint();
		}
	}
	/**
	 * 设置是否开启缓存
	 * @param cacheEnable
	 */
	public void setCacheEnabled(boolean cacheEnable) {
		mCacheEnabled = cacheEnable;
		if (mCacheEnabled) {
			// Turning caching on forces the next frame to redraw even if the bounds are unchanged,
			// and clears each view's local canvas.
			bReDraw = true;
			addTask();
			if (m_VectorDynViews == null) {
				return;
			}
			for (int i = 0; i < m_VectorDynViews.size(); i++) {
				DynamicView dynamicView = m_VectorDynViews.get(i);
				if (dynamicView != null) {
					dynamicView.clearLocalCanvas();
				}
			}
		} else {
			// Turning caching off wipes the shared bitmap and hands it to the control; the queued
			// run() then only calls refresh() on each view.
			refreshTransparentColor();
			addTask();
		}
	}
	/**
	 * @return 返回是否开启缓存
	 */
	public boolean isCacheEnabled() {
		return mCacheEnabled;
	}
	private void initParams() {
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mCurDrawBounds = m_MapControl.getMap().getViewBounds();
	}
	private void openCache(boolean cacheEnable, int width, int height) {
		bRealTime = false;
		if (cacheEnable == true) {
			// A zero width or height returns before recycling, so any existing buffers stay as
			// they were.
			if (width == 0 || height == 0)
				return;
			if (mShowingBmp != null) {
				mShowingBmp.recycle();
				mShowingBmp = null;
			}
			if (mShowingBmpBuf != null) {
				mShowingBmpBuf.recycle();
				mShowingBmpBuf = null;
			}
			if (mShowingBmpBuf2 != null) {
				mShowingBmpBuf2.recycle();
				mShowingBmpBuf2 = null;
			}
			// All three buffers are ARGB_4444 at twice the passed dimensions; for example, 1080 by
			// 1920 gives 3840 by 2160 bitmaps.
			mShowingBmp = Bitmap.createBitmap((int) (height * 2.0f), (int) (width * 2.0f), Bitmap.Config.ARGB_4444);
			mShowingCannvas = new Canvas(mShowingBmp);
			mShowingBmpBuf = Bitmap.createBitmap((int) (height * 2.0f), (int) (width * 2.0f), Bitmap.Config.ARGB_4444);
			mShowingCanvasBuf = new Canvas(mShowingBmpBuf);
			mShowingBmpBuf2 = Bitmap.createBitmap((int) (height * 2.0f), (int) (width * 2.0f), Bitmap.Config.ARGB_4444);
			mShowingCanvasBuf2 = new Canvas(mShowingBmpBuf2);
		} else {
			if (mShowingBmp != null) {
				mShowingBmp.recycle();
				mShowingBmp = null;
			}
			if (mShowingBmpBuf != null) {
				mShowingBmpBuf.recycle();
				mShowingBmpBuf = null;
			}
			if (mShowingBmpBuf2 != null) {
				mShowingBmpBuf2.recycle();
				mShowingBmpBuf2 = null;
			}
		}
	}
	private void setSize(int width, int height) {
		if (width < 0 || height < 0) {
			// Negative sizes throw instead of reaching Bitmap.createBitmap.
			throw new IllegalStateException("height or width can not be negative");
		}

		if (height == m_Height && width == m_Width) {
			return;
		}

		m_Height = height;
		m_Width = width;
		openCache(mCacheEnabled, width, height);
	}
	protected void onTimerStart(final int taskType) {
		if (mTimers == null) {
			return;
		}
		Timer timer = mTimers.get(taskType);
		// A timer that is already running is kept, so repeated starts do not stack timers for the
		// same type.
		if (timer == null) {
			timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					// Ticks every 50 ms from time 0. A buffer of 10 falls to 8.5, then 7.225, and
					// so on, and drops below 1 after 15 ticks, so the 16th tick (about 750 ms)
					// stops the timer and allows painting.
					if (Math.abs(m_MapPanBuffer.x) < 1 && Math.abs(m_MapPanBuffer.y) < 1) {
						onTimerEnd(taskType);
						isForbidPaint = false;
						addTask();
					} else {
						m_MapPanBuffer.x *= 0.85;
						m_MapPanBuffer.y *= 0.85;
						isForbidPaint = true;
						addTask();
					}
				}
			}, 0, 50);
		}
		mTimers.put(taskType, timer);
	}
	protected void onTimerEnd(int taskType) {
		if (mTimers == null) {
			return;
		}
		Timer timer = mTimers.get(taskType);
		if (timer != null) {
			timer.cancel();
		}
		// Stores null rather than removing the entry, so onTimerStart sees no timer and creates a
		// new one.
		mTimers.put(taskType, null);
	}
	public void stopTimer() {
		// Ends the type-1 timer, then re-enables painting and queues one repaint to draw the final
		// state.
		onTimerEnd(1);
		isForbidPaint = false;
		addTask();
	}
}
