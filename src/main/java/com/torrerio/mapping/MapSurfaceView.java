/*
 * Hosts a map drawn by MapSurfaceNative on an OpenGL ES surface and turns Android touch input into
 * map actions. The constructor creates two MapSurfaceNative handles, mBufferGraphics and then
 * mTouchWnd, which nearly every later call passes back; dispose sets mTouchWnd to 0, and from then
 * on the guarded methods throw IllegalStateException. SurfaceCallback sets up the EGL context,
 * reports create, resize and destroy to MapSurfaceNative, and starts or stops the idle timer.
 * Touch events flow onTouchEvent → onMultiTouch → onScanMap → the private touch handlers, and then
 * into the gesture detectors for double-tap zoom and long-press select. Two 50 ms timers post
 * messages to mHandle, which repaints and swaps buffers. The static callbacks match a layer handle
 * to a Layer and fire the listener vectors.
 */
package com.torrerio.mapping;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.torrerio.data.Geometry;
import com.torrerio.data.Point;
import com.torrerio.data.Point2D;
import com.torrerio.data.Rectangle2D;
import com.torrerio.data.Workspace;
import com.torrerio.navi.Navigation;

import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGL11;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL;
import javax.microedition.khronos.opengles.GL10;

class MapSurfaceView extends SurfaceView {

	private SurfaceHolder mSurfaceHolder=null;
	/**
	 * Drives two steps: BaseConfigChooser.filterConfigSpec adds an ES2 renderable type only when
	 * this is 2, and DefaultContextFactory passes it as the context client version, or passes no
	 * attribute list when it is 0.
	 */
	private int mEGLContextClientVersion=2;
	private GL10 mGL=null;								//OpenGL环境的实例
	private EGLUtil mEGLUtil=null;					
	/**
	 * Zero means the view has been disposed; each guarded method checks this first and throws
	 * IllegalStateException.
	 */
	private long mTouchWnd=0;							//渲染对象句柄
	private long mBufferGraphics=0;					//渲染句柄
	private Timer mTimer=null;
	private Timer mUpdateTimer=null;
	/**
	 * Set only for the length of a single-finger move plus its Paint, so onUpdateTimer posts no
	 * idle redraw while a move is being drawn.
	 */
	private boolean mIsDrawBusy=false;
	/**
	 * Time stamp of the last touch activity; onUpdateTimer waits until more than 100 ms have
	 * passed since it before posting an idle redraw.
	 */
	private long mCurTimerMillis=0;
	/**
	 * Placeholder size until surfaceChanged stores the real surface size; Paint passes it to
	 * jni_Paint.
	 */
	private int mWidth=25;
	private int mHeight=25;
	private Bitmap mShowingBmp=null;
	
	private MapEditView mMapEidtView=null;
	private Geometry mEditGeometry=null;
	
	private Vector<ConfigurationChangedListener> mConfigurationChangedListeners = new Vector<ConfigurationChangedListener>();
	/**
	 * Notified with inertiaStart and inertiaFinish by onTimerStart and onTimerEnd;
	 * setMapInertiaListener keeps it free of nulls and duplicates.
	 */
	private Vector<MapInertiaListener> mMapInertiaListens=new Vector<MapInertiaListener>();
	
	private RefreshListener mRefreshListener=null;
	private GestureDetector mGestureDetector=null;
	
	private Paint mWaterMarkPaint=new Paint();
	private Navigation mNavigation = null;
	
	/**
	 * Fed every touch event by onMultiTouch; its mapActionListener handles double-tap zoom and
	 * long-press selection.
	 */
	private GestureDetector mDefaultGesture=null;
	private long mSingleTapStartTime=0;
	
	/**
	 * Keeps the Action as the caller gave it, so it can differ from getAction, which asks
	 * MapSurfaceNative: after setAction(VERTEXDELETE) this holds VERTEXDELETE while
	 * MapSurfaceNative was sent VERTEXEDIT.
	 */
	private Action m_action=Action.PAN;					//地图当前动作
	
	private Map mMap;										//视图对应的Map对象
	private Workspace mWorkspace;						//视图对应的工作空间
	private Point mDownPoint=null;						//按下点
	/**
	 * onDoubleTap zooms only when the tap lies within 15 pixels of this point on both axes.
	 */
	private Point mLastdownPoint=null;					//最后一次按下点
	private float mDownDist=0;							//两点距离
	/**
	 * A copy made with MotionEvent.obtain, which eventHasDispatch compares against to drop an
	 * event delivered twice.
	 */
	private MotionEvent mPreEvent;						//上一次事件
	private Context mContext=null;
	
	/**
	 * Its enumValue is compared with fixed values (4096, 8192, 12288, 16384) to switch gesture,
	 * undo/redo and inertia behaviour on or off.
	 */
	MapController.MapUIState mMapUIState = null;						//UI状态
	
	/**
	 * True from the end of surfaceCreated until surfaceDestroyed; while false, refresh, Paint and
	 * both timer messages do nothing.
	 */
	private boolean mExist=false;						//Surface是否存在
	
	/**
	 * Loads the wrapper library when the class initialises, before any instance can reach a
	 * MapSurfaceNative call.
	 */
	static
	{
		InternalEnvironment.LoadWrapJ();
	}
	
	MapSurfaceView(Context context, Workspace workspace, MapController.MapUIState theMapUIState)
	{
		super(context);
		initMapView(context, workspace, theMapUIState);
	}
	
	/**
	 * Supplies a fresh Workspace, so the null check in initMapView cannot fail on this path.
	 */
	MapSurfaceView(Context context, MapController.MapUIState theMapUIState)
	{
		this(context, new Workspace(), theMapUIState);		
	}
	
	/**
	 * Order matters here: jni_New receives the buffer-graphics handle, so that handle is fetched
	 * first, and setAction(PAN) runs only after mTouchWnd exists because setAction has no disposed
	 * check. Registering SurfaceCallback defers all EGL work until the surface is really created.
	 * The white stroke paint with text size 15 is handed to jni_Paint on every frame.
	 */
	private void initMapView(Context context, Workspace workspace, MapController.MapUIState theMapUIState)
	{
		String msg = "";
		if(workspace==null)
		{
			msg = InternalMappingResource.loadString("workspace", "Global_ArgumentNull", "ui_mapping_resources");
			throw new IllegalArgumentException(msg);
		}
		mWorkspace = workspace;
		mContext = context;
		mapActionListener mlistener = new mapActionListener();
		mMapUIState = theMapUIState;
		
		mDefaultGesture = new GestureDetector(context, mlistener);
		mBufferGraphics=MapSurfaceNative.jni_GetBufferGraphics();
		mTouchWnd=MapSurfaceNative.jni_New(this,mBufferGraphics);
		mDownPoint = new Point();
		mLastdownPoint = new Point();

		mEGLUtil = new EGLUtil();
		mSurfaceHolder = this.getHolder();
		mSurfaceHolder.addCallback(new SurfaceCallback());
		this.setAction(Action.PAN);
		mWaterMarkPaint.setColor(Color.WHITE);
		mWaterMarkPaint.setStyle(Paint.Style.STROKE);
		//设置画笔的文字大小
		mWaterMarkPaint.setTextSize(15);
	}
	
	/**
	 * Returns null until setGestureDetector has been called; it throws only when the view has been
	 * disposed.
	 */
	GestureDetector getGestureDetector()
	{
		String msg = "";
		if(mTouchWnd==0)
		{
			msg = InternalMappingResource.loadString("getGestureDetector()", "Handle_ObjectHasBeenDisposed", "ui_mapping_resources");
			throw new IllegalStateException(msg);
		}
		return mGestureDetector;
	}
	
	/**
	 * The Navigation is created once from jni_GetNavigation and cached; later calls return the
	 * cached object without checking mTouchWnd, even after dispose.
	 */
	Navigation getNavigation()
	{
		String msg = "";
		if (mNavigation != null) 
		{
			return mNavigation;
		}

		if(mTouchWnd==0)
		{
			msg = InternalMappingResource.loadString("getGestureDetector()", "Handle_ObjectHasBeenDisposed", "ui_mapping_resources");
			throw new IllegalStateException(msg);
		}
		
		long nativeHandle = MapSurfaceNative.jni_GetNavigation(mTouchWnd);
		mNavigation = InternalNavigation.createInstance(nativeHandle, mContext);
		
		return mNavigation;
	}
	
	/**
	 * Ignores null and listeners already present, so each listener is notified once per inertia
	 * start or finish.
	 */
	void setMapInertiaListener(MapInertiaListener mapInertiaListener)
	{
		if (mapInertiaListener != null)
		{
			if (!mMapInertiaListens.contains(mapInertiaListener))
			{
				mMapInertiaListens.add(mapInertiaListener);
			}
		}
	}
	
	/**
	 * Undo reaches MapSurfaceNative only when the UI state value is 8192. The action read before
	 * jni_Undo is pushed back afterwards, so the user keeps the same tool after undoing; refresh
	 * runs in every state.
	 */
	void undo(){
		if (mMapUIState.enumValue == MapController.MapUIState.Edit)
		{
			String msg = "";
			if(mTouchWnd==0)
			{
				msg = InternalMappingResource.loadString("onPointerTouchMove()", "Handle_ObjectHasBeenDisposed", "ui_mapping_resources");
				throw new IllegalStateException(msg);			
			}
			Action action=getAction();
			MapSurfaceNative.jni_Undo(mTouchWnd, mBufferGraphics);
			MapSurfaceNative.jni_SetAction(mTouchWnd, InternalEnum.getUGCValue(action), 0);
		}
		refresh();
	}
	
	/**
	 * Mirrors undo: same UI-state gate, same restoring of the action read beforehand, and an
	 * unconditional refresh.
	 */
	void redo() {
		if (mMapUIState.enumValue == MapController.MapUIState.Edit)
		{
			String msg = "";
			if(mTouchWnd==0)
			{
				msg = InternalMappingResource.loadString("onPointerTouchMove()", "Handle_ObjectHasBeenDisposed", "ui_mapping_resources");
				throw new IllegalStateException(msg);			
			}
			Action action=getAction();
			MapSurfaceNative.jni_Redo(mTouchWnd, mBufferGraphics);
			MapSurfaceNative.jni_SetAction(mTouchWnd, InternalEnum.getUGCValue(action), 0);
		}
		refresh();
	}
	
	/**
	 * Removes the first matching entry by index; returns false for null or for a listener that was
	 * never added.
	 */
	boolean removeMapInertiaListener(MapInertiaListener mapInertiaListener)
	{
		if (mapInertiaListener != null)
		{
			int indexForMillieal = mMapInertiaListens.indexOf(mapInertiaListener);
			if (indexForMillieal != -1)
			{
				mMapInertiaListens.remove(indexForMillieal);
				return true;
			}
		}
		return false;
	}

	/**
	 * The list lives on the Map object returned by getMap, so the first call also creates that Map
	 * lazily and needs a live handle.
	 */
	void setMapParamChangedListener(MapParameterChangedListener mapParameterChangedListener)
	{
		if (mapParameterChangedListener != null)
		{
			if (!getMap().mMapParamChangedListener.contains(mapParameterChangedListener))
			{
				getMap().mMapParamChangedListener.add(mapParameterChangedListener);
			}
		}
	}
	
	boolean removeMapParamChangedListener(MapParameterChangedListener mapParameterChangedListener)
	{
		if (mapParameterChangedListener != null)
		{
			int indexForMillieal = getMap().mMapParamChangedListener.indexOf(mapParameterChangedListener);
			if (indexForMillieal != -1)
			{
				getMap().mMapParamChangedListener.remove(indexForMillieal);
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Selection happens only while MapSurfaceNative reports the SELECT action; the point goes to
	 * jni_onLongPress, and the view refreshes and returns true only when that call reports a hit.
	 */
	boolean onSelect(int x, int y){
		if (getAction().getValue() == Action.SELECT.getValue())
		{
			String msg = "";
			if(mTouchWnd==0)
			{
				msg = InternalMappingResource.loadString("onPointerTouchMove()", "Handle_ObjectHasBeenDisposed", "ui_mapping_resources");
				throw new IllegalStateException(msg);			
			}
			
			if (MapSurfaceNative.jni_onLongPress(mTouchWnd,mBufferGraphics,x,y))
			{
				refresh();
				return true;
			}						
		}
		return false;
	}
	
	/**
	 * The disposed check comes before the null check, so a disposed view throws
	 * IllegalStateException even when the argument is null.
	 */
	void setGestureDetector(GestureDetector gestureDetector)
	{
		String msg = "";
		if(mTouchWnd==0)
		{
			msg = InternalMappingResource.loadString("setGestureDetector(GestureDetector gsDetector)", "Handle_ObjectHasBeenDisposed", "ui_mapping_resources");
			throw new IllegalStateException(msg);
		}

		if (gestureDetector==null)
		{
			msg = InternalMappingResource.loadString("setGestureDetector(GestureDetector gsDetector)", "Global_ArgumentNull", "ui_mapping_resources");
			throw new NullPointerException(msg);
		}

		mGestureDetector=gestureDetector;
	}
	
	/**
	 * MapSurfaceNative returns -1 when no action is set, which maps to Action.NULL. Any other
	 * value builds a new Action holding the raw value twice, so callers compare with getValue()
	 * and not by identity, as onSelect and the pointer handlers do.
	 */
	Action getAction()
	{
		String msg = "";
		if(mTouchWnd==0)
		{
			msg = InternalMappingResource.loadString("getAction()", "Handle_ObjectHasBeenDisposed", "ui_mapping_resources");
			throw new IllegalStateException(msg);
		}
		int value=MapSurfaceNative.jni_GetUserAction(mTouchWnd);
		Action currentAction=Action.NULL;
		if (value!=-1) {
			currentAction=new Action(value,value);
		}
		return currentAction;	
	}
	
	Action getUserAction()
	{
		return m_action;
	}
	
	/**
	 * If InternalEnum.getUGCValue throws, the Action's own value() is sent instead. VERTEXDELETE
	 * is always sent as the VERTEXEDIT value, while m_action keeps VERTEXDELETE. No disposed check
	 * is made, so this relies on mTouchWnd being live.
	 */
	void setAction(Action value)
	{
		int nvalue = 0;
		try
		{
			nvalue = InternalEnum.getUGCValue(value);
		}catch(Exception e){
			nvalue = value.value();
		}
	
		if (value.equals(Action.VERTEXDELETE))	
			nvalue = InternalEnum.getUGCValue(Action.VERTEXEDIT);
		
		MapSurfaceNative.jni_SetAction(mTouchWnd,nvalue,0);
		m_action=value;
	}
	
	/**
	 * Throws once disposed, but silently does nothing while no surface exists.
	 */
	void refresh()
	{
		String msg = "";
		if(mTouchWnd==0)
		{
			msg = InternalMappingResource.loadString("getSelectionTolerance()", "Handle_ObjectHasBeenDisposed", "ui_mapping_resources");
			throw new IllegalStateException(msg);			
		}
		if (mExist)
			MapControlNative.jni_Refresh(mTouchWnd);	
	}
	
	Workspace getWorkspace()
	{
		return mWorkspace;
	}
	
	//获取渲染对象句柄
	long getHandle()
	{
		return mTouchWnd;	
	}
	//获取地图绘制句柄
	long getBufferGraphics()
	{
		return mBufferGraphics;		
	}

	/**
	 * A null rectangle returns quietly after the disposed check. The edges go to MapSurfaceNative
	 * in left, top, right, bottom order, and postInvalidate lets this be called from a non-UI
	 * thread.
	 */
	void refreshEx(Rectangle2D rect)
	{
		String msg = "";
		if(mTouchWnd==0)
		{
			msg = InternalMappingResource.loadString("getSelectionTolerance()", "Handle_ObjectHasBeenDisposed", "ui_mapping_resources");
			throw new IllegalStateException(msg);			
		}
		
		if(rect==null)
		{
			return;
		}
		
		double left=rect.getLeft();
		double top=rect.getTop();
		double right=rect.getRight();
		double bottom=rect.getBottom();
		
		MapSurfaceNative.jni_RefreshEx(mTouchWnd,left,top,right,bottom);	
		postInvalidate();
	}
	
	double getSelectionTolerance()
	{
		String msg = "";
		if(mTouchWnd==0)
		{
			msg = InternalMappingResource.loadString("getSelectionTolerance()", "Handle_ObjectHasBeenDisposed", "ui_mapping_resources");
			throw new IllegalStateException(msg);			
		}
		
		return MapSurfaceNative.jni_GetSelectionTolerance(mTouchWnd);
	}

	void setSelectionTolerance(double value)
	{
		String msg = "";
		if(mTouchWnd==0)
		{
			msg = InternalMappingResource.loadString("setSelectionTolerance(int value)", "Handle_ObjectHasBeenDisposed", "ui_mapping_resources");
			throw new IllegalStateException(msg);			
		}
		
		MapSurfaceNative.jni_SetSelectionTolerance(mTouchWnd,value);
	}
	
	/**
	 * Synchronized on the view so a draw and its buffer swap are not interleaved with another
	 * Paint. Note that jni_Paint takes the height before the width.
	 */
	private synchronized void Paint()
	{
		String msg = "";
		if(mTouchWnd==0)
		{
			msg = InternalMappingResource.loadString("reset()", "Handle_ObjectHasBeenDisposed", "ui_mapping_resources");
			throw new IllegalStateException(msg);			
		}

		if (mExist)
		{
			MapSurfaceNative.jni_Paint(mTouchWnd,mBufferGraphics, mShowingBmp,mHeight,mWidth, mWaterMarkPaint);
			// Shows the frame just drawn by swapping the EGL buffers; the context-lost result of
			// invalidate is ignored here.
			mEGLUtil.invalidate();
		}
	}
	
	SelectionMode getSelectionMode()
	{
		String msg = "";
		if(mTouchWnd==0)
		{
			msg = InternalMappingResource.loadString("getSelectionMode()", "Handle_ObjectHasBeenDisposed", "ui_mapping_resources");
			throw new IllegalStateException(msg);			
		}
		
		// MapSurfaceNative reports an internal integer, which InternalEnum.parseUGCValue turns
		// back into the SelectionMode constant.
		int ugcValue = MapSurfaceNative.jni_GetSelectMode(mTouchWnd);
		SelectionMode theValue = (SelectionMode) InternalEnum.parseUGCValue(SelectionMode.class,ugcValue);
		
		return theValue;
	}

	void setSelectionMode(SelectionMode value){
		String msg = "";
		if(mTouchWnd==0)
		{
			msg = InternalMappingResource.loadString("setSelectionMode(SelectionMode value)", "Handle_ObjectHasBeenDisposed", "ui_mapping_resources");
			throw new IllegalStateException(msg);			
		}
		
		if(value==null)
		{
			msg = InternalMappingResource.loadString("selectionMode", "Global_ArgumentNull", "ui_mapping_resources");
			throw new IllegalArgumentException(msg);	
		}
		
		int ugcValue=InternalEnum.getUGCValue(value);
		MapSurfaceNative.jni_SetSlectMode(mTouchWnd,ugcValue);
	}
	
	/**
	 * Lazy: while MapSurfaceNative reports a zero map handle this returns null and tries again on
	 * the next call. Once a Map is made it is cached and bound to mWorkspace, unless dispose has
	 * already cleared the workspace.
	 */
	Map getMap()
	{
		String msg = "";
		if(mTouchWnd==0)
		{
			msg = InternalMappingResource.loadString("getMap()", "Handle_ObjectHasBeenDisposed", "ui_mapping_resources");
			throw new IllegalStateException(msg);			
		}
		if(mMap==null)
		{
			long mapHandle=MapSurfaceNative.jni_GetMap(mTouchWnd);
			if(mapHandle==0)
			{
				return null;
			}
			mMap=Map.createInstance(mapHandle, this);
			if(mMap!=null)
			{
				if (mWorkspace!=null)
				{
					mMap.setWorkspace(mWorkspace);
				}
			}
		}
		return mMap;
	}
	
	int getMapHeight()
	{
		return mHeight;
	}
	
	int getMapWidth()
	{
		return mWidth;
	}

	/**
	 * Android calls these in the order created, changed one or more times, then destroyed, which
	 * gives the order EGL setup, sizing, teardown.
	 */
	class SurfaceCallback implements SurfaceHolder.Callback {
	
		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
		{
			// The size is stored before the Map and MapSurfaceNative are told, so a Paint after
			// this uses the new dimensions.
			mWidth = width;
			mHeight = height;
			getMap().setImageSize(width, height);
			MapSurfaceNative.jni_OnSurfaceChanged(MapSurfaceView.this.getHandle(), mBufferGraphics,width, height);
		}
	
		@Override
		public void surfaceCreated(SurfaceHolder holder) 
		{
			// Lets the View call onDraw, which normally a SurfaceView skips.
			MapSurfaceView.this.setWillNotDraw(false);
			//初始化OpenGL环境
			mEGLUtil.initGLEnv();			
			// createGL10 returns null when the window is rejected as a bad native window, leaving
			// mGL null.
			mGL = (GL10)mEGLUtil.createGL10(mSurfaceHolder);
			//创建surface的时候，通知引擎	
			MapSurfaceNative.jni_OnCreate(MapSurfaceView.this.getHandle());		
			startTimer();
			// Set last, so refresh and Paint stay no-ops until EGL and jni_OnCreate are done.
			mExist = true;
		}
	
		@Override
		public void surfaceDestroyed(SurfaceHolder holder)
		{
			// The idle timer stops first so no new redraw is queued, then MapSurfaceNative is
			// told, then EGL is released; clearing mExist makes any message already queued a
			// no-op.
			stopTimer();
			MapSurfaceNative.jni_OnDestroy(MapSurfaceView.this.getHandle());
			mEGLUtil.uninitGLEnv();
			mExist = false;						
		}
	}
	
	/**
	 * Always returns true so this view keeps receiving the rest of the gesture.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) 
	{
		onMultiTouch(event);
		return true;
	}
	
	/**
	 * The busy flag and time stamp bracket the native move and its Paint; the stamp is taken again
	 * at the end, so the 100 ms idle wait in onUpdateTimer counts from when drawing finished.
	 */
	private void onTouchMove(MotionEvent event)
	{
		String msg = "";
		if(mTouchWnd==0)
		{
			msg = InternalMappingResource.loadString("reset()", "Handle_ObjectHasBeenDisposed", "ui_mapping_resources");
			throw new IllegalStateException(msg);			
		}
		
		mIsDrawBusy = true;
		mCurTimerMillis = System.currentTimeMillis();
		int x = (int)event.getX();
		int y = (int)event.getY();
		MapSurfaceNative.jni_onTouchMove(mTouchWnd,mBufferGraphics, x, y);
		Paint();
		mIsDrawBusy = false;
		mCurTimerMillis = System.currentTimeMillis();
	}
	
	/**
	 * Overload for callers with raw coordinates; it only forwards the move and never paints, so
	 * the caller must trigger a redraw.
	 */
	void onTouchMove(int x, int y)
	{
		String msg = "";
		if(mTouchWnd==0)
		{
			msg = InternalMappingResource.loadString("reset()", "Handle_ObjectHasBeenDisposed", "ui_mapping_resources");
			throw new IllegalStateException(msg);			
		}
		
		MapSurfaceNative.jni_onTouchMove(mTouchWnd,mBufferGraphics, x, y);
	}
	
	private void onTouchDown(MotionEvent event)
	{
		String msg = "";
		if(mTouchWnd==0)
		{
			msg = InternalMappingResource.loadString("onTouchDown()", "Handle_ObjectHasBeenDisposed", "ui_mapping_resources");
			throw new IllegalStateException(msg);			
		}
		int x = (int)event.getX();
		int y = (int)event.getY();
								
		MapSurfaceNative.jni_onTouchDown(mTouchWnd,mBufferGraphics, x, y);
		mLastdownPoint = mDownPoint;
		mDownPoint = new Point(x, y);
		// Starting a touch resets the idle wait in onUpdateTimer.
		mCurTimerMillis = System.currentTimeMillis();							

	}
	
	void onTouchDown(int x, int y)
	{
		String msg = "";
		if(mTouchWnd==0)
		{
			msg = InternalMappingResource.loadString("onTouchDown()", "Handle_ObjectHasBeenDisposed", "ui_mapping_resources");
			throw new IllegalStateException(msg);			
		}
		
		MapSurfaceNative.jni_onTouchDown(mTouchWnd,mBufferGraphics, x, y);
	}
	
	/**
	 * Ignored while MapSurfaceNative's action is VERTEXADD or VERTEXEDIT, and ignored for more
	 * than two pointers; only pointers 0 and 1 are forwarded. getAction is called twice here,
	 * which means two calls into MapSurfaceNative.
	 */
	private void onPointerTouchDown(MotionEvent event)
	{
		if (getAction().getValue() == Action.VERTEXADD.getValue() || getAction().getValue() == Action.VERTEXEDIT.getValue())
		{
			return;
		}
		
		String msg = "";
		if(mTouchWnd==0)
		{
			msg = InternalMappingResource.loadString("onPointerTouchDown()", "Handle_ObjectHasBeenDisposed", "ui_mapping_resources");
			throw new IllegalStateException(msg);			
		}

		int nCount = event.getPointerCount();
		if (nCount > 2)
		{
			return;
		}
		
		int x0 = (int)event.getX(0);
		int y0 = (int)event.getY(0);
		int x1 = (int)event.getX(1);
		int y1 = (int)event.getY(1);
		
		mCurTimerMillis = System.currentTimeMillis();
		MapSurfaceNative.jni_onPointerTouchDown(mTouchWnd,mBufferGraphics, x0, y0, x1, y1);
	}
	
	void onPointerTouchDown(int x0, int y0, int x1,int y1)
	{
		String msg = "";
		if(mTouchWnd==0)
		{
			msg = InternalMappingResource.loadString("onPointerTouchDown()", "Handle_ObjectHasBeenDisposed", "ui_mapping_resources");
			throw new IllegalStateException(msg);			
		}
		
		MapSurfaceNative.jni_onPointerTouchDown(mTouchWnd,mBufferGraphics, x0, y0, x1, y1);
	}
	
	/**
	 * Paints once after the release so the final position is shown.
	 */
	private void onTouchUp(MotionEvent event)
	{
		String msg = "";
		if(mTouchWnd==0)
		{
			msg = InternalMappingResource.loadString("onTouchUp()", "Handle_ObjectHasBeenDisposed", "ui_mapping_resources");
			throw new IllegalStateException(msg);			
		}
		int x = (int)event.getX();
		int y = (int)event.getY();

		MapSurfaceNative.jni_onTouchUp(mTouchWnd,mBufferGraphics, x, y);
		Paint();							
	}
	
	void onTouchUp(int x, int y)
	{
		String msg = "";
		if(mTouchWnd==0)
		{
			msg = InternalMappingResource.loadString("onTouchUp()", "Handle_ObjectHasBeenDisposed", "ui_mapping_resources");
			throw new IllegalStateException(msg);			
		}
		
		MapSurfaceNative.jni_onTouchUp(mTouchWnd,mBufferGraphics, x, y);
	}
	
	private void onPointerTouchUp(MotionEvent event)
	{
		String msg = "";
		if (mTouchWnd==0)
		{
			msg = InternalMappingResource.loadString("onPointerTouchUp()", "Handle_ObjectHasBeenDisposed", "ui_mapping_resources");
			throw new IllegalStateException(msg);			
		}
		
		int nCount = event.getPointerCount();
		if (nCount > 2)
		{
			return;
		}

		int x0 = (int)event.getX(0);
		int y0 = (int)event.getY(0);
		int x1 = (int)event.getX(1);
		int y1 = (int)event.getY(1);
		// The index of the pointer that went up, for example 1 when the second finger lifts, tells
		// MapSurfaceNative which of the two coordinates left the screen.
		int index=event.getActionIndex();
		
		MapSurfaceNative.jni_onPointerTouchUp(mTouchWnd,mBufferGraphics, x0, y0, x1, y1,index);
		Paint();								
	}
	
	void onPointerTouchUp(int x0, int y0 , int x1, int y1,int index)
	{
		String msg = "";
		if(mTouchWnd==0)
		{
			msg = InternalMappingResource.loadString("onPointerTouchUp()", "Handle_ObjectHasBeenDisposed", "ui_mapping_resources");
			throw new IllegalStateException(msg);			
		}
		
		MapSurfaceNative.jni_onPointerTouchUp(mTouchWnd,mBufferGraphics, x0, y0, x1, y1,index);
	}

	/**
	 * No pointer-count check is needed here because onScanMap calls this only when exactly two
	 * pointers are down. The same vertex-edit filter as onPointerTouchDown applies.
	 */
	private void onPointerTouchMove(MotionEvent event)
	{
		if (getAction().getValue() == Action.VERTEXADD.getValue() || getAction().getValue() == Action.VERTEXEDIT.getValue())
		{
			return;
		}
		
		String msg = "";
		if(mTouchWnd==0)
		{
			msg = InternalMappingResource.loadString("onPointerTouchMove()", "Handle_ObjectHasBeenDisposed", "ui_mapping_resources");
			throw new IllegalStateException(msg);			
		}

		int x0 = (int)event.getX(0);
		int y0 = (int)event.getY(0);
		int x1 = (int)event.getX(1);
		int y1 = (int)event.getY(1);
		mCurTimerMillis = System.currentTimeMillis();
		
		MapSurfaceNative.jni_onPointerTouchMove(mTouchWnd,mBufferGraphics, x0, y0, x1, y1);
		Paint();
		
		mCurTimerMillis = System.currentTimeMillis();
		
	}
	
	void onPointerTouchMove(int x0, int y0 , int x1, int y1)
	{
		String msg = "";
		if(mTouchWnd==0)
		{
			msg = InternalMappingResource.loadString("onPointerTouchMove()", "Handle_ObjectHasBeenDisposed", "ui_mapping_resources");
			throw new IllegalStateException(msg);			
		}
		
		MapSurfaceNative.jni_onPointerTouchMove(mTouchWnd,mBufferGraphics, x0, y0, x1, y1);
	}
	
	/**
	 * Safe to call twice: the native delete and bitmap recycle run only while the handle is
	 * nonzero. The workspace reference is always cleared. Timers and EGL are left to
	 * surfaceDestroyed.
	 */
	void dispose()
	{
		if (this.mTouchWnd!=0L)
		{
			MapSurfaceNative.jni_Delete(this.mTouchWnd,this.mBufferGraphics);
			mTouchWnd=0L;		
			
			if (mShowingBmp!=null)
			{
				mShowingBmp.recycle();
				mShowingBmp=null;
			}
		}
		
		this.mWorkspace=null;
	}
	
	/**
	 * Runs only in UI state 4096. It zooms by 0.8 around the midpoint of two fingers, then pans by
	 * the difference between the map points under that pixel before and after the zoom, so the
	 * view is shifted to compensate for the zoom around the midpoint. The cast applies to the sum
	 * before the integer division: fingers at x 100.6 and 300.6 give (int)401.2 = 401, and 401 / 2
	 * = 200.
	 */
	private void onDoublePointerTap(MotionEvent event)
	{
		if (mMapUIState.enumValue == MapController.MapUIState.Scan)
		{
			//两指的中心点
			int x = (int)(event.getX(0) + event.getX(1)) / 2;
			int y = (int)(event.getY(0) + event.getY(1)) / 2;
			
			double dx=0;
			double dy=0;
			Point2D pt1=getMap().pixelToMap(new Point(x,y));
			getMap().zoom(0.8);
			Point2D pt2=getMap().pixelToMap(new Point(x,y));
			dx=pt2.getX()-pt1.getX();
			dy=pt2.getY()-pt1.getY();
			getMap().pan(dx,dy);
			getMap().refresh();
		}
	}
	
	/**
	 * Frames reach the screen through eglSwapBuffers in Paint, so the Canvas goes unused.
	 */
	@Override
	protected void onDraw(Canvas canvas) {

	}
	
	private class mapActionListener extends GestureDetector.SimpleOnGestureListener{

		public mapActionListener()
		{
			
		}

		@Override
		public boolean onDoubleTap(MotionEvent event)
		{
			// Consumes the tap without zooming for multi-pointer events or UI state values 12288
			// and 8192.
			if (event.getPointerCount() != 1 || mMapUIState.enumValue == MapController.MapUIState.AddNew || mMapUIState.enumValue == MapController.MapUIState.Edit)
			{
				return true;
			}
			
			//双击点的屏幕坐标
			int x = (int)event.getX();
			int y = (int)event.getY();
			
			// For example, a tap at (10, 12) against a last down point of (0, 0) passes, because
			// 10 and 12 are both at most 15.
			if (Math.abs(mLastdownPoint.getX()-x) <=15 && Math.abs(mLastdownPoint.getY()-y) <=15)
			{
				double dx=0;
				double dy=0;
				Point2D pt1=getMap().pixelToMap(new Point(x,y));
				// Zooms in by 1.25, the inverse of the 0.8 used for a two-finger tap, with the
				// same pan correction around the tapped pixel.
				getMap().zoom(1.25);
				Point2D pt2=getMap().pixelToMap(new Point(x,y));
				dx=pt2.getX()-pt1.getX();
				dy=pt2.getY()-pt1.getY();
				getMap().pan(dx,dy);
				getMap().refresh();
			}
					
			return true;
		}
				
		@Override
		public void onLongPress(MotionEvent e) {
			int x=(int)e.getX(0);
			int y=(int)e.getY(0);
			
			onSelect(x,y);			
		}
	}
	
	/**
	 * An event counts as already dispatched when its event time, action index and pointer count
	 * all equal those of the previous event. A copy is stored on every call, so the very first
	 * event is never a duplicate.
	 */
	private boolean eventHasDispatch(MotionEvent event)
	{
		if (mPreEvent == null)
		{
			mPreEvent=MotionEvent.obtain(event);
			return false;
		}

		if(mPreEvent.getEventTime() ==event.getEventTime() && mPreEvent.getActionIndex() == event.getActionIndex() &&
				mPreEvent.getPointerCount() == event.getPointerCount())
		{
			mPreEvent=MotionEvent.obtain(event);
			return true;
		}
		
		mPreEvent=MotionEvent.obtain(event);
		
		return false;		
	}
	
	/**
	 * Order: drop duplicates, send raw touches to MapSurfaceNative unless the UI state value is
	 * 12288, then feed the default detector and finally the caller's detector. Both detectors
	 * still receive events in state 12288.
	 */
	boolean onMultiTouch(MotionEvent event)
	{
		if (eventHasDispatch(event))
		{
			return true;
		}
		
		if (mMapUIState.enumValue != MapController.MapUIState.AddNew)
		{	
			onScanMap(event);	
		}
		
		mDefaultGesture.onTouchEvent(event);
		if (mGestureDetector!=null)
		{
			mGestureDetector.onTouchEvent(event);
		}
		return true;
	}
		
	private boolean onScanMap(MotionEvent event)
	{
		// Masking removes the pointer-index bits, so a second finger's ACTION_POINTER_DOWN still
		// matches its case.
		int action = event.getAction() & MotionEvent.ACTION_MASK; 
		
		switch(action)
		{
		case MotionEvent.ACTION_POINTER_DOWN:
		{
			onPointerTouchDown(event);
		}
		break;
		case MotionEvent.ACTION_POINTER_UP:
		{
			onPointerTouchUp(event);
		}
		break;
		case MotionEvent.ACTION_DOWN:
		{
			onTouchDown(event);
		}
		break;
		case MotionEvent.ACTION_UP:
		{
			onTouchUp(event);
		}
		break;
		case  MotionEvent.ACTION_MOVE: 
		{
			// A move with three or more pointers is dropped.
			int count = event.getPointerCount();
			if (count == 1)
			{
				onTouchMove(event);
			}
			else if (count == 2)
			{				
				onPointerTouchMove(event);
			}
		}
		break;
		}
		return true;
	}
	
	/**
	 * Call order: initGLEnv, then createGL10 for each new surface holder, invalidate once per
	 * frame, and uninitGLEnv at destruction.
	 */
	private class EGLUtil
	{
		private EGL10 mEGL=null;	
		private EGLDisplay mEGLDisplay=null;
		private EGLSurface mEGLSurface=null;	
		private EGLConfig mEGLConfig=null;
		private EGLContext mEGLContext=null;
		//EGL配置选择接口
		private GLSurfaceView.EGLConfigChooser mConfigChooser=null;
		//EGL上下文创建工厂，通过该工厂创建EGL上下文
		private GLSurfaceView.EGLContextFactory mGLContectFactory=null;
		//EGL Surface的创建工厂
		private GLSurfaceView.EGLWindowSurfaceFactory mEGLWindowSurfaceFactory=null;

		//初始化OpenGL环境
		public void initGLEnv()
		{
			mEGL = (EGL10)EGLContext.getEGL();
			
			//获取EGLDisplay对象
			mEGLDisplay = mEGL.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
			if (mEGLDisplay ==  EGL10.EGL_NO_DISPLAY)
			{		
				throw new IllegalStateException("mGLDisplay == EGL10.EGL_NO_DISPLAY");				
			}
			
			// eglInitialize fills this with the EGL major and minor version.
			int[] version =new int[2];
			//初始化EGL
			if(!mEGL.eglInitialize(mEGLDisplay, version))
			{
				throw new IllegalStateException("mGL.eglInitialize(mGLDisplay, version) failed");
			}
			
			//设置显示模式
			mConfigChooser = new SimpleEGLConfigChooser(true);
			//配置EGLConfig
			mEGLConfig = mConfigChooser.chooseConfig(mEGL, mEGLDisplay);
			
			//创建Context工厂
			mGLContectFactory = new DefaultContextFactory();
			//通过Context工厂创建Context
			mEGLContext = mGLContectFactory.createContext(mEGL, mEGLDisplay, mEGLConfig);
			if (mEGLContext == EGL10.EGL_NO_CONTEXT)
			{	
				throw new IllegalStateException("mGLContext == EGL10.EGL_NO_CONTEXT");
			}

			//创建EGLSurface的工厂
			mEGLWindowSurfaceFactory = new DefaultWindowSurfaceFactory();		
		}
		
		//创建GL10环境
		public GL createGL10(SurfaceHolder holder)
		{

			if(mEGL==null)
			{
				throw new RuntimeException("egl not initialized");
			}
			
			if(mEGLDisplay==null)
			{
				throw new RuntimeException("eglDisplay not initialized");
			}

			if (mEGLConfig==null)
			{
				throw new RuntimeException("mEglConfig not initialized");
			}
			
			//销毁mEGLSurface
			if (mEGLSurface!=null && mEGLSurface!=EGL10.EGL_NO_SURFACE)
			{
				//先解除当前的Surface与上下文绑定
				mEGL.eglMakeCurrent(mEGLDisplay,EGL10.EGL_NO_SURFACE,EGL10.EGL_NO_SURFACE,EGL10.EGL_NO_CONTEXT);
				mEGLWindowSurfaceFactory.destroySurface(mEGL,mEGLDisplay,mEGLSurface);
			}
			
			//创建Surface				
			mEGLSurface = mEGLWindowSurfaceFactory.createWindowSurface(mEGL, mEGLDisplay, mEGLConfig, holder);
			//如果创建不成功
			if (mEGLSurface == null || mEGLSurface == EGL10.EGL_NO_SURFACE) 
			{
				int error = mEGL.eglGetError();
				if (error == EGL10.EGL_BAD_NATIVE_WINDOW) 
				{
					Log.e("EglHelper","createWindowSurface returned EGL_BAD_NATIVE_WINDOW.");
					return null;
				}
			}
			//绑定EGLContext和EGLSurface
			if (!mEGL.eglMakeCurrent(mEGLDisplay,mEGLSurface,mEGLSurface,mEGLContext))
			{					
				throw new IllegalStateException("eglMakeCurrent");
			}
			
			return mEGLContext.getGL();
		}
		
		/**
		 * eglGetError reports the error from the swap just made, so false means the context was
		 * lost during this frame.
		 */
		public boolean invalidate()
		{
			mEGL.eglSwapBuffers(mEGLDisplay, mEGLSurface);
			//上下文丢失时返回false
			return mEGL.eglGetError()!=EGL11.EGL_CONTEXT_LOST;
		}
	
		/**
		 * Releases in reverse order of creation: surface, context, display. Each field is nulled,
		 * so a second call skips those steps.
		 */
		public void uninitGLEnv()
		{
			//销毁EGLSurface
			if (mEGLSurface !=null && mEGLSurface !=EGL10.EGL_NO_SURFACE)
			{
				mEGL.eglMakeCurrent(mEGLDisplay,EGL10.EGL_NO_SURFACE,EGL10.EGL_NO_SURFACE,EGL10.EGL_NO_CONTEXT);
				mEGLWindowSurfaceFactory.destroySurface(mEGL,mEGLDisplay,mEGLSurface);
				mEGLSurface=null;			
			}

			//销毁EGLContext
			if (mEGLContext!=null)
			{				
				mGLContectFactory.destroyContext(mEGL,mEGLDisplay,mEGLContext);
				mEGLContext=null;			
			}
			
			//销毁EGLDisplay
			if (mEGLDisplay!=null)
			{
				mEGL.eglTerminate(mEGLDisplay);
				mEGLDisplay=null;
			}
		}	
	}
	
	/**
	 * chooseConfig asks EGL twice: first for the number of matching configs, then for an array of
	 * exactly that size. A subclass then picks one, and getting none is an error.
	 */
	private abstract class BaseConfigChooser implements GLSurfaceView.EGLConfigChooser
	{
		protected int[] mConfigSpec;
		
		public BaseConfigChooser(int[] configSpec)
		{
			mConfigSpec = filterConfigSpec(configSpec);
		}

		@Override
		public EGLConfig chooseConfig(EGL10 egl, EGLDisplay eglDisplay)
		{
			int[] num_config=new int[1];
			if (!egl.eglChooseConfig(eglDisplay,mConfigSpec,null,0,num_config))
			{
				throw new IllegalArgumentException("eglChooseConfig failed");		
			}

			int numConfigs = num_config[0];
			
			if (numConfigs <= 0)
			{				
				throw new IllegalArgumentException("No configs match configSpec");	
			}
			
			EGLConfig[] configs = new EGLConfig[numConfigs];
	        if (!egl.eglChooseConfig(eglDisplay, mConfigSpec, configs, numConfigs, num_config))
	        {
	        	throw new IllegalArgumentException("eglChooseConfig#2 failed");	
	        }
	        
	        EGLConfig config = chooseConfig(egl, eglDisplay, configs);
	        if (config ==null)
	        {
	        	throw new IllegalArgumentException("No config chosen");					
	        }
	        
	        return config;
		}
		
		abstract EGLConfig chooseConfig(EGL10 egl, EGLDisplay eglDisplay,EGLConfig[] configs);
		
		/**
		 * Expects configSpec to end with EGL_NONE. For client version 2 a 13-int spec (six pairs
		 * plus EGL_NONE) becomes 15 ints: indexes 0 to 11 are copied, 12 gets EGL_RENDERABLE_TYPE,
		 * 13 gets 4, and 14 gets EGL_NONE.
		 */
		private int[] filterConfigSpec(int[] configSpec)
	    {
	        if (mEGLContextClientVersion!= 2)
	        {
	            return configSpec;
	        }
	        
	        //如果使用OpenGL ES 2，去掉最后的结束元素，然后在后面添加渲染类型
	        int len=configSpec.length;
	        int[] newConfigSpec=new int[len+2];
	        System.arraycopy(configSpec,0,newConfigSpec,0,len-1);
	        //在后面添加渲染类型
	        newConfigSpec[len-1]=EGL10.EGL_RENDERABLE_TYPE;
	        newConfigSpec[len]=4;//EGL14.EGL_OPENGL_ES2_BIT;
	        //添加结束元素
	        newConfigSpec[len+1]=EGL10.EGL_NONE;
	        
	        return newConfigSpec;    	
	    }
	}

	private class SimpleEGLConfigChooser extends ComponentSizeChooser
	{
		public SimpleEGLConfigChooser(boolean withDepthBuffer)
		{
			// Red 5, green 6, blue 5, alpha 0, depth 16 or 0, stencil 0.
			super(5,6,5,0,withDepthBuffer?16:0,0);
		}	
	}
	
	private class ComponentSizeChooser extends BaseConfigChooser
	{
		protected int mRedSize;
		protected int mGreenSize;
		protected int mBlueSize;
		protected int mAlphaSize;
		protected int mDepthSize;
		protected int mStencilSize;
		/**
		 * A reused one-element buffer for each eglGetConfigAttrib query.
		 */
		private int[] mValue=new int[1];
		
		public ComponentSizeChooser(int redSize,int greenSize,int blueSize,int alphaSize,int depthSize,int stencilSize)
		{
			super(new int[]{EGL10.EGL_RED_SIZE,redSize,EGL10.EGL_GREEN_SIZE,greenSize,EGL10.EGL_BLUE_SIZE,blueSize,
					EGL10.EGL_ALPHA_SIZE,alphaSize,EGL10.EGL_DEPTH_SIZE,depthSize,EGL10.EGL_STENCIL_SIZE,stencilSize,EGL10.EGL_NONE});
			mRedSize=redSize;
			mGreenSize=greenSize;
			mBlueSize=blueSize;
			mAlphaSize=alphaSize;
			mDepthSize=depthSize;
			mStencilSize=stencilSize;
		}
		
		/**
		 * Depth and stencil may exceed the request, but each colour channel must match exactly.
		 * The first config in EGL's order that passes wins; null makes the base chooseConfig
		 * throw.
		 */
		@Override
		public EGLConfig chooseConfig(EGL10 egl,EGLDisplay eglDispaly,EGLConfig[] configs)
		{
			for (EGLConfig config:configs) 
			{
				int d=findConfigAttrib(egl,eglDispaly,config,			EGL10.EGL_DEPTH_SIZE,0);
				int s=findConfigAttrib(egl,eglDispaly,config,			EGL10.EGL_STENCIL_SIZE,0);
				if ((d>=mDepthSize)&&(s>=mStencilSize))
				{
					int r=findConfigAttrib(egl,eglDispaly,config,	EGL10.EGL_RED_SIZE,0);
					int g=findConfigAttrib(egl,eglDispaly,config,EGL10.EGL_GREEN_SIZE,0);
					int b=findConfigAttrib(egl,eglDispaly,config,EGL10.EGL_BLUE_SIZE,0);	
					int a=findConfigAttrib(egl,eglDispaly,config,EGL10.EGL_ALPHA_SIZE,0);
					//颜色分量完全匹配时选用该配置
					if ((r==mRedSize)&&(g==mGreenSize)&&
							(b==mBlueSize)&&(a==mAlphaSize))
					{
						return config;
					}
				}		
			}
			return null;
		}	
		
		/**
		 * If the query fails, the default is returned; with a default of 0, a failed depth query
		 * rejects the config whenever mDepthSize is 16.
		 */
		private int findConfigAttrib(EGL10 egl,EGLDisplay eglDisplay,EGLConfig config,int attribute,int defaultValue)
		{
			if (egl.eglGetConfigAttrib(eglDisplay,config, attribute,mValue))
			{
				return mValue[0];			
			}
			return defaultValue;				
		}
	}
	
	private class DefaultContextFactory implements GLSurfaceView.EGLContextFactory
	{
		/**
		 * The EGL attribute key for the context client version.
		 */
		private int EGL_CONTEXT_CLIENT_VERSION=0x3098;
		
		public DefaultContextFactory()
		{		
		}
		
		@Override
		public EGLContext	createContext(EGL10 egl, EGLDisplay display, EGLConfig eglConfig)
		{
			int[] attrib_list=
			{ EGL_CONTEXT_CLIENT_VERSION, mEGLContextClientVersion, EGL10.EGL_NONE };

			return egl.eglCreateContext(display,eglConfig,EGL10.EGL_NO_CONTEXT,
					mEGLContextClientVersion!=0?	//指定客户端版本建立上下文
					attrib_list								
					:null);
		}
		
		@Override
		public void	destroyContext(EGL10 egl, EGLDisplay display,EGLContext context)
		{
			// A failed destroy is only logged, so uninitGLEnv still clears its reference.
			if (!egl.eglDestroyContext(display, context)) {
				Log.e("DefaultContextFactory", "display:" + display + " context: " + context);
			}
		}
	}

	/**
	 * Static because it uses no outer state; surfaces are created with no attribute list.
	 */
	private static class DefaultWindowSurfaceFactory implements GLSurfaceView.EGLWindowSurfaceFactory
	{
		@Override
		public EGLSurface createWindowSurface(EGL10 egl, EGLDisplay display,
				EGLConfig config, Object nativeWindow) 
		{
			return egl.eglCreateWindowSurface(display, config, nativeWindow, null);
		}
		
		@Override
		public void destroySurface(EGL10 egl,EGLDisplay display,EGLSurface surface)
		{
			egl.eglDestroySurface(display, surface);
		}
	}
	
	/**
	 * Both messages are handled on the Handler's thread, never on the Timer threads. REFRESH comes
	 * from the inertia timer: jni_OnTimer with 1, the refresh listener, invalidate and Paint.
	 * UPDATEREFRESH comes from the idle timer: jni_OnTimer with 0, Paint, then jni_OnIdle. Both
	 * are skipped while no surface exists.
	 */
	private Handler mHandle=new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what) {
			case REFRESH:
				
				if(mExist)
				{
					MapSurfaceNative.jni_OnTimer(mTouchWnd,mBufferGraphics,1);
					mRefreshListener.mapRefresh();
					invalidate();
					Paint();
				}
				break;
					
			case UPDATEREFRESH:
				if(mExist)
				{			
					MapSurfaceNative.jni_OnTimer(mTouchWnd, mBufferGraphics, 0);
					Paint();
					MapSurfaceNative.jni_OnIdle(mTouchWnd);
				}
				break;
			}
		}

	};
	
	
	// 实现计时器得到惯性效果
		protected void onTimerStart()
		{
			// Skipped in UI state 16384 or when the map is editable. Otherwise it schedules
			// REFRESH every 50 ms with no initial delay, about 20 frames a second. Each call makes
			// a new Timer and overwrites mTimer.
			if (mMapUIState.enumValue == MapController.MapUIState.Measure || mMap.isEditable)
			{
				return;
			}
			
			System.out.println("MapSurfaceNative.jni_OnTimer");
			mTimer = new Timer();
			mTimer.schedule(new TimerTask() {
				public void run() {
					onTimer();
				}
			}, 0, 50);
			
			for (MapInertiaListener inertiaListener : mMapInertiaListens) 
			{
				inertiaListener.inertiaStart();
			}
		}
		
		/**
		 * Uses the same gate as onTimerStart. Only the timer currently in mTimer is cancelled, and
		 * listeners hear inertiaFinish only if one existed. mTimer is not cleared, so a later call
		 * cancels it again and notifies the listeners again.
		 */
		protected void onTimerEnd()
		{
			if (mMapUIState.enumValue == MapController.MapUIState.Measure || mMap.isEditable)
			{
				return;
			}

			if(mTimer != null)
			{
				mTimer.cancel();
				for (MapInertiaListener inertiaListener : mMapInertiaListens) 
				{
					inertiaListener.inertiaFinish();
				}
			}
		}

		/**
		 * Private message codes; they only need to differ from each other.
		 */
		final private int REFRESH=0xff02;
		final private int UPDATEREFRESH=0xff03;
		/**
		 * Runs on the Timer thread and only posts a message, so MapSurfaceNative drawing happens
		 * on the Handler's thread.
		 */
		protected void onTimer()
		{
			String msg = "";
			if(mTouchWnd==0)
			{
				msg = InternalMappingResource.loadString("getEditGeometry()", "Handle_ObjectHasBeenDisposed", "ui_mapping_resources");
				throw new IllegalStateException(msg);			
			}
			mHandle.obtainMessage(REFRESH).sendToTarget();
		}

		/**
		 * Each surfaceCreated makes a new 50 ms timer; stopTimer cancels the one in mUpdateTimer.
		 */
		protected void startTimer() 
		{
			mUpdateTimer = new Timer();
			mUpdateTimer.schedule(new TimerTask() 
			{
				public void run() 
				{
					onUpdateTimer();
				}
			}, 0, 50);
		}
		
		protected void stopTimer()
		{
			if(mUpdateTimer != null)
			{
				mUpdateTimer.cancel();
			}
		}
		
		protected void onUpdateTimer()
		{
			String msg = "";
			if(mTouchWnd==0)
			{
				msg = InternalMappingResource.loadString("getEditGeometry()", "Handle_ObjectHasBeenDisposed", "ui_mapping_resources");
				throw new IllegalStateException(msg);			
			}
			// Example: last stamp at 1000 ms. A tick at 1050 waits (50), a tick at 1100 waits
			// because 100 is not greater than 100, and a tick at 1150 posts.
			if (!mIsDrawBusy  && (System.currentTimeMillis() - mCurTimerMillis) > 100 )
			{
				mHandle.obtainMessage(UPDATEREFRESH).sendToTarget();
			}	 
		}

	
	
	/**
	 * 设置地图刷新监听器，当进行pan、zoom操作时调用。
	 * @param listener 刷新监听器
	 * @return 返回操作是否成功的标志
	 */
	public boolean setRefreshListener(RefreshListener listener)
	{
		// A null listener is rejected with false and the previous listener stays in place;
		// otherwise the listener replaces the previous one.
		if(listener!=null)
		{
			mRefreshListener=listener;
			return true;
		}
		else
		{
			return false;
		}
	}
	
	/////////////////////下面是原有的地图事件/////////////////////
	transient Vector m_geometrySelectedListeners;
	
	/**
	 * Synchronized so lazy creation and the duplicate check happen together; adding the same
	 * listener twice has no effect.
	 */
	synchronized void addGeometrySelectedListener(GeometrySelectedListener listener) {
	if (m_geometrySelectedListeners == null) {
	    m_geometrySelectedListeners = new Vector();
	}
	if (!m_geometrySelectedListeners . contains(listener)) {
	    m_geometrySelectedListeners . add(listener);
	}
	}
	
	synchronized void removeGeometrySelectedListener(GeometrySelectedListener listener) {
	if (m_geometrySelectedListeners == null) {
	    return;
	}
	if (m_geometrySelectedListeners . contains(listener)) {
	    m_geometrySelectedListeners . remove(listener);
	}
	}
	
	/**
	 * Walks by index with the size taken at the start, on the caller's thread and without the
	 * view's lock.
	 */
	protected void fireGeometrySelected(GeometrySelectedEvent event) {
	if (m_geometrySelectedListeners != null) {
	    int i, n;
	    n=m_geometrySelectedListeners.size();
	    for(i=0;i<n;i++) {
		((GeometrySelectedListener)m_geometrySelectedListeners.elementAt(i)).geometrySelected(event);
	    }
	}
	}
	
	static void geometrySelectedCallBack(MapSurfaceView measureView,int geoID) {
	}
	
	transient Vector m_geometryDeletingListeners;
	
	synchronized void addGeometryDeletingListener(GeometryDeletingListener listener) {
	if (m_geometryDeletingListeners == null) {
	    m_geometryDeletingListeners = new Vector();
	}
	if (!m_geometryDeletingListeners . contains(listener)) {
	    m_geometryDeletingListeners . add(listener);
	}
	}
	
	synchronized void removeGeometryDeletingListener(GeometryDeletingListener listener) {
	if (m_geometryDeletingListeners == null) {
	    return;
	}
	if (m_geometryDeletingListeners . contains(listener)) {
	    m_geometryDeletingListeners . remove(listener);
	}
	}
	
	protected void fireGeometryDeleting(GeometryEvent event) {
	if (m_geometryDeletingListeners != null) {
	    int i, n;
	    n=m_geometryDeletingListeners.size();
	    for(i=0;i<n;i++) {
		((GeometryDeletingListener)m_geometryDeletingListeners.elementAt(i)).geometryDeleting(event);
	    }
	}
	}
	
	/**
	 * Static entry point given the view explicitly. It finds the Layer whose handle equals
	 * layerHandle by linear scan; currentLayer stays null if none matches. The cancel flag is read
	 * from layerPoint before firing and written back afterwards, so a listener that sets cancel
	 * reports it through the same handle.
	 */
	static void geometryDeletingCallBack(MapSurfaceView measureView, long layerPoint, int objectID, long layerHandle) {
		if (measureView != null)
		{
			Layer currentLayer = null;
			int mLayerCount = measureView.getMap().getLayers().getCount();
			for(int i=0; i<mLayerCount; ++i)
			{
				Layer layer = measureView.getMap().getLayers().get(i);
				if(InternalHandle.getHandle(layer) == layerHandle)
				{
					currentLayer = layer;
					break;
				}
			}
			boolean cancel = InternalToolkitMappingUI.getHandleBooleanValue(layerPoint);
			GeometryEvent event=new GeometryEvent(measureView,objectID,cancel,currentLayer);
			measureView.fireGeometryDeleting(event);
			InternalToolkitMappingUI.setHandleBooleanValue(layerPoint,event.getCancel());
		}
	}
	
	
	transient Vector m_geometryDeletedListeners;
	
	synchronized void addGeometryDeletedListener(GeometryDeletedListener listener) {
	if (m_geometryDeletedListeners == null) {
	    m_geometryDeletedListeners = new Vector();
	}
	if (!m_geometryDeletedListeners . contains(listener)) {
	    m_geometryDeletedListeners . add(listener);
	}
	}
	
	synchronized void removeGeometryDeletedListener(GeometryDeletedListener listener) {
	if (m_geometryDeletedListeners == null) {
	    return;
	}
	if (m_geometryDeletedListeners . contains(listener)) {
	    m_geometryDeletedListeners . remove(listener);
	}
	}
	
	protected void fireGeometryDeleted(GeometryEvent event) {
	if (m_geometryDeletedListeners != null) {
	    int i, n;
	    n=m_geometryDeletedListeners.size();
	    for(i=0;i<n;i++) {
		((GeometryDeletedListener)m_geometryDeletedListeners.elementAt(i)).geometryDeleted(event);
	    }
	}
	}
	
	/**
	 * Same layer lookup and cancel round trip as geometryDeletingCallBack, but it fires the
	 * deleted listeners.
	 */
	static void geometryDeletedCallBack(MapSurfaceView measureView, long layerPoint,int objectID, long layerHandle) {
		if (measureView != null)
		{
			Layer currentLayer = null;
			int mLayerCount = measureView.getMap().getLayers().getCount();
			for(int i=0; i<mLayerCount; ++i)
			{
				Layer layer = measureView.getMap().getLayers().get(i);
				if(InternalHandle.getHandle(layer) == layerHandle)
				{
					currentLayer = layer;
					break;
				}
			}
			boolean cancel = InternalToolkitMappingUI.getHandleBooleanValue(layerPoint);
			GeometryEvent event=new GeometryEvent(measureView,objectID,cancel,currentLayer);
			measureView.fireGeometryDeleted(event);
			InternalToolkitMappingUI.setHandleBooleanValue(layerPoint,event.getCancel());
		}
	}
	
	static void geometryAddedCallBack(MapSurfaceView measureView, int objectID, long layerHandle) {
		if (measureView != null)
		{
			Layer currentLayer = null;
			int mLayerCount = measureView.getMap().getLayers().getCount();
			for(int i=0; i<mLayerCount; ++i)
			{
				Layer layer = measureView.getMap().getLayers().get(i);
				if(InternalHandle.getHandle(layer) == layerHandle)
				{
					currentLayer = layer;
					break;
				}
			}
		}
	}
	
	
	transient Vector m_geometryModifyingListeners;
	
	synchronized void addGeometryModifyingListener(GeometryModifyingListener listener) {
	if (m_geometryModifyingListeners == null) {
	    m_geometryModifyingListeners = new Vector();
	}
	if (!m_geometryModifyingListeners . contains(listener)) {
	    m_geometryModifyingListeners . add(listener);
	}
	}
	
	synchronized void removeGeometryModifyingListener(GeometryModifyingListener listener) {
	if (m_geometryModifyingListeners == null) {
	    return;
	}
	if (m_geometryModifyingListeners . contains(listener)) {
	    m_geometryModifyingListeners . remove(listener);
	}
	}
	
	protected void fireGeometryModifying(GeometryEvent event) {
	if (m_geometryModifyingListeners != null) {
	    int i, n;
	    n=m_geometryModifyingListeners.size();
	    for(i=0;i<n;i++) {
		((GeometryModifyingListener)m_geometryModifyingListeners.elementAt(i)).geometryModifying(event);
	    }
	}
	}
	
	/**
	 * Unlike the deleting callback, no event is fired when the scan reaches the last layer without
	 * a match: with three layers and no match it returns at i = 2. With zero layers the loop never
	 * runs, so the event is fired with a null layer.
	 */
	static void geometryModifyingCallBack(MapSurfaceView measureView, long layerPoint,int objectID, long layerHandle) {
		if (measureView != null)
		{
			Layer currentLayer = null;
			int mLayerCount = measureView.getMap().getLayers().getCount();
			for(int i=0; i<mLayerCount; ++i)
			{
				Layer layer = measureView.getMap().getLayers().get(i);
				if(InternalHandle.getHandle(layer) == layerHandle)
				{
					currentLayer = layer;
					break;
				}
				else if(i==mLayerCount-1) 
				{
					return;
				}
			}
		
			boolean cancel = InternalToolkitMappingUI.getHandleBooleanValue(layerPoint);
			GeometryEvent event=new GeometryEvent(measureView,objectID,cancel,currentLayer);
			measureView.fireGeometryModifying(event);
			InternalToolkitMappingUI.setHandleBooleanValue(layerPoint,event.getCancel());
		}
	}
	
	
	transient Vector m_geometryModifiedListeners;
	
	synchronized void addGeometryModifiedListener(GeometryModifiedListener listener) {
	if (m_geometryModifiedListeners == null) {
	    m_geometryModifiedListeners = new Vector();
	}
	if (!m_geometryModifiedListeners . contains(listener)) {
	    m_geometryModifiedListeners . add(listener);
	}
	}
	
	synchronized void removeGeometryModifiedListener(GeometryModifiedListener listener) {
	if (m_geometryModifiedListeners == null) {
	    return;
	}
	if (m_geometryModifiedListeners . contains(listener)) {
	    m_geometryModifiedListeners . remove(listener);
	}
	}
	
	protected void fireGeometryModified(GeometryEvent event) {
	if (m_geometryModifiedListeners != null) {
	    int i, n;
	    n=m_geometryModifiedListeners.size();
	    for(i=0;i<n;i++) {
		((GeometryModifiedListener)m_geometryModifiedListeners.elementAt(i)).geometryModified(event);
	    }
	}
	}
	
	/**
	 * Uses the same early return as the modifying callback, but cancel is always false and nothing
	 * is written back.
	 */
	static void geometryModifiedCallBack(MapSurfaceView measureView, int objectID, long layerHandle) {
		if (measureView != null)
		{
			Layer currentLayer = null;
			int mLayerCount = measureView.getMap().getLayers().getCount();
			for(int i=0; i<mLayerCount; ++i)
			{
				Layer layer = measureView.getMap().getLayers().get(i);
				if(InternalHandle.getHandle(layer) == layerHandle)
				{
					currentLayer = layer;
					break;
				}
				else if(i==mLayerCount-1) 
					return;
			}
			GeometryEvent event=new GeometryEvent(measureView,objectID,false,currentLayer);
			measureView.fireGeometryModified(event);
		}
	}
	
	void refreshCallback()
	{
	}
}
