/*
 * Wraps a native navigation engine, reached through mHandle, for an Android map view. Routes are
 * configured and computed through NavigationExNative calls, and GPS fixes flow from
 * LocationManagePlugin into the engine, passing through an Encryption when one is set. The car
 * marker is drawn onto the map canvas each frame. Native callbacks for altitude, distance, status
 * and voice text are turned into Handler messages, so listeners run on the thread that built this
 * object. The usual call order is: set the datasets, load or loadModel, set start and destination,
 * routeAnalyst, then startGuide and finally stopGuide.
 */
package com.torrerio.navi;

import com.torrerio.data.InternalHandle;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.util.Log;

import com.torrerio.data.Color;
import com.torrerio.data.DatasetVector;
import com.torrerio.data.GeoLine;
import com.torrerio.data.GeoPoint;
import com.torrerio.data.GeoStyle;
import com.torrerio.data.Geometrist;
import com.torrerio.data.Point;
import com.torrerio.data.Point2D;
import com.torrerio.data.Point2Ds;
import com.torrerio.mapping.Map;
import com.torrerio.plugin.LocationChangedListener;
import com.torrerio.plugin.LocationManagePlugin;
import com.torrerio.plugin.SpeakPlugin;

import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Vector;

public class Navigation2 {

	/**
	 * Native engine handle passed to every native call; most public methods do nothing when it is
	 * 0.
	 */
	private long mHandle;
	private LocationManagePlugin mGpsManager = null;
	// 默认加密GPS
	boolean m_isEncryptGPS = true;

	/**
	 * These bitmaps are loaded lazily from assets on first draw unless a setter supplies one, and
	 * a null field means the load is tried again on the next draw.
	 */
	private Bitmap mCarBmp = null;
	private Bitmap mPointerBmp = null;
	private Bitmap mTurnLeftBmp = null;
	private Bitmap mTurnRightBmp = null;
	private Bitmap mStraightBmp = null;
	private Bitmap mBackBmp = null;
	private Bitmap mDestinationBmp = null;

	private float m_Density = 1.0f;
	/**
	 * Car marker size in density-independent units; drawCar multiplies it by m_Density, so 40 on a
	 * density-2.0 screen draws an 80-pixel square.
	 */
	private float mCarBmpWidth = 40;
	private float mCarBmpHeight = 40;
	private Context mContext = null;
	int m_RoadInfoAlpha = 220;// 路面提示框Alpha值
	int m_TurnInfoAlpha = 220;// 转向提示框Alpha值
	
	// TurnInfo Position And Size
	int m_TurnInfoLeft = 10;
	int m_TurnInfoTop = 10;
	int m_TurnInfoWidth = 90;
	int m_TurnInfoHeight = 90;
		
	// RoadInfo Position And Size
	int m_RoadInfoLeft = 110;
	int m_RoadInfoTop = 10;
	int m_RoadInfoWidth = 220;
	int m_RoadInfoHeight = 90;

	boolean m_RoadInfoVisibie = true;// 路面提示框是否显示，默认显示
	boolean m_TurnInfoVisibie = true;// 转向提示框是否显示，默认显示

	/*
	 * 导航相关
	 */
	private boolean m_modelLoaded = false; // 自定义网络模型是否加载
	private boolean mIsWalk = false;
	/**
	 * Holds -1 while not guiding; startGuide stores the caller's mode and stopGuide resets it.
	 * Modes above 1 switch to walking, mode 2 also draws the accuracy circle, and updateInfo uses
	 * the mode to pick the time divisor.
	 */
	private int mGuideMode = -1;
	private float mAzimuth = 0.0f;
	/**
	 * Last sensor azimuth that triggered a map refresh. The start value -90 lies outside the
	 * sensor's 0 to 360 range, so the first reading always differs by at least 90 degrees and
	 * refreshes.
	 */
	private float mProAzimuth = -90.0f;
	/**
	 * Last car angle announced through AZIMUTHCHANGE. The handler reads this field when the
	 * message runs, so listeners get the latest value rather than the one current at posting time.
	 */
	private float mProAngle = 0.0f;
	private ClimbChangeListener mClimbChangeListener = null;
	private DistanceChangeListener mDistanceChangeListener = null;
	private AzimuthChangeListener mAzimuthChangeListener = null;
	private NavigationStatusListener mNavigationStatusListener = null;
	/**
	 * Listeners are notified in registration order; addNaviInfoListener drops nulls, so no entry
	 * is ever null.
	 */
	private Vector<NaviListener> mNaviInfoListeners = new Vector<NaviListener>();
	/**
	 * mRise, mDrop and mDiatance are written by native callbacks and read by the handler when the
	 * matching message is processed.
	 */
	private double mRise = 0;
	private double mDrop = 0;
	private double mDiatance = 0;
	private boolean mIsAutoNavi = true;
	boolean mCarUpFront = false;

	Encryption mEncryption = null;
	boolean mEnablePan = true;
	private SensorManager mSensorManager;
	private Sensor mSensorOrientation;

	/**
	 * Message codes for m_handler; each callback posts one of them so that listener code runs on
	 * the handler's thread.
	 */
	private static final int CLIMBCHANGE = 0xff01;
	private static final int DISTANCECHANGE = 0xff02;
	private static final int NAVISTATUS = 0xff03;
	private static final int AZIMUTHCHANGE = 0xff04;
	private static final int NAVIINFOUPDATE = 0xff05;
	private static final int NAVIMESSAGE = 0xff06;
	/**
	 * Radius of the accuracy circle in canvas pixels, refreshed by getCarPiexl from the third
	 * value the engine returns.
	 */
	private int mAccuracy = 0;

	/**
	 * Each updateInfo call builds a new instance, which the handler stores here before listeners
	 * receive it.
	 */
	NaviInfo mNaviInfo = null;

	/**
	 * The barrier node and edge arrays are kept as private copies, so a caller changing its array
	 * afterwards does not affect them.
	 */
	private int[] m_barrierNodes = null;// 路障节点
	private int[] m_barrierEdges = null;// 路障弧段

	private Point2Ds m_barrierPoints = null;
	
	/**
	 * When this flag and mIsShowPath are both true, the remaining route is drawn on the map's
	 * tracking layer instead of by the engine.
	 */
	private boolean mIsPassedRouteHidden = false;
	
	private boolean mIsShowPath = false;
	
	private GeoStyle mGeoStyle = null;
	
	/**
	 * Tag that identifies the remaining-route geometry in the tracking layer; every lookup and
	 * replacement of that line uses it.
	 */
	private final String LEFT_PATH_LINE = "Navegaion2_LeftPathLine";
	
	/**
	 * Last GPS position, encrypted when it came from the plugin, used as the start of the cutting
	 * line in updateLeftPath. It is recorded only while both route flags are true.
	 */
	private Point2D mCurrentPosition = null;
	
	private Map mMap = null;
	
	private long mMapControlHandle;

	/**
	 * 新建一个Navigation2对象
	 */
	protected Navigation2() {
		// Creates a fresh native object; the private constructor instead adopts a handle created
		// elsewhere.
		mHandle = NavigationExNative.jni_New();
	}

	// GPS回调
	private LocationChangedListener mLocationChangedListener = new LocationChangedListener() {

		@Override
		public void locationChanged(LocationManagePlugin.GPSData oldOne, LocationManagePlugin.GPSData newOne) {

		}

		// Called by the GPS plugin for each fix. While m_isEncryptGPS is true the coordinates go
		// through encryptGPS. They are written back into newOne, so the engine and any later
		// reader of that GPSData see the same values.
		@Override
		public void locationChanged(LocationManagePlugin.GPSData oldOne, LocationManagePlugin.GPSData newOne,
				boolean bReset) {

			double longitude = newOne.dLongitude;
			double latitude = newOne.dLatitude;

			Point2D pt = m_isEncryptGPS ? encryptGPS(longitude, latitude) : new Point2D(longitude, latitude);

			newOne.dLongitude = pt.getX();
			newOne.dLatitude = pt.getY();

			if(mIsPassedRouteHidden && mIsShowPath){
				mCurrentPosition = new Point2D(pt.getX(), pt.getY());
			}
			NavigationExNative.jni_SetGPSData(mHandle, newOne);

		}
	};

	protected static Navigation2 createInstance(long handle, Context context, long mapControlHandle) {
		return new Navigation2(handle, context, mapControlHandle);
	}

	/**
	 * Used by createInstance with an existing handle. It also sets up voice, the GPS listener, the
	 * engine callback registration, screen density and the orientation sensor.
	 */
	private Navigation2(long handle, Context context, long mapControlHandle) {
		mHandle = handle;
		mContext = context;
		mMapControlHandle = mapControlHandle;

		// A speech startup failure is logged and ignored, and guidance continues without voice.
		try {
			SpeakPlugin speak = SpeakPlugin.getInstance();
			speak.laugchPlugin();
		} catch (Exception e) {
			Log.i("Navigation", e.toString());
		}

		// 创建GPS管理插件并监听位置变化
		mGpsManager = new LocationManagePlugin();
		mGpsManager.addLocationChangedListener(mLocationChangedListener);

		// Hands this instance to the engine so it can call the protected callback methods below.
		NavigationExNative.jni_RegisterCallback(mHandle, this);

		m_Density = mContext.getResources().getDisplayMetrics().density;
		
		mSensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
		// getDefaultSensor returns null on devices without this sensor, which is why startGuide
		// and stopGuide check for null.
		mSensorOrientation = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		
		mNaviInfo = new NaviInfo();
	}

	/**
	 * 获得路线几何对象。
	 * 
	 * @return 获得的路线几何对象。
	 */
	public GeoLine getRoute() {
		// Returns a new GeoLine wrapper around the engine's route on every call, and null when
		// there is no handle or no route yet.
		if (0 != mHandle) {
			long routeHandle = NavigationExNative.jni_GetRoute(mHandle);
			if (routeHandle != 0) {
				return (GeoLine) InternalGeometry.createInstance(routeHandle);
			}
		}
		return null;
	}

	/**
	 * 获得指定的NaviPath对象。
	 * 
	 * @return 获得的NaviPath对象。
	 */
	public NaviPath getNaviPath() {
		// Copies the engine's step array into a list for NaviPath, and returns null when the
		// engine reports no steps.
		if (0 != mHandle) {
			NaviStep[] naviStep = NavigationExNative.jni_GetPathInfo(mHandle);
			if (naviStep == null) {
				return null;
			}
			ArrayList<NaviStep> array = new ArrayList<NaviStep>();
			for (int i = 0; i < naviStep.length; i++) {
				array.add(naviStep[i]);
			}
			return new NaviPath(array);
		}
		return null;
	}

	/**
	 * 开始导航
	 * 
	 * @param guideMode
	 *            导航模式 。
	 * @return 一个布尔值，表示是否开始导航。
	 */
	public boolean startGuide(int guideMode) {
		// Modes above 1 are walking, in which the car angle comes from the orientation sensor
		// instead of the engine. Resetting both baselines makes the first sensor event refresh the
		// map and the first drawn frame announce an azimuth.
		if (guideMode > 1) {
			mIsWalk = true;
			if(mSensorManager != null && mSensorOrientation != null){
				mSensorManager.registerListener(mSensorEventListener, mSensorOrientation, SensorManager.SENSOR_DELAY_NORMAL);
				mProAzimuth = -90.0f;
				mProAngle = 0.0f;
			}
		} else {
			mIsWalk = false;
		}
		if (0 != mHandle) {
			// 自动获取GPS信息
			if (mIsAutoNavi) {
				LocationManager service = (LocationManager) mContext
						.getSystemService(Context.LOCATION_SERVICE);
				mGpsManager.openGpsDevice(service);
			}

			mGuideMode = guideMode;
			return NavigationExNative.jni_StartGuide(mHandle, guideMode);
		}
		return false;
	}

	/**
	 * 获取车头角度。
	 * 
	 * @return 返回当前角度值。
	 */
	public double getCarAngle() {
		// Driving angles are converted as 90 minus the engine value and wrapped into 0 to 360: an
		// engine value of 120 gives -30, which becomes 330, and 45 stays 45. Walking returns the
		// raw sensor azimuth without this conversion.
		double carAngle = 0;
		if(mIsWalk){
			return mAzimuth;
		}else{
			if (0 != mHandle) {
				carAngle = 90 - NavigationExNative.jni_GetCarAngle(mHandle);
			}
			
		}
		if (carAngle < 0) {
			carAngle += 360;
		}
		return carAngle;
	}

	/**
	 * 获取车头位置。
	 * 
	 * @return 返回车头的地理位置。
	 */
	public Point2D getCarPosition() {
		Point2D point = null;
		if (0 != mHandle) {
			// The engine writes x and then y into the two-element array.
			double[] values = new double[2];
			NavigationExNative.jni_GetCarPosition(mHandle, values);
			point = new Point2D(values[0], values[1]);
		}

		return point;
	}

	/**
	 * 获取PathID
	 * 
	 * @return 返回PathID。
	 */
	public int getPathID() {
		int pathID = -1;
		if (0 != mHandle) {
			pathID = NavigationExNative.jni_GetParhID(mHandle);
		}

		return pathID;
	}

	/**
	 * 获取车头位置所对应的屏幕坐标。
	 * 
	 * @return 返回车头屏幕坐标。
	 */
	private Point getCarPiexl() {
		Point pt = null;
		if (0 != mHandle) {
			// The engine fills screen x, screen y and a third value kept as the accuracy radius.
			// drawCar relies on that radius being fresh, which onDraw ensures by calling this
			// first.
			int[] nValue = new int[3];
			NavigationExNative.jni_GetCarPiexl(mHandle, nValue);
			pt = new Point(nValue[0], nValue[1]);
			mAccuracy = nValue[2];
		}

		return pt;
	}

	/**
	 * 设置引导过程中是否允许用户手动移动地图。
	 * 
	 * @param isEnable
	 *            一个布尔值，表示引导过程中是否允许用户手动移动地图。
	 */
	public void enablePanOnGuide(boolean isEnable) {
		if (0 != mHandle) {
			NavigationExNative.jni_EnablePanOnGuide(mHandle, isEnable);
			// The setting is mirrored here so drawCar can decide on rotation without asking the
			// engine.
			mEnablePan = isEnable;
		}

	}

	/**
	 * 实时定位地图到车头。
	 */
	public void locateMap() {
		if (0 != mHandle) {
			NavigationExNative.jni_LocateMap(mHandle);
		}

	}

	/**
	 * 判断是否正在导航。
	 * 
	 * @return 一个布尔值，表示是否正在导航。
	 */
	public boolean isGuiding() {
		boolean isGuiding = false;
		if (0 != mHandle) {
			isGuiding = NavigationExNative.jni_IsGuiding(mHandle);
		}

		return isGuiding;
	}

	public void cleanPath() {
		if (0 != mHandle) {
			NavigationExNative.jni_CleanPath(mHandle);
			// The remaining-route line on the tracking layer is separate from the engine's path,
			// so it is removed here as well.
			if(mIsPassedRouteHidden && mIsShowPath){
				clearLeftPathLine();
			}
		}
	}

	/**
	 * 停止监听gps数据、停止导航。
	 * 
	 * @return 一个布尔值，表示是否成功停止导航。
	 */
	public boolean stopGuide() {
		// The sensor is unregistered regardless of the handle, matching startGuide, which
		// registers it before checking the handle.
		if(mSensorManager != null && mSensorOrientation != null){
			mSensorManager.unregisterListener(mSensorEventListener, mSensorOrientation);
		}
		if (0 != mHandle) {
			mGpsManager.closeGpsDevice();

			mGuideMode = -1;
			return NavigationExNative.jni_StopGuide(mHandle);
		}

		return false;
	}

	/**
	 * Posts the text so that onPlayNaviMessage runs on the handler thread, then speaks it. An
	 * exception from the speech plugin is logged.
	 */
	protected void playInfo(String naviInfo) {
		Message message = new Message();
		message.what = NAVIMESSAGE;
		message.obj = naviInfo;
		m_handler.sendMessage(message);

		try {
			SpeakPlugin speak = SpeakPlugin.getInstance();
			speak.playSound(naviInfo);
		} catch (Exception e) {
			Log.i("Navigation", e.toString());
		}

	}

	private void updataMessage(String naviInfo) {
		for (int i = 0; i < mNaviInfoListeners.size(); i++) {
			mNaviInfoListeners.get(i).onPlayNaviMessage(naviInfo);
		}
	}

	/**
	 * 设置路线是否可见。
	 * 
	 * @param isShow
	 *            一个布尔值，表示路线是否可见。
	 */
	public void setPathVisible(boolean isShow) {
		if (0 != mHandle) {
			// The cases work out as follows. Showing while hiding the passed route keeps the
			// engine path off, and the tracking-layer line is drawn instead. Showing without
			// hiding turns the engine path on. Hiding turns the engine path off and also clears
			// the tracking-layer line.
			if(isShow){
				mIsShowPath = true;
				if(mIsPassedRouteHidden){
					NavigationExNative.jni_SetPathView(mHandle,  false);
					return;
				}
			}else{
				mIsShowPath = false;
				clearLeftPathLine();
			}
			
			NavigationExNative.jni_SetPathView(mHandle, isShow);
		}
	}

	/**
	 * 设置加密对象
	 * 
	 * @param encryption
	 *            加密对象
	 */
	public void setEncryption(Encryption encryption) {
		mEncryption = encryption;
	}

	/**
	 * 设置位置信息对象。
	 * 
	 * @param gpsData
	 *            位置信息。
	 */
	public void setGPSData(LocationManagePlugin.GPSData gpsData) {
		// Positions passed here go to the engine as given, without encryptGPS; a null argument is
		// ignored.
		if (gpsData == null)
			return;
		if (mIsPassedRouteHidden && mIsShowPath) {
			double xx = gpsData.dLongitude;
			double yy = gpsData.dLatitude;
			mCurrentPosition = new Point2D(xx, yy);
		}
		NavigationExNative.jni_SetGPSData(mHandle, gpsData);
	}

	@Override
	protected void finalize() throws Throwable {
		// Releases the GPS device if the object is collected while still guiding.
		mGpsManager.closeGpsDevice();
		super.finalize();
	}

	/**
	 * 设置网络数据集。
	 * 
	 * @param dv
	 *            网络数据集。
	 */
	public void setNetworkDataset(DatasetVector dv) {
		NavigationExNative.jni_SetDatasetNetwork(mHandle, InternalHandle.getHandle(dv));
	}

	/**
	 * 设置转向数据集。
	 * 
	 * @param dv
	 *            转向数据集。
	 */
	public void setTurnDataset(DatasetVector dv) {
		NavigationExNative.jni_SetDatasetTurn(mHandle, InternalHandle.getHandle(dv));
	}

	/**
	 * 设置拐点数据集。
	 * 
	 * @param dv
	 *            拐点数据集。
	 */
	public void setDatasetPoint(DatasetVector dv) {
		NavigationExNative.jni_SetDatasetPoint(mHandle, InternalHandle.getHandle(dv));
	}

	/**
	 * 加载模型数据。
	 * 
	 * @return 一个布尔值，表示模型数据是否加载成功。
	 */
	public boolean load() {
		// The stored flag gates routeAnalyst: after a failed load, routeAnalyst returns false
		// without calling the engine.
		boolean isLoad = NavigationExNative.jni_LoadModel(mHandle);
		if (isLoad) {
			m_modelLoaded = true;
		} else {
			m_modelLoaded = false;
		}
		return isLoad;
	}

	/**
	 * 加载指定的模型数据。
	 * 
	 * @param path
	 *            模型数据路径。
	 * @return 一个布尔值，表示是否加载成功。
	 */
	public boolean loadModel(String path) {
		boolean isload = NavigationExNative.jni_LoadModelFromFile(mHandle, path);
		if (isload) {
			m_modelLoaded = true;
		} else {
			m_modelLoaded = false;
		}
		return isload;
	}

	/**
	 * 设置路线起点的经纬度。
	 * 
	 * @param longitude
	 *            经度。
	 * @param latitude
	 *            纬度。
	 */
	public void setStartPoint(double longitude, double latitude) {
		if (0 != mHandle) {
			NavigationExNative.jni_SetStartPoint(mHandle, longitude, latitude);
		}
	}

	/**
	 * 设置路线终点的经纬度。
	 * 
	 * @param longitude
	 *            经度。
	 * @param latitude
	 *            纬度。
	 */
	public void setDestinationPoint(double longitude, double latitude) {
		if (0 != mHandle) {
			NavigationExNative.jni_SetDestinationtPoint(mHandle, longitude, latitude);
		}

	}

	/**
	 * 添加途径点的经纬度。
	 * 
	 * @param longitude
	 *            经度。
	 * @param latitude
	 *            纬度。
	 */
	public void addWayPoint(double longitude, double latitude) {
		if (0 != mHandle) {
			NavigationExNative.jni_AddWayPoint(mHandle, longitude, latitude);

			// Refreshes the map so the new waypoint is shown at once.
			NavigationExNative.jni_RefreshMap(mHandle);

		}
	}

	/**
	 * 路径计算。
	 * 
	 * @return 如果路径计算成功，则返回true，否则返回false。
	 */
	public boolean routeAnalyst() {
		boolean isCalculate = false;
		// Path finding only runs after a successful load or loadModel.
		if (m_modelLoaded) {
			isCalculate = NavigationExNative.jni_FindPath(mHandle);
			
			if (isCalculate) {
				//如果当前计算路线失败，则绘制已走路线没有意义，故只有路线计算成功才进行此操作
				if(getRoute() == null){
					return false;
				}
				// Replaces any earlier remaining-route line with the whole new route, styled with
				// mGeoStyle: either the clone kept by setRouteStyle or a default blue line of
				// width 1.5. updateLeftPath then trims it as the car moves. mMap comes from
				// setPassedRouteHidden.
				if(mIsPassedRouteHidden && mIsShowPath){
					clearLeftPathLine();
					if(mGeoStyle == null){
						mGeoStyle = new GeoStyle();
						mGeoStyle.setLineColor(new Color(82, 198, 223, 255));
						mGeoStyle.setLineWidth(1.5);
					}
					GeoLine geoLine = getRoute();
					geoLine.setStyle(mGeoStyle);
					mMap.getTrackingLayer().add(geoLine, LEFT_PATH_LINE);
				}
			}
		}
		return isCalculate;
	}

	/**
	 * 功能：设置是否加密GPS数据
	 * 
	 * @param isEncryptGPS
	 *            true则加密 false则不加密
	 */
	public void setIsEncryptGPS(boolean isEncryptGPS) {
		m_isEncryptGPS = isEncryptGPS;
	}

	/**
	 * 加密GPS
	 * 
	 * @param x
	 * @param y
	 * @return
	 */
	public Point2D encryptGPS(double x, double y) {
		// Without an Encryption, the input comes back unchanged as a new Point2D.
		Point2D pPoint2D = new Point2D(x, y);
		if (mEncryption != null) {
			return mEncryption.encryptGPS(pPoint2D);

		}
		return pPoint2D;
	}

	/**
	 * 导航画图。
	 */
	protected static void onDraw(Navigation2 navigation, Canvas canvas, double angle) {
		// Static entry into the private per-instance onDraw. The angle is the map's current
		// rotation, and drawCar uses it only when car-up-front is on.
		navigation.onDraw(canvas, angle);
	}

	private void onDraw(Canvas canvas, double angle) {
		// Nothing is drawn while not guiding. getCarPiexl must run before drawCar so that
		// mAccuracy is fresh.
		if (!isGuiding()) {
			// 导航状态？
			return;
		}

		Point carPiexl = getCarPiexl();

		if (carPiexl == null || canvas == null) {
			return;
		}

		// 画车
		drawCar(canvas, carPiexl, angle);
	}

	/**
	 * 画车的位置
	 * 
	 * @param canvas
	 * @param car
	 * @param angle
	 */
	private void drawCar(Canvas canvas, Point car, double angle) {
		
		int x_ = car.getX();
		int y_ = car.getY();
		
		Paint paint = new Paint();
		
		// Mode 2 only: a translucent blue circle of radius mAccuracy is drawn beneath the car.
		if(mGuideMode == 2){
			//画精度圈
			
			paint.setAntiAlias(true);
			paint.setColor(android.graphics.Color.rgb(0, 153, 255));
			paint.setAlpha(35);

			canvas.drawCircle(x_, y_, mAccuracy, paint);
			
			
		}
		
		// Falls back to the bundled asset when no car bitmap has been set.
		if (mCarBmp == null) {
			mCarBmp = getAssetBmp("res/car.png");
		}

		if (mCarBmp != null) {
			float ang = (float) (getCarAngle());
			// Only changes of more than one degree post AZIMUTHCHANGE: 10.4 after 10.0 is ignored,
			// while 11.5 posts and becomes the new mProAngle.
			if(Math.abs(ang - mProAngle) > 1){
				mProAngle = ang;
				Message message = new Message();
				message.what = AZIMUTHCHANGE;
				m_handler.sendMessage(message);
			}
			// save and restore keep the rotation from affecting later drawing on the shared
			// canvas.
			canvas.save();
			// In north-up mode the marker rotates by the car angle. In car-up mode while walking
			// it rotates by the car angle minus the map angle. In car-up mode while driving it
			// rotates the same way only when pan is enabled and jni_IsPanOnGuideInside is true,
			// and otherwise stays unrotated.
			if(!mCarUpFront){
				//正北
				canvas.rotate(ang, (float) car.getX(),(float) car.getY());
			}else{
				//车头向上
				if(mIsWalk){
					//步行,车头方向随手机姿态变化
					canvas.rotate((float)(ang - angle), (float) car.getX(),(float) car.getY());
				}else{
					if(mEnablePan && NavigationExNative.jni_IsPanOnGuideInside(mHandle)){
						canvas.rotate((float)(ang - angle), (float) car.getX(),(float) car.getY());
					}
				}
			}
			// The rectangle is centred on the car pixel. With width 40 and density 1.5 it is 60
			// pixels wide, so its left edge sits at x - 30.
			RectF rect = new RectF(x_ - mCarBmpWidth / 2 * m_Density,
					y_ - mCarBmpHeight / 2 * m_Density, x_ + mCarBmpWidth / 2
							* m_Density, y_ + mCarBmpHeight / 2 * m_Density);

			// Restores full opacity after the alpha of 35 used for the accuracy circle.
			paint.setAlpha(255);
			paint.setAntiAlias(true);
			canvas.drawBitmap(mCarBmp, null, rect, paint);

			canvas.restore();
		}

	}

	/**
	 * 画当前转向提示板
	 * 
	 * @param canvas
	 */
	private void drawTurnInfo(Canvas canvas) {
		// Engine codes 1 to 4 pick the left, right, straight and back assets, and any other code
		// falls back to the straight asset.
		int nTurnInfo = NavigationExNative.jni_GetTurnInfo(mHandle);
		double toNextRoute = NavigationExNative.jni_GetToNextRoute(mHandle);

		Bitmap bmp = null;

		switch (nTurnInfo) {
		case 1:
			if (mTurnLeftBmp == null) {
				mTurnLeftBmp = getAssetBmp("res/turnleft.png");
			}

			bmp = mTurnLeftBmp;
			break;
		case 2:
			if (mTurnRightBmp == null) {
				mTurnRightBmp = getAssetBmp("res/turnright.png");
			}

			bmp = mTurnRightBmp;
			break;
		case 3:
			if (mStraightBmp == null) {
				mStraightBmp = getAssetBmp("res/straight.png");
			}

			bmp = mStraightBmp;

			break;
		case 4:
			if (mBackBmp == null) {
				mBackBmp = getAssetBmp("res/back.png");
			}
			bmp = mBackBmp;
			break;
		default:
			if (mStraightBmp == null) {
				mStraightBmp = getAssetBmp("res/straight.png");
			}
			bmp = mStraightBmp;

			break;
		}

		// 画画板
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(android.graphics.Color.WHITE);
		paint.setAlpha(m_TurnInfoAlpha);
		RectF rf = new RectF(m_TurnInfoLeft * m_Density, m_TurnInfoTop * m_Density,
				(m_TurnInfoLeft + m_TurnInfoWidth) * m_Density, (m_TurnInfoTop + m_TurnInfoHeight) * m_Density);
		canvas.drawRoundRect(rf, 5 * m_Density, 5 * m_Density, paint);

		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(1 * m_Density);
		paint.setColor(android.graphics.Color.rgb(180, 180, 180));
		canvas.drawRoundRect(rf, 5 * m_Density, 5 * m_Density, paint);

		// Centres a 60-dp-wide icon area. With the default 90 by 90 panel, MarginX is 15 and
		// MarginY is 5, so the icon spans 25 to 85 dp across and 14 to 73 dp down, leaving the
		// bottom for the distance text. The minimum of 80 in setTurnInfoSize keeps these margins
		// from going negative.
		int MarginX = (m_TurnInfoWidth - 60) / 2;
		int MarginY = (m_TurnInfoHeight - 80) / 2;

		RectF rf1 = new RectF((m_TurnInfoLeft + MarginX) * m_Density, (m_TurnInfoTop + MarginY - 1) * m_Density,
				(m_TurnInfoLeft + m_TurnInfoWidth - MarginX) * m_Density, (m_TurnInfoTop + m_TurnInfoHeight - MarginY - 22)
						* m_Density);

		// 画bitmap
		if (bmp != null) {
			canvas.drawBitmap(bmp, null, rf1, paint);
		}

		// 画距离
		DecimalFormat df = new DecimalFormat("0.0");
		String strDis = null;
		// Values under 1000 are truncated and shown with "米", larger ones are divided by 1000 and
		// shown with "公里": 850.6 shows "850米" and 1234.5 shows "1.2公里".
		if (toNextRoute < 1000) {
			strDis = (int) toNextRoute + "米";
		} else {
			strDis = df.format(toNextRoute / 1000) + "公里";
		}

		// The text is measured at the size it is drawn, so it can be centred: the x offset is half
		// the panel width minus the text width.
		TextPaint textPaint = new TextPaint();
		textPaint.setTextSize(20 * m_Density);
		Rect rect = new Rect();
		textPaint.getTextBounds(strDis, 0, strDis.length(), rect);

		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(20 * m_Density);
		paint.setColor(android.graphics.Color.BLACK);

		float fStart = (m_TurnInfoWidth * m_Density - rect.width()) / 2;
		canvas.drawText(strDis, m_TurnInfoLeft * m_Density + fStart,
				(m_TurnInfoTop + m_TurnInfoHeight - MarginY - 2) * m_Density, paint);

	}

	/**
	 * 画当前道路信息
	 * 
	 * @param canvas
	 */
	private void drawRoadName(Canvas canvas) {
		// A blank name shows "无名路". Names longer than 8 characters are cut to their first 6 plus
		// "...", so a 10-character name becomes 9 characters.
		String routeName = NavigationExNative.jni_GetRouteName(mHandle).trim();

		if (routeName.equals("")) {
			routeName = "无名路";
		} 
		
		if(routeName.length() > 8){
			routeName = routeName.substring(0, 6) + "...";
		}

		// 画画板
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(android.graphics.Color.WHITE);
		paint.setAlpha(m_RoadInfoAlpha);

		RectF rf = new RectF(m_RoadInfoLeft * m_Density, m_RoadInfoTop * m_Density,
				(m_RoadInfoLeft + m_RoadInfoWidth) * m_Density, (m_RoadInfoTop + m_RoadInfoHeight) * m_Density);
		canvas.drawRoundRect(rf, 5 * m_Density, 5 * m_Density, paint);

		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(1 * m_Density);
		paint.setColor(android.graphics.Color.rgb(200, 200, 200));
		canvas.drawRoundRect(rf, 5 * m_Density, 5 * m_Density, paint);

		TextPaint textPaint = new TextPaint();
		textPaint.setTextSize(26 * m_Density);
		Rect rect = new Rect();
		textPaint.getTextBounds(routeName, 0, routeName.length(), rect);

		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(26 * m_Density);
		paint.setColor(android.graphics.Color.BLACK);

		float fStart = (m_RoadInfoWidth * m_Density - rect.width()) / 2;
		// Integer division happens before the float conversion, so a height of 91 gives 45, not
		// 45.5.
		float fVrc = m_RoadInfoHeight / 2;
		canvas.drawText(routeName, m_RoadInfoLeft * m_Density + fStart,
				(m_RoadInfoTop + fVrc - 2) * m_Density, paint);

		// 画剩余距离
		double toFinal = NavigationExNative.jni_GetToFinal(mHandle);

		// 显示目标点信息
		DecimalFormat df = new DecimalFormat("0.0");
		// The remaining distance to the destination uses the same formatting as the turn panel and
		// is drawn below the road name, with the destination icon to its left.
		String strDis = null;
		if (toFinal < 1000) {
			strDis = (int) toFinal + "米";
		} else {
			strDis = df.format(toFinal / 1000) + "公里";
		}
		TextPaint textPaint2 = new TextPaint();
		textPaint2.setTextSize(18 * m_Density);
		Rect rect2 = new Rect();
		textPaint2.getTextBounds(strDis, 0, strDis.length(), rect2);

		fStart = (m_RoadInfoWidth * m_Density - rect2.width()) / 2;
		paint.setTextSize(18 * m_Density);
		canvas.drawText(strDis, (m_RoadInfoLeft + 9) * m_Density + fStart,
				(m_RoadInfoTop + fVrc + 33) * m_Density, paint);
		// 显示目标点图标
		if (mDestinationBmp == null) {
			mDestinationBmp = getAssetBmp("res/destination.png");
		}

		// The icon takes an 11 by 15 dp box that ends where the centred distance text area begins.
		RectF DestRect = new RectF((m_RoadInfoLeft - 11) * m_Density + fStart, (m_RoadInfoTop + fVrc + 19) * m_Density,
				(m_RoadInfoLeft) * m_Density + fStart, (m_RoadInfoTop + fVrc + 34) * m_Density);

		if (mDestinationBmp != null) {
			canvas.drawBitmap(mDestinationBmp, null, DestRect, paint);
		}
	}

	/**
	 * 设置车标的位图。
	 * 
	 * @param bitmap
	 */
	public void setCarPicture(Bitmap bitmap) {
		mCarBmp = bitmap;
	}

	/**
	 * 设置向左转向时，提示的位图。
	 * 
	 * @param bitmap
	 */
	@Deprecated
	public void setTurnLeftBmp(Bitmap bitmap) {
		mTurnLeftBmp = bitmap;
	}

	/**
	 * 设置向右转向时，提示的位图。
	 * 
	 * @param bitmap
	 */
	@Deprecated
	public void setTurnRightBmp(Bitmap bitmap) {
		mTurnRightBmp = bitmap;
	}

	/**
	 * 设置直行时，提示的位图。
	 * 
	 * @param bitmap
	 */
	@Deprecated
	public void setStraightBmp(Bitmap bitmap) {
		mStraightBmp = bitmap;
	}

	/**
	 * 设置掉头时，提示的位图。
	 * 
	 * @param bitmap
	 */
	@Deprecated
	public void setBackBmp(Bitmap bitmap) {
		mBackBmp = bitmap;
	}

	/**
	 * 设置路面提示框背景透明度(0-255)
	 * 
	 * @param Alpha
	 */
	@Deprecated
	public void setRoadInfoAlpha(int Alpha) {
		m_RoadInfoAlpha = Alpha;
	}

	/**
	 * 设置转向提示框背景透明度(0-255)
	 * 
	 * @param Alpha
	 */
	@Deprecated
	public void setTurnInfoAlpha(int Alpha) {
		m_TurnInfoAlpha = Alpha;
	}

	/**
	 * Returns null when the asset cannot be opened or decoded. Callers then skip drawing, and
	 * because their field stays null they retry on the next frame.
	 */
	private Bitmap getAssetBmp(String path) {
		AssetManager as = mContext.getAssets();

		Bitmap bmp = null;
		try (InputStream in = as.open(path)) {
			bmp = BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			e.printStackTrace();
		}

		return bmp;
	}

	/**
	 * 设置转向提示框左顶点位置
	 * @param Left 左顶点位置
	 * @param Top 上顶点位置
	 */
	@Deprecated
	public void setTurnInfoPosition(int Left, int Top){
		m_TurnInfoLeft = Left;
		m_TurnInfoTop = Top;
	}
	
	/**
	 * 设置转向提示框宽度和高度
	 * @param W 宽度(>=80)
	 * @param H 高度(>=80)
	 */
	@Deprecated
	public void setTurnInfoSize(int W, int H){
		// Each dimension below 80 is ignored on its own: (70, 100) changes only the height.
		if(W >= 80){
			m_TurnInfoWidth = W;
		}
		
		if(H >= 80){
			m_TurnInfoHeight = H;
		}
	}
	
	/**
	 * 设置路面提示框左顶点位置
	 * @param Left 左顶点位置
	 * @param Top 上顶点位置
	 */
	@Deprecated
	public void setRoadInfoPosition(int Left,int Top){
		m_RoadInfoLeft = Left;
		m_RoadInfoTop = Top;
	}
	
	/**
	 * 设置路面提示框宽度和高度
	 * @param W 宽度(>=200)
	 * @param H 高度(>=80)
	 */
	@Deprecated
	public void setRoadInfoSize(int W, int H){
		// A width below 200 or a height below 80 is ignored, each on its own.
		if(W >= 200){
			m_RoadInfoWidth = W;
		}
		
		if(H >= 80){
			m_RoadInfoHeight = H;
		}
	}
	
	/**
	 * 设置路面提示框是否显示，默认显示
	 * @param BIsVisibie
	 */
	@Deprecated
	public void setRoadInfoVisibie(boolean BIsVisibie){
		m_RoadInfoVisibie = BIsVisibie;
	}
	
	/**
	 * 设置转向提示框是否显示，默认显示
	 * @param BIsVisibie
	 */
	@Deprecated
	public void setTurnInfoVisibie(boolean BIsVisibie){
		m_TurnInfoVisibie = BIsVisibie;
	}
	
	/**
	 * Stores the values, then posts CLIMBCHANGE. The listener reads the fields when the message is
	 * handled, so two quick callbacks can both deliver the later values.
	 */
	protected void altitudeCallBack(double rise, double drop) {
		mRise = rise;
		mDrop = drop;

		Message message = new Message();
		message.what = CLIMBCHANGE;
		m_handler.sendMessage(message);

	}

	/**
	 * Built without a Looper argument, so it binds to the Looper of the thread that constructs
	 * this object, and every listener call below happens on that thread.
	 */
	private Handler m_handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CLIMBCHANGE:
				climbChange();
				break;
			case DISTANCECHANGE:
				distanceChange();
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
				// msg.obj here is the String that playInfo attached.
				updataMessage(msg.obj.toString());
				break;
			default:
				break;
			}
		};
	};

	/**
	 * 设置爬升变化的监听器。
	 * 
	 * @param listener
	 *            爬升变化的监听器。
	 */
	public void setClimbChangeListener(ClimbChangeListener listener) {
		mClimbChangeListener = listener;
	}

	private void climbChange() {
		if (mClimbChangeListener != null) {
			mClimbChangeListener.climbChange(mRise, mDrop);
		}
	}

	/**
	 * Every distance callback also rebuilds mNaviInfo through updateInfo, and through that the
	 * remaining-route line.
	 */
	protected void diatanceCallBack(double diatance) {
		mDiatance = diatance;

		Message message = new Message();
		message.what = DISTANCECHANGE;
		m_handler.sendMessage(message);

		updateInfo();
	}

	/**
	 * 是否隐藏已走路线
	 * @param map 地图对象
	 * @param isHidden 是否隐藏
	 */
	public void setPassedRouteHidden(com.torrerio.mapping.Map map, boolean isHidden) {
		// Stores the map for tracking-layer work. The engine path is shown only when the path is
		// visible and not hidden. This method does not draw the tracking line itself; the next
		// routeAnalyst does.
		mMap = map;
		mIsPassedRouteHidden = isHidden;
		if (0 != mHandle) {
			if(mIsShowPath && isHidden){
				NavigationExNative.jni_SetPathView(mHandle,  false);
			}else if(mIsShowPath && !isHidden){
				NavigationExNative.jni_SetPathView(mHandle,  true);
			}else if(!mIsShowPath){
				NavigationExNative.jni_SetPathView(mHandle,  false);
			}
		}
	}
	
	/**
	 * 是否隐藏已走路线
	 * @return 是否隐藏已走路线
	 */
	public boolean isPassedRouteHidden() {
		return mIsPassedRouteHidden;
	}
	
	/**
	 * Does nothing without a map or when the tag is not in the tracking layer; any exception is
	 * logged.
	 */
	private void clearLeftPathLine() {
		try {
			if (mMap == null) {
				return;
			}
			int index = mMap.getTrackingLayer().GetEvent(LEFT_PATH_LINE);
			if (index >= 0) {
				mMap.getTrackingLayer().remove(index);
			}

		} catch (Exception e) {
			Log.e("Navatation2", e.getMessage());
		}
	}
	
	/**
	 * Trims the remaining-route line: the route is cut by a segment from the last GPS fix to the
	 * engine's car position, and the piece that still contains the route's end point replaces the
	 * tracking-layer entry.
	 */
	private void updateLeftPath() {
		try {
			//isPassedRouteHidden()只判断是否设置隐藏，此处还要加上是否显示路线
			if(!(mIsPassedRouteHidden && mIsShowPath)){
				return;
			}
			
			Point2D endPoint2D = getCarPosition();
			
			if (mCurrentPosition == null || mMap == null || mCurrentPosition.isEmpty()) {
				Log.e("Navigaion2", "CurrentPosition or Map is null!");
				return;
			}
			
			if(mGeoStyle == null){
				mGeoStyle = new GeoStyle();
				mGeoStyle.setLineColor(new Color(82, 198, 223, 255));
				mGeoStyle.setLineWidth(1.5);
			}
			GeoLine geoLine = getRoute();
			
			// The two-point cutting line runs from mCurrentPosition to the car position reported
			// by the engine.
			GeoLine lineSlim = new GeoLine();
			Point2Ds points = new Point2Ds();
			points.add(new Point2D(mCurrentPosition));
			points.add(endPoint2D);
			lineSlim.addPart(points);
			
			// 以直线分割道路线，取出分割后的道路线
			GeoLine[] geoRegions = Geometrist.splitLine(geoLine, lineSlim, 5);
			//分割失败
			if(geoRegions == null){
				return;
			}
			
			for (int i = 0; i < geoRegions.length; i++) {
				// 判断被分割后的道路线是否包含终点，包含则可以确定所求的道路线
				GeoLine line = geoRegions[i];
				
				if(line.isEmpty()){
					continue;
				}
				
				// The end point comes from the last NaviStep, so the piece containing it is the
				// part not yet travelled.
				Point2D point = getRouteEndPoint();
				boolean bInclude = Geometrist.canContain(line, new GeoPoint(point));

				int index = mMap.getTrackingLayer().GetEvent(LEFT_PATH_LINE);
				
				// Replacement happens only when an entry already exists, so the first line must
				// come from routeAnalyst. The map is refreshed even if removal failed, and the
				// loop stops after the first matching piece.
				if (bInclude && index >= 0) {
					boolean isSuccess = mMap.getTrackingLayer().remove(index);
					if (isSuccess) {
						line.setStyle(mGeoStyle);
						mMap.getTrackingLayer().add(line, LEFT_PATH_LINE);
					}
					mMap.refresh();
					break;
				}
			}

		} catch (Exception e) {
			Log.e("Navatation2", e.getMessage());
		}
	}

	/**
	 * 设置米表变化的监听器。
	 * 
	 * @param listener
	 *            米表变化的监听器。
	 */
	@Deprecated
	public void setDistanceChangeListener(DistanceChangeListener listener) {
		mDistanceChangeListener = listener;
	}

	private void distanceChange() {
		if (mDistanceChangeListener != null) {
			mDistanceChangeListener.distanceChange(mDiatance);
		}
	}

	/**
	 * 设置方向变化的监听器
	 * 
	 * @param listener
	 *            方向变化的监听器。
	 */
	public void setAzimuthChangeListener(AzimuthChangeListener listener) {
		mAzimuthChangeListener = listener;
	}

	private void azimuthChange(double angle) {
		if (mAzimuthChangeListener != null) {
			mAzimuthChangeListener.azimuthChange(angle);
		}
	}
	private SensorEventListener mSensorEventListener = new SensorEventListener() {
		
		
		@Override
		public void onSensorChanged(SensorEvent event) {
			// values[0] is the azimuth. The map refreshes only after a change of at least 3
			// degrees: from a baseline of 100, a reading of 102 is ignored, while 104 refreshes
			// and becomes the new baseline.
			if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
				mAzimuth = event.values[0];
				//方位角变化小于3度时不刷新地图
				if(Math.abs(mAzimuth - mProAzimuth) < 3){
					return;
				}
				mProAzimuth = mAzimuth;
				NavigationExNative.jni_RefreshMap(mHandle); // 刷新地图
			}
		}
		
		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
			
		}
	};
	
	//MSG CALLBACK
	protected void naviStatusCallBack(int routeID, int type) {

		// The route ID and status type travel in arg1 and arg2 to naviStatusChange.
		Message message = new Message();
		message.what = NAVISTATUS;
		message.arg1 = routeID;
		message.arg2 = type;
		m_handler.sendMessage(message);
	}
	
	/**
	 * 设置开始导航时是否自动打开GPS设备；默认为true；
	 * @param isAutoNavi 是否需要自动调用GPS
	 */
	public void setIsAutoNavi(boolean isAutoNavi){
		mIsAutoNavi = isAutoNavi;
	}

	/*
	 * type 0 开始导航 1 导航结束 2 到达目的地
	 */
	private void naviStatusChange(int routeID, int type) {
		// Type 0 starts, 1 stops and 2 arrives, as the comment above says. The single status
		// listener is called first, then every NaviListener, and other types are ignored.
		switch (type) {
		case 0:// 开始导航
			if (mNavigationStatusListener != null) {
				mNavigationStatusListener.startGuide(routeID);
			}
			break;
		case 1:// 结束导航
			if (mNavigationStatusListener != null) {
				mNavigationStatusListener.stopGuide(routeID);
				mGuideMode = -1;
			}
			break;
		case 2:// 到达目的地
			if (mNavigationStatusListener != null) {
				mNavigationStatusListener.arrive(routeID);
			}
			break;
		}
		
		switch (type) {
		case 0:// 开始导航
			for (int i = 0; i < mNaviInfoListeners.size(); i++) {
				mNaviInfoListeners.get(i).onStartNavi();
			}
			break;
		case 1:// 结束导航
			for (int i = 0; i < mNaviInfoListeners.size(); i++) {
				mNaviInfoListeners.get(i).onStopNavi();
			}
			break;
		case 2:
			for (int i = 0; i < mNaviInfoListeners.size(); i++) {
				mNaviInfoListeners.get(i).onAarrivedDestination();
			}
			break;
		}
	}

	/**
	 * 设置导航状态改变监听器。
	 * 
	 * @param listener
	 *            导航状态改变监听器。
	 */
	@Deprecated
	public void setNavigationStatusListener(NavigationStatusListener listener) {
		mNavigationStatusListener = listener;
	}
	
	public void setCarSize(float width, float height){
		mCarBmpWidth = width;
		mCarBmpHeight = height;
	}

	/**
	 * 设置车头方向是否向上。
	 * 
	 * @param isCarUpFront 车头方向是否向上
	 * @return 是否设置成功
	 */
	public boolean setCarUpFront(boolean isCarUpFront) {
		// The flag changes only when the engine accepts the setting, and on refusal the method
		// logs and returns false.
		if (NavigationExNative.jni_SetCarUpFront(mHandle, isCarUpFront, mMapControlHandle)) {
			mCarUpFront = isCarUpFront;
		} else {
			Log.i("Navigation2", "设置车头向上失败，网络地图不支持地图旋转。");
			return false;
		}
		return true;
	}

	/**
	 * 获取车头向上是否设置成功
	 * 
	 * @return 车头向上是否设置成功
	 */
	public boolean getCarUpFront() {
		return mCarUpFront;
	}

	/**
	 * 设置车速字段
	 * @param strField 车速字段名称
	 */
	public void setSpeedField(String strField) {
		NavigationExNative.jni_SetSpeedField(mHandle, strField);
	}

	/**
	 * 设置路障点。
	 * 
	 * @param nNodeID
	 *            节点数组。
	 */
	public void setBarrierNodes(int[] nNodeID) {
		// Copies the IDs before sending them; null clears the barriers by sending an empty array.
		if (nNodeID == null) {
			m_barrierNodes = null;
		} else {
			int length = nNodeID.length;

			m_barrierNodes = new int[length];

			for (int i = 0; i < length; i++) {
				m_barrierNodes[i] = nNodeID[i];
			}
		}

		if (m_barrierNodes != null) {
			NavigationExNative.jni_SetBarrierNodes(mHandle, m_barrierNodes);

		} else {
			NavigationExNative.jni_SetBarrierNodes(mHandle, new int[] {});

		}
	}

	/**
	 * 获取路障的网络弧段。
	 * 
	 * @return 路障的网络弧段集合。
	 */
	public int[] getBarrierEdges() {
		int[] array = null;

		if (m_barrierEdges != null) {
			// Returns a copy, so callers cannot change the stored barrier edges.
			array = m_barrierEdges.clone();
		}

		return array;
	}

	/**
	 * 获取路障坐标点。
	 * 
	 * @return 路障坐标点的集合。
	 */
	public Point2Ds getBarrierPoints() {
		Point2Ds array = null;

		if (m_barrierPoints != null) {
			array = m_barrierPoints.clone();
		}

		return array;
	}

	/**
	 * 设置路障坐标点。
	 * 
	 * @param pts
	 *            路障坐标。
	 */
	public void setBarrierPoints(Point2Ds pts) {
		// The points are copied into a reused Point2Ds, and null clears the barriers.
		if (pts == null) {
			m_barrierPoints = null;
		} else {
			if (m_barrierPoints == null) {
				m_barrierPoints = new Point2Ds();
			}

			m_barrierPoints.clear();
			m_barrierPoints.addRange(pts.toArray());
		}

		if (m_barrierPoints != null && m_barrierPoints.getCount() != 0) {
			// Splits the points into parallel coordinate arrays: three points give an x array and
			// a y array of length 3 each.
			int nCount = m_barrierPoints.getCount();

			double[] dblX = new double[nCount];
			double[] dblY = new double[nCount];

			for (int i = 0; i < nCount; i++) {
				dblX[i] = m_barrierPoints.getItem(i).getX();
				dblY[i] = m_barrierPoints.getItem(i).getY();
			}
			NavigationExNative.jni_SetBarrierPoints(mHandle, dblX, dblY);
		} else {
			NavigationExNative.jni_SetBarrierPoints(mHandle, new double[] {}, new double[] {});
		}

	}

	/**
	 * 设置路障的网络弧段。
	 * 
	 * @param nEdgeID
	 *            路障的弧段edgeid集合。
	 */
	public void setBarrierEdges(int[] nEdgeID) {
		if (nEdgeID == null) {
			m_barrierEdges = null;
		} else {
			int length = nEdgeID.length;
			m_barrierEdges = new int[length];

			for (int i = 0; i < length; i++) {
				m_barrierEdges[i] = nEdgeID[i];
			}
		}

		if (m_barrierEdges != null) {
			NavigationExNative.jni_SetBarrierEdges(mHandle, m_barrierEdges);
		} else {
			NavigationExNative.jni_SetBarrierEdges(mHandle, new int[] {});
		}
	}

	/**
	 * 设置路线样式
	 * 
	 * @param geostyle
	 *            路线样式。
	 * 
	 */
	public void setRouteStyle(GeoStyle geostyle) {
		// A null style sends handle 0 to the engine. A style whose own handle is 0 is ignored
		// entirely.
		if (geostyle == null) {
			NavigationExNative.jni_SetRouteStyle(mHandle, 0);
		} else {
			long style = InternalHandle.getHandle(geostyle);
			if(style == 0){
				return;
			}
			// Makes two clones. One goes to the engine and is disposed right after the call. The
			// other is kept as mGeoStyle for the tracking-layer line, so later changes to the
			// caller's style do not reach it.
			GeoStyle newStyle = geostyle.clone();
			this.mGeoStyle = geostyle.clone();
			style = InternalHandle.getHandle(newStyle);
			NavigationExNative.jni_SetRouteStyle(mHandle, style);
			
			newStyle.dispose();
			
		}
	
	}

	/**
	 * Runs inside the distance callback: it reads the engine's current state into a new NaviInfo,
	 * then posts it with NAVIINFOUPDATE so that listeners run on the handler thread.
	 */
	private void updateInfo() {
		double toFinal = NavigationExNative.jni_GetToFinal(mHandle); 
		double toNextRoute = NavigationExNative.jni_GetToNextRoute(mHandle);
		String curRoad = NavigationExNative.jni_GetRouteName(mHandle);
		
		String nextRoad = NavigationExNative.jni_GetNextRouteName(mHandle);
		int turnInfo = NavigationExNative.jni_GetTurnInfo(mHandle);

		double angle = NavigationExNative.jni_GetCarAngle(mHandle);

		int icon = 0;

		// Turn codes 1 to 4 map to icon values 3, 4, 0 and 7; any other code leaves the icon at 0.
		switch (turnInfo) {
		case 1:
			icon = 3;
			break;
		case 2:
			icon = 4;
			break;
		case 3:
			icon = 0;
			break;
		case 4:
			icon = 7;
			break;
		default:
			break;
		}

		double time = 0;

		// 按导航模式估算剩余时间
		if (mGuideMode == 0 || mGuideMode == 1) {
			// Remaining time is toFinal / 1000 in modes 0 and 1, toFinal / 80 in mode 3, and 0
			// otherwise: 2400 gives 2.4 or 30.
			time = toFinal / 1000;
		}

		if (mGuideMode == 3) {
			time = toFinal / 80;
		}

		// Both distances are truncated to int: 1234.9 becomes 1234.
		NaviInfo info = new NaviInfo();
		info.RouteRemainDis = (int) toFinal;
		info.SegRemainDis = (int) toNextRoute;
		info.CurRoadName = curRoad;
		info.NextRoadName = nextRoad;
		info.IconType = icon;
		info.Direction = angle;
		info.RouteRemainTime = time;

		Message message = new Message();
		message.what = NAVIINFOUPDATE;
		message.obj = info;
		m_handler.sendMessage(message);

	}

	/**
	 * Listeners get the update first, then the remaining-route line is trimmed.
	 */
	private void naviInfoUpdate() {
		for (int i = 0; i < mNaviInfoListeners.size(); i++) {
			mNaviInfoListeners.get(i).onNaviInfoUpdate(mNaviInfo);
		}
		
		updateLeftPath();
	}

	/**
	 * 添加导航过程监听器。
	 * 
	 * @param listener
	 *            监听器。
	 */
	public void addNaviInfoListener(NaviListener listener) {
		// Nulls are dropped. The same listener added twice is called twice.
		if (listener != null) {
			mNaviInfoListeners.add(listener);
		}
	}

	/**
	 * 恢复导航。
	 */
	public void resumeGuide() {
		// Passed straight to the engine without the handle check that other methods use.
		NavigationExNative.jni_ResumeGuide(mHandle);
	}

	/**
	 * 暂停导航。
	 */
	public void pauseGuide() {
		NavigationExNative.jni_PauseGuide(mHandle);
	}

	/**
	 * 设置模拟导航速度。
	 * 
	 * @param speed 模拟导航速度。
	 * @return 是否设置成功。
	 */
	public boolean setSimulationSpeed(double speed){
		return NavigationExNative.jni_SetSimulationSpeed(mHandle, speed);
	}

	/**
	 * 设置模拟导航频率。
	 * 
	 * @param interval 模拟导航频率。
	 * @return 是否设置成功。
	 */
	public boolean setSimulationInterval(int interval) {
		return NavigationExNative.jni_SetSimulationInterval(mHandle, interval);
	}

	/**
	 * 设置偏离容限距离。
	 * 
	 * @param tolerance 偏离容限距离。
	 */
	public void setDeviateTolerance(double tolerance) {
		NavigationExNative.jni_SetDeviateTolerance(mHandle, tolerance);
	}

	/**
	 * 设置路径计算时的节点间距。
	 * 
	 * @param interval 节点间距。
	 */
	public void setNodeInterval(double interval) {
		NavigationExNative.jni_SetNodeInterval(mHandle, interval);
	}

	/**
	 * 获得路径计算时的节点间距。
	 * 
	 * @return 节点间距。
	 */
	public double getNodeInterval() {
		return NavigationExNative.jni_GetNodeInterval(mHandle);
	}

	/**
	 * 获得路径的起点坐标。
	 * 
	 * @return 起点坐标。
	 */
	public Point2D getRouteStartPoint(){
		// The engine fills x and then y; the method always returns a point.
		double[] pointCoordinate = new double[2];
		NavigationExNative.jni_GetRouteStartPoint(mHandle, pointCoordinate);
		
		return new Point2D(pointCoordinate[0], pointCoordinate[1]);
	}
	// 获得路径的终点点坐标。
	public Point2D getRouteEndPoint(){
		// Returns the point of the last navigation step, or null when there is no path or no
		// steps.
		NaviPath naviPath = getNaviPath();
		if(naviPath == null){
			return null;
		}
		ArrayList<NaviStep> naviStep = naviPath.getStep();
		if(naviStep.size() < 1){
			return null;
		}
		return naviStep.get(naviStep.size()-1).getPoint();
	}

	/**
	 * 设置导航终点距离。
	 * 
	 * @param distance 导航终点距离。
	 */
	public void setGuideEndDistance(double distance) {
		NavigationExNative.jni_SetGuideEndDistance(mHandle, distance);
	}

	/**
	 * 获得导航终点距离。
	 * 
	 * @return 导航终点距离。
	 */
	public double getGuideEndDistance() {
		return NavigationExNative.jni_GetGuideEndDistance(mHandle);
	}

	/**
	 * 设置转弯提示距离。
	 * 
	 * @param distance 转弯提示距离。
	 */
	public void setTurnVoiceDistance(double distance) {
		NavigationExNative.jni_SetVoiceEndDistance(mHandle, distance);
	}

	/**
	 * 获得转弯提示距离。
	 * 
	 * @return 转弯提示距离。
	 */
	public double getTurnVoiceDistance() {
		return NavigationExNative.jni_GetVoiceEndDistance(mHandle);
	}

}
