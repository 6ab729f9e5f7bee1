/*
 * Records a GPS track as point features carrying Altitude, Speed, Bearing and Time. Fixes come
 * from the device listener or from setGPSData. forwardLocation copies each one, processLocation
 * filters it, and writeRecord appends it to the recordset that startTrack opens and stopTrack
 * disposes. With match datasets and no time interval, each fix is snapped to the nearest line, and
 * a new line is accepted only after three consecutive fixes on it. With a time interval, a posted
 * runnable reopens the GPS device and each processed fix closes it again.
 */
package com.torrerio.track;

import com.torrerio.data.InternalHandle;
import android.content.Context;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Message;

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
import com.torrerio.data.GeoPoint;
import com.torrerio.data.Point2D;
import com.torrerio.data.PrjCoordSys;
import com.torrerio.data.PrjCoordSysType;
import com.torrerio.data.Recordset;
import com.torrerio.data.Rectangle2D;
import com.torrerio.data.Size2D;
import com.torrerio.plugin.LocationChangedListener;
import com.torrerio.plugin.LocationManagePlugin;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Track类用于根据GPS模块实时提供的轨迹数据，采集并记录轨迹线。
 * 记录表现为在记录集中增加新的点几何对象。
 * </p>
 */
public class Track extends InternalHandle {
	// Track类的成员变量
	private Dataset dataset;// 轨迹数据集
    /**
     * Set by the first matched fix and moved only when a fix lands more than 150 from it;
     * stopTrack keeps it.
     */
    private LocationManagePlugin.GPSData anchorLocation;// 用于判断跳点的参考定位点
    // 为true时使用通过setGPSData传入的定位数据，否则打开GPS设备
	boolean customLocation = true; // 默认为开启

	private Datasets matchDatasets;// 用于轨迹匹配的矢量线数据集集合
	private LocationManagePlugin locationPlugin = null;// 定位管理插件对象
	private LocationChangedListener locationListener = null; // 定位监听器对象
	private LocationManager locationManager;// GPS装置对象
	
	private boolean speedDirectionEnabled = false;// 是否根据速度方向加点
	private boolean firstFix = false;// 开始记录后的第一个定位点
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			default:
				break;
			}
		}
	};// 刷新
	/**
	 * Reopens the device every timeInterval seconds until stopTrack removes it; for example, 30
	 * gives a 30000 ms delay.
	 */
	private Runnable pollRunnable = new Runnable() {
		@Override
		public void run() {
			locationPlugin.openGpsDevice(locationManager);
			handler.postDelayed(this,timeInterval*1000);
		}
	};// 刷新回调函数
	
	/**
	 * Holds fixes on a candidate line; they are written only once three accumulate in
	 * commitPending.
	 */
	private List<LocationManagePlugin.GPSData> pendingPoints = new ArrayList<LocationManagePlugin.GPSData>();// 缓存的数据
	/**
	 * Distances and bearing changes are measured from this last written fix.
	 */
	private LocationManagePlugin.GPSData lastRecorded = new LocationManagePlugin.GPSData();// 上次加点
	private int timeInterval = 0;// 采集间隔,秒
	private double distanceInterval = 5.0;// 距离间隔
	/**
	 * Holds the candidate line id: -1 after construction and after stopTrack, and 0 after
	 * clearPending, while lockedId starts at 0.
	 */
	private long pendingId = -1;// 编号
	private long lockedId = 0;// 编号
	
	// 记录
	private Recordset trackRecordset = null;
	private int skippedFixes = 0;// 跳过

	public Track(Context context) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		locationPlugin = new LocationManagePlugin();
		locationListener = new LocationChangedListener() {
			@Override
			public void locationChanged(LocationManagePlugin.GPSData oldData, LocationManagePlugin.GPSData newData) {
				// In timed mode the first two fixes after each reset of skippedFixes are ignored
				// and the third is processed; without a time interval every fix is forwarded.
				if (timeInterval > 0 && skippedFixes < 2) {
					skippedFixes++;
				} else {
					forwardLocation(newData);
				}
			}

			@Override
			public void locationChanged(LocationManagePlugin.GPSData oldData, LocationManagePlugin.GPSData newData,
					boolean isTimeout) {
			}
		};
		locationPlugin.addLocationChangedListener(locationListener);
	}

	/**
	 * Works on a copy because processLocation may overwrite longitude and latitude when snapping,
	 * and it keeps the object as lastRecorded, anchorLocation or a pending point.
	 */
	void forwardLocation(LocationManagePlugin.GPSData data) {
		LocationManagePlugin.GPSData locationData = new LocationManagePlugin.GPSData();
		locationData.dAltitude = data.dAltitude;
		locationData.dBearing = data.dBearing;
		locationData.dLatitude = data.dLatitude;
		locationData.dLongitude = data.dLongitude;
		locationData.dSpeed = data.dSpeed;
		locationData.lTime = data.lTime;
		processLocation(locationData);
	}

	public void setCustomLocation(boolean customlocation) {
		this.customLocation = customlocation;
	}

	public boolean getCustomLocation() {
		return customLocation;
	}

	/**
	 * Null is ignored, and customLocation is not checked here.
	 */
	public void setGPSData(LocationManagePlugin.GPSData gpsData) {
		if (gpsData != null) {
			forwardLocation(gpsData);
		}
	}

	/**
	 * Returns null for a null datasource. Otherwise it creates a longitude/latitude point dataset
	 * with the four fields isTrackDataset requires: Time as a 64-bit integer and the other three
	 * as double.
	 */
	public DatasetVector createDataset(Datasource singletonDatasource, String datasetName) {
		DatasetVector singletonDataset = null;
		if (singletonDatasource != null) {
			DatasetVectorInfo datasetInfo = new DatasetVectorInfo();
			datasetInfo.setType(DatasetType.POINT);
			datasetInfo.setName(singletonDatasource.getDatasets().getAvailableDatasetName(datasetName));
			singletonDataset = singletonDatasource.getDatasets().create(datasetInfo);
			PrjCoordSys prjCoordSys = new PrjCoordSys();
			prjCoordSys.setType(PrjCoordSysType.PCS_EARTH_LONGITUDE_LATITUDE);
			singletonDataset.setPrjCoordSys(prjCoordSys);  
			FieldInfos fieldInfos = singletonDataset.getFieldInfos();
			FieldInfo fieldInfo = new FieldInfo();
			fieldInfo.setType(FieldType.DOUBLE);
			fieldInfo.setName("Altitude");
			fieldInfo.setCaption("Altitude");
			fieldInfo.setDefaultValue("0");
			fieldInfos.add(fieldInfo);
			fieldInfo.setType(FieldType.DOUBLE);
			fieldInfo.setName("Speed");
			fieldInfo.setCaption("Speed");
			fieldInfo.setDefaultValue("0");
			fieldInfos.add(fieldInfo);
			fieldInfo.setType(FieldType.DOUBLE);
			fieldInfo.setName("Bearing"); 
			fieldInfo.setCaption("Bearing");
			fieldInfo.setDefaultValue("0");
			fieldInfos.add(fieldInfo);
			fieldInfo.setType(FieldType.INT64);
			fieldInfo.setName("Time");
			fieldInfo.setCaption("Time");
			fieldInfo.setDefaultValue("0");
			fieldInfos.add(fieldInfo);
		}
		return singletonDataset;
	}

	public void setDataset(Dataset dataset) {
		this.dataset = dataset;
	}

	public Dataset getDataset() {
		return dataset;
	}

	/*
	 * 判断数据集是否适用于轨迹采集（即 该数据集中有 "Altitude" "Speed" "Bearing"
	 * "Time"这四个字段名，并且类型为点类型）
	 */
	private boolean isTrackDataset(Dataset trackDataset) {
		if (trackDataset != null && DatasetType.POINT == trackDataset.getType()) {
			FieldInfos fieldInfos = ((DatasetVector) trackDataset).getFieldInfos();
			if (fieldInfos.indexOf("Altitude") != -1 && fieldInfos.indexOf("Speed") != -1 &&
				fieldInfos.indexOf("Bearing") != -1 && fieldInfos.indexOf("Time") != -1) {
				return true;
			}
		}
		return false;
	} 

	// 设置轨迹匹配 数据集集合
	public void setMatchDatasets(Datasets datasets) {
		this.matchDatasets = datasets;
	}

	// 获得轨迹匹配 数据集集合
	public Datasets getMatchDatasets() {
		return matchDatasets;
	}

	/*
	 * 开启记录线程
	 */
	public boolean startTrack() {
		// Returns false and changes nothing unless the dataset is a point dataset with all four
		// fields.
		boolean isSucceed = isTrackDataset(dataset);
		if (isSucceed) {
			trackRecordset = ((DatasetVector) dataset).getRecordset(false, CursorType.DYNAMIC);
			if (timeInterval > 0) {
				handler.postDelayed(pollRunnable,timeInterval*1000);
			}
			// customLocation defaults to true, so the device opens here only after
			// setCustomLocation(false); otherwise fixes must come through setGPSData.
			if (!customLocation) {
				locationPlugin.openGpsDevice(locationManager);
			}
			// Makes processLocation drop the next fix if its longitude or latitude is exactly
			// zero.
			firstFix = true;
		}
		return isSucceed;
	}
 
	/*
	 * 停止记录线程
	 */
	public void stopTrack() {
		// Resets per-run state so a later startTrack begins with no pending, locked or
		// last-recorded fix; the settings and the dataset are kept.
		if (locationPlugin != null) {
			locationPlugin.closeGpsDevice();
		}
		if (pendingPoints != null) {
			pendingPoints.clear();
		}
		if (handler != null) {
			handler.removeCallbacks(pollRunnable);// 停止计时器
		}
		if (trackRecordset != null) {
			trackRecordset.dispose();
			trackRecordset = null;
		}
        pendingId = -1;
        lockedId = 0;
         
        lastRecorded = new LocationManagePlugin.GPSData();
		skippedFixes = 0;
	}
     
    private void processLocation(LocationManagePlugin.GPSData currentLocation)
    {
    	if (firstFix) { 
    		firstFix = false;
    		if (currentLocation.dLongitude == 0 || currentLocation.dLatitude == 0) {
    			return;
    		}
    	}
    	 
    	// A fix on the locked line is recorded by distance, a further fix on the pending line
    	// extends its group, and a fix on any other line starts a new group. snapToNearestLine
    	// returns -1 when no line is near, and because pendingId starts at -1, such fixes right
    	// after startTrack are grouped as if -1 were a line.
    	if (this.canMatchRoute())  
        {
    		// 如果间隔坐标较大
        	if (this.isFarJump(currentLocation))
        	{
        		// A fix more than 150 from the anchor is discarded.
        		return;
        	}
        	
        	// 返回最近点
        	int id = this.snapToNearestLine(currentLocation);
        	if (this.isLockedSegment(id))
        	{
        		 this.recordIfMoved(currentLocation);
        	}
        	else if (this.isPendingSegment(id))
        	{
        		this.commitPending(currentLocation, id);
        	}
        	else
        	{
        		this.startPending(currentLocation, id);
        	}
        }
        else
        {
        	this.recordIfMoved(currentLocation);
            // Closing the device and resetting the counter makes the next pollRunnable opening
            // skip two fixes again.
            if (timeInterval > 0)
            {
            	locationPlugin.closeGpsDevice();
                skippedFixes = 0;
            }
        }
    }
    
    private boolean canMatchRoute()
    {
        // With the defaults (timeInterval 0, distanceInterval 5) and one match dataset this is
        // true; a distanceInterval above 70 or any time interval disables matching.
        return timeInterval <= 0
            && !(distanceInterval > 70)
            && this.matchDatasets != null
            && matchDatasets.getCount() >= 1;
    }

	// 设置间隔时间
	public void setTimeInterval(int s) {
		// A value of 20 or less disables timing: 20 gives 0, while 21 gives 21.
		if (s > 20) {
			this.timeInterval = s;
		} else {
			this.timeInterval = 0;
		}
	}

	// 获得间隔时间
	public int getTimeInterval() {
		return timeInterval;
	}

	// 设置间隔距离
	public void setDistanceInterval(double m) {
		// Clamped from below, so for example 1.5 becomes 3.0.
		if (m < 3.0) {
			this.distanceInterval = 3.0;
		} else {
			this.distanceInterval = m;
		}
	}

    public double getDistanceInterval() {
        return distanceInterval;
    }
    
    /**
     * Distance is measured on the spheroid to lastRecorded. Outside speed-direction mode, the fix
     * is written only when it is strictly farther than distanceInterval, for example 5.1 against
     * 5.
     */
    private void recordIfMoved(LocationManagePlugin.GPSData currentLocation) {
        double distance = TrackToolKitNative.jni_GetSpheroidDistance(currentLocation.dLongitude,
        		currentLocation.dLatitude, lastRecorded.dLongitude, lastRecorded.dLatitude);
        if (speedDirectionEnabled) {
            if (shouldRecord(currentLocation, distance)) {
            	lastRecorded = currentLocation;
                writeRecord(currentLocation);
            }
        }else if (distance > this.distanceInterval) {
        	lastRecorded = currentLocation;
            writeRecord(currentLocation);
        }
    }
 
    private void writeRecord(LocationManagePlugin.GPSData data) {
    	if(trackRecordset!=null) {
    		GeoPoint geoPoint = new GeoPoint(data.dLongitude,data.dLatitude);
        	trackRecordset.addNew(geoPoint);
        	trackRecordset.setFieldValue("Altitude", data.dAltitude);
        	trackRecordset.setFieldValue("Speed", data.dSpeed);
        	trackRecordset.setFieldValue("Bearing", data.dBearing);
        	trackRecordset.setFieldValue("Time", data.lTime);
        	trackRecordset.update();
    	} 
    }

    /**
     * Whatever the flag, this also clears the time interval and sets the distance interval to 3.0,
     * so those setters must be called afterwards to take effect.
     */
    public void setSpeedDirectionEnable(boolean enable)
    {
        speedDirectionEnabled = enable;
        timeInterval = 0;
        distanceInterval = 3.0;
    }

    public boolean isSpeedDirectionEnable() {
        return speedDirectionEnabled;
    }

    private boolean shouldRecord(LocationManagePlugin.GPSData currentLocation, double distance)
    {
        double VeryLowSpeedThreshold = 0.1;
        // With no fix written yet there is no previous point to measure from.
        if (lastRecorded.dLongitude == 0 && lastRecorded.dLatitude == 0)
        {
            return true;
        }
        // Rejects steps over 150 and speeds at or below 0.1.
        if (distance > 150 || currentLocation.dSpeed <= VeryLowSpeedThreshold)
        {
            return false;
        }
        // Otherwise a bearing change over 8 with a distance over 2.5 is enough. Failing that, the
        // distance needed grows with speed: 6 up to speed 6, 12 up to 10, 20 up to 15, 30 up to
        // 25, and 50 below 50. Speed 8 records at distance 13 but not at 11; speed 25 needs only
        // 30; from speed 50 only the bearing rule applies.
        return (this.isBearingChanged(currentLocation.dBearing) && distance > 2.5) || (currentLocation.dSpeed <= 6 && distance > 6)
            || (currentLocation.dSpeed > 6 && currentLocation.dSpeed <= 10 && distance > 12)
            || (currentLocation.dSpeed > 10 && currentLocation.dSpeed <= 15 && distance > 20)
            || (currentLocation.dSpeed > 15 && currentLocation.dSpeed <= 25 && distance > 30)
            || (currentLocation.dSpeed >= 25 && currentLocation.dSpeed < 50 && distance > 50);
    } 

     
    /**
     * 方向查询
     */
    private boolean isBearingChanged(double bearing)
    {
    	double deltaBearingThreshold = 8;
        // The raw difference is used without wrapping, so bearings 359 and 1 differ by 358.
        return Math.abs(bearing - lastRecorded.dBearing) > deltaBearingThreshold;
    }
      
    private boolean isFarJump(LocationManagePlugin.GPSData currentLocation)
    {
        boolean isFarjump = false;
        if (anchorLocation != null)
        {
            double anchorDistance = TrackToolKitNative.jni_GetSpheroidDistance(currentLocation.dLongitude,
            		currentLocation.dLatitude, anchorLocation.dLongitude, anchorLocation.dLatitude);
            double distanceThreshold = 150;
            // Nearer fixes leave the anchor in place, so every fix is measured against the same
            // point until one exceeds 150.
            if (anchorDistance > distanceThreshold)
            {
            	anchorLocation = currentLocation;
                isFarjump = true;
            }
        }
        else
        {
        	anchorLocation = currentLocation;
        }
        return isFarjump;
    }
      
    /**
     * 返回较近的线id
     */
    private int snapToNearestLine(LocationManagePlugin.GPSData location) {
    	// Searches each match dataset within a fixed rectangle around the fix, asks
    	// jni_NearestPointToVertex for the nearest point on each line, and keeps the smallest
    	// distance under 10000. If one is found, the fix's coordinates are overwritten with that
    	// point; otherwise the fix is unchanged and -1 is returned.
    	Point2D centerPoint = new Point2D(location.dLongitude,location.dLatitude);
		// 以当前点为中心的查询范围（经度宽、纬度高）
		Size2D size = new Size2D(0.0002341384503227386, 0.0001801250067546878);
		Rectangle2D bound = new Rectangle2D(centerPoint,size);
		Point2D targetPoint = new Point2D(0,0);// 用于记录最邻近点的x,y坐标
		 
		double minLength = 10000;
		long id = -1;	

		for (int index=0; index<matchDatasets.getCount(); index++)
		{
			DatasetVector vectorData = (DatasetVector)matchDatasets.get(index);
			Recordset rec = vectorData.query(bound, CursorType.STATIC);
			rec.moveFirst();// 遍历线查询与当前点最邻近的线
			while(!rec.isEOF()) {
				GeoLine line = (GeoLine)rec.getGeometry();
				if (line != null) {
					double[] targetPointResult = new double[3];
					boolean isSuccess = TrackToolKitNative.jni_NearestPointToVertex(centerPoint.getX(),centerPoint.getY(),
																					InternalHandle.getHandle(line),targetPointResult);
					if (isSuccess && targetPointResult[2]<minLength) {
						minLength = targetPointResult[2];
						targetPoint.setX(targetPointResult[0]);
						targetPoint.setY(targetPointResult[1]);
						id = line.getID();
					}
				}
				rec.moveNext();// 当前拿道下一条要素
			}
			rec.dispose();
		}
		if (id != -1) {
			location.dLongitude = targetPoint.getX();
			location.dLatitude = targetPoint.getY();
		}
		
        return (int)id;
    }

    
    
    private boolean isLockedSegment(int id)
    {
        return id == lockedId; 
    }
    
    private boolean isPendingSegment(int id)
    {
        return id == pendingId;
    }
     
    /**
     * Receives the second and later fixes on the pending line, since startPending has already
     * added the first. On the third fix, all three are written without a distance check, the
     * current fix becomes lastRecorded, and the line becomes locked.
     */
    private void commitPending(LocationManagePlugin.GPSData currentLocation, int id)
    {
        //判断相同id是否达到3个点
        pendingPoints.add(currentLocation);
        if (pendingPoints.size() == 3)
        {
            for (LocationManagePlugin.GPSData data : pendingPoints)
            {
                this.writeRecord(data);
            }
            lastRecorded = currentLocation;
            lockedId = id;
            clearPending();
        }
    }
    
    private void clearPending()
    {
    	pendingPoints.clear();
        pendingId = 0;
    }
     
    /**
     * Discards any group still collecting on another line and starts a new one with this fix.
     */
    private void startPending(LocationManagePlugin.GPSData currentLocation, int id)
    {
        this.clearPending();
        pendingPoints.add(currentLocation);
        pendingId = id;
    }
}
