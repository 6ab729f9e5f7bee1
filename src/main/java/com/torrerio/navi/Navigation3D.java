/*
 * Wraps a native 3D navigation engine, referenced by mHandle, and draws its results into a Scene:
 * route lines, start, end and way-point markers, and a moving car marker with a first-person
 * camera that trails it. Callers bind a SceneControl and a datasource, set field and table names,
 * set start and destination points, then call routeAnalyst and startGuide. The native side calls
 * back through the protected ...CallBack methods. Camera and car updates are posted to the
 * SceneControl, and listener notifications are posted to m_handler so they run on the thread that
 * built this object. Positions come from LocationManagePlugin or setGPSData, and in walking modes
 * the orientation sensor supplies the heading.
 */
package com.torrerio.navi;

import com.torrerio.data.InternalHandle;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import com.torrerio.data.AltitudeMode;
import com.torrerio.data.Color;
import com.torrerio.data.CursorType;
import com.torrerio.data.Dataset;
import com.torrerio.data.DatasetType;
import com.torrerio.data.DatasetVector;
import com.torrerio.data.DatasetVectorInfo;
import com.torrerio.data.Datasets;
import com.torrerio.data.Datasource;
import com.torrerio.data.Environment;
import com.torrerio.data.FieldInfo;
import com.torrerio.data.FieldInfos;
import com.torrerio.data.FieldType;
import com.torrerio.data.GeoLine3D;
import com.torrerio.data.GeoPoint3D;
import com.torrerio.data.GeoStyle;
import com.torrerio.data.GeoStyle3D;
import com.torrerio.data.Point;
import com.torrerio.data.Point2D;
import com.torrerio.data.Recordset;
import com.torrerio.plugin.LocationChangedListener;
import com.torrerio.plugin.LocationManagePlugin;
import com.torrerio.plugin.SpeakPlugin;
import com.torrerio.realspace.Camera;
import com.torrerio.realspace.Scene;
import com.torrerio.realspace.SceneControl;

import java.util.ArrayList;
import java.util.Vector;

/**
 * Navigation 中用到的类 导航API
 *         3D模式对象
 * 
 */
public class Navigation3D {

	private Context						mContext;
	private LocationManagePlugin	mGpsManager							= null;
	boolean					        m_isEncryptGPS						= true;
	/**
	 * Marker image file names. Each name also tags the tracking-layer entries drawn with it, which
	 * is how drawCar and clearPoint find those entries again.
	 */
	private String					mCarBmp								= "navi_car_point.png";
	private String					mStartPointBmp						= "navi_start_point.png";
	private String					mEndPointBmp						= "navi_end_point.png";
	private String					mWayPointBmp						= "navi_way_point.png";
	private SceneControl			mSceneControl						= null;
	private Scene					mScene								= null;
	boolean							m_RoadInfoVisibie					= true;
	boolean							m_TurnInfoVisibie					= true;
	private boolean						m_modelLoaded						= false;
	private boolean						mIsWalk								= false;
	/**
	 * Holds the last mode passed to startGuide while a native object exists, and -1 after
	 * stopGuide. updateInfo leaves the remaining time at 0 when this is 2.
	 */
	private int							mGuideMode							= -1;
	/**
	 * Latest compass azimuth in degrees from the orientation sensor; getCarAngle returns it in
	 * walking mode.
	 */
	private float						mAzimuth							= 0.0f;
	/**
	 * Azimuth of the last sensor reading that triggered a refresh. startGuide resets it to -90, so
	 * the first reading in the 0–360 range always passes the 3-degree filter.
	 */
	private float						mProAzimuth							= -90.0f;
	private float						mProAngle							= 0.0f;
	private AzimuthChangeListener	    mAzimuthChangeListener				= null;
	private Vector<NaviListener>		mNaviInfoListeners					= new Vector<NaviListener>();
	private Vector<FloorChangeListener>	mFloorChangeListeners				= new Vector<FloorChangeListener>();
	private boolean						mIsAutoNavi							= true;					
	boolean							mCarUpFront							= false;
	/**
	 * Optional coordinate transform used by encryptGPS; when it is null, positions pass through
	 * unchanged.
	 */
	Encryption			            mEncryption							= null;
	/**
	 * Screen density, which scales line width and marker size. Only the public constructor reads
	 * it from the display, so instances made by createInstance keep 1.0.
	 */
	private float						m_Density							= 1.0f;			
	/**
	 * Camera tilt in degrees and camera height in metres above the car. Both are read on every
	 * refresh to place the trailing camera, so changes take effect on the next callback.
	 */
	private double 						mTile								= 57d;
	private double 						mHeight								= 30d;						
	boolean							mEnablePan							= true;
	boolean							mIsHaveStartPoint					= false;
	// GPS信号的精度
	private int							mAccuracy							= 0;
	// NaviInfo对象
	NaviInfo						    mNaviInfo							= null;
	// Way点的屏幕坐标 
	ArrayList<Point>					mPts								= new ArrayList<Point>();
	private double m_X = 0;
	private double m_Y = 0;
	private double m_Z = 0;
	private double m_A = 0;

	private Datasource mDatasource = null;
	
	/**
	 * Names of the floor point datasets that routeAnalyst hands to AdjoinMachine when it builds
	 * the ladder link table.
	 */
	private Vector<String> mFloorPointDatasetNames = new Vector<String>();
	
	private  String m_stairIDFieldName = "FT_ID";		//该字段中保存LadderPoints数据集中的楼梯或电梯ID区分的信息
	private String m_floorIDFieldName = "FL_ID";			//分析的条件字段，用来区分不同的楼层
	/**
	 * The setters below overwrite these three names and also send them to the native side;
	 * AdjoinMachine and CreateFloorRelationTable read the copies kept here.
	 */
	private String m_toConFieldName = "TO_CON";	

	/**
	 * Message ids that m_handler switches on; each callback posts one of them.
	 */
	private static final int	FLOORCHANGE							= 0xff02;
	private static final int	NAVISTATUS							= 0xff03;
	private static final int	AZIMUTHCHANGE						= 0xff04;
	private static final int	NAVIINFOUPDATE						= 0xff05;
	private static final int	NAVIMESSAGE						    = 0xff06;

	/**
	 * Built with the no-argument Handler constructor, so it is bound to the Looper of the thread
	 * that creates this object. Native callbacks post here, so listener methods run on that thread
	 * rather than on the calling one.
	 */
	private Handler		m_handler							= new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FLOORCHANGE:
				floorChange((String) msg.obj);
				break;
			case NAVISTATUS:
				naviStatusChange(msg.arg1, msg.arg2);
				break;
			case AZIMUTHCHANGE:
				azimuthChange(mProAngle);
				break;
			case NAVIINFOUPDATE:
				mNaviInfo = (NaviInfo) msg.obj;
				naviInfoUpdate();
				break;
			case NAVIMESSAGE:
				updataMessage(msg.obj.toString());
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Native navigation object. A value of 0 means there is none, and most methods then do nothing
	 * or return a default.
	 */
	private long						mHandle;
	/**
	 * Native map control handle used for screen coordinates and car-up mode. It stays 0 when the
	 * object is built through the public constructor.
	 */
	private long						mMapControlHandle;
	// 传感器相关
	private SensorManager				mSensorManager;

	private Sensor						mSensorOrientation;

	private SensorEventListener 		mSensorEventListener = new SensorEventListener() {

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

		@Override
		public void onSensorChanged(SensorEvent event) {
			if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
				// 方位角
				mAzimuth = event.values[0];
				// Readings within 3 degrees of the last accepted one are dropped, so small jitter
				// does not refresh the map. For example, with a last value of 120, a reading of
				// 122 is skipped and 124 triggers a refresh.
				if (Math.abs(mAzimuth - mProAzimuth) < 3) {
					return;
				}
				mProAzimuth = mAzimuth;
				Navigation3DNative.jni_RefreshMap(mHandle);
			}
		}
	};

	private LocationChangedListener mLocationChangedListener = new LocationChangedListener() {

		// The two-argument variant does nothing; only the overload with the simulation flag
		// forwards positions.
		@Override
		public void locationChanged(LocationManagePlugin.GPSData LastLocation, LocationManagePlugin.GPSData CurrentLocation) {
		}

		@Override
		public void locationChanged(LocationManagePlugin.GPSData LastLocation,
				LocationManagePlugin.GPSData CurrentLocation, boolean isSimulation) {
			// When m_isEncryptGPS is true, passes the current fix through encryptGPS and writes the
			// result back into the CurrentLocation object, so the caller's object is modified. It
			// is then forwarded with source "0".
			double X = CurrentLocation.dLongitude;
			double Y = CurrentLocation.dLatitude;
			if (m_isEncryptGPS) {
				Point2D gpsData = encryptGPS(X, Y);
				CurrentLocation.dLongitude = gpsData.getX();
				CurrentLocation.dLatitude = gpsData.getY();
			}
			Navigation3DNative.jni_SetGPSData(mHandle, CurrentLocation, "0");
		}
	};
	private String mFloorRelationTable = "FloorRelationTable";
	private String mStairRelations = "StairRelations";
	private boolean mMode = false;

	/**
	 * Wraps an existing native object and map control handle instead of creating new ones; the
	 * display density is not read here.
	 */
	private Navigation3D(long handle, Context context, long mapControlHandle) {
		mHandle = handle;
		mContext = context;
		mMapControlHandle = mapControlHandle;
		try {
			// A speech plugin failure is only logged and does not stop construction.
			SpeakPlugin.getInstance().laugchPlugin();
		} catch (Exception e) {
			Log.i("Navigation", e.toString());
		}
		mGpsManager = new LocationManagePlugin();
		mGpsManager.addLocationChangedListener(mLocationChangedListener);
		// Registers this instance with the native side so it can call naviRefreshCallBack,
		// floorChangeCallBack and the other callbacks.
		Navigation3DNative.jni_RegisterCallback(mHandle, this);
		mSensorManager = (SensorManager) mContext
				.getSystemService(Context.SENSOR_SERVICE);
		mSensorOrientation = mSensorManager
				.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		mNaviInfo = new NaviInfo();
	}

	protected static Navigation3D createInstance(long handle, Context context,
			long mapControlHandle) {
		return new Navigation3D(handle, context, mapControlHandle);
	}

	/**
	 * 导航相关构造函数
	 * 
	 * @param context
	 */
	public Navigation3D(Context context) {
		// Creates a new native object. mMapControlHandle stays 0, so calls that pass it give the
		// native side 0.
		mHandle = Navigation3DNative.jni_New();
		mContext = context;
		try {
			SpeakPlugin.getInstance().laugchPlugin();

		} catch (Exception e) {
			Log.i("Navigation", e.toString());
		}
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		m_Density = dm.density;
		mGpsManager = new LocationManagePlugin();
		mGpsManager.addLocationChangedListener(mLocationChangedListener);
		Navigation3DNative.jni_RegisterCallback(mHandle, this);
		mSensorManager = (SensorManager) mContext
				.getSystemService(Context.SENSOR_SERVICE);
		mSensorOrientation = mSensorManager
				.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		mNaviInfo = new NaviInfo();
		Navigation3DNative.jni_RegisterCallback(mHandle, this);
	}

	/**
	 * 绑定的SceneControl
	 * 
	 * @param sceneControl
	 */
	public void setSceneControl(SceneControl sceneControl) {
		// Must run before routing or guiding, because showLine, the marker methods and refresh use
		// mScene or mSceneControl directly.
		mSceneControl = sceneControl;
		mScene = mSceneControl.getScene();
	}

	/**
	 * 显示网络分析结果（空间线）
	 */
	private void showLine() {
		// Replaces any earlier route lines and draws every segment in one shared cyan style at
		// absolute altitude. Width scales with density: a density of 2 gives 20.
		GeoLine3D[] routes = getRoutes();
		if (routes != null) {
			clearLine();
			GeoStyle3D style = new GeoStyle3D();
			style.setAltitudeMode(AltitudeMode.ABSOLUTE);
			style.setLineColor(new Color(0, 255, 255));
			style.setLineWidth(m_Density * 10);
			for (int i = 0; i < routes.length; i++) {
				GeoLine3D line = routes[i];
				line.setStyle3D(style);
				mScene.getTrackingLayer().add(line, "3d_navi_line");
			}
		} else {
			// Reached when getRoutes returns null, meaning there is no native object or the route
			// count is 0 or less.
			Toast.makeText(mContext, "附近没有道路，分析失败!", Toast.LENGTH_SHORT)
					.show();
		}
	}

	private void clearLine() {
		if (mScene == null) {
			return;
		}
		int count = mScene.getTrackingLayer().getCount();
		// Walks the indices from the end, so removing an entry does not shift the entries still to
		// be visited.
		for (int i = count - 1; i >= 0; i--) {
			if (mScene.getTrackingLayer().getTag(i).equals("3d_navi_line")) {
				mScene.getTrackingLayer().remove(i);
			}
		}
	}

	/**
	 * 获取分段线路
	 * 
	 * @return 返回分段线路
	 */
	public GeoLine3D[] getRoutes() {
		if (mHandle == 0) {
			return null;
		}
		GeoLine3D[] lines = null;
		// Reads the count first, then fills the handle array in place. A zero handle leaves its
		// slot null, and a count of 0 or less returns null.
		int nlength = Navigation3DNative.jni_GetRouteCount(mHandle);
		if (nlength > 0) {
			long[] routelines = new long[nlength];
			Navigation3DNative.jni_GetRouteHandles(mHandle, routelines);
			lines = new GeoLine3D[nlength];
			for (int i = 0; i < nlength; i++) {
				if (routelines[i] != 0) {
					GeoLine3D line = (GeoLine3D) InternalGeometry
							.createInstance(routelines[i]);
					lines[i] = line;
				}
			}
		}
		return lines;
	}

	/**
	 * 获取路线导航的路线信息
	 * 
	 * @return 返回路径导航的路线信息的NaviPath类型
	 */
	public NaviPath getNaviPath() {
		NaviPath path = null;
		if (mHandle != 0) {
			// Copies the native step array into a list for NaviPath. A null result from the native
			// side, or no native object, gives null.
			NaviStep[] nstep = Navigation3DNative.jni_GetPathInfo(mHandle);
			if (nstep == null) {
				return null;
			}
			ArrayList<NaviStep> temp = new ArrayList<NaviStep>();
			for (int i = 0; i < nstep.length; i++) {
				temp.add(nstep[i]);
			}
			path = new NaviPath(temp);
		}
		return path;
	}

	/**
	 * 开始导航
	 * 
	 * @param guideMode
	 *            导航模式(0,1为车行，2和3为人行)
	 * @return 是否成功
	 */
	public boolean startGuide(int guideMode) {
		// Modes above 1 are walking modes. Their heading comes from the orientation sensor, which
		// is registered here and unregistered in stopGuide.
		if (guideMode > 1) {
			mIsWalk = true;
			if (mSensorManager != null && mSensorOrientation != null) {
				mSensorManager.registerListener(mSensorEventListener,
						mSensorOrientation, SensorManager.SENSOR_DELAY_NORMAL);
				// Reset so that the first reading after the start passes the 3-degree filter and
				// refreshes the map.
				mProAzimuth = -90.0f;
				mProAngle = 0.0f;
			}
		} else {
			mIsWalk = false;
		}
		if (mHandle != 0) {
			// mGuideMode changes only when a native object exists, while mIsWalk above is set
			// either way.
			mGuideMode = guideMode;
			return Navigation3DNative.jni_StartGuide(mHandle, guideMode);
		}
		return false;
	}

	/**
	 * 获取车的方向角
	 * 
	 * @return 方向角
	 */
	public double getCarAngle() {
		// Walking mode returns the raw compass azimuth. Otherwise the native angle becomes 90
		// minus itself and is wrapped once into positive range: native 135 gives -45, then 315.
		// With no native object the result is 0.
		if (mIsWalk) {
			return mAzimuth;
		}
		double angle = 0.0;
		if (mHandle != 0) {
			angle = 90 - Navigation3DNative.jni_GetCarAngle(mHandle);
		}
		if (angle < 0.0) {
			angle = angle + 360.0;
		}
		return angle;
	}

	/**
	 * 获取车的当前位置
	 * 
	 * @return 当前位置的Point2D类型
	 */
	public Point2D getCarPosition() {
		if (mHandle != 0) {
			double[] pt = new double[2];
			// The native side fills x, then y. Returns null when there is no native object.
			Navigation3DNative.jni_GetCarPosition(mHandle, pt);
			return new Point2D(pt[0], pt[1]);
		}
		return null;
	}

	/**
	 * 获取路径ID
	 * 
	 * @return 路径ID
	 */
	public int getPathID() {
		if (mHandle != 0) {
			return Navigation3DNative.jni_GetParhID(mHandle);
		}
		return -1;
	}

	/**
	 * 2D获取车的屏幕坐标
	 * 
	 * @return 车的屏幕坐标 (Point)
	 */
	@SuppressWarnings("unused")
	private Point getCarPiexl() {
		if (mHandle != 0) {
			// The native side fills three ints: screen x, screen y, and an accuracy value that is
			// kept in mAccuracy.
			int[] pc = new int[3];
			Navigation3DNative.jni_GetCarPiexl(mHandle, pc);
			Point point = new Point(pc[0], pc[1]);
			mAccuracy = pc[2];
			return point;
		}
		return null;
	}

	/**
	 * 获取way点的屏幕坐标
	 * 
	 * @return Way点的屏幕坐标 (ArrayList对象)
	 */
	ArrayList<Point> getWayPoint() {
		// The array sizes come from the native way-point count, and the native side writes screen
		// coordinates into the arrays using the map control handle. mPts is cleared and refilled,
		// so every call returns the same list object and the next call overwrites it.
		int nLenght = Navigation3DNative.jni_GetWayPointCount(mHandle);
		int[] pX = new int[nLenght];
		int[] pY = new int[nLenght];
		Navigation3DNative.jni_GetWayPoint(mHandle, mMapControlHandle, pX, pY,
				nLenght);
		mPts.clear();
		for (int i = 0; i < nLenght; i++) {
			Point point = new Point(pX[i], pY[i]);
			mPts.add(point);
		}
		return mPts;
	}

	/**
	 * 设置导航是否允许移动地图
	 * 
	 * @param enbale
	 *            true为可以，否则为false。默认为true
	 */
	public void enablePanOnGuide(boolean enbale) {
		if (mHandle != 0) {
			// The flag is stored only when a native object exists, so it matches what the native
			// side received.
			Navigation3DNative.jni_EnablePanOnGuide(mHandle, enbale);
			mEnablePan = enbale;
		}
	}

	/**
	 * 对导航的地图进行重定位
	 */
	public void locateMap() {
		if (mHandle != 0) {
			Navigation3DNative.jni_LocateMap(mHandle);
		}
	}

	/**
	 * 查看当前是否是在进行导航
	 * 
	 * @return true为导航中，否则为false
	 */
	public boolean isGuiding() {
		if (mHandle != 0) {
			return Navigation3DNative.jni_IsGuiding(mHandle);
		}
		return false;
	}

	/**
	 * 删除路径
	 */
	public void cleanPath() {
		if (mHandle != 0) {
			// Markers and route lines are removed only when the native clean reports success;
			// otherwise the scene keeps showing the old path.
			boolean clean = Navigation3DNative.jni_CleanPath(mHandle);
			if (clean) {
				clearPoint(mStartPointBmp);
				clearPoint(mEndPointBmp);
				clearPoint(mWayPointBmp);
				clearLine();
				mIsHaveStartPoint = false;
			}
		}
	}

	/**
	 * 结束导航
	 * 
	 * @return 布尔值true为成功，false为失败
	 */
	public boolean stopGuide() {
		// The sensor is unregistered in every mode and before the native-object check.
		if (mSensorManager != null && mSensorOrientation != null) {
			mSensorManager.unregisterListener(mSensorEventListener,
					mSensorOrientation);
		}
		if (mHandle != 0) {
			// Closes the GPS device and resets mGuideMode before the native stop.
			mGpsManager.closeGpsDevice();
			mGuideMode = -1;
			return Navigation3DNative.jni_StopGuide(mHandle);
		}
		return false;
	}

	/**
	 * 播报导航语音，并通知导航信息监听
	 */
	protected void playInfo(final String info) {
		// If speaking throws, the exception is dropped. The text is posted either way so that
		// onPlayNaviMessage runs on m_handler's thread.
		try {
			SpeakPlugin.getInstance().playSound(info);
		} catch (Exception e) {
		}
		Message message = m_handler.obtainMessage();
		message.what = NAVIMESSAGE;
		message.obj = info;
		m_handler.sendMessage(message);

	}

	private void updataMessage(String message) {
		// Runs on m_handler's thread and calls the listeners in the order they were added.
		for (int i = 0; i < mNaviInfoListeners.size(); i++) {
			NaviListener naviListener = mNaviInfoListeners.get(i);
			naviListener.onPlayNaviMessage(message);
		}
	}

	/**
	 * 设置是否显示路
	 * 
	 * @param bShow
	 *            ture为显示 false为不显示
	 */
	public void setPathVisible(boolean bShow) {
		if (mHandle != 0) {
			Navigation3DNative.jni_SetPathView(mHandle, bShow);
		}
	}

	/**
	 * 加密GPS
	 * 
	 * @param encryption
	 *            加密的实现接口（Encryption）
	 */
	public void setEncryption(Encryption encryption) {
		mEncryption = encryption;
	}

	/**
	 * 设置位置数据，用户自己设置的位置信息的接口
	 * 
	 * @param gpsData
	 *            位置数据
	 * @param source
	 *            位置数据来源的标识
	 */
	public void setGPSData(LocationManagePlugin.GPSData gpsData, String source) {
		// Null input is ignored. Unlike fixes from mGpsManager, these positions go to the native
		// side without passing through encryptGPS.
		if (gpsData == null) {
			return;
		}
		Navigation3DNative.jni_SetGPSData(mHandle, gpsData, source);
	}

	@Override
	protected void finalize() throws Throwable {
		// Closes the GPS device when the object is finalized; stopGuide also closes it.
		mGpsManager.closeGpsDevice();
		super.finalize();
	}

	/**
	 * 设置数据源
	 * @param datasource
	 */
	public void setDatasource(Datasource datasource) {
		// The native side receives the datasource handle, and getDatasource returns the Java
		// object kept here.
		Navigation3DNative.jni_SetDatasource(mHandle, InternalHandle.getHandle(datasource));
		mDatasource = datasource;
	}

	/**
	 * 得到当前数据源
	 * @return 数据源
	 */
	public Datasource getDatasource() {
		return mDatasource;
	}

	/**
	 * 设置起点
	 * 
	 * @param longitude
	 *            经度
	 * @param latitude
	 *            纬度
	 * @param floorID
	 *            楼层ID
	 */
	public void setStartPoint(double longitude, double latitude, String floorID) {
		// The floor-ID variants refresh the native map and draw no marker in the Scene. The
		// altitude variants further down draw marker images instead.
		if (mHandle != 0) {
			// 当设置了起点之后相应的置为true
			mIsHaveStartPoint = true;
			Navigation3DNative.jni_SetStartPoint(mHandle, longitude, latitude, floorID);
			Navigation3DNative.jni_RefreshMap(mHandle);
		}
	}

	/**
	 * 设置终点
	 * 
	 * @param longitude
	 *            经度
	 * @param latitude
	 *            纬度
	 * @param floorID
	 *            楼层ID
	 */
	public void setDestinationPoint(double longitude, double latitude, String floorID) {
		if (mHandle != 0) {
			Navigation3DNative.jni_SetDestinationtPoint(mHandle, longitude, latitude, floorID);
			Navigation3DNative.jni_RefreshMap(mHandle);
		}
	}

	/**
	 * 添加途径点
	 * 
	 * @param longitude
	 *            经度
	 * @param latitude
	 *            纬度
	 * @param floorID
	 *            楼层ID
	 */
	public void addWayPoint(double longitude, double latitude, String floorID) {
		if (mHandle != 0) {
			// A way point is accepted only when the native side already reports at least two
			// points; otherwise the call has no effect.
			int pCount = Navigation3DNative.jni_GetWayPointCount(mHandle);
			if (pCount < 2) {
				return;
			}
			Navigation3DNative.jni_AddWayPoint(mHandle, longitude, latitude, floorID);
			Navigation3DNative.jni_RefreshMap(mHandle);
		}
	}
	/**
	 * 设置起点
	 * 
	 * @param longitude
	 *            经度
	 * @param latitude
	 *            纬度
	 * @param altitude
	 *            高度
	 */
	public void setStartPoint(double longitude, double latitude, double altitude) {
		if (mHandle != 0) {
			// 当设置了起点之后相应的置为true
			mIsHaveStartPoint = true;
			Navigation3DNative.jni_SetStartPoint(mHandle, longitude, latitude, altitude);
			// Each call adds another start marker without removing earlier ones; cleanPath removes
			// all of them.
			addWayPicture(longitude, latitude, altitude, mStartPointBmp);
		}
	}

	/**
	 * 设置终点
	 * 
	 * @param longitude
	 *            经度
	 * @param latitude
	 *            纬度
	 * @param altitude
	 *            高度
	 */
	public void setDestinationPoint(double longitude, double latitude, double altitude) {
		if (mHandle != 0) {
			Navigation3DNative.jni_SetDestinationtPoint(mHandle, longitude, latitude, altitude);
			addWayPicture(longitude, latitude, altitude, mEndPointBmp);
		}
	}

	/**
	 * 添加途径点
	 * 
	 * @param longitude
	 *            经度
	 * @param latitude
	 *            纬度
	 * @param altitude
	 *            高度
	 */
	public void addWayPoint(double longitude, double latitude, double altitude) {
		if (mHandle != 0) {
			// Same rule of at least two existing points as the floor-ID variant.
			int pCount = Navigation3DNative.jni_GetWayPointCount(mHandle);
			if (pCount < 2) {
				return;
			}
			Navigation3DNative.jni_AddWayPoint(mHandle, longitude, latitude, altitude);
			addWayPicture(longitude, latitude, altitude, mWayPointBmp);
		}
	}

	/**
	 * 设置当前楼层的id
	 * @param id  楼层的id
	 */
	public void setCurrentFloorId(String id) {
		Navigation3DNative.jni_SetCurrentFloorId(mHandle, id);
	}

	private boolean load() {
        // Loads the network model on every call. m_modelLoaded mirrors the latest result, and
        // routeAnalyst checks it before searching.
        boolean result = Navigation3DNative.jni_LoadModel(mHandle);
        if(result){
            m_modelLoaded = true;
    	}else {
        	m_modelLoaded = false;
        	System.out.println("网络模型加载失败");
        }
        return result;
    }
	/**
	 * 开始分析网络
	 * 
	 * @return 是否分析成功
	 */
	public boolean routeAnalyst() {
		boolean result = false;
		// The ladder link table is built only when a datasource is set, fixed-field mode is off
		// and the table is absent. The floor dataset names and the three field names must be set
		// before this call, because AdjoinMachine reads them here.
		if (mDatasource != null && !mMode && mDatasource.getDatasets().get("LadderLinkTable") == null) {
			Log.i("TAG","电梯联通性表不存在,创建电梯联通性表!");
			AdjoinMachine adjoinMachine = new AdjoinMachine();
			adjoinMachine.getLinkDataset(mDatasource, mFloorPointDatasetNames, m_floorIDFieldName, m_stairIDFieldName,
					m_toConFieldName);
		}
		load();
		if (m_modelLoaded) {
	    	// Route lines are drawn only after a successful path search.
	    	result = Navigation3DNative.jni_FindPath(mHandle);
			if(result){
	            showLine();
			}
		}
		return result;
	}

	/**
	 * 判断GPS位置是否是加密的
	 * 
	 * @param isEncryptGPS
	 *            为true加密,否则为不加密
	 */
	public void setIsEncryptGPS(boolean isEncryptGPS) {
		m_isEncryptGPS = isEncryptGPS;
	}

	/**
	 * 加密GPS
	 * 
	 * @param longitude
	 *            经度
	 * @param latitude
	 *            纬度
	 */
	public Point2D encryptGPS(double longitude, double latitude) {
		// Returns the point unchanged when no Encryption has been set.
		Point2D point = new Point2D(longitude, latitude);
		if (mEncryption != null) {
			return mEncryption.encryptGPS(point);
		} else {
			return point;
		}
	}

	/**
	 * 设置转角（度）:相机的中线偏离方向
	 * 
	 * @param angle
	 *            转角（度）
	 */
	public void setTile(double angle) {
		mTile = angle;
	}
	
	/**
	 * 设置高度（m）:相机的离地面高度
	 * 
	 * @param height
	 *            高度（m）
	 */
	public void setHeight(double height) {
		mHeight = height;
	}

	/**
	 * 获取转角（°）:相机的中线偏离方向
	 * 
	 * @return 转角（度）
	 */
	public double getTile() {
		return mTile;
	}

	private void clearPoint(String action) {
		// Removes every tracking-layer entry tagged with action. The index is looked up again
		// after each removal, because removing an entry shifts the indices.
		int loc = mScene.getTrackingLayer().indexOf(action);
		while (loc != -1) {
			mScene.getTrackingLayer().remove(loc);
			loc = mScene.getTrackingLayer().indexOf(action);
		}
	}

	protected void naviRefreshCallBack(double x, double y, double z, double angle) {
		// Called by the native side with the car's position and angle.
		refresh(x, y, z, angle);
	}

	private void refresh(final double x, final double y, final double z, final double angle) {

		// Posted through mSceneControl, so the car and camera updates are not run on the callback
		// thread.
		Runnable runR = new Runnable() {
			@Override
			public void run() {
				drawCar(x, y, z, angle, mCarBmp);
				double height = mHeight;
				double angles = mTile;
				// Horizontal distance from the camera to the point it looks at: height ×
				// tan(tilt). With the defaults of 30 m and 57°, this is 30 × 1.540 ≈ 46.2 m.
				double dObject = height * Math.tan((angles / 180) * Math.PI);
				// Converts metres to degrees of arc using 6378137 m, the WGS84 equatorial radius:
				// 46.2 m gives about 0.000415°.
				double dStartLen = dObject / 6378137 / Math.PI * 180;
				// Splits that length along the heading 90 - angle, with sin giving x and cos
				// giving y. An angle of 90 gives heading 0, so all of the length goes to y.
				double startOffsetX = dStartLen * Math.sin((90 - angle) / 180 * Math.PI);
				double startOffsetY = dStartLen * Math.cos((90 - angle) / 180 * Math.PI);

				// The camera is placed behind the car by that offset. With heading 0 it sits
				// 0.000415° south of the car and looks toward it, at z plus the height.
				double lX = x - startOffsetX;
				double lY = y - startOffsetY;
				mScene.stopCameraInteria();
				Camera camera = new Camera(lX, lY, z + height,
						AltitudeMode.ABSOLUTE, 90 - angle, angles);
				mScene.setFirstPersonCamera(camera);
			}
		};
		mSceneControl.postRunnable(runR);
	}

	private void drawCar(double x, double y, double z, double angle,
			String action) {
		// Marker images are read from the Resource folder of the configuration directory. The file
		// name also tags the layer entry.
		String strFilePath = Environment.getConfigFileDirectory()
				+ "Resource/" + action;
		// The car is raised 0.5 above z and anchored at its centre. An existing car entry is
		// replaced in place so its index is kept; otherwise a new entry is added.
		GeoPoint3D geoPoint = new GeoPoint3D(x, y, z + 0.5);
		GeoStyle3D style = new GeoStyle3D();

		style.setAltitudeMode(AltitudeMode.ABSOLUTE);
		// Scale follows density: a density of 3 gives 2.0.
		style.setMarkerScale(m_Density / 1.5);

		style.setMarkerFile(strFilePath);
		style.setMarkerAnchorPoint(new Point2D(0.5, 0.5));
		geoPoint.setStyle3D(style);
		int loc = mScene.getTrackingLayer().indexOf(action);
		if (loc != -1) {
			mScene.getTrackingLayer().set(loc, geoPoint);
		} else {
			mScene.getTrackingLayer().add(geoPoint, action);
		}
	}

	private void addWayPicture(double x, double y, double z, String action) {
		String strFilePath = Environment.getConfigFileDirectory()
				+ "Resource/" + action;
		GeoPoint3D geopoint = new GeoPoint3D(x, y, z);
		GeoStyle3D style = new GeoStyle3D();

		style.setAltitudeMode(AltitudeMode.ABSOLUTE);
		style.setMarkerScale(m_Density / 1.5);
		style.setMarkerFile(strFilePath);
		// Anchor y is 0 instead of the car's 0.5, so way markers are pinned by an edge rather than
		// their centre. Each call adds a new entry.
		style.setMarkerAnchorPoint(new Point2D(0.5, 0));
		geopoint.setStyle3D(style);
		mScene.getTrackingLayer().add(geopoint, action);
	}

	/**
	 * 设置楼层改变监听接口
	 * 
	 * @param floorChangeListener
	 *            楼层改变的监听事件
	 */
	public void setFloorChangeListener(FloorChangeListener floorChangeListener) {
		// Null is ignored and duplicates are kept, so a listener added twice is notified twice.
		if (floorChangeListener != null) {
			mFloorChangeListeners.add(floorChangeListener);
		}
	}

	protected void floorChangeCallBack(String floorName) {
		// Hands the floor name to m_handler, so floorChange runs on its thread.
		Message message = m_handler.obtainMessage();
		message.what = FLOORCHANGE;
		message.obj = floorName;
		m_handler.sendMessage(message);
	}

	private void floorChange(String floorName) {
		for (int i = 0; i < mFloorChangeListeners.size(); i++) {
			FloorChangeListener floorChangeListener = mFloorChangeListeners
					.get(i);
			// The first argument passed is always null.
			floorChangeListener.floorChange(null, floorName);
		}
	}

	protected void diatanceCallBack(double distanceRemain) {
		// The distance argument is not used; updateInfo reads every value again from the native
		// side.
		updateInfo();
	}

	/**
	 * 方向角改变
	 * 
	 * @param azimuthChangeListener
	 *            方向角改变接口
	 */
	public void setAzimuthChangeListener(
			AzimuthChangeListener azimuthChangeListener) {
		// Holds only one listener; each call replaces the previous one.
		mAzimuthChangeListener = azimuthChangeListener;
	}

	private void azimuthChange(double azimuth) {
		if (mAzimuthChangeListener != null) {
			mAzimuthChangeListener.azimuthChange(azimuth);
		}
	}

	public void setIsAutoNavi(boolean m_IsAutoNavi) {
		this.mIsAutoNavi = m_IsAutoNavi;
	}

	protected void naviStatusCallBack(int naviType, int naviResult) {
		// The result code travels in arg2 and picks the listener event in naviStatusChange.
		Message message = m_handler.obtainMessage();
		message.what = NAVISTATUS;
		message.arg1 = naviType;
		message.arg2 = naviResult;
		m_handler.sendMessage(message);
	}

	private void naviStatusChange(int naviType, int naviResult) {
		// Result 0 means started, 1 means stopped and 2 means arrived; other values are ignored.
		// Stop and arrival also remove the car marker.
		switch (naviResult) {
		case 0:// 启动导航
		{
			for (int i = 0; i < mNaviInfoListeners.size(); i++) {
				NaviListener naviListener = mNaviInfoListeners.get(i);
				naviListener.onStartNavi();
			}
			break;
		}
		case 1:// 停止导航
		{
			for (int i = 0; i < mNaviInfoListeners.size(); i++) {
				NaviListener naviListener = mNaviInfoListeners.get(i);
				naviListener.onStopNavi();
			}
			clearPoint(mCarBmp);
			break;
		}
		case 2:// 到达目的地点
		{
			for (int i = 0; i < mNaviInfoListeners.size(); i++) {
				NaviListener naviListener = mNaviInfoListeners.get(i);
				naviListener.onAarrivedDestination();
			}
			clearPoint(mCarBmp);
			break;
		}
		}
	}

	/**
	 * 设置地图车头朝上的状态
	 * 
	 * @param carUpFront
	 *            true为车头朝上，否则是朝北
	 * @return true为成功，否则为失败
	 */
	public boolean setCarUpFront(boolean carUpFront) {
		// mCarUpFront changes only when the native side accepts the setting, so getCarUpFront
		// reports the last accepted state.
		if (Navigation3DNative.jni_SetCarUpFront(mHandle, carUpFront,mMapControlHandle)) {
			mCarUpFront = carUpFront;
			return true;
		}
		Log.i("Navigation2", "设置车头向上失败，网络地图不支持地图旋转。");
		return false;
	}

	/**
	 * 返回地图车头朝上的状态
	 * @return true为车头朝上，否则是朝北
	 */
	public boolean getCarUpFront() {
		return mCarUpFront;
	}

	/**
	 * 设置实际走过路线的风格
	 * 
	 * @param style
	 *            风格
	 */
	public void setRouteStyle(GeoStyle style) {

		// Null sends handle 0 to the native side, and a style without a handle is ignored.
		// Otherwise a clone's handle is passed and the clone is disposed right after the call, so
		// the caller's style is never handed over.
		if (style == null) {
			Navigation3DNative.jni_SetRouteStyle(mHandle, 0);
		} else {
			long handleStyle = InternalHandle.getHandle(style);
			if (handleStyle == 0) {
				return;
			}
			
			GeoStyle styleClone = style.clone();
			handleStyle = InternalHandle.getHandle(styleClone);
			Navigation3DNative.jni_SetRouteStyle(mHandle, handleStyle);
			styleClone.dispose();
		}
	}

	/**
	 * 设置提示路线的风格
	 * 
	 * @param style
	 *            风格
	 */
	public void setHintRouteStyle(GeoStyle style) {
		// Follows the same null, zero-handle and clone-then-dispose steps as setRouteStyle.
		if (style == null) {
			Navigation3DNative.jni_SetHintRouteStyle(mHandle, 0);
		} else {
			long handleStyle = InternalHandle.getHandle(style);
			if (handleStyle == 0) {
				return;
			}
			
			GeoStyle styleClone = style.clone();
			handleStyle = InternalHandle.getHandle(styleClone);
			Navigation3DNative.jni_SetHintRouteStyle(mHandle, handleStyle);
			styleClone.dispose();
		}
	}

	private void updateInfo() {
		// Fills a new NaviInfo and then posts it with NAVIINFOUPDATE, so listeners read it on
		// m_handler's thread.
		double toFinal = Navigation3DNative.jni_GetToFinal(mHandle);
		double toRoute = Navigation3DNative.jni_GetToNextRoute(mHandle);
		String roadName = Navigation3DNative.jni_GetRouteName(mHandle);
		String nextRoadName = Navigation3DNative.jni_GetNextRouteName(mHandle);
		int turn = Navigation3DNative.jni_GetTurnInfo(mHandle);
		double angle = Navigation3DNative.jni_GetCarAngle(mHandle);
		// 将底层的转向信息转换为导航信息中的图标类型
		switch (turn) {
		case 1: {
			turn = 3;
			break;
		}
		case 2: {
			turn = 4;
			break;
		}
		case 3: {
			turn = 0;
			break;
		}
		case 4: {
			turn = 7;
			break;
		}
		}
		double remainTime = 0.0;
		// Remaining time is toFinal / 60, except in guide mode 2 where it stays 0. For example,
		// 1200 remaining gives 20.
		if (mGuideMode != 2) {
			remainTime = toFinal / 60;
		}
		// Distances are truncated to int, so 152.9 becomes 152.
		NaviInfo info = new NaviInfo();
		info.RouteRemainDis = (int) toFinal;
		info.SegRemainDis = (int) toRoute;
		info.CurRoadName = roadName;
		info.NextRoadName = nextRoadName;
		info.IconType = turn;
		info.Direction = angle;
		info.RouteRemainTime = remainTime;
		Message message = m_handler.obtainMessage();
		message.what = NAVIINFOUPDATE;
		message.obj = info;
		m_handler.sendMessage(message);
	}

	private void naviInfoUpdate() {
		// Every listener receives the same NaviInfo object; the next updateInfo fills a new one.
		for (int i = 0; i < mNaviInfoListeners.size(); i++) {
			NaviListener naviListener = mNaviInfoListeners.get(i);
			naviListener.onNaviInfoUpdate(mNaviInfo);
		}
	}

	/**
	 * 添加导航信息的监听接口
	 * 
	 * @param naviInfoListener
	 *            导航信息监听
	 */
	public void addNaviInfoListener(NaviListener naviInfoListener) {
		if (naviInfoListener != null) {
			// Null is ignored and duplicates are kept, so a listener added twice is notified
			// twice.
			mNaviInfoListeners.add(naviInfoListener);
		}
	}

	/**
	 * 恢复模拟导航
	 */
	public void resumeGuide() {
		Navigation3DNative.jni_ResumeGuide(mHandle);
	}

	/**
	 * 暂停模拟导航
	 */
	public void pauseGuide() {
		Navigation3DNative.jni_PauseGuide(mHandle);
	}

	/**
	 * 设置模拟导航速度
	 * @param speed 速度(单位：m/s))
	 * @return 如果返回 false 即失败
	 */
	public boolean setSimulationSpeed(double speed) {
		return Navigation3DNative.jni_SetSimulationSpeed(mHandle, speed);
	}
	/**
	* 设置模拟导航时间间隔
	* @param interval 间隔（单位：毫秒）
    * @return 如果返回 false 即失败
	*/
	public boolean setSimulationInterval(int interval) {
		return Navigation3DNative.jni_SetSimulationInterval(mHandle, interval);
	}

	/**
	 * 设置偏离路径容限（单位：m）
	 * 
	 * @param deviateTolerance
	 *            偏离路径容限（单位：m）
	 */
	public void setDeviateTolerance(double deviateTolerance) {
		Navigation3DNative.jni_SetDeviateTolerance(mHandle, deviateTolerance);
	}
	
	/**
	 * 设置分析的楼层点数据集的名称集合
	 * @param dataSetNames 分析的楼层点数据集的名称集合
	 */
	public void setFloorPointDatasetNames(Vector<String> dataSetNames) {
		// Copies the names, so later changes to the caller's vector do not reach routeAnalyst.
		mFloorPointDatasetNames.clear();
		for (int i = 0; i < dataSetNames.size(); i++) {
			mFloorPointDatasetNames.add(dataSetNames.get(i));
		}
	}
	
	/**
	 * 设置分析的条件字段楼层信息的字段名
	 * 楼层点数据集中楼层信息的字段名，如CAD数据中的“FL_ID”
	 * @param strfieldname 字段名
	 */
	public void setFloorIDFieldName(String strfieldname) {
		m_floorIDFieldName = strfieldname;
		// The name is also kept locally, because AdjoinMachine and CreateFloorRelationTable use
		// the Java copy. setUpdateDataMode later overwrites it.
		Navigation3DNative.jni_SetFloorIDFieldName( mHandle, strfieldname);
	}	

	/**
	 * 设置分析的条件字段楼梯/电梯信息的字段名
	 * 该字段中保存LadderPoints数据集中的楼梯或电梯ID区分的信息
	 * @param strfieldname 字段名
	 */
	 public void setStairIDFieldName(String strfieldname) {
		 m_stairIDFieldName = strfieldname;
		 Navigation3DNative.jni_SetStairIDFieldName(mHandle, strfieldname);
	 }
	
	 
	/**
	 * 设置分析的条件字段站点编号的字段名
	 * 该字段保存楼层点数据集中不同站点的标记
	 * @param strfieldname 字段名
	 */
	 public void setToConFieldName(String strfieldname){
		 m_toConFieldName = strfieldname;
		 Navigation3DNative.jni_SetToConFieldName(mHandle, strfieldname);
	 }
	 
	/**
	 * 利用多个网络数据集创建楼层联通关系表
	 * @param datasource 数据源
	 * @param floorNetworkSettings 楼层网络设置
	 * @return 新建的楼层联通关系表；删除失败时为创建前已存在的同名数据集
	 */
	public Dataset CreateFloorRelationTable(Datasource datasource,	Vector<FloorNetworkSetting> floorNetworkSettings) {
		// The table is deleted first, so the lookup below normally finds nothing and a new table
		// is built and returned.
		datasource.getDatasets().delete("FloorRelationTable");// 删除楼层联通关系表
		
		Datasets datasets = datasource.getDatasets();
		Dataset dataset = datasets.get("FloorRelationTable");
		if (dataset == null) {
			DatasetVectorInfo datasetVectorInfo = new DatasetVectorInfo(
					"FloorRelationTable", DatasetType.TABULAR);
			DatasetVector floorRelationTable = datasets.create(datasetVectorInfo);
			FieldInfos fieldInfosStation = floorRelationTable.getFieldInfos();
			FieldInfo stationNameInfo = new FieldInfo("NetworkName",
					FieldType.TEXT);
			fieldInfosStation.add(stationNameInfo);
			FieldInfo nFloorInfo = new FieldInfo("FloorName", FieldType.TEXT);
			fieldInfosStation.add(nFloorInfo);
			// This column is named from m_floorIDFieldName, so setFloorIDFieldName or
			// setUpdateDataMode must run first if a custom name is wanted.
			FieldInfo nFloorIDInfo = new FieldInfo(m_floorIDFieldName, FieldType.TEXT);
			fieldInfosStation.add(nFloorIDInfo);
			FieldInfo strInteriorInfo = new FieldInfo("FloorIndex",FieldType.TEXT);
			fieldInfosStation.add(strInteriorInfo);
			FieldInfo strLayerNameInfo = new FieldInfo("LayerName",FieldType.TEXT);
			fieldInfosStation.add(strLayerNameInfo);
			initRelationDataset(floorRelationTable, floorNetworkSettings);
			return floorRelationTable;
		}
		
		return dataset;
	}

	private void initRelationDataset(DatasetVector floorRelationTable,
			Vector<FloorNetworkSetting> floorNetworkSettings) {
		Recordset recordset = floorRelationTable.getRecordset(false,
				CursorType.DYNAMIC);
		// When no recordset is returned, the new table keeps its fields but gets no rows.
		if (recordset == null) {
			return;
		}
		Recordset.BatchEditor batch = recordset.getBatch();

		// In batch mode the rows from addNew are written together at update; an empty settings
		// vector adds no rows.
		batch.begin();

		for (int i = 0; i < floorNetworkSettings.size(); i++) {
			recordset.addNew(null);
			recordset.setString("NetworkName", floorNetworkSettings.get(i)
					.getNetworkName());
			recordset.setString("FloorName", floorNetworkSettings.get(i)
					.getFloorName());
			recordset.setString(m_floorIDFieldName, floorNetworkSettings.get(i)
							.getFloorID());
			recordset.setString("FloorIndex", floorNetworkSettings.get(i)
					.getfloorIndex());
			recordset.setString("LayerName",floorNetworkSettings.get(i).getstrLayerName());
		}
		
		batch.update();
		recordset.close();
		recordset.dispose();
	}
	
	/**
	 * 多数据源多网络导航初始化设置，用于实现多楼层导航
	 * 设置楼层联通关系信息表名称
	 * @param strFloorRelationTable 	楼层联通关系信息表名称
	 */
	public void setFloorRelationTable(String strFloorRelationTable){
		this.mFloorRelationTable = strFloorRelationTable;
		// Stored for getFloorRelationTable and sent again by setUpdateDataMode.
		Navigation3DNative.jni_SetFloorRelationTable(mHandle, strFloorRelationTable);
	}
	
	/**
	 * 获取楼层联通关系表名称
	 * 
	 * @return 楼层联通关系表名称
	 */
	public String getFloorRelationTable() {
		return mFloorRelationTable;
	}
	
	/**
	 * 设置存放电梯楼梯联通关系表名称
	 */
	public void setStairRelations(String strStairRelations){
		this.mStairRelations = strStairRelations;
		Navigation3DNative.jni_SetStairRelations(mHandle, strStairRelations);
	}
	
	/**
	 * 获取存放电梯楼梯联通关系表名称
	 * @return 电梯楼梯联通关系表名称
	 */
	public String getStairRelations() {
		return mStairRelations;
	}
	
	/**
	 * 是否按照固定字段更新数据
	 * （注释：如果不调用接口，或者传入false，则按照默认方式更新数据）
	 * @param bMode 布尔值
	 */
	public void setUpdateDataMode(boolean bMode){
		if(mHandle == 0){
			return;
		}
		// The floor ID field name becomes FloorID whatever bMode is. Both table names and the mode
		// are then sent to the native side, and with the mode true, routeAnalyst no longer builds
		// the ladder link table.
		m_floorIDFieldName = "FloorID";
		mMode = bMode;
		Navigation3DNative.jni_SetFloorRelationTable(mHandle, mFloorRelationTable);
		Navigation3DNative.jni_SetStairRelations(mHandle, mStairRelations);
		Navigation3DNative.jni_SetUpdateDataMode(mHandle, mMode);
	}
	
	public boolean getUpdateDataMode() {
		return mMode;
	}

}
