/*
 * Drives an indoor, multi-floor navigation engine through a native handle, and adds Android
 * location input, compass heading, drawing and listener dispatch on top of it. The engine reports
 * floor changes, status changes, distance updates and spoken messages through the protected
 * callback methods and playInfo. Each of these becomes a Handler message, so listeners run on the
 * thread that owns m_handler. The usual order of calls is setDatasource, then start, way and end
 * points, then routeAnalyst to load the network model and find a path, then startGuide; startGuide
 * opens GPS and, in walking modes, the orientation sensor, and stopGuide closes both. When
 * passed-route hiding is on, each route line is copied to the map's tracking layer under a tag,
 * and each info update replaces the current line's copy with a piece split at the car; onDraw
 * paints the car and the markers in screen pixels on every map frame.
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
import android.util.Log;

import com.torrerio.data.Color;
import com.torrerio.data.CursorType;
import com.torrerio.data.Dataset;
import com.torrerio.data.DatasetType;
import com.torrerio.data.DatasetVector;
import com.torrerio.data.DatasetVectorInfo;
import com.torrerio.data.Datasets;
import com.torrerio.data.Datasource;
import com.torrerio.data.FieldInfo;
import com.torrerio.data.FieldInfos;
import com.torrerio.data.FieldType;
import com.torrerio.data.GeoLine;
import com.torrerio.data.GeoStyle;
import com.torrerio.data.Geometrist;
import com.torrerio.data.Point;
import com.torrerio.data.Point2D;
import com.torrerio.data.Point2Ds;
import com.torrerio.data.Recordset;
import com.torrerio.mapping.Map;
import com.torrerio.plugin.LocationChangedListener;
import com.torrerio.plugin.LocationManagePlugin;
import com.torrerio.plugin.SpeakPlugin;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Vector;

/**
 * 楼层导航的导航控制工具类.<br>
 * @see NaviInfo
 * @see NaviListener
 * @see FloorChangeListener
 * @see AzimuthChangeListener
 */
public class Navigation3 {
        
    /**
     * Message codes for m_handler. The values only need to differ from each other.
     */
    private static final int FLOORCHANGE = 65282;

    private static final int NAVISTATUS = 65283;

    private static final int AZIMUTHCHANGE = 65284;

    private static final int NAVIINFOUPDATE = 65285;
    
    private static final int NAVIMESSAGE = 65286;
    /**
     * When true, onDraw skips the start, way and end markers entirely.
     */
    private boolean isUserDefineStartAndEnd = false;
    
    private LocationManagePlugin mGpsManager = null;
    boolean m_isEncryptGPS = true;

    /**
     * Screen density from the display metrics. Icon sizes are multiplied by it, so they are given
     * in density-independent units. It stays 1 when the protected no-arg constructor is used.
     */
    private float m_Density = 1;
    
    /**
     * Car icon size before density scaling; setCarSize replaces it.
     */
    private float mCarBmpWidth = 40;
    private float mCarBmpHeight = 40;
    
    /**
     * These bitmaps are loaded lazily from assets on the first draw unless a setter supplies them
     * first.
     */
    private Bitmap mCarBmp = null;
    private Bitmap mStartPointBmp = null;
    private Bitmap mEndPointBmp = null;
    private Bitmap mWayPointBmp = null;
    
    /**
     * Floor id sent along with every GPS fix from the location listener; setCurrentFloorId keeps
     * it in step with the engine.
     */
    private String mCurrentFloorID = "0";
    
    boolean m_RoadInfoVisibie = true;
    
    boolean m_TurnInfoVisibie = true;
    
    /**
     * Set by load(); routeAnalyst only searches for a path when the model loaded.
     */
    private boolean m_modelLoaded = false;
    
    /**
     * True for guide modes above 1. In that case getCarAngle returns the compass azimuth instead
     * of the engine's angle.
     */
    private boolean mIsWalk = false;
    
    /**
     * -1 means not guiding. Mode 1 adds the small position offset in updateLeftPath, and mode 2
     * draws the accuracy circle and reports zero remaining time.
     */
    private int mGuideMode = -1;
    //手机方向
    private float mAzimuth = 0.0f;
    //上一次手机方向
    private float mProAzimuth = -90.0f;
    //上一次小车角度
    private float mProAngle = 0.0f;
    
    /**
     * Only one azimuth listener is kept; setting another replaces it.
     */
    private AzimuthChangeListener mAzimuthChangeListener = null;
    
    /**
     * Listener lists are walked by index on the handler thread.
     */
    private Vector<NaviListener> mNaviInfoListeners = new Vector<NaviListener>();
    
    private Vector<FloorChangeListener> mFloorChangeListeners = new Vector<FloorChangeListener>();
    
    /**
     * Dataset names passed to the ladder link table builder in routeAnalyst.
     */
    private Vector<String> mFloorPointDatasetNames = new Vector<String>();
    
    /**
     * When true, startGuide opens the GPS device; when false, positions are expected through
     * setGPSData.
     */
    private boolean mIsAutoNavi = true;
    
    /**
     * Read by drawCar. When true, the map rotation is subtracted from the icon angle.
     */
    boolean mCarUpFront = false;
    
    /**
     * Optional. When null, encryptGPS returns the coordinates unchanged.
     */
    Encryption mEncryption = null;
    
    boolean mEnablePan = true;
    
    /**
     * Set by setStartPoint and cleared by cleanPath. It decides whether the first way point gets
     * the start icon.
     */
    boolean mIsHaveStartPoint = false;
    
    /**
     * Accuracy radius in pixels, taken as the third value from jni_GetCarPiexl. It is used as the
     * circle radius in mode 2.
     */
    private int mAccuracy = 0;
    
    /**
     * Latest NaviInfo: updateInfo fills a new one each time, and the handler stores it here
     * before every listener receives it.
     */
    NaviInfo mNaviInfo = null;

    /**
     * Used for remaining time and copied into every NaviStep; 0 means not set.
     */
    private double mSpeed = 0;
    
    /**
     * Reused list: getWayPoint clears and refills it on every call, so callers always get the same
     * instance back.
     */
    ArrayList<Point> mPts = new ArrayList<Point>();
    
    private Datasource mDatasource = null;
    
    private boolean mIsPassedRouteHidden = false;
    
    private boolean mIsShowPath = true;

    /**
     * Number of route lines at the last addAllRoute. At -1 the loop in clearAllRoute does not run.
     */
    private int mRouteCount = -1;
    
    /**
     * Line style for the tracking-layer copies. It is created on demand with width 1.5, or set
     * from a clone in setRouteStyle.
     */
    private GeoStyle mGeoStyle = null;
    
    /**
     * Native engine handle. Most methods do nothing, or return a default, when it is zero.
     */
    private long mHandle;
    
    private Context mContext;
    
    /**
     * Map control handle. The engine uses it to convert way points to pixels and to rotate the map
     * for car-up-front.
     */
    private long mMapControlHandle;
    
    private SensorManager mSensorManager;
    
    private Sensor mSensorOrientation;
    
    /**
     * Prefix of the tracking-layer tags; route line i is tagged with this prefix followed by i.
     */
    private final String PASSED_ROUTE = "Navigation3_PassedRoute_";
    
    /**当前位置点的Point2D*/
    private Point2D mCurrentPosition = null;
    /**
     * Set only by setPassedRouteHidden. All route-copy steps return early while it is null.
     */
    private Map mMap = null;
    
    /**
     * Created without an explicit looper, so it binds to the looper of the thread that constructs
     * this object. Callbacks posted from any thread are replayed on that thread.
     */
    private Handler m_handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what)
            {
            case FLOORCHANGE:
                floorChange((String)msg.obj);
                break;
            case NAVISTATUS:
                naviStatusChange(msg.arg1,msg.arg2);
                break;
            case AZIMUTHCHANGE:
                // Passes mProAngle, the last angle stored by drawCar; the message itself carries
                // no value.
                azimuthChange(mProAngle);
                break;
            case NAVIINFOUPDATE:
            	mNaviInfo = (NaviInfo)msg.obj;
            	naviInfoUpdate();
            	break;
            case NAVIMESSAGE:
                // msg.obj holds the text posted by playInfo.
                updataMessage(msg.obj.toString());
                break;
            }
        }
    };
    
	/**
	 * Compass listener; startGuide registers it only for walking modes.
	 */
	private SensorEventListener mSensorEventListener = new SensorEventListener() {

        @Override
        //当传感器值变化
        public void onSensorChanged(SensorEvent event) {
            if (event.sensor.getType() == Sensor.TYPE_ORIENTATION ) 
            {
                // For the orientation sensor, values[0] is the azimuth in degrees.
                mAzimuth = event.values[0];
                //进行过滤处理，变化幅度大于3则刷新
                if(Math.abs(mAzimuth - mProAzimuth) < 3)
				{
					return;
				}
                // Only readings at least 3 degrees away from the last accepted one cause a
                // refresh. For example, with 10 accepted, 12 is skipped and 14 is accepted and
                // becomes the new reference. Because the reference starts at -90, the first
                // reading always passes.
                mProAzimuth = mAzimuth;
                //提交刷新
                Navigation3Native.jni_RefreshMap(mHandle);
                
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
            
        }
    };
    /**
     * GPS listener. Only the three-argument form acts: while m_isEncryptGPS is true it passes the
     * coordinates through encryptGPS, and it hands them to the engine with the current floor id.
     */
    private LocationChangedListener mLocationChangedListener = new LocationChangedListener() {
        
        @Override
        public void locationChanged(LocationManagePlugin.GPSData orignialData, LocationManagePlugin.GPSData newData, boolean isInRailway) {
            double tempDlog = newData.dLongitude;
            double tempDlat = newData.dLatitude;
            
            Point2D np = m_isEncryptGPS ? encryptGPS(tempDlog, tempDlat) : new Point2D(tempDlog, tempDlat);
            
            // Writes the converted coordinates back into newData, so the engine receives the
            // converted values.
            newData.dLongitude = np.getX();
            newData.dLatitude = np.getY();
            
            // The position is kept only while passed-route hiding is on. updateLeftPath uses it as
            // one end of the cutting line.
            if (mIsPassedRouteHidden) {
            	mCurrentPosition = new Point2D(np.getX(), np.getY());
			}
            Navigation3Native.jni_SetGPSData(mHandle, newData, mCurrentFloorID);
            
        }

        // The two-argument overload is ignored.
        @Override
        public void locationChanged(LocationManagePlugin.GPSData orignialData, LocationManagePlugin.GPSData newData) {
            
        }
    };

    /**
     * 构造函数.<br>
     * @param handle 导航引擎
     * @param context Context
     * @param mapHandle 地图handle
     */
    private Navigation3(long handle, Context context, long mapHandle) 
    {
        // Private; instances come from createInstance. If the speech plugin fails to start, the
        // failure is only logged, so navigation still works without speech.
        mHandle = handle;
        mContext = context;
        mMapControlHandle = mapHandle;
        
        try {
            SpeakPlugin sp = SpeakPlugin.getInstance();
            sp.laugchPlugin();
        }catch (Exception ex) {
            Log.i("Navigation", ex.toString());
        }
        
        mGpsManager = new LocationManagePlugin();
        // The GPS listener is attached here, but no device is opened until startGuide.
        mGpsManager.addLocationChangedListener(mLocationChangedListener);
        
        //注册回调。
        Navigation3Native.jni_RegisterCallback(handle, this);      
        
        //屏幕密度比
        m_Density = mContext.getResources().getDisplayMetrics().density;
        
        // The orientation sensor is null on devices without one; startGuide and stopGuide check
        // for that.
        mSensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
        mSensorOrientation = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);

        mNaviInfo = new NaviInfo();
    }

	/**
	 * Creates a new native engine but leaves the context, GPS manager, sensors and mNaviInfo null.
	 * Methods that use those fields need the full constructor.
	 */
	protected Navigation3() {
		mHandle = Navigation3Native.jni_New();
	}

	protected static Navigation3 createInstance(long naviHandle, Context mContext, long mMapControlHandle) 
    {
    	return new Navigation3(naviHandle, mContext, mMapControlHandle);
    }

    /**
     * 获取导航路线.<br>
     * @return 路线数组
     * @see GeoLine
     */
   public GeoLine[] getRoute() {
        // Wraps each native geometry handle in a GeoLine. Every call builds a new array of new
        // wrappers.
        if (mHandle != 0) 
        {
            long[] geometryHandles = Navigation3Native.jni_GetRoute(mHandle);
            
            int size = geometryHandles.length;
            GeoLine[] geometries = new GeoLine[size];
            for (int i = 0; i < size; i++) 
            {
                geometries[i] = (GeoLine) InternalGeometry.createInstance(geometryHandles[i]);
            }
            
            return geometries;
        }
        // A zero handle gives an empty array, not null.
        return new GeoLine[0];
    }

    /**
     * 设置是否自定义起始点
     * @param isUserDefineStartAndEnd
     */
	public void SetIsUserDefineStartAndEnd(boolean isUserDefineStartAndEnd) {
		this.isUserDefineStartAndEnd = isUserDefineStartAndEnd;
	}
    /**
     * 获取路径信息,该方法需要在生成路径之后才有效.<br>
     * @return NaviPath，路径信息
     * @see NaviPath
     */
    public NaviPath getNaviPath() {
        // Returns null when the handle is zero or the engine has no steps. Each step is stamped
        // with the current mSpeed before it is wrapped.
        NaviPath naviPath = null;

        if (mHandle != 0) 
        {
            NaviStep[] naviSteps = Navigation3Native.jni_GetPathInfo(mHandle);

            if (naviSteps == null) 
            {
                return null;
            }
            ArrayList<NaviStep> listNaviSteps = new ArrayList<NaviStep>();
            for(int i = 0; i < naviSteps.length; i++)
            {
                naviSteps[i].setSpeed(mSpeed);
                
                listNaviSteps.add(naviSteps[i]);
            }
            naviPath = new NaviPath(listNaviSteps);
        }

        return naviPath;
    }

    /**
     * 开始导航.<br>
     * @param guideMode 导航模式
     * @return 是否启动导航成功
     * @see NaviInfo
     */
    public boolean startGuide(int guideMode) {
        //模式大于1时为步行，使用手机方向
        if(guideMode > 1)
        {
        	mIsWalk = true;
        	
            if(mSensorManager != null && mSensorOrientation != null)
            {
                //注册方向监听
            	mSensorManager.registerListener(mSensorEventListener, mSensorOrientation,  SensorManager.SENSOR_DELAY_NORMAL);
                // Resetting the reference azimuth to -90 lets the first compass reading pass the
                // 3-degree filter. Resetting mProAngle makes drawCar start comparing afresh.
                mProAzimuth = -90.0f;
                mProAngle = 0.0f;
                
            }
        }
        else 
        {
        	mIsWalk = false;
		}

        // The sensor registration above happens even when the handle is zero; opening GPS and
        // starting the engine do not.
        if (mHandle != 0) 
        {
            if(mIsAutoNavi)
            {
                LocationManager lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
                mGpsManager.openGpsDevice(lm);
            }
            
            // The mode is recorded before the engine call, so it is kept even if the start fails.
            mGuideMode = guideMode;
            return Navigation3Native.jni_StartGuide(mHandle, guideMode);
        }

        return false;
    }

    /**
     * 获取车的方向角.<br>
     * @return 车的方向角
     */
    public double getCarAngle() 
    {
    	//步行
    	if (mIsWalk) 
        {
        	// Walking mode returns the raw compass azimuth, already in 0..360.
        	return mAzimuth;
		}
    	//车行
    	double angle = 0.0;
    	if (mHandle != 0)
        {
            // Converts the engine angle as 90 minus the value, then adds 360 if the result is
            // negative. For example, 120 gives -30 and then 330, and 0 gives 90.
            angle = 90.0 - Navigation3Native.jni_GetCarAngle(mHandle);
        }
    	if (angle < 0) 
        {
			angle +=360.0;
		}
        return angle;
    }

    /**
     * 获取车的当前坐标点.<br>
     * @return 小车的坐标点
     * @see Point2D
     */
    public Point2D getCarPosition() 
    {
        if (mHandle != 0)
        {
            // The engine fills x and y into this array.
            double[] position = new double[2];
            Navigation3Native.jni_GetCarPosition(mHandle, position);
            
            return new Point2D(position[0], position[1]);
        }

        return null;
    }
    
    /**
     * 获取当前路径的ID.<br>
     */
    public int getPathID() 
    {
        if (mHandle != 0)
        {
            // Returns -1 when there is no engine.
            return Navigation3Native.jni_GetParhID(mHandle);
        }
        return -1;
    }
    /**
     * 获取当前路段的索引.<br>
     */
    public int getResultIndex() 
    {
        if (mHandle != 0)
        {
            // Index of the current route line, used by updateLeftPath and clearIndexRoute; -1
            // without an engine.
            return Navigation3Native.jni_GetResultIndex(mHandle);
        }
        return -1;
    }

    //获取小车的屏幕坐标及定位精度
    private Point getCarPiexl()
    {
        // The engine fills screen x, screen y and accuracy. As a side effect mAccuracy is updated,
        // which is why onDraw calls this before drawCar.
        if (mHandle != 0)
        {
            int[] position = new int[3];
            Navigation3Native.jni_GetCarPiexl(mHandle, position);
            Point carPoint = new Point(position[0], position[1]);
            mAccuracy = position[2];
            return carPoint;
        }
        return null;
    }

    /**
     * 获取途经点数据.<br>
     * @return 途经点的坐标
     * @see Point
     */
    ArrayList<Point> getWayPoint()
    {
        // The arrays are sized from the count, and the engine converts each way point to screen
        // pixels using the map control handle.
        int count = Navigation3Native.jni_GetWayPointCount(mHandle);
        int[] x = new int[count];
        int[] y = new int[count];
        Navigation3Native.jni_GetWayPoint(mHandle, mMapControlHandle ,x, y, count);
        // The same list instance is refilled and returned each time.
        mPts.clear();
        for (int i = 0; i < count; i++) 
        {
            Point pt = new Point(x[i], y[i]);
            mPts.add(pt);
        }
        return mPts;
    }
    /**
     * 启动导航时的地图是否可漫游.<br>
     */
    public void enablePanOnGuide(boolean enablePan)
    {
    	// mEnablePan changes only when an engine is present.
    	if (mHandle != 0) 
        {
    		Navigation3Native.jni_EnablePanOnGuide(mHandle, enablePan);
    		mEnablePan = enablePan;
		}
    }

    /**
     * 把GPS设备获取到的点定位到地图中心.<br>
     */
    public void locateMap()
    {
        if (mHandle != 0)
        {
            Navigation3Native.jni_LocateMap(mHandle);
        }
    }
    /**
     * 是否已经启动导航.<br>
     */
    public boolean isGuiding()
    {
        if (mHandle != 0) 
        {
            return Navigation3Native.jni_IsGuiding(mHandle);
        }
        return false;
    }
    /**
     * 清除已经计算出来的路径信息.<br>
     */
    public void cleanPath() 
    {
        if (mHandle != 0) 
        {
            // The refresh and the flag reset happen only when the engine reports that the path was
            // cleared.
            boolean isCleanPath = Navigation3Native.jni_CleanPath(mHandle);
            if (isCleanPath) 
            {
                Navigation3Native.jni_RefreshMap(mHandle);
                System.out.println("cleanPath");
                // After this, the next draw shows the first marker as a plain way point instead of
                // the start.
                mIsHaveStartPoint = false;
                if (mIsPassedRouteHidden) {
                	
                	clearAllRoute();
				}
            }
        }
    }

    /**
     * Removes the copy of the line before the current one. For example, at result index 3 the tag
     * with suffix 2 is removed; at index 0 nothing is removed.
     */
    private void clearIndexRoute()
    {
    	if (mMap == null) {
			return;
		}
    	int index = getResultIndex() - 1;
        if (index >=0) {
        	//分段移除已走过的路线
            int eventIndex = mMap.getTrackingLayer().GetEvent(PASSED_ROUTE + index);
            // GetEvent gives a negative index when no event has the tag.
            if (eventIndex >= 0) 
            {
            	mMap.getTrackingLayer().remove(eventIndex);
            }
        }
    }
    
    /**
     * Checks tags 0 through 2*mRouteCount-1 and removes every one that exists. For example, with 4
     * lines, suffixes 0..7 are checked; with mRouteCount at -1, none are.
     */
    private void clearAllRoute()
    {
    	if (mMap == null) {
			return;
		}
        //移除已走路径
    	for (int i = 0; i < mRouteCount * 2; i++)
    	{
    		int eventIndex = mMap.getTrackingLayer().GetEvent(PASSED_ROUTE + i);
    		if (eventIndex >= 0) 
    		{
    			mMap.getTrackingLayer().remove(eventIndex);
    		}
    	}
        // Re-applies the current scale, so the view stays in place; the same step follows the
        // tracking-layer edits in updateLeftPath.
        mMap.setScale(mMap.getScale());
    }
    /**
     * 停止导航.<br>
     * @return 导航是否停止.
     */
    public boolean stopGuide() 
    {
        // The sensor is unregistered whatever the mode and even when the handle is zero.
        if(mSensorManager != null && mSensorOrientation != null)
        {
            //注销方向监听
            mSensorManager.unregisterListener(mSensorEventListener, mSensorOrientation);
        }

        if (mHandle != 0) 
        {
            // A failure to close GPS is only logged, so the engine still stops.
            try 
            {
                mGpsManager.closeGpsDevice();
            } catch (Exception ex) {
                Log.e("itablet", ex.getLocalizedMessage());
            }
            
            // -1 marks not guiding for drawCar and updateInfo.
            mGuideMode = -1;
            return Navigation3Native.jni_StopGuide(mHandle);
        }

        return false;
    }

    //同步调用的播放
    protected void playInfo(String message)
    {
        // Called by the engine. It speaks the text, then posts it so listeners receive it on the
        // handler thread. Any exception from speaking is swallowed, and the text is still
        // posted.
        try {
            SpeakPlugin sp = SpeakPlugin.getInstance();
            sp.playSound(message);
        } catch (Exception e) {
            
        }
        
        Message msg = m_handler.obtainMessage();
        msg.what = NAVIMESSAGE;
        msg.obj = message;
        m_handler.sendMessage(msg);
    }
    
    private void updataMessage(String message)
    {
        // The size is read once, so a listener added during the loop is not called this time.
        int size = mNaviInfoListeners.size();
        for(int i = 0; i<size; i++)
        {
            mNaviInfoListeners.get(i).onPlayNaviMessage(message);
        }
    }
    /**
     * 设置导航路径是否可见.<br>
     * @param visible 路径是否可见
     */
    public void setPathVisible(boolean visible)
    {
        if (mHandle != 0) 
        {
            // When shown and passed-route hiding is on, the engine path stays hidden and the
            // tracking-layer copies draw the route instead.
            if(visible)
            {
            	mIsShowPath = true;
            	if (mIsPassedRouteHidden) 
            	{
            		NavigationExNative.jni_SetPathView(mHandle, false);
				}
            	else 
            	{
            		NavigationExNative.jni_SetPathView(mHandle, true);
				}
            }
            else
            {
            	// Hiding the path also removes all tracking-layer copies when hiding is on.
            	mIsShowPath = false;
                Navigation3Native.jni_SetPathView(mHandle, false);
                if (mIsPassedRouteHidden) 
                {
                	clearAllRoute();
				}
            }
        }
    }
    /**
     * 用户可通过继承者Encryption(加密类),自定义实现所需要的加密算法.<br>
     * @param encrypt
     * @see Encryption
     */
    public void setEncryption(Encryption encrypt){
        mEncryption = encrypt;
    }
    /**
     * 设置gps数据.<br>
     * @param data 设置gps
     * @param floorID 楼层Id
     * @see LocationManagePlugin.GPSData
     */
    public void setGPSData(LocationManagePlugin.GPSData data, String floorID)
    {
        // Null data is ignored. The coordinates go to the engine as given, without encryptGPS,
        // with the caller's floor id.
        if (data == null) 
        {
            return;
        }
        
        if (mIsPassedRouteHidden) {
        	// Kept as the cutting-line end for updateLeftPath, as in the location listener.
        	mCurrentPosition = new Point2D(data.dLongitude, data.dLatitude);
		}
        Navigation3Native.jni_SetGPSData(mHandle, data, floorID);
    }
    
    /**
     * 释放时关闭GPS设备.<br>
     */
    @Override
    protected void finalize() throws Throwable {
        // Closes GPS when this object is finalized.
        mGpsManager.closeGpsDevice();
        super.finalize();
    }

    /**
     * 设置数据源.<br>
     * @param srcDatasource 设置数据源
     * @see Datasource
     */
    public void setDatasource(Datasource srcDatasource)
    {
        // The engine receives the native handle. The Java object is kept for getDatasource and for
        // the ladder link table check in routeAnalyst.
        long handle = InternalHandle.getHandle(srcDatasource);
        Navigation3Native.jni_SetDatasource(mHandle, handle);
        mDatasource = srcDatasource;
    }
    /**
     * 获取数据源.<br>
     * @return 返回数据源
     */
    public Datasource getDatasource()
    {
        return mDatasource;
    }
    /**
     * 设置起点.<br>
     * @param x 起点x
     * @param y 起点y
     * @param floorId 楼层Id
     */
    public void setStartPoint(double x, double y, String floorId)
    {
    	
        if (mHandle != 0) 
        {
        	// The flag is set before the engine call and stays set even if the call fails.
        	mIsHaveStartPoint = true;
        	
            Navigation3Native.jni_SetStartPoint(mHandle, x, y, floorId);

            // Refreshes so the new marker appears on the next frame.
            Navigation3Native.jni_RefreshMap(mHandle);
        }
    }
    /**
     * 设置终点.<br>
     * @param x 终点坐标x
     * @param y 终点坐标y
     * @param floorId 楼层Id
     */
    public void setDestinationPoint(double x, double y, String floorId)
    {
        if (mHandle != 0) {

            Navigation3Native.jni_SetDestinationtPoint(mHandle, x, y, floorId);
            
            Navigation3Native.jni_RefreshMap(mHandle);
        }
    }
    /**
     * 添加途经点.<br>
     * @param x 途经点x
     * @param y 途经点y
     * @param floorId 楼层ID
     */
    public void addWayPoint(double x, double y, String floorId)
    {
        if (mHandle != 0) 
        {
            // A point is added only when the engine already reports at least two way points. For
            // example, with a count of 1 the call does nothing.
            if (Navigation3Native.jni_GetWayPointCount(mHandle) < 2 ) 
            {
                return;
			}
            Navigation3Native.jni_AddWayPoint(mHandle, x, y, floorId);
            
            Navigation3Native.jni_RefreshMap(mHandle);
        }
    }

    /**
     * 设置当前地图所在楼层Id.<br>
     * @param floorId 楼层id
     */
	public void setCurrentFloorId(String floorId)
    {
        // The engine is updated even with a zero handle. The field feeds the GPS listener.
        Navigation3Native.jni_SetCurrentFloorId(mHandle, floorId);
        mCurrentFloorID = floorId;
    }

    //加载网络模型
    private boolean load() {
        
        // Loads the engine's network model and records the outcome in m_modelLoaded.
        boolean bLoaded = Navigation3Native.jni_LoadModel(mHandle);
        if(bLoaded)
        {
            m_modelLoaded = true;
        }
        else
        {
            m_modelLoaded = false;
            System.out.println("网络模型加载失败");
        }
        return bLoaded;
    }

    /**
     * 计算最优路径.<br>
     */
    public boolean routeAnalyst() {
    	//建立电梯联通性表
    		if (mDatasource != null ) 
    		{
				// Outside update mode, if the datasource has no LadderLinkTable dataset, it is
				// built with AdjoinMachine from the floor point datasets and the configured field
				// names before the model loads.
				if ( !mUpdateMode && mDatasource.getDatasets().get("LadderLinkTable") == null) {
					Log.i("TAG","电梯联通性表不存在,创建电梯联通性表!");
					
					// Builds the ladder link dataset in the datasource.
					AdjoinMachine adto = new AdjoinMachine();
					adto.getLinkDataset(mDatasource, mFloorPointDatasetNames, m_floorIDFieldName, m_stairIDFieldName, m_toConFieldName);
				}
			}
    	
    	//每次计算导航都重新加载网络模型
    	load();
    	
        // The model is reloaded on every call, so a failed load makes this return false without
        // searching.
        if(m_modelLoaded)
        {
            boolean result = Navigation3Native.jni_FindPath(mHandle);
            if(result)
            {
            	// The tracking-layer copies are added before the refresh so they appear with the
            	// new path.
            	addAllRoute();
            	
                Navigation3Native.jni_RefreshMap(mHandle);
            }
            
            return result;
        }
        else{
            return false;
        }
    }
   /**
    * 设置是否隐藏已走过的路线
    * @param map
    * @param isPassedRouteHidden 是否隐藏已走路线
    */
   public void setPassedRouteHidden(Map map, boolean isPassedRouteHidden){
	   // A null map is logged and returns without changing the flag.
	   if(map == null)
	   {
		   Log.e("Navigation3","Map is null!");
		   return;
	   }
	   
	   // The map is stored even when the handle is zero.
	   mMap = map;
    	 mIsPassedRouteHidden = isPassedRouteHidden;
    	 if (mHandle != 0) 
         {
    		 // The engine path view is on only when the path is shown and passed routes are not
    		 // hidden; in every other case it is off.
    		 if (mIsShowPath && isPassedRouteHidden)
    		 {
    			 NavigationExNative.jni_SetPathView(mHandle, false);
			 }
    		 //是显示路径则绘画
    		 else if (mIsShowPath && !isPassedRouteHidden) 
			 {
    			 NavigationExNative.jni_SetPathView(mHandle, true);
    		 }
    		 else {
    			 NavigationExNative.jni_SetPathView(mHandle, false);
    		 }
         }
    }
    
    /**
     * Returns the flag last set by setPassedRouteHidden.
     */
    public boolean isPassedRouteHidden(){
    	return mIsPassedRouteHidden;
    }
   
    //添加整段路线
    private void addAllRoute()
    {
    	// Copies are made only when the path is shown, hiding is on and a map is set.
    	if (mIsShowPath && mIsPassedRouteHidden && mMap != null) 
    	{
    		// clearAllRoute runs with the previous count, then the new count is stored. For
    		// example, a previous count of 3 checks suffixes 0..5.
    		clearAllRoute();
    		mRouteCount = getRoute().length;
    		if (mGeoStyle == null) 
    		{
    			mGeoStyle = new GeoStyle();
   			 	mGeoStyle.setLineColor(new Color(82,198,223,255));
   			 	mGeoStyle.setLineWidth(1.5);
    		}
    		// getRoute runs again here, giving fresh wrappers to style and add.
    		GeoLine[] arrLines = getRoute();
            for (int i = 0; i < arrLines.length; i++) 
            {
            	arrLines[i].setStyle(mGeoStyle);
            	// Line i gets tag suffix i, so clearIndexRoute and updateLeftPath can find it by
            	// the result index.
            	mMap.getTrackingLayer().add(arrLines[i], PASSED_ROUTE + i);
            }
		}
    }
    
    //更新经过的路径
    private void updateLeftPath()
    {
    	// Runs on the handler thread after each info update. It trims the current route line's
    	// copy at the car.
    	try {
    		if (mIsShowPath && mIsPassedRouteHidden)
        	{
            	// The engine path is hidden on every update while the tracking-layer copies are in
            	// use.
            	Navigation3Native.jni_SetPathView(mHandle, false);
            	Point2D movePos = getCarPosition();
            	
            	//模拟导航时小车位置不准确，线路分割存在问题，给当前位置加一个微小偏移
            	if (mGuideMode == 1) 
            	{
        			// In mode 1 the stored position becomes the car position nudged by a tiny
        			// amount, so the cutting line is a short segment ending at the car. In other
        			// modes it is the last GPS fix.
        			mCurrentPosition = new Point2D(movePos.getX() + 5.512E-10, movePos.getY() + 5.512E-10);
				}
            	// Returns without changes until a position and a map exist.
            	if (mCurrentPosition == null || mMap == null || mCurrentPosition.isEmpty()) 
            	{
            		Log.e("Navigaion2", "CurrentPosition or Map is null!");
            		return;
				}
            	if (mGeoStyle == null) 
    			{
    				mGeoStyle = new GeoStyle();
    				mGeoStyle.setLineColor(new Color(82,198,223,255));
    				mGeoStyle.setLineWidth(1.5);
    			}
            	GeoLine[] arrLine = getRoute();
				// With no route, or a result index past the last line, nothing changes and
				// clearIndexRoute does not run.
				if (arrLine == null || arrLine.length == 0) 
				{
					return;
				}
				if(getResultIndex() >= arrLine.length)
				{
					return;
				}
				GeoLine routeLine = arrLine[getResultIndex()];
				
				// Removes the previous line's copy before the current one is rebuilt.
				clearIndexRoute();
				
				// The cutting line runs from the stored position to the car position.
				GeoLine carLine = new GeoLine();
				Point2Ds pts2d = new Point2Ds();
                pts2d.add(new Point2D(mCurrentPosition));
                pts2d.add(movePos);
                carLine.addPart(pts2d);

                //拆分当前路段
                GeoLine[] geometris = Geometrist.splitLine(routeLine, carLine, 5.0);
              //进行路段分割
                if (geometris != null && geometris.length > 1) 
                {
                	// Only a split that yields two or more pieces changes anything. Piece 1
                	// replaces the event tagged with the current index, or is added under that tag
                	// when none exists.
                	int eventIndex = mMap.getTrackingLayer().GetEvent(PASSED_ROUTE + getResultIndex());
                    if (eventIndex >= 0) 
                    {
                    	geometris[1].setStyle(mGeoStyle);
                    	mMap.getTrackingLayer().set(eventIndex, geometris[1]);
                	}
                    else
                    {
                    	geometris[1].setStyle(mGeoStyle);
                    	mMap.getTrackingLayer().add(geometris[1], PASSED_ROUTE + getResultIndex());
                    }

                    mMap.setScale(mMap.getScale());
				}
        	}
		} catch (Exception e) {
			// Any exception during the update is only logged.
			Log.e("Navatation3", e.getMessage());
		}
    }

    /**
     * 设置是否对GPS数据进行加密.<br>
     * @param isEncrypt
     */
    public void setIsEncryptGPS(boolean isEncrypt){
        m_isEncryptGPS = isEncrypt;
    }
    
    /**
     * 对GPS数据进行加密.<br>
     * @param longitude
     * @param latitude
     * @return 返回加密后坐标
     * @see Point2D
     */
    public Point2D encryptGPS( double longitude, double latitude){
        // Returns a new point, or whatever the custom Encryption returns for it.
        Point2D point = new Point2D(longitude, latitude);
        
        Encryption encryption = mEncryption;
        
        if (encryption != null) {
			return encryption.encryptGPS(point);
		}
        
        return point;
    }

    /**
     * 在画布上绘制小车和途经点，并传入地图旋转角度
     * @param canvas
     * @param rotationAnglef 地图旋转角度(0-360)
     */
    protected static void onDraw(Navigation3 navigation, Canvas canvas, double rotationAnglef)
    {
    		
    		// Static entry for drawing code that holds the instance; it forwards to the private
    		// onDraw.
    		navigation.onDraw(canvas, rotationAnglef);
    }
    
    private void onDraw(Canvas canvas, double rotationAnglef)
    {   
        // The car is drawn only while guiding. Markers are drawn whether guiding or not, unless
        // start and end are user defined.
        if (isGuiding())
        {
        	Point carPiexl = getCarPiexl();
        	// This return also skips the markers for this frame.
        	if (carPiexl == null || canvas == null) {
				return;
			}
            drawCar(canvas ,carPiexl, rotationAnglef);
        }
        if(!isUserDefineStartAndEnd)
        	drawWayPoint(canvas);
    }

    private void drawCar(Canvas canvas ,Point position, double rotationAnglef ){

        float fy = position.getY();
        float fx = position.getX();
        Paint paint = new Paint();
        
        // Mode 2 adds a translucent circle with a radius of mAccuracy pixels around the car.
        if(mGuideMode == 2){
            paint.setAntiAlias(true);
            paint.setColor(android.graphics.Color.rgb(0, 153, 255));
            paint.setAlpha(35);
            canvas.drawCircle(fx, fy, mAccuracy, paint);
        }
        
        //车Icon
        if (mCarBmp == null) 
        {
			// The default icon comes from assets on the first draw if setCarPicture was not
			// called.
			mCarBmp = getAssetBmp("res/car.png");
		}
        
        if(mCarBmp != null){
            
            float angle = (float) getCarAngle();
            // A change of more than 1 degree stores the angle and posts AZIMUTHCHANGE. For
            // example, 45 to 45.8 posts nothing, while 45 to 47 posts.
            if(Math.abs(angle - mProAngle) > 1)
            {
            	mProAngle = angle;
            	//提交刷新
            	Message msg = m_handler.obtainMessage();
                msg.what = AZIMUTHCHANGE;
                m_handler.sendMessage(msg);
            }
            //车Icon的角度
            canvas.save();
            
            
            // Without car-up-front the icon turns by the car angle alone. With it, the map
            // rotation is subtracted, in walking and driving alike.
            if(!mCarUpFront)
                canvas.rotate(angle, position.getX(), position.getY());
            else {
            	
            	if(mIsWalk)
            	{
            		canvas.rotate((float)(angle-rotationAnglef), position.getX(), position.getY());
            	}
            	else {
            		canvas.rotate((float)(angle-rotationAnglef), position.getX(), position.getY());
            	}
            }
            // Rectangle centred on the car. For example, width 40 at density 1.5 gives a half
            // width of 30 px, so it spans fx-30 to fx+30.
            RectF rect = new RectF( fx - mCarBmpWidth / 2 * m_Density,
                                    fy - mCarBmpHeight / 2 * m_Density, 
                                    fx + mCarBmpWidth / 2 * m_Density, 
                                    fy + mCarBmpHeight / 2 * m_Density);
            
            paint.setAlpha(255);
            paint.setAntiAlias(true);
            // A null source rectangle draws the whole bitmap scaled into rect.
            canvas.drawBitmap(mCarBmp, null, rect, paint);

            // Restoring the canvas undoes the rotation so later drawing is upright.
            canvas.restore();
        }
    }

    /**
     * Draws the start, way and end markers at the pixel positions from getWayPoint.
     */
    private void drawWayPoint(Canvas canvas){
        
        //途经点
        ArrayList<Point> pts = getWayPoint();
        for(int i = 0; i < pts.size(); i++)
        {
            Point pt = pts.get(i);

            int x = pt.getX();
            int y = pt.getY();
            
            // Markers are 28 by 38 units. For example, at density 2 they are 56 by 76 px.
            int height = (int)(38*m_Density);
            int width = (int)(28*m_Density);

            Bitmap wayPointBmp = null;
            // Each asset is loaded and scaled once, and the unscaled bitmap is recycled after
            // copying. Bitmaps given by the setters skip this and are drawn into the same
            // rectangle.
            if (mStartPointBmp == null) 
            {
				Bitmap assetBmp = getAssetBmp("res/icon_track_navi_start.png");
				AreaAveragingScale nds = new AreaAveragingScale(assetBmp);
				mStartPointBmp = nds.getScaledBitmap(width, height);
				assetBmp.recycle();
			}
            if (mEndPointBmp == null) 
            {
				Bitmap assetBmp = getAssetBmp("res/icon_track_navi_end.png");
				AreaAveragingScale nds = new AreaAveragingScale(assetBmp);
				mEndPointBmp = nds.getScaledBitmap(width, height);
				assetBmp.recycle();
			}
            if (mWayPointBmp == null) 
            {
				Bitmap assetBmp = getAssetBmp("res/icon_track_navi_way.png");
				AreaAveragingScale nds = new AreaAveragingScale(assetBmp);
				mWayPointBmp = nds.getScaledBitmap(width, height);
				assetBmp.recycle();
			}
            // The first point gets the start icon only after setStartPoint. The last gets the end
            // icon, and all others the way icon. A single point without a start gets the end icon.
            if(i == 0 && mIsHaveStartPoint){
                wayPointBmp = mStartPointBmp;
            }
            else if(i == pts.size() - 1){
                wayPointBmp = mEndPointBmp;
            }
            else{
                wayPointBmp = mWayPointBmp; 
            }   
    
            Paint paint = new Paint();
            if(wayPointBmp != null)
            {
                // The rectangle is anchored bottom-centre at the point. For example, x=100 and
                // y=200 with 56 by 76 gives left 72, top 124, right 128, bottom 200.
                Rect rect = new Rect(x - width / 2, y - height, x + width / 2, y);
                
                canvas.save();
                canvas.drawBitmap(wayPointBmp, null, rect, paint);
                canvas.restore();
            }
        }
    }

    /**
     * 设置导航的小车图标
     * @param car 导航的小车图标
     */
    public void setCarPicture(Bitmap car){
        // Replaces the icon; it is drawn scaled to the car size.
        mCarBmp = car;
    }
    
    /**
     * Returns null when the asset is missing or cannot be decoded; IO errors are only printed.
     */
    private Bitmap getAssetBmp(String file){
        Bitmap bmp = null;
        AssetManager assetManager = mContext.getAssets();
        try (InputStream in = assetManager.open(file)) {
            bmp = BitmapFactory.decodeStream(in);
          
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        return bmp;
    }
    
    /**
     * 设置楼层改变时的事件监听.<br>
     * @param listener 监听回调
     */
    public void setFloorChangeListener(FloorChangeListener listener)
    {
    	// Null is ignored. The same listener added twice is called twice.
    	if (listener != null) {
    		mFloorChangeListeners.add(listener);
		}
    }

    /**
     * 获取楼层改变事件监听的数量.<br>
     * @return 监听的数量
     */
    public int getFloorChangeListenerSize()
    {
        return mFloorChangeListeners.size();
    }
    
    /**
     * Engine callback for floor changes. It posts the floor id so floorChange runs on the handler
     * thread.
     */
    protected void floorChangeCallBack(String floorId)
    {
    	Message msg = m_handler.obtainMessage();
        msg.what = FLOORCHANGE;
        msg.obj = floorId;
        m_handler.sendMessage(msg);
    }
    
    private void floorChange(String floorId)
    {
        for(int i = 0; i<mFloorChangeListeners.size(); i++)
        {
        	// Listeners receive null as the first argument.
        	mFloorChangeListeners.get(i).floorChange(null, floorId);
        }
    }
    
    /**
     * The distance value is not used; updateInfo reads every value from the engine instead.
     */
    protected void diatanceCallBack(double distance)
    {
        updateInfo();
    }
    /**
     * 设置方位角改变监听.<br>
     * @param listener 监听器
     */
    public void setAzimuthChangeListener(AzimuthChangeListener listener){
        // Replaces any previous azimuth listener; null removes it.
        mAzimuthChangeListener = listener;
    }

    private void azimuthChange(double angle)
    {
        if(mAzimuthChangeListener != null)
        {
            mAzimuthChangeListener.azimuthChange(angle);
        }
    }

    /**
     * 设置是否是自动导航.<br>
     * @param isAuto 是否使用自动导航
     */
    public void setIsAutoNavi(boolean isAuto) 
    {
        mIsAutoNavi = isAuto;
    }
    
    /**
     * Engine callback for status changes. It posts status and action so naviStatusChange runs on
     * the handler thread.
     */
    protected void naviStatusCallBack(int status, int action) 
    {
        Message msg = m_handler.obtainMessage();
        msg.what = NAVISTATUS;
        msg.arg1 = status;
        msg.arg2 = action;
        m_handler.sendMessage(msg);
    }
    
    /**
     * Action 0 is start, 1 is stop and 2 is arrival; status is not read. For 1 and 2 the route
     * copies are cleared once after the listeners are called.
     */
    private void naviStatusChange(int status, int action)
    {
        switch(action)
        {
            case 0:
                for(int i = 0; i<mNaviInfoListeners.size(); i++)
                {
                    mNaviInfoListeners.get(i).onStartNavi();
                }
                break;
            case 1:
                for (int i = 0; i<mNaviInfoListeners.size(); i++)
                {
                    mNaviInfoListeners.get(i).onStopNavi();
                }
                if (mIsPassedRouteHidden)
				{
                    clearAllRoute();
				}
                break;
            case 2:
                for (int i = 0; i<mNaviInfoListeners.size(); i++)
                {
                    mNaviInfoListeners.get(i).onAarrivedDestination();
                }
                if (mIsPassedRouteHidden)
				{
                    clearAllRoute();
				}
                break;

            default:
                break;
        }
    }

    /**
     * 设置车图标的大小.<br>
     * @param carBmpWidth 车图宽度
     * @param carBmpHeight 车图高度
     */
    public void setCarSize(float carBmpWidth , float carBmpHeight)
    {
        // Sizes are in density-independent units; drawCar multiplies them by m_Density.
        mCarBmpWidth = carBmpWidth;
        mCarBmpHeight = carBmpHeight;
    }

    /**
     * 导航过程中是否启用车头向上.<br>
     * @param carUpFront 是否车头向上
     * @return 车头向上是否设置成功,true 设置成功，false 设置失败
     */
    public boolean setCarUpFront(boolean carUpFront)
    {
        // The engine decides whether this succeeds. mCarUpFront changes only on success, and the
        // failure log blames a map that cannot rotate.
        boolean rst = Navigation3Native.jni_SetCarUpFront(mHandle, carUpFront, mMapControlHandle);
        if (rst)
        {
            mCarUpFront = carUpFront;
            return true;
        }
        else {
            Log.i("Navigation2", "设置车头向上失败，网络地图不支持地图旋转。");
            return false;
        }
    }
    
    /**
     * 是否车头向上，true 车头向上,false非车头向上
     */
    public boolean getCarUpFront(){
        return mCarUpFront;
    }

    /**
     * 设置导航路线的风格.<br>
     * @param routeStyle
     * @see GeoStyle 风格
     */
    public void setRouteStyle(GeoStyle routeStyle)
    {
        // Null sends handle 0 to the engine. A style with a zero handle is ignored.
        if(routeStyle == null){
            Navigation3Native.jni_SetRouteStyle(mHandle, 0);
        }
        else {
        	if (InternalHandle.getHandle(routeStyle) == 0) {
				return;
			}
        	// The engine gets a temporary clone that is disposed right after the call. A second
        	// clone becomes mGeoStyle for the tracking-layer copies, so the caller's object is not
        	// kept.
        	GeoStyle tmpStyle = routeStyle.clone();
        	mGeoStyle = routeStyle.clone();
        	
            long styleHandle = InternalHandle.getHandle(tmpStyle);
            Navigation3Native.jni_SetRouteStyle(mHandle,styleHandle);
            tmpStyle.dispose();
        }
    }
    
    /**
     * 设置提示路线风格.<br>
     * @param hintRouteStyle
     * @see GeoStyle 风格
     */
    public void setHintRouteStyle(GeoStyle hintRouteStyle)
    {
        // Same handling as setRouteStyle, but nothing is kept on the Java side.
        if(hintRouteStyle == null){
            Navigation3Native.jni_SetHintRouteStyle(mHandle, 0);
        }
        else {
        	if (InternalHandle.getHandle(hintRouteStyle) == 0) {
				return;
			}
        	GeoStyle tmpStyle = hintRouteStyle.clone();
        	
            long styleHandle = InternalHandle.getHandle(tmpStyle);
            Navigation3Native.jni_SetHintRouteStyle(mHandle, styleHandle);
            tmpStyle.dispose();
        }
    }

    //更新导航信息并通知界面刷新
    private void updateInfo() {

        // Reads every value from the engine on the calling thread, fills a new NaviInfo, and posts
        // it with NAVIINFOUPDATE.
        double toFinal = Navigation3Native.jni_GetToFinal(mHandle);
        double toNext = Navigation3Native.jni_GetToNextRoute(mHandle);
        String curRouteName = Navigation3Native.jni_GetRouteName(mHandle);
        String nextRouteName = Navigation3Native.jni_GetNextRouteName(mHandle);
        int turnInfoType = Navigation3Native.jni_GetTurnInfo(mHandle);
        double roadAngle = Navigation3Native.jni_GetCarAngle(mHandle);

        //将引擎的转向类型转换为NaviInfo的图标类型
		switch (turnInfoType) 
		{
			// Engine turn codes 1 to 4 are remapped and other codes pass through unchanged. For
			// example, 2 becomes 4 and 5 stays 5.
			case 1:
				turnInfoType = 3;
				break;
			case 2:
				turnInfoType = 4;
				break;
			case 3:
				turnInfoType = 0;
				break;
			case 4:
				turnInfoType = 7;
				break;
		}
    	// Remaining time is distance over speed. For example, toFinal 850 with no speed set gives
    	// 850/85 = 10, and with speed 5 gives 170. Mode 2 always gives 0.
    	double remainTime = 0.0;
    	if (mGuideMode == 2) 
        {
        	remainTime = 0.0;
		} 
    	else if (mSpeed <= 0.0) {
    		//未设置速度时按默认速度估算
    		remainTime = toFinal / 85;
		}
    	else {
			remainTime = toFinal / mSpeed;
		}
    	// Distances are truncated to int.
    	NaviInfo info = new NaviInfo();
    	info.RouteRemainDis = (int)toFinal;
    	info.SegRemainDis = (int)toNext;
    	info.CurRoadName = curRouteName;
    	info.NextRoadName = nextRouteName;
    	info.IconType = turnInfoType;
    	info.Direction = roadAngle;
    	info.RouteRemainTime = remainTime;
    	
        // The fields are written here and read by listeners on the handler thread.
        Message msg = m_handler.obtainMessage();
        msg.what = NAVIINFOUPDATE;
        msg.obj = info;
        m_handler.sendMessage(msg);        
    }

    /**
     * Listeners are called first, then updateLeftPath edits the tracking layer, all on the handler
     * thread.
     */
    private void naviInfoUpdate()
    {
        for(int i = 0; i<mNaviInfoListeners.size(); i++)
        {
            mNaviInfoListeners.get(i).onNaviInfoUpdate(mNaviInfo);
        }
        //经过路径
		  updateLeftPath();
    }
    /**
     * 增加导航侦听者.<br>
     * @param listener 监听的回调
     */
    public void addNaviInfoListener(NaviListener listener)
    {
    	// Null is ignored; duplicates are allowed.
    	if (listener != null) {
    		mNaviInfoListeners.add(listener);
		}
    }
    /**
     * 恢复导航.<br>
     */
    public void resumeGuide(){
        // Forwards to the engine with no zero-handle check.
        Navigation3Native.jni_ResumeGuide(mHandle);
    }
    /**
     * 暂停.<br>
     */
    public void pauseGuide(){
        Navigation3Native.jni_PauseGuide(mHandle);
    }

    /**
     * 设置模拟导航时的模拟速度.<br>
     * @param speed 速度
     * @return 设置是否成功
     */
    public boolean setSimulationSpeed(double speed){
        // Returns the engine's success flag.
        return Navigation3Native.jni_SetSimulationSpeed(mHandle, speed);
    }

    /**
     * 设置模拟导航时的模拟间隔.<br>
     * @param interval 导航间隔
     * @return 设置是否成功
     */
    public boolean setSimulationInterval(int interval){
        return Navigation3Native.jni_SetSimulationInterval(mHandle, interval);
    }

    /**
     * 设置定位容差.<br>
     * @param tolerance 定位容差
     */
    public void setDeviateTolerance(double tolerance){
        // Sets how far the position may deviate, as the engine measures it.
        Navigation3Native.jni_SetDeviateTolerance(mHandle, tolerance);
    }

    /**
     * 获取车速.<br>
     * @return 车速
     */
    public double getSpeed() {
		// Returns the value from setSpeed, or 0 when it was never set.
		return mSpeed;
	}

    /**
     * 设置车速.<br>
     * @param speed 车速
     */
	public void setSpeed(double speed) {
		mSpeed = speed;
	}

	/**
	 * Copies element by element, so later changes to the caller's vector have no effect.
	 */
	private void setFloorPointDatasetNames(Vector<String> floorNetworkDatasets)
	{
		mFloorPointDatasetNames.clear();
		for (int i = 0; i < floorNetworkDatasets.size(); i++) {
			mFloorPointDatasetNames.add( floorNetworkDatasets.get(i));
		}
	}
	
	/**
	 * Defaults to FL_ID; setUpdateDataMode overwrites it with FloorID. Both the link table builder
	 * and the relation table use this name.
	 */
	private String m_floorIDFieldName = "FL_ID";
	/**
	 * 设置楼层表用于标识楼层的字段名.<br>
	 * @param floorIDFieldName 楼层表用于标识楼层的字段名
	 * */
	private void setFloorIDFieldName(String floorIDFieldName)
	{
		m_floorIDFieldName = floorIDFieldName;
		Navigation3Native.jni_SetFloorIDFieldName(mHandle, floorIDFieldName);
	}
	private String m_stairIDFieldName = "FT_ID";
	/**
	 * 设置电梯表用于标识电梯的字段名
	 * @param stairIDFieldName 电梯表用于标识电梯的字段名
	 */
	private void  setStairIDFieldName(String stairIDFieldName)
	{
		m_stairIDFieldName = stairIDFieldName;
		Navigation3Native.jni_SetStairIDFieldName(mHandle, stairIDFieldName);
	}
	private String m_toConFieldName = "TO_CON";
	/**
	 * 设置点图层指向的联通性字段名称
	 * @param toConFieldName
	 */
	private void setToConFieldName(String toConFieldName)
	{
		m_toConFieldName = toConFieldName;
		Navigation3Native.jni_SetToConFieldName(mHandle, toConFieldName);
	}
	
	/**
	 * Any existing FloorRelationTable is deleted first, so the lookup that follows finds none. A
	 * new tabular dataset is then created with five text fields and filled from the settings.
	 */
	private Dataset CreateFloorRelationTable(Datasource datasource,Vector<FloorNetworkSetting> vectorSettings )
	{
		datasource.getDatasets().delete("FloorRelationTable");
		Datasets dss = datasource.getDatasets();

		Dataset ds = dss.get("FloorRelationTable");
		if (ds == null)
		{
			DatasetVectorInfo floorRelationDatasetInfo = new DatasetVectorInfo("FloorRelationTable", DatasetType.TABULAR);
			DatasetVector tabluarDatasetVector =  dss.create(floorRelationDatasetInfo);
			FieldInfos fis = tabluarDatasetVector.getFieldInfos();
			FieldInfo fiNetworkName = new FieldInfo("NetworkName",FieldType.TEXT);
			FieldInfo fiFloorName = new FieldInfo("FloorName",FieldType.TEXT);
			FieldInfo fiFloorID = new FieldInfo(m_floorIDFieldName,FieldType.TEXT);
			FieldInfo fiFloorIndex = new FieldInfo("FloorIndex",FieldType.TEXT);
			FieldInfo fiLayerName = new FieldInfo("LayerName",FieldType.TEXT);
			
			fis.add(fiNetworkName);
			fis.add(fiFloorName);
			fis.add(fiFloorID);
			fis.add(fiFloorIndex);
			fis.add(fiLayerName);
			
			initRelationDataset(tabluarDatasetVector, vectorSettings);
			return  tabluarDatasetVector;
		}
		return ds;
	}
	
	private void initRelationDataset(DatasetVector relationDataset,Vector<FloorNetworkSetting> vectorSettings)
	{
		
		// Uses a dynamic cursor. A null recordset returns without changes.
		Recordset relationRestset = relationDataset.getRecordset(false, CursorType.DYNAMIC);
		if(relationRestset == null)
		{
			return;
		}
		Recordset.BatchEditor bEditor = relationRestset.getBatch();
		//开启批量更新
		bEditor.begin();
		
		for (int i = 0; i < vectorSettings.size(); i++) {
			
			// Adds one record per setting. The batch update commits them all, then the recordset
			// is closed and disposed.
			relationRestset.addNew(null);
			relationRestset.setString("NetworkName", vectorSettings.get(i).getNetworkName());
			relationRestset.setString("FloorName", vectorSettings.get(i).getFloorName());
			relationRestset.setString(m_floorIDFieldName, vectorSettings.get(i).getFloorID());
			relationRestset.setString("FloorIndex", vectorSettings.get(i).getfloorIndex());
			relationRestset.setString("LayerName", vectorSettings.get(i).getstrLayerName());

		}
		bEditor.update();
		relationRestset.close();
		relationRestset.dispose();
	}
	
	/**
     * 获取楼层表用于标识楼层的字段名.<br>
     * @return 楼层表用于标识楼层的字段名.
     * */
	public String getFloorIDFieldName()
	{
		// Returns the Java-side field name, which setUpdateDataMode may have changed.
		return m_floorIDFieldName;
	}
	
	/**
     * 设置位图起点.<br>
     * @param startPointBMP 起点位图.
     * */
	public void setStartPointBMP( android.graphics.Bitmap startPointBMP)
	{
		// These setters replace the lazily loaded marker bitmaps, which are then drawn at the
		// fixed marker size.
		mStartPointBmp = startPointBMP;
	}
	
	/**
     * 设置终点位图.<br>
     * @param endPointBMP 终点位图.
     * */
	public void setEndPointBMP( android.graphics.Bitmap  endPointBMP)
	{
		mEndPointBmp = endPointBMP;
	}
	
	/**
     * 设置途经点位图.<br>
     * @param wayPointBMP 途经点位图.
     * */
	public void setWayPointBMP( android.graphics.Bitmap wayPointBMP)
	{
		mWayPointBmp = wayPointBMP;
	}
	/**
     * 设置导航结束检测距离.<br>
     * @param endDistance 导航检测距离.
     * */
	public void setGuideEndDistance( double endDistance)
    {
        // Forwards the distance to the engine, which uses it to detect the end of guidance.
        Navigation3Native.jni_SetGuideEndDistance(mHandle, endDistance);
    }
    /**
     * 获取导航结束检测距离.<br>
     * @return 导航结束检测距离.
     * */
	public double getGuideEndDistance()
    {
	    return Navigation3Native.jni_GetGuideEndDistance(mHandle);
    }

    /**
     * 设置途经点容差距离.<br>
     * @param wayPointTolerance
     * */
    public void setWayPointTolerance(double wayPointTolerance){
        if (mHandle != 0)
        {
            Navigation3Native.jni_SetWayPointTolerance(mHandle, wayPointTolerance);
        }
    }
    /**
     * 获取途经点容差.<br>
     * @return 途经点容差
     * */
    public double getWayPointTolerance(double wayPointTolerance){
        // Reads the tolerance from the engine.
        return Navigation3Native.jni_GetWayPointTolerance(mHandle);
    }

    /**
     * 设置行车模式是否开启
     * @param enable
     * */
    public void setDrivingModeEnable(boolean enable){
        if (mHandle != 0)
        {
            // Forwards only when an engine exists.
            Navigation3Native.jni_SetDrivingModeEnable(mHandle, enable);
        }
    }
    /**
     * 获得导航引擎是否开启行车模式
     * @return 返回是否开启
     * */
    public boolean isDrivingModeEnable(){
        // No zero-handle check here.
        return Navigation3Native.jni_IsDrivingModeEnable(mHandle);
    }

    /**
     * 设置是否自动重新规划路径
     * @param enable true 是
     * */
    public void setAotuReRouteEnable(boolean enable){
        if (mHandle != 0)
        {
            // Forwards only when an engine exists.
            Navigation3Native.jni_SetAutoReRouteEnable(mHandle, enable);
        }
    }
    /**
     * 是否会重新规划路径
     * @return 是否会重新规划路径
     * */
    public boolean isAotuReRouteEnable(){
        return Navigation3Native.jni_IsAutoReRouteEnable(mHandle);
    }
    
    /**
     * Floor table name. It is re-sent to the engine by setUpdateDataMode.
     */
    private String mFloorRelationTable = "FloorRelationTable";
    /**
     * 设置楼层表名字
     * @param floorRelationTable 楼层表名字
     * */
	public void setFloorRelationTable(String floorRelationTable){
		mFloorRelationTable = floorRelationTable;
		Navigation3Native.jni_SetFloorRelationTable(mHandle, floorRelationTable);
	}
	/**
     * 获取楼层表名字
     * @return 名字
     * */
	public String getFloorRelationTable(){
		return mFloorRelationTable;
	}
	
	/**
	 * Stair relations name. It is also re-sent by setUpdateDataMode.
	 */
	private String mStairRelations = "StairRelations";
	
	/**
     * 设置电梯连通性名字
     * @param stairRelations
     * */
	public void setStairRelations(String stairRelations){
		mStairRelations = stairRelations;
		Navigation3Native.jni_SetStairRelations(mHandle, stairRelations);
	}
	/**
     * 获得电梯连通性名字
     * @return 电梯连通性名字
     * */
	public String getStairRelations(){
		return mStairRelations;
	}

	/**
	 * When true, routeAnalyst skips building the ladder link table.
	 */
	private boolean mUpdateMode = false;
    /**
     * 设置模式
     * @param updateDataMode
     * */
	public void setUpdateDataMode(boolean updateDataMode){
        if(mHandle != 0)
        {
        	// Changes the Java-side floor id field to FloorID, whether the mode is turned on or
        	// off. The engine then receives the current table names and, last, the mode.
        	m_floorIDFieldName = "FloorID";
        	mUpdateMode = updateDataMode;
            Navigation3Native.jni_SetFloorRelationTable(mHandle, mFloorRelationTable);
            Navigation3Native.jni_SetStairRelations(mHandle, mStairRelations);
        	Navigation3Native.jni_SetUpdateDataMode(mHandle, mUpdateMode);
        }
    }
	
    /**
     * 获得模式
     * @return 是否为更新数据模式
     * */
    public boolean getUpdateDataMode()
    {
    	// Returns the last mode set while an engine existed.
    	return mUpdateMode;
    }
    
}
