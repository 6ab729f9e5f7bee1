/*
 * Wraps a native map window, held as the handle mTouchWnd, in a surface-backed Android view. Java
 * forwards touch, size and timer events into MapControl2Native, and static callbacks that take the
 * control as their first argument turn native events into listener notifications. Drawing is
 * driven by a 100 ms timer that posts messages to mHandle; the handler runs Paint and then copies
 * a cached dynamic-layer bitmap onto the first DynamicView surface. Once dispose has zeroed the
 * handle, most public methods throw IllegalStateException. The Map, Navigation, Collector,
 * EditHistory and SnapSetting wrappers are built lazily from native handles and then cached.
 */
package com.torrerio.mapping;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.torrerio.data.Color;
import com.torrerio.data.CursorType;
import com.torrerio.data.DatasetVector;
import com.torrerio.data.GeoStyle;
import com.torrerio.data.Geometry;
import com.torrerio.data.Point;
import com.torrerio.data.Point2D;
import com.torrerio.data.Point2Ds;
import com.torrerio.data.Recordset;
import com.torrerio.data.Rectangle2D;
import com.torrerio.data.Workspace;
import com.torrerio.data.vectorcache.OnlineTileServer;
import com.torrerio.mapping.collector.Collector;
import com.torrerio.mapping.dyn.DynamicView;
import com.torrerio.mapping.imChart.ChartView;
import com.torrerio.navi.Navigation;
import com.torrerio.navi.Navigation2;
import com.torrerio.navi.Navigation3;
import com.torrerio.plot.AnimationGO;
import com.torrerio.plot.GeoGraphicObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

class MapControl2 extends AbstractMapControl {
	static {
		// Runs InternalEnvironment.LoadWrapJ once, when the class is initialised, so it happens
		// before every constructor and before any native call below.
		InternalEnvironment.LoadWrapJ();
	}

	/**
	 * Message codes for mHandle. REFRESHCALLBACK comes from the paint timer,
	 * GEOMETRYSELECTEDCALLBACK carries a GeometrySelectedEvent in msg.obj, and REFRESHUI asks for
	 * jni_Refresh. The values only need to differ from each other within this handler.
	 */
	private static final int REFRESHCALLBACK = 0xff01;
	private static final int GEOMETRYSELECTEDCALLBACK = 0xff02;
	private static final int REFRESHUI = 0xff05;
	Surface mSurface;
	SurfaceHolder mSurfaceHolder;
	private Map mMap;
	/**
	 * Geometry-event listener vectors stay null until the matching add method creates them, which
	 * is why every fire method checks for null first. They are raw Vectors, so each fire method
	 * casts every element to its listener type.
	 */
	transient Vector m_geometryAddedListeners;

	// 定义事件删除响应函数执行之前事件
	transient Vector m_geometryDeletingListeners;
	// //定义要素删除后的事件
	transient Vector m_geometryDeletedListeners;
	// 定义要素选中事件
	transient Vector m_geometrySelectedListeners;

	transient Vector m_geometrySnappedListeners;

	// 定义要素是否被选中事件数组
	transient Vector m_geometryIsSelectedListeners;

	// 定义要素修改事件数组，modify和modified时间
	transient Vector m_geometryModifyingListeners;
	transient Vector m_geometryModifiedListeners;


	private Workspace mWorkspace;
	/**
	 * Scale read at the start of onMultiTouch and compared with the scale after jni_OnTouchEvent
	 * to detect a zoom. Because the field is static, every instance shares it.
	 */
	private static double curScale = 0.0;

	/**
	 * Holds one Timer per timer type, created by onTimerStart. onTimerEnd cancels it and stores
	 * null, so a later start for the same type builds a fresh Timer instead of reusing a cancelled
	 * one.
	 */
	private HashMap<Integer, Timer> mTimers = new HashMap<Integer, Timer>();

	/**
	 * Last size applied by setSize. The same values are passed to jni_Paint, jni_OutputMap and the
	 * dynamic task processing in onTouchStay.
	 */
	private int mWidth = 0;
	private int mHeight = 0;

	/**
	 * mDynDisplayBmp is the dynamic-layer cache bitmap supplied through setDynBitmap.
	 * mDynDisplayZoomBmp is its centre half, produced by cropBitmap; drawDyn uses it during
	 * two-finger moves and for up to 20 draws afterwards.
	 */
	private Bitmap mDynDisplayBmp = null;
	private Bitmap mDynDisplayZoomBmp = null;
	private Vector<Bitmap> mDynDisplayBmps = new Vector<Bitmap>();
	private float mDeltaX = 0;
	private float mDeltaY = 0;
	private float mDynScale = 0;
	private float mDynDownX = 0;
	private float mDynDownY = 0;

	private Matrix mMatrix = new Matrix();
	private int mDynCount = 0;

	// 是否是在dispose状态
	boolean bDisposeAfter = false;

	// 定义屏幕变化事件数组
	private Vector<ConfigurationChangedListener> mConfigurationChangedListeners = new Vector<ConfigurationChangedListener>();

	// 定义action变化事件数组
	private Vector<ActionChangedListener> mActionChanedListeners = new Vector<ActionChangedListener>();

	// 定义测量事件数组
	private Vector<MeasureListener> mMeasureListeners = new Vector<MeasureListener>();

	// 定义撤销状态变化事件
	private Vector<UndoStateChangeListener> mUndoChangeListeners = new Vector<UndoStateChangeListener>();

	// 编辑事件
	private Vector<EditStatusListener> mEditStatusLiseners = new Vector<EditStatusListener>();

	// 地图惯性监听器
	private Vector<MapInertiaListener> mMapInertiaListens = new Vector<MapInertiaListener>();

	// PaintCostFunc监听器
	private Vector<PaintProfileListener> mPaintProfileListenrs = new Vector<PaintProfileListener>();

	// 刷新监听器
	private Vector<RefreshListener> mRefreshListeners = new Vector<RefreshListener>();

	private GestureDetector mGestureDetector = null;
	private Navigation mNavigation = null;
	private Navigation2 mNavigation2 = null;
	private Navigation3 mNavigation3 = null;
	private Collector mCollector = null;
	/**
	 * Java-side copy of the last action passed to setAction. getUserAction, Paint and onMultiTouch
	 * read this copy, while getAction asks native for the current action instead.
	 */
	private Action m_action = Action.PAN;
	private SnappedElement[] m_snappedElements = null;
	private SnapSetting m_snapSetting = null;

	private GeometrySelectedListener mMediaPlayListener = new GeometrySelectedListener() {
		@Override
		public void geometrySelected(GeometrySelectedEvent e) {
			Layer layer = e.getLayer();
			DatasetVector datasetVector = (DatasetVector) layer.getDataset();
			// 选中的要素的字段 "MediaFileName"
			if (datasetVector != null && datasetVector.getFieldInfos().get("MediaFileName") != null) {
				// recordset的移动位置的类型为dynamic
				Recordset recordset = datasetVector.getRecordset(false,
						CursorType.DYNAMIC);
				recordset.seekID(e.getGeometryID());
				String value = mSdcard + datasetVector.getDescription()
						+ recordset.getFieldValue("MediaFileName");
				recordset.dispose();
				String extension = getExtensionName(value);
				Intent intent = new Intent(Intent.ACTION_VIEW);
				Uri uri = Uri.fromFile(new File(value));
				if (extension.equals("jpeg") || extension.equals("jpg") || extension.equals("png")
						|| extension.equals("gif") || extension.equals("bmp")) {
					intent.setDataAndType(uri,"image/*");
					
				} else if (extension.equals("mp4") || extension.equals("mov")) {
					intent.setDataAndType(uri,"video/*");
					
				} else {
					intent.setDataAndType(uri,"audio/*");
				}
				mContext.startActivity(intent);
			}

		}

		@Override
		public void geometryMultiSelected(ArrayList<GeometrySelectedEvent> e) {

		}

		@Override
		public void geometryMultiSelectedCount(int count) {

		}
	};
	/**
	 * Ends in a slash so the dataset description can be appended directly. It is declared after
	 * mMediaPlayListener, but it is only read when a selection event arrives, and by then field
	 * initialisation has finished.
	 */
	private String mSdcard = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
	
	/**
	 * Returns the text after the last dot. For "clip.mp4" the dot is at index 4 and the result is
	 * "mp4". With no dot, or with the dot as the last character as in "clip.", the whole input
	 * comes back unchanged; null or empty input is returned as is.
	 */
	private static String getExtensionName(String filename) {
		if ((filename != null) && (filename.length() > 0)) {
			int dot = filename.lastIndexOf('.');
			if ((dot > -1) && (dot < (filename.length() - 1))) {
				return filename.substring(dot + 1);
			}
		}
		return filename;
	}

	private Context mContext = null;
	/**
	 * Cleared while a timer-driven draw runs, so a REFRESHCALLBACK cannot start a second draw
	 * until the current one has finished.
	 */
	private boolean bTaskDone = true;

	// 消息传递
	private Handler mHandle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESHCALLBACK:
				// A timer tick draws only when refreshCallback has requested work, and each draw
				// consumes one request. Example: three refreshCallback calls leave bNeedTask at 2,
				// so the next two ticks draw (about 200 ms) and later ticks do nothing until
				// another request arrives.
				if (bNeedTask > 0 && bTaskDone) {
					bTaskDone = false;
					fireRefreshListener();
					draw();
					bTaskDone = true;
					bNeedTask--;
				}
				break;
			case GEOMETRYSELECTEDCALLBACK:
				GeometrySelectedEvent event = (GeometrySelectedEvent) msg.obj;
				fireGeometrySelected(event);
				break;
			case REFRESHUI:
				// refresh() routes through here so that jni_Refresh always runs on the handler's
				// thread, whichever thread called refresh.
				MapControl2Native.jni_Refresh(mTouchWnd);
				break;
			}
		}
	};
	/**
	 * Counts draws since the last two-finger move. drawDyn keeps drawing from the zoom bitmap
	 * while this count is below 20.
	 */
	private int nPersistCount = 0;
	// 需要执行的绘制次数
	int bNeedTask = 0;
	// 触屏是否抬起
	boolean btouchUp = false;
	/**
	 * Paint timer, scheduled by strartPaintTimer. stopPaintTimer cancels it and sets it to null
	 * during dispose.
	 */
	Timer timer = new Timer();
	long downtime = 0L;

	/**
	 * A null workspace is rejected before any native object is created. The native handle must
	 * exist before setAction runs, because setAction throws on a zero handle. The media listener
	 * is registered here, so it is always the first entry in m_geometrySelectedListeners.
	 */
	private void initMapControl(Context context, Workspace workSpace) {

		if (workSpace == null) {
			String msg = InternalMappingResource.loadString("workspace",
					"Global_ArgumentNull", "ui_mapping_resources");
			throw new IllegalArgumentException(msg);

		}
		mWorkspace = workSpace;
		this.mContext = context;
		mTouchWnd = MapControl2Native.jni_New(this);
		bDisposeAfter = false;
		setAction(Action.PAN);
		addGeometrySelectedListener(mMediaPlayListener);
		mSurfaceHolder = getHolder();
		// When the overlay flag is already set at this point, the surface is made transparent and
		// placed above other windows, including media surfaces, so the map can be composited over
		// another view.
		if (mIsMapOverlay) {
			mSurfaceHolder.setFormat(PixelFormat.TRANSPARENT);
			setZOrderOnTop(true);
			setZOrderMediaOverlay(true);
		}
		
		mSurfaceHolder.addCallback(new SurfaceHolder.Callback() {

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format,
					int width, int height) {
				// For every action except rectangle selection, native receives an edit-up event
				// before the new size is applied.
				if(getAction().getValue()!=Action.SELECT_BY_RECTANGLE.getValue()){
					MapControl2Native.jni_EditActionUpEvent(mTouchWnd);
				}
				// setSize returns early when the size has not changed, but a refresh is requested
				// in every case.
				setSize(width, height);

				refresh();
			}

			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				// mIsCreated gates draw(). Native surface setup runs only for a valid surface, and
				// map status is initialised before the surface is handed over.
				mIsCreated = true;
				mSurface = holder.getSurface();
				if (mSurface.isValid()) {
					initMapStatus();
					MapControl2Native.jni_InitSurface(mSurface, mTouchWnd);
					MapControl2Native.jni_OnCreate(mTouchWnd);
				}
			}

			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
				// After this, draw() returns early because mIsCreated is false. drawDyn(true)
				// clears the dynamic overlay to transparent without copying any cached bitmap onto
				// it.
				mIsCreated = false;
				MapControl2Native.jni_OnDestroy(mTouchWnd);
				drawDyn(true);
			}

		});
		// Gives mDynDisplayBmps five null slots, so indexes 0 to 4 can be set directly without
		// adding elements first.
		mDynDisplayBmps.setSize(5);
	}

	/**
	 * initMapControl throws for a null workspace before the timer is scheduled, so a failed
	 * construction leaves no running paint timer.
	 */
	public MapControl2(Context context, Workspace workspace) {
		super(context);
		initMapControl(context, workspace);
		strartPaintTimer();
	}

	public MapControl2(Context context) {
		this(context, new Workspace());
		strartPaintTimer();
	}

	@Override
	public boolean isValid() {
		// Reports the validity of the surface captured in surfaceCreated.
		return mSurface != null && mSurface.isValid();
	}

    @Override
	void draw() {
		// Does nothing before the surface exists or after dispose. Otherwise native painting runs
		// first, then the dynamic overlay surface is refreshed from the cached bitmap.
		if (!mIsCreated) {
			return;
		}
		if (bDisposeAfter) {
			return;
		}
		Paint();
		drawDyn(false);
	};

	/**
	 * Example: an 800×600 source gives x = 200 and y = 150, and the result is the 400×300 region
	 * starting at (200, 150). Odd sizes round down, so a 7-pixel width gives x = 1 and a crop 2
	 * pixels wide.
	 */
	private Bitmap cropBitmap(Bitmap source) {
		// 要裁剪的边长

		// 把原图中心后 1/2 的内容作为新图输出
		int x = source.getWidth() / 4;
		int y = source.getHeight() / 4;
		int rx = x * 2;
		int ry = y * 2;
		return Bitmap.createBitmap(source, x, y, rx, ry, null,
				false);
	}

	/**
	 * Returns early when there is no dynamic view, caching is off or no cached bitmap exists. Once
	 * a canvas is obtained from the first DynamicView's holder, it is always restored and posted,
	 * even when bSkipDraw is set or drawing throws, so the surface is not left locked.
	 */
	private void drawDyn(boolean bSkipDraw) {
		Vector<DynamicView> mVectorDynViews = mMap.getMapView().mVectorDynViews;
		if (mVectorDynViews.size() == 0) {
			return;
		}
		if (!getMap().getMapView().getDynParams().isCacheEnabled()) {
			return;
		}

		if (mDynDisplayBmp == null) {
			return;
		}
		SurfaceHolder mHolder = mVectorDynViews.get(0).mHolder;
		Canvas canvas = mHolder.lockCanvas();
		if (canvas == null) {
			return;
		}

		// Clearing with PorterDuff CLEAR resets the whole overlay to transparent, so nothing from
		// the previous frame remains before the new content is copied.
		canvas.drawColor(android.graphics.Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		canvas.save();

		if (!bSkipDraw) {
			try {
				Bitmap dynBmp = mDynDisplayBmp;
				if (dynBmp != null) {
					// 底图的范围
					Rectangle2D bounds = this.mMap.getViewBounds();
					// 缓存的范围
					Rectangle2D cacheBounds = this.mMap.getCacheBounds();
					// 如果地图视角的范围为空，则不会绘图
					if (!bounds.isEmpty()) {
						// 缓存的widh/viewbound的width ；缓存与viewbounds的缩放关系
						double scalex = getWidth() / cacheBounds.getWidth();
						double scaley = getHeight() / cacheBounds.getHeight();

						// 假设viewBound 与 缓存bound不一致，即左下角不在一处 进行偏移的计算
						float x0 = (float) ((bounds.getLeft() - cacheBounds.getLeft()) * scalex);
						float y0 = (float) ((cacheBounds.getTop() - bounds.getTop()) * scaley);
						float x1 = (int) (bounds.getWidth() * scalex);
						float y1 = (int) (bounds.getHeight() * scaley);
						// Rescaled to the view's own extent, so x3 and y3 come out as the
						// control's pixel size; in the example, 1000 / 100 = 10 and 100 × 10 =
						// 1000.
						scalex = getWidth() / bounds.getWidth();
						scaley = getHeight() / bounds.getHeight();
						float x2 = (float) ((bounds.getLeft() - bounds.getLeft()) * scalex);
						float y2 = (float) ((bounds.getTop() - bounds.getTop()) * scaley);
						float x3 = (int) (bounds.getWidth() * scalex);
						float y3 = (int) (bounds.getHeight() * scaley);
						// 画出来的缓存的大小
						int bmpWidth = dynBmp.getWidth();
						int bmpHeight = dynBmp.getHeight();

						// In real-time mode, the centre half of the bitmap is copied without
						// scaling into the top-left corner. Example: for a 1000×800 bitmap the
						// source is (250,200)-(750,600) and the destination is (0,0)-(500,400).
						if (mMap.getMapView().getDynParams().bRealTime) {
							canvas.drawBitmap(
									dynBmp,
									new Rect(bmpWidth / 4, bmpHeight / 4, bmpWidth / 4 * 3, bmpHeight / 4 * 3),
									new RectF(0, 0, bmpWidth / 2, bmpHeight / 2), null);
						} else {
							// 绘制的偏移
							int srcLeft = (int) x0 + (int) x1 / 2;
							int srcRight = (int) x0 + (int) x1 / 2 + (int) x1;
							int srcTop = (int) y0 + (int) y1 / 2;
							int srcBottom = (int) y0 + (int) y1 / 2 + (int) y1;
							// 绘点变为1/2
							Rect r2 = new Rect(srcLeft, srcTop, srcRight, srcBottom);
							// 双指移动或前20次绘制时使用缩放缓存
							if (mMap.getMapView().getDynParams().is_double_move
									&& mDynDisplayZoomBmp != null) {
								r2 = new Rect(srcLeft - (int) x1 / 2,
										srcTop - (int) y1 / 2, srcRight - (int) x1 / 2,
										srcBottom - (int) y1 / 2);
								dynBmp = mDynDisplayZoomBmp;
								nPersistCount = 0;
							} else if (nPersistCount++ < 20 && mDynDisplayZoomBmp != null) {
								r2 = new Rect(srcLeft - (int) x1 / 2,
										srcTop - (int) y1 / 2, srcRight - (int) x1 / 2,
										srcBottom - (int) y1 / 2);
								dynBmp = mDynDisplayZoomBmp;
							}
							canvas.drawBitmap(dynBmp, r2, new RectF(x2, y2, x2
									+ x3, y2 + y3), null);
						}
					}
				}
			} catch (Exception e) {
				System.out.println("tring to use a recycled bitmap");
			}
		}

		canvas.restore();
		mHolder.unlockCanvasAndPost(canvas);
	}

	/**
	 * 获取GestureDetector对象
	 * 
	 * @return GestureDetector对象
	 */
	public GestureDetector getGestureDetector() {
		// Throws once the control is disposed. Otherwise it returns whatever setGestureDetector
		// stored, which is null until a detector is set or after deleteGestureDetector.
		if (mTouchWnd == 0) {
			String msg = InternalMappingResource.loadString(
					"getGestureDetector()", "Handle_ObjectHasBeenDisposed",
					"ui_mapping_resources");
			throw new IllegalStateException(msg);
		}
		return mGestureDetector;
	}

	/**
	 * 将Map输出到Bitmap中
	 * 
	 * @param bitmap
	 *            需要输出的图片
	 * @param scaleXRation
	 *            需要输出图片与View宽度的比例
	 * @param scaleYRation
	 *            需要输出图片与View高度的比例
	 * @return true表示输出成功，false表示输出失败
	 */
	public boolean outputMap(Bitmap bitmap, int scaleXRation, int scaleYRation) {
		// The native call receives the ratios, the target bitmap's size and the control's current
		// size. A return of true only means a bitmap was supplied; a null bitmap gives false
		// without any native call.
		if (bitmap != null) {
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			MapControl2Native.jni_OutputMap(mTouchWnd, bitmap, scaleXRation,
					scaleYRation, width, height, mWidth, mHeight);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 获取Navigation对象。
	 * 
	 * @return Navigation对象
	 */
	public Navigation getNavigation() {
		if (mNavigation != null) {
			return mNavigation;
		}
		if (mTouchWnd == 0) {
			String msg = InternalMappingResource.loadString(
					"getGestureDetector()", "Handle_ObjectHasBeenDisposed",
					"ui_mapping_resources");
			throw new IllegalStateException(msg);
		}
		long handle = MapControl2Native.jni_GetNavigation(mTouchWnd);

		try {
			Class.forName("com.torrerio.mapping.InternalNavigation");
		} catch (Exception e) {
			System.out.println(e.toString());
			return null;
		}

		mNavigation = InternalNavigation.createInstance(handle, mContext);
		GeoStyle style = new GeoStyle();
		style.setLineWidth(1.5);
		style.setLineColor(new Color(0x52, 0xc6, 0xdf));
		mNavigation.setRouteStyle(style);

		return mNavigation;
	}

	/**
	 * Follows the same lazy pattern as getNavigation, but takes its handle from
	 * jni_GetNavigationEx and also passes the window handle to the wrapper.
	 */
	public Navigation2 getNavigation2() {
		if (mNavigation2 != null) {
			return mNavigation2;
		}
		if (mTouchWnd == 0) {
			String msg = InternalMappingResource.loadString(
					"getGestureDetector()", "Handle_ObjectHasBeenDisposed",
					"ui_mapping_resources");
			throw new IllegalStateException(msg);
		}
		long handle = MapControl2Native.jni_GetNavigationEx(mTouchWnd);

		try {
			Class.forName("com.torrerio.mapping.InternalNavigation2");
		} catch (Exception e) {
			System.out.println(e.toString());
			return null;
		}

		mNavigation2 = InternalNavigation2.createInstance(handle, mContext,
				mTouchWnd);
		GeoStyle style = new GeoStyle();
		style.setLineWidth(1.5);
		style.setLineColor(new Color(0x52, 0xc6, 0xdf));
		mNavigation2.setRouteStyle(style);

		return mNavigation2;
	}

	/**
	 * Lazy like the other navigation getters. Its handle comes from MapControlNative, and no route
	 * style is applied to the new instance.
	 */
	public Navigation3 getNavigation3() {
		if (mNavigation3 != null) {
			return mNavigation3;
		}
		if (mTouchWnd == 0) {
			String msg = InternalMappingResource.loadString(
					"getGestureDetector()", "Handle_ObjectHasBeenDisposed",
					"ui_mapping_resources");
			throw new IllegalStateException(msg);
		}
		long handle = MapControlNative.jni_GetNavigation3(mTouchWnd);

		try {
			Class.forName("com.torrerio.mapping.InternalNavigation3");
		} catch (Exception e) {
			System.out.println(e.toString());
			return null;
		}

		mNavigation3 = InternalNavigation3.createInstance(handle, mContext,
				mTouchWnd);

		return mNavigation3;
	}

	/**
	 * 正在惯性刷新监听器
	 */
	public void setMapInertiaListener(
			MapInertiaListener listener) {
		// Appends the listener, ignoring null and duplicates. Registered listeners hear
		// inertiaStart and inertiaFinish only when onTimerStart and onTimerEnd handle timer type
		// 1.
		if (listener != null && !mMapInertiaListens.contains(listener)) {
			mMapInertiaListens.add(listener);
		}
	}

	@Override
	public boolean removeMapInertiaListener(
			MapInertiaListener listener) {
		if (listener != null) {
			int index = mMapInertiaListens.indexOf(listener);
			if (index != -1) {
				mMapInertiaListens.remove(index);
				return true;
			}
		}
		return false;
	}

	/**
	 * 输出paintCostFanc监听器
	 */
	public void setPaintProfileListener(
			PaintProfileListener listener) {
		// Appends without a duplicate check and calls jni_SetPaintCostFunc with this control on
		// every call. Costs reach the list through mapPaintCostCallBack, which drops a cost of
		// zero.
		if (listener != null) {
			mPaintProfileListenrs.add(listener);
			if (mTouchWnd == 0) {
				String msg = InternalMappingResource.loadString(
						"setAction(Action action)",
						"Handle_ObjectHasBeenDisposed", "ui_mapping_resources");
				throw new IllegalStateException(msg);
			}
			// 底层设置标志
			MapControl2Native.jni_SetPaintCostFunc(mTouchWnd, this);
		}
	}

	/**
	 * 设置编辑事件监听器
	 * 
	 * @param listener
	 *            编辑事件监听
	 */
	public void setEditStatusListener(EditStatusListener listener) {
		if (listener != null && !mEditStatusLiseners.contains(listener)) {
			mEditStatusLiseners.add(listener);
		}
	}

	/**
	 * 移除编辑事件监听器
	 * 
	 * @param listener
	 *            要移除的编辑事件监听器
	 * @return 是否成功移除
	 */
	public boolean removeEditStatusListener(EditStatusListener listener) {
		if (listener != null) {
			int index = mEditStatusLiseners.indexOf(listener);
			if (index != -1) {
				mEditStatusLiseners.remove(index);
				return true;
			}
		}
		return false;
	}

	/**
	 * 增加当前控件操作状态切换监听器。
	 * 
	 * @param listener
	 *            要增加的监听器。
	 */
	public void addActionChangedListener(ActionChangedListener listener) {
		// The add methods in this group ignore null and duplicates. The remove methods return true
		// only when the listener was present and has been taken out.
		if (listener != null && !mActionChanedListeners.contains(listener)) {
			mActionChanedListeners.add(listener);
		}
	}

	/**
	 * 移除MapControl的操作状态切换监听器。
	 * 
	 * @param listener
	 *            要移除的监听器。
	 * @return 如果成功移除返回true；否则返回false。
	 */
	public boolean removeActionChangedListener(ActionChangedListener listener) {
		if (listener != null) {
			int index = mActionChanedListeners.indexOf(listener);
			if (index != -1) {
				mActionChanedListeners.remove(index);
				return true;
			}
		}
		return false;
	}

	/**
	 * 增加当前控件量算结果通知监听器。
	 * 
	 * @param listener
	 *            要增加的监听器。
	 */
	public void addMeasureListener(MeasureListener listener) {
		if (listener != null && !mMeasureListeners.contains(listener)) {
			mMeasureListeners.add(listener);
		}
	}

	/**
	 * 移除MapControl的量算监听器。
	 * 
	 * @param listener
	 *            要移除的监听器。
	 * @return 如果成功移除返回true；否则返回false。
	 */
	public boolean removeMeasureListener(MeasureListener listener) {
		if (listener != null) {
			int index = mMeasureListeners.indexOf(listener);
			if (index != -1) {
				mMeasureListeners.remove(index);
				return true;
			}
		}
		return false;
	}

	/**
	 * 增加当前控件的撤销操作状态切换监听器
	 * 
	 * @param listener
	 *            要增加的监听器。
	 */
	public void addUndoStateChangeListener(UndoStateChangeListener listener) {
		if (listener != null && !mUndoChangeListeners.contains(listener)) {
			mUndoChangeListeners.add(listener);
		}
	}

	/**
	 * 移除MapControl 的撤销操作状态切换监听器。
	 * 
	 * @param listener
	 *            要移除的监听器。
	 * @return 如果成功移除返回true；否则返回false。
	 */
	public boolean removeUndoStateChangeListener(UndoStateChangeListener listener) {
		// Checks presence with indexOf and then removes by object. The outcome matches the
		// index-based removals in the neighbouring methods.
		if (listener != null && (mUndoChangeListeners.indexOf(listener) != -1)) {
			mUndoChangeListeners.remove(listener);
			return true;
		}
		return false;
	}

	/**
	 * 设置MapParamChanged监听器。
	 * 
	 * @param listener
	 *            监听器
	 */
	public void setMapParamChangedListener(
			MapParameterChangedListener listener) {
		// Stored on the Map's own list, so the call goes through getMap and throws once disposed.
		// These listeners hear sizeChanged from setSize, and boundsChanged and scaleChanged from
		// onMultiTouch.
		if (listener != null
				&& !getMap().mMapParamChangedListener.contains(listener)) {
			getMap().mMapParamChangedListener.add(listener);
		}
	}

	/**
	 * 移除MapParamChanged监听器。
	 * 
	 * @param listener
	 *            要移除的监听器
	 * @return 移除是否成功
	 */
	public boolean removeMapParamChangedListener(
			MapParameterChangedListener listener) {
		if (listener != null) {
			int index = getMap().mMapParamChangedListener.indexOf(listener);
			if (index != -1) {
				getMap().mMapParamChangedListener.remove(index);
				return true;
			}
		}
		return false;
	}

	/**
	 * 设置控件屏幕变化监听。
	 * 
	 * @param listener
	 *            要表示的事件监听器。
	 */
	public void setConfigurationChangedListener(
			ConfigurationChangedListener listener) {
		if (listener != null && !mConfigurationChangedListeners.contains(listener)) {
			mConfigurationChangedListeners.add(listener);
		}
	}

	/**
	 * 选择指定点处的要素
	 */
	public boolean onSelect(int x, int y) {
		if (mTouchWnd == 0) {
			String msg = InternalMappingResource.loadString(
					"getGestureDetector()", "Handle_ObjectHasBeenDisposed",
					"ui_mapping_resources");
			throw new IllegalStateException(msg);
		}
		return MapControl2Native.jni_OnSelect(mTouchWnd, x, y);

	}

	/**
	 * 指定编辑的要素
	 * 
	 * @param layer
	 *            编辑要素所在的数据集的Layer
	 */
	public boolean appointEditGeometry(int datasetID, Layer layer) {
		if (mTouchWnd == 0) {
			String msg = InternalMappingResource.loadString(
					"getGestureDetector()", "Handle_ObjectHasBeenDisposed",
					"ui_mapping_resources");
			throw new IllegalStateException(msg);
		}
		// Native receives the dataset ID together with the layer's native handle rather than the
		// Java object.
		return MapControl2Native.jni_AppointEditGeometry(mTouchWnd, datasetID,
				InternalHandle.getHandle(layer));
	}

	/**
	 * 移除Map对应的配置文件变化监听器。
	 * 
	 * @param listener
	 *            要移除的监听器。
	 * @return 如果成功移除返回true；否则返回false。
	 */
	public boolean removeConfigurationChangedListener(
			ConfigurationChangedListener listener) {
		if (listener != null) {
			int index = mConfigurationChangedListeners.indexOf(listener);
			if (index != -1) {
				mConfigurationChangedListeners.remove(index);
				return true;
			}
		}
		return false;
	}

	/**
	 * 设置Map刷新完成的回调函数。
	 * 
	 * @param listener
	 *            刷新完成的回调函数
	 */
	public boolean setRefreshListener(RefreshListener listener) {
		// Appends without a duplicate check, so a listener added twice hears mapRefresh twice on
		// every timer-driven draw. Only null returns false.
		if (listener != null) {
			mRefreshListeners.add(listener);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 设置GestureDetector对象
	 * 
	 * @param gsDetector
	 *            GestureDetector对象
	 */
	public void setGestureDetector(GestureDetector gsDetector) {
		if (mTouchWnd == 0) {
			String msg = InternalMappingResource.loadString(
					"setGestureDetector(GestureDetector gsDetector)",
					"Handle_ObjectHasBeenDisposed", "ui_mapping_resources");
			throw new IllegalStateException(msg);
		}
		// A null detector is rejected with NullPointerException. To stop gesture forwarding, use
		// deleteGestureDetector instead.
		if (gsDetector == null) {
			String msg = InternalMappingResource.loadString(
					"setGestureDetector(GestureDetector gsDetector)",
					"Global_ArgumentNull", "ui_mapping_resources");
			throw new NullPointerException(msg);
		}
		mGestureDetector = gsDetector;
		
	}
	/**
	 * 删除GestureDetector手势控制对象
	 */
	public void deleteGestureDetector(){
		if(mGestureDetector != null){
			mGestureDetector=null;//将手势控制对象置空
		}
	}
	/**
	 * 获取当前MapControl的操作状态。
	 * 
	 * @return 当前MapControl 的操作状态
	 */
	public Action getAction() {
		if (mTouchWnd == 0) {
			String msg = InternalMappingResource.loadString("getAction()",
					"Handle_ObjectHasBeenDisposed", "ui_mapping_resources");
			throw new IllegalStateException(msg);
		}
		// A native value of -1 maps to Action.NULL. Any other value becomes a new Action built
		// with that value twice, so actions from here must be compared with getValue, not by
		// reference.
		int value = MapControl2Native.jni_GetUserAction(mTouchWnd);
		Action action = Action.NULL;

		if (value != -1) {
			action = new Action(value, value);
		}
		return action;
	}

	/**
	 * 获取当前MapControl的仅与事件响应相关的操作状态。
	 * 
	 * @return 当前MapControl的响应事件相关的操作状态。
	 * @see Action
	 */
	public Action getUserAction() {
		return m_action;
	}

	/**
	 * 保存额外配置并退出该模块
	 */
	public boolean submit() {
		if (mTouchWnd == 0) {
			String msg = InternalMappingResource.loadString("getAction()",
					"Handle_ObjectHasBeenDisposed", "ui_mapping_resources");
			throw new IllegalStateException(msg);
		}
		// Returns the native result. reset() calls submit before switching the control back to
		// panning.
		return MapControl2Native.jni_Submit(mTouchWnd);
	}

	/**
	 * 清除额外配置并退出该模块
	 */
	public boolean cancel() {
		if (mTouchWnd == 0) {
			String msg = InternalMappingResource.loadString("getAction()",
					"Handle_ObjectHasBeenDisposed", "ui_mapping_resources");
			throw new IllegalStateException(msg);
		}
		return MapControl2Native.jni_Cancel(mTouchWnd);
	}
	
	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		// Listeners are notified before the superclass sees the change. Every orientation other
		// than landscape, including an undefined one, is reported as vertical.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {// 横屏
			if (mConfigurationChangedListeners != null) {
				for (ConfigurationChangedListener listener : mConfigurationChangedListeners) {
					listener.toHorizontalScreen();
				}
			}
		} else {
			if (mConfigurationChangedListeners != null) {
				for (ConfigurationChangedListener listener : mConfigurationChangedListeners) {
					listener.toVerticalScreen();
				}
			}
		}
		super.onConfigurationChanged(newConfig);
	}


	/**
	 * 设置当前MapControl的操作状态
	 * 
	 * @param action
	 */
	public void setAction(Action action) {
		if (mTouchWnd == 0) {
			String msg = InternalMappingResource.loadString(
					"setAction(Action action)",
					"Handle_ObjectHasBeenDisposed", "ui_mapping_resources");
			throw new IllegalStateException(msg);
		}
		// The same value is passed for both native parameters. m_action is assigned only after the
		// native call returns.
		int value = action.getValue();
		MapControl2Native.jni_SetAction(mTouchWnd, value, value);
		m_action = action;
	}

	/**
	 * 刷新当前控件中的地图显示，包括地图中的临时图层，MapControl对应的临时缓冲图层，用户编辑地物标识等
	 */
	void refresh() {
		if (mTouchWnd == 0) {
			String msg = InternalMappingResource.loadString(
					"getSelectionTolerance()", "Handle_ObjectHasBeenDisposed",
					"ui_mapping_resources");
			throw new IllegalStateException(msg);
		}
		// Does not redraw here; it posts REFRESHUI so that jni_Refresh runs later on the handler's
		// thread.
		mHandle.obtainMessage(REFRESHUI).sendToTarget();
	}

	Workspace getWorkspace() {
		return mWorkspace;
	}

	/**
	 * 刷新指定范围内的地图显示
	 * 
	 * @param bounds
	 *            需要刷新的区域范围
	 */
	void refreshEx(Rectangle2D bounds) {
		if (mTouchWnd == 0) {
			String msg = InternalMappingResource.loadString(
					"getSelectionTolerance()", "Handle_ObjectHasBeenDisposed",
					"ui_mapping_resources");
			throw new IllegalStateException(msg);
		}
		// A null bounds is ignored after the disposal check. Native receives the edges in left,
		// top, right, bottom order, then the view is invalidated.
		if(bounds==null){
			return;
		}
		double left = bounds.getLeft();
		double right = bounds.getRight();
		double top = bounds.getTop();
		double bottom = bounds.getBottom();
		MapControl2Native.jni_RefreshEx(mTouchWnd, left, top, right, bottom);
		postInvalidate();
	}

	/**
	 * 刷新本地的地图显示
	 */
	@Override
	protected void refreshCallback() {
		// Requests a timer-driven draw. Capping the count at 2 merges bursts of requests, so at
		// most two draws are ever pending.
		bNeedTask++;
		bNeedTask = bNeedTask > 2 ? 2 : bNeedTask;
	}

	void rePaint() {
		refreshCallback();
	}

	protected void undoStateChangeCallback(boolean canUndo, boolean canRedo) {
		// Every registered listener receives the same pair of undo and redo flags.
		for (UndoStateChangeListener listener : mUndoChangeListeners) {
			listener.undoStateChange(canUndo, canRedo);
		}
	}

	/**
	 * 获取选择或者查询的容限值
	 * 
	 * @return 当前MapControl对应的选择的容限值
	 */
	public double getSelectionTolerance() {
		if (mTouchWnd == 0) {
			String msg = InternalMappingResource.loadString(
					"getSelectionTolerance()", "Handle_ObjectHasBeenDisposed",
					"ui_mapping_resources");
			throw new IllegalStateException(msg);
		}
		return MapControl2Native.jni_GetSelectionTolerance(mTouchWnd);
	}

	/**
	 * 进行选择或查询时的选择容限值，单位：px
	 * 
	 * @param value
	 *            用户传入的选择容限值
	 */
	public void setSelectionTolerance(double value) {
		if (mTouchWnd == 0) {
			String msg = InternalMappingResource.loadString(
					"setSelectionTolerance(int value)",
					"Handle_ObjectHasBeenDisposed", "ui_mapping_resources");
			throw new IllegalStateException(msg);
		}
		MapControl2Native.jni_SetSelectionTolerance(mTouchWnd, value);
	}

	/**
	 * 获取选择模式
	 * 
	 * @return 当前MapControl对应的选择模式
	 */
	public SelectionMode getSelectionMode() {
		if (mTouchWnd == 0) {
			String msg = InternalMappingResource.loadString(
					"getSelectionMode()", "Handle_ObjectHasBeenDisposed",
					"ui_mapping_resources");
			throw new IllegalStateException(msg);
		}
		// Native returns a numeric code, and InternalEnum maps it back to the SelectionMode
		// constant.
		return (SelectionMode) InternalEnum.parseUGCValue(SelectionMode.class,
				MapControl2Native.jni_GetSelectMode(mTouchWnd));
	}

	/**
	 * 设置选择模式
	 * 
	 * @param value
	 */
	public void setSelectionMode(SelectionMode value) {
		if (mTouchWnd == 0) {
			String msg = InternalMappingResource.loadString(
					"setSelectionMode(SelectionMode value)",
					"Handle_ObjectHasBeenDisposed", "ui_mapping_resources");
			throw new IllegalStateException(msg);
		}
		if (value == null) {
			String msg = InternalMappingResource.loadString("selectionMode",
					"Global_ArgumentNull", "ui_mapping_resources");
			throw new IllegalArgumentException(msg);
		}
		int mode = InternalEnum.getUGCValue(value);
		MapControl2Native.jni_SetSlectMode(mTouchWnd, mode);
	}

	/**
	 * 获取当前控件对应的地图对象
	 * 
	 * @return 当前控件对应的地图对象。
	 */
	public Map getMap() {
		if (mTouchWnd == 0) {
			String msg = InternalMappingResource.loadString("getMap()",
					"Handle_ObjectHasBeenDisposed", "ui_mapping_resources");
			throw new IllegalStateException(msg);
		}
		// Built on the first call from the native map handle and bound to this control's
		// workspace. A zero handle returns null without caching anything, so later calls try
		// again.
		if (mMap == null) {
			long mapHandle = MapControl2Native.jni_GetMap(mTouchWnd);
			if (mapHandle == 0) {
				return null;
			}
			mMap = Map.createInstance(mapHandle, this);
			if (mMap != null) {
				if (mWorkspace != null) {
					mMap.setWorkspace(mWorkspace);
				}
			}
		}
		return mMap;
	}

	/**
	 * 获取当前控件上的地图可见区域的高度。
	 * 
	 * @return 当前控件上的地图可见区域高度。
	 */
	public int getMapHeight() {
		return mHeight;
	}

	/**
	 * 获取当前控件上的地图可见区域的宽度。
	 * 
	 * @return 当前控件上的地图可见区域宽度。
	 */
	public int getMapWidth() {
		return mWidth;
	}

	/**
	 * 设置地图控件的大小
	 * 
	 * @param width
	 * @param height
	 */
	private void setSize(int width, int height) {
		if (mTouchWnd == 0) {
			String msg = InternalMappingResource.loadString("setSize()",
					"Handle_ObjectHasBeenDisposed", "ui_mapping_resources");
			throw new IllegalStateException(msg);
		}
		// Negative sizes throw. An unchanged size returns early, so listeners, native and the map
		// hear only real changes; listeners are told before jni_SetSize and the map's image size
		// are updated.
		if (width < 0 || height < 0) {
			throw new IllegalStateException(
					"height or width can not be nagetive");
		}
		if (height == mHeight && width == mWidth) {
			return;
		}
		mHeight = height;
		mWidth = width;
		for (MapParameterChangedListener l : getMap().mMapParamChangedListener) {
			l.sizeChanged(width, height);
		}
		MapControl2Native.jni_SetSize(mTouchWnd, width, height);
		if (getMap() != null) {
			mMap.setImageSize(width, height);
		}

	}

	protected void strartPaintTimer() {
		// Posts REFRESHCALLBACK every 100 ms, starting immediately. The timer thread never draws;
		// all drawing happens in the handler.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				mHandle.obtainMessage(REFRESHCALLBACK).sendToTarget();

			}
		}, 0, 100);
	}

	/**
	 * After cancelling, the field is set to null, so a second call does nothing.
	 */
	private void stopPaintTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * Synchronized on the control. Texture creation is first tried with a null bitmap; the asset
	 * PNG is decoded and passed in only when that call returns false. The swipe texture is
	 * prepared only while m_action is the Action.SWIPE instance itself. Height is passed before
	 * width.
	 */
	private synchronized void Paint() {
		if (mTouchWnd == 0) {
			String msg = InternalMappingResource.loadString("reset()",
					"Handle_ObjectHasBeenDisposed", "ui_mapping_resources");
			throw new IllegalStateException(msg);
		}

		if (!MapControl2Native.jni_CreateTexture(mTouchWnd, "MapBackground",
				null, 512)) {
			Bitmap mappingBmp = getAssetBitmap("res/mapBackground.png");
			MapControl2Native.jni_CreateTexture(mTouchWnd, "MapBackground",
					mappingBmp, 512);
		}
		if (m_action == Action.SWIPE) {
			if (!MapControl2Native.jni_CreateTexture(mTouchWnd, "SWIPE", null,
					256)) {
				Bitmap swipeBmp = getAssetBitmap("res/swipe.png");
				MapControl2Native.jni_CreateTexture(mTouchWnd, "SWIPE",
						swipeBmp, 256);
			}
		}
		MapControl2Native.jni_Paint(mTouchWnd, mHeight, mWidth);
 	}

	@Override
	public boolean onTouchEvent(MotionEvent msg) {
		// Every event is consumed, whether or not onMultiTouch acted on it.
		onMultiTouch(msg);
		return true;
	}

	@Override
	public void dispose() {
		// bDisposeAfter stops draw() at once, and zeroing mTouchWnd makes every guarded method
		// throw from now on. The paint timer is then cancelled and the edit history wrapper is
		// disposed.
		bDisposeAfter = true;
		for (Timer timer : mTimers.values()) {
			if (timer != null) {
				timer.cancel();
			}
		}
		mTimers.clear();
		if (mTouchWnd != 0) {
			MapControl2Native.jni_Delete(mTouchWnd);
			mTouchWnd = 0;
		}
		if (mWorkspace != null) {
			mWorkspace = null;
		}
		if (mNavigation != null) {
			mNavigation = null;
		}
		if (mNavigation2 != null) {
			mNavigation2 = null;
		}
		// 停止释放timer
		stopPaintTimer();
		if (editHistory != null) {
			editHistory.dispose();
		}
	}

	/**
	 * Returns null when the asset cannot be opened. BitmapFactory.decodeStream also returns null
	 * for data it cannot decode.
	 */
	private Bitmap getAssetBitmap(String name) {
		AssetManager am = mContext.getAssets();
		Bitmap bitmap = null;
		try {
			InputStream is = am.open(name);
			bitmap = BitmapFactory.decodeStream(is);
			is.close();

		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	private void fireRefreshListener() {
		if (mRefreshListeners != null) {
			// The size is read once before the loop, so the iteration covers the listeners present
			// when it started.
			for (int i = 0, count = mRefreshListeners.size(); i < count; i++) {
				mRefreshListeners.elementAt(i).mapRefresh();
			}
		}
	}

	private MotionEvent mPreEvent;
	
	/**
	 * Returns true when the event matches the previous one in event time, action index and pointer
	 * count, so onMultiTouch handles each event only once. The stored event is replaced with a
	 * copy on every call, and the very first event is always treated as new.
	 */
	private boolean eventHasDispatch(MotionEvent event) {

		if (mPreEvent == null) {
			mPreEvent = MotionEvent.obtain(event);
		} else {
			if (mPreEvent.getEventTime() == event.getEventTime()
					&& mPreEvent.getActionIndex() == event.getActionIndex()
					&& mPreEvent.getPointerCount() == event.getPointerCount()) {
				mPreEvent = MotionEvent.obtain(event);
				return true;
			} else {
				mPreEvent = MotionEvent.obtain(event);
				return false;
			}
		}
		return false;

	}

	/**
	 * 多点触摸
	 */
	public boolean onMultiTouch(MotionEvent mMotionEvent) {
		// Ignored entirely when the action is NULL or when more than two fingers are down, because
		// the coordinate arrays below hold only two points.
		if (!eventHasDispatch(mMotionEvent)) {
			if (m_action.getValue() == Action.NULL.getValue()
					|| mMotionEvent.getPointerCount() > 2) {
				return true;
			}
			if (mGestureDetector != null) {
				mGestureDetector.onTouchEvent(mMotionEvent);
			}
			// Codes passed to the charts and to native: 1 for any down, 2 for a move, 3 for any
			// up. Other masked actions, such as cancel, keep 0.
			int touchAction = 0;
			int touchCount = 0;
			int activePointerIndex = 0;
			int[] x = new int[2];
			int[] y = new int[2];

			activePointerIndex = mMotionEvent.getActionIndex();

			curScale = getMap().getScale();
			switch (mMotionEvent.getAction() & MotionEvent.ACTION_MASK) {

			case MotionEvent.ACTION_DOWN:
				touchAction = 1;
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				touchAction = 1;
				break;
			case MotionEvent.ACTION_MOVE:
				touchAction = 2;

				// Each single-finger move sends the current view centre to every map-parameter
				// listener, before native has processed the move.
				if (mMotionEvent.getPointerCount() == 1) {
					for (MapParameterChangedListener l : getMap().mMapParamChangedListener) {
						l.boundsChanged(getMap().getViewBounds().getCenter());
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				touchAction = 3;
				break;
			case MotionEvent.ACTION_POINTER_UP:
				touchAction = 3;
				break;
			}

			touchCount = mMotionEvent.getPointerCount();

			// Coordinates are truncated to int. With a single pointer only slot 0 is filled, and
			// slot 1 stays 0.
			for (int i = 0; i < touchCount; i++) {
				x[i] = (int) mMotionEvent.getX(i);
				y[i] = (int) mMotionEvent.getY(i);
			}

			if (getMap().getMapView() != null) {
				for (int i = 0; i < getMap().getMapView().m_VectorCharts.size(); i++) {
					getMap().getMapView().m_VectorCharts.get(i).chartViewTouch(touchAction, touchCount, activePointerIndex, x, y);
				}
			}

			MapControl2Native.jni_OnTouchEvent(mTouchWnd, touchAction,
					touchCount, activePointerIndex, x, y);
			// An up event that arrives while two pointers are down requests one extra draw through
			// refreshCallback.
			if (touchAction == 3 && mMotionEvent.getPointerCount() == 2) {
				refreshCallback();
			}
			// When the touch changed the scale, each listener receives boundsChanged with the new
			// centre and then scaleChanged.
			if (curScale != getMap().getScale()) {
				for (MapParameterChangedListener l : getMap().mMapParamChangedListener) {
					l.boundsChanged(getMap().getViewBounds().getCenter());
					l.scaleChanged(getMap().getScale());
				}
			}
		}
		return true;
	}

	/*
	 * 撤销上一步操作
	 */
	public boolean undo() {
		if (mTouchWnd == 0) {
			String msg = InternalMappingResource.loadString(
					"onPointerTouchMove()", "Handle_ObjectHasBeenDisposed",
					"ui_mapping_resources");
			throw new IllegalStateException(msg);
		}
		return MapControl2Native.jni_Undo(mTouchWnd);
	}

	/*
	 * 重置上一步被撤销的操作
	 */
	public boolean redo() {
		if (mTouchWnd == 0) {
			String msg = InternalMappingResource.loadString(
					"onPointerTouchMove()", "Handle_ObjectHasBeenDisposed",
					"ui_mapping_resources");
			throw new IllegalStateException(msg);
		}
		return MapControl2Native.jni_Redo(mTouchWnd);
	}

	/**
     * 本地绘图完成后Java绘制的回调方法
     */
	void refreshScreen() {
		postInvalidate();
	}

	/**
	 * 平移到指定中心点
	 * @param center 指定的中心点
	 * @param duration 平移的时间
	 * @return 是否可以成功平移
	 */
	public boolean panTo(Point2D center, int duration) {
		if (mTouchWnd == 0) {
			String msg = InternalMappingResource.loadString(
					"onPointerTouchMove()", "Handle_ObjectHasBeenDisposed",
					"ui_mapping_resources");
			throw new IllegalStateException(msg);
		}
		// The centre's coordinates and the duration go straight to native, which reports whether
		// the pan could start.
		return MapControl2Native.jni_PanTo(mTouchWnd, center.getX(),
				center.getY(), duration);
	}

	/**
	 * 缩放到指定比例尺
	 * @param scale 指定的比例尺
	 * @param duration 缩放的时间
	 * @return 是否可以成功缩放
	 */
	public boolean zoomTo(double scale, int duration) {
		if (mTouchWnd == 0) {
			String msg = InternalMappingResource.loadString(
					"onPointerTouchMove()", "Handle_ObjectHasBeenDisposed",
					"ui_mapping_resources");
			throw new IllegalStateException(msg);
		}
		return MapControl2Native.jni_ZoomTo(mTouchWnd, scale, duration);
	}

	/**
	 * 取消当前动画
	 * @return 是否可以成功取消动画
	 */
	public boolean cancelAnimation() {
		if (mTouchWnd == 0) {
			String msg = InternalMappingResource.loadString(
					"onPointerTouchMove()", "Handle_ObjectHasBeenDisposed",
					"ui_mapping_resources");
			throw new IllegalStateException(msg);
		}
		return MapControl2Native.jni_CancelAnimation(mTouchWnd);
	}

	@Override
	protected void onTimerStart(final int type) {
		// Marks the map view's control as being in inertia, then creates a Timer only when none is
		// running for this type, so repeated starts do not stack timers. Each 100 ms tick queues a
		// dynamic task and then forwards the tick to native through onTimer. Inertia listeners are
		// told only when type 1 starts a new timer.
		if (getMap().getMapView() != null) {
			if (getMap().getMapView().getMapControl() != null) {
				getMap().getMapView().getMapControl().mIsMapinertia = true;
			}
		}
		Timer mTimer = mTimers.get(type);
		if (mTimer == null) {
			mTimer = new Timer();
			mTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					if (getMap() != null && getMap().getMapView() != null) {
						if (getMap().getMapView().getDynParams() != null) {
							getMap().getMapView().getDynParams().addTask();
						}
					}
					onTimer(type);
				}
			}, 0, 100);
			if (type == 1) {
				for (MapInertiaListener listener : mMapInertiaListens) {
					listener.inertiaStart();
				}
			}
		}
		mTimers.put(type, mTimer);

	}

	/**
	 * When caching is on, pending dynamic tasks are dropped and one is processed at once at the
	 * control's size. bRealTime is true only while processTask runs.
	 */
	protected void onTouchStay(int x, int y) {
		if (mMap.getMapView() != null) {
			if (getMap().getMapView().getDynParams().isCacheEnabled()) {
				getMap().getMapView().getDynParams().removeAllTask();
				getMap().getMapView().getDynParams().bRealTime = true;
				getMap().getMapView().getDynParams().setTaskCancle(false);
				getMap().getMapView().getDynParams().processTask(mWidth, mHeight);
				getMap().getMapView().getDynParams().bRealTime = false;
			}
		}
	}

	/**
	 * Each chart receives a tap as touch code 4, with one pointer at index 0. The tap is then
	 * forwarded to mSMGestureDetector when one is set.
	 */
	protected void onSingleTap(int x, int y) {
		if (mMap.getMapView() != null) {
			for (int i = 0; i < getMap().getMapView().m_VectorCharts.size(); i++) {
				ChartView chartView = getMap().getMapView().m_VectorCharts.get(i);
				int[] x1 = new int[1];
				int[] y1 = new int[1];
				x1[0] = x;
				y1[0] = y;
				chartView.chartViewTouch(4, 1, 0, x1, y1);
			}
		}
		if (mSMGestureDetector != null) {
			mSMGestureDetector.onSingleTap(new Point(x, y));
		}
	}

	protected void longpress(int x, int y) {
		if (mSMGestureDetector != null) {
			mSMGestureDetector.longpress(new Point(x, y));
		}

	}

	protected void onDoubleTap(int x, int y) {
		if (mSMGestureDetector != null) {
			mSMGestureDetector.onDoubleTap(new Point(x, y));
		}
	
	}

	/**
	 * Clears the inertia flag even when no timer exists for this type. Listeners hear
	 * inertiaFinish only when a type 1 timer was actually cancelled.
	 */
	@Override
	protected void onTimerEnd(int type) {
		if (getMap().getMapView() != null) {
			if (getMap().getMapView().getMapControl() != null) {
				getMap().getMapView().getMapControl().mIsMapinertia = false;
			}
		}
		Timer mTimer = mTimers.get(type);
		if (mTimer != null) {
			mTimer.cancel();
			if (type == 1) {
				for (MapInertiaListener listener : mMapInertiaListens) {
					listener.inertiaFinish();
				}
			}
		}
		mTimers.put(type, null);
	}

	/**
	 * Runs on a Timer thread when called from onTimerStart's task. Once disposed it throws there,
	 * which ends that Timer's thread.
	 */
	protected void onTimer(int timerID) {
		if (mTouchWnd == 0) {
			String msg = InternalMappingResource.loadString(
					"getEditGeometry()", "Handle_ObjectHasBeenDisposed",
					"ui_mapping_resources");
			throw new IllegalStateException(msg);
		}
		MapControl2Native.jni_OnTimer(mTouchWnd, timerID);

	}
	
	/**
	 * 返回编辑中的要素所在Layer．
	 * 
	 * @return Layer对象。
	 */
	public Layer getEditLayer() {
		if (mTouchWnd == 0) {
			String msg = InternalMappingResource.loadString(
					"getEditGeometry()", "Handle_ObjectHasBeenDisposed",
					"ui_mapping_resources");
			throw new IllegalStateException(msg);
		}

		// Compares the native edit-layer handle with each top-level layer from last to first.
		// Layers inside groups are not searched, and when nothing matches the result is null.
		long geometryHandle = MapControl2Native.jni_GetEditLayer(mTouchWnd);
		Layers layers = getMap().getLayers();
		int count = layers.getCount();
		for (int i = count - 1; i >= 0; i--) {
			long layerHandle = InternalHandle.getHandle(layers.get(i));
			if (layerHandle == geometryHandle) {
				return layers.get(i);
			}
		}
		return null;
	}

	/**
	 * 删除当前编辑对象的当前节点
	 * 
	 * @return 删除是否成功
	 */
	public boolean deleteCurrentGeometry() {
		if (mTouchWnd == 0) {
			String msg = InternalMappingResource.loadString(
					"getEditGeometry()", "Handle_ObjectHasBeenDisposed",
					"ui_mapping_resources");
			throw new IllegalStateException(msg);
		}
		return MapControl2Native.jni_DeleteCurrentGeometry(mTouchWnd);
	}

	/**
	 * 获取当前编辑对象是哪一个几何对象
	 * 
	 * @return 返回几何对象　退出编辑后，返回空
	 */
	public Geometry getCurrentGeometry() {
		if (mTouchWnd == 0) {
			String msg = InternalMappingResource.loadString(
					"getEditGeometry()", "Handle_ObjectHasBeenDisposed",
					"ui_mapping_resources");
			throw new IllegalStateException(msg);
		}

		// A zero handle means no geometry is being edited, and null is returned. Otherwise a new
		// wrapper is built on every call.
		long handle = MapControl2Native.jni_GetCurrentGeometry(mTouchWnd);
		if (handle != 0) {
			return InternalGeometry.createInstance2(handle, getWorkspace());
		}
		return null;
	}

	@Override
	void reset() {
		// Submits first, then switches back to panning. Path and guidance are cleared only if the
		// Navigation wrapper was created earlier.
		submit();
		setAction(Action.PAN);
		if (mNavigation != null) {
			mNavigation.cleanPath();
			mNavigation.stopGuide();
		}
	}

	/**
	 * 添加要素选中事件监听器
	 * 
	 * @param listener
	 *            GeometrySelectedListener事件监听器
	 */
	public synchronized void addGeometrySelectedListener(
			GeometrySelectedListener listener) {
		// Synchronized, and the vector is created on the first add. The media listener from
		// initMapControl is already the first entry.
		if (m_geometrySelectedListeners == null) {
			m_geometrySelectedListeners = new Vector();
		}

		if (!m_geometrySelectedListeners.contains(listener)) {
			m_geometrySelectedListeners.add(listener);
		}
	}

	/**
	 * 移除要素选中事件监听器
	 * 
	 * @param listener
	 *            GeometrySelectedListener事件监听器
	 */
	public synchronized void removeGeometrySelectedListener(
			GeometrySelectedListener listener) {
		if (m_geometrySelectedListeners != null && m_geometrySelectedListeners.contains(listener)) {
			m_geometrySelectedListeners.remove(listener);
		}
	}

	/**
	 * When the event comes through geometrySelectedCallBack, this runs on the handler thread.
	 * Listeners are called in the order they were added.
	 */
	protected void fireGeometrySelected(GeometrySelectedEvent e) {
		if (m_geometrySelectedListeners != null) {
			int count = m_geometrySelectedListeners.size();

			for (int index = 0; index < count; index++) {
				((GeometrySelectedListener) m_geometrySelectedListeners
						.elementAt(index)).geometrySelected(e);
			}
		}
	}

	/**
	 * Hands the whole list of selection events to each listener in a single call.
	 */
	protected static void fireGeometryMultiSelected(MapControl2 mapControl,
			ArrayList<GeometrySelectedEvent> e) {
		if (mapControl.m_geometrySelectedListeners != null) {
			Vector vector = mapControl.m_geometrySelectedListeners;
			int count = vector.size();

			for (int index = 0; index < count; index++) {
				((GeometrySelectedListener) vector.elementAt(index))
						.geometryMultiSelected(e);
			}
		}
	}

	/**
	 * Notifies only the number of selected items; the details follow through getMultiSelected.
	 */
	protected static void fireGeometryMultiSelected(MapControl2 mapControl,
			int count) {
		if (mapControl.m_geometrySelectedListeners != null) {
			Vector vector = mapControl.m_geometrySelectedListeners;
			int countListner = vector.size();

			for (int index = 0; index < countListner; index++) {
				((GeometrySelectedListener) vector.elementAt(index))
						.geometryMultiSelectedCount(count);
			}
		}

	}
	
	protected static void firePaintCost(MapControl2 mapControl, int cost) {
		if (mapControl.mPaintProfileListenrs != null) {
			Vector<PaintProfileListener> listeners = mapControl.mPaintProfileListenrs;
			int count = listeners.size();

			for (int index = 0; index < count; index++) {
				PaintProfileListener temp = listeners.elementAt(index);
				temp.paintCost(cost);
			}
		}
	}

	protected static void fireBeforeFinishGeometryEdited(
			MapControl2 mapControl, FinishEditedEvent fEvent) {

		if (mapControl.mEditStatusLiseners != null) {
			Vector<EditStatusListener> listeners = mapControl.mEditStatusLiseners;
			int count = listeners.size();
			for (int index = 0; index < count; index++) {
				EditStatusListener temp = listeners.elementAt(index);
				temp.beforeFinishGeometryEdited(fEvent);
			}
		}
	}

	protected static void fireFinishGeometryEdited(MapControl2 mapControl,
			FinishEditedEvent fEvent) {
		if (mapControl.mEditStatusLiseners != null) {
			Vector<EditStatusListener> listeners = mapControl.mEditStatusLiseners;
			int count = listeners.size();
			for (int index = 0; index < count; index++) {
				EditStatusListener temp = listeners.elementAt(index);
				temp.finishGeometryEdited(fEvent);
			}
		}
	}

	/**
	 * No event is sent when the old and new values are equal. Each listener receives newly built
	 * Action objects, each built with the same value twice.
	 */
	static void actionChangedCallback(MapControl2 mapControl, int oldAction,
			int newAction) {
		if (null != mapControl
				&& mapControl.mActionChanedListeners != null && oldAction != newAction) {

			for (ActionChangedListener listener : mapControl.mActionChanedListeners) {
				listener.actionChanged(new Action(oldAction, oldAction),
						new Action(newAction, newAction));
			}
		}
	}

	/**
	 * Calls isSelfIntersect on every listener in mMeasureStateListeners, passing no arguments.
	 */
	static void measureStateCallback(MapControl2 mapControl) {
		if (null != mapControl
				&& mapControl.mMeasureStateListeners != null) {

			for (MeasureStateListener listener : mapControl.mMeasureStateListeners) {
				listener.isSelfIntersect();
			}
		}
	}

	/**
	 * measureType is matched against the action values to pick the listener method. The numeric
	 * result travels in the length parameter for all three kinds, together with the screen point.
	 * Any other type notifies nothing.
	 */
	static void measureChangedCallback(MapControl2 mapControl, double length,
			int pointX, int pointY, int measureType) {
		if (null != mapControl
				&& mapControl.mMeasureListeners != null) {

			for (MeasureListener listener : mapControl.mMeasureListeners) {
				if (measureType == Action.MEASURELENGTH.getValue()) {
					listener.lengthMeasured(length, new Point(pointX, pointY));
				} else if (measureType == Action.MEASUREAREA.getValue()) {
					listener.areaMeasured(length, new Point(pointX, pointY));
				} else if (measureType == Action.MEASUREANGLE.getValue()) {
					listener.angleMeasured(length, new Point(pointX, pointY));
				}
			}
		}
	}
	/**
	 * Forwards the tile range to mBeforMapDrawListener first. When a tile server exists, a
	 * download listener is installed that refreshes the map whenever a download succeeds. The data
	 * mode string then picks the download path.
	 */
	protected void beforMapDrawCallback(int level,int startX,int endX,int startY,int endY){
		if(mBeforMapDrawListener!=null){
			mBeforMapDrawListener.beforMapDrawCallback(level, startX, endX, startY, endY);
		}
		if(getMap().getWorkspace().getDatasources().getTileServer()!=null){
			getMap().getWorkspace().getDatasources().getTileServer().setDownLoadListener(new OnlineTileServer.DownLoadListener() {			
				@Override
				public void success() {
					mMap.refresh();				
				}
			});
		}
		if(getMap().getWorkspace().getDatasources().getIsmvt().equals("gl")){
		// Both ends are inclusive and x is the outer loop. Arguments go in (x, y, level) order
		// with no clamping, and the success listener is installed again afterwards.
		for (int i = startX; i <= endX; i++) {
			for (int j = startY; j <= endY; j++) {
				getMap().getWorkspace().getDatasources().getTileServer().getDownloadTile().downloadTile(i, j, level);
			}
		}
		getMap().getWorkspace().getDatasources().getTileServer().setDownLoadListener(new OnlineTileServer.DownLoadListener() {			
			@Override
			public void success() {
				mMap.refresh();				
			}
		});
		}
		else if (getMap().getWorkspace().getDatasources().getIsmvt().equals("mvt")) {
			// Indexes are clamped to 0..2^level-1. Example: level 3 gives 8 tiles per axis, so
			// endX 10 becomes 7 and startY -2 becomes 0. Rows form the outer loop, and
			// downloadMVTTile receives (row, column, level).
			int tileTotal = (int) Math.pow(2, level);
			int endX0 = endX, endY0 = endY;
			if (endX0 >= tileTotal) {
				endX0 = tileTotal - 1;
			}
			if (endY0 >= tileTotal) {
				endY0 = tileTotal - 1;
			}
			if (startY < 0) {
				startY = 0;
			}
			if (startX < 0) {
				startX = 0;
			}
			for (int i = startY; i <= endY0; i++) {
				for (int j = startX; j <= endX0; j++) {
					getMap().getWorkspace().getDatasources().getTileServer().getDownloadTile().downloadMVTTile(i, j, level);
				}
			}

		}
	}
	static void beforefinishGeometryEditedCallBack(MapControl2 mapControl,
			int[] id, long layerHandle, int type) {
		if (null != mapControl) {
			// Only positive types notify listeners. The layer is looked up through groups as well,
			// and is null when no layer matches.
			if (type > 0) {
				Layer layer = checkLayerSelected(mapControl.getMap().getLayers(),
						layerHandle);
				fireBeforeFinishGeometryEdited(mapControl, new FinishEditedEvent(
						mapControl, layer, id, type));
			}
		}

	}

	static void finishGeometryEditedCallBack(MapControl2 mapControl, int[] id,
			long layerHandle, int type) {

		if (null != mapControl) {
			
			if (type > 0) {
				Layer layer = checkLayerSelected(mapControl.getMap().getLayers(),
						layerHandle);
				fireFinishGeometryEdited(mapControl, new FinishEditedEvent(
						mapControl, layer, id, type));
			}
		}

	}

	/**
	 * Builds one event per ID in the list and delivers them to the listeners together.
	 */
	static void geometryMultiSelectedCallBack2(MapControl2 mapControl,
			Layer layer, ArrayList<Integer> addGeomeryIDs) {

		ArrayList<GeometrySelectedEvent> selectedEvents = new ArrayList<GeometrySelectedEvent>();
		for (int i : addGeomeryIDs) {
			GeometrySelectedEvent selectedEvent = new GeometrySelectedEvent(
					mapControl, layer, i);
			selectedEvents.add(selectedEvent);
		}
		fireGeometryMultiSelected(mapControl, selectedEvents);
	}

	static void geometryMultiSelectedCallBack(MapControl2 mapControl,
			int selectedItemCount) {

		// Listeners hear the count first. For a nonzero count, the individual selections are then
		// fetched and delivered as a list by getMultiSelected.
		if (null != mapControl) {
			fireGeometryMultiSelected(mapControl, selectedItemCount);
		}
		
		if (null != mapControl) {
			if (selectedItemCount != 0) {
				mapControl.getMultiSelected(mapControl, selectedItemCount);
			}
		}
	}
	
	static void mapPaintCostCallBack(MapControl2 mapControl, int cost) {
		if (null != mapControl) {
			
			// A cost of zero is never passed on to the listeners.
			if (cost != 0) {
				firePaintCost(mapControl, cost);
			}
		}
	}

	static void geometrySelectedCallBack(MapControl2 mapControl,
			long layerHandle, int geometryID) {
		if (null != mapControl) {
			// Ignores a zero layer handle, a negative ID, and a handle not found anywhere in the
			// layer tree. Instance listeners are reached by posting to mHandle, so they run later
			// on the handler thread. mStaticGeometrySelectedListener is called immediately, on the
			// caller's thread.
			if (layerHandle != 0 && geometryID >= 0) {
				Layer layer = checkLayerSelected(mapControl.getMap().getLayers(),
						layerHandle);
				if (layer == null) {
					return;
				}
				GeometrySelectedEvent geetryEvent = new GeometrySelectedEvent(
						mapControl, layer, geometryID);
				mapControl.mHandle.obtainMessage(GEOMETRYSELECTEDCALLBACK,
						geetryEvent).sendToTarget();
				// 静态变量
				if(null != mStaticGeometrySelectedListener){
					mStaticGeometrySelectedListener.geometrySelected(geetryEvent);
				}
			}
		}

	}

	/**
	 * Searches depth-first, descending into each LayerGroup as it is met, and returns the first
	 * layer whose handle matches. Groups themselves are never matched.
	 */
	static Layer checkLayerSelected(Layers layermap, long layerHandle1) {
		int count = layermap.getCount();
		Layer layer = null;
		for (int i = 0; i < count; i++) {
			Layer layer1 = layermap.get(i);
			if (layer1 instanceof LayerGroup) {
				layer = checkLayerSelected((LayerGroup) layer1, layerHandle1);
				if (layer != null) {
					return layer;
				}
			} else {
				long layerHandle = InternalHandle.getHandle(layer1);
				if (layerHandle == layerHandle1) {
					return layermap.get(i);
				}
			}
		}
		return layer;
	}

	/**
	 * Same search as the Layers overload, but walks the members of a group.
	 */
	static Layer checkLayerSelected(LayerGroup layermap1, long layerHandle1) {
		int count = layermap1.getCount();
		Layer layer = null;
		for (int i = 0; i < count; i++) {
			Layer layer1 = layermap1.get(i);
			if (layer1 instanceof LayerGroup) {
				layer = checkLayerSelected((LayerGroup) layer1, layerHandle1);
				if (layer != null) {
					return layer;
				}
			} else {
				long layerHandle = InternalHandle.getHandle(layer1);
				if (layerHandle == layerHandle1) {
					return layermap1.get(i);
				}
			}
		}
		return layer;

	}

	/**
	 * 添加要素是否选中监听器 将事件定义到最顶层的监听器容器中
	 * 
	 * @param l
	 *            事件监听器
	 */
	public synchronized void addGeometryIsSelectedListener(
			GeometryIsSelectedListener l) {
		if (m_geometryIsSelectedListeners == null) {
			m_geometryIsSelectedListeners = new Vector();
		}
		// 防止重复添加
		if (!m_geometryIsSelectedListeners.contains(l)) {
			// Inserting at index 0 while fireGeometryIsSelected walks from the end means listeners
			// are called in the order they were added. Example: adding A and then B gives [B, A],
			// and firing calls A before B.
			m_geometryIsSelectedListeners.insertElementAt(l, 0);
		}
	}

	/**
	 * 移除要素选中事件监听器
	 * 
	 * @param l
	 *            GeometryIsSelectedListener事件监听器
	 */
	public synchronized void removeGeometryIsSelectedListener(
			GeometryIsSelectedListener l) {
		if (m_geometryIsSelectedListeners != null
				&& m_geometryIsSelectedListeners.contains(l)) {
			m_geometryIsSelectedListeners.remove(l);
		}
	}

	protected void fireGeometryIsSelected(boolean isSelected) {
		if (m_geometryIsSelectedListeners != null) {
			for (int index = m_geometryIsSelectedListeners.size() - 1; index >= 0; index--) {
				((GeometryIsSelectedListener) m_geometryIsSelectedListeners
						.elementAt(index)).geometryIsSelected(isSelected);
			}
		}
	}

	static void geometryIsSelectedCallBack2(MapControl2 mapControl,
			long selected) {
		if (null != mapControl) {
			// The handle is turned into a boolean before listeners are notified.
			mapControl
					.fireGeometryIsSelected(InternalToolkitMappingUI
							.getHandleBooleanValue(selected));
		}
	}

	/**
	 * 添加删除要素之前事件监听器
	 * 
	 * @param l
	 */
	public synchronized void addGeometryDeletingListener(
			GeometryDeletingListener l) {
		if (m_geometryDeletingListeners == null) {
			m_geometryDeletingListeners = new Vector();
		}

		if (!m_geometryDeletingListeners.contains(l)) {
			m_geometryDeletingListeners.add(l);
		}
	}

	/**
	 * 移除删除要素之前事件监听器
	 * 
	 * @param l
	 */
	public synchronized void removeGeometryDeletingListener(
			GeometryDeletingListener l) {
		if (m_geometryDeletingListeners != null
				&& m_geometryDeletingListeners.contains(l)) {
			m_geometryDeletingListeners.remove(l);
		}
	}

	protected void fireGeometryDeleting(GeometryEvent e) {
		if (m_geometryDeletingListeners != null) {
			int count = m_geometryDeletingListeners.size();

			for (int index = 0; index < count; index++) {
				GeometryDeletingListener listener = (GeometryDeletingListener) m_geometryDeletingListeners
						.elementAt(index);
				listener.geometryDeleting(e);
			}
		}
	}

	static void geometryDeletingCallBack(MapControl2 mapControl,
			long cancelValue, int geometryID, long layerHandle) {
		if (null != mapControl) {
			Layer layer = null;
			// Only top-level layers are matched, so the layer is null when none matches. The
			// cancel flag is read from the handle, carried on the event where listeners can change
			// it, and written back, so the caller sees the final value.
			int count = mapControl.getMap().getLayers().getCount();
			for (int i = 0; i < count; i++) {
				Layer layer1 = mapControl.getMap().getLayers().get(i);
				long layerHandleTemp = InternalHandle.getHandle(layer1);
				if (layerHandleTemp == layerHandle) {
					layer = layer1;
					break;
				}

			}
			boolean cancel = InternalToolkitMappingUI
					.getHandleBooleanValue(cancelValue);
			GeometryEvent e = new GeometryEvent(mapControl, geometryID, cancel,
					layer);

			mapControl.fireGeometryDeleting(e);

			InternalToolkitMappingUI.setHandleBooleanValue(cancelValue,
					e.getCancel());
		}
	}

	/**
	 * 添加删除要素之后事件监听器
	 * 
	 * @param l
	 */
	public synchronized void addGeometryDeletedListener(
			GeometryDeletedListener l) {
		if (m_geometryDeletedListeners == null) {
			m_geometryDeletedListeners = new Vector();
		}
		if (!m_geometryDeletedListeners.contains(l)) {
			m_geometryDeletedListeners.add(l);
		}
	}

	/**
	 * 移除删除要素之后事件监听器
	 * 
	 * @param l
	 */
	public synchronized void removeGeometryDeletedListener(
			GeometryDeletedListener l) {
		if (null != m_geometryDeletedListeners) {
			if (m_geometryDeletedListeners.contains(l)) {
				m_geometryDeletedListeners.remove(l);
			}
		}
	}

	protected void fireGeometryDeleted(GeometryEvent e) {
		if (null != m_geometryDeletedListeners) {
			int count = m_geometryDeletedListeners.size();

			for (int index = 0; index < count; index++) {
				GeometryDeletedListener listener = (GeometryDeletedListener) m_geometryDeletedListeners
						.elementAt(index);
				listener.geometryDeleted(e);
			}
		}
	}

	static void geometryDeletedCallBack(MapControl2 mapControl,
			long cancelHandle, int geometryID, long layerHandle) {
		// Uses the same top-level layer lookup and cancel write-back as geometryDeletingCallBack,
		// but notifies the deleted listeners.
		if (null != mapControl) {
			Layer layer = null;
			int count = mapControl.getMap().getLayers().getCount();
			for (int i = 0; i < count; i++) {
				Layer layer1 = mapControl.getMap().getLayers().get(i);
				long layerHandleTemp = InternalHandle.getHandle(layer1);
				if (layerHandleTemp == layerHandle) {
					layer = layer1;
					break;
				}

			}
			boolean cancel = InternalToolkitMappingUI
					.getHandleBooleanValue(cancelHandle);
			GeometryEvent e = new GeometryEvent(mapControl, geometryID, cancel,
					layer);
			mapControl.fireGeometryDeleted(e);
			InternalToolkitMappingUI.setHandleBooleanValue(cancelHandle,
					e.getCancel());
		}
	}

	public synchronized void addGeometryAddedListener(GeometryAddedListener l) {
		if (m_geometryAddedListeners == null) {
			m_geometryAddedListeners = new Vector();
		}

		if (!m_geometryAddedListeners.contains(l)) {
			m_geometryAddedListeners.add(l);
		}
	}

	public synchronized void removeGeometryAddedListener(GeometryAddedListener l) {
		if (m_geometryAddedListeners != null
				&& m_geometryAddedListeners.contains(l)) {
			m_geometryAddedListeners.remove(l);
		}
	}

	protected void fireGeometryAdded(GeometryEvent e) {
		if (m_geometryAddedListeners != null) {
			int count = m_geometryAddedListeners.size();

			for (int index = 0; index < count; index++) {
				((GeometryAddedListener) m_geometryAddedListeners
						.elementAt(index)).geometryAdded(e);
			}
		}
	}

	static void geometryAddedCallBack(MapControl2 mapControl, int geometryID,
			long layerHandle) {
		if (null != mapControl) {
			Layer layer = null;
			int count = mapControl.getMap().getLayers().getCount();
			for (int i = 0; i < count; i++) {
				Layer layer1 = mapControl.getMap().getLayers().get(i);
				long layerHandleTemp = InternalHandle.getHandle(layer1);
				if (layerHandleTemp == layerHandle) {
					layer = layer1;
					break;
				}

			}
			// The event is built with cancel set to false, and nothing is written back after the
			// listeners run.
			GeometryEvent e = new GeometryEvent(mapControl, geometryID, false,
					layer);
			mapControl.fireGeometryAdded(e);
		}
	}

	/**
	 * 添加要素修改事件监听器
	 * 
	 * @param l
	 *            GeometryModifyingListener事件监听器
	 */
	public synchronized void addGeometryModifyingListener(
			GeometryModifyingListener l) {
		if (m_geometryModifyingListeners == null) {
			m_geometryModifyingListeners = new Vector();
		}

		if (!m_geometryModifyingListeners.contains(l)) {
			m_geometryModifyingListeners.add(l);
		}
	}

	/**
	 * 设置指定编辑要素的线宽
	 * 
	 * @param lineWidth
	 */
	@Override
	public void setStrokeWidth(double lineWidth) {
		// This and the other stroke, fill and node accessors below check for disposal and then
		// forward to native. Colours are passed as plain ints.
		if (mTouchWnd == 0) {
			String msg = InternalMappingResource.loadString(
					"getEditGeometry()", "Handle_ObjectHasBeenDisposed",
					"ui_mapping_resources");
			throw new IllegalStateException(msg);
		}
		MapControl2Native.jni_SetStrokeWidth(mTouchWnd, lineWidth);
	}

	/**
	 * 获取指定编辑要素的线宽
	 * 
	 * @return 线宽
	 */
	@Override
	public double getStrokeWidth() {
		if (mTouchWnd == 0) {
			String msg = InternalMappingResource.loadString(
					"getEditGeometry()", "Handle_ObjectHasBeenDisposed",
					"ui_mapping_resources");
			throw new IllegalStateException(msg);
		}
		return MapControl2Native.jni_GetStrokeWidth(mTouchWnd);
	}

	/**
	 * 设置指定编辑要素的颜色
	 * 
	 * @param color
	 */
	@Override
	public void setStrokeColor(int color) {
		if (mTouchWnd == 0) {
			String msg = InternalMappingResource.loadString(
					"getEditGeometry()", "Handle_ObjectHasBeenDisposed",
					"ui_mapping_resources");
			throw new IllegalStateException(msg);
		}
		MapControl2Native.jni_SetStrokeColor(mTouchWnd, color);
	}

	/**
	 * 返回指定编辑要素的颜色
	 * 
	 * @return color
	 */
	@Override
	public int getStrokeColor() {
		if (mTouchWnd == 0) {
			String msg = InternalMappingResource.loadString(
					"getEditGeometry()", "Handle_ObjectHasBeenDisposed",
					"ui_mapping_resources");
			throw new IllegalStateException(msg);
		}
		return MapControl2Native.jni_GetStrokeColor(mTouchWnd);
	}

	/**
	 * 设置指定编辑要素的填充颜色
	 * 
	 * @param fillColor
	 */
	@Override
	public void setStrokeFillColor(int fillColor) {
		if (mTouchWnd == 0) {
			String msg = InternalMappingResource.loadString(
					"getEditGeometry()", "Handle_ObjectHasBeenDisposed",
					"ui_mapping_resources");
			throw new IllegalStateException(msg);
		}
		MapControl2Native.jni_SetStrokeFillColor(mTouchWnd, fillColor);
	}

	/**
	 * 返回指定编辑要素的填充颜色
	 * 
	 * @return color
	 */
	@Override
	public int getStrokeFillColor() {
		if (mTouchWnd == 0) {
			String msg = InternalMappingResource.loadString(
					"getEditGeometry()", "Handle_ObjectHasBeenDisposed",
					"ui_mapping_resources");
			throw new IllegalStateException(msg);
		}
		return MapControl2Native.jni_GetStrokeFillColor(mTouchWnd);
	}

	/**
	 * 设置指定编辑要素的结点颜色
	 * 
	 * @param color
	 */
	@Override
	public void setNodeColor(int color) {
		if (mTouchWnd == 0) {
			String msg = InternalMappingResource.loadString(
					"getEditGeometry()", "Handle_ObjectHasBeenDisposed",
					"ui_mapping_resources");
			throw new IllegalStateException(msg);
		}
		MapControl2Native.jni_SetNodeColor(mTouchWnd, color);
	}

	/**
	 * 返回指定编辑要素的结点颜色
	 * 
	 * @return color
	 */
	@Override
	public int getNodeColor() {
		if (mTouchWnd == 0) {
			String msg = InternalMappingResource.loadString(
					"getEditGeometry()", "Handle_ObjectHasBeenDisposed",
					"ui_mapping_resources");
			throw new IllegalStateException(msg);
		}
		return MapControl2Native.jni_GetNodeColor(mTouchWnd);
	}

	/**
	 * 设置指定编辑要素的结点大小
	 * 
	 * @param nodeSize
	 */
	@Override
	public void setNodeSize(double nodeSize) {
		if (mTouchWnd == 0) {
			String msg = InternalMappingResource.loadString(
					"getEditGeometry()", "Handle_ObjectHasBeenDisposed",
					"ui_mapping_resources");
			throw new IllegalStateException(msg);
		}
		MapControl2Native.jni_SetNodeSize(mTouchWnd, nodeSize);
	}

	/**
	 * 返回指定编辑要素的结点大小
	 * 
	 * @return double
	 */
	@Override
	public double getNodeSize() {
		if (mTouchWnd == 0) {
			String msg = InternalMappingResource.loadString(
					"getEditGeometry()", "Handle_ObjectHasBeenDisposed",
					"ui_mapping_resources");
			throw new IllegalStateException(msg);
		}
		return MapControl2Native.jni_GetNodeSize(mTouchWnd);
	}

	/**
	 * 设置结点样式
	 */
	public void setNodeStyle(GeoStyle nodeStyle) {
		// A null style passes handle 0. A style with a zero handle is ignored. Native receives the
		// handle of a clone, which is disposed straight after the call, so the caller's style is
		// never handed over.
		if (nodeStyle == null) {
			MapControlNative.jni_SetNodeStyle(mTouchWnd, 0);
		} else {
			long nodeHandle = InternalHandle.getHandle(nodeStyle);
			if (nodeHandle == 0) {
				return;
			}
			GeoStyle geoStyle = nodeStyle.clone();
			nodeHandle = InternalHandle.getHandle(geoStyle);
			MapControlNative.jni_SetNodeStyle(mTouchWnd, nodeHandle);
			geoStyle.dispose();
		}
	}

	/**
	 * 移除要素修改事件监听器
	 * 
	 * @param l
	 *            GeometryModifyingListener事件监听器
	 */
	public synchronized void removeGeometryModifyingListener(
			GeometryModifyingListener l) {
		if (m_geometryModifyingListeners != null
				&& m_geometryModifyingListeners.contains(l)) {
			m_geometryModifyingListeners.remove(l);
		}
	}

	protected void fireGeometryModifying(GeometryEvent e) {
		if (m_geometryModifyingListeners != null) {
			int count = m_geometryModifyingListeners.size();

			for (int index = 0; index < count; index++) {
				((GeometryModifyingListener) m_geometryModifyingListeners
						.elementAt(index)).geometryModifying(e);
			}
		}
	}

	static void geometryModifyingCallBack(MapControl2 mapControl,
			long cancelHandle, int geometryID, long layerHandle) {
		if (null != mapControl) {
			Layer layer = null;
			// A handle that matches no top-level layer returns before any listener runs, because
			// the last iteration hits the i == count - 1 test. With no layers at all, the loop is
			// skipped and the event fires with a null layer.
			int count = mapControl.getMap().getLayers().getCount();
			for (int i = 0; i < count; i++) {
				Layer layer1 = mapControl.getMap().getLayers().get(i);
				long layerHandleTemp = InternalHandle.getHandle(layer1);
				if (layerHandleTemp == layerHandle) {
					layer = layer1;
					break;
				}
				if (i == (count - 1)) {
					return;
				}
			}
			boolean cancel = InternalToolkitMappingUI
					.getHandleBooleanValue(cancelHandle);
			GeometryEvent e = new GeometryEvent(mapControl, geometryID, cancel,
					layer);
			mapControl.fireGeometryModifying(e);

			InternalToolkitMappingUI.setHandleBooleanValue(cancelHandle,
					e.getCancel());
		}
	}

	/**
	 * 添加要素修改完成事件监听器
	 * 
	 * @param l
	 *            GeometryModifiedListener事件监听器
	 */
	public synchronized void addGeometryModifiedListener(
			GeometryModifiedListener l) {
		if (m_geometryModifiedListeners == null) {
			m_geometryModifiedListeners = new Vector();
		}
		if (!m_geometryModifiedListeners.contains(l)) {
			m_geometryModifiedListeners.add(l);
		}
	}

	/**
	 * 移除要素修改完成事件监听器
	 * 
	 * @param l
	 *            GeometryModifiedListener事件监听器
	 */
	public synchronized void removeGeometryModifiedListener(
			GeometryModifiedListener l) {
		if (m_geometryModifiedListeners != null
				&& m_geometryModifiedListeners.contains(l)) {
			m_geometryModifiedListeners.remove(l);
		}
	}

	protected void fireGeometryModified(GeometryEvent e) {
		if (m_geometryModifiedListeners != null) {
			int count = m_geometryModifiedListeners.size();
			for (int index = 0; index < count; index++) {
				((GeometryModifiedListener) m_geometryModifiedListeners
						.elementAt(index)).geometryModified(e);
			}
		}
	}

	static void geometryModifiedCallBack(MapControl2 mapControl,
			int geometryID, long layerHandle) {

		if (null != mapControl) {
			Layer layer = null;
			// Same lookup rule as geometryModifyingCallBack: no match returns early, and an empty
			// layer list fires with a null layer. cancel is always false here.
			int count = mapControl.getMap().getLayers().getCount();
			for (int i = 0; i < count; i++) {
				Layer layer1 = mapControl.getMap().getLayers().get(i);
				long layerHandleTemp = InternalHandle.getHandle(layer1);
				if (layerHandleTemp == layerHandle) {
					layer = layer1;
					break;
				}

				if (i == (count - 1)) {
					return;
				}

			}
			GeometryEvent e = new GeometryEvent(mapControl, geometryID, false,
					layer);
			mapControl.fireGeometryModified(e);
		}
	}
  
	static void afterEditHistoryUndoCallBack(MapControl2 mapControl,
			int newHistoryIndex) {
		if (null != mapControl) {
			// Goes through getEditHistory, which throws after dispose and creates the wrapper if
			// it does not exist yet. A null history is skipped.
			EditHistory editHistory = mapControl.getEditHistory();
			if (null != editHistory) {
				editHistory.afterUndoCallBack(mapControl, newHistoryIndex);
			}
		}
	}
	
	static void afterEditHistoryRedoCallBack(MapControl2 mapControl,int newHistoryIndex) {
		if (null != mapControl) {
			EditHistory editHistory = mapControl.getEditHistory();
			if (null != editHistory) {
				editHistory.afterRedoCallBack(mapControl, newHistoryIndex);
			}
		}
	}
	
	
	private EditHistory editHistory;
	public EditHistory  getEditHistory() {
		if (mTouchWnd == 0) {
			String msg = InternalMappingResource.loadString(
					"getEditHistory()", "Handle_ObjectHasBeenDisposed",
					"ui_mapping_resources");
			throw new IllegalStateException(msg);
		}
		// Built on the first call. A zero native handle returns null without caching, so later
		// calls try again; dispose releases the wrapper.
		if (editHistory == null) {
			long editHistoryHandle = MapControl2Native
					.jni_GetEditHistory(mTouchWnd);
			if (editHistoryHandle == 0) {
				return null;
			}
			editHistory = InternalEditHistory.createInstance(editHistoryHandle);
		}
		return editHistory;
	}
	
	public void setMagnifierEnabled(boolean value){
		MapControl2Native.jni_SetMagnifierEnabled(mTouchWnd,value);
	}

	public boolean IsMagnifierShowing(){
		return MapControl2Native.jni_IsMagnifierShowing(mTouchWnd);
	}
	
	public boolean isMagnifierEnabled(){
		return MapControl2Native.jni_IsMagnifierEnabled(mTouchWnd);
	}
	
	public void setMagnifierRadius(int value) {
		MapControl2Native.jni_SetMagnifierRadius(mTouchWnd,value);
	}
	
	public int getMagnifierRadius(){
		return MapControl2Native.jni_GetMagnifierRadius(mTouchWnd);
	}

	
	public int getMagnifierCrossColor(){
		if (mTouchWnd == 0) {
			String msg = InternalMappingResource.loadString("getMagnifierCrossColor()", "Handle_ObjectHasBeenDisposed",
					"ui_mapping_resources");
			throw new IllegalStateException(msg);
		}
		return MapControl2Native.jni_GetMagnifierCrossColor(mTouchWnd);
	}

	public void setMagnifierCrossColor(int value) {
		if (mTouchWnd == 0) {
			String msg = InternalMappingResource.loadString("setMagnifierCrossColor(int color)",
					"Handle_ObjectHasBeenDisposed", "ui_mapping_resources");
			throw new IllegalStateException(msg);
		}
		MapControl2Native.jni_SetMagnifierCrossColor(mTouchWnd, value);
	}


	@Override
	public void setPlotSymbol(long symbolID, long libraryHandle) {
		MapControl2Native.jni_SetPlotSymbol(mTouchWnd, 0, symbolID, libraryHandle, 0);
	}

	@Override
	public String getPlotSymbolLibName(long libraryHandle){
		return MapControl2Native.jni_GetPlotSymbolLibName(libraryHandle);
	}

	@Override
	public long addPlotLibrary(String name) {
		return MapControl2Native.jni_AddPlotLibrary(name);
	}

	@Override
	public void removePlotLibrary(long libraryHandle) {
		MapControl2Native.jni_RemovePlotLibrary(libraryHandle);
	}


	 /**
	  * Static entry points that take the control as their first argument and forward to the
	  * instance setters.
	  */
	 protected static void setDynBitmap(MapControl2 mapControl, Bitmap bmp,int w)
	 {
	 	mapControl.setDynBitmap(bmp, w);
	 }
	 protected void setDynBitmap(Bitmap bmp,int w)
	 {
		// Each new bitmap replaces the previous one. Unless real-time cache drawing is on, its
		// centre half is cropped into mDynDisplayZoomBmp; otherwise the previous zoom bitmap is
		// kept.
		mDynDisplayBmp = bmp;
 			if(!mMap.getMapView().getDynParams().bRealTimeCacheDraw){
			mDynDisplayZoomBmp = cropBitmap(mDynDisplayBmp);
			}
	 }
	
	 protected static void setDeltaXY(MapControl2 mapControl, float deltaX,float deltaY)
	 {
	 	mapControl.setDeltaXY(deltaX, deltaY);
	 }
	 protected void setDeltaXY(float deltaX,float deltaY)
	 {
	 		mDeltaX = deltaX;
	 		mDeltaY = deltaY;
	 }
	
	 protected static void setDynScale(MapControl2 mapControl,float dynscale)
	 {
	 	mapControl.setDynScale(dynscale);
	 }
	 protected void setDynScale(float dynscale)
	 {
			mDynScale = dynscale;
	 }
	 
	 protected static void setDynDownXY(MapControl2 mapControl,float downX,float downY)
	 {
	 	mapControl.setDynDownXY(downX, downY);
	 }
	 protected void setDynDownXY(float downX,float downY)
	 {
			mDynDownX = downX;
			mDynDownY = downY;
	 }
	 
	 public int getDynCount()
	 {
		 // Returns the current count and then increments it, so the first call gives 0 and the
		 // next gives 1.
		 return mDynCount++;
	 }
	 
	 double GetCacheMapAngle(){
		 return MapControl2Native.jni_GetCacheMapAngle(mTouchWnd);
	 }

		protected void taskRefreshCallBack(final boolean bForce,final boolean bTmepLayer) {
			
			((Activity) mContext).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (mTouchWnd != 0) {
						MapControl2Native.jni_RefreshTaskMapControl(
								mTouchWnd, bForce, bTmepLayer);
					}
				}
			});
		}


		public SnappedElement[] getSnappedElements() {
			if (mTouchWnd == 0) {
				String msg = InternalMappingResource.loadString("getSnappedElements()",
						"Handle_ObjectHasBeenDisposed", "ui_mapping_resources");
				throw new IllegalStateException(msg);
			}
			// Rebuilt on every call. When native reports zero elements, null is returned.
			m_snappedElements = null;
			int count = MapControl2Native.jni_GetSnappedElementCount(mTouchWnd);
			if (count > 0) {
				m_snappedElements = new SnappedElement[count];
				int[] layerIndexs = new int[count];
				int[] geometryIDs = new int[count];
				int[] snapModes = new int[count];
				// Native fills parallel arrays with three coordinate slots per element, and
				// element i uses indexes 3i to 3i+2. The snap mode sets how many are read: modes
				// in the first group take one point, 4, 8 and 16 take three, and the last group
				// takes two. Any other mode leaves controlPoints null. Layer indexes refer to
				// top-level layers.
				double[] snappedPointXs = new double[count * 3];
				double[] snappedPointYs = new double[count * 3];
				MapControl2Native.jni_GetSnappedElements(mTouchWnd, layerIndexs, geometryIDs, snapModes, snappedPointXs, snappedPointYs);
				Layers layers = getMap().getLayers();
				for (int i = 0; i < count; i++) {
					Layer layer = layers.get(layerIndexs[i]);
					SnapMode snapMode = (SnapMode) InternalEnum.parseUGCValue(SnapMode.class, snapModes[i]);
					Point2D[] controlPoints = null;
					switch (snapMode.value()) {
					case 1:
					case 2:
					case 32:
					case 256:
					case 512:
					case 4096:
					case 8192:
						controlPoints = new Point2D[1];
						controlPoints[0] = new Point2D();
						controlPoints[0].setX(snappedPointXs[i * 3]);
						controlPoints[0].setY(snappedPointYs[i * 3]);
						break;
					case 4:
					case 8:
					case 16:
						controlPoints = new Point2D[3];
						controlPoints[0] = new Point2D();
						controlPoints[1] = new Point2D();
						controlPoints[2] = new Point2D();
						controlPoints[0].setX(snappedPointXs[i * 3]);
						controlPoints[0].setY(snappedPointYs[i * 3]);
						controlPoints[1].setX(snappedPointXs[i * 3 + 1]);
						controlPoints[1].setY(snappedPointYs[i * 3 + 1]);
						controlPoints[2].setX(snappedPointXs[i * 3 + 2]);
						controlPoints[2].setY(snappedPointYs[i * 3 + 2]);
						break;
					case 64:
					case 128:
					case 1024:
					case 2048:
						controlPoints = new Point2D[2];
						controlPoints[0] = new Point2D();
						controlPoints[1] = new Point2D();
						controlPoints[0].setX(snappedPointXs[i * 3]);
						controlPoints[0].setY(snappedPointYs[i * 3]);
						controlPoints[1].setX(snappedPointXs[i * 3 + 1]);
						controlPoints[1].setY(snappedPointYs[i * 3 + 1]);
						break;
					}
					
					m_snappedElements[i] = new SnappedElement(layer, geometryIDs[i], snapMode, controlPoints);
				}
			}
			return m_snappedElements;
		}

		@Override
		public SnapSetting getSnapSetting() {
			if (mTouchWnd == 0) {
				String msg = InternalMappingResource.loadString("getSnapSetting()",
						"Handle_ObjectHasBeenDisposed", "ui_mapping_resources");
				throw new IllegalStateException(msg);
			}
			// Wrapped once from the native handle and cached for later calls.
			if (m_snapSetting == null) {
				m_snapSetting = InternalSnapSetting.createInstance(MapControl2Native.jni_GetSnapSetting(mTouchWnd));
			}
			return m_snapSetting;
		}

		@Override
		public void setSnapSetting(SnapSetting value) {
			if (mTouchWnd == 0) {
				String msg = InternalMappingResource.loadString("setSnapSetting(SnapSetting  value)",
						"Handle_ObjectHasBeenDisposed", "ui_mapping_resources");
				throw new IllegalStateException(msg);
			}
			if (value == null) {
				String msg = InternalMappingResource.loadString("setSnapSetting(SnapSetting  value)",
						"Global_ArgumentNull", "ui_mapping_resources");
				throw new NullPointerException(msg);
			}
			// A setting whose handle is zero is rejected before anything is passed to native.
			long handle = InternalHandle.getHandle(value);
			if (handle == 0) {
				String msg = InternalMappingResource.loadString("SnapSetting value",
						"Global_ArgumentObjectHasBeenDisposed", "ui_mapping_resources");
				throw new IllegalArgumentException(msg);
			}
			MapControl2Native.jni_SetSnapSetting(mTouchWnd, handle);
		}

		@Override
		public boolean isSnapCreatPointEnable() {
			if (mTouchWnd == 0) {
				String msg = InternalResource.loadString("isSnapCreatPointEnable()",
						"Handle_ObjectHasBeenDisposed", "mapping_resources");
				throw new IllegalStateException(msg);
			}
			return MapControl2Native.jni_IsSnapCreatPointEnable(mTouchWnd);
		}

		@Override
		public void setSnapCreatPointEnable(boolean value) {
			if (mTouchWnd == 0) {
				String msg = InternalResource.loadString("setSnapCreatPointEnable(boolean value)",
						"Handle_ObjectHasBeenDisposed", "mapping_resources");
				throw new IllegalStateException(msg);
			}
			MapControl2Native.jni_SetSnapCreatPointEnable(mTouchWnd, value);
		}
		
		private void getMultiSelected(MapControl2 mMapControl, int count) {
			// Arrays are sized to the count from the callback and filled by native. If any entry
			// has no matching layer or an ID of -1, the method returns without firing, so
			// listeners receive either every selection or none.
			long[] layerHandle = new long[count];
			int[] geometryID = new int[count];

			MapControl2Native.jni_GetMultiSelected(mTouchWnd, layerHandle,
					geometryID);

			if (count != 0) {
				Layers layers = getMap().getLayers();
				ArrayList<GeometrySelectedEvent> arrayList = new ArrayList<GeometrySelectedEvent>();

				for (int i = 0; i < count; i++) {
					Layer layer = checkLayerSelected(layers, layerHandle[i]);
					int geometryIndex = geometryID[i];
					if (layer == null || geometryIndex == -1) {
						return;
					}

					GeometrySelectedEvent e = new GeometrySelectedEvent(this,
							layer, geometryIndex);
					arrayList.add(e);
				}
				fireGeometryMultiSelected(mMapControl, arrayList);

			}

		}

		@Override
		public void addTouchPoint(Point point) {
			if (mTouchWnd == 0) {
				String msg = InternalMappingResource.loadString("addTouchPoint()",
						"Handle_ObjectHasBeenDisposed", "ui_mapping_resources");
				throw new IllegalStateException(msg);
			}
			if (point == null) {
				String msg = InternalResource.loadString("point", "Global_ArgumentNull", "mapping_resources");
				throw new IllegalArgumentException(msg);
			}
			MapControl2Native.jni_AddTouchPoint(mTouchWnd, point.getX(), point.getY());
		}
		
		public void setGeoGraphicObjectAnimation(GeoGraphicObject geoGraphicObject, AnimationGO animationGO, String name) {
			MapControl2Native.jni_SetGeoGraphicObjectAnimation(mTouchWnd, geoGraphicObject.getHandle() , animationGO.getHandle(), name);

		};
		
		public void setAnimations() {
			MapControl2Native.jni_AddAnimations(mTouchWnd);
		}
		

		public Collector getCollector(){
			// Cached after the first success. If InternalCollector cannot be loaded, null is
			// returned and the next call tries again.
			if (mCollector != null) {
				return mCollector;
			}
			if (mTouchWnd == 0) {
				String msg = InternalMappingResource.loadString(
						"getCollector()", "Handle_ObjectHasBeenDisposed",
						"ui_mapping_resources");
				throw new IllegalStateException(msg);
			}
			long handle = MapControl2Native.jni_GetCollector(mTouchWnd);

			try {
				Class.forName("com.torrerio.mapping.InternalCollector");
			} catch (Exception e) {
				System.out.println(e.toString());
				return null;
			}

			mCollector = InternalCollector.createInstance(handle, mContext,
					mTouchWnd);
			return mCollector;
		}
		
		/**
		 * 设置集合要素显示的颜色和宽度
		 * 
		 * @param color
		 */
		@Override
		public void setObjectColor(int color) {
			if (mTouchWnd == 0) {
				String msg = InternalMappingResource.loadString("getEditGeometry()", "Handle_ObjectHasBeenDisposed",
						"ui_mapping_resources");
				throw new IllegalStateException(msg);
			}
			MapControl2Native.jni_SetObjectColor(mTouchWnd, color);
		}

		/**
		 * 获取集合要素显示的颜色和宽度
		 * 
		 * @return color
		 */
		@Override
		public int getObjectColor() {
			if (mTouchWnd == 0) {
				String msg = InternalMappingResource.loadString("getEditGeometry()", "Handle_ObjectHasBeenDisposed",
						"ui_mapping_resources");
				throw new IllegalStateException(msg);
			}
			return MapControl2Native.jni_GetObjectColor(mTouchWnd);
		}

		/**
		 * 设置集合要素显示的颜色和宽度
		 * 
		 * @param width
		 */
		@Override
		public void setObjectWidth(double width) {
			if (mTouchWnd == 0) {
				String msg = InternalMappingResource.loadString("getEditGeometry()", "Handle_ObjectHasBeenDisposed",
						"ui_mapping_resources");
				throw new IllegalStateException(msg);
			}
			MapControl2Native.jni_SetObjectWidth(mTouchWnd, width);
		}

		/**
		 * 获取集合要素显示的颜色和宽度
		 * 
		 * @return width
		 */
		@Override
		public double getObjectWidth() {
			if (mTouchWnd == 0) {
				String msg = InternalMappingResource.loadString("getEditGeometry()", "Handle_ObjectHasBeenDisposed",
						"ui_mapping_resources");
				throw new IllegalStateException(msg);
			}
			return MapControl2Native.jni_GetObjectWidth(mTouchWnd);
		}
		
		/**
		 * 设置水印底部占的比例（当前仅做状态检查，不生效）
		 */
		@Override
		public void setWaterMarkerBottomRatio(double ratio) {
			if (mTouchWnd == 0) {
				String msg = InternalMappingResource.loadString("setWaterMarkerBottomRatio()", "Handle_ObjectHasBeenDisposed",
						"ui_mapping_resources");
				throw new IllegalStateException(msg);
			}
			MapControl2Native.jni_SetWaterMarkerBottomRatio(mTouchWnd, ratio);
		}

		/**
		 * 获取水印底部占的比例
		 * 水印底部占的比例
		 */
		@Override
		public double getWaterMarkerBottomRatio() {
			if (mTouchWnd == 0) {
				String msg = InternalMappingResource.loadString("getWaterMarkerBottomRatio()", "Handle_ObjectHasBeenDisposed",
						"ui_mapping_resources");
				throw new IllegalStateException(msg);
			}
			return MapControl2Native.jni_GetWaterMarkerBottomRatio(mTouchWnd);
		}

		/**
		 * 设置地图支持叠加
		 */
		@Override
		public void setMapOverlay(boolean isMapOverlay) {
			// Passing false only records the flag; the format and z-order set by an earlier true
			// are left as they are.
			mIsMapOverlay = isMapOverlay;
			
			if (mIsMapOverlay) {
				mSurfaceHolder.setFormat(PixelFormat.TRANSPARENT);
				setZOrderOnTop(true);
				setZOrderMediaOverlay(true);
			}
		}

		/**
		 * 获得地图支持叠加
		 */
		@Override
		public boolean getMapOverlay() {
			
			return mIsMapOverlay;
		}

		@Override
		public void enableRotateTouch(boolean enable) {
			MapControl2Native.jni_EnableRotateTouch(mTouchWnd, enable);
		}

		@Override
		public void enableSlantTouch(boolean enable) {
			MapControl2Native.jni_EnableSlantTouch(mTouchWnd, enable);
		}

		@Override
		public void addPlotObject(long symbolID, long libraryHandle,
				Point2Ds controlPoints) {
			if (mTouchWnd == 0) {
				String msg = InternalMappingResource.loadString("addTouchPoint()",
						"Handle_ObjectHasBeenDisposed", "ui_mapping_resources");
				throw new IllegalStateException(msg);
			}
			// Control points are copied into parallel x and y arrays, the object is added in
			// native, and then submit() runs. An empty list throws IllegalArgumentException before
			// any native call.
			int pointsCount = controlPoints.getCount();
			if (pointsCount > 0) {
				double[] xValues = new double[pointsCount];
				double[] Yvalues = new double[pointsCount];
				for (int i = 0; i < pointsCount; i++) {
					xValues[i] = controlPoints.getItem(i).getX();
					Yvalues[i] = controlPoints.getItem(i).getY();
				}
				MapControl2Native.jni_AddPlotObject(mTouchWnd, symbolID,
						libraryHandle, xValues, Yvalues);
				submit();
			} else {
				String msg = InternalResource.loadString("point", "Global_ArgumentNull", "mapping_resources");
				throw new IllegalArgumentException(msg);
			}
		}

		public synchronized void addGeometrySnappedListener(
				GeometrySnappedListener l) {
			if (m_geometrySnappedListeners == null) {
				m_geometrySnappedListeners = new Vector();
			}
			// 防止重复添加
			if (!m_geometrySnappedListeners.contains(l)) {
				// Inserted at index 0 and fired from index 0 upward, so the most recently added
				// listener hears each snapped point first.
				m_geometrySnappedListeners.insertElementAt(l, 0);
			}
		}

		public synchronized void removeGeometrySnappedListener(
				GeometrySnappedListener l) {
			if (m_geometrySnappedListeners != null
					&& m_geometrySnappedListeners.contains(l)) {
				m_geometrySnappedListeners.remove(l);
			}
		
		}
		
		static void geometrySnappedCallBack2(MapControl2 mapControl,double X, double Y) {
			if (null != mapControl) {
				Vector m_geometrySnappedListeners = mapControl.m_geometrySnappedListeners;
				if (m_geometrySnappedListeners != null) {
					int count = m_geometrySnappedListeners.size();
					// Every listener receives its own new Point2D, so changes made by one listener
					// do not reach the others.
					for (int index = 0; index < count; index++) {
						((GeometrySnappedListener) m_geometrySnappedListeners.elementAt(index)).geometrySnapped(new Point2D(X, Y));
					}
				}
			}
		}

		/**
		 * 设置网络量算开关
		 * @param internetMeasured 网络量算开关
		 */
		public void setInternetMeasured(boolean internetMeasured){
			MapControl2Native.jni_SetInternetMeasured(mTouchWnd, internetMeasured);
		}
		
		/**
		 * 获取网络量算开关
		 * @return 网络量算是否开启
		 */
		public boolean isInternetMeasured(){
			return MapControl2Native.jni_IsInternetMeasured(mTouchWnd);
		}
		
}
