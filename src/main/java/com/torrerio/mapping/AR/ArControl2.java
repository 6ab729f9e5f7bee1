/*
 * Overlays a map on a live camera preview and steers the map from the device's orientation and
 * accelerometer sensors, placing labelled buttons for nearby points of interest. The constructors
 * all run init, which registers both sensor listeners and builds the MapView, a camera SurfaceView
 * kept one pixel wide until AR starts, and an ARMapDrawView overlay. The orientation listener
 * throttles events and calls drawCircleOnTrackingLayer, which branches on the integer mode chosen
 * by setARMode. That method rotates and tilts the map, recenters it, draws the location marker,
 * and in mode 1 builds the buttons from the recordset given to setRecordset. mIsArMode gates the
 * AR entry and exit methods, the camera toggles and calulateOrientation, and mArrRects holds the
 * label rectangles used to push overlapping buttons apart.
 */
package com.torrerio.mapping.AR;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaRecorder;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.torrerio.data.CursorType;
import com.torrerio.data.DatasetVector;
import com.torrerio.data.Datasets;
import com.torrerio.data.Datasource;
import com.torrerio.data.GeoCircle;
import com.torrerio.data.GeoLine;
import com.torrerio.data.GeoPoint;
import com.torrerio.data.GeoRegion;
import com.torrerio.data.GeoStyle;
import com.torrerio.data.GeoText;
import com.torrerio.data.Geometry;
import com.torrerio.data.GeometryType;
import com.torrerio.data.Point;
import com.torrerio.data.Point2D;
import com.torrerio.data.Recordset;
import com.torrerio.data.Size2D;
import com.torrerio.data.TextPart;
import com.torrerio.data.TextStyle;
import com.torrerio.mapping.MapControl;
import com.torrerio.mapping.MapView;
import com.torrerio.mapping.TrackingLayer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

public class ArControl2 extends RelativeLayout{  

	private Sensor aSensor;
	RelativeLayout mArLayoutMain;
	private boolean mIsArMode; //是否已经开启AR模式
	private Sensor mSensor;
	private SensorManager mSensorManager_ACCELEROMETER;
	private Sensor mSensorOrientation;
	Paint myPaint;
	private ImageView peopleImage;
	private MediaRecorder mediaRecorder;
	public MapView mapView = null;
	public MapControl mapControl = null;
	public Datasource dataSource = null;
	Recordset mRecordsetAR=null;
	private SurfaceView surfaceView = null;
	private SurfaceHolder surfaceHolder = null;
	private Camera camera = null;
	/**
	 * Set to true just before startPreview, so surfaceDestroyed calls stopPreview only after a
	 * preview has been started.
	 */
	protected boolean isPreview = false;
	private ARMapDrawView mARMapDrawView = null;
	private Rect srcRect, desRect;

	private Bitmap mArPeopleBitmap, mArPeopleBitmap1;


	float[] accelerometerValues = new float[3];
	float[] magneticFieldValues = new float[3];

	float oldDegree = 0;
	/**
	 * Start angle of the RotateAnimation built in calulateOrientation.
	 */
	float currentDegree = 0;
	/**
	 * Integer mode from 1 to 5 that drawCircleOnTrackingLayer, calculate_AR_End and show_AR_Btn
	 * branch on. The default 2 matches the default AR_FOLLOWING in mARMapMode, since setARMode
	 * maps AR_FOLLOWING to 2.
	 */
	private int mARMode = 2;
	private AROnClickListener mAROnclickListener = null;
	boolean bWorking=false;//AR 是否在工作
	boolean bShowLocation=true; //AR 地图是否显示定位箭头
	boolean bFollowingMode=false; //AR 是否开发地图跟随模式
	/**
	 * Keeps showMapView from adding mapView to this layout a second time.
	 */
	boolean bHasAddMapView=false;

	/**
	 * The last ARMode passed to setARMode, which getARMode returns. The drawing code branches on
	 * mARMode, not on this value.
	 */
	private ARMode mARMapMode = ARMode.AR_FOLLOWING;


	/**
	 * Latest raw heading, pitch and roll from the orientation listener.
	 */
	private float mAzimuth = 0;
	private float mPitch = 0;
	private float mRoll = 0;
	/**
	 * The last angles that passed the listener's 2 degree change test. drawCircleOnTrackingLayer
	 * also overwrites them with the values it is given.
	 */
	float mProAzimuth = 0;
	float mProPitch = 0;
	float mProRoll = 0;

	/**
	 * Hidden, not removed, at every POI redraw.
	 */
	private ArrayList<Button> mArrBtnDest = new ArrayList<Button>();
	private ArrayList<Button> mArrBtnDest_Down = new ArrayList<Button>();
	private ArrayList<Float> mArrBtnDest_Down_Dis = new ArrayList<Float>();
	/**
	 * Three parallel lists, one entry per label at the same index: name button, distance button
	 * and their vertical container. They are removed from the layout and rebuilt on every mode 1
	 * redraw.
	 */
	private ArrayList<Button> mArrBtnDestTmp = new ArrayList<Button>();
	private ArrayList<Button> mArrBtnDest_DownTmp = new ArrayList<Button>();
	private ArrayList<LinearLayout> mArrBtnDest_ListAllTmp = new ArrayList<LinearLayout>();

//AR 人车角度相关
	double PI = Math.PI;
	/**
	 * Degrees per radian; converts the radian results of getRadian to degrees.
	 */
	double RTOD = 57.295779513082323;

//AR 计算及绘制参数
	private String strAR_End_Text = "nnn";
	private String strAR_End_Distance = "<10m";
	private Double dAR_End_X = 0.0;
	private Double dAR_End_Y = 0.0;

	/**
	 * Baseline pixel offsets for mode 4. They are captured when either one is zero and later
	 * offsets are measured against them.
	 */
	private int nInfiniteDeltaX =0;
	private int nInfiniteDeltaY =0;


	private SensorManager mSensorManager;
	private int bitmapWidth;
	private int bitmapHeight;
	private int dAR_Delta_X=-1;
	private int dAR_Delta_Y=-1;

	/**
	 * Location and angles recorded by the last showNearResult_POI call.
	 */
	private Double dAR_Center_X = 0.0;
	private Double dAR_Center_Y = 0.0;
	private float dAR_Azimuth = 0;
	private float dAR_Pitch = 0;
	private float dAR_Roll = 0;
	/**
	 * Screen tilt in whole degrees from the accelerometer listener, applied as the rotation of
	 * every label container.
	 */
	public int mDegrees;

	/**
	 * Timestamps the orientation listener uses to allow at most one redraw every 200 ms.
	 */
	long startDrawTime = System.currentTimeMillis();
	long endDrawTime = System.currentTimeMillis();

	/**
	 * All three constructors run init, so the view is built the same way whether it is created in
	 * code or inflated from a layout.
	 */
	public ArControl2(Context context) {
		super(context);
		init(context);
	}	
	public ArControl2(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	public ArControl2(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		init(context);
	}
	/**
	 * Registers the sensors before the views exist. This is allowed because calulateOrientation is
	 * a no-op until AR mode starts and the listeners need bARState before they draw anything.
	 */
	public void init(Context context)
	{
		setWillNotDraw(false); //设置可以在ondraw刷新
		myPaint = new Paint();
		mIsArMode = false;
		myPaint.setAntiAlias(true);
		myPaint.setDither(true);
		myPaint.setStyle(Paint.Style.STROKE);
		myPaint.setStrokeJoin(Paint.Join.ROUND);
		myPaint.setStrokeCap(Paint.Cap.ROUND);

		peopleImage = new ImageView(context);	
		peopleImage.setImageBitmap(mArPeopleBitmap);
		mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		mSensorOrientation = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		startSensor();
		mSensorManager_ACCELEROMETER = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		mSensorManager_ACCELEROMETER.registerListener(mSensorEventListener_ACCELEROMETER, mSensorManager_ACCELEROMETER.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
		// Returns at once, because mIsArMode was just set to false.
		calulateOrientation(0);

		mapView = new MapView(context);
		surfaceView = new SurfaceView(context);
		mapControl = mapView.getMapControl();
		mapView.addOverlayMap(mapControl);
		// The camera surface is added first with a width of one pixel. It stays in the layout but
		// is almost invisible until beginAR, showCamera or openFollowingMode widens it to the
		// display width.
		addView(surfaceView);
		ViewGroup.LayoutParams lp = surfaceView.getLayoutParams();
		lp.width = 1;
		surfaceView.setLayoutParams(lp);
		mARMapDrawView = new ARMapDrawView(context);
		// Added after the camera surface, so RelativeLayout draws it above the preview.
		addView(mARMapDrawView);
		mARMapDrawView.setARControl(this);
		mAROnclickListener=null;
	
		// Opens the camera when the surface appears and releases it when the surface goes away. A
		// failure to start the camera is only printed, and the holder is still stored.
		surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
			public void surfaceChanged(SurfaceHolder holder, int format, int width,
					int height) {
				surfaceHolder = holder;
			}
			public void surfaceCreated(SurfaceHolder holder) {
				try {
					// Camera.open with no argument opens the first back-facing camera, and returns
					// null if the device has none; it throws if the camera is busy or not permitted.
					camera = Camera.open();
					camera.setDisplayOrientation(0);
					Camera.Parameters parameters = camera.getParameters();
					parameters.setPictureFormat(PixelFormat.JPEG);
					parameters.set("jpeg-quality", 85);
					camera.setParameters(parameters);
					camera.setPreviewDisplay(holder);
					isPreview = true;
					camera.startPreview();
				} catch (IOException | RuntimeException e) {
					// No camera, a busy one or a refused permission leaves the view without the
					// camera preview instead of ending the app.
					e.printStackTrace();
				}
				surfaceHolder = holder;
			}
			public void surfaceDestroyed(SurfaceHolder holder) {
				if (camera != null) {
					if (isPreview) {
						camera.stopPreview();
						isPreview = false;
					}
					// Release happens whether or not a preview was running. camera is then nulled
					// so a second destroy does nothing.
					camera.release();
					camera = null;
				}

				surfaceHolder = null;
				mediaRecorder = null;
			}
		});
	}
	public MapView getMapView()

	{
		return mapView;
	}


	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint paint = new Paint();
	}
	
	public void setUIWorking(boolean bWorking)
	{
		this.bWorking=bWorking;
	}
	public boolean getUIWorking()
	{
		return bWorking;
	}
	public void setShowLocation(boolean bShowLocation)
	{
		this.bShowLocation=bShowLocation;
	}
	public boolean IsShowLocation()
	{
		return bShowLocation;
	}

     /**
      * Registers the orientation listener at SENSOR_DELAY_UI. Does nothing when the device has no
      * orientation sensor, because getDefaultSensor then returns null.
      */
     private void startSensor() {
         if (mSensorManager != null && mSensorOrientation != null) {
             mSensorManager.registerListener(mSensorEventListener,
            		 mSensorOrientation, SensorManager.SENSOR_DELAY_UI);
         }
     }

     private void stopSensor() {
         if (mSensorManager != null && mSensorOrientation != null) {
             mSensorManager.unregisterListener(mSensorEventListener,
            		 mSensorOrientation);
         }
     }

     @Override
     protected void onAttachedToWindow() {
         super.onAttachedToWindow();
         startSensor();
         mSensorManager_ACCELEROMETER.registerListener(mSensorEventListener_ACCELEROMETER, mSensorManager_ACCELEROMETER.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
     }

     @Override
     protected void onDetachedFromWindow() {
         stopSensor();
         mSensorManager_ACCELEROMETER.unregisterListener(mSensorEventListener_ACCELEROMETER);
         super.onDetachedFromWindow();
     }
     
    /*
    * 开启AR模式
    *
    */
	public void beginAR( )
	{
		if(mIsArMode)
		{
			return;
		}
		ViewGroup.LayoutParams lp = surfaceView.getLayoutParams();
		WindowManager wm = (WindowManager) getContext()
				.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		lp.width =width;
		surfaceView.setLayoutParams(lp);
		mapView.addOverlayMap(mapControl);
		if(!mapControl.getMap().IsArmap())
		{
			mapControl.getMap().setIsArmap(true);
		}
		
		// Passes the map's own center back to setViewPoint, which re-applies the current center
		// before the refresh.
		setViewPoint(mapControl.getMap().getCenter());
		mapControl.getMap().refresh();
		mIsArMode = true;
	}	
	
    /*
    * 退出AR模式
    *
    */
	public  void stopAR()
	{
		if(!mIsArMode )
		{
			return;
		}
		mapView.removeOverlayMap(mapControl);
		mapControl.setMapOverlay(false);
		ViewGroup.LayoutParams lp = surfaceView.getLayoutParams();

		lp.width = 1;
		surfaceView.setLayoutParams(lp);
		if(mapControl.getMap().IsArmap())
		{
			mapControl.getMap().setIsArmap(false);
		}
		mapControl.getMap().setSlantAngle(0);
		mIsArMode = false;
	}
	
    /*
    * 开启AR 跟随模式
    *
    */
	public  void openFollowingMode( )
	{
	
		if(!mIsArMode)
		{
			return;
		}
		mapView.removeOverlayMap(mapControl);
		mapControl.setMapOverlay(false);
		ViewGroup.LayoutParams lp = surfaceView.getLayoutParams();
		WindowManager wm = (WindowManager) getContext()
				.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();

		lp.width =width;
		surfaceView.setLayoutParams(lp);
		mapControl.getMap().setAlphaOverlay(true);
		if(mapControl.getMap().IsArmap())
		{
			mapControl.getMap().setIsArmap(false);
		}
		mIsArMode = false;
	}
	
	/*
    * AR 跟随模式状态
    *
    */
	public boolean closeFollowingMode( )
	{
		return bFollowingMode;
	}
	
/*
    * AR隐藏相机背景
    *
    */
	public  void hideCamera( )
	{
		if(!mIsArMode)
		{
			return;
		}
		ViewGroup.LayoutParams lp = surfaceView.getLayoutParams();
		lp.width = 1;
		surfaceView.setLayoutParams(lp);
		mapControl.getMap().setAlphaOverlay(false);
	}
	
/*
	 * AR显示相机背景
	 *
	 */
	public  void showCamera( )
	{
		if(!mIsArMode)
		{
			return;
		}
		ViewGroup.LayoutParams lp = surfaceView.getLayoutParams();
		WindowManager wm = (WindowManager) getContext()
				.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		lp.width =width;
		surfaceView.setLayoutParams(lp);
		mapControl.getMap().setAlphaOverlay(true);
	}
	/**
	 * Adding is guarded by bHasAddMapView. Removing always runs and resets the flag, so show and
	 * hide can be called in any order.
	 */
	public  void showMapView(boolean bShow)
	{
		if(bShow)
		{
			if(bHasAddMapView==false)
			{
				addView(mapView);
				mapView.getMapControl().getMap().refresh();
				bHasAddMapView=true;
			}
		
		}
		else
		{
			
			removeView(mapView);
			mapView.getMapControl().getMap().refresh();
			bHasAddMapView=false;
		}	
	}
	
	private  void setMode(int mode)
	{
		mARMode=mode;
	}
	private  int getMode()
	{
		
		return mARMode;
	}
	/**
	 * Ignores null. Each mode calls beginAR, which does nothing if AR is already on, so switching
	 * between modes during AR only changes the mode number, the touch options and the slant or
	 * angle. AR_FOLLOWING first runs openFollowingMode so that beginAR runs again. AR_NEARING
	 * (mode 1) hides mapView, AR_NORMAL (mode 3) locks rotation and slant at 0, and AR_MATCHING
	 * (mode 5) only starts AR.
	 */
	public  void setARMode(ARMode arMode) {
		
		if(arMode ==null)
		{
			return;
		}
		mARMapMode =arMode;
		if(arMode.equals(ARMode.AR_NEARING)) {
			beginAR();
			setMode(1);
			showMapView(false);
			mapControl.enableRotateTouch(true);
			mapControl.getMap().setSlantAngle(30);
		} 
		else if(arMode.equals(ARMode.AR_FOLLOWING)) {
			openFollowingMode();
			beginAR();
			setMode(2);
			showMapView(true);
			mapControl.enableRotateTouch(true);
			mapControl.enableSlantTouch(true);
			mapControl.getMap().setSlantAngle(30);
		}
		else if(arMode.equals(ARMode.AR_NORMAL)) {
			beginAR();
			setMode(3);
			showMapView(true);
			mapControl.enableRotateTouch(false);
			mapControl.enableSlantTouch(false);
			mapControl.getMap().setSlantAngle(0);
			mapControl.getMap().setAngle(0);
		} 
		else if(arMode.equals(ARMode.AR_INFINITE)) {
			beginAR();
			setMode(4);
			showMapView(true);
			mapControl.enableRotateTouch(true);
			mapControl.enableSlantTouch(true);
			mapControl.getMap().setSlantAngle(0);
			mapControl.getMap().setAngle(0);
			mapControl.getMap().refresh();
		} 
		else if(arMode.equals(ARMode.AR_MATCHING)) {
			beginAR();
			setMode(5);
		} 
     
		
	}

	public  ARMode getARMode() {
		return mARMapMode;
	}


	public  Point2D getViewPoint()
	{
		return mapControl.getMap().getCenter();
	}
	public  void setViewPoint(Point2D pnt2D)
	{
		mapControl.getMap().setCenter(pnt2D);

	}
	public  double getArScale()
	{
		return mapControl.getMap().getScale();
	}
	public  void setArScale(double dScale)
	{
		mapControl.getMap().setScale(dScale);

	}
    /*
    *AR状态设置
    *
    */
	boolean bARState=false;
	public void setARState(boolean bARState)
	{
		this.bARState = bARState;
	}
	public boolean getARState()
	{
		return bARState;
	}

    /*
    *AR服务传入的参数
    *
    */
	String strAR_POI_DatasetName=null;
	/**
	 * Field name read from each record to label the POI buttons in showNearResult_POI.
	 */
	String strAR_POI_TitleName=null;

	public void setDatasetName(String strTemp)
	{
		this.strAR_POI_DatasetName = strTemp;
	}
	public String getDatasetName()
	{
		return strAR_POI_DatasetName;
	}
	public void setTileName(String strTemp)
	{
		this.strAR_POI_TitleName = strTemp;
	}
	public String getTileName()
	{
		return strAR_POI_TitleName;
	}
	
/*
    *获取服务数据
    *
    */	
	public void setRecordset(Recordset mRecordsetTmp)
	{
		this.mRecordsetAR = mRecordsetTmp;
	}
	public Recordset getRecordset()
	{
		return mRecordsetAR;
	}

	
/*
    *AR服务的中心点坐标
    *
    */		
	Point2D mPnt2D_ARCenter=null;	
	TrackingLayer mTrackingLayer=null;
	int nGeoPntID=-1;
	int nGeoLineID=-1;


	Point2D point2DAR = new Point2D();
	float azimuthAR = 0;
	GeoLine glLineAR = null;
	Point2D pnt2DCenterTmp = null;

	public void setARCenter(Point2D pnt2D)
	{
		mPnt2D_ARCenter = pnt2D;
	}
	public Point2D getARCenter()
	{
		return mPnt2D_ARCenter;
	}

	public AROnClickListener getAROnClickListenner()
	{
		return mAROnclickListener;
	}
	public void setOnClickListenner(AROnClickListener listener)
	{
		mAROnclickListener= listener;
	}
	
	/**
	 * Forwards a label click to the registered listener; does nothing when none is set.
	 */
	protected  void   onClick(int nLeftMargin, int nTopMargin, String strName, Point2D endPoint)
	{
		if(this.mAROnclickListener!=null)
		{
			mAROnclickListener.onClick(nLeftMargin, nTopMargin,strName,endPoint);
		}		
	}


   /*
    * 记录来自传感器的变化值
    *
    */
	public void drawCircleOnTrackingLayer(Point2D Location,float azimuth, float pitch, float roll)
	{

			
			if(!bARState)
			{

				return;
			}
			if(Location==null)
			{
				return ;
			}

			for(int i=0;i<mArrBtnDestTmp.size();i++) {
				removeView(mArrBtnDestTmp.get(i));
				removeView(mArrBtnDest_DownTmp.get(i));
				removeView(mArrBtnDest_ListAllTmp.get(i));
			}
			mProAzimuth=azimuth;
			mProPitch=pitch;
			mProRoll=roll;
			Point2D pnt2DCenter = mapControl.getMap().getBounds().getCenter();
			// Mode 1 first rebuilds the POI labels, then rotates the map by heading. In landscape
			// the heading is turned by 90 degrees and roll stands in for pitch. Any orientation
			// other than portrait or landscape forces pitch to 0, which the clamp below lifts to
			// 10.
			if (getMode() == 1) {
				showNearResult_POI(Location,azimuth,pitch,roll);
				int nOrientation = this.getResources().getConfiguration().orientation;
				if (nOrientation == Configuration.ORIENTATION_LANDSCAPE)// 横屏
				{
					calulateOrientation(azimuth + 90);
					mapControl.getMap().setAngle(azimuth + 90);
					pitch = roll;
				} else if (nOrientation == Configuration.ORIENTATION_PORTRAIT)// 垂直
				{
					calulateOrientation(azimuth);
					mapControl.getMap().setAngle(azimuth);
				} else {
					pitch = 0;
				}
				// 倾斜角限制在10到70度之间
				float fSlant = pitch - 20;
				// Example: a pitch of 25 gives 5, which is raised to 10. A pitch of 50 gives 30,
				// and a pitch of 95 gives 75, which is capped at 70.
				fSlant = fSlant < 10 ? 10 : fSlant;
				fSlant = fSlant > 70 ? 70 : fSlant;
				mapControl.getMap().setSlantAngle(fSlant);
				setCarAngle(90 + azimuth);
				showLocation(Location, azimuth);//显示当前位置
			} else if (getMode() == 2) {
				int nOrientation = this.getResources().getConfiguration().orientation;
				if (nOrientation == Configuration.ORIENTATION_LANDSCAPE)// 横屏
				{
					calulateOrientation(azimuth + 90);
					mapControl.getMap().setAngle(azimuth + 90);
					pitch = roll;
				} else if (nOrientation == Configuration.ORIENTATION_PORTRAIT)// 垂直
				{
					calulateOrientation(azimuth);
					mapControl.getMap().setAngle(azimuth);
				} else {
					pitch = 0;
				}
				float fSlant = pitch - 20;
				fSlant = fSlant < 10 ? 10 : fSlant;
				fSlant = fSlant > 70 ? 70 : fSlant;
				mapControl.getMap().setSlantAngle(fSlant);
				setCarAngle(90 + azimuth);
				mapControl.getMap().setCenter(pnt2DCenter);
				showLocation(Location, azimuth);//显示当前位置
			} else if (getMode() == 3) {
			} else if (getMode() == 4) {
				double id  = mapControl.getMap().getBounds().getWidth();
				double ih  = mapControl.getMap().getBounds().getHeight();
				double delAngle = getRadian(pnt2DCenter.getX(), pnt2DCenter.getY(), dAR_End_X,dAR_End_Y);
				float dif = (float)(azimuth-(360-delAngle*RTOD));
				
				double density  = mapControl.getContext().getResources().getDisplayMetrics().density;
				// The baseline is captured again whenever either value is zero, for example when
				// the first roll reading truncates to 0.
				if(nInfiniteDeltaX == 0 || nInfiniteDeltaY ==0)
				{
					nInfiniteDeltaX = (int)(dif*density );
					nInfiniteDeltaY = (int)(roll*density );
					
				}
				Point pntTopLeft = mapControl.getMap().mapToPixel(pnt2DCenter);
				//目的地方向
				pntTopLeft.setX( (int)(pntTopLeft.getX()+((int)dif*density- nInfiniteDeltaX)*(int)density));
				pntTopLeft.setY( (int)(pntTopLeft.getY()-((int)roll*density- nInfiniteDeltaY)*(int)density));
				Point pnt = new Point(pntTopLeft.getX(),pntTopLeft.getY());
				Point2D pnt2D = mapControl.getMap().pixelToMap(pnt);			
				mapControl.getMap().setCenter(new Point2D(pnt2D));
				showLocation(Location, azimuth);//显示当前位置
			} else if (getMode() == 5) {

			}
		
	}

	/**
	 * Counterclockwise angle from the +X axis to the end point, in radians within [0, 2π).
	 * Example: from (0,0) to (0,-1), atan2 gives -π/2, which is lifted to 3π/2. When both points
	 * are the same, atan2(0,0) returns 0.
	 */
	double getRadian(double startX, double startY, double endX,double endY)
	{
		double tmpRadian=0;
		double delY = endY-startY;
		double delX = endX-startX;

		tmpRadian=Math.atan2(delY, delX);

		if(tmpRadian<0)
		{
			tmpRadian = tmpRadian+ PI*2;
		}
		return tmpRadian;
	}

	public void show_AR_Navi(int nLeftMargin, int nTopMargin, String strName, Point2D endPoint) {
	}
    /*
    *绘制传感器导致的AR结果,目的地方向
    *
    */
	public void showNearResult_POI(Point2D Location,float azimuth, float pitch, float roll)
	{
		double density  = getContext().getResources().getDisplayMetrics().density;
		dAR_Center_X = Location.getX();
		dAR_Center_Y = Location.getY();
		dAR_Azimuth = azimuth;
		dAR_Pitch = pitch;
		dAR_Roll = roll;
		
		double dDel_Angel = Math.abs( ( getRadian(dAR_Center_X,dAR_Center_Y, this.dAR_End_X,this.dAR_End_Y )*  RTOD-90));
		double dIsInVisibleAngle = dDel_Angel - azimuth;
		dIsInVisibleAngle = Math.abs(dIsInVisibleAngle);
		int nRightisIn =0;  //1,0,-1 正方向，刚好一条线，负方向
		if(dIsInVisibleAngle<90)
		{
			nRightisIn=-1;
		}
		else if(dIsInVisibleAngle==90)
		{
			nRightisIn=0;
		}else
		{
			nRightisIn=1;
		}
		clearMapDrawParams();
		ArrayList<String> listAR_POI_Names=new ArrayList<String>();
		ArrayList<Double> listAR_POI_X=new ArrayList<Double>();
		ArrayList<Double> listAR_POI_Y=new ArrayList<Double>();
		// Fills three parallel lists from the recordset. They stay empty when the title field name
		// or the recordset is missing, and then no labels are built.
		queryARRecordsetData(strAR_POI_TitleName,listAR_POI_Names,listAR_POI_X,listAR_POI_Y);
		WindowManager wm = (WindowManager) getContext()
				.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();
		// Labels start a quarter of the way down the display, measured from the horizontal center.
		int nEFT_HEIGH = height/4;
		int nScreenCenterX = width/2;
		int nLeftMargin=0,nTopMargin=0;
		ArrayList<Integer> nArLeftMargin=new ArrayList<Integer>();
		ArrayList<Integer> nArTopMargin=new ArrayList<Integer>();
		ArrayList<Integer> nArRight=new ArrayList<Integer>();
		ArrayList<Boolean> nArblnIsToShow=new ArrayList<Boolean>();
		ArrayList<Double> dArEndX=new ArrayList<Double>();
		ArrayList<Double> dArEndY=new ArrayList<Double>();
		ArrayList<String> strArName=new ArrayList<String>();

		int nRight=0;
		for(int i=0;i<listAR_POI_Names.size();i++)
		{
			double dDel_End_X=listAR_POI_X.get(i);
			double dDel_End_Y=listAR_POI_Y.get(i);
			String strName= listAR_POI_Names.get(i);
			// Turns the counterclockwise bearing into a clockwise one. A target due north (bearing
			// 90) gives 270, and one due east (bearing 0) gives 360.
			double dAngle=360.0- ( getRadian(Location.getX(),Location.getY(), dDel_End_X,dDel_End_Y)*  RTOD);
			double dDelAngle=0.0;
			dDelAngle=Math.abs(dAngle-azimuth);
			boolean blnIsToShow1=false;
			boolean blnIsToShow2=false;
			if(dDelAngle<70)
			{
				 blnIsToShow1 =true;
			}
			// The second test handles wrap-around. For heading 350 and dAngle 5, the first
			// difference is 345 and fails, but |360 + 5 - 350| = 15 passes.
			if(Math.abs(360+dAngle-azimuth)<70)
			{
				blnIsToShow2 =true;
			}
			boolean blnIsToShow=(blnIsToShow1==true|| blnIsToShow2==true)?true:false;
			double d = getDistance(Location.getX(),Location.getY(),dDel_End_X,dDel_End_Y);
			// The planar distance is divided by a fixed factor and truncated to a whole number.
			// The offsets below are built from it.
			d= (int)(d/(Math.pow(10, -4)*0.029943843314770943));
			//距离，对应地图界面的立起来
			double dOffsetX =d;
			// The vertical offset is 2.5 times the horizontal one, so farther targets sit higher
			// on screen.
			double dOffsetY =d*2.5;

			dOffsetY=dOffsetY*Math.abs(Math.cos(Math.toRadians(dAngle)));
			int nEFT_Left_Step=8;
			float fHeadAngle = azimuth - 90;
			double dIsINRegion = (fHeadAngle - dAngle );
			int nRightisIn1 =0;  //1,0,-1 正方向，刚好一条线，负方向
			if(dIsINRegion>0)
			{
				nRightisIn1=-1;
			}

			double dIsINRegion2 = (fHeadAngle + 360 - dAngle );
			int nRightisIn2 =0;  //1,0,-1 正方向，刚好一条线，负方向
			if(dIsINRegion2>0)
			{
				nRightisIn2=1;
			}

			// The horizontal offset goes left except when dAngle equals heading - 90 or exceeds it
			// by 360 or more. Example: heading 100 and dAngle 300 give -290, which takes the
			// second branch, so the offset goes left. Heading 0 and dAngle 300 give -390, which
			// falls to the last branch, so it goes right. The size is always d * 8 *
			// |sin(dAngle)|.
			if(nRightisIn1==-1)
			{
				dOffsetX = dOffsetX*-1*1.0*nEFT_Left_Step;
				dOffsetX = dOffsetX*Math.abs(Math.sin(Math.toRadians(dAngle)));
			}
			else if(nRightisIn2==1&& dIsINRegion<0)
			{
				dOffsetX = dOffsetX*-1*1.0*nEFT_Left_Step;
				dOffsetX = dOffsetX*Math.abs(Math.sin(Math.toRadians(dAngle)));
			}
			else
			{
				dOffsetX = dOffsetX*nEFT_Left_Step;
				dOffsetX = dOffsetX*Math.abs(Math.sin(Math.toRadians(dAngle)));
			} 
			// Example: dAngle 40, heading 30 and density 2 give 10 * 2 * 2 = 40 px right of
			// center. The density is cast to int, so 2.75 counts as 2.
			nRight=(int)(-(float)(azimuth-dAngle)) *2*(int)density;  //角度误差转换为像素误差
			nLeftMargin = nScreenCenterX + nRight +  (int)dOffsetX*(int)density;
			// Positive roll moves the label down by 4 px per degree times the integer density, and
			// the distance offset lifts it.
			nTopMargin=nEFT_HEIGH+ (int)roll*4*(int)density-(int)dOffsetY*(int)density;


			if(blnIsToShow==true)//如果是方向正确的才显示按钮
			{
				// Margins are stored divided by the integer density. show_AR_Btn multiplies them
				// back.
				nArLeftMargin.add(nLeftMargin/Math.max((int)density, 1));
				nArTopMargin.add(nTopMargin/Math.max((int)density, 1));
				dArEndX.add(dDel_End_X);
				dArEndY.add(dDel_End_Y);
				strArName.add(strName);
				nArRight.add(Math.abs(nLeftMargin-nScreenCenterX));
				nArblnIsToShow.add(blnIsToShow);
			}
		}
		// Each kept label gets a 120 by 80 rectangle at its stored margins. setRects then makes
		// this list the shared mArrRects.
		ArrayList<Rect> mRects = new ArrayList<Rect>();
		for(int i=0;i<nArLeftMargin.size();i++)
		{
			int left = nArLeftMargin.get(i);
			int top=nArTopMargin.get(i);
			Rect rect = new Rect();
			rect.set(left,top,left+120,top+80);
			mRects.add(rect);
		}

		setRects(mRects);

		ArrayList<Integer> nAr2LeftMargin=new ArrayList<Integer>();
		ArrayList<Integer> nAr2TopMargin=new ArrayList<Integer>();

		// For label i, a 120 by 100 candidate is moved up by 80 for as long as it intersects one
		// of labels 0 to i-1, and each move is written back into slot i. There are at most i
		// moves, so label 0 never moves and label 2 moves at most twice.
		for(int i=0;i<nArLeftMargin.size();i++)
		{
			float nXTmp = nArLeftMargin.get(i);
			float nYTmp = nArTopMargin.get(i);
			int nXNewTmp = (int)nXTmp;
			Rect rect = getRect(nXNewTmp, (int)nYTmp);
			int nCount = 0;
			while(isRectContain(rect,0,i)&& nCount<i)
			{
				nCount++;
				nYTmp=nYTmp-80;
				rect = getRect(nXNewTmp, (int)nYTmp);
				setRect(i, rect);
			}
			nAr2LeftMargin.add(nXNewTmp);
			nAr2TopMargin.add((int)nYTmp);
		}
		for(int i=0;i<nAr2TopMargin.size();i++)
		{
			nArTopMargin.set(i, (int)nAr2TopMargin.get(i));
		}

		// The persistent buttons are hidden, and the temporary views from the last pass are
		// removed before their lists are cleared.
		for (int i = 0; i < mArrBtnDest.size(); i++) {
			mArrBtnDest.get(i).setVisibility(View.GONE);
			mArrBtnDest_Down.get(i).setVisibility(View.GONE);

		}
		for (int i = 0; i < mArrBtnDestTmp.size(); i++) {
			removeView(mArrBtnDestTmp.get(i));
			removeView(mArrBtnDest_DownTmp.get(i));
			removeView(mArrBtnDest_ListAllTmp.get(i));

		}
		mArrBtnDestTmp.clear();
		mArrBtnDest_DownTmp.clear();
		mArrBtnDest_ListAllTmp.clear();
		for(int i=0;i<nArLeftMargin.size();i++)
		{
			nLeftMargin= nArLeftMargin.get(i);
			nTopMargin = nArTopMargin.get(i);
			String strNameFinal=strArName.get(i);

			Button buttonTmp = new Button(getContext());

			Button button_Far_Tmp = new Button(getContext());
			LinearLayout linearLayout = new LinearLayout(getContext());
			mArrBtnDestTmp.add(buttonTmp);

			mArrBtnDest_DownTmp.add(button_Far_Tmp);
			mArrBtnDest_ListAllTmp.add(linearLayout);
			mArrBtnDest_Down_Dis.add(126f);

			String betweenText = "";
			// The distance text is picked at random. goWhich above 50 gives 125.65, shown as
			// "125m", and otherwise 126.25 gives "126m".
			Random random = new Random();
			int goWhich = random.nextInt(100);

			float dis = (float) 0.0;
			if(goWhich>50){ 
				dis = (float) (126f - 0.35);
			}else {
				dis = (float) (126f + 0.25);
			}
			mArrBtnDest_Down_Dis.set(i, dis);
			betweenText = String.valueOf((int) dis)+"m";
			ArrayList alDest = new ArrayList();

			alDest.add(dArEndX.get(i));
			alDest.add(dArEndY.get(i));
			// The button's tag holds the destination as a two-element list, x then y.
			buttonTmp.setTag(alDest);

			show_AR_Btn(nLeftMargin, nTopMargin, (float) density, strNameFinal, betweenText, buttonTmp, button_Far_Tmp,linearLayout,
					new Point2D(dArEndX.get(i), dArEndY.get(i)));


		}

	}


    /*
    *传入：人车方向角，像素的偏移量
    *
    */
	public void calculate_AR_End(int dArMove_End_X_In, int dArMove_End_Y_In,double dCenter_X,double dCenter_Y,double dAR_Move_End_X_In,double dAR_Move_End_Y_In,float azimuth,float pitch,String strName,String strDis)
	{
		// Returns immediately unless the mode is 1.
		if(getMode()!=1)
		{
			return ;
		}
		double density  = getContext().getResources().getDisplayMetrics().density;

        WindowManager wm = (WindowManager) getContext()
				.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();
		int nEFT_HEIGH = height/2;
		int nScreenCenterX = width/2;

		//人和目的地的夹角
		double delAngle = getRadian(dCenter_X,dCenter_Y,dAR_Move_End_X_In,dAR_Move_End_Y_In)*RTOD;
		double dAR_Move_End_Radar_X = 360.0- (delAngle-90);
		
		//目的地和车的夹角
		double dAR_Move_End_Radar_X_Car = dAR_Move_End_Radar_X - azimuth;
		double dIsInVisibleAngle = Math.abs(dAR_Move_End_Radar_X_Car);
		int nRightisIn = dIsInVisibleAngle<90?-1:(dIsInVisibleAngle==90?0:1);
		double dMove_End_Radar_X = Math.abs(getRadian(dAR_Center_X,dAR_Center_Y,dAR_End_X,dAR_End_Y) * RTOD - 90);
		double d = getDistance(dCenter_X,dCenter_Y,dAR_Move_End_X_In,dAR_Move_End_Y_In);
		
		double e = Math.pow(10, -4);
		double dXDis;
		if(delAngle>=180)
		{
			dXDis = Math.cos(dAR_Move_End_Radar_X);
		}
		else
		{
			dXDis = Math.cos(dAR_Move_End_Radar_X);
		}
		double dYDis = Math.abs(Math.cos(dAR_Move_End_Radar_X));
		double dXSin;
		if(dAR_Move_End_Radar_X_Car>=0)
		{
			dXSin = Math.abs(Math.sin(dAR_Move_End_Radar_X));
		}
		else
		{
			dXSin = Math.abs(Math.sin(dAR_Move_End_Radar_X));
		}

		if(dArMove_End_X_In!=-1&&dArMove_End_Y_In!=-1)
		{
			//屏幕画的移位,缩小了density倍
			int dScreenXDis = dArMove_End_X_In/Math.max((int)density, 1);
			int dScreenYDis = dArMove_End_Y_In/Math.max((int)density, 1);
		}
		
	
	}

    /*
    *传入：人车方向角，像素的偏移量
    *
    */
	public void calculate_AR_End_Test( boolean bIsToUseFiexValue, int dArMove_End_X_In, int dArMove_End_Y_In,double dCenter_X,double dCenter_Y,double dAR_Move_End_X_In,double dAR_Move_End_Y_In,float azimuth,float pitch,String strName,String strDis)
	{
		if(getMode()!=1)
		{
			return ;
		}
		double density  = getContext().getResources().getDisplayMetrics().density;

		if(dArMove_End_X_In!=-1&&dArMove_End_Y_In!=-1)
		{
			//屏幕画的移位
			int dScreenXDis = dArMove_End_X_In/Math.max((int)density, 1);
			int dScreenYDis = dArMove_End_Y_In/Math.max((int)density, 1);
		}

		
	
	}	
	
	
    /*
    *显示目的地名称及距离按钮
    *
    */
	
	public void show_AR_Btn( int nLeftMargin,int nTopMargin,float density, String strName, String distance, Button btnDest, Button btnDest_Down, LinearLayout linearLayout,Point2D pnt2D) {


		if(btnDest ==null)
			return;
		if(btnDest_Down ==null)
			return;
		if(linearLayout ==null)
			return;

		if (getMode() != 1) {

			btnDest.setVisibility(View.GONE);
			btnDest_Down.setVisibility(View.GONE);
			return;
		}


		final String strNameFinal = strName;
		// Reverses the density division in showNearResult_POI to get back pixel margins.
		final int nAR_LeftMargin= nLeftMargin*((int)density);
		final int nAR_TopMargin= nTopMargin*((int)density);
		final Point2D endPointFinal=pnt2D;
		int nEFT_LEFT=((int)density)*120;

		int nEFT_HEIGH=((int)density)*40;
		int nEFT_HEIGH_Down=(int)(0.75*nEFT_HEIGH);

		btnDest.setLayoutParams(new LinearLayout.LayoutParams(nEFT_LEFT,nEFT_HEIGH, 1.0f));
		btnDest.setGravity(Gravity.CENTER_VERTICAL);
		btnDest.setPadding(dip2px(0),0,0,0);
		btnDest.setSingleLine(true);
		btnDest.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
		// This later setGravity(CENTER) replaces the CENTER_VERTICAL set above; the same holds for
		// the distance button.
		btnDest.setGravity(Gravity.CENTER);
		btnDest.setBackgroundColor(Color.parseColor("#d1fdfdfd"));
		btnDest.setTextColor(Color.parseColor("#2ea5e1"));
		btnDest.setText(strName);

		btnDest_Down.setLayoutParams(new LinearLayout.LayoutParams(nEFT_LEFT, nEFT_HEIGH_Down, 1.0f));
		btnDest_Down.setGravity(Gravity.CENTER_VERTICAL);
		btnDest_Down.setPadding(dip2px(0),0,0,0);
		btnDest_Down.setSingleLine(true);
		btnDest_Down.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
		btnDest_Down.setGravity(Gravity.CENTER);
		btnDest_Down.setBackgroundColor(Color.parseColor("#4F2ea5e1"));
		btnDest_Down.setTextColor(Color.parseColor("#ffffff"));
		btnDest_Down.setText(distance);

		// Width MATCH_PARENT and height WRAP_CONTENT, copied into RelativeLayout params, so the
		// position comes only from the left and top margins.
		RelativeLayout.LayoutParams layout=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		MarginLayoutParams margayLayoutParams = new ViewGroup.MarginLayoutParams(layout);
		margayLayoutParams.leftMargin = nAR_LeftMargin;
		margayLayoutParams.topMargin = nAR_TopMargin;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(margayLayoutParams);

		linearLayout.setLayoutParams(params);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.addView(btnDest);
		linearLayout.addView(btnDest_Down);
		linearLayout.setRotation(mDegrees);
		this.addView(linearLayout);

		// Both buttons report the same values, captured when the label was built: pixel margins,
		// name and end point.
		btnDest.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View view){
				if(mAROnclickListener!=null)
				{
					mAROnclickListener.onClick(nAR_LeftMargin, nAR_TopMargin,strNameFinal,endPointFinal);
				}
			}
		});

		btnDest_Down.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View view){
				if(mAROnclickListener!=null)
				{
					mAROnclickListener.onClick(nAR_LeftMargin, nAR_TopMargin,strNameFinal,endPointFinal);
				}
			}
		});
	}

	/**
	 * Adds 0.5 before truncating to round. Example: 3 dip at density 1.5 gives 4.5 + 0.5 = 5 px.
	 */
	private int dip2px(float dipValue)
	{
		final float scale = getContext().getResources().getDisplayMetrics().density;
		return (int)(dipValue * scale + 0.5f) ;
	}
	
		
		
	    /*
	    *显示目的地布局
	    *
	    */	
	public void show_AR_End_Layout(boolean bIsToShow, int nLeftMargin, int nTopMargin,
			float density, String strName,String distance,RelativeLayout relativeLayout) {
		if(relativeLayout ==null)
			return;
		if (getMode() != 1) {

			relativeLayout.setVisibility(android.view.View.GONE);
			relativeLayout.invalidate();
		return;
	}
		if (bIsToShow == false) {

			relativeLayout.setVisibility(android.view.View.GONE);
			return;
		} else {
			relativeLayout.setVisibility(android.view.View.VISIBLE);
		}
		
		int nMarginTop=40;
		int nMarginWidth=200;
		int nMarginHeight=140;
		
		nLeftMargin=nLeftMargin*(int)density;
		nTopMargin=(nTopMargin-nMarginTop)*(int)density;
		ViewGroup.MarginLayoutParams margayLayoutParams = new ViewGroup.MarginLayoutParams(relativeLayout.getLayoutParams());
			margayLayoutParams.setMargins(
					nLeftMargin,
					nTopMargin,
					0, 
					0);
		RelativeLayout.LayoutParams layoutParams= new RelativeLayout.LayoutParams(margayLayoutParams);//布局参数
        relativeLayout.setLayoutParams(layoutParams);
        
	}

	/**
	 * Returns null when the id is -1, the field name is null, no datasource is set or no record
	 * matches. Otherwise it returns the named field of the matching record, found by SmID. The
	 * String cast throws ClassCastException if that field holds another type.
	 */
	public String queryARName(String strDataSetName,int nAR_POI_ID,String strFileName)
	{
		String strTemp =null;
		if(nAR_POI_ID==-1)
		{
			return null;
		}

		if(strFileName == null)
		{
			return null;
		}
		if(dataSource==null)
		{
			return null;
		}
	    if(dataSource!=null)
	    {
	    	Datasets datasets =dataSource.getDatasets();
	    	DatasetVector datasetVector = (DatasetVector)datasets.get(strDataSetName);
	    	Recordset recordset =datasetVector.query("SmID='" + nAR_POI_ID + "'", CursorType.STATIC);
	    	if (recordset != null) {
				if (recordset.getRecordCount() > 0) {
					// 获取recordset中某个字段的信息
					strTemp = (String) recordset.getFieldValue(strFileName);
				}
 			}	    	
	    }	
		return strTemp;
	}
	/**
	 * Appends to the caller's lists and never clears them. It returns silently on any null
	 * argument or an empty recordset. Records whose field is null are skipped as a whole, so the
	 * three lists stay aligned by index. Each position is the center of the record's geometry
	 * bounds, and the cursor is left past the last record.
	 */
	public void queryARRecordsetData( String strFileName,
			ArrayList<String> listAR_POI_Names, ArrayList<Double> listAR_POI_X,
			ArrayList<Double> listAR_POI_Y) {
		Point2D point2D =null;
		if(strFileName == null)
		{
			return;
		}

		if(listAR_POI_Names == null)
		{
			return;
		}
		if(listAR_POI_X==null)
		{
			return;
		}


		if(listAR_POI_Y==null)
		{
			return;
		}
		
		if(mRecordsetAR==null)
		{
			return;
		}
		if(mRecordsetAR.getRecordCount()<=0)
		{
			return;
		}
		mRecordsetAR.moveFirst();
	    	for (int i = 0; i < mRecordsetAR.getRecordCount(); i++, mRecordsetAR
				.moveNext()) {
				point2D=mRecordsetAR.getGeometry().getBounds().getCenter();
				Object objTemp= mRecordsetAR.getFieldValue(strFileName);
				if(objTemp !=null)
				{
					listAR_POI_Names.add(objTemp.toString());
					listAR_POI_X.add(point2D.getX());
					listAR_POI_Y.add(point2D.getY());
				}
	    	}
	}
	/**
	 * Returns the boundary line of the region whose SmID matches. It returns null when no
	 * datasource is set, no record matches or the geometry is not a region.
	 */
	public GeoLine queryARGeoLine(String strDataSetName,int nAR_GeoLineID )
	{
	    if(dataSource==null)
	    {
	    	return null;
	    }	
	    mapControl.getMap().getLayers();

	    GeoLine geoLine=null;
			
	    if(dataSource!=null)
	    {
	    	Datasets datasets =dataSource.getDatasets();
	    	DatasetVector datasetVector = (DatasetVector)datasets.get(strDataSetName);
	    	Recordset recordset =datasetVector.query("SmID='" + nAR_GeoLineID + "'", CursorType.STATIC);
	    	if (recordset != null) {
				if (recordset.getRecordCount() > 0) {
				Geometry geometry=	recordset.getGeometry();
				if(geometry.getType()== GeometryType.GEOREGION)
				{
				GeoRegion geoRegion =(GeoRegion)geometry;
				geoLine=geoRegion.convertToLine();
				}
				}
			}
	    }	
				return geoLine;
	}	
	/**
	 * 返回以(x,y)为左上角的矩形
	 * 
	 * @param x
	 *            矩形左上角X
	 * @param y
	 *            矩形左上角Y
	 */
	public Rect getRect(int x, int y) {
		Rect rect = new Rect();
		float density = this.getContext().getResources().getDisplayMetrics().density;
		rect.set(x, y, x + 120, y + 100);
		return rect;
	}
	/**
	 * Ignores a null rect or an index past the end of the list.
	 */
	public void setRect(int nRectIndex, Rect rect) {

		if(rect ==null)
		{
			return ;
		}
		if(nRectIndex>=mArrRects.size())
		{
			return ;
		}
		mArrRects.set(nRectIndex, rect);
	}
	/**
	 * Replaces the first stored rectangle whose four edges equal rectOldTmp; does nothing when
	 * none matches.
	 */
	public void setRect(Rect rectOldTmp, Rect rectNew) {
		int nLeft = rectOldTmp.left;
		int nTop =rectOldTmp.top;
		int nRight=rectOldTmp.right;
		int nBottom=rectOldTmp.bottom;
		
		for (int i = 0; i < mArrRects.size(); i++) {
			Rect rect = mArrRects.get(i);
			int nLeftReal = rect.left;
			int nTopReal =rect.top;
			int nRightReal=rect.right;
			int nBottomReal=rect.bottom;
			if(nLeft ==nLeftReal &&nTop ==nTopReal &&nRight ==nRightReal &&nBottom ==nBottomReal )
			{
				mArrRects.set(i, rectNew);
				break;
			}			
			
		}
	}	

	public ArrayList<Rect> getRects()
	{
		return mArrRects;
	}
	/**
	 * Ignores null. Otherwise it empties the current list and then keeps the caller's list by
	 * reference, so later setRect calls change that same list.
	 */
	public void  setRects(ArrayList<Rect> rectsTmp)
	{
		if(rectsTmp==null)
		{
			return ;
		}

		mArrRects.clear();
		mArrRects=rectsTmp;
	}
	/**
	 * Label rectangles, indexed in the same order as the labels placed in showNearResult_POI.
	 */
	ArrayList<Rect> mArrRects = new ArrayList<Rect>();
	
	private void buildRects(ArrayList<Float> leftMarginList, ArrayList<Float> topMarginList){
		double density = this.getContext().getResources().getDisplayMetrics().density;
		mArrRects.clear();
		for(int i = 0; i < leftMarginList.size(); i++) {
			float nMarginLeftTmp = leftMarginList.get(i);
			float nMarginTopTmp = topMarginList.get(i);
			int nMarginLeftRealTmpInt=(int) nMarginLeftTmp*(int)density;
			int nMarginTopRealTmpInt=(int) nMarginTopTmp*(int)density;
			Rect rect = new Rect();
			rect.set(nMarginLeftRealTmpInt, nMarginTopRealTmpInt, nMarginLeftRealTmpInt + 120*(int)density,
					nMarginTopRealTmpInt + 40*(int)density);
			mArrRects.add(rect);
		}
	}
	/**
	 * Tests only indices in [nStartIndex, nEndIndex) and returns false when either bound is past
	 * the list size. Stored rectangles with exactly the same edges as rectTmp are skipped, so a
	 * rectangle never counts as overlapping itself.
	 */
	public boolean isRectContain(Rect rectTmp,int nStartIndex,int nEndIndex)
	{
		boolean bIsOverlap=false;
		int nTmp = mArrRects.size();
		if(nStartIndex>nTmp||  nEndIndex>mArrRects.size())
		{
			return false;
		}
		
		int nLeft = rectTmp.left;
		int nTop =rectTmp.top;
		int nRight=rectTmp.right;
		int nBottom=rectTmp.bottom;
		
		for (int i = nStartIndex; i < nEndIndex; i++) {
			Rect rect = mArrRects.get(i);
			int nLeftReal = rect.left;
			int nTopReal =rect.top;
			int nRightReal=rect.right;
			int nBottomReal=rect.bottom;
			bIsOverlap = isIntersect(rect, rectTmp);
			
			if(nLeft ==nLeftReal &&nTop ==nTopReal &&nRight ==nRightReal &&nBottom ==nBottomReal )
			{
				continue;
			}				
			if(bIsOverlap ==true)
			{
				return true;
			} 			
			
		}
		return false;
	}	
	
	/**
	 * Same test as the ranged version, but over the whole list.
	 */
	public boolean isRectContain(Rect rectTmp)
	{
		boolean bIsOverlap=false;
		int nLeft = rectTmp.left;
		int nTop =rectTmp.top;
		int nRight=rectTmp.right;
		int nBottom=rectTmp.bottom;
		
		for (int i = 0; i < mArrRects.size(); i++) {
			Rect rect = mArrRects.get(i);
			int nLeftReal = rect.left;
			int nTopReal =rect.top;
			int nRightReal=rect.right;
			int nBottomReal=rect.bottom;
			bIsOverlap = isIntersect(rect, rectTmp);
			
			if(nLeft ==nLeftReal &&nTop ==nTopReal &&nRight ==nRightReal &&nBottom ==nBottomReal )
			{
				continue;
			}				
			if(bIsOverlap ==true)
			{
				return true;
			} 			
			
		}
		return false;
	}	
	
	/**
	 * Straight-line distance in map units; (0,0) to (3,4) gives 5.
	 */
	public double getDistance(double x,double y,double x1,double y1)
	{
		double distance=0.0;
		double powX=Math.abs(x-x1);
		double	powY=Math.abs(y-y1);
		
		distance=Math.sqrt(powX*powX+powY*powY);
		return distance;
	}
	
	double getDestXY(double X1,double Y1,double X2,double Y2)
	{
		double dDel_Angle= Math.atan2((Y2-Y1), (X2-X1));
		
		int nDelRightORLeft = dDel_Angle>0?1:dDel_Angle<0?-1:0;
		
		double distance =Math.sqrt(X2*X1+Y2*Y1);
		double e = Math.pow(10, -4);
		
		return 0;
		
		
	}

	/**
	 * Edges are inclusive, so rectangles that only share a border count as intersecting. Example:
	 * spans 0 to 120 and 120 to 240 intersect.
	 */
	public boolean isIntersect(Rect rect,Rect rectTmp){
		return  rect.right>=rectTmp.left && rect.left<=rectTmp.right &&
				rect.bottom>=rectTmp.top && rect.top<=rectTmp.bottom;
	}
	
	/**
	 * When bShowLocation is false it clears the tracking layer and returns. Otherwise it redraws
	 * the layer from scratch with a "Location" text, a circle of fixed radius and a point marker,
	 * all at Location. It stores the marker's id in nGeoPntID and refreshes the map.
	 */
	public void showLocation(Point2D Location,float azimuth) {
		if(!bShowLocation) {
			mTrackingLayer = mapControl.getMap().getTrackingLayer();
			mTrackingLayer.clear();
			return;
		}

		if(Location ==null)
			return;

		point2DAR.setX(Location.getX());
		point2DAR.setY(Location.getY());
		azimuthAR=azimuth;
		
		if(mTrackingLayer == null) {
			mTrackingLayer = mapControl.getMap().getTrackingLayer();
		}
		mTrackingLayer.clear();
	
		
		GeoText geoText = new GeoText();
		double boundsHeight = mapControl.getMap().getBounds().getHeight();
		double boundsBottom = mapControl.getMap().getBounds().getBottom();
		
		
		Point2D point2d = new Point2D(Location.getX(), Location.getY());
		TextPart part = new TextPart();
		
		part.setText("Location");
		part.setAnchorPoint(point2d);

		
		TextStyle textStyle = new TextStyle();
		textStyle.setBackColor(new com.torrerio.data.Color(255, 0, 0));
		textStyle.setForeColor(new com.torrerio.data.Color(255, 255, 0));
		textStyle.setFontHeight(6);
		// The text is rotated by the negated map angle.
		part.setRotation(-mapControl.getMap().getAngle());
		geoText.addPart(part);
		geoText.setTextStyle(textStyle);

		mTrackingLayer.add(geoText, "addGeoTestTest");

		
		GeoCircle geoCircle = new GeoCircle();
		double scalablas = 10;
		geoCircle.setCenter(Location);
		geoCircle.setRadius(Math.pow(scalablas, -4) * 0.16843411864558655);
		GeoStyle style1 = new GeoStyle();
		style1.setLineColor(new com.torrerio.data.Color(87, 159, 255));
		style1.setLineWidth(0.7f);
		style1.setFillBackColor(new com.torrerio.data.Color(0, 0, 255));
		style1.setFillForeColor(new com.torrerio.data.Color(0, 0, 255));
		style1.setFillOpaqueRate(0);
		geoCircle.setStyle(style1);

		mTrackingLayer.add(geoCircle, "addGeoCircle");
		
		GeoPoint pnt = new GeoPoint(Location.getX(), Location.getY());
		GeoStyle gs = new GeoStyle();
		com.torrerio.data.Color colorTmp = new com.torrerio.data.Color(253, 230, 250);
		gs.setMarkerSize(new Size2D(15, 15));
		gs.setPointColor(colorTmp);
		gs.setMarkerAngle(-90 - azimuth*1.5);

		double alp = mapControl.getMap().getAngle();
		// This replaces the heading-based marker angle set just above, so the marker angle depends
		// only on the map angle.
		gs.setMarkerAngle(-mapControl.getMap().getAngle());
		gs.setMarkerSymbolID(1);
		pnt.setStyle(gs);

		nGeoPntID = mTrackingLayer.add(pnt, "addPoint");
		

		mapControl.getMap().refresh();
	} 
	
	/**
	 * Does nothing unless AR mode is on. The map angle is taken from the azimuth argument. The
	 * heading read from the rotation matrix only feeds the RotateAnimation and the log lines.
	 */
	public void calulateOrientation(double azimuth) {
		if (!mIsArMode) {
			return;
		}
		float[] values = new float[3];
		float[] R = new float[9];
		SensorManager.getRotationMatrix(R, null, accelerometerValues,
				magneticFieldValues);
		SensorManager.getOrientation(R, values);

		values[0] = (float) Math.toDegrees(values[0]);

		RotateAnimation ra = new RotateAnimation(currentDegree, values[0],
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);

		ra.setDuration(100);
		System.out.println("**************value[0] degree" + values[0]+ "****************");

		System.out.println("**************azimuth degree222222" + azimuth+ "****************");
		mapControl.getMap().setAngle(azimuth);
		mapControl.getMap().refresh();
	}
	/**
	 * These methods pass their values straight on to the ARMapDrawView created in init.
	 */
	public void setARBitmap(Bitmap bitmap) {

		mARMapDrawView.setARBitmap(bitmap);
	}
	public void setARBitmap_Car(Bitmap bitmap) {

		mARMapDrawView.setARBitmap_Car(bitmap);
	}
	public Bitmap getARBitmap_Car() {

		return mARMapDrawView.getARBitmap_Car();
	}
	public void setCarAngle(float nRotation) {
		mARMapDrawView.setCarAngle(nRotation);
	}

	public float getCarAngle() {

		return mARMapDrawView.getCarAngle();
	}

	public void setMapDrawParams(boolean blnIsToShow, float dDelAngle,
			float dAltitudeAngle, String string, String string2)
	{
		mARMapDrawView.setShowARDest( blnIsToShow);
		mARMapDrawView.setDeltaAngle(dDelAngle);
		mARMapDrawView.setPitch(dAltitudeAngle);
		mARMapDrawView.setShowText(string);
        mARMapDrawView.setShowDistance(string2);
	}
	public void addMapDrawParams(boolean blnIsToShow, float dDelAngle,
			float dAltitudeAngle, String string, String string2,float nMarginLeftTmp,float nMarginTopTmp)
	{
		mARMapDrawView.addMapDrawParams(blnIsToShow,  dDelAngle,
				  dAltitudeAngle,  string,  string2,nMarginLeftTmp,nMarginTopTmp);
	}
	public void clearMapDrawParams()
	{
		mARMapDrawView.clearMapDrawParams();
	}
	public void setMapDrawParams2(boolean blnIsToShow)
	{
		mARMapDrawView.setMapDrawParams2( blnIsToShow);
	}
	public void setMapDrawParams3(boolean blnIsToShow)
	{
		mARMapDrawView.setMapDrawParams3( blnIsToShow);
	}	
	public void setMapDrawParams4(boolean blnIsToShow)
	{
		mARMapDrawView.setMapDrawParams4( blnIsToShow);
	}
	public void setMapDrawParams5(boolean blnIsToShow)
	{
		mARMapDrawView.setMapDrawParams5( blnIsToShow);
	}
	
	public void setMapDrawParams6(boolean blnIsToShow)
	{
		mARMapDrawView.setMapDrawParams6( blnIsToShow);
	}
	public void setMapDrawParams7(boolean blnIsToShow)
	{
		mARMapDrawView.setMapDrawParams7( blnIsToShow);
	}
	public void setMapDrawParams8(boolean blnIsToShow)
	{
		mARMapDrawView.setMapDrawParams8( blnIsToShow);
	}


	/**
	 * Turns gravity in the screen plane into a tilt angle in [0, 2π), less 90 degrees for each
	 * display rotation step. Example: upright with x = 0 and y = 9.8 gives acos(1) = 0. On its
	 * side with x = 9.8 and y = 0 gives 90 degrees, which drops to 0 in ROTATION_90. The ratio is
	 * clamped so rounding cannot push acos outside its domain.
	 */
	private SensorEventListener mSensorEventListener_ACCELEROMETER= new SensorEventListener() {

		public void onSensorChanged(SensorEvent event) {
			int sensorType = event.sensor.getType();
			if (sensorType != Sensor.TYPE_ACCELEROMETER) {
				return;
			}
			float[] values = event.values;
			float x = values[0];
			float y = values[1];
			float z = values[2];
			// When the device lies flat, x and y are both 0 and d becomes NaN. The clamps do not
			// catch NaN, and the int cast then gives 0.
			double d = y / Math.sqrt(x * x + y * y);
			if (d > 1.0D) {
				d = 1.0D;
			} else if (d < -1.0D) {
				d = -1.0D;
			}
			d = Math.acos(d);
			if (x < 0.0F) {
				d = Math.PI * 2.0D - d;
			}
			d -= Math.PI / 2.0D
					* ((WindowManager) getContext().getSystemService(
							Context.WINDOW_SERVICE)).getDefaultDisplay()
							.getRotation();

			mDegrees = (int) (d * 180D / Math.PI);

		}

		public void onAccuracyChanged(Sensor sensor, int accuracy) {

		}
	};

	/**
	 * Handles only orientation events. An event counts when any angle differs from the last
	 * accepted value by 2 or more: with azimuth last at 100, 101.5 is ignored and 102 counts. A
	 * change from 359 to 1 also counts.
	 */
	final SensorEventListener mSensorEventListener = new SensorEventListener() {

		public void onSensorChanged(SensorEvent event) {
			if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
				mAzimuth = event.values[0];// 航向角
				mPitch = event.values[1]; // 仰俯角
				mRoll = event.values[2]; // 横滚角
				if (Math.abs(mPitch - mProPitch) >= 2
						|| Math.abs(mAzimuth - mProAzimuth) >= 2
						|| Math.abs(mRoll - mProRoll) >= 2) {

					// The reference values are updated only when a redraw runs, so a change that
					// arrives inside the 200 ms window is drawn by a later event once the window
					// has passed.
					if(mPnt2D_ARCenter==null)
					{
						mPnt2D_ARCenter =new Point2D(116.512255196021,39.991806747934103);
					}
					endDrawTime = System.currentTimeMillis();

					// 限制刷新间隔
					if (endDrawTime - startDrawTime > 200) {
						mProAzimuth = mAzimuth;
						mProPitch = mPitch;
						mProRoll = mRoll;
						drawCircleOnTrackingLayer(mPnt2D_ARCenter,mAzimuth, mPitch, mRoll);
						startDrawTime = endDrawTime;
					}

				}
			}
		}

		public void onAccuracyChanged(Sensor sensor, int accuracy) {
                        
		}
	};	
}
