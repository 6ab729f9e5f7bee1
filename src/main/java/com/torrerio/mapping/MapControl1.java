/*
 * Wraps a native map-touch window, whose handle mTouchWnd comes from MapControlNative.jni_New, in
 * a view drawn through a SurfaceHolder. Almost every setting, edit and query call checks that the
 * handle is not zero and then forwards to MapControlNative. To render, Paint() has native code
 * fill mShowingBmp, and draw() copies that bitmap, any dynamic-layer bitmaps and the navigation
 * overlays onto the locked surface canvas. Touches go from onTouchEvent to onMultiTouch, which
 * turns Android actions into native codes, feeds the charts and native code, and tells parameter
 * listeners when the scale changed. Native events come in through the static callback methods,
 * which map layer handles to Layer objects and notify the listener vectors; after dispose() most
 * methods throw IllegalStateException.
 */
package com.torrerio.mapping;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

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
import com.torrerio.mapping.collector.Collector;
import com.torrerio.mapping.imChart.ChartView;
import com.torrerio.navi.Navigation;
import com.torrerio.navi.Navigation2;
import com.torrerio.navi.Navigation3;
import com.torrerio.plot.AnimationGO;
import com.torrerio.plot.GeoGraphicObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

/**
 * Holds the Java-side state for one native touch window: the cached Map, the bitmaps it draws, the
 * lazily built navigation, collector and snap wrappers, and the listener lists that the static
 * callbacks notify.
 */
class MapControl1 extends AbstractMapControl {
	static {
		// Runs once when the class is initialised, so it has already run before any constructor
		// reaches MapControlNative.jni_New.
		InternalEnvironment.LoadWrapJ();
	}

	/**
	 * Message codes for mHandle; only their being distinct from each other matters to
	 * handleMessage.
	 */
	private static final int REFRESHCALLBACK = 0x0000FF01;
	private static final int GEOMETRYSELECTEDCALLBACK = 0x0000FF02;

	/**
	 * Created lazily by getMap from the native map handle and cached, so every later getMap call
	 * returns the same wrapper.
	 */
	private Map mMap;
	/**
	 * A copy of the last event seen, kept by eventHasDispatch so that a repeated delivery of the
	 * same event can be recognised and dropped.
	 */
	private MotionEvent mPreEvent;
	/**
	 * Obtained in initMapControl; draw locks and posts its canvas.
	 */
	SurfaceHolder mSurfaceHolder;
	private Workspace mWorkspace;

	/**
	 * Untyped listener lists that stay null until their first add call, which is why every fire
	 * method checks for null before looping.
	 */
	transient Vector m_geometryAddedListeners;
	transient Vector m_geometryDeletedListeners;
	transient Vector m_geometryDeletingListeners;
	transient Vector m_geometryIsSelectedListeners;
	transient Vector m_geometryModifiedListeners;
	transient Vector m_geometryModifyingListeners;
	transient Vector m_geometrySelectedListeners;
	transient Vector m_geometrySnappedListeners;

	/**
	 * The size last given to setSize; draw compares the view's current size against these to
	 * detect a resize.
	 */
	private int mWidth = 0;
	private int mHeight = 0;
	/**
	 * ARGB_8888 target that native painting writes into; it is recreated whenever the size changes
	 * and recycled on dispose.
	 */
	private Bitmap mShowingBmp = null;
	/**
	 * The bitmap most recently passed to setDynBitmap; draw composites mDynDisplayBmps only while
	 * this is non-null.
	 */
	private Bitmap mDynDisplayBmp = null;
	/**
	 * Padded to five null slots in initMapControl, so setDynBitmap can fill a slot by index.
	 */
	private Vector<Bitmap> mDynDisplayBmps = new Vector<Bitmap>();
	private float mDeltaX = 0;
	private float mDeltaY = 0;
	private float mDynScale = 0;
	private float mDynDownX = 0;
	private float mDynDownY = 0;
	private Matrix mMatrix = new Matrix();
	/**
	 * Counter handed out by getDynCount, starting from zero.
	 */
	private int mDynCount = 0;
	private Geometry mEditGeometry = null;

	private Vector<ConfigurationChangedListener> mConfigurationChangedListeners = new Vector<ConfigurationChangedListener>();
	private Vector<ActionChangedListener> mActionChanedListeners = new Vector<ActionChangedListener>();
	private Vector<MeasureListener> mMeasureListeners = new Vector<MeasureListener>();
	private Vector<UndoStateChangeListener> mUndoChangeListeners = new Vector<UndoStateChangeListener>();
	private Vector<EditStatusListener> mEditStatusLiseners = new Vector<EditStatusListener>();
	private Vector<MapInertiaListener> mMapInertiaListens = new Vector<MapInertiaListener>();
	private Vector<RefreshListener> mRefreshListeners = new Vector<RefreshListener>();
	private GestureDetector mGestureDetector = null;
	private Navigation mNavigation = null;
	private Navigation2 mNavigation2 = null;
	private Navigation3 mNavigation3 = null;
	private Collector mCollector = null;
	/**
	 * Java copy of the action last passed to setAction; onMultiTouch reads it to ignore touches
	 * while the action is NULL, while getAction asks native code instead.
	 */
	private Action m_action = Action.PAN;
	private SnappedElement[] m_snappedElements = null;
	private SnapSetting m_snapSetting = null;

	private boolean isConfigChanged = true;
	/**
	 * One Timer per task type; a null value means that task type is not running.
	 */
	private HashMap<Integer, Timer> mTimers = new HashMap<Integer, Timer>();
	private Rectangle2D mRefreshBound = null;
	/**
	 * Root of external storage with a trailing slash, prefixed to media file paths in
	 * mMediaPlayListener.
	 */
	private String mSdcard = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
	/**
	 * Static, so draw calls on every MapControl1 instance in the process serialise on the same
	 * monitor.
	 */
	private static Integer m_lock = new Integer(0);

	// opens the media file attached to a selected geometry
	private GeometrySelectedListener mMediaPlayListener = new GeometrySelectedListener() {

		public void geometryMultiSelected(
				ArrayList<GeometrySelectedEvent> eventArr) {

		}

		public void geometrySelected(GeometrySelectedEvent e) {
			DatasetVector datasetVector = (DatasetVector) e.getLayer().getDataset();
			if (datasetVector != null && datasetVector.getFieldInfos().get("MediaFileName") != null) {
				// The recordset must be positioned with seekID on the selected geometry before
				// getFieldValue reads that geometry's field.
				Recordset r = datasetVector.getRecordset(false, CursorType.DYNAMIC);
				r.seekID(e.getGeometryID());
				String filename = mSdcard + datasetVector.getDescription() + r.getFieldValue("MediaFileName");
				r.dispose();
				String ext = getExtensionName(filename);

				Intent intent = new Intent(Intent.ACTION_VIEW);
				Uri uri = Uri.fromFile(new File(filename));

				if (ext.equals("jpeg") || ext.equals("jpg") || ext.equals("png")
						|| ext.equals("gif") || ext.equals("bmp")) {
					intent.setDataAndType(uri, "image/*");
				} else if (ext.equals("mp4")) {
					intent.setDataAndType(uri, "video/*");
				} else {
					intent.setDataAndType(uri, "audio/*");
				}
				mContext.startActivity(intent);
			}
		}

		public void geometryMultiSelectedCount(int count) {
		}
	};

	/**
	 * Static and shared by all instances; onMultiTouch stores the scale here before native code
	 * handles a touch, so it can tell afterwards whether the touch zoomed the map.
	 */
	private static double curScale = 0;

	/**
	 * Passes the tap position to every vector chart of the map view as a single-pointer event at
	 * pointer index 0; native code does not see this tap.
	 */
	protected void onSingleTap(int xPre, int yPre){
		if(mMap.getMapView() != null){
			ChartView vectorChartView;
			for (int i=0;i<getMap().getMapView().m_VectorCharts.size();i++) {
				vectorChartView=getMap().getMapView().m_VectorCharts.get(i);
				vectorChartView.chartViewTouch(4, 1, 0, new int[]{xPre}, new int[]{yPre});
			}
		}
	}
	/**
	 * Returns the text after the last dot, or the whole string when there is no dot or the dot is
	 * the last character. Examples: "x/a.mp4" gives "mp4", "note." gives "note.", and "x.y/file"
	 * gives "y/file" because the last dot lies in a directory name. Null and empty strings come
	 * back unchanged.
	 */
	private static String getExtensionName(String filename) {
		if (filename != null && filename.length() > 0) {
			int i = filename.lastIndexOf('.');

			if (i > -1 && (i < (filename.length() - 1))) {
				return filename.substring(i + 1);
			}
			else
				return filename;
		} else
			return filename;
	}

	/**
	 * Used to start media activities, open assets, and build the navigation and collector
	 * wrappers.
	 */
	private Context mContext = null;

	// dispatches native callbacks onto the UI thread
	private Handler mHandle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The no-argument Handler binds to the Looper of the thread that built the control, so
			// posted refresh and selection notifications run on that thread.
			switch (msg.what) {
			case REFRESHCALLBACK:
				fireRefreshListener();
				break;
			case GEOMETRYSELECTEDCALLBACK:
				// The event object built in geometrySelectedCallBack travels in msg.obj.
				GeometrySelectedEvent event = (GeometrySelectedEvent) msg.obj;
				fireGeometrySelected(event);
				break;
			default:
				break;
			}
		}
	};

	long downtime = 0;

	/**
	 * Throws IllegalArgumentException when workspace is null; the check is done in initMapControl.
	 */
	public MapControl1(Context context, Workspace workspace) {
		super(context);
		initMapControl(context, workspace);
	}

	public MapControl1(Context context) {
		// Without a workspace argument, a new Workspace is created and attached to the map.
		this(context, new Workspace());
	}

	/**
	 * Order matters here: jni_New has to set mTouchWnd before setSize and setAction run, because
	 * both throw while the handle is 0.
	 */
	private void initMapControl(Context context, Workspace workspace) {
		if (workspace == null) {
			String message = InternalMappingResource.loadString("workspace",
					"Global_ArgumentNull", "ui_mapping_resources");
			throw new IllegalArgumentException(message);
		}
		mWorkspace = workspace;
		mContext = context;

		mTouchWnd = MapControlNative.jni_New(this);
		// Gives native code an initial 255x255 size and bitmap; the first draw sees a different
		// view size and calls setSize with the real dimensions.
		setSize(255, 255);
		setAction(Action.PAN);
		// Registered on every control, so selecting a geometry in a layer whose dataset has a
		// MediaFileName field always launches a viewer activity.
		addGeometrySelectedListener(mMediaPlayListener);

		mSurfaceHolder = getHolder();
		mSurfaceHolder.addCallback(new SurfaceHolder.Callback() {

			// Redraws the cached bitmap first, then asks native code to refresh for the new
			// surface size.
			public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
				draw();
				MapControlNative.jni_Refresh(mTouchWnd);
			}

			public void surfaceCreated(SurfaceHolder holder) {
				// mIsCreated must be set before draw, because draw returns early while it is
				// false.
				mIsCreated = true;
				draw();
				initMapStatus();
			}

			public void surfaceDestroyed(SurfaceHolder holder) {
				// Until the surface is created again, draw returns before touching the holder.
				mIsCreated = false;
			}
		});

		// Pads the vector with five null entries so that setDynBitmap's set(index) has slots 0 to
		// 4 to replace.
		mDynDisplayBmps.setSize(5);
	}

	/**
	 * Renders one frame while holding the static lock. It returns silently when the control is
	 * disposed, the surface is not created or no canvas can be locked.
	 */
	void draw() {
		synchronized (m_lock) {
			if (mTouchWnd == 0){
				return;
			}
			if (! mIsCreated){ 
				return;
			}
			// lockCanvas returns null while the surface cannot be drawn; in that case nothing is
			// locked and nothing has to be posted.
			Canvas canvas = mSurfaceHolder.lockCanvas();
			if (canvas == null){
				return;
			}
			int h = getHeight();
			int w = getWidth();
			// Resizing happens here, before Paint, so native code never paints into a bitmap of
			// the old size; navigation gets mHeight, which setSize has just set to h.
			if ((h != mHeight) || ((w != mWidth))) {
				setSize(w, h);
				if (mNavigation != null) {
					mNavigation.setViewSize(w, mHeight);
				}
			}
			// With no layers, native painting is skipped and the surface is filled white.
			if (getMap().getLayers().getCount() > 0) {
				// Paint has to run before drawBitmap, because native code writes the frame into
				// mShowingBmp.
				Paint();
				canvas.drawBitmap(mShowingBmp, 0, 0, null);
			} else {
				canvas.drawColor(Color.WHITE);
			}

			// map the cached part of each dynamic bitmap onto the current view
			if(mDynDisplayBmp != null ){
				canvas.save();
				for(int i = 0; i < mDynDisplayBmps.size(); i++){
					try {
						Bitmap bitDyn = mDynDisplayBmps.get(i);
						if(bitDyn == null){
							continue;
						}

						Rectangle2D viewBound = mMap.getViewBounds();
						Rectangle2D mCacheBound = mMap.getCacheBounds();

						if (viewBound.isEmpty()) {
							continue;
						}

						// Source scale in pixels per map unit of the cache extent. Example: an 800
						// px wide view and a cache 2000 units wide give 0.4; a view left of 500
						// against a cache left of 0 gives a source left of 200 px, and a view 1000
						// units wide gives a source width of 400 px.
						double cacheWidthRatioNew = (getWidth() / mCacheBound.getWidth());
						double cacheHeightRatioNew = (getHeight() / mCacheBound.getHeight());

						float CacheDestRectLeft = (float) ((viewBound.getLeft() - mCacheBound.getLeft()) * cacheWidthRatioNew);
						// Top is cache top minus view top because map y grows upward while bitmap
						// y grows downward.
						float CacheDestRectTop = (float) ((mCacheBound.getTop() - viewBound.getTop()) * cacheHeightRatioNew);
						// The int casts drop fractional pixels, so source and destination sizes
						// can be up to one pixel short.
						float CacheDestRectWidth = (int) (viewBound.getWidth() * cacheWidthRatioNew);
						float CacheDestRectHeight = (int) (viewBound.getHeight() * cacheHeightRatioNew);

						double dstWidthRation = (getWidth() / viewBound.getWidth());
						double dstHeightRation = (getHeight() / viewBound.getHeight());

						// Left and top subtract the view bound from itself, so the destination
						// always starts at 0,0 and spans about the control's width and height; the
						// cached region is stretched over the whole view.
						float screenDestRectLeft = (float) ((viewBound.getLeft() - viewBound.getLeft()) * dstWidthRation);
						float screenDestRectTop = (float) ((viewBound.getTop() - viewBound.getTop()) * dstHeightRation);
						float screenDestRectWidth = (int) (viewBound.getWidth() * dstWidthRation);
						float screenDestRectHeight = (int) (viewBound.getHeight() * dstHeightRation);

						Rect dstAddress = new Rect((int)CacheDestRectLeft, (int)CacheDestRectTop, (int)CacheDestRectLeft + (int) CacheDestRectWidth, (int)CacheDestRectTop + (int) CacheDestRectHeight);
						RectF rect = new RectF(screenDestRectLeft, screenDestRectTop, screenDestRectLeft + screenDestRectWidth, screenDestRectTop
								+ screenDestRectHeight);
						canvas.drawBitmap(bitDyn, dstAddress, rect, null);
						continue;
					} catch (Exception e) {
						System.out.println("tring to use a recycled bitmap");
					}
				}
				canvas.restore();
			}

			// Navigation overlays are drawn after the map layers so they appear on top, rotated by
			// the native cache map angle.
			if(mNavigation2 != null){
				double rotateAngle = GetCacheMapAngle();
				InternalNavigation2.onDraw(getNavigation2(), canvas, rotateAngle);
			}

			if(mNavigation3 != null){
				double rotateAngle = GetCacheMapAngle();
				InternalNavigation3.onDraw(getNavigation3(), canvas, rotateAngle);
			}
			// Posting the canvas makes the whole composed frame visible at once.
			mSurfaceHolder.unlockCanvasAndPost(canvas);	
		}
	}

	/**
	 * Throws once disposed; returns null while no detector has been set or after
	 * deleteGestureDetector.
	 */
	public GestureDetector getGestureDetector() {
		if (mTouchWnd == 0) {
			String message = InternalMappingResource.loadString(
					"getGestureDetector()", "Handle_ObjectHasBeenDisposed",
					"ui_mapping_resources");
			throw new IllegalStateException(message);
		}
		return mGestureDetector;
	}

	/**
	 * Clears bmp to transparent, then draws the current frame shifted so that control pixel
	 * (src_x_ctrl, src_y_ctrl) lands at bmp's origin; for example 100,50 puts control pixel
	 * (100,50) at (0,0). Returns false only when bmp is null.
	 */
	public boolean outputMap(Bitmap bmp, int src_x_ctrl, int src_y_ctrl) {
		boolean result = false;

		if (bmp != null) {
			Canvas canvas = new Canvas(bmp);
			canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
			canvas.drawBitmap(mShowingBmp, -src_x_ctrl, -src_y_ctrl, null);
			result = true;
		}
		return result;
	}

	@SuppressWarnings("unused")
	private Bitmap getAssetBitmap(String name) {
		AssetManager am = mContext.getAssets();
		Bitmap bmp = null;

		try {
			InputStream is = am.open(name);
			bmp = BitmapFactory.decodeStream(is);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bmp;
	}

	@SuppressWarnings("unused")
	private boolean saveBitmap(Bitmap bmp, String filename) {
		File f = new File("/sdcard/SuperMap/" + filename);

		if (f.exists()) {
			f.delete();
		}
		try {
			FileOutputStream fos = new FileOutputStream(f);

			if (bmp.compress(Bitmap.CompressFormat.PNG, 90, fos)) {
				fos.flush();
				fos.close();
				return true;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Lazily builds the navigation wrapper and caches it. When InternalNavigation cannot be
	 * loaded, the error is printed and null is returned without caching, so a later call tries
	 * again.
	 */
	public Navigation getNavigation() {
		if(mNavigation != null)
			return mNavigation;
		if (mTouchWnd == 0) {
			String message = InternalMappingResource.loadString(
					"getGestureDetector()", "Handle_ObjectHasBeenDisposed",
					"ui_mapping_resources");
			throw new IllegalStateException(message);
		}
		long navigationHandle = MapControlNative.jni_GetNavigation(mTouchWnd);
		try {
			Class.forName("com.torrerio.mapping.InternalNavigation");
		} catch (Exception ex) {
			System.out.println(ex.toString());
			return null;
		}

		mNavigation = InternalNavigation.createInstance(navigationHandle, mContext);
		return mNavigation;
	}
	
	/**
	 * Same lazy pattern as getNavigation, but uses the extended native handle and also gives the
	 * wrapper mTouchWnd.
	 */
	public Navigation2 getNavigation2() {
		if(mNavigation2 != null)
			return mNavigation2;
		if (mTouchWnd == 0) {
			String message = InternalMappingResource.loadString(
					"getGestureDetector()", "Handle_ObjectHasBeenDisposed",
					"ui_mapping_resources");
			throw new IllegalStateException(message);
		}
		long navigationHandle = MapControlNative.jni_GetNavigationEx(mTouchWnd);
		try {
			Class.forName("com.torrerio.mapping.InternalNavigation2");
		} catch (Exception ex) {
			System.out.println(ex.toString());
			return null;
		}
		mNavigation2 = InternalNavigation2.createInstance(navigationHandle, mContext, mTouchWnd);
		return mNavigation2;
	}
	
	/**
	 * Same lazy pattern for the third navigation wrapper, which also receives mTouchWnd.
	 */
	public Navigation3 getNavigation3() {
		if(mNavigation3 != null)
			return mNavigation3;
		if (mTouchWnd == 0) {
			String message = InternalMappingResource.loadString(
					"getGestureDetector()", "Handle_ObjectHasBeenDisposed",
					"ui_mapping_resources");
			throw new IllegalStateException(message);
		}
		long navigationHandle = MapControlNative.jni_GetNavigation3(mTouchWnd);
		try {
			Class.forName("com.torrerio.mapping.InternalNavigation3");
		} catch (Exception ex) {
			System.out.println(ex.toString());
			return null;
		}
		mNavigation3 = InternalNavigation3.createInstance(navigationHandle, mContext, mTouchWnd);
		return mNavigation3;
	}

	/**
	 * Adds rather than replaces: null and listeners already present are ignored, and all
	 * registered listeners get inertiaStart and inertiaFinish.
	 */
	public void setMapInertiaListener(MapInertiaListener mapInertiaListener) {
		if ((mapInertiaListener != null) && !mMapInertiaListens.contains(mapInertiaListener)) {
			mMapInertiaListens.add(mapInertiaListener);
		}
	}

	/**
	 * Returns true only when the listener was present and has been removed.
	 */
	public boolean removeMapInertiaListener(MapInertiaListener mapInertiaListener) {
		if (mapInertiaListener != null) {
			int index = mMapInertiaListens.indexOf(mapInertiaListener);
			if (index != -1) {
				mMapInertiaListens.remove(index);
				return true;
			}
		}
		return false;
	}

	/**
	 * Same add pattern: null and duplicates are ignored, and the listener joins those notified by
	 * the static edit-finish fire methods.
	 */
	@Override
	public void setEditStatusListener(EditStatusListener editStatusListener) {				
		if (editStatusListener != null
				&& !mEditStatusLiseners.contains(editStatusListener)) {
			mEditStatusLiseners.add(editStatusListener);
		}
	}

	@Override
	public boolean removeEditStatusListener(EditStatusListener editStatusListener) {
		if (editStatusListener != null) {
			int index = mEditStatusLiseners.indexOf(editStatusListener);
			if (index != -1) {
				mEditStatusLiseners.remove(index);
				return true;
			}
		}
		return false;
	}

	@Override
	public void addActionChangedListener(ActionChangedListener actionChangedListener) {
		// Ignores null and duplicates; actionChangedCallback notifies these only when the action
		// value actually changes.
		if (actionChangedListener != null && !mActionChanedListeners.contains(actionChangedListener)) {
			mActionChanedListeners.add(actionChangedListener);
		}
	}

	@Override
	public boolean removeActionChangedListener(ActionChangedListener actionChangedListener) {
		if (actionChangedListener != null) {
			int index = mActionChanedListeners.indexOf(actionChangedListener);
			if (index != -1) {
				mActionChanedListeners.remove(index);
				return true;
			}
		}
		return false;
	}

	@Override
	public void addMeasureListener(MeasureListener measureListener) {
		// Ignores null and duplicates; measureChangedCallback picks the listener method from the
		// measuring action.
		if (measureListener != null && !mMeasureListeners.contains(measureListener)) {
			mMeasureListeners.add(measureListener);
		}
	}

	@Override
	public boolean removeMeasureListener(MeasureListener measureListener) {			
		if (measureListener != null) {
			int index = mMeasureListeners.indexOf(measureListener);
			if (index != -1) {
				mMeasureListeners.remove(index);
				return true;
			}
		}
		return false;
	}

	/**
	 * Ignores null and duplicates; undoStateChangeCallback relays both flags to each listener in
	 * order.
	 */
	public void addUndoStateChangeListener(UndoStateChangeListener undoChangedListener){
		if(undoChangedListener != null && !mUndoChangeListeners.contains(undoChangedListener))
			mUndoChangeListeners.add(undoChangedListener);
	}

	public boolean removeUndoStateChangeListener(UndoStateChangeListener undoChangedListener){
		if(undoChangedListener != null && mUndoChangeListeners.indexOf(undoChangedListener)!=-1){
			mUndoChangeListeners.remove(undoChangedListener);			
			return true;
		}
		return false;
	}

	/**
	 * Listeners are stored in the Map's own mMapParamChangedListener list, so they stay with the
	 * Map wrapper; getMap throws once the control is disposed.
	 */
	public void setMapParamChangedListener(MapParameterChangedListener mapParamChangedListener) {
		if (mapParamChangedListener != null && !getMap().mMapParamChangedListener.contains(mapParamChangedListener))
			getMap().mMapParamChangedListener.add(mapParamChangedListener);
	}

	public boolean removeMapParamChangedListener(MapParameterChangedListener mapParamChangedListener) {
		if (mapParamChangedListener != null) {
			int index = getMap().mMapParamChangedListener.indexOf(mapParamChangedListener);
			if (index != -1) {
				getMap().mMapParamChangedListener.remove(index);
				return true;
			}
		}
		return false;
	}

	/**
	 * Ignores null and duplicates; onConfigurationChanged calls each listener on every orientation
	 * change.
	 */
	public void setConfigurationChangedListener(ConfigurationChangedListener configurationChangedListener) {
		if ((configurationChangedListener != null) && !mConfigurationChangedListeners.contains(configurationChangedListener)) {
			mConfigurationChangedListeners.add(configurationChangedListener);
		}
	}


	@Override
	public boolean onSelect(int mAppControlX, int mAppControlY) {
		if (mTouchWnd == 0) {
			String message = InternalMappingResource.loadString(
					"getGestureDetector()", "Handle_ObjectHasBeenDisposed",
					"ui_mapping_resources");
			throw new IllegalStateException(message);
		}
		return MapControlNative.jni_OnSelect(mTouchWnd, mAppControlX, mAppControlY);

	}

	/**
	 * Picks the geometry with ID iD in the given layer for editing, identifying the layer to
	 * native code by its native handle.
	 */
	public boolean appointEditGeometry(int iD, Layer layer) {
		if (mTouchWnd == 0) {
			String message = InternalMappingResource.loadString(
					"getGestureDetector()", "Handle_ObjectHasBeenDisposed",
					"ui_mapping_resources");
			throw new IllegalStateException(message);
		}
		return MapControlNative.jni_AppointEditGeometry(mTouchWnd, iD, InternalHandle.getHandle(layer));
	}

	@Override
	public boolean removeConfigurationChangedListener(ConfigurationChangedListener configurationChangedListener) {			
		if (configurationChangedListener != null) {
			int index = mConfigurationChangedListeners.indexOf(configurationChangedListener);
			if (index != -1) {
				mConfigurationChangedListeners.remove(index);
				return true;
			}
		}
		return false;
	}

	/**
	 * Unlike the other add methods this does not check for duplicates, so a listener added twice
	 * is called twice on each refresh; only null is rejected.
	 */
	public boolean setRefreshListener(RefreshListener refreshListener) {
		if (refreshListener != null) {
			mRefreshListeners.add(refreshListener);
			return true;
		}
		return false;
	}

	/**
	 * A disposed control throws IllegalStateException, and a null detector throws
	 * NullPointerException.
	 */
	public void setGestureDetector(GestureDetector gsDetector) {
		if (mTouchWnd == 0) {
			String message = InternalMappingResource.loadString(
					"setGestureDetector(GestureDetector gsDetector)",
					"Handle_ObjectHasBeenDisposed", "ui_mapping_resources");
			throw new IllegalStateException(message);
		}
		if (gsDetector == null) {
			String message = InternalMappingResource.loadString(
					"setGestureDetector(GestureDetector gsDetector)",
					"Global_ArgumentNull", "ui_mapping_resources");
			throw new NullPointerException(message);
		}
		mGestureDetector = gsDetector;
	}


	/**
	 * After this, onMultiTouch no longer passes events to a gesture detector.
	 */
	public void deleteGestureDetector() {
		if(mGestureDetector!=null){
			mGestureDetector=null;
		}
	}

	@Override
	public Action getAction() {
		if (mTouchWnd == 0) {
			String message = InternalMappingResource.loadString(
					"getAction()", "Handle_ObjectHasBeenDisposed",
					"ui_mapping_resources");
			throw new IllegalStateException(message);
		}

		int action = MapControlNative.jni_GetUserAction(mTouchWnd);
		Action result = Action.NULL;

		if (action != -1) {
			result = new Action(action, action);
		}
		return result;
	}

	public Action getUserAction(){
		return m_action;
	}

	/**
	 * Commits the pending native edit and returns native code's result; reset and addPlotObject
	 * rely on it.
	 */
	public boolean submit(){
		if (mTouchWnd == 0) {
			String message = InternalMappingResource.loadString(
					"getAction()", "Handle_ObjectHasBeenDisposed",
					"ui_mapping_resources");
			throw new IllegalStateException(message);
		}
		return MapControlNative.jni_Submit(mTouchWnd);		
	}

	/**
	 * Discards the pending native edit instead of committing it.
	 */
	public boolean cancel(){
		if (mTouchWnd == 0) {
			String message = InternalMappingResource.loadString(
					"getAction()", "Handle_ObjectHasBeenDisposed",
					"ui_mapping_resources");
			throw new IllegalStateException(message);
		}
		return MapControlNative.jni_Cancel(mTouchWnd);
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {		
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if (mConfigurationChangedListeners != null) {
				for (ConfigurationChangedListener configChangedListener : mConfigurationChangedListeners) {
					configChangedListener.toHorizontalScreen();
				}
			}
		} else {
			if (mConfigurationChangedListeners != null) {
				for (ConfigurationChangedListener configChangedListener : mConfigurationChangedListeners) {
					configChangedListener.toVerticalScreen();
				}
			}
		}
		isConfigChanged = true;
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Native code is updated first, then m_action is cached for onMultiTouch; a null userAction
	 * throws NullPointerException on getValue.
	 */
	public void setAction(Action userAction) {
		if (mTouchWnd == 0) {
			String message = InternalMappingResource.loadString(
					"setAction(Action action)", "Handle_ObjectHasBeenDisposed",
					"ui_mapping_resources");
			throw new IllegalStateException(message);
		}
		int action = userAction.getValue();
		MapControlNative.jni_SetAction(mTouchWnd, action, action);
		m_action = userAction;
	}

	/**
	 * Asks native code to refresh, queues REFRESHCALLBACK so refresh listeners run later on the
	 * handler's thread, and draws at once on the calling thread.
	 */
	void refresh() {
		if (mTouchWnd == 0) {
			String message = InternalMappingResource.loadString(
					"getSelectionTolerance()", "Handle_ObjectHasBeenDisposed",
					"ui_mapping_resources");
			throw new IllegalStateException(message);
		}

		MapControlNative.jni_Refresh(mTouchWnd);
		mHandle.obtainMessage(REFRESHCALLBACK).sendToTarget();	
		draw();
	}

	Workspace getWorkspace() {
		return mWorkspace;
	}

	/**
	 * A null bound is ignored. Only the given map rectangle is refreshed natively, and the view is
	 * invalidated rather than drawn directly as refresh does.
	 */
	void refreshEx(Rectangle2D bound) {
		if (mTouchWnd == 0) {
			String message = InternalMappingResource.loadString(
					"getSelectionTolerance()", "Handle_ObjectHasBeenDisposed",
					"ui_mapping_resources");
			throw new IllegalStateException(message);
		}
		if(bound == null)
			return;
		
		double left = bound.getLeft();
		double top = bound.getTop();
		double right = bound.getRight();
		double bottom = bound.getBottom();
		MapControlNative.jni_RefreshEx(mTouchWnd, left, top, right, bottom); 
		postInvalidate();
	}


	/**
	 * Sends the same listener notification and draws as refresh does, but makes no native refresh
	 * request.
	 */
	protected void refreshCallback() {
		mHandle.obtainMessage(REFRESHCALLBACK).sendToTarget();
		draw();
	}

	protected void undoStateChangeCallback(boolean canUndo, boolean canRedo){
		for(UndoStateChangeListener item : mUndoChangeListeners){
			item.undoStateChange(canUndo, canRedo);
		}
	}

	/**
	 * Each accessor below throws IllegalStateException once disposed and otherwise reads or writes
	 * the native value directly.
	 */
	public double getSelectionTolerance() {
		if (mTouchWnd == 0) {
			String message = InternalMappingResource.loadString(
					"getSelectionTolerance()", "Handle_ObjectHasBeenDisposed",
					"ui_mapping_resources");
			throw new IllegalStateException(message);
		}

		return MapControlNative.jni_GetSelectionTolerance(mTouchWnd);
	}

	public void setSelectionTolerance(double value) {
		if (mTouchWnd == 0) {
			String message = InternalMappingResource.loadString(
					"setSelectionTolerance(int value)",
					"Handle_ObjectHasBeenDisposed",
					"ui_mapping_resources");
			throw new IllegalStateException(message);
		}
		MapControlNative.jni_SetSelectionTolerance(mTouchWnd, value);
	}

	public SelectionMode getSelectionMode() {
		if (mTouchWnd == 0) {
			String message = InternalMappingResource.loadString(
					"getSelectionMode()", "Handle_ObjectHasBeenDisposed",
					"ui_mapping_resources");
			throw new IllegalStateException(message);
		}

		// Native code returns an integer mode, which InternalEnum maps back to a SelectionMode
		// constant.
		int mode = MapControlNative.jni_GetSelectMode(mTouchWnd);
		return (SelectionMode) InternalEnum.parseUGCValue(SelectionMode.class, mode);
	}

	public void setSelectionMode(SelectionMode value) {
		if (mTouchWnd == 0) {
			String message = InternalMappingResource.loadString(
					"setSelectionMode(SelectionMode value)",
					"Handle_ObjectHasBeenDisposed",
					"ui_mapping_resources");
			throw new IllegalStateException(message);
		}
		if (value == null) {
			String message = InternalMappingResource.loadString(
					"selectionMode", "Global_ArgumentNull",
					"ui_mapping_resources");
			throw new IllegalArgumentException(message);
		}

		// The enum is turned into its native integer with InternalEnum before being passed on;
		// null is rejected.
		int intValue = InternalEnum.getUGCValue(value);
		MapControlNative.jni_SetSlectMode(mTouchWnd, intValue);
	}

	/**
	 * Builds the Map wrapper on first use and attaches the workspace. When native code has no map
	 * yet, null is returned and nothing is cached, so a later call tries again.
	 */
	public Map getMap() {
		if (mTouchWnd == 0) {
			String message = InternalMappingResource.loadString("getMap()",
					"Handle_ObjectHasBeenDisposed",
					"ui_mapping_resources");
			throw new IllegalStateException(message);
		}
		if (mMap == null) {
			long mapHandle = MapControlNative.jni_GetMap(mTouchWnd);
			if (mapHandle == 0) {
				return null;
			}
			mMap = Map.createInstance(mapHandle, this);

			if(mMap!=null&&mWorkspace!=null){
				mMap.setWorkspace(mWorkspace);
			}
		}
		return mMap;
	}

	public int getMapHeight() {
		return mHeight;
	}

	public int getMapWidth() {
		return mWidth;
	}

	/**
	 * Does nothing unless a dimension changed. Then it recycles the old bitmap, tells sizeChanged
	 * listeners, allocates a new bitmap, and passes the size to native code and the map. Negative
	 * sizes throw; a zero size passes the check but Bitmap.createBitmap rejects zero dimensions.
	 */
	private void setSize(int width, int height) {
		if (mTouchWnd == 0) {
			String message = InternalMappingResource.loadString("setSize()",
					"Handle_ObjectHasBeenDisposed",
					"ui_mapping_resources");
			throw new IllegalStateException(message);
		}

		if (height < 0 || width < 0) {
			throw (new IllegalStateException(
			"height or width can not be nagetive"));
		}
		if (height != mHeight || width != mWidth) {
			mHeight = height;
			mWidth = width;
			if (mShowingBmp != null) {
				mShowingBmp.recycle();
				mShowingBmp = null;
			}
			Iterator<MapParameterChangedListener> iter = 
				getMap().mMapParamChangedListener.iterator();

			while (iter.hasNext()) {
				MapParameterChangedListener listener = iter.next();
				listener.sizeChanged(width, height);
			}
			mShowingBmp = Bitmap.createBitmap(width, height,
					Bitmap.Config.ARGB_8888);
			MapControlNative.jni_SetSize(mTouchWnd, width, height);
			// Calling getMap ensures mMap exists before it is used directly.
			if (getMap() != null) {
				mMap.setImageSize(width, height);
			}
		}
	}

	/**
	 * Synchronized on the instance, separately from the static draw lock; note that height is
	 * passed before width.
	 */
	private synchronized void Paint() {
		if (mTouchWnd == 0) {
			String message = InternalMappingResource.loadString("reset()",
					"Handle_ObjectHasBeenDisposed",
					"ui_mapping_resources");
			throw new IllegalStateException(message);
		}
		MapControlNative.jni_Paint(mTouchWnd, mShowingBmp, mHeight, mWidth);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		onMultiTouch(event);
		return true;
	}

	/**
	 * Repeated calls are harmless: native deletion and bitmap recycling happen only while the
	 * handle is non-zero, while the Java references are always cleared.
	 */
	public void dispose() {
		for (Timer timer : mTimers.values()) {
			if (timer != null) {
				timer.cancel();
			}
		}
		mTimers.clear();
		if (mTouchWnd != 0) {
			MapControlNative.jni_Delete(mTouchWnd);
			mTouchWnd = 0;
			if (mShowingBmp != null) {
				mShowingBmp.recycle();
				mShowingBmp = null;
			}
		}
		mWorkspace = null;
		mNavigation = null;
		mNavigation2 = null;
		mNavigation3 = null;
	}

	/**
	 * The size is read once before the loop, so listeners added during notification are not called
	 * this time.
	 */
	private void fireRefreshListener() {
		if (mRefreshListeners != null) {
			for (int i = 0, size = mRefreshListeners.size(); i < size; i++) {
				mRefreshListeners.elementAt(i).mapRefresh();
			}
		}
	}
	// true when the same event has already been handled
	private boolean eventHasDispatch(MotionEvent event){
		if(mPreEvent == null){
			mPreEvent = MotionEvent.obtain(event);
			return false;
		}
		// Treated as a duplicate only when event time, action index and pointer count all match;
		// the stored copy is replaced either way.
		if(mPreEvent.getEventTime() == event.getEventTime() && mPreEvent.getActionIndex() == event.getActionIndex() 
				&& mPreEvent.getPointerCount() == event.getPointerCount()){
			mPreEvent = MotionEvent.obtain(event);
			return true;
		}
		else{
			mPreEvent = MotionEvent.obtain(event);
			return false;
		}
	}

	/**
	 * Ignores duplicate events, then calls the gesture detector, the vector charts and native code
	 * in that order, and finally reports any scale change to parameter listeners.
	 */
	public boolean onMultiTouch(MotionEvent event) {
		if(eventHasDispatch(event)){
			return true;
		}
		// Events are still consumed when the action is NULL or when more than two pointers are
		// down; the coordinate arrays below hold only two pointers.
		if (m_action.getValue() == Action.NULL.getValue() || event.getPointerCount() > 2) {
			return true;
		}
		if (mGestureDetector != null) {
			mGestureDetector.onTouchEvent(event);
		}

		int[] x = new int[2];
		int[] y = new int[2];
		int id = event.getActionIndex();

		// The scale is captured before native code sees the event, so the comparison at the end
		// finds zooms caused by this event.
		curScale = getMap().getScale();
		int iaction = event.getAction() & MotionEvent.ACTION_MASK;
		// native touch codes: 1 down, 2 move, 3 up, 0 unknown
		int action= 0;
		switch (iaction) {
		case MotionEvent.ACTION_DOWN:
			action = 1;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			action = 1;
			break;
		case MotionEvent.ACTION_MOVE:
			action = 2;
			// For a one-finger move, listeners get the view-bounds centre as it stood before
			// native code applies this move.
			if (1 == event.getPointerCount()) {
				for (MapParameterChangedListener listener : getMap().mMapParamChangedListener) {
					listener.boundsChanged(getMap().getViewBounds().getCenter());
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			action = 3;
			break;
		case MotionEvent.ACTION_POINTER_UP:
			action = 3;
			break;
		default:
			action = 0;
			break;
		}

		// Each pointer's float position is truncated to whole pixels.
		for (int i = 0; i < event.getPointerCount(); i++) {
			x[i] = (int)event.getX(i);
			y[i] = (int)event.getY(i);
		}

		if(mMap.getMapView() != null){
			ChartView vectorChartView;
			for (int i=0;i<getMap().getMapView().m_VectorCharts.size();i++) {
				vectorChartView= getMap().getMapView().m_VectorCharts.get(i);
				vectorChartView.chartViewTouch(action,event.getPointerCount(),id,x,y);
			}
		}

			// Native code gets the same action code, pointer count, index and coordinates as the
			// charts.
			MapControlNative.jni_OnTouchEvent(mTouchWnd, action, event.getPointerCount(), id, x, y);

			// Lifting one of two fingers, which ends a pinch, triggers a full refresh and draw.
			if (action == 3 && event.getPointerCount() == 2) {
				refresh();
			}

			// Listeners hear of a zoom only when the map scale differs from the one saved before
			// this event; each gets boundsChanged and then scaleChanged.
			if (curScale != getMap().getScale()) {
				for (MapParameterChangedListener listener : getMap().mMapParamChangedListener) {
					listener.boundsChanged(getMap().getViewBounds().getCenter());
					listener.scaleChanged(getMap().getScale());
				}
			}

		return true;
	}
	/**
	 * Undo and redo return native code's result and throw once disposed.
	 */
	public boolean undo() {
		if (mTouchWnd == 0) {
			String message = InternalMappingResource.loadString(
					"onPointerTouchMove()", "Handle_ObjectHasBeenDisposed",
					"ui_mapping_resources");
			throw new IllegalStateException(message);
		}

		return MapControlNative.jni_Undo(mTouchWnd);
	}

	public boolean redo() {
		if (mTouchWnd == 0) {
			String message = InternalMappingResource.loadString(
					"onPointerTouchMove()", "Handle_ObjectHasBeenDisposed",
					"ui_mapping_resources");
			throw new IllegalStateException(message);
		}

		return MapControlNative.jni_Redo(mTouchWnd);
	}

	void refreshScreen() {
		postInvalidate();
	}

	/**
	 * Pans to the map point over animationTime; a null point throws NullPointerException.
	 */
	public boolean panTo(Point2D pntPan, int animationTime) {
		if (mTouchWnd == 0) {
			String message = InternalMappingResource.loadString(
					"onPointerTouchMove()", "Handle_ObjectHasBeenDisposed",
					"ui_mapping_resources");
			throw new IllegalStateException(message);
		}

		return MapControlNative.jni_PanTo(mTouchWnd, pntPan.getX(), pntPan.getY(), animationTime);
	}

	public boolean zoomTo(double scale, int animationTime) {
		if (mTouchWnd == 0) {
			String message = InternalMappingResource.loadString(
					"onPointerTouchMove()", "Handle_ObjectHasBeenDisposed",
					"ui_mapping_resources");
			throw new IllegalStateException(message);
		}

		return MapControlNative.jni_ZoomTo(mTouchWnd, scale, animationTime);
	}

	public boolean cancelAnimation() {
		if (mTouchWnd == 0) {
			String message = InternalMappingResource.loadString(
					"onPointerTouchMove()", "Handle_ObjectHasBeenDisposed",
					"ui_mapping_resources");
			throw new IllegalStateException(message);
		}

		return MapControlNative.jni_CancelAnimation(mTouchWnd);
	}

	/**
	 * Does nothing unless inertia is enabled. A missing timer is created to call onTimer every 50
	 * ms on the Timer's own thread, starting at once. An existing timer is reused, and
	 * inertiaStart fires only for task type 1 when a new timer starts.
	 */
	protected void onTimerStart(final int taskType) {
		if(!mMapInertiaEnabled){
			return;
		}
		if (getMap().getMapView() != null && getMap().getMapView().getMapControl() != null) {
			getMap().getMapView().getMapControl().mIsMapinertia = true;
		}
		Timer timer = mTimers.get(taskType);
		if (timer == null) {
			timer = new Timer();
			timer.schedule(new TimerTask() {

				@Override
				public void run() {
					onTimer(taskType);
				}
			}, 0, 50);
			if(taskType == 1){
				for(MapInertiaListener listener : mMapInertiaListens){
					listener.inertiaStart();
				}
			}
		}
		// The timer goes back into the map whether it is new or reused.
		mTimers.put(taskType, timer);
	}

	/**
	 * Cancels the task's timer and, for task type 1, tells inertia listeners it finished. The
	 * entry is set to null because a cancelled Timer cannot be scheduled again, so the next start
	 * builds a fresh one.
	 */
	protected void onTimerEnd(final int taskType) {
		if(!mMapInertiaEnabled){
			return;
		}
		if(getMap().getMapView() != null && getMap().getMapView().getMapControl() != null){				
			getMap().getMapView().getMapControl().mIsMapinertia = false;			
		}
		Timer timer = mTimers.get(taskType);
		if (timer != null) {
			timer.cancel();
			if(taskType == 1){				
				for(MapInertiaListener listener : mMapInertiaListens){
					listener.inertiaFinish();
				}
			}
		}
		mTimers.put(taskType, null);
	}

	/**
	 * Runs on the Timer thread, not the view's thread, and passes the task type to native code.
	 */
	protected void onTimer(int taskType) {
		if (mTouchWnd == 0) {
			String message = InternalMappingResource.loadString(
					"getEditGeometry()", "Handle_ObjectHasBeenDisposed",
					"ui_mapping_resources");
			throw new IllegalStateException(message);
		}
		MapControlNative.jni_OnTimer(mTouchWnd, taskType);
	}

	/**
	 * Compares native handles from the last top-level layer to the first and returns the first
	 * match; layers inside groups are not searched, and null means no match.
	 */
	public Layer getEditLayer() {
		if (mTouchWnd == 0) {
			String message = InternalMappingResource.loadString(
					"getEditGeometry()", "Handle_ObjectHasBeenDisposed",
					"ui_mapping_resources");
			throw new IllegalStateException(message);
		}
		long editLayerHandle = MapControlNative.jni_GetEditLayer(mTouchWnd);
		
		Layers mCustomLayers = getMap().getLayers();
		int innerGetLayerCount = mCustomLayers.getCount();
		for (int i = innerGetLayerCount - 1; i >= 0; i--) {
			if (InternalHandle.getHandle(mCustomLayers.get(i)) == editLayerHandle) {
				return mCustomLayers.get(i);
			}
		}
		

		return null;
	}

	public boolean deleteCurrentGeometry() {
		if (mTouchWnd == 0) {
			String message = InternalMappingResource.loadString(
					"getEditGeometry()", "Handle_ObjectHasBeenDisposed",
					"ui_mapping_resources");
			throw new IllegalStateException(message);
		}
		return MapControlNative.jni_DeleteCurrentGeometry(mTouchWnd);
	}

	/**
	 * Wraps the native current geometry together with the workspace; a zero handle means no
	 * current geometry, so null is returned.
	 */
	public Geometry getCurrentGeometry() {
		if (mTouchWnd == 0) {
			String message = InternalMappingResource.loadString(
					"getEditGeometry()", "Handle_ObjectHasBeenDisposed",
					"ui_mapping_resources");
			throw new IllegalStateException(message);
		}
		long mSmGeometryHandle = MapControlNative.jni_GetCurrentGeometry(mTouchWnd);
		if (mSmGeometryHandle != 0) {
			return InternalGeometry.createInstance2(mSmGeometryHandle, getWorkspace());
		}
		else{
			return null;
		}
	}

	/**
	 * Commits any pending edit, returns to pan mode, and clears the route and guidance, but only
	 * if navigation was already created.
	 */
	void reset() {
		submit();
		setAction(Action.PAN);
		if (mNavigation != null) {
			mNavigation.cleanPath();
			mNavigation.stopGuide();
		}
	}


	@Override
	public synchronized void addGeometrySelectedListener(GeometrySelectedListener listener) {
		if (m_geometrySelectedListeners == null) {			
			m_geometrySelectedListeners = new Vector<GeometrySelectedListener>();
		}		
		if(!m_geometrySelectedListeners.contains(listener))
			m_geometrySelectedListeners.add(listener);
	}
	@Override
	public synchronized void removeGeometrySelectedListener(GeometrySelectedListener listener) {
		if (m_geometrySelectedListeners != null
				&& m_geometrySelectedListeners.contains(listener)) {
			m_geometrySelectedListeners.remove(listener);		
		}
	}
	/**
	 * Called from mHandle, so single-selection listeners run on the handler's thread rather than
	 * on the native caller's.
	 */
	protected void fireGeometrySelected(GeometrySelectedEvent e) {
		if (m_geometrySelectedListeners != null) {
			for (int i = 0, size = m_geometrySelectedListeners.size(); i < size; i++) {
				((GeometrySelectedListener) m_geometrySelectedListeners.elementAt(i)).geometrySelected(e);
			}
		}		
	}
	/**
	 * The fire methods are static and take the control because the native callbacks that use them
	 * are static.
	 */
	protected static void fireBeforeFinishGeometryEdited(MapControl1 control, FinishEditedEvent e) {
		if (control.mEditStatusLiseners != null) {
			for (int i = 0, size = control.mEditStatusLiseners.size(); i < size; i++) {
				control.mEditStatusLiseners.elementAt(i).beforeFinishGeometryEdited(e);
			}
		}
	}

	protected static void fireFinishGeometryEdited(MapControl1 control, FinishEditedEvent e) {
		if (control.mEditStatusLiseners != null) {
			for (int i = 0, size = control.mEditStatusLiseners.size(); i < size; i++) {
				control.mEditStatusLiseners.elementAt(i).finishGeometryEdited(e);
			}
		}
	}

	protected static void fireGeometryMultiSelected(MapControl1 control, ArrayList<GeometrySelectedEvent> e) {
		if (control.m_geometrySelectedListeners != null) {
			for (int i = 0, size = control.m_geometrySelectedListeners.size(); i < size; i++) {
				((GeometrySelectedListener) control.m_geometrySelectedListeners.elementAt(i)).geometryMultiSelected(e);
			}
		}
	}

	protected static void fireGeometryMultiSelected(MapControl1 control, int count) {
		if (control.m_geometrySelectedListeners != null) {
			for (int i = 0, size = control.m_geometrySelectedListeners.size(); i < size; i++) {
				((GeometrySelectedListener) control.m_geometrySelectedListeners.elementAt(i)).geometryMultiSelectedCount(count);
			}
		}
	}

	/**
	 * Listeners are told only when old and new values differ; each Action is built with its value
	 * used for both constructor arguments.
	 */
	static void actionChangedCallback(MapControl1 control, int oldAction, int newAction) {
		if (control != null && control.mActionChanedListeners != null) {
			if(oldAction!=newAction){
				for (ActionChangedListener item : control.mActionChanedListeners) {
					item.actionChanged(new Action(oldAction,oldAction),
							new Action(newAction, newAction));
				}
			}
		}	
	}
	static void measureStateCallback(MapControl1 control){
		if(control != null && control.mMeasureStateListeners != null){
			for(MeasureStateListener item: control.mMeasureStateListeners){
				item.isSelfIntersect();
			}
		}
	}
	/**
	 * The action value decides which listener method gets the result and the x,y wrapped in a
	 * Point; any other action leaves listeners uncalled.
	 */
	static void measureChangedCallback(MapControl1 control, double result, int x, int y, int action) {
		if (control != null &&  control.mMeasureListeners != null ) {
			for (MeasureListener item : control.mMeasureListeners) {
				if (action == Action.MEASURELENGTH.getValue()) {
					item.lengthMeasured(result, new Point(x, y));
				} else if (action == Action.MEASUREAREA.getValue()) {
					item.areaMeasured(result, new Point(x, y));
				} else if (action == Action.MEASUREANGLE.getValue()) {
					item.angleMeasured(result, new Point(x, y));
				}					
			}
		}
	}	
	/**
	 * Does nothing for a count of zero or less; the layer is found recursively through groups and
	 * may be null when no handle matches.
	 */
	static void beforefinishGeometryEditedCallBack(MapControl1 control, int[] iDs, long layerHandle,int geometrySelectedCount) {
		if(control != null && geometrySelectedCount>0){
			Layer layer = checkLayerSelected(control.getMap().getLayers(), layerHandle);				
			fireBeforeFinishGeometryEdited(control, new FinishEditedEvent(control, layer, iDs, geometrySelectedCount));				
		}
	}
	/**
	 * Same resolution as the before-edit callback, but listeners get finishGeometryEdited.
	 */
	static void finishGeometryEditedCallBack(MapControl1 control, int[] iDs, long layerHandle,int geometrySelectedCount) {
		if(control != null && geometrySelectedCount>0){
			Layer layer = checkLayerSelected(control.getMap().getLayers(), layerHandle);				
			fireFinishGeometryEdited(control, new FinishEditedEvent(control, layer, iDs, geometrySelectedCount));				
		}
	}

	/**
	 * Builds one event per ID, all with the same layer, and fires them together.
	 */
	static void geometryMultiSelectedCallBack2(MapControl1 control, Layer layer,ArrayList<Integer> iDs) {

		ArrayList<GeometrySelectedEvent> event = new ArrayList<GeometrySelectedEvent>();
		for (int iD : iDs){
			event.add(new GeometrySelectedEvent(control, layer, iD));			
		}
		fireGeometryMultiSelected(control, event);
	}

	/**
	 * Listeners always get the count first; only a non-zero count then leads to fetching the
	 * selected IDs and firing the event list.
	 */
	static void geometryMultiSelectedCallBack(MapControl1 control, int geometrySelectedCount){
		if (control != null) {
			fireGeometryMultiSelected(control, geometrySelectedCount);
		}
		if(control != null && geometrySelectedCount != 0){
			control.getMultiSelected(control,geometrySelectedCount);
		}
	}


	static void geometrySelectedCallBack(MapControl1 control, long layer,int iD) {
		if (control != null) {
			// Selections with a null layer handle, a negative ID or an unresolved layer are
			// dropped without notifying anyone.
			if (layer == 0 || iD < 0) {
				return;
			}
			Layer layer2 = checkLayerSelected(control.getMap().getLayers(), layer);
			if (layer2 == null) {
				return;
			}

			GeometrySelectedEvent event = new GeometrySelectedEvent(control, layer2, iD);
			// Instance listeners run later through the handler, while the static listener below
			// runs at once on the calling thread, so it usually sees the event first.
			control.mHandle.obtainMessage(GEOMETRYSELECTEDCALLBACK, event).sendToTarget();
			if (mStaticGeometrySelectedListener != null) {
				mStaticGeometrySelectedListener.geometrySelected(event);
			}
		}
	}


	/**
	 * Depth-first search by native handle that returns the first plain layer matching. Example:
	 * for [A, Group{B, C}] and C's handle, A does not match, the group recursion finds C, the loop
	 * breaks and C is returned; null means no match anywhere.
	 */
	static Layer checkLayerSelected(Layers layers, long layerHandle) {
		int count = layers.getCount();
		Layer searchLayer = null;
		for (int i = 0 ; i < count; i++) {
			Layer layer = layers.get(i);
			if (layer instanceof LayerGroup) {
				searchLayer = checkLayerSelected((LayerGroup) layer, layerHandle);
				if (searchLayer != null) {
					break;
				}
			}else {
				long handle = InternalHandle.getHandle(layer);
				if (handle == layerHandle) {
					return layers.get(i);
				}
			}			
		}

		return searchLayer;
	}

	/**
	 * Same search as the Layers overload, applied inside a group so nested groups are searched as
	 * well.
	 */
	static Layer checkLayerSelected(LayerGroup layers, long layerHandle) {
		int count = layers.getCount();
		Layer searchLayer = null;
		for (int i = 0 ; i < count; i++) {
			Layer layer = layers.get(i);
			if (layer instanceof LayerGroup) {
				searchLayer = checkLayerSelected((LayerGroup) layer, layerHandle);
				if (searchLayer != null) {
					break;
				}
			}else {
				long handle = InternalHandle.getHandle(layer);
				if (handle == layerHandle) {
					return layers.get(i);
				}
			}			
		}

		return searchLayer;
	}

	@Override
	public synchronized void addGeometryIsSelectedListener(
			GeometryIsSelectedListener listener) {
		if (m_geometryIsSelectedListeners == null) 
			m_geometryIsSelectedListeners = new Vector<GeometryIsSelectedListener>();		
		// New listeners go to the front and fireGeometryIsSelected walks from the back, so they
		// are called in registration order. Example: adding L1 then L2 gives [L2, L1], and firing
		// calls L1 and then L2.
		if(!m_geometryIsSelectedListeners.contains(listener))
			m_geometryIsSelectedListeners.insertElementAt(listener, 0);		
	}
	@Override
	public synchronized void removeGeometryIsSelectedListener(
			GeometryIsSelectedListener listener) {
		if (m_geometryIsSelectedListeners != null
				&& m_geometryIsSelectedListeners.contains(listener))  
			m_geometryIsSelectedListeners.remove(listener);
	}
	protected void fireGeometryIsSelected(boolean successful) {
		if (m_geometryIsSelectedListeners != null) {
			for (int i = m_geometryIsSelectedListeners.size() - 1; i >= 0; i--)			
				((GeometryIsSelectedListener) m_geometryIsSelectedListeners.elementAt(i)).geometryIsSelected(successful);
		}		
	}
	static void geometryIsSelectedCallBack(MapControl1 control, long cancel){
		if (control != null) {
			// cancel is a native handle to a boolean; its current value is what listeners receive.
			boolean successful = InternalToolkitMappingUI.getHandleBooleanValue(cancel);
			control.fireGeometryIsSelected(successful);
		}
	}
	@Override
	public synchronized void addGeometryDeletingListener(GeometryDeletingListener listener) {
		if (m_geometryDeletingListeners == null) 
			m_geometryDeletingListeners = new Vector<GeometryDeletingListener>();		
		if (!m_geometryDeletingListeners.contains(listener)) 
			m_geometryDeletingListeners.add(listener);		
	}
	@Override
	public synchronized void removeGeometryDeletingListener(
			GeometryDeletingListener listener) {
		if (m_geometryDeletingListeners != null
				&& m_geometryDeletingListeners.contains(listener))  
			m_geometryDeletingListeners.remove(listener);
	}
	protected void fireGeometryDeleting(GeometryEvent e) {
		if (m_geometryDeletingListeners != null) {
			for (int i = 0, size = m_geometryDeletingListeners.size(); i < size; i++) { 
				((GeometryDeletingListener) m_geometryDeletingListeners.elementAt(i)).geometryDeleting(e);
			}
		}
	}


	/**
	 * Only top-level layers are searched; when none matches, the event is still fired with a null
	 * layer.
	 */
	static void geometryDeletingCallBack(MapControl1 control, long cancel,int geometryID, long layerHandle) {
		if (control != null) {
			Layer layer = null;
			Layers layers = control.getMap().getLayers();
			int count = layers.getCount();
			for (int i = 0; i < count; i++){	
				Layer innerLayer = control.getMap().getLayers().get(i);
				long nativeLayerHandle = InternalHandle.getHandle(innerLayer);
				if (nativeLayerHandle == layerHandle) {	
					layer = innerLayer;							 					
					break;
				}
			}
			boolean successful = InternalToolkitMappingUI.getHandleBooleanValue(cancel);
			GeometryEvent event = new GeometryEvent(control, geometryID, successful, layer);
			control.fireGeometryDeleting(event);	

			// Whatever cancel value the listeners left on the event is written back into the
			// native boolean.
			InternalToolkitMappingUI.setHandleBooleanValue(cancel, event.getCancel());
		}
	}
	@Override
	public synchronized void addGeometryDeletedListener(GeometryDeletedListener listener) {
		if (m_geometryDeletedListeners == null) 
			m_geometryDeletedListeners = new Vector<GeometryDeletedListener>();		
		if (!m_geometryDeletedListeners.contains(listener)) 
			m_geometryDeletedListeners.add(listener);		
	}
	@Override
	public synchronized void removeGeometryDeletedListener(GeometryDeletedListener listener) {
		if (m_geometryDeletedListeners != null && m_geometryDeletedListeners.contains(listener))  
			m_geometryDeletedListeners.remove(listener);
	}
	protected void fireGeometryDeleted(GeometryEvent e) {		
		if (m_geometryDeletedListeners != null) {
			for (int i = 0, size = m_geometryDeletedListeners.size(); i < size; i++) { 
				((GeometryDeletedListener) m_geometryDeletedListeners.elementAt(i)).geometryDeleted(e);
			}
		}
	}
	/**
	 * Same layer lookup and write-back as the deleting callback, but sent to deleted listeners.
	 */
	static void geometryDeletedCallBack(MapControl1 control, long cancel,int geometryID, long layerHandle) {
		if (control != null) {
			Layer layer = null;
			Layers layers = control.getMap().getLayers();
			int count = layers.getCount();
			for (int i = 0; i < count; i++){	
				Layer innerLayer = control.getMap().getLayers().get(i);
				long nativeLayerHandle = InternalHandle.getHandle(innerLayer);
				if (nativeLayerHandle == layerHandle) {	
					layer = innerLayer;							 					
					break;
				}
			}
			boolean successful = InternalToolkitMappingUI.getHandleBooleanValue(cancel);
			GeometryEvent event = new GeometryEvent(control, geometryID, successful, layer);
			control.fireGeometryDeleted(event);	

			InternalToolkitMappingUI.setHandleBooleanValue(cancel, event.getCancel());
		}
	}

	@Override
	public synchronized void addGeometryAddedListener(GeometryAddedListener listener) {
		if (m_geometryAddedListeners == null) 
			m_geometryAddedListeners = new Vector<GeometryAddedListener>();
		if (!m_geometryAddedListeners.contains(listener)) 
			m_geometryAddedListeners.add(listener);				
	}
	@Override
	public synchronized void removeGeometryAddedListener(GeometryAddedListener listener) {
		if (m_geometryAddedListeners != null
				&& m_geometryAddedListeners.contains(listener))  
			m_geometryAddedListeners.remove(listener);
	}
	protected void fireGeometryAdded(GeometryEvent e) {
		if (m_geometryAddedListeners != null) {
			for (int i = 0, size = m_geometryAddedListeners.size(); i < size; i++) { 
				((GeometryAddedListener) m_geometryAddedListeners.elementAt(i)).geometryAdded(e);
			}
		}
	}
	/**
	 * Fired with a cancel flag of false, and nothing is written back to native code.
	 */
	static void geometryAddedCallBack(MapControl1 control, int geometryID, long layerHandle){
		if (control != null) {
			Layer layer = null;
			Layers layers = control.getMap().getLayers();
			int count = layers.getCount();
			for (int i = 0; i < count; i++){	
				Layer innerLayer = control.getMap().getLayers().get(i);
				long nativeLayerHandle = InternalHandle.getHandle(innerLayer);
				if (nativeLayerHandle == layerHandle) {	
					layer = innerLayer;							 					
					break;
				}
			}
			GeometryEvent event = new GeometryEvent(control, geometryID, false, layer);
			control.fireGeometryAdded(event);
		}
	}

	@Override
	public synchronized void addGeometryModifyingListener(GeometryModifyingListener listener) {
		if (m_geometryModifyingListeners == null) 
			m_geometryModifyingListeners = new Vector<GeometryModifyingListener>();		
		if (!m_geometryModifyingListeners.contains(listener)) 
			m_geometryModifyingListeners.add(listener);			
	}
	@Override
	public void setStrokeWidth(double value){
		if (mTouchWnd == 0) {
			String message = InternalMappingResource.loadString(
					"getEditGeometry()", "Handle_ObjectHasBeenDisposed",
					"ui_mapping_resources");
			throw new IllegalStateException(message);
		}
		MapControlNative.jni_SetStrokeWidth(mTouchWnd, value);
	}
	@Override
	public double getStrokeWidth(){

		if (mTouchWnd == 0) {
			String message = InternalMappingResource.loadString(
					"getEditGeometry()", "Handle_ObjectHasBeenDisposed",
					"ui_mapping_resources");
			throw new IllegalStateException(message);
		}
		return MapControlNative.jni_GetStrokeWidth(mTouchWnd);
	}

	@Override
	public void setStrokeColor(int color){

		if (mTouchWnd == 0) {
			String message = InternalMappingResource.loadString(
					"getEditGeometry()", "Handle_ObjectHasBeenDisposed",
					"ui_mapping_resources");
			throw new IllegalStateException(message);
		}

		MapControlNative.jni_SetStrokeColor(mTouchWnd, color);
	}

	@Override
	public int getStrokeColor(){

		if (mTouchWnd == 0) {
			String message = InternalMappingResource.loadString(
					"getEditGeometry()", "Handle_ObjectHasBeenDisposed",
					"ui_mapping_resources");
			throw new IllegalStateException(message);
		}
		return MapControlNative.jni_GetStrokeColor(mTouchWnd);
	}

	@Override
	public void setStrokeFillColor(int color){

		if (mTouchWnd == 0) {
			String message = InternalMappingResource.loadString(
					"getEditGeometry()", "Handle_ObjectHasBeenDisposed",
					"ui_mapping_resources");
			throw new IllegalStateException(message);
		}
		MapControlNative.jni_SetStrokeFillColor(mTouchWnd, color);
	}

	@Override
	public int getStrokeFillColor(){

		if (mTouchWnd == 0) {
			String message = InternalMappingResource.loadString(
					"getEditGeometry()", "Handle_ObjectHasBeenDisposed",
					"ui_mapping_resources");
			throw new IllegalStateException(message);
		}
		return MapControlNative.jni_GetStrokeFillColor(mTouchWnd);
	}

	@Override
	public void setNodeColor(int color){

		if (mTouchWnd == 0) {
			String message = InternalMappingResource.loadString(
					"getEditGeometry()", "Handle_ObjectHasBeenDisposed",
					"ui_mapping_resources");
			throw new IllegalStateException(message);
		}

		MapControlNative.jni_SetNodeColor(mTouchWnd, color);
	}

	@Override
	public int getNodeColor(){

		if (mTouchWnd == 0) {
			String message = InternalMappingResource.loadString(
					"getEditGeometry()", "Handle_ObjectHasBeenDisposed",
					"ui_mapping_resources");
			throw new IllegalStateException(message);
		}
		return MapControlNative.jni_GetNodeColor(mTouchWnd);
	}

	@Override
	public void setNodeSize(double size){

		if (mTouchWnd == 0) {
			String message = InternalMappingResource.loadString(
					"getEditGeometry()", "Handle_ObjectHasBeenDisposed",
					"ui_mapping_resources");
			throw new IllegalStateException(message);
		}
		MapControlNative.jni_SetNodeSize(mTouchWnd, size);
	}

	@Override
	public double getNodeSize(){

		if (mTouchWnd == 0) {
			String message = InternalMappingResource.loadString(
					"getEditGeometry()", "Handle_ObjectHasBeenDisposed",
					"ui_mapping_resources");
			throw new IllegalStateException(message);
		}

		return MapControlNative.jni_GetNodeSize(mTouchWnd);
	}

	@Override
	public void setNodeStyle(GeoStyle style){
		// A null style clears the node style by passing handle 0, and a style whose handle is 0 is
		// ignored. Otherwise a clone's handle is passed and the clone is disposed right after the
		// call, so the caller's own style object is never handed to native code.
		if(style == null){
			MapControlNative.jni_SetNodeStyle(mTouchWnd, 0);
			return;
		}
		if(InternalHandle.getHandle(style)==0){
			return;
		}
		GeoStyle newGeoStyle= style.clone();
		long handle = InternalHandle.getHandle(newGeoStyle);
		MapControlNative.jni_SetNodeStyle(mTouchWnd, handle);
		newGeoStyle.dispose();
	}
	
	@Override
	public void setObjectColor(int color){

		if (mTouchWnd == 0) {
			String message = InternalMappingResource.loadString(
					"getEditGeometry()", "Handle_ObjectHasBeenDisposed",
					"ui_mapping_resources");
			throw new IllegalStateException(message);
		}
		MapControlNative.jni_SetObjectColor(mTouchWnd, color);
	}

	@Override
	public int getObjectColor(){

		if (mTouchWnd == 0) {
			String message = InternalMappingResource.loadString(
					"getEditGeometry()", "Handle_ObjectHasBeenDisposed",
					"ui_mapping_resources");
			throw new IllegalStateException(message);
		}
		return MapControlNative.jni_GetObjectColor(mTouchWnd);
	}

	@Override
	public void setObjectWidth(double size){
		if (mTouchWnd == 0) {
			String message = InternalMappingResource.loadString(
					"getEditGeometry()", "Handle_ObjectHasBeenDisposed",
					"ui_mapping_resources");
			throw new IllegalStateException(message);
		}
		MapControlNative.jni_SetObjectWidth(mTouchWnd, size);
	}

	@Override
	public double getObjectWidth(){
		if (mTouchWnd == 0) {
			String message = InternalMappingResource.loadString(
					"getEditGeometry()", "Handle_ObjectHasBeenDisposed",
					"ui_mapping_resources");
			throw new IllegalStateException(message);
		}
		return MapControlNative.jni_GetObjectWidth(mTouchWnd);
	}
	
	@Override
	public synchronized void removeGeometryModifyingListener(GeometryModifyingListener listener) {
		if (m_geometryModifyingListeners != null
				&& m_geometryModifyingListeners.contains(listener))  
			m_geometryModifyingListeners.remove(listener);
	}
	protected void fireGeometryModifying(GeometryEvent e) {		
		if (m_geometryModifyingListeners != null) {
			for (int i = 0, size = m_geometryModifyingListeners.size(); i < size; i++) { 
				((GeometryModifyingListener) m_geometryModifyingListeners.elementAt(i)).geometryModifying(e);
			}
		}
	}
	/**
	 * Unlike the deleting callback, this one returns without firing when no top-level layer
	 * matches; the last-index check is only reached after a failed comparison. Example: with three
	 * layers and a match at index 2, break runs first. With zero layers the loop is skipped and
	 * the event fires with a null layer.
	 */
	static void geometryModifyingCallBack(MapControl1 control, long cancel,int geometryID, long layerHandle) {
		if (control != null) {
			Layer layer = null;
			Layers layers = control.getMap().getLayers();
			int count = layers.getCount();
			for (int i = 0; i < count; i++) {
				Layer innerLayer = control.getMap().getLayers().get(i);
				long nativeLayerHandle = InternalHandle.getHandle(innerLayer);
				if (nativeLayerHandle == layerHandle) {	
					layer = innerLayer;							 					
					break;
				}
				if (i == count - 1) {
					return;
				}
			}
			boolean successful = InternalToolkitMappingUI.getHandleBooleanValue(cancel);
			GeometryEvent event = new GeometryEvent(control, geometryID, successful, layer);
			control.fireGeometryModifying(event);	
			InternalToolkitMappingUI.setHandleBooleanValue(cancel, event.getCancel());
		}
	}
	@Override
	public synchronized void addGeometryModifiedListener(GeometryModifiedListener listener) {
		if (m_geometryModifiedListeners == null) 
			m_geometryModifiedListeners = new Vector<GeometryModifiedListener>();		
		if (!m_geometryModifiedListeners.contains(listener)) 
			m_geometryModifiedListeners.add(listener);	
	}
	@Override
	public synchronized void removeGeometryModifiedListener(GeometryModifiedListener listener) {
		if (m_geometryModifiedListeners != null
				&& m_geometryModifiedListeners.contains(listener))  
			m_geometryModifiedListeners.remove(listener);
	}
	protected void fireGeometryModified(GeometryEvent e) {		
		if (m_geometryModifiedListeners != null) {
			for (int i = 0, size = m_geometryModifiedListeners.size(); i < size; i++) { 
				((GeometryModifiedListener) m_geometryModifiedListeners.elementAt(i)).geometryModified(e);
			}
		}
	}
	/**
	 * Same lookup rule as geometryModifyingCallBack: no match means no notification, and a cancel
	 * value of false is always used.
	 */
	static void geometryModifiedCallBack(MapControl1 control, int geometryID, long layerHandle) {
		if (control != null) {
			Layer layer = null;
			Layers layers = control.getMap().getLayers();
			int count = layers.getCount();
			for (int i = 0; i < count; i++) {
				Layer innerLayer = control.getMap().getLayers().get(i);
				long nativeLayerHandle = InternalHandle.getHandle(innerLayer);
				if (nativeLayerHandle == layerHandle) {	
					layer = innerLayer;							 					
					break;
				}
				if (i == count - 1) {
					return;
				}
			}
			GeometryEvent event = new GeometryEvent(control, geometryID, false, layer);
			control.fireGeometryModified(event);	
		}
	}

	/**
	 * The magnifier enable accessors pass the handle without the disposed check used elsewhere.
	 */
	public void setMagnifierEnabled(boolean value) {		
		MapControlNative.jni_SetMagnifierEnabled(mTouchWnd, value);
	}

	public boolean isMagnifierEnabled() {
		return MapControlNative.jni_IsMagnifierEnabled(mTouchWnd);
	}

	public void setMagnifierRadius(int value) {
		if (mTouchWnd == 0) {
			String message = InternalMappingResource.loadString(
					"setMagnifierRadius(int radius)", "Handle_ObjectHasBeenDisposed",
					"ui_mapping_resources");
			throw new IllegalStateException(message);
		}
		MapControlNative.jni_SetMagnifierRadius(mTouchWnd, value);
	}

	public int getMagnifierRadius() {
		if (mTouchWnd == 0) {
			String message = InternalMappingResource.loadString(
					"getMagnifierRadius()", "Handle_ObjectHasBeenDisposed",
					"ui_mapping_resources");
			throw new IllegalStateException(message);
		}
		return MapControlNative.jni_GetMagnifierRadius(mTouchWnd);
	}

	public int getMagnifierCrossColor() {
		if (mTouchWnd == 0) {
			String message = InternalMappingResource.loadString(
					"getMagnifierCrossColor()", "Handle_ObjectHasBeenDisposed",
					"ui_mapping_resources");
			throw new IllegalStateException(message);
		}
		return MapControlNative.jni_GetMagnifierCrossColor(mTouchWnd);
	}

	public void setMagnifierCrossColor(int value) {
		if (mTouchWnd == 0) {
			String message = InternalMappingResource.loadString(
					"setMagnifierCrossColor(int color)", "Handle_ObjectHasBeenDisposed",
					"ui_mapping_resources");
			throw new IllegalStateException(message);
		}
		MapControlNative.jni_SetMagnifierCrossColor(mTouchWnd, value);
	}

	@Override
	public void setPaintProfileListener(PaintProfileListener lis) {}

	/**
	 * Sets the symbol to draw, passing zero for the other two native arguments.
	 */
	public void setPlotSymbol(long symbolID, long libraryid) {		
		MapControlNative.jni_SetPlotSymbol(mTouchWnd, 0, symbolID, libraryid, 0);
	}

	/**
	 * The plot-library calls are static native calls and do not depend on this control's handle.
	 */
	public String getPlotSymbolLibName(long libId) {
		return MapControlNative.jni_GetPlotSymbolLibName(libId);
	}

	public long addPlotLibrary(String path) {
		return MapControlNative.jni_AddPlotLibrary(path);
	}

	public void removePlotLibrary(long libId) {
		MapControlNative.jni_RemovePlotLibrary(libId);
	}

	/**
	 * Static relays let code that holds only a control reference reach the instance methods.
	 */
	protected static void draw(MapControl1 control){
		control.draw();
	}
	
	protected static void setDynBitmap(MapControl1 control,Bitmap bmp, int index){
		control.setDynBitmap(bmp, index);
	}
	@Override
	protected void setDynBitmap(Bitmap bmp, int index){
		// The bitmap is recorded as the latest one, which turns dynamic compositing on in draw,
		// even when a null bitmap or a bad index stops it from being stored in a slot.
		mDynDisplayBmp = bmp;
		if (mDynDisplayBmps == null || bmp == null || index < 0 || index > mDynDisplayBmps.size()) {
			return;
		}
		for (int i = 0; i < mDynDisplayBmps.size(); i++) {
			mDynDisplayBmps.set(index, bmp);
		}
	}

	protected static void setDeltaXY(MapControl1 control,float x, float y){
		control.setDeltaXY(x, y);
	}

	@Override
	protected void setDeltaXY(float deltaX, float deltaY){
		mDeltaX = deltaX;
		mDeltaY = deltaY;
	}
	protected static void setDynScale(MapControl1 control,float dynScale){
		control.setDynScale(dynScale);
	}

	@Override
	protected void setDynScale(float dynScale){
		mDynScale = dynScale;
	}
	protected static void setDynDownXY(MapControl1 control,float x, float y){
		control.setDynDownXY(x, y);
	}

	@Override
	protected void setDynDownXY(float x,float y){
		mDynDownX = x;
		mDynDownY = y;
	}

	/**
	 * Returns the value from before the increment, so calls give 0, 1, 2 and so on.
	 */
	public int getDynCount(){
		mDynCount++;
		return mDynCount-1;
	}
	/**
	 * Returns 0 instead of throwing once disposed, so draw can call it without a handle check.
	 */
	double GetCacheMapAngle(){
		if (mTouchWnd == 0){
			return 0;
		}
		return MapControlNative.jni_GetCacheMapAngle(mTouchWnd);
	}

	/**
	 * Native code fills parallel arrays with three coordinate slots per element; the mode value
	 * chooses whether one, two or three points are read from slot 3*i onward. Example: element 1
	 * in a two-point mode reads indexes 3 and 4. Modes not listed leave points null, and a count
	 * of zero returns null.
	 */
	public SnappedElement[] getSnappedElements() {
		if (mTouchWnd == 0) {
			String message = InternalMappingResource.loadString(
					"getSnappedElements()", "Handle_ObjectHasBeenDisposed",
					"ui_mapping_resources");
			throw new IllegalStateException(message);
		}

		int snappedCount = MapControlNative.jni_GetSnappedElementCount(mTouchWnd);
		m_snappedElements = null;
		if( snappedCount > 0){
			m_snappedElements = new SnappedElement[snappedCount];
			int[] indexs = new int[snappedCount];
			int[] geometryIDs = new int[snappedCount];
			int[] snapModes = new int[snappedCount];
			// up to three snapped points per element
			double[] pointXs = new double[snappedCount*3];
			double[] pointYs = new double[snappedCount*3];
			MapControlNative.jni_GetSnappedElements(mTouchWnd, indexs,
					geometryIDs, snapModes, pointXs, pointYs);

			Layers layers = getMap().getLayers();

			for (int i = 0; i < snappedCount; i++) {
				// indexs holds top-level layer positions, not native handles.
				Layer layer = layers.get(indexs[i]);				
				SnapMode temp = (SnapMode)InternalEnum.parseUGCValue(SnapMode.class, snapModes[i]);
				int value = temp.value();
				Point2D[] points = null;
				switch(value) {				
				case 1: case 2:
				case 32: case 256: case 512: case 4096: case 8192:
					points = new Point2D[1];				
					points[0] = new Point2D();
					points[0].setX(pointXs[3*i]);
					points[0].setY(pointYs[3*i]);
					break;
				case 64: case 128:
				case 1024: case 2048:
					points = new Point2D[2];
					points[0] = new Point2D();
					points[1] = new Point2D();
					points[0].setX(pointXs[3*i]);
					points[0].setY(pointYs[3*i]);
					points[1].setX(pointXs[3*i + 1]);
					points[1].setY(pointYs[3*i + 1]);
					break;
					case 4: case 8: case 16:
						points = new Point2D[3];
						points[0] = new Point2D();
						points[1] = new Point2D();
						points[2] = new Point2D();
						points[0].setX(pointXs[3*i]);
						points[0].setY(pointYs[3*i]);
						points[1].setX(pointXs[3*i + 1]);
						points[1].setY(pointYs[3*i + 1]);
						points[2].setX(pointXs[3*i + 2]);
						points[2].setY(pointYs[3*i + 2]);
						break;
				}
				SnappedElement item = new SnappedElement(layer, geometryIDs[i],
						temp, points);
				m_snappedElements[i] = item;
			}
		}
		return m_snappedElements;
	}

	/**
	 * Built from the native handle on first call and cached afterwards.
	 */
	public SnapSetting getSnapSetting() {
		if (mTouchWnd == 0) {
			String message = InternalMappingResource.loadString(
					"getSnapSetting()", "Handle_ObjectHasBeenDisposed",
					"ui_mapping_resources");
			throw new IllegalStateException(message);
		}
		if(m_snapSetting == null){
			long snapSettingID = MapControlNative.jni_GetSnapSetting(mTouchWnd);
			m_snapSetting = InternalSnapSetting.createInstance(snapSettingID);
		}
		return m_snapSetting;
	}

	/**
	 * Null throws NullPointerException and a disposed setting throws IllegalArgumentException.
	 * Only the native handle is passed on; the wrapper cached by getSnapSetting is not replaced.
	 */
	public void setSnapSetting(SnapSetting value) {
		if (mTouchWnd == 0) {
			String message = InternalMappingResource.loadString(
					"setSnapSetting(SnapSetting  value)", "Handle_ObjectHasBeenDisposed",
					"ui_mapping_resources");
			throw new IllegalStateException(message);
		}
		if (value == null) {
			String message = InternalMappingResource.loadString(
					"setSnapSetting(SnapSetting  value)", "Global_ArgumentNull",
					"ui_mapping_resources");
			throw new NullPointerException(message);
		}

		long snapSettingID = InternalHandle.getHandle(value);
		if (snapSettingID == 0) {
			String message = InternalMappingResource.loadString(
					"SnapSetting value", "Global_ArgumentObjectHasBeenDisposed",
					"ui_mapping_resources");
			throw new IllegalArgumentException(message);
		}
		MapControlNative.jni_SetSnapSetting(mTouchWnd, snapSettingID);
	}

	public boolean isSnapCreatPointEnable() {
		if (mTouchWnd == 0) {
			String message = InternalResource
			.loadString("isSnapCreatPointEnable()",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}
		return MapControlNative.jni_IsSnapCreatPointEnable(mTouchWnd);
	}

	@Override
	public void setInternetMeasured(boolean value){
		MapControlNative.jni_SetInternetMeasured(mTouchWnd, value);
	}
	@Override
	public boolean isInternetMeasured(){
		return MapControlNative.jni_IsInternetMeasured(mTouchWnd);
	}
	public void setSnapCreatPointEnable(boolean value) {
		if (mTouchWnd == 0) {
			String message = InternalResource
			.loadString("setSnapCreatPointEnable(boolean value)",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}

		MapControlNative.jni_SetSnapCreatPointEnable(mTouchWnd, value);
	}





	/**
	 * Native code fills arrays sized to count. If any entry has an unresolved layer or ID -1, the
	 * method returns and fires nothing. Events name this control as their source, while the
	 * listeners notified are those of control2.
	 */
	private void getMultiSelected(MapControl1 control2, int count) {
		long[] layerHandles = new long[count];
		int[] iDs = new int[count];
		MapControlNative.jni_GetMultiSelected(mTouchWnd, layerHandles, iDs);
		if (count != 0) {
			Layers layers = getMap().getLayers();
			ArrayList<GeometrySelectedEvent> events = new ArrayList<GeometrySelectedEvent>();
			for (int i = 0; i < count; i++){
				Layer layer = checkLayerSelected(layers, layerHandles[i]);
				int iD = iDs[i];
				if(layer == null || iD == -1){
					return;
				}
				events.add(new GeometrySelectedEvent(this, layer, iD));
			}
			fireGeometryMultiSelected(control2, events);
		}
	}

	/**
	 * A disposed control and a null point both throw; the point's coordinates are passed to native
	 * code.
	 */
	public void addTouchPoint(Point touchPoint) {
		if (mTouchWnd == 0) {
			String message = InternalMappingResource.loadString("addTouchPoint()", "Handle_ObjectHasBeenDisposed", "ui_mapping_resources");
			throw new IllegalStateException(message);
		} 
		if(touchPoint == null){
			String message = InternalResource.loadString("pntTouch", "Global_ArgumentNull", "mapping_resources");
			throw new IllegalArgumentException(message);
		}
		MapControlNative.jni_AddTouchPoint(mTouchWnd, touchPoint.getX(), touchPoint.getY());
	}

	/**
	 * Only the handles of the object and the animation are passed, together with lineId.
	 */
	public void setGeoGraphicObjectAnimation(GeoGraphicObject geoGraphicObject, AnimationGO animationGO, String lineId) {
		MapControlNative.jni_SetGeoGraphicObjectAnimation(mTouchWnd, geoGraphicObject.getHandle(), animationGO.getHandle(), lineId);
	}

	public void setAnimations() {
		MapControlNative.jni_AddAnimations(mTouchWnd);
	}

	/**
	 * Same lazy, cached creation as the navigation getters: a loading failure prints the error and
	 * returns null without caching.
	 */
	public Collector getCollector(){
		if(this.mCollector != null){
			return this.mCollector;
		}
		if (mTouchWnd == 0) {
			String message = InternalMappingResource.loadString(
					"getCollector()", "Handle_ObjectHasBeenDisposed",
					"ui_mapping_resources");
			throw new IllegalStateException(message);
		}
		long gpsHandle = MapControlNative.jni_GetCollector(mTouchWnd);
		try {
			Class.forName("com.torrerio.mapping.InternalCollector");
		} catch (Exception ex) {
			System.out.println(ex.toString());
			return null;
		}
		this.mCollector = InternalCollector.createInstance(gpsHandle,mContext,mTouchWnd);
		return this.mCollector;
	}
	/**
	 * These always return null and false.
	 */
	public EditHistory getEditHistory() {
		return null;
	}

	public boolean IsMagnifierShowing() {
		return false;
	}

	/**
	 * Copies the points into coordinate arrays; an empty collection throws
	 * IllegalArgumentException and a null one throws NullPointerException. submit then commits the
	 * new object at once.
	 */
	public void addPlotObject(long plotSymbolID, long libraryID, Point2Ds pnts) {
		if (mTouchWnd == 0) {
			String message = InternalMappingResource.loadString(
					"addTouchPoint()", "Handle_ObjectHasBeenDisposed",
					"ui_mapping_resources");
			throw new IllegalStateException(message);
		}
		

		int count = pnts.getCount();
		if(count <= 0){
			String message = InternalResource.loadString("point", "Global_ArgumentNull", "mapping_resources");
			throw new IllegalArgumentException(message);
		}
		double[] x = new double[count];
		double[] y = new double[count];
		for (int i = 0; i < count; i++) {

			x[i] = pnts.getItem(i).getX();
			y[i] = pnts.getItem(i).getY();
		}
		MapControlNative.jni_AddPlotObject(mTouchWnd, plotSymbolID, libraryID, x, y);
		submit();
	}

	@Override
	public synchronized void addGeometrySnappedListener(
			GeometrySnappedListener listener) {
		if (m_geometrySnappedListeners == null) {
			m_geometrySnappedListeners = new Vector<GeometrySnappedListener>();
		}

		// New listeners go to the front and geometrySnappedCallBack walks from index 0, so the
		// most recently added listener is called first.
		if (!m_geometrySnappedListeners.contains(listener)) {
			m_geometrySnappedListeners.insertElementAt(listener, 0);
		}
	}
	@Override
	public synchronized void removeGeometrySnappedListener(
			GeometrySnappedListener listener) {
		if (m_geometrySnappedListeners != null
				&& m_geometrySnappedListeners.contains(listener)) {
			m_geometrySnappedListeners.remove(listener);
		}
	}
	
	/**
	 * Each listener gets its own new Point2D built from the snapped coordinates.
	 */
	static void geometrySnappedCallBack(MapControl1 control, double x, double y) {
		if (control != null && control.m_geometrySnappedListeners != null) {
            for (int i = 0, size = control.m_geometrySnappedListeners.size(); i < size; i++) {
            	GeometrySnappedListener listener = (GeometrySnappedListener) control.m_geometrySnappedListeners.elementAt(i);
            	listener.geometrySnapped(new Point2D(x, y));
            }
		}
	}

	/**
	 * The overlay and watermark members hold fixed values, and their setters do nothing in this
	 * control.
	 */
	@Override
	public boolean getMapOverlay() {
		return false;
	}

	@Override
	public double getWaterMarkerBottomRatio() {
		return 1.0;
	}

	@Override
	void rePaint() {}

	@Override
	public void setMapOverlay(boolean value) {}

	@Override
	public void setWaterMarkerBottomRatio(double ratio) {}
}
