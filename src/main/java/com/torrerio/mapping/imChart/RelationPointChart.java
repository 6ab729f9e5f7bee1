/*
 * Draws relation charts, where each RelationalChartPoint is a centre linked to its related points
 * and the native engine renders the links and name labels. On the thread pool, prepareData copies
 * the buffer and projects every centre and related point to pixels. It also renders any missing
 * name textures and posts them to mHandle, which registers them with the engine and calls update.
 * A long-press hit during processing starts a Timer that posts ANIMATIONCALLBACK every 5200 ms,
 * and the handler then rebuilds moving symbols on mAnimationView. dispose tears down the animation
 * view and the timer.
 */
package com.torrerio.mapping.imChart;

import com.torrerio.mapping.ResourcesLoader;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;

import com.torrerio.data.Color;
import com.torrerio.data.Point;
import com.torrerio.data.Point2D;
import com.torrerio.mapping.MapView;
import com.torrerio.mapping.dyn.DynamicElement;
import com.torrerio.mapping.dyn.DynamicPoint;
import com.torrerio.mapping.dyn.DynamicStyle;
import com.torrerio.mapping.dyn.DynamicView;
import com.torrerio.mapping.dyn.TranslateAnimator;
import com.torrerio.rnsupermap.R;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class RelationPointChart extends ChartView
{
	// 动画控制变量，para
	private boolean mAnimation = false;
	private Bitmap mBitmap = null;

	private ArrayList<RelationalChartPoint> mElementsRelaBuf;
	private DynamicView mAnimationView = null;
	/**
	 * Message codes for mHandle, posted by the worker and the timer so that texture registration
	 * and animation run on the handler's thread.
	 */
	private static final int FONTTEXTURECALLBACK = 0xFF01;
	private static final int ANIMATIONCALLBACK = 0xFF02;
	private Timer mAnimationTimer = null;

	private RelationalChartPoint m_clickPoint = null;
	/**
	 * The centre whose animation is currently scheduled; doAnimator compares against it to avoid
	 * restarting the same animation, and p_clearAnimation resets it.
	 */
	private RelationalChartPoint oldAnimatorRelaPoint = null;
	/**
	 * Paired by index with mNames, so entry i is the texture for name i; the worker fills both
	 * lists and FONTTEXTURECALLBACK drains them.
	 */
	private ArrayList<Bitmap> mFontBitMaps = new ArrayList<Bitmap>();
	private ArrayList<String> mNames = new ArrayList<String>();
	private Handler mHandle = new Handler() {
		@SuppressWarnings("incomplete-switch")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FONTTEXTURECALLBACK:
				synchronized (mNames) {
				for (int i = 0; i < mNames.size(); i++) {
					String name = mNames.get(i);
					Bitmap fb = mFontBitMaps.get(i);
					IMChartNative.jni_AddFontImageData(m_SiRenderEngine, name, fb);
				}
				mNames.clear();
				mFontBitMaps.clear();
				}
				update();
				break;
			case ANIMATIONCALLBACK:
				synchronized (RelationPointChart.this) {
				if (oldAnimatorRelaPoint == null || mAnimationView == null) {
					return;
				}
				// For each related point, one DynamicPoint starts at the centre and moves to that
				// point over 5000 ms. This finishes before the next 5200 ms tick clears the view
				// and rebuilds it.
				mAnimationView.stopAnimation();
				mAnimationView.clear();
				Point2D x = oldAnimatorRelaPoint.getPoint();
				for (int i = 0; i < oldAnimatorRelaPoint.getRelationalPoints().size(); i++) {
					Point2D y = oldAnimatorRelaPoint.getRelationalPoints().get(i).getPoint();
					DynamicElement element = new DynamicPoint();
					DynamicStyle s = new DynamicStyle();
					double angle;
					try {
						angle = LineSectAngle(x, y);
						Bitmap bit = null;
						if (mBitmap == null) {
							bit = ((BitmapDrawable) ResourcesLoader.getResources(mContext).getDrawable(R.drawable.chart_animation)).getBitmap();
						} else {
							bit = mBitmap;
						}
						s.setBackground(bit);
						s.setAngle((float) angle);
					} catch (Exception e) {

					}
					element.addPoint(x);
					element.setStyle(s);
					element.addAnimator(new TranslateAnimator(y, 5000));
					mAnimationView.addElement(element);
					element.startAnimation();
				}
				}
			}
		}
	};
	/**
	 * Set true at the start of each pass and cleared once a centre is hit, so later misses in the
	 * same pass do not cancel the animation that was just started.
	 */
	private boolean bTurnLongPress = false;

	/**
	 * 多维数据点关系图表的构造函数
	 * @param context
	 */
	public RelationPointChart(Context context)
	{
		super(context);
		p_init();
	}
	
	public RelationPointChart(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		p_init();

	}
	
	public RelationPointChart(Context context, MapView mapView)
	{
		super(context, mapView);
		p_init();
	}
	
	public void setChildRelationalPointColor(Color childColor)
	{
		if (m_SiRenderEngine == 0 || null == childColor)
		{
			return;
		}
		IMChartNative.jni_SetRelationalChildPointColor(m_SiRenderEngine,
				childColor.getRGB());
	}

	public void setChildPointSize(float size)
	{
		if (m_SiRenderEngine == 0 || size < 0)
		{
			return;
		}
		IMChartNative.jni_SetRelationLineChildPointSize(m_SiRenderEngine, size);
	}
	
	public void setEndPointColor(Color endPointColor)
	{
		if (m_SiRenderEngine == 0 || null == endPointColor)
		{
			return;
		}
		IMChartNative.jni_SetRelationalLineColor(m_SiRenderEngine, endPointColor.getRGB());
	}
	
	public void setLineWidth(float width)
	{
		if (m_SiRenderEngine == 0 || width < 0)
		{
			return;
		}
		IMChartNative.jni_SetRelationLineWidth(m_SiRenderEngine, width);
	}
	
	public void setMaxRadius(float maxRadious)
	{
		if (m_SiRenderEngine == 0)
		{
			return;
		}
		IMChartNative.jni_SetRelationMaxRadious(m_SiRenderEngine, maxRadious);
	}	

	/**
	 * 设置移动变化的图片
	 * @param bitmap 图片
	 */
	public void setAnimationImage(Bitmap bitmap)
	{
		if (null != bitmap) {
			mBitmap = bitmap;
		}
	}

	public void setIsAnimation(boolean isAnimation)
	{
		mAnimation = isAnimation;
	}

	@SuppressWarnings("unchecked")
	public void addChartRelationDatas(ArrayList<RelationalChartPoint> elements)
	{
		try {
			// Only the reference is kept, and the worker reads this same list on every
			// prepareData, so later changes to it show up in the next pass.
			mElementsRelaBuf = elements;
		} catch (Exception ex) {
			Log.e("chart", "addChartDatas: ", ex);
		}
	}

	@Override
	public void dispose()
	{
		super.dispose();
		// The animation view is removed only while the map still has a map view; the timer is
		// cancelled in either case.
		if (null != mAnimationView && mMapControl.getMap().getMapView() != null){
			mMapControl.getMap().getMapView().removeDynamicView(mAnimationView);
			mAnimationView.dispose();
			mAnimationView = null;
		}
		if (mAnimationTimer != null) {
			mAnimationTimer.cancel();
			mAnimationTimer = null;
		}
	}

	private void p_init()
	{
		if (m_SiRenderEngine == 0) {
			return;
		}
		mType = 4;

		IMChartNative.jni_SetEnginType(m_SiRenderEngine, getType());

		IMChartNative.jni_SetRadious(m_SiRenderEngine, 12);
		ColorScheme scheme = new ColorScheme();
		Color[] colors = new Color[6];
		colors[0] = new Color(75, 119, 190);
		colors[1] = new Color(60, 188, 209);
		colors[2] = new Color(61, 147, 208);
		colors[3] = new Color(46, 169, 109);
		colors[4] = new Color(246, 149, 78);
		colors[5] = new Color(238, 107, 77);

		float[] values = new float[6];
		values[0] = 1.0f;
		values[1] = 20.0f;
		values[2] = 30.0f;
		values[3] = 40.0f;
		values[4] = 45.0f;
		values[5] = 50.0f;

		scheme.setColors(colors);
		scheme.setSegmentValue(values);
		try {
			setColorScheme(scheme);
		} catch (Exception e) {
		}

		setChildRelationalPointColor(new Color(150, 149, 147));
		setEndPointColor(new Color(156, 137, 123));
		setChildPointSize(2);

		// The animation view is created only if the map already has a map view; otherwise it stays
		// null and the handler's animation branch returns at once.
		if (null == mAnimationView) {

			if (mMapControl.getMap().getMapView() != null) {
				mAnimationView = new DynamicView(mContext, mMap);
				mAnimationView.setZOrderMediaOverlay(true);
				mMapControl.getMap().getMapView().addView(mAnimationView);
			}
		}
		mDrawView.setZOrderMediaOverlay(true);
		addView(mDrawView,0);
	}

	@Override
	protected void prepareData()
	{
		mNextTaskBounds = mMap.getViewBounds();
		synchronized (this) {
			if (m_bTaskRunning) {
				Log.v("Chart", "prepare cancle!!!");
				return;
			}
			if (null == mElementsRelaBuf || mElementsRelaBuf.size() == 0) {
				return;
			}
		}
		mFixedThreadPool.execute(new Runnable() {

			@Override
			public void run() {
				long start = System.currentTimeMillis();
				synchronized (RelationPointChart.this) {
					setIsDataReady(false);
					m_bTaskRunning = true;
					mCurTaskBounds = mNextTaskBounds.clone();
				}
				// 1.关系点
				// 将传递进来的点数据复制给mElements
				mElements.clear();
				// The whole buffer is copied on every run, and points are projected with
				// mapToPixel without being tested against the view bounds.
				for (int i = 0; i < mElementsRelaBuf.size(); i++) {
					ChartPoint point = mElementsRelaBuf.get(i);
					mElements.add(point);
				}
				// 根据每个关系点循环开辟内存空间
				int pointCount = mElements.size();
		
				bTurnLongPress = true;
				boolean bFirst = true;
				Point pos = null;
				for (int i = 0; i < mElements.size(); ++i) {
					ChartPoint p = mElements.get(i);
					if (p instanceof RelationalChartPoint) {
						RelationalChartPoint rp = (RelationalChartPoint) p;
						// Index 0 of xs, ys and names holds the centre, and indices 1..n hold its
						// related points, so three related points give a len of 4.
						int len = rp.getRelationalPoints().size() + 1;
						// x、y坐标
						float[] xs = new float[len];
						float[] ys = new float[len];
						// 每个关系点的名字
						String[] names = new String[len];
						boolean loadImage = false;

						pos = mMap.mapToPixel(rp.getPoint());
						xs[0] = (float) pos.getX();
						ys[0] = (float) pos.getY();

						names[0] = rp.getRelationName();
						if (!IMChartNative.jni_TestHasTextureByString(m_SiRenderEngine,
								names[0])) {
							Bitmap bitmap = createTextureImage(names[0]);
							synchronized (mNames) {
								mFontBitMaps.add(bitmap);
								mNames.add(names[0]);
							}
							loadImage = true;
						}

						for (int j = 0; j < rp.getRelationalPoints().size(); ++j) {
							pos = mMap.mapToPixel(rp.getRelationalPoints()
									.get(j).getPoint());
							xs[j + 1] = (float) pos.getX();
							ys[j + 1] = (float) pos.getY();

							names[j + 1] = rp.getRelationalPoints().get(j)
									.getRelationName();
							if (!IMChartNative
									.jni_TestHasTextureByString(m_SiRenderEngine,
											names[j + 1])) {
								Bitmap bitmap = createTextureImage(names[j + 1]);
								synchronized (mNames) {
									mFontBitMaps.add(bitmap);
									mNames.add(names[j + 1]);
								}
								loadImage = true;
							}
						}
						// 文字纹理交给主线程加载
						if (loadImage) {
							Message msg = mHandle.obtainMessage();
							msg.what = FONTTEXTURECALLBACK;
							msg.sendToTarget();
						}
						int size = 0;
						// A zero weight uses the point count; otherwise the weight is truncated.
						// For example, 3 related points with weight 0 give size 4, and a weight of
						// 7.9 gives 7.
						if (p.getWeighted() == 0) {
							size = len;
						} else {
							size = (int) p.getWeighted();
						}

						
						// Inputs are the centre's hash code, the projected arrays and the
						// long-press position with a tolerance of mDpi * 2. bFirst is true only
						// for the first relational point of the pass, and a true result is treated
						// as a hit on this centre.
						boolean bTurn = IMChartNative.jni_RelationProcess(
								m_SiRenderEngine,
								p.getPoint().hashCode(),
								xs,
								ys,
								names,
								size,
								(float) mLongPressPoint.getX(),
								(float) mLongPressPoint.getY(),
								mDpi * 2, bFirst);
						// A position of (-1, -1) means no long press. Suppose only the second of
						// three centres is hit: the first miss clears the animation, the hit
						// starts it and clears bTurnLongPress, and the third miss changes nothing.
						if (mLongPressPoint.getX() != -1
								&& mLongPressPoint.getY() != -1) {
							if (bTurn) {
								m_clickPoint = rp;
								doAnimator(m_clickPoint, false);
								bTurnLongPress = false;
							} else if (bTurnLongPress) {
								m_clickPoint = null;
								doAnimator(m_clickPoint, true);
							}
						}
						bFirst = false;
					}
				}
				mDataBounds = mCurTaskBounds.toString();
				synchronized (RelationPointChart.this) {
					m_bTaskRunning = false;
					setIsDataReady(true);
				}
				long end = System.currentTimeMillis();
				Log.v("xzy prepare", String.valueOf(end - start));
			}
		});
	}

	/**
	 * Acts only while a timer exists, which is after doAnimator has scheduled one; it stops and
	 * empties mAnimationView and forgets the animated centre.
	 */
	private void p_clearAnimation() {
		synchronized (this) {
		if (mAnimationTimer != null) {
			if (mAnimationView != null) {
				mAnimationView.stopAnimation();
				mAnimationView.clear();
			}
			oldAnimatorRelaPoint = null;
			mAnimationTimer.cancel();
			mAnimationTimer = null;
			if (mAnimationView != null) {
				mAnimationView.refresh();
			}
		}
		}
	}

	private void doAnimator(RelationalChartPoint relaPoint, boolean clear) {
		// With animation enabled and clear false, a new centre replaces the current animation, which
		// starts 50 ms later and repeats every 5200 ms; the same centre again is ignored. Every
		// other case just clears any running animation.
		if (mAnimation == true && !clear) {
			if (oldAnimatorRelaPoint != null
					&& oldAnimatorRelaPoint.equals(relaPoint)) {
				return;
			}
			p_clearAnimation();
			oldAnimatorRelaPoint = relaPoint;
			if (!clear) {
				mAnimationTimer = new Timer();
				mAnimationTimer.schedule(new TimerTask() {

					@Override
					public void run() {
						Message msg = mHandle.obtainMessage();
						msg.what = ANIMATIONCALLBACK;
						msg.sendToTarget();
					}
				}, 50, 5200);
			}
			return;
		}
		p_clearAnimation();
	}

	/**
	 * Gives the direction from start to end in degrees clockwise from the positive y axis, in the
	 * range [0, 360). For example, deltX 0 and deltY 1 give 0; deltX 1 and deltY 0 give 90; deltX
	 * -1 and deltY 0 take the first branch, 450 - 180 = 270; deltX -1 and deltY -1 give 90 + 135 =
	 * 225.
	 */
	private double LineSectAngle(Point2D start, Point2D end) {
		double angle = 0.0;
		double deltY = end.getY() - start.getY();
		double deltX = end.getX() - start.getX();
		if (deltX < 0 && deltY >= 0) {
			angle = 90 + 360 - Math.toDegrees(Math.atan2(deltY, deltX));

		} else {
			angle = 90 - Math.toDegrees(Math.atan2(deltY, deltX));
		}
		return angle;
	}
	
	/**
	 * Renders a name label in 25-pixel bold text into a 256 x 256 bitmap. It is drawn first with a
	 * 5-pixel stroke and then with zero stroke in a second color, so the first pass forms an
	 * outline; text past the edge is cut off.
	 */
	private Bitmap createTextureImage(String text) {
		Bitmap bitmap = Bitmap.createBitmap(256, 256,
				Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(android.graphics.Color.TRANSPARENT);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		paint.setTypeface(Typeface.create("宋体", Typeface.BOLD));
		paint.setTextSize(25.0F);
		paint.setStyle(Paint.Style.FILL_AND_STROKE);

		paint.setStrokeWidth(5.0F);
		paint.setColor(android.graphics.Color.WHITE);

		canvas
				.drawText(text, 0.0F + 0, 28.0F + 0, paint);

		paint.setStrokeWidth(0.0F);
		paint.setColor(android.graphics.Color.BLACK);

		canvas
				.drawText(text, 0.0F + 0, 28.0F + 0, paint);

		return bitmap;
	}
}
