/*
 * Places geo-referenced markers into an AR scene relative to the device. A repeating Handler task
 * raises a refresh flag every anchorRefreshInterval milliseconds. processFrame is called with each
 * ARFrame: it caches the camera and, when the flag is set, turns each marker's distance and
 * bearing from the current longitude/latitude into a horizontal offset from the camera. It then
 * swaps the marker's old anchor for a new one and hangs the marker's node under a fresh
 * LocationNode. Path markers are then turned to face the next one, and 3D object markers get tap
 * handling. The current position, initial camera pose and initial camera height are shared state
 * that later calculations measure against.
 */
package com.torrerio.ar.arlayer;

import android.app.Activity;
import android.os.Handler;
import android.view.MotionEvent;

import com.google.are.sceneform.AnchorNode;
import com.google.are.sceneform.ArSceneView;
import com.google.are.sceneform.HitTestResult;
import com.google.are.sceneform.Node;
import com.google.are.sceneform.math.Quaternion;
import com.google.are.sceneform.math.Vector3;
import com.google.are.sceneform.rendering.Material;
import com.google.are.sceneform.rendering.ModelRenderable;
import com.google.are.sceneform.rendering.Renderable;
import com.google.are.sceneform.rendering.RenderableDefinition;
import com.google.are.sceneform.rendering.Vertex;
import com.google.are.sceneform.rendering.ViewRenderable;
import com.google.are.sceneform.ux.TransformableNode;
import com.torrerio.data.Point2D;
import com.torrerio.data.Point3D;
import com.torrerio.hiar.ARAnchor;
import com.torrerio.hiar.ARCamera;
import com.torrerio.hiar.ARFrame;
import com.torrerio.hiar.ARPose;
import com.torrerio.hiar.ARSession;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;

/**
 * LocationScene 实现世界空间定位服务：根据设备当前位置计算各标记的位置，并在AR场景中渲染它们
 */
class LocationScene
{
	//用于渲染位置设备的节点渲染
	public ViewRenderable mPipeControlPanelRenderable;

	//用于渲染位置设备的节点渲染
	public ModelRenderable mPipeErrorModelRenderable0;
	/**
	 * Second and third model slots alongside mPipeErrorModelRenderable0; they are public and not
	 * read anywhere in this class.
	 */
	public ModelRenderable mPipeErrorModelRenderable1;
	public ModelRenderable mPipeErrorModelRenderable2;

	// 渲染距离上限，超过此距离的标记按此距离放置
	private float RENDER_DISTANCE = Float.MAX_VALUE;
	// 存储 LocationNodes 的ArrayList
	public ArrayList<LocationMarker> mLocationMarkers = new ArrayList<>();

	// 3D模型标记集合
	public ArrayList<LocationMarker> mARObjectMarkers = new ArrayList<>();

	// 管线驱动报警标记集合
	public ArrayList<LocationMarker> mPipeErrorMarkers = new ArrayList<>();

	// 每200毫秒刷新一次位置的时间间隔
	private int anchorRefreshInterval = 200;
	// 地图两个点之间的距离限制
	private int distanceLimit = 10000000;
	// 位置相等时，是否重叠
	private boolean offsetOverlapping = false;
	// 位置相等时，是否去除重叠的
	private boolean removeOverlapping = false;

	// 方位角的校正量
	private int bearingAdjustment = 0;

	private String TAG = "LocationScene";
	//刷新节点的信号
	private boolean anchorsNeedRefresh = true;
	//刷新节点时，控制锚点网格
	private boolean minimalRefreshing = false;
	//持续刷新节点时，更新地图位置
	private boolean refreshAnchorsAsLocationChanges = false;

	// 刷新周期器
	private Handler mHandler = new Handler();

	// 周期器任务
	Runnable anchorRefreshTask = new Runnable()
	{
		// Runs once directly from startCalculationTask and then reposts itself, so the refresh
		// flag is raised right away and again after each interval. The interval is read at each
		// post, so a changed value applies from the next cycle.
		public void run()
		{
			anchorsNeedRefresh = true;

			// 按刷新间隔重复执行
			mHandler.postDelayed(anchorRefreshTask,
					anchorRefreshInterval);
		}
	};

	//启用/禁用额外的日志记录，用于调试
	private boolean debugEnabled = false;

	/**
	 * Only stored and returned here; no code in this class invokes it.
	 */
	private DeviceLocationChanged locationChangedEvent;

	public ArSceneView mArSceneView;

	// ARSession对象，用于创建锚点
	private ARSession mSession;

	//控制是否使用ARCity的开关
	private boolean isARCity = false;

	// 世界空间中一切的基础节点
	private Node base = null;
	// 最终目的地
	private TransformableNode mFinalDestinal = null;

	public Activity context;
	public DeviceLocation deviceLocation;
	public DeviceOrientation deviceOrientation;

	// 平面高度
	public float mPlaneHeight = -1.2f;

	// 初始相机的高度值，用来对高度的变化值进行动态设置
	private float mInitialCameraHeight = 0f;

	// 当前相机高度相对初始高度的差值
	private float mDiffOfInitialCameraHeight = 0f;
	// 是否已获取初始相机高度
	private boolean mInitialCameraHeightFlag = false;

	public Point2D mLocalPosition = new Point2D();

	// 初始启动程序时，手机所在位置的经纬度
	public Point2D mInitialPoint = new Point2D(116.512210, 39.991883);

	// 初始姿态数据
	private boolean mInitialPoseFlag = false;
	/**
	 * Reference pose for getRelativePosition. It is set from the first processed frame and
	 * replaced whenever setCurrentPostion or initialCurrentPosition runs after a frame.
	 */
	private ARPose mInitialPose = null;

	// 最近一帧的相机，用于计算相对位置
	private ARCamera cameraForCompute = null;

	// 当前位置
	private Point2D mCurrentPostion = new Point2D(0.0, 0.0);

	// 仅在渲染距离内渲染时：设置
	private int onlyRenderWhenWithin = Integer.MAX_VALUE;

	// AR对象选择监听
	private OnARObjectSelectListener mOnARObjectSelectListener = null;

	// 标志位，进入AR后，让3D模型刷新依赖于此标志位
	public boolean flagNeedRefreshInARCity = false;


	public boolean flagOfAddNewMarkerOfPoint = false;
	//　是否修复了管线报警
	private boolean mPipeErrorFixed = false;

	//是否第一次绘制
	private boolean isFirstDrawFlag = false;

	// create solar system base
	private Renderable solarControlsRenderable = null;

	// create solar system
	private Node solarControls = null;

	/**
	 *	当前画布和手机之间的高度,默认值为-1.6
	 */
	public float groundHeight = -1.6f;

	/**
	 * Declared but not read or written by any method in this class.
	 */
	Node nodeForLine = null;

	/**
	 * 初始化新的SupermapARcore场景
	 *
	 * @param context 应用程序上下文
	 * @param mArSceneView 要将位置图层渲染到的AR场景视图
	 */
	public LocationScene(Activity context, ArSceneView mArSceneView)
	{
		// The order matters: the session and scene view are stored before the refresh task starts.
		// createBaseNode needs mArSceneView set.
		this.context = context;

		// 获取ARSession
		this.mSession = mArSceneView.getSession();

		this.mArSceneView = mArSceneView;

		// Marks a refresh as pending at once, so the first processed frame places all markers.
		startCalculationTask();

		deviceLocation = new DeviceLocation(context, this);
		// Only orientation is resumed here; location updates start when resume() is called.
		deviceOrientation = new DeviceOrientation(context);
		deviceOrientation.resume();

		// 创建世界空间的节点
		base = createBaseNode();

	}

	/**
	 * 是否使用ARCity功能
	 */
	public boolean getIsARCity()
	{
		return isARCity;
	}

	// 设置是否为ARCity
	public void setIsARCity(boolean value)
	{
		this.isARCity = value;
	}


	// 创建世界空间的节点
	private Node createBaseNode()
	{
		// Assigns the field as well as returning it, and attaches the node directly to the scene
		// root.
		base = new Node();
		base.setParent(mArSceneView.getScene());
		return base;
	}

	// 是否启用额外的日志记录以进行调试
	public boolean isDebugEnabled()
	{
		return debugEnabled;
	}

	/**
	 * 设置为true以启用额外的日志记录，这对于调试可能很有用
	 */
	public void setDebugEnabled(boolean value)
	{
		this.debugEnabled = value;
	}

	// 是否启用最小化刷新
	public boolean minimalRefreshing()
	{
		return minimalRefreshing;
	}

	/**
	 * 设置是否启用最小化刷新
	 */
	public void setMinimalRefreshing(boolean value)
	{
		this.minimalRefreshing = value;
	}

	//当位置发生变化时，锚是否会不断刷新
	public boolean refreshAnchorsAsLocationChanges()
	{
		return refreshAnchorsAsLocationChanges;
	}

	/**
	 * 设置为true时停止定时刷新任务；否则启动定时刷新任务。两种情况下都会请求一次锚点刷新
	 */
	public void setRefreshAnchorsAsLocationChanges(boolean value)
	{
		if (value)
		{
			// With value true the periodic flag stops and refreshes happen only on explicit
			// refreshAnchors calls; with false the periodic task is started again. Either way one
			// refresh is requested before the field changes.
			stopCalculationTask();
		}
		else
		{
			stopCalculationTask();
			startCalculationTask();
		}

		refreshAnchors();
		this.refreshAnchorsAsLocationChanges = value;

	}

	/**
	 * 获取设备位置更改事件
	 */
	public DeviceLocationChanged getLocationChangedEvent()
	{
		return locationChangedEvent;
	}

	/**
	 * 设置设备位置更改事件
	 */
	public void setLocationChangedEvent(DeviceLocationChanged locationChangedEvent)
	{
		this.locationChangedEvent = locationChangedEvent;
	}

	// 获取锚点刷新间隔
	public int getRefreshInterval()
	{
		return anchorRefreshInterval;
	}

	/**
	 * 设置锚点刷新之间的时间间隔（毫秒），并重新启动定时刷新任务
	 */
	public void setRefreshInterval(int value)
	{
		// Stopping before starting keeps a single repost chain; the restart also flags a refresh
		// immediately.
		this.anchorRefreshInterval = value;
		this.stopCalculationTask();
		this.startCalculationTask();
	}

	/**
	 * 从场景中删除所有标记
	 */
	public void clearMarkers()
	{
		// Only path markers and 3D object markers are cleared; mPipeErrorMarkers keep their nodes.
		// Each anchor is detached and its node disabled before the reference is dropped, then the
		// list is emptied.
		for(LocationMarker marker : mLocationMarkers)
		{
			if(marker.mLocationNode != null)
			{
				marker.mLocationNode.getAnchor().detach();

				marker.mLocationNode.setEnabled(false);

				marker.mLocationNode = null;
			}
		}
		mLocationMarkers.clear();

		// 3D ARObject
		for (LocationMarker marker : mARObjectMarkers)
		{
			if (marker.mLocationNode != null)
			{
				marker.mLocationNode.getAnchor().detach();
				marker.mLocationNode.setEnabled(false);
				marker.mLocationNode = null;
			}
		}
		mARObjectMarkers.clear();
	}

	// 获取距离限制
	public int getDistanceLimit()
	{
		return distanceLimit;
	}

	/**
	 * 设置地图上两个点之间的距离限制
	 */
	public void setDistanceLimit(int distanceLimit)
	{
		this.distanceLimit = distanceLimit;
	}

	// 如果应调整标记的位置，以防止在位置相同时发生互锁
	// TODO  当前该属性未被使用
	public boolean shouldOffsetOverlapping()
	{
		return offsetOverlapping;
	}

	// 当位置相同时，是否移除锚点
	public boolean shouldRemoveOverlapping()
	{
		return removeOverlapping;
	}

	/**
	 * 如果应调整标记的位置，以防止在位置相同时发生互锁
	 */
	public void setOffsetOverlapping(boolean offsetOverlapping)
	{
		this.offsetOverlapping = offsetOverlapping;
	}

	// 当位置相同时，是否移除锚点
	public void setRemoveOverlapping(boolean removeOverlapping)
	{
		this.removeOverlapping = removeOverlapping;
	}

	/**
	 * Call once per AR frame; the camera is cached on every call even when no refresh is pending.
	 */
	public void processFrame(ARFrame frame)
	{
		refreshAnchorsIfRequired(frame);
	}

	public void refreshAnchors()
	{
		// Takes effect on the next processFrame, not immediately.
		anchorsNeedRefresh = true;
	}

	void startCalculationTask()
	{
		anchorRefreshTask.run();
	}

	void stopCalculationTask()
	{
		// Removes pending posts of the task, ending the repeat chain until startCalculationTask is
		// called.
		mHandler.removeCallbacks(anchorRefreshTask);
	}

	// 将当前相机姿态作为初始姿态
	public void initialCurrentPosition()
	{
		// Before any frame has been processed there is no camera, so the previous initial pose is
		// kept.
		if (null != cameraForCompute)
		{
			mInitialPose = cameraForCompute.getPose();
		}
	}

	// 更新当前位置
	public void setCurrentPostion(Point2D currentPoint)
	{
		// Resetting the initial pose here restarts the relative displacement from zero.
		// getFixedPosition then returns this new point plus only the movement made since this
		// call.
		this.mCurrentPostion = currentPoint;

		// 同时将ARupdate后的位置进行初始化
		initialCurrentPosition();
	}

	// 获取当前位置信息
	public Point2D getCurrentPosition()
	{
		return mCurrentPostion;

	}


	// 获取相机相对初始姿态的位移(Get the relative distance between the
	// points in the canvas, starting from Zero).
	public Point3D getRelativePosition()
	{
		Point3D relativePoint = new Point3D(0.0, 0.0, 0.0);
		// Returns all zeros until a frame has been processed. After that mInitialPose is also
		// non-null, because both are set in the same call.
		if (null != cameraForCompute)
		{
			float[] currentTransform = new float[3];
			cameraForCompute.getPose().getTranslation(currentTransform,
					0);

			float[] initialTransform = new float[3];

			// x,z坐标是平面坐标，y坐标是高度方向
			mInitialPose.getTranslation(initialTransform, 0);

			// AR x stays X, forward (negative z) becomes Y and vertical y becomes Z. Example:
			// camera moved from (0,1.5,0) to (2,1.5,-3) gives (2,3,0).
			relativePoint.setX(currentTransform[0] - initialTransform[0]);
			relativePoint.setY(-currentTransform[2] + initialTransform[2]);
			relativePoint.setZ(currentTransform[1] - initialTransform[1]);
		}
		return relativePoint;
	}

	// 根据相机相对位移获取修正后的经纬度
	public Point2D getFixedPosition()
	{
		// Separate scale factors turn the X and Y displacement into coordinate offsets. Example:
		// relative X of 10 adds 10 × 9.405717451407729E-6 = 9.405717451407729E-5 to the current X.
		// Height is ignored.
		double relativePointX = getCurrentPosition().getX()
				+ getRelativePosition().getX() * 9.405717451407729E-6;
		double relativePointY = getCurrentPosition().getY()
				+ getRelativePosition().getY() * 8.983152841195214E-6;
		return new Point2D(relativePointX, relativePointY);
	}

	/**
	 * Scene-level value; the refresh passes filter on each marker's own getOnlyRenderWhenWithin
	 * instead.
	 */
	public int getOnlyRenderWhenWithin()
	{
		return onlyRenderWhenWithin;
	}

	public void setOnlyRenderWhenWithin(int renderDistance)
	{
		this.onlyRenderWhenWithin = renderDistance;
	}

	// 设置AR对象选择监听
	public void setOnARObjectSelectListener(OnARObjectSelectListener listener)
	{
		this.mOnARObjectSelectListener = listener;
	}

	// 根据设备当前的经纬度计算每个标记在相机坐标系下的位置，
	// 然后创建对应的锚点和LocationNode，设置到对应的LocationMarker下
	private void refreshAnchorsIfRequired(ARFrame frame)
	{

		// 锁定当前机器的ARupdate后的姿态
		cameraForCompute = frame.getCamera();

		// The initial pose is captured before the refresh check, so it exists even if no refresh
		// has happened yet.
		if (!mInitialPoseFlag)
		{
			mInitialPose = cameraForCompute.getPose();
			mInitialPoseFlag = true;
		}

		if (!anchorsNeedRefresh)
		{
			return;
		}

		// The first refresh records the camera height as a baseline. Later refreshes store the
		// change from it, e.g. baseline 1.4 and now 1.7 gives 0.3, which makeTriangleWithAnchors
		// subtracts from groundHeight.
		if (!mInitialCameraHeightFlag)
		{
			mInitialCameraHeight = frame
					.getCamera()
					.getDisplayOrientedPose()
					.ty();

			mInitialCameraHeightFlag = true;
		}
		else
		{
			mDiffOfInitialCameraHeight = frame
					.getCamera()
					.getDisplayOrientedPose()
					.ty()
					- mInitialCameraHeight;
		}

		// The flag is cleared before the ARCity check, so in ARCity mode a pending refresh is
		// consumed without redrawing unless flagNeedRefreshInARCity is set.
		anchorsNeedRefresh = false;

		// 处于ARCity模式时，只有请求了刷新才重新渲染
		if (isARCity && !flagNeedRefreshInARCity)
		{
			return;
		}

		// Each marker is handled in its own try, so one failing marker does not stop the others.
		for (int i = 0; i < mLocationMarkers.size(); i++)
		{

			try
			{
				LocationMarker marker = mLocationMarkers.get(i);

				// 通过gps经纬度计算当前设备与选择要绘制的点的距离
				// Calculate distance between User Device & Our Point
				int distance = (int) Math
						.round(LocationUtils
								.distance(marker.latitude,
										getCurrentPosition().getY(),
										marker.longitude,
										getCurrentPosition().getX(), 0, 0));

				// Skipped markers keep whatever node and anchor they had from an earlier pass.
				if (distance > marker
						.getOnlyRenderWhenWithin())
				{
					continue;
				}

				// 计算当前设备到绘制点的方位角
				// Calculate Azimuth B/W User Device & Our Point

				double bearing = LocationUtils.bearing(
						getCurrentPosition().getY(),
						getCurrentPosition().getX(),
						marker.latitude, marker.longitude);

				// 防止校准问题，设置偏移度
				bearing = Math.floor((bearing + (float) bearingAdjustment + 360) % 360);

				// 计算平面绘制坐标系下当前点的坐标值
				float tX = (float) -(-Math.min(distance,
						RENDER_DISTANCE) * (Math.sin(Math.toRadians(bearing))));
				// Distance is projected onto the ground plane: east is +X and north is −Z.
				// Example: distance 100 at bearing 90 gives tX=100, tY≈0; at bearing 0 it gives
				// tX=0, tY=−100. The bearing line above adds 360 before the modulo so negative
				// adjustments stay in range, e.g. 5 − 10 + 360 = 355.
				float tY = (float) (-Math.min(distance, RENDER_DISTANCE)
						* Math.cos(Math.toRadians(bearing)));

				// 每次更新刷新的时候，解钩并卸载节点很重要，以清理以前的锚点
				if((marker.mLocationNode != null)
						&& (marker.mLocationNode.getAnchor()!= null))
				{
					// The old anchor is detached and cleared from the node before the node is
					// disabled and dropped, so the marker never ends up with two live anchors.
					marker.mLocationNode.getAnchor().detach();

					marker.mLocationNode.setAnchor(null);

					marker.mLocationNode.setEnabled(false);
					marker.mLocationNode = null;

				}

				// Composing two pure translations adds them. The anchor lands at camera x + tX,
				// marker altitude − 2, camera z + tY.
				ARPose MTrans = ARPose.makeTranslation(tX, -2f, tY);

				// 以相机的水平位置和标记的高度作为基准位置
				float[] cameraTranslation = new float[3];
				frame.getCamera().getPose().getTranslation(cameraTranslation, 0);
				ARPose MCurrentPose = ARPose.makeTranslation(cameraTranslation[0],
						(float) marker.altitude + 0.0f, cameraTranslation[2]);

				ARPose MAnchor = MCurrentPose.compose(MTrans);
				// 创建Anchor锚点并获取到对应的LocationNode，绑定到Node树
				ARAnchor anchor = mSession.createAnchor(MAnchor
						.extractTranslation());

				// A new LocationNode is made on every refresh and parented to the scene root, not
				// to base. The marker's own node is added as its child.
				marker.mLocationNode = new LocationNode(
						anchor,  marker, this);
				marker.mLocationNode.setParent(mArSceneView.getScene());

				marker.mLocationNode.addChild(mLocationMarkers.get(i).node);

				// 设置外部导入的渲染动画，并放置于合适的渲染位置
				if (marker.getRenderEvent() != null)
				{
					marker.mLocationNode.setRenderEvent(marker
							.getRenderEvent());
				}

			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		// Runs after all path markers are re-placed, so it reads the new node positions.
		setupArrowDirectionForModel();

		// draw the 3d models
		renderAllARObjects(frame);

		// Reset only after a full redraw, so the next ARCity refresh needs a new request.
		flagNeedRefreshInARCity = false;
		System.gc();
	}

	// 创建一个Renderable并渲染点模型
	private void renderAllARObjects(ARFrame frame)
	{
		// Same distance, bearing and offset steps as the path markers. The vertical offset is
		// mPlaneHeight instead of −2, and the camera position comes from the display-oriented
		// pose.
		for (int i = 0; i < mARObjectMarkers.size(); i++)
		{

			try
			{
				LocationMarker marker = mARObjectMarkers.get(i);

				// 通过gps经纬度计算当前设备与选择要绘制的点的距离
				// Calculate distance between User Device & Our Point
				int distance = (int) Math
						.round(LocationUtils
								.distance(marker.latitude,
										getCurrentPosition().getY(),
										marker.longitude,
										getCurrentPosition().getX(), 0, 0));

				if (distance > marker
						.getOnlyRenderWhenWithin())
				{
					continue;
				}

				// 计算当前设备到绘制点的方位角
				// Calculate Azimuth B/W User Device & Our Point

				double bearing = LocationUtils.bearing(
						getCurrentPosition().getY(),
						getCurrentPosition().getX(),
						marker.latitude, marker.longitude);

				// 防止校准问题，设置偏移度
				bearing = Math.floor((bearing + (float) bearingAdjustment + 360) % 360);

				// 计算平面绘制坐标系下当前点的坐标值
				float tX = (float) -(-Math.min(distance,
						RENDER_DISTANCE) * (Math.sin(Math.toRadians(bearing))));
				// Example: distance 50 at bearing 180 gives tX≈0, tY=50, i.e. 50 units behind the
				// camera along +Z.
				float tY = (float) (-Math.min(distance, RENDER_DISTANCE)
						* Math.cos(Math.toRadians(bearing)));

				// 每次更新刷新的时候，解钩并卸载节点很重要，以清理以前的锚点
				if((marker.mLocationNode != null)
						&& (marker.mLocationNode.getAnchor()!= null))
				{
					marker.mLocationNode.getAnchor().detach();

					marker.mLocationNode.setAnchor(null);

					marker.mLocationNode.setEnabled(false);

					marker.mLocationNode = null;
				}

				ARPose MTrans = ARPose.makeTranslation(tX, mPlaneHeight,
						tY);

				// 获取当前标记所在的位置
				ARPose MCurrentPose = ARPose
						.makeTranslation(frame.getCamera()
										.getDisplayOrientedPose().tx(),
								(float) marker.altitude + 0.0f,
								frame.getCamera()
										.getDisplayOrientedPose().tz()
						);

				// Result: camera tx + tX, marker altitude + mPlaneHeight, camera tz + tY.
				ARPose MAnchor = MCurrentPose.extractTranslation().compose(MTrans);

				// 创建Anchor 锚点并获取其对应的LocationNode
				ARAnchor anchor = mSession.createAnchor(MAnchor.extractTranslation());

				marker.mLocationNode = new LocationNode(
						anchor, marker, this);
				marker.mLocationNode.setParent(mArSceneView.getScene());

				marker.mLocationNode.addChild(mARObjectMarkers.get(i).node);

				// The child's latitude, altitude and longitude are used directly as local x, y, z
				// offsets from the parent node. The child starts hidden on every refresh.
				if(marker.mFlagHasChild)
				{
					// 为child设置父容器
					marker.getChild().node.setParent(marker.mLocationNode);

					marker.getChild().node.setLocalPosition(new Vector3(
							(float) marker.getChild().latitude,
							(float) marker.getChild().altitude,
							(float) marker.getChild().longitude));

					// 初始化子元素标记为不可见
					marker.getChild().node.setEnabled(false);

				}

				// The listener captures this marker. A tap reports the marker id to the select
				// listener, if one is set, and flips the child's visibility, so two taps return it
				// to hidden.
				marker.mLocationNode.setOnTapListener(new Node.OnTapListener()
				{
					@Override
					public void onTap(HitTestResult hitTestResult,
										  MotionEvent motionEvent)
					{

						System.out.println("come in onTap:");
						if (mOnARObjectSelectListener != null)
						{
							mOnARObjectSelectListener
									.OnARObjectSelect(marker.getId());
						}

						if(marker.mFlagHasChild)
						{
							// 设置隐藏或显示
							if (marker.getChild().node.isEnabled())
							{
								marker.getChild().node.setEnabled(false);
							}
							else
							{
								marker.getChild().node.setEnabled(true);
							}
						}

					}
				});

				// 设置外部导入的渲染动画，并放置于合适的渲染位置
				if (marker.getRenderEvent() != null)
				{

					marker.mLocationNode.setRenderEvent(marker
							.getRenderEvent());
				}

			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}


	//绘制管线截面管线点的问题图标
	private void renderPipeErrorMarkers(ARFrame frame)
	{
		// Each marker's stored longitude, latitude and altitude are used as scene x, y, z with no
		// distance or bearing conversion and no distance filter.
		for (int i = 0; i < mPipeErrorMarkers.size(); i++)
		{

			try
			{
				LocationMarker marker = mPipeErrorMarkers.get(i);

				// 每次更新刷新的时候，解钩并卸载节点很重要，以清理以前的锚点
				if((marker.mLocationNode != null)
						&& (marker.mLocationNode.getAnchor()!= null))
				{
					marker.mLocationNode.getAnchor().detach();

					marker.mLocationNode.setAnchor(null);

					marker.mLocationNode.setEnabled(false);

					marker.mLocationNode = null;
				}

				// 标记的经度、纬度、高度直接作为场景坐标
				ARPose MAnchor = ARPose.makeTranslation((float) mPipeErrorMarkers.get(i).longitude,(float) mPipeErrorMarkers.get(i).latitude,(float) mPipeErrorMarkers.get(i).altitude);

				// 创建Anchor 锚点并获取其对应的LocationNode
				ARAnchor anchor = mSession.createAnchor(MAnchor);

				// Example: longitude 1.5, latitude 0.2, altitude −3 gives an anchor at (1.5, 0.2,
				// −3).
				marker.mLocationNode = new LocationNode(
						anchor, marker, this);

				marker.mLocationNode.setParent(mArSceneView.getScene());

				marker.mLocationNode.addChild(mPipeErrorMarkers.get(i).node);

				// 设置外部导入的渲染动画，并放置于合适的渲染位置
				if (marker.getRenderEvent() != null)
				{
					marker.mLocationNode.setRenderEvent(marker
							.getRenderEvent());
				}

			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	private double getCameratoNodeDst(ARCamera camera, Node node)
	{
		float[] cameraTranslation = new float[3];
		return Math.sqrt(Math.pow(cameraTranslation[0] - node.getWorldPosition().x, 2.0)
				+ Math.pow(cameraTranslation[1] - node.getWorldPosition().y, 2.0)
				+ Math.pow(cameraTranslation[2] - node.getWorldPosition().z, 2.0));
	}

	// 在水平面上将每个标记模型旋转为朝向下一个标记
	private void setupArrowDirectionForModel()
	{
		// Stops one short of the end because each marker looks toward the next, so the last marker
		// keeps its rotation. If a marker has no node, the exception is caught and only that
		// marker is skipped.
		for (int i = 0; i < mLocationMarkers.size() - 1; i++)
		{
			try
			{
				Vector3 currentPosition = mLocationMarkers.get(i).mLocationNode.getWorldPosition();
				Vector3 nextPosition = mLocationMarkers.get(i + 1).mLocationNode.getWorldPosition();
				// Heights are zeroed so the rotation depends only on horizontal direction and
				// turns about the vertical axis.
				currentPosition.y = 0.0f;
				nextPosition.y = 0.0f;

				Quaternion lookRotation = Quaternion.lookRotation(
						Vector3.subtract(currentPosition, nextPosition).normalized(),
						Vector3.up());
				Quaternion.eulerAngles(new Vector3(-90.0f, 0.0f, 0.0f));
				Quaternion rotation = Quaternion.multiply(lookRotation,
						Quaternion.eulerAngles(new Vector3(0.0f, -90.0f, 0.0f)));

				// The look rotation built from the vector that points from the next marker back to
				// this one gets a further −90° yaw before it is applied.
				mLocationMarkers.get(i).node.setWorldRotation(rotation);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	public void setSolarControlsRenderable(Renderable solarControlsRenderable)
	{
		this.solarControlsRenderable = solarControlsRenderable;
	}

	// 切换太阳系节点的显示状态
	public void setOnTapListener()
	{
		// Toggles only when base has at least one child and the solar node exists; otherwise
		// nothing happens.
		if (base.getChildren().size() > 0)
		{
			if (solarControls != null)
			{
				solarControls.setEnabled(!solarControls.isEnabled());
			}
		}
	}

	// 用给定锚点节点在地面高度上构建扇形三角网格的模型
	private ModelRenderable makeTriangleWithAnchors(List<AnchorNode> anchorNodes,Material material)
	{
		// Every vertex shares an upward normal and the centre UV.
		Vector3 verticalVec = Vector3.up();

		Vertex.UvCoordinate uvCenter = new Vertex.UvCoordinate(0.5f, 0.5f);
		Vertex.UvCoordinate uvPoint1 = new Vertex.UvCoordinate(0.0f, 1.0f);
		Vertex.UvCoordinate uvPoint2 = new Vertex.UvCoordinate(0.0f, 0.0f);
		Vertex.UvCoordinate uvPoint3 = new Vertex.UvCoordinate(1.0f, 0.0f);

		ArrayList<Vector3> sonumVertices = new ArrayList<>();

		for(int i = 0;i < anchorNodes.size();i++)
		{
			// All vertices are flattened to groundHeight minus the camera's height change.
			// Example: −1.6 − 0.3 = −1.9 after the camera rose 0.3.
			sonumVertices.add(anchorNodes.get(i).getLocalPosition());

			//高度值的设置
			sonumVertices.get(i)
					.y = groundHeight - mDiffOfInitialCameraHeight;
		}

		List<Vertex> sonumVerticesLis = new ArrayList<>();
		for(int i = 0;i < sonumVertices.size();i ++){
			sonumVerticesLis.add(
					Vertex.builder()
							.setPosition(sonumVertices.get(i))
							.setNormal(verticalVec)
							.setUvCoordinate(uvCenter)
							.build());
		}

		List<Integer> indices = new ArrayList<>();

		// Fan triangulation around the first point: n points give n−2 triangles. With 4 points the
		// indices are (0,1,2) and (0,2,3); with fewer than 3 there are no triangles.
		for(int i = 0;i < anchorNodes.size() - 2; i ++){
			indices.add(0);
			indices.add(i+1);
			indices.add(i+2);
		}

		RenderableDefinition.Submesh submesh = RenderableDefinition
				.Submesh.builder()
				.setTriangleIndices(indices)
				.setMaterial(material)
				.build();

		RenderableDefinition rendererable_def = RenderableDefinition
				.builder()
				.setVertices(sonumVerticesLis)
				.setSubmeshes(
						Arrays.asList(submesh))
				.build();

		CompletableFuture<ModelRenderable> modelFuture = ModelRenderable
				.builder().setSource(rendererable_def).build();

		try
		{
			// get() blocks the calling thread until the renderable is built; a null result or any
			// failure becomes an AssertionError.
			ModelRenderable model = modelFuture.get();
			if (model == null)
			{
				throw new AssertionError("Error creating renderable.");
			}
			return model;
		}
		catch (Exception e)
		{
			throw new AssertionError("Error creating renderable.", e);

		}
	}



	// 获取方位调整量
	public int getBearingAdjustment()
	{
		return bearingAdjustment;
	}

	// 设置方位调量整
	public void setBearingAdjustment(int value)
	{
		this.bearingAdjustment = value;

		// Marks a refresh so markers move to the new bearing on the next frame, not at the next
		// timer tick.
		anchorsNeedRefresh = true;
	}

	public void resume()
	{
		// Restarts both sensors; pause stops the same two, and the refresh timer keeps running.
		deviceOrientation.resume();
		deviceLocation.resume();
	}

	public void pause()
	{
		deviceOrientation.pause();
		deviceLocation.pause();
	}

	// AR对象选择监听
	public interface OnARObjectSelectListener
	{
		/**
		 * Receives the id of the tapped 3D object marker.
		 */
		void OnARObjectSelect(long id);
	}

}
