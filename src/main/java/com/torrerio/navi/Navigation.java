/*
 * Navigation wraps a native navigation engine reached through mHandle, forwarding route setup,
 * barriers, route analysis, guidance control and position queries to NavigationNative. Most public
 * methods first check for a nonzero handle and otherwise return a neutral value (false, 0, null or
 * an empty string). Construction launches the speech plugin, opens GPS through
 * LocationManagePlugin and registers this object with the engine. The protected callbacks gather
 * data and post messages to m_handler, so listeners are notified on the handler's thread. GPS
 * fixes flagged for encryption pass through the optional Encryption before reaching the engine.
 * One shared NaviInfo is refilled on every update and handed to all listeners.
 */
package com.torrerio.navi;

import com.torrerio.data.InternalHandle;
import android.content.Context;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.torrerio.data.GeoLine;
import com.torrerio.data.GeoStyle;
import com.torrerio.data.Point2D;
import com.torrerio.plugin.LocationChangedListener;
import com.torrerio.plugin.LocationManagePlugin;
import com.torrerio.plugin.SpeakPlugin;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Vector;

/**
 *
 * <p>标题: Navigation</p>
 * <p>描述: 导航对象，用于路径设置、路径分析和导航过程控制</p>
 */
public class Navigation {
    /**
     * Stays -1 until startGuide stores a mode; updateInfo reads it to pick the remaining-time
     * estimate, and -1 or any unlisted mode leaves that estimate at 0.
     */
    private int mGuideMode = -1;
    /**
     * The latest update: each update fills a new instance, which the handler stores here before
     * the listeners receive it.
     */
    NaviInfo mNaviInfo = null;
    /**
     * Filled only by addNaviInfoListener, which skips null; duplicates are kept, so a listener
     * added twice is called twice per event.
     */
    private Vector<NaviListener> mNaviInfoListeners = new Vector<NaviListener>();
    /**
     * Zero means no engine; the guarded methods then do nothing, while the unguarded ones still
     * pass zero to native code.
     */
    private long mHandle;

    private LocationManagePlugin mGpsManager = null;	//GPS数据管理
    boolean mCarUpFront = false;			//车头向上，如果地图旋转不支持，该属性不可用
    /**
     * When null, encryptGPS returns the coordinates unchanged.
     */
    Encryption mEncryption = null;
    /**
     * Starts true and is combined with the engine's answer in isPanOnGuideInside, so disabling it
     * here overrides the engine.
     */
    boolean mEnablePan = true;

    /**
     * These three codes tell handleMessage which kind of posted work to run.
     */
    private static final int NAVISTATUS = 0xff01;
    private static final int NAVIINFOUPDATE = 0xff02;
    private static final int NAVIMESSAGE = 0xff03;
    /**
     * A Handler built without a Looper argument binds to the looper of the thread that constructs
     * this object, so that thread must have a looper, and all listener calls run on it.
     */
    private Handler m_handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case NAVISTATUS: {
                    naviStatusChange(msg.arg1, msg.arg2);
                    break;
                }
                case NAVIINFOUPDATE: {
                    mNaviInfo = (NaviInfo) msg.obj;
                    naviInfoUpdate();
                    break;
                }
                case NAVIMESSAGE: {
                    // obj is the String posted by playInfo.
                    updataMessage(msg.obj.toString());
                    break;
                }
            }
        }
    };

    /**
     * Leaves mHandle at zero and the GPS manager and NaviInfo unset, so every handle-guarded
     * method returns its neutral value.
     */
    protected Navigation() {
    }

    /**
     * Private; instances come from createInstance.
     */
    private Navigation(long handle, Context context) {
        mHandle = handle;

        //启动语音插件，支持语音导航
        try {
            SpeakPlugin.getInstance().laugchPlugin();
        } catch (Exception ex) {
            Log.i("Navigation", ex.toString());
        }

        //初始化GPS
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        mGpsManager = new LocationManagePlugin();
        mGpsManager.openGpsDevice(locationManager);
        mGpsManager.addLocationChangedListener(mLocationChangedListener);

        // Registers this object with the native engine for callbacks.
        NavigationNative.jni_RegisterCallback(mHandle, this);

        // updateInfo writes into this object, so it must exist before any info callback runs.
        mNaviInfo = new NaviInfo();
    }

    protected static Navigation createInstance(long handle, Context context) {
        return new Navigation(handle, context);
    }

    /**
	 * 设置起点坐标点
	 * @param x	经度
	 * @param y	纬度
	 */
	public void setStartPoint(double x, double y) {
        // With no handle the call is silently ignored and nothing reports it.
        if (mHandle != 0) {
            NavigationNative.jni_SetStartPoint(mHandle, x, y);
        }
    }

    /**
	 * 设置终点坐标点
	 * @param x	经度
	 * @param y	纬度
	 */
	public void setDestinationPoint(double x, double y) {
    	if (mHandle != 0) {
    		NavigationNative.jni_SetDestinationtPoint(mHandle, x, y);
    	}
    }

    /**
     * 添加通过点
	 * @param x	经度
	 * @param y	纬度
     */
    public boolean addWayPoint(double x, double y) {
        if (mHandle != 0)
        {
            // Returns the engine's result; false when there is no handle.
            return NavigationNative.jni_AddWayPoint(mHandle, x, y);
        } else
        {
            return false;
        }
    }

    /**
     * 根据设置的起始点和终点进行路径分析或当设置通过点后进行带通过点的路径分析
     * @param type  路径规划的类型
     * @return 路径规划的结果
     */
    public int routeAnalyst(int type) {
        if (mHandle != 0)
        {
            // The meaning of nonzero results comes from the engine; 0 is also what a missing
            // handle yields.
            return NavigationNative.jni_RouteAnalyst(mHandle, type);
        } else
        {
            return 0;
        }
    }

    /**
     * 获得规划得到的路径
     * @return 返回规划得到的路径
     */
    public GeoLine getRoute() {
        if (mHandle != 0)
        {
            long handle = NavigationNative.jni_GetRoute(mHandle);
            // A zero geometry handle from the engine means no route, and null is returned.
            if (handle != 0)
            {
                return (GeoLine) InternalGeometry.createInstance(handle);
            }
        }

        return null;
    }

    /**
     * 获得路径本身的信息，即组成路径的逐条线的详细信息
     * @return  路径上的路段信息
     */
    public NaviPath getNaviPath() {
        if (mHandle != 0)
        {
            NaviStep[] steps = NavigationNative.jni_GetPathInfo(mHandle);

            // A null step array gives a null path; an empty array gives a NaviPath with an empty
            // list.
            if( steps == null )
            {
                return null;
            }

            // Copies the native array into a list for the NaviPath constructor.
            ArrayList<NaviStep> naviSteps = new ArrayList<NaviStep>();
            for( int i = 0; i < steps.length; i++ )
            {
                naviSteps.add(steps[i]);
            }
            return new NaviPath( naviSteps );
        }

        return null;
    }

    /**
     * 开始进行导航
     * @param type  启动导航的方式
     * @return 返回是否成功启动导航
     */
    public boolean startGuide(int type) {
        if (mHandle != 0)
        {
            // The mode is recorded before the start call, so updateInfo uses it even if
            // jni_StartGuide returns false.
            mGuideMode = type;
            // Every start issues a resume to the engine before the start request itself.
            NavigationNative.jni_ResumeGuide(mHandle);
            return NavigationNative.jni_StartGuide(mHandle, mGuideMode);
        } else
        {
            return false;
        }
    }

    /**
     * 获得车辆方向
     * @return 车辆方向
     */
    public double getCarAngle() {
        if (mHandle != 0)
        {
            return NavigationNative.jni_GetCarAngle(mHandle);
        } else
        {
            return 0;
        }
    }

    /**
     * 获取车辆位置
     * @return 车辆位置
     */
    public Point2D getCarPosition() {
        if (mHandle != 0)
        {
            // The engine fills index 0 with x and index 1 with y; with no handle the method
            // returns null instead of a point.
            double[] xyPoint = new double[2];
            NavigationNative.jni_GetCarPosition(mHandle, xyPoint);
            return new Point2D(xyPoint[0], xyPoint[1]);
        } else
        {
            return null;
        }
    }

    /**
     * 加载导航数据库
     * @param netDataPath    网络数据库的路径
     * @return  导航数据库加载成功返回true，否则返回false
     */
    public boolean connectNaviData(String netDataPath) {
        if (mHandle != 0)
        {
            return NavigationNative.jni_ConnectNaviData(mHandle, netDataPath);
        } else
        {
            return false;
        }
    }

    /**
     * 设置是否在引导时允许平移
     * @param enablePan true表示在引导时允许平移，否则不允许平移
     */
    public void enablePanOnGuide(boolean enablePan) {
        if (mHandle != 0)
        {
            NavigationNative.jni_EnablePanOnGuide(mHandle, enablePan);
            // The local flag changes only when a handle exists and after the engine has been told.
            mEnablePan = enablePan;
        }
    }

    /**
     * 判断导航对象是否处于正在进行导航状态
     * @return  返回true为正在导航,否则为非导航
     */
    public boolean isGuiding() {
        if (mHandle != 0)
        {
            return NavigationNative.jni_IsGuiding(mHandle);
        } else
        {
            return false;
        }
    }

    /**
     * 清除路径分析的结果
     */
    public void cleanPath() {
        if (mHandle != 0)
        {
            NavigationNative.jni_CleanPath(mHandle);
        }
    }

    /**
     * 停止导航
     * @return  返回是否成功停止导航
     */
    public boolean stopGuide() {
        if (mHandle != 0)
        {
            return NavigationNative.jni_StopGuide(mHandle);
        } else
        {
            return false;
        }
    }

    /**
     * 设置导航试图窗口的大小
     * @param width 试图宽
     * @param height  试图高
     * @return  返回设置是否成功
     */
    public boolean setViewSize(int width, int height) {
        if (mHandle != 0)
        {
            return NavigationNative.jni_SetViewSize(mHandle, width, height);
        } else
        {
            return false;
        }
    }

    /**
     * 播放语音
     * @param message   文字串转换成语音
     */
    protected void playInfo(String message) {
        //输出到语音，并通知监听器
        try {
            // Speech is played first; if anything throws, the exception is swallowed and listeners
            // still get a NAVIMESSAGE for that text.
            SpeakPlugin.getInstance().playSound(message);
        } catch (Exception ex) {
        }
        Message messageTemp = new Message();
        messageTemp.what = NAVIMESSAGE;
        messageTemp.obj = message;
        m_handler.sendMessage(messageTemp);
    }

    /**
     * 播放语音消息提示
     * @param message   播放语音的消息
     */
    private void updataMessage(String message) {
        // Runs on the handler thread; each listener receives the text in the order it was added.
        for (int i = 0; i < mNaviInfoListeners.size(); i++) {
            mNaviInfoListeners.get(i).onPlayNaviMessage(message);
        }
    }

    /**
     * 设置是否显示路径
     * @param visible true为可见，否则不可见
     */
    public void setPathVisible(boolean visible) {
        if (mHandle != 0)
        {
            NavigationNative.jni_SetPathView(mHandle, visible);
        }
    }

    /**
     * 把GPS点做加密处理
     * @param dLongitude    经度
     * @param dLatitude 纬度
     * @return  加密后的点
     */
    public Point2D encryptGPS(double dLongitude, double dLatitude) {
        // Always returns a new Point2D; when an Encryption is set, its result replaces the plain
        // point.
        Point2D point = new Point2D( dLongitude, dLatitude );
        if (mEncryption != null) {
            point = mEncryption.encryptGPS(point);
        }
        return point;
    }

    /**
     * 设置加密算法
     * @param encryption    加密算法
     */
    public void setEncryption(Encryption encryption) {
        mEncryption = encryption;
    }

    /**
     * Only fixes flagged isNeedEncrypted are forwarded to the engine; the two-argument overload is
     * empty, so unflagged fixes never reach the engine through this listener.
     */
    private LocationChangedListener mLocationChangedListener = new LocationChangedListener() {

        @Override
        public void locationChanged(LocationManagePlugin.GPSData oldGpsData,
                                    LocationManagePlugin.GPSData newGpsData, boolean isNeedEncrypted) {
            if (isNeedEncrypted) {
                // The fix object is changed in place, so the encrypted coordinates replace the
                // originals in newGpsData before it is sent.
                double dLongitude = newGpsData.dLongitude;
                double dLatitude = newGpsData.dLatitude;
                Point2D newPoint = encryptGPS(dLongitude, dLatitude);
                newGpsData.dLongitude = newPoint.getX();
                newGpsData.dLatitude = newPoint.getY();
                NavigationNative.jni_SetGPSData(mHandle, newGpsData);
            }
        }

        @Override
        public void locationChanged(LocationManagePlugin.GPSData oldGpsData,
                                    LocationManagePlugin.GPSData newGpsData) {

        }
    };

    /**
     * 设置GPS数据
     *
     * @param gpsData GPS数据
     */
    public void setGPSData(LocationManagePlugin.GPSData gpsData) {
        // A null fix is ignored; other fixes go to the engine as given, with no encryption and no
        // handle check.
        if (gpsData == null)
            return;
        NavigationNative.jni_SetGPSData(mHandle, gpsData);
    }

    /**
     * 设置是否车头向上
     * @param carUpFront    车头向上
     * @return  设置成功返回true，否则返回false
     */
    public boolean setCarUpFront(boolean carUpFront) {
        // mCarUpFront changes only when the engine accepts the setting, so getCarUpFront reflects
        // the last accepted value.
        if (NavigationNative.jni_SetCarUpFront(mHandle, carUpFront)) {
            mCarUpFront = carUpFront;
            return true;
        } else {
            Log.i("Navigation2", "设置车头向上失败，网络地图不支持地图旋转。");
            return false;
        }
    }

    /**
     * 获取车头向上
     * @return 车头向上
     */
    public boolean getCarUpFront() {
        return mCarUpFront;
    }

    /**
     * 析构函数，关闭GPS设备。
     * @throws Throwable
     */
    @Override
    protected void finalize() throws Throwable {
        // Closes the GPS device when the object is garbage collected.
        mGpsManager.closeGpsDevice();
        super.finalize();
    }

    /**
     * 设置路径显示风格
     * @param style 风格
     */
    public void setRouteStyle(GeoStyle style) {

        if (style == null) {
            // A null style sends handle 0 to the engine.
            NavigationNative.jni_SetRouteStyle(mHandle, 0);
        } else {
            long routeStyleHandle = InternalHandle.getHandle(style);
            // A style without a native handle is ignored and leaves the route style unchanged.
            if (routeStyleHandle == 0) {
                return;
            }
            // The engine receives a clone that is disposed right after the call, so the caller's
            // style is never handed over and stays under the caller's control.
            GeoStyle routeStyle = style.clone();
            routeStyleHandle = InternalHandle.getHandle(routeStyle);
            NavigationNative.jni_SetRouteStyle(mHandle, routeStyleHandle);
            routeStyle.dispose();
        }
    }

    /**
     * 导航信息回调，更新导航信息
     */
    protected void naviInfoCallBack() {
        // Delegates to updateInfo, which reads the engine and posts the refresh.
        updateInfo();
    }

    /**
     * 获取距终点的距离
     * @return 距终点的距离
     */
    public double getDisToDestination() {
        if (mHandle != 0)
        {
            return NavigationNative.jni_GetDisToDestination(mHandle);
        } else
        {
            return 0;
        }
    }

    /**
     * 获取距偏离点的距离
     * @return 距偏离点的距离
     */
    public double getDisToSwerve() {
        if (mHandle != 0)
             {
            return NavigationNative.jni_GetDisToSwerve(mHandle);
        } else
        {
            return 0;
        }
    }

    /**
     * 获取当前道路名称
     * @return  道路名
     */
    public String getCurRoadName() {
        if (mHandle != 0)
        {
            return NavigationNative.jni_GetCurRoadName(mHandle);
        } else
        {
            return "";
        }
    }

    /**
     * 获取下一道路名称
     * @return  道路名
     */
    public String getNextRoadName() {
        if (mHandle != 0)
        {
            return NavigationNative.jni_GetNextRoadName(mHandle);
        } else
        {
            return "";
        }
    }

    /**
     * 获取当前导航动作
     * @return 导航动作
     */
    public int getNaviAction() {
        if (mHandle != 0)
        {
            return NavigationNative.jni_GetNaviAction(mHandle);
        } else
        {
            return 0;
        }
    }

    private void updateInfo() {
        double routeRemainDis = 0;
        double segRemainDis = 0;
        String curRoadName = "";
        String nextRoadName = "";
        int iconType = 0;
        double direction = 0;
        double routeRemainTime = 0;

        // All values are read without a handle check, so this relies on a live engine.
        routeRemainDis = NavigationNative.jni_GetDisToDestination(mHandle);
        segRemainDis = NavigationNative.jni_GetDisToSwerve(mHandle);
        curRoadName = NavigationNative.jni_GetCurRoadName(mHandle);
        nextRoadName = NavigationNative.jni_GetNextRoadName(mHandle);
        iconType = NavigationNative.jni_GetNaviAction(mHandle);
        direction = NavigationNative.jni_GetCarAngle(mHandle);

        // 按导航方式估算剩余时间
        if (mGuideMode == 0 || mGuideMode == 1) {
            routeRemainTime = routeRemainDis / 1000;
        } else if (mGuideMode == 3) {
            routeRemainTime = routeRemainDis / 80;
        }

        // The casts truncate, so 1234.9 becomes 1234.
        NaviInfo info = new NaviInfo();
        info.RouteRemainDis = (int) routeRemainDis;
        info.SegRemainDis = (int) segRemainDis;
        info.CurRoadName = curRoadName;
        info.NextRoadName = nextRoadName;
        info.IconType = iconType;
        info.Direction = direction;
        info.RouteRemainTime = routeRemainTime;

        // The fields are written on the calling thread into a new NaviInfo, which is posted with
        // the message, so a later update cannot overwrite them.
        Message message = new Message();
        message.what = NAVIINFOUPDATE;
        message.obj = info;
        m_handler.sendMessage(message);
    }

    /**
     * Every listener gets the same shared NaviInfo instance.
     */
    private void naviInfoUpdate() {
        for (int i = 0; i < mNaviInfoListeners.size(); i++) {
            mNaviInfoListeners.get(i).onNaviInfoUpdate(mNaviInfo);
        }
    }

    /**
     * 获取所剩下parDistance米后的预计耗时
     * @param parDistance   所剩下路程的距离
     * @return 预计耗时，单位：秒
     */
    public int getTimeToDestination(double parDistance) {
        // From here the calls go straight to the engine with no handle check, unlike the guarded
        // methods above.
        return NavigationNative.jni_GetTimeToDestination(mHandle, parDistance);
    }

    /**
     * 获得当前的道路等级
     * @return 道路等级
     */
    public int getPathRoadLevel() {
        return NavigationNative.jni_GetPathRoadLevel(mHandle);
    }

    /**
     * 获得路口动作接口(用于介绍两个路口之间的简单路线和行驶过程)
     * @return 辅助方向信息
     */
    public int getSecondaryAction() {
        return NavigationNative.jni_GetSecondaryAction(mHandle);
    }

    /**
     * 添加障碍点
     * @param dLongitude 经度。
     * @param dLatitude 纬度。
     * @return 添加障碍点是否成功。
     */
    public boolean addBarrierPoint(double dLongitude, double dLatitude) {
        // Returns the engine's success flag; barriers stay until clearBarrierPoints.
        return NavigationNative.jni_AddBarrierPoint(mHandle, dLongitude, dLatitude);
    }

    /**
     * 清掉所有障碍点
     * @return  true表示成功，false表示失败
     */
    public boolean clearBarrierPoints() {
        return NavigationNative.jni_ClearBarrierPoints(mHandle);
    }

    /**
     * 添加点禁行区域
     * @param dLeft	左边界经度
     * @param dTop	上边界纬度
     * @param dRight 右边界经度
     * @param dBottom 下边界纬度
     * @return true表示添加成功，否则为失败
     */
    public boolean addBarrierBound(double dLeft, double dTop, double dRight, double dBottom) {
        // The four edges are passed in left, top, right, bottom order to the engine unchanged.
        return NavigationNative.jni_AddBarrierBound(mHandle, dLeft, dTop, dRight, dBottom);
    }

    /**
     * 清除禁行区域
     * @return true表示成功，false表示失败
     */
    public boolean clearBarrierBound() {
        return NavigationNative.jni_ClearBarrierBound(mHandle);
    }

    /**
     * 获取检校情况
     * @return 检校情况
     */
    public int getAdjust() {
        return NavigationNative.jni_GetAdjustEX(mHandle);
    }

    /**
     * 设置模拟导航时的模拟车速
     * @param dSimulationVel    模拟车速，单位：m/s,如80表示80m/s.
     * @return true表示设置成功，false表示设置失败
     */
    public boolean setSimulationSpeed(double dSimulationVel) {
        // Per its doc, the value is in m/s and reaches the engine unchanged.
        return NavigationNative.jni_SetSimulationSpeed(mHandle, dSimulationVel);
    }

    /**
     * 设置模拟导航时的模拟瞬间
     * @param iSimulationInterval 模拟瞬间，单位：s,如1表示1s.
     * @return true表示设置成功，false表示设置失败
     */
    public boolean setSimulationInterval(int iSimulationInterval) {
        return NavigationNative.jni_SetSimulationInterval(mHandle, iSimulationInterval);
    }

    /**
     * 设置语音导航
     * @param param	语音导航参数对象
     * @return	true表示设置成功，否则为失败
     */
    public boolean setSpeechParam(SpeechParam param) {
        // A null parameter returns false without reaching the engine.
        if (param == null) {
            return false;
        }
        return NavigationNative.jni_SetSpeechParam(mHandle, param);
    }

    /**
     * 添加导航监听器
     * @param listener
     */
    public void addNaviInfoListener(NaviListener listener) {
        if (listener != null) {
            // Null is ignored; the same listener can be added more than once.
            mNaviInfoListeners.add(listener);
        }
    }

    /**
     * 导航状态回调
     * @param data 当前导航的状态信息
     * @param eventid 导航事件类型
     */
    protected void naviStatusCallBack(int data, int eventid) {
        // data travels in arg1 and eventid in arg2, so naviStatusChange runs on the handler
        // thread.
        Message message = new Message();
        message.what = NAVISTATUS;
        message.arg1 = data;
        message.arg2 = eventid;
        m_handler.sendMessage(message);
    }

    private void naviStatusChange(int data, int eventid) {
        // Event 0 calls onStartNavi, 1 calls onStopNavi and 2 calls onAarrivedDestination; any
        // other id is ignored.
        switch (eventid) {
        case 0:
            for (int i = 0; i < mNaviInfoListeners.size(); i++) {
                mNaviInfoListeners.get(i).onStartNavi();
                // With data 2 and listeners A and B the order is A.onStartNavi, A.onAdjustFailure,
                // B.onStartNavi, B.onAdjustFailure.
                if (data == 2) {
                    mNaviInfoListeners.get(i).onAdjustFailure();
                }
            }
            break;
        case 1:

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
     * 恢复导航
     */
    public void resumeGuide() {
        // Unlike startGuide, this has no handle check.
        NavigationNative.jni_ResumeGuide(mHandle);
    }

    public void pauseGuide() {
        NavigationNative.jni_PauseGuide(mHandle);
    }
    /**
     * 定位到当前车辆
     */
    public void locateMap() {
        if (mHandle != 0)
        {
            NavigationNative.jni_LocateMap(mHandle);
        }
    }

    /**
     * Static entry that forwards to the instance method on the given object.
     */
    protected static boolean isPanOnGuideInside(Navigation naviAssistor) {
        return naviAssistor.isPanOnGuideInside();
    }

    protected boolean isPanOnGuideInside() {
        // True only when the engine reports panning inside and mEnablePan is set; after
        // enablePanOnGuide(false) this is always false.
        return NavigationNative.jni_IsPanOnGuideInside(mHandle) && mEnablePan;
    }

    /**
     * 语音导航参数类
     */
    public static class SpeechParam implements Serializable {

        /**
         * The only state of the class; clone and equals work on it alone.
         */
        public boolean bRoadDirection;	//是否支持道路名称和方向信息

        @Override
        protected Object clone() {
            // Builds a new instance and copies the flag instead of calling Object.clone.
            SpeechParam speechParamObj = new SpeechParam();
            speechParamObj.bRoadDirection = bRoadDirection;
            return speechParamObj;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof SpeechParam)) {
                return false;
            }
            SpeechParam param = (SpeechParam) o;
            // Equal flags make two parameter objects equal even when they are different instances.
            if (this.bRoadDirection == param.bRoadDirection) {
                return true;
            }
            // Reached only when the flags differ; identity comparison cannot hold then, so the
            // result is false.
            return super.equals(o);
        }
    }
}
