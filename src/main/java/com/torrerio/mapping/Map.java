/*
 * Wraps a MapNative map handle in a Java object that checks the handle before almost every call.
 * It caches wrapper objects for layers, styles, bookmarks and coordinate systems, and passes view
 * changes to registered listeners. Opening, closing and saving go through an attached Workspace:
 * setWorkspace must come before open, fromXML, toXML or save, and the workspace must outlive the
 * map, because close and dispose throw once its handle is zero. In OpenGL mode, open and close run
 * their work on a helper thread while the caller polls shared flags. A Java-side modified flag,
 * together with the layers' own flag, decides whether the workspace's save hook writes this map
 * back.
 */
package com.torrerio.mapping;

import android.util.Log;

import com.torrerio.data.CoordSysTransMethod;
import com.torrerio.data.CoordSysTransParameter;
import com.torrerio.data.Dataset;
import com.torrerio.data.DatasetImage;
import com.torrerio.data.DatasetType;
import com.torrerio.data.Datasource;
import com.torrerio.data.EncodeType;
import com.torrerio.data.Environment;
import com.torrerio.data.GeoStyle;
import com.torrerio.data.LogInfoService;
import com.torrerio.data.MapSaveListener;
import com.torrerio.data.Point;
import com.torrerio.data.Point2D;
import com.torrerio.data.Point2Ds;
import com.torrerio.data.Point3D;
import com.torrerio.data.PrjCoordSys;
import com.torrerio.data.PrjCoordSysType;
import com.torrerio.data.Rectangle2D;
import com.torrerio.data.TextStyle;
import com.torrerio.data.TimeSpan;
import com.torrerio.data.Workspace;
import com.torrerio.data.WorkspaceVersion;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

/**
 * <p>
 * 类说明： 地图信息类。
 * </p>
 * <p>
 * 属性介绍：Map 继承自 InternalHandleDisposable 父类，拥有它的父类的所有属性和方法。
 * 
 */
public class Map extends com.torrerio.data.InternalHandleDisposable {
	// @formatter:on
	private int m_width = 255;// 图片宽度
	/**
	 * Together with m_width, holds the image size last given to setImageSize. reset() pushes these
	 * defaults to MapNative during construction, and the size getters report them only when a map
	 * control is attached.
	 */
	private int m_height = 255;// 图片高度
	/**
	 * Filled lazily by getBookMarks; close() clears its handle and drops the reference, so the
	 * next getBookMarks call wraps a fresh handle.
	 */
	private BookMarks m_bookMarks = null;
	/**
	 * Set by setWorkspace, and read by open, close, save, toXML and fromXML. Those methods throw
	 * if it is null or its handle has already been released.
	 */
	private Workspace m_workspace = null;
	/**
	 * Built lazily by getLayers and thrown away by clearLayers whenever a map is opened or closed,
	 * so the wrapper never outlives the MapNative layer collection it was made from.
	 */
	private Layers m_layers = null;
	private TrackingLayer m_trackingLayer = null;
	private ScreenLayer m_screenLayer = null;
	private GeoStyle m_backGroundStyle = null;
	private PrjCoordSys m_prjCoordSys = null;
	private CoordSysTransParameter m_transParameter = null;
	Layer mEditLayer = null;
	/**
	 * Set by setWorkspace with a non-null workspace and by openMap, and cleared by closeMap. The
	 * three save methods throw while it is false.
	 */
	boolean isMapOpen = false;// 该地图是否已经加载到二维上
	/**
	 * Held here as well as on the layers wrapper, so openMap can attach every registered listener
	 * again to each new Layers object it creates.
	 */
	private Vector<LayersStateListener> mLayersStateListeners = new Vector<LayersStateListener>();
	private MapLoadedListener mMapLoadedListener = null;
	/**
	 * Forced back to false on every open and close, so edit state never carries over from one map
	 * to the next.
	 */
	boolean isEditable = false;// 用来判断地图是否在进行编辑
	/**
	 * Assigned only by the constructor behind createInstance(long, AbstractMapControl). When
	 * present it supplies the rotation angle for pixel conversions, receives refresh and timer
	 * callbacks, and makes the image-size getters report m_width and m_height instead of 256.
	 */
	private AbstractMapControl m_mapControl = null;
	/**
	 * Keeps the value returned by jni_RegisteAllEvents, but only in the two public constructors;
	 * the other constructors register events without storing it.
	 */
	private long m_selfEventHandle = 0;
	private Vector<MapOperateListener> mMapOperateListeners = new Vector<MapOperateListener>();
	/**
	 * Package-visible and also returned live by getmMapParamChangedListener, so anything added to
	 * that vector receives scale, bounds and angle notifications.
	 */
	Vector<MapParameterChangedListener> mMapParamChangedListener = new Vector<MapParameterChangedListener>();
	/**
	 * Null until setCacheBounds first runs; until then getCacheBounds falls back to the live view
	 * bounds.
	 */
	private com.torrerio.data.Rectangle2D mCacheBounds = null;// 缓存的可视范围
	private Legend m_Legend;
	private static final int COMPLEVEL = 5;
	/**
	 * Set to true at the start of close() and put back to false by open, setWorkspace and dispose
	 * once their close step has finished.
	 */
	boolean bMapClosing = false;
	private MapView mMapView = null;
	private MapOverlapDisplayedOptions m_overlapDisplayedOptions = null;
	private MapSaveListener mapSaveListener = null;
	/**
	 * Set by setDescription, setDynamicProjection, setBackgroundStyle, setPrjCoordSys, setCenter,
	 * setAntialias and setScale, and cleared by closeMap and resetSaveEnable. It is independent of
	 * the MapNative modified flag read by isModified().
	 */
	private boolean isModefied = false; // 地图是否被修改过（仅包括地图操作，不包括图层管理）
	/**
	 * Receives one record for each setViewBounds, setCenter, setScale or viewEntire call made
	 * while the attached control's mIsCreated is still false.
	 */
	public Vector<MapStatusOperation> mMapStatusOperation = new Vector<MapStatusOperation>();
	/**
	 * Carries the result of openMap from the helper thread back to open() in OpenGL mode.
	 */
	volatile boolean bOpen = false;
	/**
	 * True while the open helper thread is running; open() sleeps in 50 ms steps until the thread
	 * clears it.
	 */
	volatile boolean bRuningOpen = false;
	/**
	 * The same handshake as bRuningOpen, used by close() for its helper thread.
	 */
	volatile boolean bRuningClose = false;

	/**
	 * Adopts an existing handle, passing false to setHandle, and registers this object for events.
	 * It does not call reset or set a name, so the map keeps whatever state MapNative already
	 * holds.
	 */
	private Map(long handle) {
		this.setHandle(handle, false);
		// @formatter:off
		MapNative.jni_RegisteAllEvents(handle, this);
		// @formatter:on
	}

	/**
	 * Adopts the handle like the single-argument constructor but registers no events, so none of
	 * the static callbacks in this class will be routed to this instance.
	 */
	private Map(long handle, String a) {
		this.setHandle(handle, false);
	}

	/**
	 * <p>
	 * 构造 Map 对象
	 * </p>
	 * <p>
	 * 可用于完成所有视图显示，查询和编辑功能。
	 * </p>
	 * 
	 */
	public Map() {
		// A handle created here is passed to setHandle with true, unlike the constructors that
		// adopt an existing handle.
		long handle = MapNative.jni_New();
		this.setHandle(handle, true);
		// @formatter:off
		m_selfEventHandle = MapNative.jni_RegisteAllEvents(handle, this);
		// @formatter:on
		this.reset();
		MapNative.jni_SetName(getHandle(), "UntitledMap");
		// Clears the MapNative modified flag that the setup calls above may have raised, so a new
		// map does not start out as changed.
		MapNative.jni_SetModified(getHandle(), false);
	}
    /**
     * Used by createInstance for a control-hosted map; this is the only way m_mapControl gets a
     * value. reset() is not called, so the image size stays as MapNative has it.
     */
    private Map(long handle, AbstractMapControl mapcontrol){
    	this.setHandle(handle, false);
    	m_mapControl = mapcontrol;
    	MapNative.jni_RegisteAllEvents(handle, this);
    	MapNative.jni_SetName(getHandle(), "UntitledMap");
		MapNative.jni_SetModified(getHandle(), false);
    }
    
    /**
     * Passes true to setHandle even though the handle comes from the caller, and never stores the
     * surface view.
     */
    private Map(long handle,MapSurfaceView surfaceview){
    	this.setHandle(handle,true);
    	MapNative.jni_RegisteAllEvents(handle, this);
    	MapNative.jni_SetName(getHandle(), "UntitledMap");
		MapNative.jni_SetModified(getHandle(), false);
    }

	/**
	 * <p>
	 * 构造 Map 对象
	 * </p>
	 * <p>
	 * 可用于完成所有视图显示，查询和编辑功能。
	 * </p>
	 * 
	 * @param workspace
	 *            Workspace 对象。
	 */
	public Map(Workspace workspace) {
		// Rejects both a null workspace and one whose handle is already zero, before any MapNative
		// object is created.
		if (workspace == null) {
			String message = InternalResource.loadString("workspace","Global_ArgumentNull","mapping_resources");
			throw new IllegalArgumentException(message);
		}
		if (com.torrerio.data.InternalHandle.getHandle(workspace) == 0) {
			String message = InternalResource.loadString("workspace","Global_ArgumentObjectHasBeenDisposed","mapping_resources");
			throw new IllegalArgumentException(message);
		}
		long handle = MapNative.jni_New();
		this.setHandle(handle, true);
		// @formatter:off
		m_selfEventHandle = MapNative.jni_RegisteAllEvents(handle, this);
		// @formatter:on
		this.reset();
        // setWorkspace closes any open map, binds the handle and installs the save listener; the
        // assignment on the next line stores the same reference again.
        setWorkspace(workspace);
		this.m_workspace = workspace;
		MapNative.jni_SetName(getHandle(), "UntitledMap");
		MapNative.jni_SetModified(getHandle(), false);
	}
    
    /**
     * Factory used to build a map tied to a map control; the returned map takes part in control
     * refreshes, timers and pending status records.
     */
    protected static Map createInstance(long handle, AbstractMapControl mapcontrol){
    	return new Map(handle, mapcontrol);
    }
    
    protected static Map createInstance(long handle , MapSurfaceView surfaceview){
    	return new Map(handle, surfaceview);
    }
	//// @formatter:off
	 void setLayersStateListener(LayersStateListener mLayersStateListener) {
	// @formatter:on
		if (mLayersStateListener != null) {
			// Null and duplicate listeners are ignored, so registering the same listener twice
			// still gives a single notification.
			if (!mLayersStateListeners.contains(mLayersStateListener)) {
				mLayersStateListeners.add(mLayersStateListener);
			}
		}
	}

	/**
	 * Removal matches by equals through indexOf. Returns false for null or for a listener that was
	 * never registered.
	 */
	boolean removeLayersStateListener(LayersStateListener mLayersStateListener) {
		if (mLayersStateListener != null) {
			int index = mLayersStateListeners.indexOf(mLayersStateListener);
			if (index != -1) {
				mLayersStateListeners.remove(index);
				return true;
			}
		}
		return false;
	}
	/**
	 * Passes the split-mode flag straight to MapNative. Callers here use true before background,
	 * scale and close changes, and false before a projection change.
	 */
	protected void stopRenderMap(boolean isStopInSplitMode) {
		if (this.getHandle() == 0) {
			String message = InternalResource.loadString(
					"setAddtionalSetting(LayerSetting layerSetting)",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}
		MapNative.jni_StopRenderMap(this.getHandle(),isStopInSplitMode);
	}
	/**
	 * <p>
	 * 注册地图操作监听
	 * </p>
	 * <p>
	 * 当地图打开、关闭时，通知客户端来执行具体的操作。
	 * </p>
	 * 
	 * @param listener
	 *            MapOperateListener
	 */
	public void setMapOperateListener(MapOperateListener listener) {
		// Null is ignored and duplicates are skipped, so each listener receives mapOpened and
		// mapClosed exactly once per event.
		if (listener != null) {
			if (!mMapOperateListeners.contains(listener)) {
				mMapOperateListeners.add(listener);
			}
		}
	}
	/**
	 * <p>
	 * 移除地图操作监听
	 * </p>
	 * 
	 * @param listener
	 *            MapOperateListener
	 * @return 移除成功，返回 true ，否则返回 false 。
	 */
	public boolean removeMapOperateListener(MapOperateListener listener) {
		// Returns true only when the listener was found and removed; null or an unknown listener
		// gives false.
		if (listener != null) {
			int index = mMapOperateListeners.indexOf(listener);
			if (index != -1) {
				mMapOperateListeners.remove(index);
				return true;
			}
		}
		return false;
	}

	public String getName() {
		if (this.getHandle() == 0) {
			String message = InternalResource.loadString("getName()","Handle_ObjectHasBeenDisposed","mapping_resources");
			throw new IllegalStateException(message);
		}
        return MapNative.jni_GetName(this.getHandle());
	}

	public String getDescription() {
		if (this.getHandle() == 0) {
			String message = InternalResource.loadString("getDescription()","Handle_ObjectHasBeenDisposed","mapping_resources");
			throw new IllegalStateException(message);
		}
		return MapNative.jni_GetDescription(this.getHandle());
	}

	public void setDescription(String value) {
		if (this.getHandle() == 0) {
			String message = InternalResource.loadString("setDescription(String value)","Handle_ObjectHasBeenDisposed","mapping_resources");
			throw new IllegalStateException(message);
		}
		// A null description is stored as an empty string instead of being rejected.
		if (value == null) {
			value = "";
		}
		// Marks the map as changed on the Java side, so the workspace save hook will write it even
		// if no layer changed.
		isModefied = true;
		MapNative.jni_SetDescription(this.getHandle(), value);
	}

	public double getAngle() {
		if (this.getHandle() == 0) {
			String message = InternalResource.loadString("getAngle()","Handle_ObjectHasBeenDisposed","mapping_resources");
			throw new IllegalStateException(message);
		}
		return MapNative.jni_GetAngle(this.getHandle());
	}
	/**
	 * The fixed-angle, orientation and POI flags in this group go straight to MapNative and do not
	 * touch isModefied, so changing only these does not make saveCurMap save the map.
	 */
	public boolean getIsTextFixedAngle() {
		if (this.getHandle() == 0) {
			String message = InternalResource.loadString("getIsTextFixedAngle()","Handle_ObjectHasBeenDisposed","mapping_resources");
			throw new IllegalStateException(message);
		}
		return MapNative.jni_GetIsTextFixedAngle(this.getHandle());
	}
	public void setIsTextFixedAngle(boolean isTextFixedAngle) {
		if (this.getHandle() == 0) {
			String message = InternalResource.loadString("setIsTextFixedAngle(bool)","Handle_ObjectHasBeenDisposed","mapping_resources");
			throw new IllegalStateException(message);
		}
		MapNative.jni_SetIsTextFixedAngle(this.getHandle(),isTextFixedAngle);
	}
	public boolean getIsMarkerFixedAngle() {
		if (this.getHandle() == 0) {
			String message = InternalResource.loadString("getIsMarkerFixedAngle()","Handle_ObjectHasBeenDisposed","mapping_resources");
			throw new IllegalStateException(message);
		}
		return MapNative.jni_GetIsMarkerFixedAngle(this.getHandle());
	}
	public void setIsMarkerFixedAngle(boolean isFixedAngle) {
		if (this.getHandle() == 0) {
			String message = InternalResource.loadString("setIsMarkerFixedAngle(bool)","Handle_ObjectHasBeenDisposed","mapping_resources");
			throw new IllegalStateException(message);
		}
		MapNative.jni_SetIsMarkerFixedAngle(this.getHandle(),isFixedAngle);
	}
	public boolean getIsFixedTextOrientation() {
		if (this.getHandle() == 0) {
			String message = InternalResource.loadString("getIsFixedTextOrientation()","Handle_ObjectHasBeenDisposed","mapping_resources");
			throw new IllegalStateException(message);
		}
		return MapNative.jni_GetIsFixedTextOrientation(this.getHandle());
	}
	public void setIsFixedTextOrientation(boolean isFixedTextOrientation) {
		if (this.getHandle() == 0) {
			String message = InternalResource.loadString("setIsFixedTextOrientation(bool)","Handle_ObjectHasBeenDisposed","mapping_resources");
			throw new IllegalStateException(message);
		}
		MapNative.jni_SetIsFixedTextOrientation(this.getHandle(),isFixedTextOrientation);
	}
	public boolean getIsPOIOptimized() {
		if (this.getHandle() == 0) {
			String message = InternalResource.loadString("getIsFixedTextOrientation()","Handle_ObjectHasBeenDisposed","mapping_resources");
			throw new IllegalStateException(message);
		}
		return MapNative.jni_GetIsPOIOptimized(this.getHandle());
	}
	public void setIsPOIOptimized(boolean isPOIOptimized) {
		if (this.getHandle() == 0) {
			String message = InternalResource.loadString("setIsFixedTextOrientation(bool)","Handle_ObjectHasBeenDisposed","mapping_resources");
			throw new IllegalStateException(message);
		}
		MapNative.jni_SetIsPOIOptimized(this.getHandle(),isPOIOptimized);
	}
	/**
	 * The matrix array is handed over as it is; no length or null check is made on the Java side.
	 */
	public void setProjectMatrix(float[] mat) {
		if (this.getHandle() == 0) {
			String message = InternalResource.loadString("ssetProjectMatrix(float [] src))","Handle_ObjectHasBeenDisposed","mapping_resources");
			throw new IllegalStateException(message);
		}
		MapNative.jni_SetProjectionMatrix(this.getHandle(),mat);
	}
	/**
	 * Returns the live listener vector rather than a copy; registration and removal are done by
	 * changing this vector directly.
	 */
	public Vector<MapParameterChangedListener> getmMapParamChangedListener() {
		return mMapParamChangedListener;
	}
	public void setTransformMatrix(float[] mat){
		if (this.getHandle() == 0) {
			String message = InternalResource.loadString("ssetProjectMatrix(float [] src))","Handle_ObjectHasBeenDisposed","mapping_resources");
			throw new IllegalStateException(message);
		}
		MapNative.jni_SetTransformMatrix(this.getHandle(),mat);
	}
	/**
	 * The AR settings from here to getARScrollValue are plain pass-throughs to MapNative, guarded
	 * only by the disposed-handle check.
	 */
	public void setARMapType(int aRMapType){
		if (this.getHandle() == 0) {
			String message = InternalResource.loadString("setARMapType(int value)","Handle_ObjectHasBeenDisposed","mapping_resources");
			throw new IllegalStateException(message);
		}
		MapNative.jni_SetARMapType(this.getHandle(),aRMapType);
	}
	public int getARMapType(){
		if (this.getHandle() == 0) {
			String message = InternalResource.loadString("getARMapType()","Handle_ObjectHasBeenDisposed","mapping_resources");
			throw new IllegalStateException(message);
		}
		return MapNative.jni_GetARMapType(this.getHandle());
	}
	public void setARMapAlpha(float aRMapAlpha){
		if (this.getHandle() == 0) {
			String message = InternalResource.loadString("setARMapAlpha(float alpha)","Handle_ObjectHasBeenDisposed","mapping_resources");
			throw new IllegalStateException(message);
		}
		MapNative.jni_SetARMapAlpha(this.getHandle(),aRMapAlpha);
	}
	public float getARMapAlpha(){
		if (this.getHandle() == 0) {
			String message = InternalResource.loadString("float getARMapAlpha()","Handle_ObjectHasBeenDisposed","mapping_resources");
			throw new IllegalStateException(message);
		}
		return MapNative.jni_GetARMapAlpha(this.getHandle());
	}
	public void setARRotateByCenterEnable(boolean isRotateByCenterEnable){
		if (this.getHandle() == 0) {
			String message = InternalResource.loadString("void setARRotateByCenterEnable()","Handle_ObjectHasBeenDisposed","mapping_resources");
			throw new IllegalStateException(message);
		}
		MapNative.jni_SetARRotateByCenterEnable(this.getHandle(),isRotateByCenterEnable);
	}
	public boolean isARRotateByCenterEnable(){
		if (this.getHandle() == 0) {
			String message = InternalResource.loadString("boolean getARMapAlpha()","Handle_ObjectHasBeenDisposed","mapping_resources");
			throw new IllegalStateException(message);
		}
		return MapNative.jni_IsARRotateByCenterEnable(this.getHandle());
	}
	public void setARScrollEnable(boolean isScorllEnable){
		if (this.getHandle() == 0) {
			String message = InternalResource.loadString("void setARScrollEnable()","Handle_ObjectHasBeenDisposed","mapping_resources");
			throw new IllegalStateException(message);
		}
		MapNative.jni_SetARScrollEnable(this.getHandle(),isScorllEnable);
	}
	public boolean isARScrollEnable(){
		if (this.getHandle() == 0) {
			String message = InternalResource.loadString("boolean isARScrollEnable()","Handle_ObjectHasBeenDisposed","mapping_resources");
			throw new IllegalStateException(message);
		}
		return MapNative.jni_IsARScrollEnable(this.getHandle());
	}
	public void setARRotateCenter(Point2D center){
		if (this.getHandle() == 0) {
			String message = InternalResource.loadString("setARRotateCenter(Point2D point)","Handle_ObjectHasBeenDisposed","mapping_resources");
			throw new IllegalStateException(message);
		}
		if (center == null) {
			String message = InternalResource.loadString("center","Global_ArgumentNull","mapping_resources");
			throw new IllegalArgumentException(message);
		}
		// Only X and Y are sent, as two doubles; a null center is rejected first.
		MapNative.jni_SetARRotateCenter(this.getHandle(),center.getX(),center.getY());
	}
	public Point2D getARRotateCenter(){
		if (this.getHandle() == 0) {
			String message = InternalResource.loadString("getARRotateCenter()","Handle_ObjectHasBeenDisposed","mapping_resources");
			throw new IllegalStateException(message);
		}
		// MapNative writes X into slot 0 and Y into slot 1 of this two-element out array.
		double[] coord=new double[2];
		MapNative.jni_GetARRotateCenter(this.getHandle(),coord);
		return new Point2D(coord[0], coord[1]);
	}
	public void setARScrollValue(float ScrollValue){
		if (this.getHandle() == 0) {
			String message = InternalResource.loadString("void setARScrollValue()","Handle_ObjectHasBeenDisposed","mapping_resources");
			throw new IllegalStateException(message);
		}
		MapNative.jni_SetARScrollValue(this.getHandle(),ScrollValue);
	}
	public float getARScrollValue(){
		if (this.getHandle() == 0) {
			String message = InternalResource.loadString("void setARScrollValue()","Handle_ObjectHasBeenDisposed","mapping_resources");
			throw new IllegalStateException(message);
		}
	   return 	MapNative.jni_GetARScrollValue(this.getHandle());
	}
	/**
	 * Neither notifies MapParameterChangedListener nor sets isModefied; angle listeners are
	 * reached only through angleChangeCallback.
	 */
	public void setAngle(double value) {
		if (this.getHandle() == 0) {
			String message = InternalResource.loadString("setAngle(double value)","Handle_ObjectHasBeenDisposed","mapping_resources");
			throw new IllegalStateException(message);
		}
		MapNative.jni_SetAngle(this.getHandle(), value);
	}
	public void setSlantAngle(double value) {
		if (this.getHandle() == 0) {
			String message = InternalResource.loadString("setAngle(double value)","Handle_ObjectHasBeenDisposed","mapping_resources");
			throw new IllegalStateException(message);
		}
		MapNative.jni_SetSlantAngle(this.getHandle(), value);
	}
	public double getSlantAngle() {
		if (this.getHandle() == 0) {
			String message = InternalResource.loadString("getSlantAngle()","Handle_ObjectHasBeenDisposed","mapping_resources");
			throw new IllegalStateException(message);
		}
		return MapNative.jni_GetSlantAngle(this.getHandle());
	}

	public GeoStyle getBackgroundStyle() {
		if (this.getHandle() == 0) {
			String message = InternalResource.loadString("getBackgroundStyle()","Handle_ObjectHasBeenDisposed","mapping_resources");
			throw new IllegalStateException(message);
		}
		// The wrapper is created once and then reused, so changes made through it act on the style
		// object MapNative returned. A zero handle leaves the field null, and the next call asks
		// again.
		if (this.m_backGroundStyle == null) {
			long handleReturn = MapNative
					.jni_GetBackGroundStyle(this.getHandle());
			if (handleReturn != 0) {
				this.m_backGroundStyle = InternalGeoStyle
						.createInstance(handleReturn);
			}
		}
		return this.m_backGroundStyle;
	}

	public boolean isDynamicProjection() {
		if (this.getHandle() == 0) {
			String message = InternalResource.loadString("getIsDynamicProjection()","Handle_ObjectHasBeenDisposed","mapping_resources");
			throw new IllegalStateException(message);
		}
		return MapNative.jni_GetIsDynamicProjection(this.getHandle());
	}

	/**
	 * <p>
	 * 设置当前地图是否在动态投影状态下显示
	 * </p>
	 * 
	 * @param value
	 *            地图是否为动态投影
	 */
	public void setDynamicProjection(boolean value) {
		if (this.getHandle() == 0) {
			String message = InternalResource.loadString("setIsDynamicProjection(boolean value)","Handle_ObjectHasBeenDisposed","mapping_resources");
			throw new IllegalStateException(message);
		}
		// The projection flag counts as a map modification for the workspace save hook.
		isModefied = true;
		MapNative.jni_SetIsDynamicProjection(this.getHandle(), value);
	}

	/**
	 * <p>
	 * 设置当前地图的背景风格。
	 * </p>
	 * 
	 * @param style
	 *            地图的背景风格
	 */
	public void setBackgroundStyle(GeoStyle style) {
		if (this.getHandle() == 0) {
			String message = InternalResource.loadString("setBackgroundStyle(GeoStyle value)","Handle_ObjectHasBeenDisposed","mapping_resources");
			throw new IllegalStateException(message);
		}
		if (style == null) {
			String message = InternalResource.loadString("style",
					"Global_ArgumentNull",
					"mapping_resources");
			throw new IllegalArgumentException(message);
		}
		// A style whose handle is already zero is rejected with IllegalArgumentException, not
		// IllegalStateException.
		if (com.torrerio.data.InternalHandle.getHandle(style) == 0) {
			String message = InternalResource.loadString("style",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalArgumentException(message);
		}
		isModefied = true;
		// A clone's handle is what MapNative receives, so later edits to the caller's style do not
		// change the map background.
		long handle = com.torrerio.data.InternalHandle.getHandle(style.clone());
		// Rendering is stopped before the style is swapped.
		stopRenderMap(true);
		MapNative.jni_SetBackgroundStyle(this.getHandle(), handle);
	}

	/**
	 * <p>
	 * 返回地图范围。
	 * </p>
	 * 
	 * @return 表示地图的范围。
	 */
	public Rectangle2D getBounds() {
		if (this.getHandle() == 0) {
			String message = InternalResource.loadString("getBounds()","Handle_ObjectHasBeenDisposed","mapping_resources");
			throw new IllegalStateException(message);
		}
		// MapNative fills four doubles, which are passed in order to Rectangle2D's four-argument
		// constructor; the same layout is used by the other bounds getters.
		double[] bounds = new double[4];
		MapNative.jni_GetBounds(this.getHandle(), bounds);
		return new Rectangle2D(bounds[0], bounds[1], bounds[2], bounds[3]);
	}

	/**
	 * <p>
	 * 返回地图当前的显示范围。
	 * </p>
	 * 
	 * @return 地图当前显示范围。
	 */
	public Rectangle2D getViewBounds() {
		if (this.getHandle() == 0) {
			String message = InternalResource.loadString("getViewBounds()","Handle_ObjectHasBeenDisposed","mapping_resources");
			throw new IllegalStateException(message);
		}
		double[] leftbottom = new double[4];
		MapNative.jni_GetViewBounds(this.getHandle(), leftbottom);// 一次传回左下，右上
		return new Rectangle2D(leftbottom[0], leftbottom[1], leftbottom[2], leftbottom[3]);
	}

	/**
	 * Always returns a new Rectangle2D, so callers can change the result without touching
	 * mCacheBounds. With no cache it reads the current view bounds instead.
	 */
	Rectangle2D getCacheBounds() {
		if (this.getHandle() == 0) {
			String message = InternalResource.loadString("getViewBounds()","Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalStateException(message);
		}
		if (mCacheBounds == null) {
			double[] leftbottom = new double[4];
			MapNative.jni_GetViewBounds(this.getHandle(), leftbottom);// 一次传回左下，右上
			return new Rectangle2D(leftbottom[0], leftbottom[1],leftbottom[2], leftbottom[3]);
		}
		return new Rectangle2D(mCacheBounds);
	}

	/**
	 * Copies the four edges, either into a new rectangle or into the existing one in place, so the
	 * caller's rectangle is never kept by reference.
	 */
	void setCacheBounds(Rectangle2D rect) {
		if (mCacheBounds == null) {
			mCacheBounds = new Rectangle2D(rect);
		} else {
			mCacheBounds.setLeft(rect.getLeft());
			mCacheBounds.setBottom(rect.getBottom());
			mCacheBounds.setRight(rect.getRight());
			mCacheBounds.setTop(rect.getTop());
		}
	}

	/**
	 * A null view is ignored, so once a MapView is set it cannot be cleared through this method.
	 */
	void setMapView(MapView mapView) {
		if (mapView != null) {
			this.mMapView = mapView;
		}
	}
	
	public MapView getMapView(){
		return mMapView;
	}
	/**
	 * <p>
	 * 判断地图图片边框是否被锁定。
	 * </p>
	 * 
	 * @return <p>
	 *         如果图片边框被锁定，返回 true ，否则返回 false 。
	 *         </p>
	 */
	public boolean isViewBoundsLocked() {
		if (this.getHandle() == 0) {
			String message = InternalResource.loadString("","Handle_ObjectHasBeenDisposed","mapping_resources");
			throw new IllegalStateException(message);
		}
		return MapNative.jni_GetIsViewBoundsLocked(this.getHandle());
	}
	/**
	 * <p>
	 * 设置地图图片边框是否锁定。
	 * </p>
	 * 
	 * @param value
	 *            设置图片边框是否被锁定，<code>true</code>代表锁定地图图片边框，否则代表不锁定地图图片边框。
	 */
	public void setViewBoundsLocked(boolean value) {
		if (this.getHandle() == 0) {
			String message = InternalResource.loadString("","Handle_ObjectHasBeenDisposed","mapping_resources");
			throw new IllegalStateException(message);
		}
		MapNative.jni_SetIsViewBoundsLocked(this.getHandle(), value);
	}

	/**
	 * <p>
	 * 设置当前视点的范围（实地坐标）。
	 * </p>
	 * 
	 * @param value
	 *            地图对象的视点范围。
	 */
	public void setViewBounds(Rectangle2D value) {
		if (this.getHandle() == 0) {
			String message = InternalResource.loadString("setViewBounds(Rectangle2D value)","Handle_ObjectHasBeenDisposed","mapping_resources");
			throw new IllegalStateException(message);
		}
		if (value == null) {
			String message = InternalResource.loadString("rect","Global_ArgumentNull","mapping_resources");
			throw new IllegalArgumentException(message);
		}

		// Negative sizes are rejected but zero is accepted, so a rectangle with width 0 passes
		// here while setLockedViewBounds refuses it.
		if (value.getHeight() < 0) {
			String message = InternalResource.loadString("rect","Map_ViewBoundsHeightShouldBePositive","mapping_resources");
			throw new IllegalArgumentException(message);
		}
		if (value.getWidth() < 0) {
			String message = InternalResource.loadString("rect","Map_ViewBoundsWidthShouldBePositive","mapping_resources");
			throw new IllegalArgumentException(message);
		}
		// Listeners receive the center of the requested rectangle before MapNative applies it, so
		// what they see is the request, not any bounds MapNative may adjust.
		for(MapParameterChangedListener listen:mMapParamChangedListener){
			listen.boundsChanged(value.getCenter());
		}
		MapNative.jni_SetViewBounds(this.getHandle(), value.getLeft(),value.getBottom(), value.getRight(), value.getTop());
		// While the attached control is not yet created, the call is also recorded as a
		// SETVIEWBOUNDS status record holding the caller's own rectangle.
		if(m_mapControl != null){
			if(!m_mapControl.mIsCreated){
				MapStatusOperation operation = new MapStatusOperation();
				operation.mViewBounds = value;
				operation.mOperation = Operation.SETVIEWBOUNDS;
				mMapStatusOperation.add(operation);
			}
		}
	}

	/**
	 * <p>
	 * 返回视点上锁定的视点范围的大小。
	 * </p>
	 * 
	 * @return 视点上锁定的视点范围的大小。
	 */
	public Rectangle2D getLockedViewBounds() {
		if (this.getHandle() == 0) {
			String message = InternalResource.loadString("getViewBounds()","Handle_ObjectHasBeenDisposed","mapping_resources");
			throw new IllegalStateException(message);
		}
		double[] bounds = new double[4];
		MapNative.jni_GetLockedViewBounds(this.getHandle(), bounds);
		return new Rectangle2D(bounds[0], bounds[1], bounds[2],bounds[3]);
	}

	/**
	 * <p>
	 * 设置在视点上锁定的视点范围大小的值（实地坐标）。
	 * </p>
	 * 
	 * @param value
	 *            视点上锁定的视点范围的大小。
	 */
	public void setLockedViewBounds(Rectangle2D value) {
		if (this.getHandle() == 0) {
			String message = InternalResource.loadString("setViewBounds(Rectangle2D value)","Handle_ObjectHasBeenDisposed","mapping_resources");
			throw new IllegalStateException(message);
		}
		if (value == null) {
			String message = InternalResource.loadString("rect","Global_ArgumentNull","mapping_resources");
			throw new IllegalArgumentException(message);
		}

		// Stricter than setViewBounds: a locked rectangle needs a height and width above zero, so
		// a 0 by 10 rectangle is rejected.
		if (value.getHeight() <= 0) {
			String message = InternalResource.loadString("rect","Map_ViewBoundsHeightShouldBePositive","mapping_resources");
			throw new IllegalArgumentException(message);
		}
		if (value.getWidth() <= 0) {
			String message = InternalResource.loadString("rect","Map_ViewBoundsWidthShouldBePositive","mapping_resources");
			throw new IllegalArgumentException(message);
		}
		MapNative.jni_SetLockedViewBounds(this.getHandle(), value.getLeft(),value.getBottom(), value.getRight(), value.getTop());
	}

	/**
	 * <p>
	 * 返回当前地图的中心点坐标。
	 * </p>
	 * 
	 * @return 地图的中心点坐标。
	 */
	public Point2D getCenter() {
		if (this.getHandle() == 0) {
			String message = InternalResource.loadString("getCenter()","Handle_ObjectHasBeenDisposed","mapping_resources");
			throw new IllegalStateException(message);
		}
		double[] point = new double[2];
		MapNative.jni_GetCenter(this.getHandle(), point);
		return new Point2D(point[0], point[1]);
	}

	/**
	 * <p>
	 * 设置当前地图的中心点坐标。
	 * </p>
	 * <p>
	 * 移动地图中心点至指定点。
	 * </p>
	 * 
	 * @param value
	 *            地图的新中心点坐标。
	 */
	public void setCenter(Point2D value) {
		if (this.getHandle() == 0) {
			String message = InternalResource.loadString("setCenter(Point2D point)","Handle_ObjectHasBeenDisposed","mapping_resources");
			throw new IllegalStateException(message);
		}
		if (value == null) {
			String message = InternalResource.loadString("point","Global_ArgumentNull","mapping_resources");
			throw new IllegalArgumentException(message);
		}
		// Listeners see the requested point before MapNative moves the map, and isModefied is then
		// raised.
		for(MapParameterChangedListener listen:mMapParamChangedListener){
			listen.boundsChanged(value);
		}
		isModefied = true;
		MapNative.jni_SetCenter(this.getHandle(), value.getX(), value.getY());
		// While the control is not yet created, the center is also queued as a SETCENTER record
		// holding the caller's Point2D.
		if(m_mapControl != null){
			if(!m_mapControl.mIsCreated){
				MapStatusOperation operation = new MapStatusOperation();
				operation.mCenter = value;
				operation.mOperation = Operation.SETCENTER;
				mMapStatusOperation.add(operation);
			}
		}
	}

	/**
	 * <p>
	 * 判断地图是否是平滑输出。
	 * </p>
	 * 
	 * @return 是否为平滑输出，<code>true</code>代表采用平滑模式进行输出，否则表示不采用平滑模式。
	 */
	public boolean isAntialias() {
		if (this.getHandle() == 0) {
			String message = InternalResource.loadString("getIsAntialias()","Handle_ObjectHasBeenDisposed","mapping_resources");
			throw new IllegalStateException(message);
		}
		return MapNative.jni_GetIsSmoothingMode(this.getHandle());
	}

	/**
	 * <p>
	 * 设置地图是否采用平滑模式进行输出。
	 * </p>
	 * 
	 * @param value
	 *            设置当前地图是否采用平滑模式进行输出。
	 */
	public void setAntialias(boolean value) {
		if (this.getHandle() == 0) {
			String message = InternalResource.loadString("setIsAntialias(boolean value)","Handle_ObjectHasBeenDisposed","mapping_resources");
			throw new IllegalStateException(message);
		}
		isModefied = true;
		MapNative.jni_SetIsSmoothingMode(this.getHandle(), value);
	}
	/**
	 * This pair makes no disposed-handle check, unlike most accessors in this class.
	 */
	public void setIsArmap(boolean armap){
		MapNative.jni_setIsArmap(this.getHandle(),armap);
	}
	public boolean IsArmap(){
		return MapNative.jni_getIsArmap(this.getHandle());
	}
	/**
	 * <p>
	 * 判断地图是否被修改。
	 * </p>
	 * 
	 * @return 判断地图内容是否被修改，如果内容被修改，返回 <code>true</code> ，否则返回
	 *         <code>false</code> 。
	 */
	public boolean isModified() {
		// Reads the MapNative modified flag, which is separate from the Java-side isModefied used
		// by the workspace save hook.
		if (this.getHandle() == 0) {
			String message = InternalResource.loadString("getIsModified()","Handle_ObjectHasBeenDisposed","mapping_resources");
			throw new IllegalStateException(message);
		}
		return MapNative.jni_GetIsModified(this.getHandle());
	}

	/**
	 * <p>
	 * 设置地图是否被修改。
	 * </p>
	 * 
	 * @param value
	 *            表示是否对当前地图进行了修改。
	 */
	public void setModified(boolean value) {
		if (this.getHandle() == 0) {
			String message = InternalResource.loadString("setModified(boolean value)","Handle_ObjectHasBeenDisposed","mapping_resources");
			throw new IllegalStateException(message);
		}
		// Changes only the MapNative flag; isModefied is left as it is.
		MapNative.jni_SetIsModified(this.getHandle(), value);
	}

	/**
	 * <p>
	 * 返回当前地图是否绘制背景色。
	 * </p>
	 * 
	 * @return 是否绘制当前地图的背景色。
	 */
	public boolean isPaintBackground() {
		if (this.getHandle() == 0) {
			String message = InternalResource.loadString("getIsPaintBackground()","Handle_ObjectHasBeenDisposed","mapping_resources");
			throw new IllegalStateException(message);
		}
		return MapNative.jni_GetIsPaintBackground(this.getHandle());
	}

	/**
	 * <p>
	 * 设置是否显示当前地图背景色。
	 * </p>
	 * 
	 * @param value
	 *            设置是否显示当前地图的背景色。
	 */
	public void setPaintBackground(boolean value) {
		if (this.getHandle() == 0) {
			String message = InternalResource.loadString("setIsPaintBackground(boolean value)","Handle_ObjectHasBeenDisposed","mapping_resources");
			throw new IllegalStateException(message);
		}
		MapNative.jni_SetIsPaintBackground(this.getHandle(), value);
	}

	/**
	 * <p>
	 * 返回地图的跟踪层对象。
	 * </p>
	 * 
	 * @return 地图的跟踪层。
	 */
	public TrackingLayer getTrackingLayer() {
		if (this.getHandle() == 0) {
			String message = InternalResource.loadString("getTrackingLayer()","Handle_ObjectHasBeenDisposed","mapping_resources");
			throw new IllegalStateException(message);
		}
		// A zero handle from MapNative returns null without caching anything, so a later call
		// tries again.
		if (this.m_trackingLayer == null) {
			long handleReturn = MapNative.jni_GetTrackingLayer(this.getHandle());
			if (handleReturn == 0) {
				return null;
			}
			this.m_trackingLayer = TrackingLayer.createInstance(handleReturn, this);
		}
		return this.m_trackingLayer;
	}

	/**
	 * <p>
	 * 返回地图的屏幕效果层。
	 * </p>
	 * 
	 * @return 地图的屏幕效果层。
	 */
	public ScreenLayer getScreenLayer() {
		if (this.getHandle() == 0) {
			String message = InternalResource.loadString("getScreenLayer()","Handle_ObjectHasBeenDisposed","mapping_resources");
			throw new IllegalStateException(message);
		}
		// Follows the same lazy pattern as getTrackingLayer: null on a zero handle, and the
		// wrapper is cached once obtained.
		if (this.m_screenLayer == null) {
			long handleReturn = MapNative.jni_GetScreenLayer(this.getHandle());
			if (handleReturn == 0) {
				return null;
			}
			this.m_screenLayer = ScreenLayer.createInstance(handleReturn, this);
		}
		return this.m_screenLayer;
	}

	/**
	 * <p>
	 * 返回地图的投影坐标系。
	 * </p>
	 * 
	 * @return 地图的投影坐标系。
	 */
	public PrjCoordSys getPrjCoordSys() {
		if (this.getHandle() == 0) {
			String message = InternalResource.loadString("getPrjCoordSys()","Handle_ObjectHasBeenDisposed","mapping_resources");
			throw new IllegalStateException(message);
		}
		// The wrapper is built once and kept. setPrjCoordSys does not reset this field, so the
		// cached object is the one MapNative returned on the first call.
		if (this.m_prjCoordSys == null) {
			long handleReturn = MapNative.jni_GetPrjCoordSys(this.getHandle());
			if (handleReturn != 0) {
				this.m_prjCoordSys = InternalPrjCoordSys.createInstance(handleReturn, false);
			}
		}
		return this.m_prjCoordSys;
	}

	/**
	 * <p>
	 * 设置地图的投影坐标系。
	 * </p>
	 * 
	 * @param value
	 *            地图投影坐标值。
	 */
	public void setPrjCoordSys(PrjCoordSys value) {
		if (this.getHandle() == 0) {
			String message = InternalResource.loadString("setPrjCoordSys(PrjCoordSys value)","Handle_ObjectHasBeenDisposed","mapping_resources");
			throw new IllegalStateException(message);
		}
		// Null and already-released coordinate systems are both reported as a null argument.
		if (value == null || InternalHandle.getHandle(value) == 0) {
			String message = InternalResource.loadString("value",
					"Global_ArgumentNull",
					"mapping_resources");
			throw new IllegalArgumentException(message);
		}
		isModefied = true;
		long handle = InternalHandle.getHandle(value);
		// Unlike the background and scale setters, rendering is stopped with false before the
		// projection changes.
		stopRenderMap(false);
		MapNative.jni_SetPrjCoordSys(this.getHandle(), handle);
	}

	/**
	 * <p>
	 * 返回地图的图层管理对象。
	 * </p>
	 * 
	 * @return 地图的图层管理对象。
	 */
	public Layers getLayers() {
		if (this.getHandle() == 0) {
			String message = InternalResource.loadString("getLayers()","Handle_ObjectHasBeenDisposed","mapping_resources");
			throw new IllegalStateException(message);
		}
		// Null until first requested after an open; clearLayers drops it on each open or close, so
		// this call rebuilds it from the current MapNative layer handle.
		if (this.m_layers == null) {
			long handleReturn = MapNative.jni_GetLayersHandle(this.getHandle());
			if (handleReturn != 0) {
				this.m_layers = Layers.createInstance(handleReturn, this);
			}
		}
		return this.m_layers;
	}

	/**
	 * <p>
	 * 返回 Workspace 对象。
	 * </p>
	 * 
	 * @return Workspace 对象。
	 */
	public Workspace getWorkspace() {
		if (this.getHandle() == 0) {
			String message = InternalResource.loadString("getWorkspace()","Handle_ObjectHasBeenDisposed","mapping_resources");
			throw new IllegalStateException(message);
		}
		return this.m_workspace;
	}

	/**
	 * <p>
	 * 设置地图对应的 Workspace 对象。
	 * </p>
	 * <p>
	 * 地图必须和 Workspace 对象有连接，才能对地图进行打开、关闭、保存等操作。
	 * </p>
	 * 
	 * @param workspace
	 *            Workspace 对象。
	 */
	public void setWorkspace(Workspace workspace) {
		if (this.getHandle() == 0) {
			String message = InternalResource.loadString("setWorkspace(Workspace workspace)","Handle_ObjectHasBeenDisposed","mapping_resources");
			throw new IllegalStateException(message);
		}
		// Attaching the workspace that is already attached returns early without closing the map;
		// equality uses Workspace.equals.
		Workspace myworkspace = this.getWorkspace();
		if (myworkspace != null) {
			if (myworkspace.equals(workspace)) {
				return;
			}
		}
		// If the old workspace was released before being detached, this throws instead of trying
		// to close a map that depends on it.
		if (this.m_workspace != null && com.torrerio.data.InternalHandle.getHandle(m_workspace) == 0) {
			String message = InternalResource.loadString("setWorkspace()","Map_DontDisposeOldWorkspace","mapping_resources");
			throw new IllegalStateException(message);
		}
		// Any open map is closed before switching. close() sets bMapClosing, which the next line
		// clears once the switch is under way.
		this.close();
		this.bMapClosing = false;
		// Passing null detaches the save listener from the old workspace and leaves the map
		// unbound; isMapOpen is left false by the close above.
		if (workspace == null) {
			if (m_workspace != null) {
				m_workspace.removeMapSaveListener(mapSaveListener);
			}
			this.m_workspace = null;
		} else {
			// @formatter:off
			long handle = com.torrerio.data.InternalHandle.getHandle(workspace);
			// @formatter:on
			if (handle == 0) {
				String message = InternalResource.loadString("workspace",
						"Handle_ObjectHasBeenDisposed",
						"mapping_resources");
				throw new IllegalArgumentException(message);
			}
			// MapNative is bound to the new workspace before the Java references change, so a
			// handle check failure above leaves the old workspace detached but still referenced.
			MapNative.jni_SetWorkspace(this.getHandle(), handle);
			if (m_workspace != null) {
				m_workspace.removeMapSaveListener(mapSaveListener);
			}
			this.m_workspace = workspace;
			// One listener instance is created lazily and reused. It moves from the old workspace
			// to the new one, and its saveMap returns the saved map name or null.
			if (mapSaveListener == null) {
				mapSaveListener = new MapSaveListener() {

					@Override
					public String saveMap() {
						return saveCurMap();
					}
				};
			}
			this.m_workspace.addMapSaveListener(mapSaveListener);

			// A successful attach counts as an open map, so save and saveAs work right after
			// setWorkspace even before open is called.
			isMapOpen = true;
		}
	}

	/**
	 * <p>
	 * 返回当前 Map 对象图像的像素宽度。
	 * </p>
	 * <p>
	 * 该属性只用来标识地图的原始图片的宽度。
	 * </p>
	 * 
	 * @return Map 对象图像的像素宽度。
	 */
	public int getImageSizeWidth() {
		if (this.getHandle() == 0) {
			String message = InternalResource.loadString("getIsModified()","Handle_ObjectHasBeenDisposed","mapping_resources");
			throw new IllegalStateException(message);
		}
		// Without an attached control this always reports 256, whatever m_width holds; with a
		// control it reports the last size given to setImageSize.
		if (m_mapControl != null)
			return m_width;
		else
			return (256);
	}

	/**
	 * <p>
	 * 返回当前 Map 对象图像的像素高度。
	 * </p>
	 * <p>
	 * 该属性只用来标识地图的原始图片的高度。
	 * </p>
	 * 
	 * @return Map 对象图像的像素高度。
	 */
	public int getImageSizeHeight() {
		if (this.getHandle() == 0) {
			String message = InternalResource.loadString("getIsModified()","Handle_ObjectHasBeenDisposed","mapping_resources");
			throw new IllegalStateException(message);
		}
		if (m_mapControl != null)
			return m_height;
		else
			return (256);
	}

	/**
	 * <p>
	 * 设置地图的原始图像大小（像素，注意并不是在屏幕上的显示大小）。
	 * </p>
	 * 
	 * @param width
	 *            地图的预设宽度。
	 * @param height
	 *            地图的预设高度。
	 */
	public void setImageSize(int width, int height) {
		if (this.getHandle() == 0) {
			String message = InternalResource.loadString("getIsModified()","Handle_ObjectHasBeenDisposed","mapping_resources");
			throw new IllegalStateException(message);
		}
		// Both dimensions must be at least 1; zero or negative sizes throw before anything is
		// stored.
		if (width <= 0) {
			String message = InternalResource.loadString("size","Map_ImageWidthShouldBePositive","mapping_resources");
			throw new IllegalArgumentException(message);
		}
		if (height <= 0) {
			String message = InternalResource.loadString("size","Map_ImageWidthShouldBePositive","mapping_resources");
			throw new IllegalArgumentException(message);
		}
		this.m_width = width;
		this.m_height = height;
		// The Java copy is updated before MapNative, so the size getters reflect the new size even
		// though they never ask MapNative.
		MapNative.jni_SetImageSize(this.getHandle(), width, height);
	}

	/**
	 * <p>
	 * 返回屏幕坐标点在地图上的点（实地坐标单位）
	 * </p>
	 * 
	 * @param point
	 *            屏幕坐标点。
	 * @return 地图上的实地点坐标。
	 */
	public Point2D pixelToMap(Point point) {
		if (this.getHandle() == 0) {
			String message = InternalResource.loadString("pixelToMap(Point point)","Handle_ObjectHasBeenDisposed","mapping_resources");
			throw new IllegalStateException(message);
		}
		if (point == null) {
			String message = InternalResource.loadString("point","Global_ArgumentNull","mapping_resources");
			throw new IllegalArgumentException(message);
		}
		// The rotation cached by the map control, or 0 without one, is passed with the OpenGL flag
		// so the conversion matches what is on screen.
		double angle = 0.0;
		if(m_mapControl != null){
			angle = m_mapControl.GetCacheMapAngle();
		}
		boolean is3d = Environment.isOpenGLMode();
		double[] coord = new double[2];
		MapNative.jni_PixelToMap(this.getHandle(), point.getX(), point.getY(),
				angle, is3d, coord);
		
		double x = coord[0];
		double y = coord[1];
		return new Point2D(x, y);
	}

	/**
	 * <p>
	 * 返回地图上的点（实地坐标）投影到屏幕坐标上的点
	 * </p>
	 * 
	 * @param point
	 *            地图上的实地坐标
	 * @return 屏幕上的投影点
	 */
	public Point mapToPixel(Point2D point) {
		if (this.getHandle() == 0) {
			String message = InternalResource.loadString("mapToPixel(Point2D point)","Handle_ObjectHasBeenDisposed","mapping_resources");
			throw new IllegalStateException(message);
		}
		if (point == null) {
			String message = InternalResource.loadString("point","Global_ArgumentNull","mapping_resources");
			throw new IllegalArgumentException(message);
		}
		double angle = 0.0;
		if(m_mapControl != null){
			angle = m_mapControl.GetCacheMapAngle();
		}
		boolean is3d = Environment.isOpenGLMode();
		// @formatter:off
		int[] parr = new int[2];
		// MapNative writes the pixel X and Y into the two-element int array, which becomes the
		// returned Point.
		MapNative.jni_MapToPixel(this.getHandle(), point.getX(), point.getY(),
				angle, is3d, parr);
		// @formatter:on
		int x = parr[0];
		int y = parr[1];
		return new Point(x, y);
	}

	/**
	 * Runs the open on whichever thread open() chose. It checks that the workspace is attached,
	 * the name is not blank and the name exists in the workspace's map list, and throws otherwise.
	 */
	private boolean openMap(String name) {
		if (this.getHandle() == 0) {
			String message = InternalResource.loadString("open(String name)","Handle_ObjectHasBeenDisposed","mapping_resources");
			throw new IllegalStateException(message);
		}
		if (this.m_workspace == null || com.torrerio.data.InternalHandle.getHandle(m_workspace) == 0) {
			String message = InternalResource.loadString("open(String name)","Map_SetTheWorkspaceFirst","mapping_resources");
			throw new IllegalStateException(message);

		}
		if (name == null || name.trim().length() == 0) {
			String message = InternalResource.loadString("name","Global_StringIsNullOrEmpty", "mapping_resources");
			throw new IllegalArgumentException(message);
		}
		int index = this.m_workspace.getMaps().indexOf(name);
		if (index == -1) {
			String message = InternalResource.loadString("name",
					"Global_SpecifiedNameNotExist",
					"mapping_resources");
			throw new IllegalArgumentException(message);
		}
		// The image size is read before jni_Open and written back after, so the size in effect
		// before opening is the one MapNative holds afterwards.
		int tempMapWidth = getImageSizeWidth();
		int tempMapHeight = getImageSizeHeight();
		boolean ret = MapNative.jni_Open(this.getHandle(), name);
		this.setImageSize(tempMapWidth, tempMapHeight);
		// Only on success are the old layer wrappers released and a new Layers object built, with
		// every stored LayersStateListener attached to it again.
		if (ret) {
			this.clearLayers();
			this.getLayers();
			if(m_layers!=null){
				for (LayersStateListener l:mLayersStateListeners) {
					m_layers.setLayersStateListener(l);
				}
			}
		}
		// The edit flag, the mapOpened notification and isMapOpen are all applied whether or not
		// jni_Open succeeded; only the return value shows a failure.
		isEditable = false;
		if (mMapOperateListeners != null) {
			for (MapOperateListener l : mMapOperateListeners) {
				l.mapOpened();
			}
		}
		if (mapSaveListener != null) {
			m_workspace.removeMapSaveListener(mapSaveListener);
			m_workspace.addMapSaveListener(mapSaveListener);
		}
		isMapOpen = true;
		return ret;
	}

	/**
	 * Compares projection types and turns any exception into false. For example, a null argument
	 * throws NullPointerException inside the try, and the method returns false.
	 */
	public static boolean safeGetType(PrjCoordSys prjCoordSys1,PrjCoordSys prjCoordSys2) {
		boolean isTypeEqual = false;
		try {
			if (prjCoordSys1.getType() == prjCoordSys2.getType()) {
				isTypeEqual = true;
			}
		} catch (Exception e) {
			isTypeEqual = false;
		}
		return isTypeEqual;
	}

	/**
	 * Same exception-to-false comparison as above, against a fixed PrjCoordSysType.
	 */
	public static boolean safeGetType(PrjCoordSys prjCoordSys1,PrjCoordSysType coordSysType) {
		boolean isTypeEqual = false;
		try {
			if (prjCoordSys1.getType() == coordSysType) {
				isTypeEqual = true;
			}
		} catch (Exception e) {
			isTypeEqual = false;
		}
		return isTypeEqual;
	}
	/**
	 * Copies every layer of another map in the same workspace into this map, under a new group
	 * named after that map. Workspace, name and existence checks throw; a cache-map type mismatch
	 * returns false.
	 */
	public boolean addLayersFromMap(String strMapName, boolean justDynamicProjection){
		if (this.getHandle() == 0) {
			String message = InternalResource.loadString("addLayersFromMap","Handle_ObjectHasBeenDisposed","mapping_resources");
			throw new IllegalStateException(message);
		}
		if (this.m_workspace == null || com.torrerio.data.InternalHandle.getHandle(m_workspace) == 0) {
			String message = InternalResource.loadString("addLayersFromMap","Map_SetTheWorkspaceFirst","mapping_resources");
			throw new IllegalStateException(message);
		}
		if (strMapName == null || strMapName.trim().length() == 0) {
			String message = InternalResource.loadString("strMapName","Global_StringIsNullOrEmpty", "mapping_resources");
			throw new IllegalArgumentException(message);
		}
		int index = this.m_workspace.getMaps().indexOf(strMapName);
		if (index == -1) {
			String message = InternalResource.loadString("strMapName","Global_SpecifiedNameNotExist","mapping_resources");
			throw new IllegalArgumentException(message);
		}
		// Both this map and the source map must report cache-map type 2; otherwise nothing is
		// copied and the method returns false.
		if (getCacheMapType() != 2) {
			return false;
		}
		// A temporary map attached to the same workspace opens the source, so this map's own state
		// is not disturbed. It is closed and disposed on both exit paths.
		Map tempMap = new Map();
		tempMap.setWorkspace(this.m_workspace);
		tempMap.open(strMapName);
		if (tempMap.getCacheMapType() != 2) {
			tempMap.close();
			tempMap.dispose();
			return false;
		}
		// The group is inserted first at index 0. Each copied layer is then inserted at index 0
		// from its XML, so with three source layers, source layer 2 ends up at the top and the
		// group sits below the copies.
		LayerGroup layerGroup = m_layers.insertGroup(0, strMapName);
		int count = tempMap.getLayers().getCount();
		for (int i = 0; i < count; i++) {
			String layerXML = tempMap.getLayers().get(i).toXML();
			Layer layer = m_layers.insert(0, layerXML);
			// A layer that fails to insert from XML is skipped silently and not added to the
			// group.
			if (layer != null) {
				layerGroup.add(layer);
			}
		}
		// When requested, dynamic projection is switched on if the two maps' projection types
		// differ or cannot be compared; equal types leave the setting alone.
		if (justDynamicProjection) {
			if (!safeGetType(tempMap.getPrjCoordSys(), this.getPrjCoordSys())) {
				this.setDynamicProjection(true);
			}
		}
		tempMap.close();
		tempMap.dispose();
		this.refresh();
		return  true;
		}
	/**
	 * Returns the MapNative value cast to int; addLayersFromMap compares it against 2 on both
	 * maps.
	 */
	private int getCacheMapType(){
			if (this.getHandle() == 0) {
				String message = InternalResource.loadString("addLayersFromMap","Handle_ObjectHasBeenDisposed","mapping_resources");
				throw new IllegalStateException(message);
			}
			return MapNative.jni_GetCacheMapType(this.getHandle());
		}

	/**
	 * Does the real close. It stops rendering, and with a workspace attached it releases layer
	 * wrappers, closes in MapNative, resets the control and its edit history, notifies mapClosed
	 * and detaches the save listener.
	 */
	private void closeMap() {
		if (this.getHandle() == 0) {
			String message = InternalResource.loadString("close()","Handle_ObjectHasBeenDisposed","mapping_resources");
			throw new IllegalStateException(message);
		}
		stopRenderMap(true);
		if (this.m_workspace != null) {
			// A workspace released before the map is closed makes this throw, so the workspace
			// must outlive the map.
			if (com.torrerio.data.InternalHandle.getHandle(m_workspace) == 0) {
				String message = InternalResource.loadString("close()","Map_CloseMapBeforeDisposeWksp","mapping_resources");
				throw new IllegalStateException(message);
			}
			
			// As in openMap, the image size is captured before jni_Close and applied again
			// afterwards.
			int width = getImageSizeWidth();
			int height = getImageSizeHeight();
			this.clearLayers();
			MapNative.jni_Close(this.getHandle());
			this.setImageSize(width, height);
			// The control is reset and its edit history is cleared, so undo steps from the closed
			// map cannot run against the next one; postInvalidate then asks for a redraw.
			if (m_mapControl != null) {
				m_mapControl.reset();
				if(m_mapControl.getEditHistory()!=null){
					m_mapControl.getEditHistory().clear();
				}
				m_mapControl.postInvalidate();
			}
			if (mMapOperateListeners != null) {
				for (MapOperateListener l : mMapOperateListeners) {
					l.mapClosed();
				}
			}
			if(mapSaveListener != null){
				m_workspace.removeMapSaveListener(mapSaveListener);
			}
			isEditable = false;
		}
		// These flags are cleared even when no workspace is attached, in which case nothing else
		// happens besides stopping the render.
		isMapOpen = false;
		isModefied = false;
	}
	/**
	 * <p>
	 * 按照给定的地图名称打开地图对象。
	 * </p>
	 * <p>
	 * 地图打开后，可以对地图进行图层管理、视图管理、图层编辑、生成专题图等操作。
	 * </p>
	 * 
	 * @param name
	 *            要打开的地图名称。
	 * @return 地图打开成功，返回 true ，否则返回 false 。
	 */
	public boolean open(String name) {
		// Cleared first, so a previous close() does not leave the map marked as closing during
		// this open.
		bMapClosing = false;
		// Outside OpenGL mode the open runs on the caller's thread and returns at once, without
		// sending the usage log record.
		if(!Environment.isOpenGLMode()){
			return openMap(name);
		}
		// In OpenGL mode openMap runs on a new thread while this thread polls every 50 ms. The
		// worker stores its result in bOpen and clears bRuningOpen when done.
		final RuntimeException[] openError = new RuntimeException[1];
		bOpen = false;
		bRuningOpen = true;
		new Thread(){
			public void run(){
				super.run();
				try{
					bOpen = openMap(name);
				}catch(RuntimeException e){
					openError[0] = e;
				}finally{
					bRuningOpen = false;
				}
			}
		}.start();
		while(bRuningOpen){
			try{
				Thread.sleep(50);
			}catch(Exception e){
				
			}
		}
		if (openError[0] != null) {
			throw openError[0];
		}
		// An "OpenMap" usage record is sent only on the OpenGL path, after the worker finishes.
		java.util.Map<String, String> args = new HashMap<String, String>();
		args.put("Operation", "OpenMap");
		SendUserExperience(args);

		return bOpen;
	}

	/**
	 * Clears the handle of every cached Layer wrapper and empties the list before dropping
	 * m_layers, so old Layer objects no longer point at MapNative layers that the open or close
	 * replaced.
	 */
	private void clearLayers() {
		if (m_layers != null) {
			ArrayList<Layer> arrLayer = m_layers.getLayersList();
			int layerCount = arrLayer.size();
			for (int i = 0; i < layerCount; i++) {
				Layer layer = arrLayer.get(i);
				layer.clearHandle();
			}
			arrLayer.clear();
			m_layers = null;
		}
	}
	/**
	 * Sends the parameter map through LogInfoService only when Environment reports user experience
	 * enabled; the callback just writes the success flag to the Android log.
	 */
	private void SendUserExperience(java.util.Map<String, String> paras) {
		if (Environment.isUserExperienceEnable()){
			LogInfoService service = LogInfoService.getInstance();
			service.sendAPPLogInfo(paras, Environment.getContext(), true,new LogInfoService.SendAppInfoListener() {
				public void result(boolean success) {
					Log.i("Supermap", String.valueOf(success));
				}
			});
		}
	}
	/**
	 * <p>
	 * 关闭当前打开的地图。
	 * </p>
	 */
	public void close() {
		// Set before any work, and left true when close() returns; open, setWorkspace and dispose
		// clear it afterwards.
		bMapClosing = true;
		if(!Environment.isOpenGLMode()){
			closeMap();
		}
		else{
			// The same thread-and-poll handshake as open(), with bRuningClose as the flag the
			// worker clears.
			final RuntimeException[] closeError = new RuntimeException[1];
			bRuningClose = true;
			new Thread(){
				public void run(){
					super.run();
					try{
						closeMap();
					}catch(RuntimeException e){
						closeError[0] = e;
					}finally{
						bRuningClose = false;
					}
				}
			}.start();
			while(bRuningClose){
				try{
					Thread.sleep(50);
				}catch(Exception e){
					
				}
			}
			if (closeError[0] != null) {
				throw closeError[0];
			}
		}
		// Bookmarks are released after the map itself is closed, on both the OpenGL and direct
		// paths.
		if (m_bookMarks != null) {
			m_bookMarks.cleanHandle();
			m_bookMarks = null;
		}
		// Unlike open(), the "CloseMap" usage record is sent on both paths.
		java.util.Map<String, String> args = new HashMap<String, String>();
		args.put("Operation", "CloseMap");
		SendUserExperience(args);

	}

	boolean isMapOpen() {
		return isMapOpen;
	}

	/**
	 * <p>
	 * 缩放当前视图比例尺。
	 * </p>
	 * <p>
	 * 当缩放比例参数 ratio 大于 1 时，地图以中心点为标准，放大地图；当缩放比例参数 ratio 小于 1 时，地图缩小。
	 * </p>
	 * 
	 * @param ratio
	 *            以当前地图中心点为标准，调整地图缩放率。
	 */
	public void zoom(double ratio) {
		if (this.getHandle() == 0) {
			String message = InternalResource.loadString("zoom(double ratio)","Handle_ObjectHasBeenDisposed","mapping_resources");
			throw new IllegalStateException(message);
		}
		// Zero and negative ratios are rejected. Listeners then receive the scale read back after
		// MapNative has zoomed, unlike setScale, which reports the requested value beforehand.
		if (ratio <= 0) {
			String message = InternalResource.loadString("ratio","Map_ZoomRatioShouldBePositive","mapping_resources");
			throw new IllegalArgumentException(message);
		}
		MapNative.jni_Zoom(this.getHandle(), ratio);
		for(MapParameterChangedListener listen:mMapParamChangedListener){
			listen.scaleChanged(getScale());
		}
	}

	/**
	 * <p>
	 * 根据横纵坐标，平移当前视图。
	 * </p>
	 * 
	 * @param offsetX
	 *            X 轴方向偏移量。
	 * @param offsetY
	 *            Y 轴方向偏移量。
	 */
	public void pan(double offsetX, double offsetY) {
		if (this.getHandle() == 0) {
			String message = InternalResource.loadString("pan(double offsetX, double offsetY)","Handle_ObjectHasBeenDisposed","mapping_resources");
			throw new IllegalStateException(message);
		}
		// Panning neither notifies MapParameterChangedListener nor queues a status record nor
		// marks the map modified.
		MapNative.jni_Pan(this.getHandle(), offsetX, offsetY);
	}
    
	/**
	 * <p>
	 * 返回当前地图的比例尺。
	 * </p>
	 * 
	 * @return 当前地图的比例尺。
	 */
	public double getScale() {
		if (this.getHandle() == 0) {
			String message = InternalResource.loadString("getScale()","Handle_ObjectHasBeenDisposed","mapping_resources");
			throw new IllegalStateException(message);
		}
		return MapNative.jni_GetScale(this.getHandle());
	}

	/**
	 * <p>
	 * 设置地图视图的比例尺，进行地图视图的缩放。
	 * </p>
	 * 
	 * @param value
	 *            地图的比例尺。
	 */
	public void setScale(double value) {
		if (this.getHandle() == 0) {
			String message = InternalResource.loadString("setScale(double value)","Handle_ObjectHasBeenDisposed","mapping_resources");
			throw new IllegalStateException(message);
		}
		// Only negative values are rejected, so a scale of 0 passes to the listeners and to
		// MapNative.
		if (value < 0) {
			String message = InternalResource.loadString("value","MapSacleShouldBePositive","mapping_resources");
			throw new IllegalArgumentException(message);
		}
		for(MapParameterChangedListener listen:mMapParamChangedListener){
			listen.scaleChanged(value);
		}
		isModefied = true;
		// Listeners are told first, then the modified flag is raised and rendering stopped, and
		// only then is the scale applied.
		stopRenderMap(true);
		MapNative.jni_SetScale(this.getHandle(), value);
		if(m_mapControl != null){
			if(!m_mapControl.mIsCreated){
				MapStatusOperation operation = new MapStatusOperation();
				operation.mScale = value;
				operation.mOperation = Operation.SETSCALE;
				mMapStatusOperation.add(operation);
			}
		}
	}

	/**
	 * <p>
	 * 返回当前地图所允许查看的最大比例尺。
	 * </p>
	 * 
	 * @return 当前地图所允许查看的最大比例尺。
	 */
	public double getMaxScale() {
		if (this.getHandle() == 0) {
			String message = InternalResource.loadString("setScale(double value)","Handle_ObjectHasBeenDisposed","mapping_resources");
			throw new IllegalStateException(message);
		}
		return MapNative.jni_GetMaxScale(this.getHandle());
	}

	/**
	 * <p>
	 * 返回当前地图所允许查看的最小比例尺。
	 * </p>
	 * 
	 * @return 当前地图所允许查看的最小比例尺。
	 */
	public double getMinScale() {
		if (this.getHandle() == 0) {
			String message = InternalResource.loadString("setScale(double value)","Handle_ObjectHasBeenDisposed","mapping_resources");
			throw new IllegalStateException(message);
		}
		return MapNative.jni_GetMinScale(this.getHandle());
	}

	/**
	 * <p>
	 * 以指定客户端区域显示地图全幅。
	 * </p>
	 * 
	 * @param clientRectangle
	 *            Rectangle。
	 */
	public void viewEntire(Rectangle2D clientRectangle) {
		if (this.getHandle() == 0) {
			String message = InternalResource.loadString("viewEntire()","Handle_ObjectHasBeenDisposed","mapping_resources");
			throw new IllegalStateException(message);
		}
		// The client rectangle's size is cut down to whole pixels, so a width of 799.9 reaches
		// MapNative as 799; its position is ignored.
		int width = (int) clientRectangle.getWidth();
		int height = (int) clientRectangle.getHeight();
		MapNative.jni_ViewEntire(this.getHandle(), width, height);
		// Each listener receives the resulting scale and center, both read back from MapNative
		// after the full extent is applied.
		for(MapParameterChangedListener listen:mMapParamChangedListener){
			listen.scaleChanged(getScale());
			listen.boundsChanged(getCenter());
		}
		refresh();
		if(m_mapControl != null){
			if(!m_mapControl.mIsCreated){
				MapStatusOperation operation = new MapStatusOperation();
				operation.mOperation = Operation.VIEWENTIRE;
				mMapStatusOperation.add(operation);
			}
		}
	}

	/**
	 * <p>
	 * 以默认客户端区域（即地图图片的宽度和高度）显示地图全幅。
	 * </p>
	 */
	public void viewEntire() {
		
		if (this.getHandle() == 0) {
			String message = InternalResource.loadString("viewEntire()","Handle_ObjectHasBeenDisposed","mapping_resources");
			throw new IllegalStateException(message);
		}
		// Uses the same size the getters report: m_width and m_height with a map control,
		// otherwise 256 by 256.
		int defWidth = getImageSizeWidth();
		int defHeight = getImageSizeHeight();
		MapNative.jni_ViewEntire(this.getHandle(), defWidth, defHeight);
		 for(MapParameterChangedListener listen:mMapParamChangedListener){
			listen.scaleChanged(getScale());
			listen.boundsChanged(getCenter());
	    }
		refresh();
		if(m_mapControl != null){
			if(!m_mapControl.mIsCreated){
				MapStatusOperation operation = new MapStatusOperation();
				operation.mOperation = Operation.VIEWENTIRE;
				mMapStatusOperation.add(operation);
			}
		}
	}

	@Override
	public void dispose() {
		// A map that does not own its handle, according to the base class, returns without closing
		// or deleting anything.
		if (!this.getIsDisposable()) {
			return;
		}
		// Throws if the workspace was released first, because close() below needs it.
		if (m_workspace != null && com.torrerio.data.InternalHandle.getHandle(m_workspace) == 0) {
			String message = InternalResource.loadString("dispose()","Map_DontDisposeWkspBeforeMap","mapping_resources");
			throw new IllegalStateException(message);
		}
		// The map is closed, and the MapNative object deleted, before the Java handle is cleared;
		// the save listener is detached from the workspace afterwards.
		this.close();
		this.bMapClosing = false;
		// @formatter:off
		MapNative.jni_Delete(this.getHandle());
		// @formatter:on
		this.clearHandle();
		if(m_workspace != null){
			m_workspace.removeMapSaveListener(mapSaveListener);
			mapSaveListener = null;
		}
	}

	protected static void clearHandle(Map map) {
		map.clearHandle();
	}

	/**
	 * Resets MapNative state and then applies the Java-side image size again, so m_width and
	 * m_height and MapNative agree after construction.
	 */
	private void reset() {
		MapNative.jni_Reset(this.getHandle());
		this.setImageSize(m_width, m_height);
	}

	AbstractMapControl getMapControl(){
		return m_mapControl;
	}
	/**
	 * A map control takes priority; the MapView is refreshed only when no control is attached, and
	 * with neither attached nothing happens.
	 */
	public void refresh() {
		if (this.getHandle() == 0) {
			String message = InternalResource.loadString("refresh()","Handle_ObjectHasBeenDisposed","mapping_resources");
			throw new IllegalStateException(message);
		}
		if (m_mapControl != null) {
			m_mapControl.refresh();
		}else if(mMapView != null){
			mMapView.refresh();
		}
	}

	public String toXML() {
		if (this.getHandle() == 0) {
			String message = InternalResource.loadString("toXML()","Handle_ObjectHasBeenDisposed","mapping_resources");
			throw new IllegalStateException(message);
		}
		// Serialising needs a workspace whose handle is still live; an unattached or released
		// workspace throws IllegalStateException.
		if (!isWorkspaceAttatched()) {
			String message = InternalResource.loadString("toXML()","Map_WorkspaceIsEmpty","mapping_resources");
			throw new IllegalStateException(message);
		}
		return (MapNative.jni_ToXML(this.getHandle()));
	}

	private boolean isWorkspaceAttatched() {
		if (m_workspace == null) {
			return false;
		} else {
			return com.torrerio.data.InternalHandle.getHandle(m_workspace) != 0;
		}
	}
	
    /**
     * Static hook that passes an angle change to every listener of the given map; a null map is
     * ignored.
     */
    protected static void angleChangeCallback(Map m_Map,double angle){
    	if(m_Map != null){
    		Vector<MapParameterChangedListener> listenerChange =  m_Map.mMapParamChangedListener;
    		if(listenerChange != null){
    			for(MapParameterChangedListener listener:listenerChange){
    				listener.angleChanged(angle);
    			}
    		}
    	}
    }
	/**
	 * Static hooks below take the map as an argument and forward to its control or loaded
	 * listener, doing nothing when the map or the target is null.
	 */
	protected static void refreshCallBack(Map map) {
		if (map != null) {
			if (map.m_mapControl != null) {
				map.m_mapControl.refreshCallback();
			}
		}
	}

	protected static void mapLoadedCallback(Map map) {
		if (map != null) {
			MapLoadedListener mListener = map.mMapLoadedListener;
			if (mListener != null) {
				mListener.onMapLoaded();
			}
		}
	}
    
	protected static void onTimerStart(Map map, int timerAction) {
		if (map != null) {
			if (map.m_mapControl != null) {
				map.m_mapControl.onTimerStart(timerAction);
			}
		}
	}

	protected static void onTimerEnd(Map map, int timerAction) {
		if (map != null) {
			if (map.m_mapControl != null) {
				map.m_mapControl.onTimerEnd(timerAction);
			}
		}
	}

	/**
	 * The DPI pair makes no disposed-handle check.
	 */
	public void setMapDPI(double value) {
		MapNative.jni_SetMapDPI(this.getHandle(), value);
	}

	public double getMapDPI() {
		return MapNative.jni_GetMapDPI(this.getHandle());
	}

	public void setUseSystemDPI(boolean value) {
		// Walks the layers from last to first. If any layer's dataset is an image dataset, the
		// method returns without applying the setting at all.
		Layers layers = getLayers();
		int count = layers.getCount();
		for (int i = count - 1; i >= 0; i--) {
			Layer layer = layers.get(i);
			Dataset ds = layer.getDataset();
			if (ds.getType().equals(DatasetType.IMAGE)) {
				return;
			}
		}
		MapNative.jni_SetUseSystemDPI(this.getHandle(), value);
	}

	public boolean isUseSystemDPI() {
		return MapNative.jni_IsUseSystemDPI(this.getHandle());
	}

	public void setFullScreenDrawModel(boolean value) {
		MapNative.jni_SetFullScreenDrawModel(this.getHandle(), value);
		// Turning full-screen drawing off also resets the map angle to 0 through MapNative
		// directly, so angle listeners are not told.
		if (value == false) {
			MapNative.jni_SetAngle(this.getHandle(), 0);
		}
	}

	public boolean isFullScreenDrawModel() {
		return MapNative.jni_IsFullScreenDrawModel(this.getHandle());
	}

	public void setRealTimePaintEnabled(boolean value){
		MapNative.jni_SetRealTimePaintEnabled(this.getHandle(),value);
	}
	
	public boolean isRealTimePaintEnabled(){
		return MapNative.jni_IsRealTimePaintEnabled(this.getHandle());
	}
	/**
	 * Converts many map points to pixels in one MapNative call. Coordinates are copied into
	 * parallel arrays, converted with the control's cached angle, and returned as a new list in
	 * input order.
	 */
	public ArrayList<Point> convertToPiexl(Point2Ds point2ds) {

		if (this.getHandle() == 0) {
			String message = InternalResource.loadString("toXML()","Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalStateException(message);
		}
		// A null collection is reported with IllegalStateException, not IllegalArgumentException.
		if (point2ds == null) {
			String message = InternalResource.loadString(
					"convertToPiexl()",
					"Global_ArgumentNull",
					"mapping_resources");
			throw new IllegalStateException(message);
		}
		int pointNum = point2ds.getCount();
		ArrayList<Point> pt_ScreenList = new ArrayList<Point>();
		double[] xs = new double[pointNum];
		double[] ys = new double[pointNum];
		int[] xp = new int[pointNum];
		int[] yp = new int[pointNum];

		for (int i = 0; i < pointNum; i++) {
			xs[i] = point2ds.getItem(i).getX();
			ys[i] = point2ds.getItem(i).getY();
		}
		double angle = 0.0;
		if(m_mapControl != null){
			angle = m_mapControl.GetCacheMapAngle();
		}
		MapNative.jni_ConvertToPiexl(this.getHandle(), xs, ys, xp, yp, pointNum,angle);
		for (int i = 0; i < pointNum; i++) {
			Point pt = new Point((int) xp[i], (int) yp[i]);
			pt_ScreenList.add(pt);
		}
		return pt_ScreenList;
	}

	/**
	 * The reverse batch conversion, from pixels to map points, again using the control's cached
	 * angle; unlike convertToPiexl it also rejects an empty list.
	 */
	Point2Ds convertToMapPoint(ArrayList<Point> point2ds) {

		if (this.getHandle() == 0) {
			String message = InternalResource.loadString("toXML()","Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalStateException(message);
		}
		if (point2ds == null) {
			String message = InternalResource.loadString(
					"convertToPiexl()",
					"Global_ArgumentNull",
					"mapping_resources");
			throw new IllegalStateException(message);
		}
		if (point2ds.size() == 0) {
			String message = InternalResource.loadString(
					"convertToPiexl()",
					"Global_ArgumentShouldMoreThanZero",
					"mapping_resources");
			throw new IllegalStateException(message);
		}

		int pointNum = point2ds.size();
		Point2Ds pt_MapList = new Point2Ds();
		double[] xs = new double[pointNum];
		double[] ys = new double[pointNum];
		int[] xp = new int[pointNum];
		int[] yp = new int[pointNum];

		for (int i = 0; i < pointNum; i++) {
			xp[i] = point2ds.get(i).getX();
			yp[i] = point2ds.get(i).getY();
		}
		double angle = 0.0;
		if(m_mapControl != null){
			angle = m_mapControl.GetCacheMapAngle();
		}
		MapNative.jni_ConvertToMap(this.getHandle(), xp, yp, xs, ys, pointNum,angle);
		for (int i = 0; i < pointNum; i++) {
			Point2D pt = new Point2D(xs[i], ys[i]);
			pt_MapList.add(pt);
		}
		return pt_MapList;
	}
	public void setMapLoadedListener(MapLoadedListener listener) {
		mMapLoadedListener = listener;
	}

	public MapLoadedListener getMapLoadedListener() {
		return mMapLoadedListener;
	}

	/**
	 * 将二维长度值转换成真实地理长度值
	 * 
	 * @param length 二维地图像素长度值
	 * @return 真实地理长度值
	 */
	double convertToGeoLength(double length) {
		// Measures a vertical pixel run from (0,0) to (0,length) in map units. The length is
		// truncated to int first, so 10.7 pixels is measured as 10, and the Euclidean distance
		// keeps the result valid on a rotated map.
		Point point1 = new Point(0,0);
		Point point2 = new Point(0,(int) length);
		Point2D point2D1 = pixelToMap(point1);
		Point2D point2D2 = pixelToMap(point2);
		double dx = point2D1.getX() - point2D2.getX();
		double dy = point2D1.getY() - point2D2.getY();
		return Math.sqrt(dx * dx + dy * dy);
	}
    
	/**
	 * 将真实地理长度值转换成二维长度值
	 * 
	 * @param length 真实地理长度值
	 * @return 地图像素长度值
	 */
	double convertToPiexlLength(double length) {
		// Mirror of convertToGeoLength: converts map points (0,0) and (0,length) to pixels and
		// returns their distance. Integer pixel coordinates make the result a distance between
		// whole pixels.
		Point2D point2D1 = new Point2D(0,0);
		Point2D point2D2 = new Point2D(0,length);
		Point point1 = mapToPixel(point2D1);
		Point point2 = mapToPixel(point2D2);
		double dx = point1.getX() - point2.getX();
		double dy = point1.getY() - point2.getY();
		return Math.sqrt(dx * dx + dy * dy);
	}
    

	protected static boolean isMapOpen(Map map) {
		return map.isMapOpen();
	}


	/**
	 * Static access to the value MapNative returns for this map's handle, for callers holding only
	 * the Map.
	 */
	protected static long getNetArithmetic(Map map) {
		return map.getNetArithmetic();
	}
	long getNetArithmetic() {
		return MapNative.jni_GetNetArithmetic(this.getHandle());
	}
	public Legend getLegend() {
		if (getHandle() == 0) {
			String message = InternalResource.loadString("getLegend()",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}
		// Builds a new Legend on every call and replaces the stored one, exactly like
		// createLegend.
		m_Legend = new Legend(this);
		return m_Legend;
	}
	public Legend createLegend() {
		if (getHandle() == 0) {
			String message = InternalResource.loadString("getLegend()",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}
		m_Legend = new Legend(this);
		return m_Legend;
	}
	/**
	 * Returns the legend made by the last getLegend or createLegend call, or null if neither has
	 * run; it does not check the handle.
	 */
	public Legend getCreateLegend() {
		return m_Legend;
	}
	
    /**
     * Saves under the current name, after checks for open state, handle and workspace. An unnamed
     * map first gets a name derived from its layers.
     */
    public boolean save() throws Exception{
		
		if (!isMapOpen) {
			throw new Exception("This map was closed.");
		}
		if (this.getHandle() == 0) {
			throw new Exception("This map was disposed.");
		}
		if(m_workspace == null){
			throw new Exception("No associated workspace, please call setWorkspace() first.");
		}
		if (com.torrerio.data.InternalHandle.getHandle(m_workspace) == 0) {
			throw new Exception("The associated workspace was disposed.");
		}
		
		String mapName = getName();
		int count = getLayers().getCount();
		// For an empty or default name, the name of the last layer is taken if any exist. A name
		// still equal to the default becomes "UntitledMap_1", and getAvailableName then asks
		// MapNative for a name not yet taken.
		if (mapName.isEmpty() || mapName.equals("UntitledMap")) {
			if (count > 0) {
				mapName = getLayers().get(count - 1).getName();
			}
			if (mapName.equals("UntitledMap")) {
				mapName += "_1";
			}
			mapName = getAvailableName(mapName);
			MapNative.jni_SetName(getHandle(), mapName);
		}
		return MapNative.jni_SaveAs(getHandle(), mapName, true);
	}

	/**
	 * Saves under newMapName after the same checks as save().
	 */
	public boolean save(String newMapName) throws Exception {
		if (!isMapOpen) {
			throw new Exception("This map was closed.");
		}
		if (this.getHandle() == 0) {
			throw new Exception("This map was disposed.");
		}
		if (newMapName == null) {
			throw new Exception("The parameter is null");
		}
		if (newMapName.equals("")) {
			throw new Exception("The parameter is empty.");
		}
		if(m_workspace == null){
			throw new Exception("No associated workspace, please call setWorkspace() first.");
		}
		if (com.torrerio.data.InternalHandle.getHandle(m_workspace) == 0) {
			throw new Exception("The associated workspace was disposed.");
		}
		String name = getName();
		int mapIndex = m_workspace.getMaps().indexOf(newMapName);
		// A name already used by a different map throws. For example, saving map "A" as "A"
		// passes, while saving it as "B" when "B" already exists fails.
		if (mapIndex >= 0 && !newMapName.equals(name)) {
			String message = "The map , " + newMapName + ", is duplicated.";
			throw new Exception(message);
		}
		
		// The map is renamed only when the name is new; reusing its own name leaves the name as it
		// is.
		if (mapIndex == -1) {
			MapNative.jni_SetName(getHandle(), newMapName);
		}
		return MapNative.jni_SaveAs(getHandle(), newMapName, true);
	}

	/**
	 * Unlike save(String), any existing map with this name throws, even this map's own name, and
	 * the map's name is not changed before jni_SaveAs is called with false.
	 */
	public boolean saveAs(String newMapName) throws Exception {
		if (!isMapOpen) {
			throw new Exception("This map was closed.");
		}
		if (this.getHandle() == 0) {
			throw new Exception("This map was disposed.");
		}
		if (newMapName == null) {
			throw new Exception("The parameter is null");
		}
		if (newMapName.equals("")) {
			throw new Exception("The parameter is empty.");
		}
		if(m_workspace == null){
			throw new Exception("No associated workspace, please call setWorkspace() first.");
		}
		if (com.torrerio.data.InternalHandle.getHandle(m_workspace) == 0) {
			throw new Exception("The associated workspace was disposed.");
		}
		int tempIndex = this.m_workspace.getMaps().indexOf(newMapName);
		if (tempIndex >= 0) {
			String message = "The map , " + newMapName + ", is duplicated.";
			throw new Exception(message);
		}
		return MapNative.jni_SaveAs(getHandle(), newMapName, false);
	}
	/**
	 * Body of the workspace save hook. It returns null when nothing changed or when saving throws
	 * or fails; on success it returns the map name and clears both modified flags.
	 */
	private String saveCurMap(){
		String newMapName = null;
		if(!checkSaveEnable()){
			return newMapName;
		}
		boolean res = false;
		try {
			res = save();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(res){
			newMapName = getName();
			resetSaveEnable();
		}
		return newMapName;
	}
	private String getAvailableName(String mapName) {
		return MapNative.jni_GetUnoccupiedMapName(getHandle(), mapName);
	}

	private boolean checkSaveEnable()
	{
		// A map counts as changed if a Java-side setter raised isModefied or the layers report
		// changes; MapNative's own modified flag is not consulted.
		return isModefied || this.getLayers().isModified();
	}

	private void resetSaveEnable(){
		isModefied = false;
		// Assumes m_layers exists; checkSaveEnable, which runs before it in saveCurMap, has
		// already called getLayers.
		m_layers.resetModefied();
	}

	/**
	 * Static bridges so code holding only a Map can read or update its cached bounds.
	 */
	protected static Rectangle2D getCacheBounds(Map m_map) {
		return m_map.getCacheBounds();
	}
	protected static void setCacheBounds(Map m_map, Rectangle2D rect) {
		m_map.setCacheBounds(rect);
	}
	public void setUserEditBounds(Rectangle2D value) {
		if (this.getHandle() == 0) {
			String message = InternalResource.loadString("setUserEditBounds(Rectangle2D rect)","Handle_ObjectHasBeenDisposed","mapping_resources");
			throw new IllegalStateException(message);
		}
		if (value == null) {
			String message = InternalResource.loadString("rect","Global_ArgumentNull","mapping_resources");
			throw new IllegalArgumentException(message);
		}

		// As with setViewBounds, zero width or height is allowed and only negative sizes are
		// rejected.
		if (value.getHeight() < 0) {
			String message = InternalResource.loadString("rect","Map_ViewBoundsHeightShouldBePositive","mapping_resources");
			throw new IllegalArgumentException(message);
		}
		if (value.getWidth() < 0) {
			String message = InternalResource.loadString("rect","Map_ViewBoundsWidthShouldBePositive","mapping_resources");
			throw new IllegalArgumentException(message);
		}
		MapNative.jni_SetUserEditBounds(this.getHandle(), value.getLeft(),
				value.getBottom(), value.getRight(), value.getTop());
	}
	
	public Rectangle2D getUserEditBounds() {
		if (this.getHandle() == 0) {
			String message = InternalResource.loadString("getUserEditBounds()","Handle_ObjectHasBeenDisposed","mapping_resources");
			throw new IllegalStateException(message);
		}
		double[] bounds = new double[4];
		MapNative.jni_GetUserEditBounds(this.getHandle(), bounds);
		return new Rectangle2D(bounds[0], bounds[1], bounds[2], bounds[3]);
	}
	public void setMinScale(double value) {
		if (this.getHandle() == 0) {
			String message = InternalResource.loadString("setScale(double value)","Handle_ObjectHasBeenDisposed","mapping_resources");
			throw new IllegalStateException(message);
		}
		// Zero is allowed, negatives throw; the view is refreshed after the new limit is set so
		// the display reflects it at once.
		if (value < 0) {
			String message = InternalResource.loadString("value","Global_ArgumentShouldNotBeNegative","mapping_resources");
			throw new IllegalArgumentException(message);
		}
		MapNative.jni_SetMinScale(this.getHandle(), value);
		refresh();
	}
	public void setMaxScale(double value) {
		if (this.getHandle() == 0) {
			String message = InternalResource.loadString("setScale(double value)","Handle_ObjectHasBeenDisposed","mapping_resources");
			throw new IllegalStateException(message);
		}
		if (value < 0) {
			String message = InternalResource.loadString("value","Global_ArgumentShouldNotBeNegative","mapping_resources");
			throw new IllegalArgumentException(message);
		}
		MapNative.jni_SetMaxScale(this.getHandle(), value);
		refresh();
	}
	/**
	 * <p>
	 * 返回一个值，该值指示当前地图可视比例尺控制功能是否启用。
	 * </p>
	 * 
	 * @return 当 当前地图可视比例尺控制功能启用时，返回 true，否则返回 false。
	 */
	public boolean isVisibleScalesEnabled() {
		if (this.getHandle() == 0) {
			String message = InternalResource.loadString("isVisibleScalesEnabled()","Handle_ObjectHasBeenDisposed","mapping_resources");
			throw new IllegalStateException(message);
		}
		return (MapNative.jni_IsVisibleScalesEnabled(this.getHandle()));
	}

	/**
	 * <p>
	 * 设置当前地图可视比例尺功能是否启用。
	 * </p>
	 * 
	 * @param value
	 *            True，地图可视比例尺功能启用，否则为 false。
	 */
	public void setVisibleScalesEnabled(boolean value) {
		if (this.getHandle() == 0) {
			String message = InternalResource.loadString("setVisibleScalesEnabled()","Handle_ObjectHasBeenDisposed","mapping_resources");
			throw new IllegalStateException(message);
		}
		MapNative.jni_SetVisibleScalesEnabled(this.getHandle(), value);
	}

	public double[] getVisibleScales() {
		if (this.getHandle() == 0) {
			String message = InternalResource.loadString("getVisibleScales()","Handle_ObjectHasBeenDisposed","mapping_resources");
			throw new IllegalStateException(message);
		}
		return (MapNative.jni_GetVisibleScales(this.getHandle()));
	}

	public void setVisibleScales(double[] value) {
		if (this.getHandle() == 0) {
			String message = InternalResource.loadString("setVisibleScales()","Handle_ObjectHasBeenDisposed","mapping_resources");
			throw new IllegalStateException(message);
		}
		// A null array is rejected before reaching MapNative, with the disposed-handle message.
		if (value == null) {
			String message = InternalResource.loadString("setVisibleScales()","Handle_ObjectHasBeenDisposed","mapping_resources");
			throw new IllegalStateException(message);
		}

		MapNative.jni_SetVisibleScales(this.getHandle(), value);
	}

	public MapColorMode getColorMode() {
		if (this.getHandle() == 0) {
			String message = InternalResource.loadString("getColorMode()","Handle_ObjectHasBeenDisposed","mapping_resources");
			throw new IllegalStateException(message);
		}
		// The integer code from MapNative is mapped back to the MapColorMode constant through
		// InternalEnum; setColorMode does the reverse.
		int typeByPara = MapNative.jni_GetColorMode(this.getHandle());
		return (MapColorMode) InternalEnum
				.parseUGCValue(MapColorMode.class, typeByPara);
	}

	public void setColorMode(MapColorMode colorMode) {
		if (this.getHandle() == 0) {
			String message = InternalResource.loadString("setColorMode(MapColorMode value)","Handle_ObjectHasBeenDisposed","mapping_resources");
			throw new IllegalStateException(message);
		}
		if (colorMode == null) {
			String message = InternalResource.loadString("mapColorMode","Global_ArgumentNull","mapping_resources");
			throw new IllegalArgumentException(message);
		}
		int filterByPara = InternalEnum.getUGCValue(colorMode);
		MapNative.jni_SetColorMode(this.getHandle(), filterByPara);
	}

	/**
	 * Bridges a MapNative point buffer to the Java translator. Destination points are read as 2D
	 * and source points as 3D, wrapped as Point2D and Point3D, passed to the listener, and every
	 * coordinate is written back, so changes the listener makes in place reach MapNative.
	 */
	static boolean prjTranslateCallBack(boolean forward, long pDstPonits,int dstCount, long pSrcPoints, int srcCount) {
		double[] dstPointsX = new double[dstCount];
		double[] dstPointsY = new double[dstCount];
		Point2D[] point2ds = new Point2D[dstCount];
		double[] srcPointsX = new double[srcCount];
		double[] srcPointsY = new double[srcCount];
		double[] srcPointsZ = new double[srcCount];
		Point3D[] point3ds = new Point3D[srcCount];

		MapNative.jni_GetPoints(pDstPonits, dstPointsX, dstPointsY, pSrcPoints,srcPointsX, srcPointsY, srcPointsZ);
		int i = 0;
		for (i = 0; i < dstCount; i++) {
			point2ds[i] = new Point2D(dstPointsX[i], dstPointsY[i]);
		}
		for (i = 0; i < srcCount; i++) {
			point3ds[i] = new Point3D(srcPointsX[i], srcPointsY[i],srcPointsZ[i]);
		}
        // With no translator set, this gives false and the points are written back unchanged.
        boolean bRet = firePrjCoordSysTranslator(forward,point2ds, point3ds);

		for (i = 0; i < dstCount; i++) {
			dstPointsX[i] = point2ds[i].getX();
			dstPointsY[i] = point2ds[i].getY();
		}
		for (i = 0; i < srcCount; i++) {
			srcPointsX[i] = point3ds[i].getX();
			srcPointsY[i] = point3ds[i].getY();
			srcPointsZ[i] = point3ds[i].getZ();
		}
		MapNative.jni_SetPoints(pDstPonits, dstPointsX, dstPointsY, pSrcPoints, srcPointsX, srcPointsY, srcPointsZ);
		return bRet;
	}

	/**
	 * Static, so one translator is shared by every Map instance; setting it on any map replaces it
	 * for all.
	 */
	static transient PrjCoordSysTranslatorListener m_PrjCoordSysTranslatorListener;
    
	/**
	 * <p>
	 * 设置坐标系转换监听接口.
	 * </p>
	 * <p>
	 * 监听接口由开发人员实现，在接口中完成源坐标系的点到目标坐标系的点的转换。
	 * </p>
	 * 
	 * @param l
	 *            坐标系转换事件接口
	 * @param srcPrjCoordSys
	 *            源坐标系
	 * @param desPrjCoordSys
	 *            目标坐标系
	 */
	public synchronized void setPrjCoordSysTransListener(PrjCoordSysTranslatorListener l,PrjCoordSys srcPrjCoordSys, PrjCoordSys desPrjCoordSys){
		if (this.getHandle() == 0) {
			String message = InternalResource.loadString("setPrjCoordSysTransListener(PrjCoordSysTranslatorListener l, PrjCoordSys srcPrjCoordSys, PrjCoordSys desPrjCoordSys)","Handle_ObjectHasBeenDisposed","mapping_resources");
			throw new IllegalStateException(message);
		}
		if (srcPrjCoordSys == null || srcPrjCoordSys.getHandle() == 0) {
			String message = InternalResource.loadString("srcPrjCoordSys","Global_ArgumentNull","mapping_resources");
			throw new IllegalArgumentException(message);
		}
		if (desPrjCoordSys == null || desPrjCoordSys.getHandle() == 0) {
			String message = InternalResource.loadString("desPrjCoordSys","Global_ArgumentNull","mapping_resources");
			throw new IllegalArgumentException(message);
		}
		// MapNative is given the source and destination coordinate systems before the shared
		// listener reference is replaced.
		MapNative.jni_SetGeoCoordSysTransListener(this, srcPrjCoordSys.getHandle(), desPrjCoordSys.getHandle());
		m_PrjCoordSysTranslatorListener = l;
	}
	
	/**
	 * <p>
	 * 移除坐标系转换监听接口.
	 * </p>
	 * 
	 * @param l
	 *            坐标系转换事件接口
	 */
	public synchronized void removePrjCoordSysTransListener(PrjCoordSysTranslatorListener l) {
		if (this.getHandle() == 0) {
			String message = InternalResource.loadString("removePrjCoordSysTransListener(PrjCoordSysTranslatorListener l)","Handle_ObjectHasBeenDisposed","mapping_resources");
			throw new IllegalStateException(message);
		}
		// Clears the shared listener no matter which listener is passed in.
		MapNative.jni_RemoveGeoCoordSysTransListener(this);
		m_PrjCoordSysTranslatorListener = null;
		
	}
    
	protected static boolean firePrjCoordSysTranslator(boolean forward, Point2D[] point2ds, Point3D[] point3ds) {
		boolean bRet = false;
		if (m_PrjCoordSysTranslatorListener != null) {
			bRet = m_PrjCoordSysTranslatorListener.translateCoordSys(forward,point2ds, point3ds);
		}
		return bRet;
	}

	/**
	 * <p>
	 * 设置当前地图在地图视图或者地图窗口的显示中是否进行动态投影， 如果是，则采用附加的坐标系
	 * </p>
	 * 
	 * @param isDynamic
	 *            是否进行动态投影
	 * @param dynamicPrjCoordSys
	 *            动态投影的目标坐标系
	 */
	public void setDynamicProjection(boolean isDynamic,
			PrjCoordSys dynamicPrjCoordSys) {
		if (this.getHandle() == 0) {
			String message = InternalResource.loadString("setPrjCoordSys(PrjCoordSys value)","Handle_ObjectHasBeenDisposed","mapping_resources");
			throw new IllegalStateException(message);
		}
		if (dynamicPrjCoordSys == null
				|| InternalHandle.getHandle(dynamicPrjCoordSys) == 0) {
			String message = InternalResource.loadString("value",
					"Global_ArgumentNull",
					"mapping_resources");
			throw new IllegalArgumentException(message);
		}
		// Like the single-argument overload, this marks the map modified, and additionally passes
		// the target coordinate system handle to MapNative.
		isModefied = true;
		long handle = InternalHandle.getHandle(dynamicPrjCoordSys);
		MapNative.jni_SetDynamicProjection(this.getHandle(), isDynamic, handle);
	}

	public CoordSysTransMethod getDynamicPrjTransMethond() {

		if (this.getHandle() == 0) {
			String message = InternalResource.loadString("setPrjCoordSys(PrjCoordSys value)","Handle_ObjectHasBeenDisposed","mapping_resources");
			throw new IllegalStateException(message);
		}

		// The integer code from MapNative is mapped back to a CoordSysTransMethod through
		// InternalEnum.
		int nTransMethod = MapNative.jni_GetTransMethod(this.getHandle());
		return (CoordSysTransMethod) InternalEnum.parseUGCValue(
				CoordSysTransMethod.class, nTransMethod);
	}

	public void setDynamicPrjTransMethond(CoordSysTransMethod value) {

		if (this.getHandle() == 0) {
			String message = InternalResource.loadString("setPrjCoordSys(PrjCoordSys value)","Handle_ObjectHasBeenDisposed","mapping_resources");
			throw new IllegalStateException(message);
		}
		MapNative.jni_SetTransMethod(this.getHandle(), value.value());
	}

	public CoordSysTransParameter getDynamicPrjTransParameter() {
		if (this.getHandle() == 0) {
			String message = InternalResource.loadString("setPrjCoordSys(PrjCoordSys value)","Handle_ObjectHasBeenDisposed","mapping_resources");
			throw new IllegalStateException(message);
		}
		// The parameter wrapper is created once, with false passed to its constructor, and
		// returned on every later call.
		if (m_transParameter == null) {
			long hanle = MapNative.jni_GetTransParameter(this.getHandle());
			m_transParameter = new CoordSysTransParameter(hanle, false);
		}
		return m_transParameter;

	}

	public void setDynamicPrjTransParameter(CoordSysTransParameter value) {
		if (this.getHandle() == 0) {
			String message = InternalResource.loadString("setPrjCoordSys(PrjCoordSys value)","Handle_ObjectHasBeenDisposed","mapping_resources");
			throw new IllegalStateException(message);
		}
		// Null and already-released parameters are both reported as a null argument.
		long handle = value == null ? 0 : InternalHandle.getHandle(value);
		if (handle == 0) {
			String message = InternalResource.loadString("value",
					"Global_ArgumentNull",
					"mapping_resources");
			throw new IllegalArgumentException(message);
		}
		MapNative.jni_SetTransParameter(this.getHandle(), handle);

	}

	/**
	 * <p>
	 * 设置是否将地图输出为透明背景的图片
	 * </p>
	 * 
	 * @param value
	 *            是否输出为透明背景
	 */
	public void setAlphaOverlay(boolean value) {
		if (this.getHandle() == 0) {
			String message = InternalResource.loadString("setPrjCoordSys(PrjCoordSys value)","Handle_ObjectHasBeenDisposed","mapping_resources");
			throw new IllegalStateException(message);
		}
		MapNative.jni_SetAlphaOverlay(this.getHandle(), value);
	}

	/**
	 * <p>
	 * 将当前地图输出为影像数据集
	 * </p>
	 * 
	 * @param targetDatasource
	 *            存放输出影像数据集的数据源
	 * @param datasetName
	 *            输出的影像数据集名称
	 * @param resolution
	 *            输出影像的分辨率
	 * @param box
	 *            输出影像的范围，单位为地图坐标单位。
	 * @param compressType
	 *            输出影像的编码类型
	 * @return 返回输出的影像数据集。
	 */
	public DatasetImage outputMapToDatasetImage(Datasource targetDatasource,
			String datasetName, double resolution, Rectangle2D box,
			EncodeType compressType) {
		// Renders this map into a new image dataset in the target datasource. The datasource and
		// dataset name are checked first, and the requested size in pixels must be at least 10 on
		// each side.
		if (targetDatasource == null) {
			String message = InternalResource.loadString("datasource",
					"Global_ArgumentNull",
					"mapping_resources");
			throw new IllegalArgumentException(message);
		}

		long dataSourceHandle = com.torrerio.data.InternalHandle.getHandle(targetDatasource);
		if (dataSourceHandle == 0) {
			String message = InternalResource
					.loadString(
							"datasource",
							"Global_ArgumentObjectHasBeenDisposed",
							"mapping_resources");
			throw new IllegalArgumentException(message);
		}
		DatasetImage dsImage = null;
		if (targetDatasource.getDatasets().isAvailableDatasetName(datasetName) == false) {
			String message = InternalResource.loadString("datasetName",
					"Layer_ArgumentOfDatasetNameIsIllegal",
					"mapping_resources");
			throw new IllegalArgumentException(message);
		}
		// Pixel size is the box extent divided by the resolution, truncated. A box 1000 units wide
		// at resolution 50 gives 20 pixels and passes; at resolution 200 it gives 5 and is
		// rejected.
		int width = (int) (box.getWidth() / resolution);
		int height = (int) (box.getHeight() / resolution);
		if (width < 10 || height < 10) {
			String message = InternalResource.loadString("resolution",
					"ResolutionIsTooHigh",
					"mapping_resources");
			throw new IllegalArgumentException(message);
		}
		// The box is passed as left, bottom, right, top, with the encode type converted to its
		// MapNative code.
		double[] dBox = new double[4];
		dBox[0] = box.getLeft();
		dBox[1] = box.getBottom();
		dBox[2] = box.getRight();
		dBox[3] = box.getTop();
		long targetHandle = MapNative.jni_OutputMapToDatasetImage(
				this.getHandle(), this, dataSourceHandle, datasetName,
				resolution, dBox, InternalEnum.getUGCValue(compressType));
		// On success the dataset is wrapped as an image dataset and added to the datasource's
		// dataset collection; a zero handle returns null.
		if (targetHandle != 0) {
			dsImage = (DatasetImage) InternalDataset.createInstance(
					targetHandle,
					DatasetType.IMAGE,
					targetDatasource);
			InternalDatasets.add(targetDatasource.getDatasets(), dsImage);
		}
		return dsImage;
	}

	/**
	 * 获取地图中覆盖物的显示选项类
	 * 
	 * @return MapOverlapDisplayedOptions
	 */
	public MapOverlapDisplayedOptions getOverlapDisplayedOptions() {
		if (this.getHandle() == 0) {
			String message = InternalResource.loadString("getOverlapDisplayedOptions()","Handle_ObjectHasBeenDisposed","mapping_resources");
			throw new IllegalStateException(message);
		}
		// Wrapped lazily once the handle is nonzero and then reused; a zero handle leaves it null
		// for the next call to try again.
		if (this.m_overlapDisplayedOptions == null) {
			long handleReturn = MapNative.jni_GetOverlapDisplayedOptionsHandle(this.getHandle());
			if (handleReturn != 0) {
				this.m_overlapDisplayedOptions = new MapOverlapDisplayedOptions(handleReturn, false);
			}
		}
		return this.m_overlapDisplayedOptions;
	}

	/**
	 * 设置覆盖物的显示选项
	 * 
	 * @param value 覆盖物的显示选项类
	 */
	public void setOverlapDisplayedOptions(MapOverlapDisplayedOptions value) {
		if (this.getHandle() == 0) {
			String message = InternalResource.loadString("setOverlapDisplayedOptions(MapOverlapDisplayedOptions value)","Handle_ObjectHasBeenDisposed","mapping_resources");
			throw new IllegalStateException(message);
		}
		if (value == null || InternalHandle.getHandle(value) == 0) {
			String message = InternalResource.loadString("value",
					"Global_ArgumentNull",
					"mapping_resources");
			throw new IllegalArgumentException(message);
		}
		// The caller's options object is passed by handle, so MapNative receives that object, not
		// a copy made here.
		long handle = InternalHandle.getHandle(value);
		MapNative.jni_SetOverlapDisplayedOptionsHandle(this.getHandle(), handle);
	}

	/**
	 * 是否开启重叠管理功能
	 * 
	 * @return boolean
	 */
	public boolean isOverlapDisplayed() {
		if (this.getHandle() == 0) {
			String message = InternalResource.loadString("isOverlapDisplayed()","Handle_ObjectHasBeenDisposed","mapping_resources");
			throw new IllegalStateException(message);
		}
		return MapNative.jni_GetIsOverlapDisplayed(this.getHandle());
	}

	/**
	 * 设置是否开启覆盖物管理
	 * 
	 * @param value 是否开启覆盖物管理
	 */
	public void setOverlapDisplayed(boolean value) {
		if (this.getHandle() == 0) {
			String message = InternalResource.loadString("setOverlapDisplayed(boolean value)","Handle_ObjectHasBeenDisposed","mapping_resources");
			throw new IllegalStateException(message);
		}
		MapNative.jni_SetIsOverlapDisplayed(this.getHandle(), value);
	}  

	/**
	 * 设置覆盖物管理功能启用时覆盖物按 Grid 显示时的 Grid 大小
	 * 
	 * @param value
	 *           覆盖物管理功能启用时覆盖物按 Grid 显示时的 Grid 大小。
	 */
	public void setGridSize(int value) {
		if (this.getHandle() == 0) {
			String message = InternalResource.loadString("setOverlapDisplayed(boolean value)","Handle_ObjectHasBeenDisposed","mapping_resources");
			throw new IllegalStateException(message);
		}
		MapNative.jni_SetGridSize(this.getHandle(), value);
	}
	/**
	 * 返回覆盖物管理功能启用时覆盖物按 Grid 显示时的 Grid 大小。
	 * 
	 * @return 覆盖物管理功能启用时覆盖物按 Grid 显示时的 Grid 大小。
	 */
	public int getGridSize() {
		if (this.getHandle() == 0) {
			String message = InternalResource.loadString("setOverlapDisplayed(boolean value)","Handle_ObjectHasBeenDisposed","mapping_resources");
			throw new IllegalStateException(message);
		}
		return MapNative.jni_GetGridSize(this.getHandle());
	}
	public boolean fromXML(String xml){
		if (this.getHandle() == 0) {
			String message = InternalResource.loadString("fromXML(String xml, boolean ignoreCaption)","Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalStateException(message);
		}
		if (m_workspace == null || com.torrerio.data.InternalHandle.getHandle(m_workspace) == 0) {
			String message = InternalResource.loadString("fromXML(String xml)","Map_WorkspaceIsEmpty","mapping_resources");
			throw new IllegalStateException(message);
		}
		// Version code 0 is what MapNative receives when no WorkspaceVersion is given.
		int wkVersion = 0;
		return fromXML(xml, wkVersion);
	}
	public boolean fromXML(String xml, WorkspaceVersion version){
		if (this.getHandle() == 0) {
			String message = InternalResource.loadString("fromXML(String xml, WorkspaceVersion version)","Handle_ObjectHasBeenDisposed","mapping_resources");
			throw new IllegalStateException(message);
		}
		if (m_workspace == null || com.torrerio.data.InternalHandle.getHandle(m_workspace) == 0) {
			String message = InternalResource.loadString("fromXML(String xml)","Map_WorkspaceIsEmpty","mapping_resources");
			throw new IllegalStateException(message);
		}
		// The enum's value() is passed as the version code to the shared private overload.
		int enumByPara = version.value();
		return fromXML(xml, enumByPara);
	}
	
	public void setIsCadBatchRender(boolean value) {
		MapNative.jni_SetIsCadBatchRender(this.getHandle(), value);
	}
	
	/**
	 * Loads map settings from XML. Blank or null text returns false without calling MapNative; on
	 * success the layers wrapper is created if missing and reset so it reflects the loaded layers.
	 */
	private boolean fromXML(String xml, int version){
		
		boolean result = false;
		if (xml == null || xml.trim().length() == 0) {
			return false;
		}
		result = MapNative.jni_FromXML2(this.getHandle(), xml, version);
		if (result) {
			getLayers();
			// The reset runs only when MapNative still reports a layer collection handle and a
			// wrapper exists.
			long handleReturn = MapNative.jni_GetLayersHandle(this.getHandle());
			if(handleReturn != 0){
				if(m_layers != null){
					m_layers.reset();
				}
			}
		}
		return result;
	}
	public void setHighDefinitionMode(boolean isHighDefinition) {
		if (this.getHandle() == 0) {
			String message = InternalResource.loadString("setOverlapDisplayed(boolean value)","Handle_ObjectHasBeenDisposed","mapping_resources");
			throw new IllegalStateException(message);
		}
		// No map handle is passed, so this setting is not tied to this map's MapNative object.
		MapNative.jni_SetHighDefinitionMode(isHighDefinition);
	}
	public boolean isHighDefinitionMode() {
		if (this.getHandle() == 0) {
			String message = InternalResource.loadString("setOverlapDisplayed(boolean value)","Handle_ObjectHasBeenDisposed","mapping_resources");
			throw new IllegalStateException(message);
		}
		return MapNative.jni_IsHighDefinitionMode();
	}
	
	public BookMarks getBookMarks() {
		if (this.getHandle() == 0) {
			String message = InternalResource.loadString("getBookMarks()","Handle_ObjectHasBeenDisposed","mapping_resources");
			throw new IllegalStateException(message);
		}
		// Wrapped lazily and cached; a zero handle returns null and leaves the field empty.
		// close() clears the cache.
		if (this.m_bookMarks == null) {
			long handleReturn = MapNative.jni_GetBookMarks(this.getHandle());
			if (handleReturn == 0)
				return null;
			this.m_bookMarks = BookMarks.createInstance(handleReturn, this);
		}
		return this.m_bookMarks;
	}
		
	public boolean isTimeEnable(){
		if (this.getHandle() == 0) {
			String message = InternalResource.loadString("isTimeEnable()","Handle_ObjectHasBeenDisposed","mapping_resources");
			throw new IllegalStateException(message);
		}
		return MapNative.jni_IsTimeEnable(this.getHandle());
	}
	
	
	public void setTimeEnable(boolean timeEnable){
		if (this.getHandle() == 0) {
			String message = InternalResource.loadString("setTimeEnable(boolean bEnable)","Handle_ObjectHasBeenDisposed","mapping_resources");
			throw new IllegalStateException(message);
		}
		MapNative.jni_SetTimeEnable(this.getHandle(), timeEnable);
	}
	
	public TimeSpan getTimeStep(){
		if (this.getHandle() == 0) {
			String message = InternalResource.loadString("getTimeStep()","Handle_ObjectHasBeenDisposed","mapping_resources");
			throw new IllegalStateException(message);
		}
		// A new TimeSpan is built on each call from the long value MapNative returns; setTimeStep
		// sends back that same long.
		TimeSpan timeSpan = new TimeSpan();
		timeSpan.setTimeSpan(MapNative.jni_GetTimeStep(this.getHandle()));
		return timeSpan;
	}
	
	public void setTimeStep(TimeSpan timeStep){
		if (this.getHandle() == 0) {
			String message = InternalResource.loadString("setTimeStep(TimeSpan timeStep)","Handle_ObjectHasBeenDisposed","mapping_resources");
			throw new IllegalStateException(message);
		}
		long handle = timeStep.getTimeSpan();
		MapNative.jni_SetTimeStep(this.getHandle(), handle);
	}
	
	public TimeSpan getTimeWindow(){
		if (this.getHandle() == 0) {
			String message = InternalResource.loadString("getTimeWindow()","Handle_ObjectHasBeenDisposed","mapping_resources");
			throw new IllegalStateException(message);
		}
		TimeSpan timeSpan = new TimeSpan();
		timeSpan.setTimeSpan(MapNative.jni_GetTimeWindow(this.getHandle()));
		return timeSpan;
	}
	
	public void setTimeWindow(TimeSpan timeWindow){
		if (this.getHandle() == 0) {
			String message = InternalResource.loadString("setTimeWindow(TimeSpan timeWindow)","Handle_ObjectHasBeenDisposed","mapping_resources");
			throw new IllegalStateException(message);
		}
		long handle = timeWindow.getTimeSpan();
		MapNative.jni_SetTimeWindow(this.getHandle(), handle);
	}
	
	 public int getCurrentPlayerTick(){
		 if (this.getHandle() == 0) {
				String message = InternalResource.loadString("getCurrentPlayerTick()","Handle_ObjectHasBeenDisposed","mapping_resources");
				throw new IllegalStateException(message);
			}
		 return MapNative.jni_GetCurrentPlayerTick(this.getHandle());
	 }
	 
	 public void setCurrentPlayerTick(int currentTick){
		 if (this.getHandle() == 0) {
				String message = InternalResource.loadString("setCurrentPlayerTick(int currentTick)","Handle_ObjectHasBeenDisposed","mapping_resources");
				throw new IllegalStateException(message);
			}
		 MapNative.jni_SetCurrentPlayerTick(this.getHandle(), currentTick);
	 }
	 
	 public Date getMapStartTime(){
		 if (this.getHandle() == 0) {
				String message = InternalResource.loadString("getMapStartTime()","Handle_ObjectHasBeenDisposed","mapping_resources");
				throw new IllegalStateException(message);
			}
		 int year,month,date,hour,minute,second;
		 // MapNative returns the time as text: a date part split on '-' and a time part split on
		 // ':', with one space between them.
		 String strTime = MapNative.jni_GetStartTime(this.getHandle());
		 strTime = strTime.trim();
		 String[] temp = strTime.split(" ");
		 String strDate = temp[0].trim();
		 String strD = temp[1].trim();
		 temp = strDate.split("-");
		 // The deprecated Date constructor takes years counted from 1900 and zero-based months, so
		 // a month field of 3 becomes 2; it reads the values in the default time zone.
		 year = Integer.parseInt(temp[0])-1900;
		 month =  Integer.parseInt(temp[1])-1;
		 date = Integer.parseInt(temp[2]);
		 temp = strD.split(":");
		 hour = Integer.parseInt(temp[0]);
		 minute = Integer.parseInt(temp[1]);
		 second = Integer.parseInt(temp[2]);
		 return new Date(year, month, date, hour, minute, second);
	 }
	 
	 public void setMapStartTime(Date startTime){
		 if (this.getHandle() == 0) {
				String message = InternalResource.loadString("setMapStartTime(Date startTime)","Handle_ObjectHasBeenDisposed","mapping_resources");
				throw new IllegalStateException(message);
			}
		 // Formats as four-digit year, two-digit month and day, then hour:minute:second, which is
		 // the layout the getters here split apart.
		 String strStartTime = String.format("%1$tY-%1$tm-%1$td %1$tT", startTime);
		 MapNative.jni_SetStartTime(this.getHandle(), strStartTime);
	 }
	 
	 public Date getMapEndTime(){
		 if (this.getHandle() == 0) {
				String message = InternalResource.loadString("getMapEndTime()","Handle_ObjectHasBeenDisposed","mapping_resources");
				throw new IllegalStateException(message);
			}
		 int year,month,date,hour,minute,second;
		 String strTime = MapNative.jni_GetEndTime(this.getHandle());
		 // The same parsing as getMapStartTime: split on the space, then on '-' and ':', with the
		 // 1900 year and zero-based month adjustments.
		 strTime = strTime.trim();
		 String[] temp = strTime.split(" ");
		 String strDate = temp[0].trim();
		 String strD = temp[1].trim();
		 temp = strDate.split("-");
		 year = Integer.parseInt(temp[0])-1900;
		 month =  Integer.parseInt(temp[1])-1;
		 date = Integer.parseInt(temp[2]);
		 temp = strD.split(":");
		 hour = Integer.parseInt(temp[0]);
		 minute = Integer.parseInt(temp[1]);
		 second = Integer.parseInt(temp[2]);
		 return new Date(year, month, date, hour, minute, second);
	 }
	 
	 public void setMapEndTime(Date endTime){
		 if (this.getHandle() == 0) {
				String message = InternalResource.loadString("setMapEndTime(Date endTime)","Handle_ObjectHasBeenDisposed","mapping_resources");
				throw new IllegalStateException(message);
			}
		 // Written in the same text layout as setMapStartTime.
		 String strEndTime = String.format("%1$tY-%1$tm-%1$td %1$tT", endTime);
		 MapNative.jni_SetEndTime(this.getHandle(), strEndTime);
	 }
	 
	 public Date getDefaultMapStartTime(){
		 
		 if (this.getHandle() == 0) {
				String message = InternalResource.loadString("getDefaultMapStartTime()","Handle_ObjectHasBeenDisposed","mapping_resources");
				throw new IllegalStateException(message);
			}
		 int year,month,date,hour,minute,second;
		 // Parsed exactly like getMapStartTime, applied to the default start time string.
		 String strTime = MapNative.jni_GetDefaultMapStartTime(this.getHandle());
		 strTime = strTime.trim();
		 String[] temp = strTime.split(" ");
		 String strDate = temp[0].trim();
		 String strD = temp[1].trim();
		 temp = strDate.split("-");
		 year = Integer.parseInt(temp[0])-1900;
		 month =  Integer.parseInt(temp[1])-1;
		 date = Integer.parseInt(temp[2]);
		 temp = strD.split(":");
		 hour = Integer.parseInt(temp[0]);
		 minute = Integer.parseInt(temp[1]);
		 second = Integer.parseInt(temp[2]);
		 return new Date(year, month, date, hour, minute, second);
	 }
	 
	 public Date getDefaultMapEndTime(){
		 if (this.getHandle() == 0) {
				String message = InternalResource.loadString("getDefaultMapEndTime()","Handle_ObjectHasBeenDisposed","mapping_resources");
				throw new IllegalStateException(message);
			}
		 int year,month,date,hour,minute,second;
		 // Parsed exactly like getMapStartTime, applied to the default end time string.
		 String strTime = MapNative.jni_GetDefaultMapEndTime(this.getHandle());
		 strTime = strTime.trim();
		 String[] temp = strTime.split(" ");
		 String strDate = temp[0].trim();
		 String strD = temp[1].trim();
		 temp = strDate.split("-");
		 year = Integer.parseInt(temp[0])-1900;
		 month =  Integer.parseInt(temp[1])-1;
		 date = Integer.parseInt(temp[2]);
		 temp = strD.split(":");
		 hour = Integer.parseInt(temp[0]);
		 minute = Integer.parseInt(temp[1]);
		 second = Integer.parseInt(temp[2]);
		 return new Date(year, month, date, hour, minute, second);
	 } 
	 
	 public TimeSpan getMinTimeStep() {
		if (this.getHandle() == 0) {
			String message = InternalResource.loadString("getMinTimeStep()",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}
		TimeSpan timeSpan = new TimeSpan();
		// Wraps the long minimum step from MapNative in a new TimeSpan on each call.
		timeSpan.setTimeSpan(MapNative.jni_GetMinTimeStep(this.getHandle()));
		return timeSpan;
	}
	 
	 public String getTimeFormat(){
		 if (this.getHandle() == 0) {
				String message = InternalResource.loadString(" getTimeFormat()","Handle_ObjectHasBeenDisposed","mapping_resources");
				throw new IllegalStateException(message);
			}
		 return MapNative.jni_GetTimeFormat(this.getHandle());
	 }
	 
	 public void setTimeFormat(String timeFormat){
		 if (this.getHandle() == 0) {
				String message = InternalResource.loadString("setTimeFormat(String timeFormat)","Handle_ObjectHasBeenDisposed","mapping_resources");
				throw new IllegalStateException(message);
			}
		 // Null, empty or whitespace-only formats are rejected before reaching MapNative.
		 if (timeFormat == null || timeFormat.trim().length() == 0) {
				String message = InternalResource.loadString("value","Global_StringIsNullOrEmpty","mapping_resources");
				throw new IllegalArgumentException(message);
			}
		 MapNative.jni_SetTimeFormat(this.getHandle(), timeFormat);
	 }
	 
	 public TextPosition getTimeTextPosition(){
		 if (this.getHandle() == 0) {
				String message = InternalResource.loadString("getTimeTextPosition()","Handle_ObjectHasBeenDisposed","mapping_resources");
				throw new IllegalStateException(message);
			}
		int nTimeTextPos = MapNative.jni_GetTimeTextPosition(this.getHandle());
		return (TextPosition) InternalEnum.parseUGCValue(TextPosition.class, nTimeTextPos);
	 }
	 
	 public void setTimeTextPosition(TextPosition timeTextPosition){
		 if (this.getHandle() == 0) {
				String message = InternalResource.loadString("setTimeTextPosition(TextPosition timeTextPosition)","Handle_ObjectHasBeenDisposed","mapping_resources");
				throw new IllegalStateException(message);
			}
		 // The enum is sent as its MapNative code; getTimeTextPosition maps the code back through
		 // InternalEnum.
		 int textPos = InternalEnum.getUGCValue(timeTextPosition);
		 MapNative.jni_SetTimeTextPosition(this.getHandle(), textPos);
	 }
	 
	 public boolean isShowTime(){
		 	if (this.getHandle() == 0) {
				String message = InternalResource.loadString("isShowTime()","Handle_ObjectHasBeenDisposed","mapping_resources");
				throw new IllegalStateException(message);
			}
			return MapNative.jni_IsShowTime(this.getHandle());
	 }
	 public void setIsShowTime(boolean isShowTime){
		 if (this.getHandle() == 0) {
				String message = InternalResource.loadString("setIsShowTime(boolean isShowTime)","Handle_ObjectHasBeenDisposed","mapping_resources");
				throw new IllegalStateException(message);
			}
		 MapNative.jni_SetIsShowTime(this.getHandle(), isShowTime);
	 }
		
	 public TextStyle getTimeTextStyle(){
		 if (this.getHandle() == 0) {
				String message = InternalResource.loadString("getTimeTextStyle()","Handle_ObjectHasBeenDisposed","mapping_resources");
				throw new IllegalStateException(message);
			}
		long handle = MapNative.jni_GetTimeTextStyle(this.getHandle());
		TextStyle textStyle = null;
		if (handle != 0) {
			textStyle = InternalTextStyle.createInstance(handle);
		}
		return textStyle;
	 }
	 public void setTimeTextStyle(TextStyle timeTextStyle){
		 if (this.getHandle() == 0) {
				String message = InternalResource.loadString("setTimeTextStyle(TextStyle timeTextStyle)","Handle_ObjectHasBeenDisposed","mapping_resources");
				throw new IllegalStateException(message);
			}
		 // A style whose handle is zero is rejected before its handle is sent to MapNative.
		 if (getHandle(timeTextStyle)==0) {
				String message = InternalResource.loadString("setTimeTextStyle(TextStyle timeTextStyle)","Handle_ObjectHasBeenDisposed","mapping_resources");
				throw new IllegalStateException(message);
		}
		 MapNative.jni_SetTimeTextStyle(this.getHandle(), getHandle(timeTextStyle));
		
	 }
	 
	 /**
	  * These two getters return MapNative's text form of the current tick bounds and make no
	  * disposed-handle check.
	  */
	 public String getCurrentTickStartTime(){
		 return MapNative.jni_GetCurrentTickStartStringTime(this.getHandle());
	 }
	 
	 public String getCurrentTickEndTime(){
		 return MapNative.jni_GetCurrentTickEndStringTime(this.getHandle());
	 }
	 
	 /**
	  * Record of one view change requested before the map control was created. mOperation tells
	  * which of the other fields is meaningful.
	  */
	 public class MapStatusOperation{
		 public Operation mOperation;
		 public double mScale;
		 public Point2D mCenter;
		 public Rectangle2D mViewBounds;
		 /**
		  * Defaults are NONE with zero scale, origin center and an all-zero rectangle; each setter
		  * overwrites only the field it needs.
		  */
		 MapStatusOperation(){
			 this.mOperation = Operation.NONE;
			 this.mScale = 0.0;
			 this.mCenter = new Point2D(0, 0);
			 this.mViewBounds = new Rectangle2D(0, 0, 0, 0);
		 }
	 }
	 
	 /**
	  * Kinds of queued view change: viewEntire carries no data, SETCENTER uses mCenter, SETSCALE
	  * uses mScale and SETVIEWBOUNDS uses mViewBounds.
	  */
	 public enum Operation{
		 VIEWENTIRE,
		 SETCENTER,
		 SETSCALE,
		 SETVIEWBOUNDS,
		 NONE
	 }
	 
}
