/*
 * Drives GPS-based feature collection over a native collector identified by mHandle. Location
 * updates from LocationManagePlugin land in mCurPoint, recentre the map and reach the
 * CollectionChangedListener, while add, undo, redo, style and node calls are forwarded to
 * CollectorNative. A typical order is setDataset, then createElement to start a point, line or
 * region geometry, then addGPSPoint calls, then submit. Submit checks the geometry type against
 * the dataset type, writes the geometry with NAME and NOTES values through mRecordset and clears
 * the current geometry. Most native calls are skipped, or return a zero, false or null default,
 * when mHandle is 0.
 */
package com.torrerio.mapping.collector;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.torrerio.data.Color;
import com.torrerio.data.CursorType;
import com.torrerio.data.Dataset;
import com.torrerio.data.DatasetType;
import com.torrerio.data.DatasetVector;
import com.torrerio.data.FieldInfo;
import com.torrerio.data.FieldInfos;
import com.torrerio.data.FieldType;
import com.torrerio.data.GeoStyle;
import com.torrerio.data.Geometry;
import com.torrerio.data.GeometryType;
import com.torrerio.data.Point;
import com.torrerio.data.Point2D;
import com.torrerio.data.Recordset;
import com.torrerio.mapping.Map;
import com.torrerio.mapping.MapControl;
import com.torrerio.mapping.MapView;
import com.torrerio.plugin.LocationChangedListener;
import com.torrerio.plugin.LocationManagePlugin;

/**
 * @ClassName Collector
 * @Description 采集对象
 */
public class Collector {
    private Context mContext = null;                                 // 上下文
    /**
     * Zero means there is no native collector; most methods that reach CollectorNative return
     * early or give a default value when it is 0.
     */
    private long mHandle = 0;                                        // 采集对象 C++ Handle
    /**
     * Set by createElement and read by submit to decide whether the current geometry may go into
     * the dataset; null until the first successful type mapping.
     */
    private GeometryType mGeometryType = null;
    private CollectionChangedListener mCollectionChangedListener = null;

    boolean mIsEncryptGPS = true;
    /**
     * Last reported position, with x as longitude and y as latitude; written in place by the
     * location listener and copied by getGPSPoint. The starting value (0,0) is read as having no
     * fix yet.
     */
    Point2D mCurPoint = new Point2D(0, 0);
    private Paint mPaint = null;                                     //笔，用于细节控制（画点或是线的画笔）
    private MapView mMapView = null;
    private MapControl mMapControl = null;
    private Map mMap = null;                                         //地图对象
    private Recordset mRecordset = null;                             //记录集
    private Dataset mDataset = null;                                 //当前采集的数据集
    Toast mToast;
    private LocationManagePlugin mGpsManager = null;
    /**
     * A single element reused for every collected geometry: createElement sets its geometry and
     * finshSubmit clears it. Its fromGeometry always returns false, so it only gets a geometry
     * through setGeometry.
     */
    private CollectorElement mElement = new CollectorElement() {
        @Override
        public boolean fromGeometry(Geometry geometry) {
            return false;
        }
    };

    private Bitmap mBitmap = null;
    private float mDensity = 0;                                 //屏幕密度
    /**
     * Seconds between reopen attempts in m_runable; multiplied by 1000 for postDelayed, so the
     * value 1 gives a 1000 ms delay.
     */
    private int mTimerInterval = 1;                             //间隔，时间间隔（单位秒）
    //定时打开GPS设备
    private Runnable m_runable = new Runnable() {
        @Override
        public void run() {
            mGpsManager.openGpsDevice(mLocationManager);
            // Reposts itself after each run, so once started it keeps reopening the GPS device
            // every mTimerInterval seconds until it is removed from m_handler.
            m_handler.postDelayed(this, mTimerInterval * 1000);//循环调用
        }
    };

    //定义定位监听
    private LocationChangedListener mLocationChangedListener = new LocationChangedListener() {
        @SuppressWarnings("deprecation")
        @Override
        public void locationChanged(LocationManagePlugin.GPSData lastLocation,
                LocationManagePlugin.GPSData locationTemp, boolean fromTimer) {
            // Only the newest fix is used and lastLocation is ignored. Example: longitude 116.3
            // and latitude 39.9 give mCurPoint (116.3, 39.9).
            mCurPoint.setX(locationTemp.dLongitude);
            mCurPoint.setY(locationTemp.dLatitude);

            // Recentres the map on every fix, but only after setMapView or setMapControl has
            // supplied a control.
            if (null != mMapControl) {
                mMapControl.getMap().setCenter(mCurPoint);
            }

            if (null != mCollectionChangedListener) {
                // Passes the position with the fix's accuracy; the listener receives mCurPoint
                // itself, which the next fix overwrites in place.
                mCollectionChangedListener.collectionChanged(mCurPoint, locationTemp.dAccuracy);
            }
        }

		// The two-argument callback does nothing, so only the form with the fromTimer flag updates
		// the position.
		@Override
        public void locationChanged(LocationManagePlugin.GPSData lastLocation,
                LocationManagePlugin.GPSData locationTemp) {
        }
    };
    private LocationManager mLocationManager;
    private long mMapControlHandle;

    private Handler m_handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
            }
        }
    };

    /**
     * Collector构造函数
     *
     * @param handle
     * @param context
     */
    private Collector(long handle, Context context, long handleMapControl) {
        // Stores the native collector and map control handles; a 0 collector handle leaves the
        // instance unable to collect.
        this.mHandle = handle;
        this.mMapControlHandle = handleMapControl;
        this.mContext = context;
        mPaint = new Paint();
        mDensity = context.getResources().getDisplayMetrics().density;
        // The system location service is later handed to openGpsDevice by openGPS and by
        // m_runable.
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // The listener is registered here, before any GPS device is opened, so the first fix
        // already updates mCurPoint.
        mGpsManager = new LocationManagePlugin();
        //添加定位监听
        mGpsManager.addLocationChangedListener(mLocationChangedListener);
    }

    /**
     * Collector构造函数
     *
     * @param context
     */

    protected Collector(Context context) {

    }

    /**
     * 创建一个Collector（返回一个新的Collector实例）
     *
     * @param nativeHandle
     * @param context
     * @return new Collector
     */
    protected static Collector createInstance(long nativeHandle, Context context, long handleMapControl) {
        // The only path that runs the full constructor, giving a collector with a native handle, a
        // location manager and a registered listener.
        return new Collector(nativeHandle, context, handleMapControl);
    }

    /**
     * 将Collector添加到MapView（关联MapView）
     *
     * @param mapView
     */
    public void setMapView(MapView mapView) {
        // A null view is ignored; otherwise both the control and the map are taken from it,
        // replacing anything set by setMapControl.
        if (null != mapView) {
            mMapView = mapView;
            mMapControl = mapView.getMapControl();
            mMap = mapView.getMapControl().getMap();
        }
    }

    /**
     * 将Collector添加到MapControl（关联MapControl）
     *
     * @param mapControl
     */
    public void setMapControl(MapControl mapControl) {
        // Unlike setMapView, this accepts null and leaves mMapView and mMap unchanged; a null
        // control stops the map from recentring on fixes.
        mMapControl = mapControl;
    }

    /**
     * 为Collector设置数据集变化的监听器  回调
     *
     * @param changedListener
     * @return
     */
    public boolean setCollectionChangedListener(CollectionChangedListener changedListener) {
        boolean ret = false;
        // A null listener is rejected with false, and the previously registered listener stays in
        // place.
        if (null != changedListener) {
            mCollectionChangedListener = changedListener;
            ret = true;
        }
        return ret;
    }


    /**
     * 移动到当前位置
     */
    public void moveToCurrent() {
        if (0 == mHandle) {
            return; 
        }
        // 获取当前位置
        Point2D point = getGPSPoint();
        // getGPSPoint returns null and shows a message while there is no fix, so the map is not
        // moved.
        if (null == point) {
            return;
        }
        // 时间是0.5s
        CollectorNative.jni_MoveToCurrent(mHandle, point.getX(), point.getY(), 500);
    }


    /**
     * 获取当前位置
     *
     * @return Point2D
     */
    public Point2D getGPSPoint() {
        // Works on a copy, so callers can change the result without touching mCurPoint.
        Point2D point2D = new Point2D(mCurPoint);
        // A position of exactly (0,0) counts as no fix: the user sees a short toast and the caller
        // gets null. Any other value, even one from an earlier fix, is returned.
        if (0 == point2D.getX() && 0 == point2D.getY()) {
            //若mCurPoint =(0，0)
            showInfo("\u5f53\u524d\u5b9a\u4f4d\u5931\u8d25");
            return null;
    	}
        return point2D;
    }

    /**
     * 设置当前采集要使用的数据集
     *
     * @param dataset
     */

    public void setDataset(Dataset dataset) {
        mDataset = dataset;//将数据集赋值给采集的数据集
        if (mRecordset != null) {
            //释放结果集
            mRecordset.dispose();
            mRecordset = null;
        }
        if (null != mDataset) {
            long handle = InternalHandle.getHandle(mDataset);//给出与此数据集关联的 C++Handle
            CollectorNative.jni_SetDataset(mHandle, handle);//关联数据集
            //获取数据集的记录集
            Recordset recordset = ((DatasetVector) mDataset).getRecordset(false, CursorType.DYNAMIC);
            // The dynamic recordset opened here is kept for submit; the dataset must be a
            // DatasetVector for the cast to succeed.
            mRecordset = recordset;
            recordset = null;
        }
    }

    /**
     * 获取与当前采集对象相关联的数据集
     */

    public Dataset getDataset() {
        return mDataset;
    }

    /**
     * 根据传入的采集类型创建新的element
     *
     * @param elementType
     * @return
     */

    public boolean createElement(CollectorElement.GPSElementType elementType) {
        boolean ret = false;
        if (0 == mHandle) {
            return ret;
        }
        GeometryType geometryType = null;
        // Maps the element type to a geometry type: POINT to GEOPOINT, LINE to GEOLINE, POLYGON to
        // GEOREGION; any other value leaves it null and the method returns false.
        switch (elementType) {
            case POINT:
                geometryType = GeometryType.GEOPOINT;
                break;
            case LINE:
                geometryType = GeometryType.GEOLINE;
                break;
            case POLYGON:
                geometryType = GeometryType.GEOREGION;
                break;
            default:
                break;
        }
        if (null != geometryType) {//类型正确
            // Recorded before the native call, so submit later compares the dataset against this
            // type even if no geometry handle comes back.
            mGeometryType = geometryType;
            // The native side takes the library's internal integer for the type rather than the
            // Java enum.
            int value = InternalEnum.getUGCValue(geometryType);
            CollectorNative.jni_CreateGeometry(mHandle, value);
            if (0 != mHandle) {//存在handle  C++内部函数
                // The new geometry is read back as a handle; a 0 handle means nothing was created
                // and the method reports false.
                long hGeo = CollectorNative.jni_GetCurGeometry(mHandle);//获取当前采集的几何对象
                if (0 != hGeo) {
                    Geometry geometry = InternalGeometry.createInstance(hGeo);//创建新的geometry
                    mElement.setGeometry(geometry);//添加到element中
                    // The element is also pointed back at this collector.
                    mElement.setCollector(this);//添加到element中
                    ret = true;
                }
            }
        }
        return ret;
    }

    /**
     * 获取当前采集的几何对象
     *
     * @return
     */
    public Geometry getCurGeometry() {
        // Returns null when the element holds no geometry, for example after submit and until the
        // next createElement.
        Geometry hGeometry = null;
        if (null != mElement) {
            hGeometry = mElement.getGeometry();
        }
        return hGeometry;
    }


    //添加点
    @SuppressWarnings("deprecation")
    private boolean addPoint(Point point) {
        // Sends the point's coordinates straight to the native collector with no zero check,
        // unlike addGPSPoint.
        boolean ret = false;
        if (0 != mHandle) {
            CollectorNative.jni_AddPoint(mHandle, point.getX(), point.getY());//点
            ret = true;
        }
        return ret;
    }

    /**
     * 添加GPS点
     *
     * @param point
     * @return
     */
    public boolean addGPSPoint(Point2D point) {
        boolean ret = false; 
        //判断Point2D point是否有效
        if (0 != mHandle && isValidPoint2D(point)) {
            CollectorNative.jni_AddGPSPoint(mHandle, point.getX(), point.getY());
            ret = true;
        }
        return ret;
    }

    /**
     * 添加当前GPS点
     *
     * @return
     */
    public boolean addGPSPoint() {
    	boolean ret = false;
        //判断point是否获得GPS
    	Point2D point=getGPSPoint();
        if (0 != mHandle && point !=null) {
            if(isValidPoint2D(point)){
            	CollectorNative.jni_AddGPSPoint(mHandle, point.getX(), point.getY());
            	ret = true;
            }
        }
        return ret;
    }

    /**
     * 显示采集过程中的消息
     *
     * @param msg
     */
    public void showInfo(String msg) {
        // Uses the context given at construction to show a short toast.
        Toast.makeText(this.mContext, msg, Toast.LENGTH_SHORT).show();
    }


    /**
     * 撤销上一次操作
     */

    public void undo() {
    	// Undo and redo history lives in the native collector; without a handle the call does
    	// nothing.
    	if (0 != mHandle) {
            CollectorNative.jni_Undo(mHandle);
        }
    }

    /**
     * 恢复上一次撤销的操作
     */

    public void redo() {
       if (0 != mHandle) {
            CollectorNative.jni_Redo(mHandle);
        }
    }
    
    /**
     * 识别判断触屏是否可点
     * @param enabled
     */

    public void setSingleTapEnable(boolean enabled) {
        if (0 == mHandle) {
            return;
        }
        CollectorNative.jni_SetSingleTapEnable(mHandle, enabled);
    }

    /**
     * 是否可识别触屏是否可点
     * @return
     */
    public boolean IsSingleTapEnable() {
        boolean ret = false;
        if (0 == mHandle) {
            return ret;
        }
        // Without a handle this reports false instead of calling native code.
        ret = CollectorNative.jni_IsSingleTapEnable(mHandle);
        return ret;

    }

    /**
     * 设置编辑节点的宽高
     * @param width
     */
    public void setEditNodeWidth(double width) {
        if (0 == mHandle) {
            return;
        }
        CollectorNative.jni_SetEditNodeWidth(mHandle, width);
    }
    /**
     * 获取编辑节点的宽高
     * @return
     */

    public double getEditNodeWidth() {
        double ret = 0;
        if (0 == mHandle) {
            return ret;
        }
        ret = CollectorNative.jni_GetEditNodeWidth(mHandle);
        return ret;
    }
    /**
     * 设置样式
     * @param style
     */

    public void setStyle(GeoStyle style) {
        if (0 == mHandle || null == style) {
            return;
        }
        // The native collector receives the handle of a clone rather than of the caller's style
        // object.
        GeoStyle cloneGeoStyle = style.clone();
        long hStyle = InternalHandle.getHandle(cloneGeoStyle);
        CollectorNative.jni_SetStyle(mHandle, hStyle);
    }

    /**
     * 获取样式
     * @return
     */
    public GeoStyle getStyle() {
        GeoStyle ret = null;
        if (0 == mHandle) {
            return ret;
        }
        // A 0 style handle yields null; otherwise a new Java wrapper is built around the handle on
        // every call.
        long hStyle = CollectorNative.jni_GetStyle(mHandle);
        if (0 != hStyle) {
            ret = InternalGeoStyle.createInstance(hStyle);
        }
        return ret;
    }

    /**
     * 打开GPS
     */
    public boolean openGPS(){
        // Returns the plugin's result; fixes then arrive through mLocationChangedListener.
        return mGpsManager.openGpsDevice(mLocationManager);
    }
    /**
     * 关闭GPS
     */
    public void closeGPS(){
        mGpsManager.closeGpsDevice();
    }
    /**
     * 判断获取GPS点位
     * @param point2D
     * @return
     */
    private boolean isValidPoint2D(Point2D point2D) {
        boolean ret = true;
        // Both coordinates must be exactly zero to fail; (0, 5) still passes.
        if (0 ==point2D.getX() && 0 == point2D.getY()) {
            return false;
        }
        return ret;
    }

    /**
     * 检查Fieldinfo字段信息 是否含有NAME，NOTES
     * 缺少时添加字段
     */
    private void checkFieldInfo() {
        // Requires mDataset to be a DatasetVector; saveDataToDataset calls this before adding a
        // record so the NAME and NOTES fields exist for setFieldValue.
        FieldInfos fieldInfos = ((DatasetVector) mDataset).getFieldInfos();
        boolean isModefy = false;
        if (fieldInfos.indexOf("NAME") == -1) {
            FieldInfo info = new FieldInfo();
            info.setCaption("NAME");
            info.setName("NAME");
            
            if(null != mElement && null != mElement.getName()){
            	// The field default is the element's name at the moment the field is created;
            	// later names are still written per record by saveDataToDataset.
            	info.setDefaultValue(mElement.getName());
            }

            info.setType(FieldType.TEXT);
            fieldInfos.add(info);
            isModefy = true;
        }
        if (fieldInfos.indexOf("NOTES") == -1) {
            FieldInfo info = new FieldInfo();
            info.setCaption("NOTES");
            info.setName("NOTES");
            
            if (null != mElement && null != mElement.getNotes()) {
            	info.setDefaultValue(mElement.getNotes());
            }
            info.setType(FieldType.TEXT);
            fieldInfos.add(info);
            isModefy = true;
        }
        // After a field is added, the open recordset is disposed and reopened so it sees the new
        // fields. Example: a dataset with NAME but no NOTES gets one NOTES text field and a fresh
        // recordset.
        if (isModefy) {
            if (mRecordset != null) {
            	//释放结果集
            	mRecordset.dispose();
            }
            //赋值记录集
            mRecordset = ((DatasetVector) mDataset).getRecordset(false, CursorType.DYNAMIC);
        }
    }

    /**
     * 保存数据到数据集中
     * 将新元素添加到数据集中
     */

    private void saveDataToDataset() {
        if (null == mRecordset) {
            return;
        }
        Geometry geometry = getCurGeometry();
        // A missing or empty geometry writes nothing, and the field check is skipped as well.
        if (null != geometry && !geometry.isEmpty()) {
            checkFieldInfo();
            // Only for CAD datasets is the collector's current style copied onto the geometry
            // before it is stored.
            if (mRecordset.getDataset().getType() == DatasetType.CAD){
                geometry.setStyle(getStyle());
            }
            //添加geometry到数据集中
            mRecordset.addNew(geometry);
            // NAME and NOTES are set only when the element holds non-null values, otherwise the
            // field keeps its default; the record is committed by update after these values are
            // set.
            if (isValidDataset(mDataset) && mElement != null) {
                if (null != mElement.getName()) {
                    //设置NAME字段的值
                    mRecordset.setFieldValue("NAME", mElement.getName());
                }
                if (null != mElement.getNotes()) {
                    //设置NOTES字段的值
                    mRecordset.setFieldValue("NOTES", mElement.getNotes());
                }
            }
            //更新记录
            mRecordset.update();
        }
    }

    private boolean isValidDataset(Dataset dataset) {
        return true;
    }

    /**
     * 采集对象完成提交之后的动作
     * 删除当前几何对象，置空element的geometry
     */

    public void finshSubmit() {
        // Runs after every submit that passes the type check; it drops the native current geometry
        // without checking mHandle, so createElement is needed before collecting again.
        CollectorNative.jni_DeleteCurGeometry(mHandle);
        if (null != mElement) {
            mElement.setGeometry(null);
        }
    }

    /**
     * 获取采集的要素对象
     * @return
     */

    public CollectorElement getElement() {
        return mElement;
    }

    /**
     * 提交采集的数据或要素到数据集中
     * @return
     */

    public boolean submit() {
        if (0 == mHandle) {
            return false;
        }

        if (null == mRecordset) {
            return false;
        }
        // Point, line and region geometries must match a POINT, LINE or REGION dataset, and a CAD
        // dataset accepts any type. Example: a GEOLINE element against a REGION dataset returns
        // false and keeps the geometry for further editing.
        boolean typeMatches = false;
        //几何类型与数据集类型匹配，或者为CAD数据集
        if ((mGeometryType == GeometryType.GEOPOINT && mRecordset.getDataset().getType() == DatasetType.POINT) ||
                (mGeometryType == GeometryType.GEOLINE && mRecordset.getDataset().getType() == DatasetType.LINE) ||
                (mGeometryType == GeometryType.GEOREGION && mRecordset.getDataset().getType() == DatasetType.REGION) ||
                (mRecordset.getDataset().getType() == DatasetType.CAD)) {

            typeMatches = true;
        }
        if (!typeMatches) {
            return false;
        }
        // Returns true once the type check passes, even if saveDataToDataset wrote nothing because
        // the geometry was empty; the current geometry is cleared either way.
        saveDataToDataset();
        finshSubmit();
        return true;
    }
    //设置编辑节点的颜色
	public void setEditNodeColor(int color) {
		if (0 == mHandle) {
            return;
        }
		// The int is passed as is; the Color overload below sends color.getRGB() through the same
		// native call.
		CollectorNative.jni_SetEditNodeColor(mHandle, color);
	}
	//设置编辑节点的颜色
	public void setEditNodeColor(Color color) {
		if (0 == mHandle) {
            return;
        }
		CollectorNative.jni_SetEditNodeColor(mHandle, color.getRGB());
	}

    /**
     * 获取编辑节点的颜色
     * @return
     */
	public double getEditNodeColor() {
		double ret = 0;
		if (0 == mHandle) {
			return ret;
		}
		// The native value comes back as a double; 0 is returned when there is no handle.
		ret = CollectorNative.jni_GetEditNodeColor(mHandle);
		
		return ret;
	}

	//设置节点颜色
	public void setNodeColor(int color) {
		if (0 == mHandle) {
            return;
        }
		CollectorNative.jni_SetNodeColor(mHandle, color);
	}
	
	//设置节点颜色
	public void setNodeColor(Color color) {
		if (0 == mHandle) {
            return;
        }
		CollectorNative.jni_SetNodeColor(mHandle, color.getRGB());
	}

    /**
     * 获取节点颜色
     * @return
     */
	public int getNodeColor() {
		int ret = 0;
		if (0 == mHandle) {
			return ret;
		}
		// Returns 0 when there is no handle, which cannot be told apart from a real color value of
		// 0.
		ret = CollectorNative.jni_GetNodeColor(mHandle);
		return ret;
	}

    /**
     * 设置节点点的大小
     * @param width
     */
	public void setNodeSize(double width) {
		if (0 == mHandle) {
            return;
        }
		CollectorNative.jni_SetNodeSize(mHandle, width);
	}

    /**
     * 获取节点点的大小
     * @return
     */
	public double getNodeSize() {
		double ret = 0;
		if (0 == mHandle) {
			return ret;
		}
		ret = CollectorNative.jni_GetNodeSize(mHandle);
		return ret;
	}

    /**
     * 判断是否可拖拽节点（线或面之类的顶点）
     * @return
     */
	public boolean isDragNodeEnable() {
		boolean ret = false;
		if (0 == mHandle) {
			return ret;
		}
		// Vertex dragging is a native setting; without a handle this reports false.
		ret = CollectorNative.jni_IsDragNodeEnable(mHandle);
		return ret;
	}

    /**
     * 设置是否可拖拽节点（线或面之类的顶点）
     * @param enabled
     */
	public void setDragNodeEnable(boolean enabled) {
		if (0 == mHandle) {
            return;
        }
		CollectorNative.jni_SetDragNodeEnable(mHandle, enabled);
	}
}
