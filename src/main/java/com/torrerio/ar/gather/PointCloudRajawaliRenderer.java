/*
 * Renders, with Rajawali, the live device pose as a frustum marker, an AR point cloud and a set of
 * recorded or loaded trajectory lines, and keeps the recording state for those routes. Routes live
 * in a map keyed by mRouteIndex. addNewRoute creates the entry and raises mInitNewRoute, each pose
 * update then appends the camera position to that entry, and saveCurrentRoute closes it and moves
 * the index on. loadRoute builds a finished route from stored points under the same key scheme,
 * but only while no recording is open. Touch events and view-mode calls go to a TouchViewHandler,
 * which is also fed every pose update.
 */
package com.torrerio.ar.gather;

import android.content.Context;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.view.MotionEvent;

import com.huawei.hiar.ARPointCloud;
import com.torrerio.data.Point3D;
import com.torrerio.hiar.ARPose;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.rajawali3d.Object3D;
import org.rajawali3d.loader.LoaderOBJ;
import org.rajawali3d.math.Quaternion;
import org.rajawali3d.math.vector.Vector3;
import org.rajawali3d.renderer.RajawaliRenderer;

/**
 * 点云
 */
class PointCloudRajawaliRenderer extends RajawaliRenderer {
    /**
     * Capacity handed to PointCloud in initScene: the number of points its buffer is built for.
     */
    private static final int MAX_NUMBER_OF_POINTS = 60000;
    /**
     * Floats per point in the AR point buffer (x, y, z, confidence); it is also the stride used
     * when reading points back.
     */
    private static final int FLOATS_PER_POINT = 4;
    /**
     * Near and far clip distances applied to the Rajawali camera in initScene.
     */
    private static final float CAMERA_NEAR = 0.01f;
    private static final float CAMERA_FAR = 200f;
    private long timestampNs;
    /**
     * Timestamp of the last point cloud accepted by updatePointCloud; starting at 0 means the
     * first cloud with a nonzero timestamp is always taken.
     */
    private long lastTimestamp = 0;

    /**
     * Marker moved and rotated to the device pose on every pose update.
     */
    private FrustumAxes mFrustumAxes;
    private PointCloud mPointCloud;

    private TouchViewHandler mTouchViewHandler;
    // 缓存上一次用户录制的轨迹
    private Trajectory mTrajectory;
    private TrajectoryPointCloud mTrajectoryPointCloud;
    // 存储数组
    private Map<Integer, Trajectory> mRouteTrajectorys = new HashMap<>();
    /**
     * Key of the route being recorded or the next one to be created. It only grows, through
     * saveCurrentRoute and loadRoute; addNewRoute uses it without advancing it.
     */
    private int mRouteIndex = 0;
    // 作为标识，录制过程中置为true，保存或者删除标为false
    private boolean mInitNewRoute = false;
    // 录制过程中当前位置
    private Point3D mPntCurrentPosition = null;
    /**
     * When true, update appends positions through addTempSegmentTo instead of addSegmentTo on the
     * current route.
     */
    public boolean isTouchAddTemp;

    public PointCloudRajawaliRenderer(Context context) {
        super(context);
        // Built once here with the renderer's current camera, so the delegating methods below can
        // call it directly.
        mTouchViewHandler = new TouchViewHandler(mContext, getCurrentCamera());
    }

    /**
     * 开始记录当前路线
     */
    public void addNewRoute() {
        // 当前不在记录路线状态时，才可以创建新的条目
        if (!mInitNewRoute) {
            // Guarded by mInitNewRoute, so repeated calls while recording do not create a second
            // route. The trajectory joins the scene at once, so segments appended by update show
            // as they are recorded.
            Trajectory previous = mRouteTrajectorys.put(mRouteIndex, new Trajectory(Color.GREEN, 1.0f));
            if (previous != null) {
                getCurrentScene().removeChild(previous);
            }
            getCurrentScene().addChild(mRouteTrajectorys.get(mRouteIndex));
            mInitNewRoute = true;
        }
    }

    /**
     * 保存当前的路线到数组中
     */
    public void saveCurrentRoute(ArrayList<Point3D> point3DS) {
        // Saving needs both a point list and an entry at the current index. Either way the index
        // advances and recording stops, e.g. saving at index 2 leaves index 3 with mInitNewRoute
        // false.
        if (point3DS != null && mRouteTrajectorys.containsKey(mRouteIndex)) {
            // 保存轨迹数据
            mRouteTrajectorys.get(mRouteIndex).savePoseData(point3DS);
        }
        mRouteIndex++;
        mInitNewRoute = false;
    }

    public void stopTracking() {
        // Recording ends first and then the current entry's pose data is cleared. The index is not
        // advanced, so the next addNewRoute puts a new trajectory under the same key, replacing
        // this one in the map.
        mInitNewRoute = false;
        clearCurrentRoute();
    }

    public void setTouchAddListener(TouchViewHandler.TouchAddListener touchAddListener) {
        // The constructor always sets the handler, so this check only guards against a later null.
        if (mTouchViewHandler != null) {
            mTouchViewHandler.setTouchAddListener(touchAddListener);
        }
    }

    /**
     * 清空当前录制的轨迹
     */
    public void clearCurrentRoute() {
        // After saveCurrentRoute the index points past the last route, so this finds no entry and
        // does nothing.
        if (mRouteTrajectorys.containsKey(mRouteIndex)) {
            mRouteTrajectorys.get(mRouteIndex).clearPoseData();
        }
    }

    /**
     * Sum of getTotalLength over every route in the map; 0 when the map is empty.
     */
    public double getTotalLength() {
        return _getTotalLength();
    }

    private double _getTotalLength() {
        // Locks on the renderer, the same monitor the other synchronized helpers use, so the map
        // is not iterated while loadRoute changes it.
        synchronized (this) {
            double length = 0;
            Iterator<Map.Entry<Integer, Trajectory>> entries = mRouteTrajectorys.entrySet().iterator();
            while (entries.hasNext()) {
                Map.Entry<Integer, Trajectory> entry = entries.next();
                length += entry.getValue().getTotalLength();
            }
            return length;
        }
    }

    public void saveAllRoutes(ArrayList<Point3D> point3DS) {
        _saveAllRoutes(point3DS);
    }

    private void _saveAllRoutes(ArrayList<Point3D> point3DS) {
        synchronized (this) {
            Iterator<Map.Entry<Integer, Trajectory>> entries = mRouteTrajectorys.entrySet().iterator();
            while (entries.hasNext()) {
                Map.Entry<Integer, Trajectory> entry = entries.next();
                // 保存轨迹数据
                entry.getValue().savePoseData(point3DS);
            }
        }
    }

    public void loadRoute(ArrayList<Point3D> point3DArrayList) {
        _loadRoute(point3DArrayList);
    }

    private void _loadRoute(ArrayList<Point3D> point3DArrayList) {
        synchronized (this) {
            // 录制过程中不加载轨迹
            if (mInitNewRoute) {
                return;
            }
            // The trajectory is stored and added to the scene before any points arrive, so the
            // containsKey check below always passes.
            Trajectory previous = mRouteTrajectorys
                    .put(mRouteIndex, new Trajectory(Color.GREEN, 1.0f));
            if (previous != null) {
                getCurrentScene().removeChild(previous);
            }
            getCurrentScene().addChild(mRouteTrajectorys.get(mRouteIndex));
            // 播放当前索引在mRouteTrajectorys中
            if (mRouteTrajectorys.containsKey(mRouteIndex)) {
                // 逐点添加轨迹
                for (int racePoint = 0; racePoint < point3DArrayList.size(); racePoint++) {
                    // Each stored point becomes a Vector3 with x, y, z taken as given, with no
                    // axis swap. An empty list leaves an empty trajectory in the scene.
                    mRouteTrajectorys
                            .get(mRouteIndex)
                            .addSegmentTo(
                                    new Vector3(point3DArrayList.get(racePoint)
                                            .getX(),
                                            point3DArrayList.get(racePoint)
                                                    .getY(),
                                            point3DArrayList.get(racePoint)
                                                    .getZ()));
                }
            }
            // Advanced after loading, so the loaded route keeps its key and the next recording
            // gets a new one; loading at index 0 leaves index 1.
            mRouteIndex++;
        }
    }

    public void clearAllRoutes() {
        _clearAllRoutes();
    }

    private void _clearAllRoutes() {
        synchronized (this) {
            // Clears each route's pose data but keeps the map entries, the scene children and
            // mRouteIndex, so new routes still take fresh keys.
            Iterator<Map.Entry<Integer, Trajectory>> entries = mRouteTrajectorys
                    .entrySet().iterator();
            while (entries.hasNext()) {
                Map.Entry<Integer, Trajectory> entry = entries.next();
                // 清空轨迹数据
                entry.getValue().clearPoseData();
            }
        }
    }

    public void setViewMode(ViewMode vm) {
        // Each mode maps to one TouchViewHandler call; any other value leaves the view as it is.
        switch (vm) {
            case THIRD_PERSON:
                mTouchViewHandler.setThirdPersonView();
                break;
            case TOP_DOWN:
                mTouchViewHandler.setTopDownView();
                break;
            case FIRST_PERSON:
                mTouchViewHandler.setFirstPersonView();
                break;
            case TOUCH_ADD:
                mTouchViewHandler.setTouchAddView();
                break;
            default:
                break;
        }
    }

    public Point3D getCurrentPosition() {
        // Null until the first updateCameraPoseFromMatrix call.
        return mPntCurrentPosition;
    }

    @Override
    protected void initScene() {
        mTrajectory = new Trajectory(Color.GREEN, 1.0f);
        getCurrentScene().addChild(mTrajectory);
        mFrustumAxes = new FrustumAxes(3);
        getCurrentScene().addChild(mFrustumAxes);
        mPointCloud = new PointCloud(MAX_NUMBER_OF_POINTS, FLOATS_PER_POINT);
        getCurrentScene().addChild(mPointCloud);
        getCurrentScene().setBackgroundColor(Color.BLACK);
        getCurrentCamera().setNearPlane(CAMERA_NEAR);
        getCurrentCamera().setFarPlane(CAMERA_FAR);
        getCurrentCamera().setFieldOfView(37.5);
    }

    private void updatePointCloud(ARPointCloud pointCloud, ARPose cameraPose) {
        // The hardware point cloud returns a staggered array of points. If there are timestamps, it
        // also contains confidence.
        //点云不相等才更新,避免刷新过频过多
        if (pointCloud.getTimestampNs() == lastTimestamp) {
            return;
        }
        lastTimestamp = pointCloud.getTimestampNs();
        int numFloats = pointCloud.getPoints().remaining();
        // Point count from the remaining floats at 4 per point; 4000 floats give 1000 points.
        int numPoints = numFloats / 4;
        FloatBuffer pointCloudBuffer = pointCloud.getPoints();
        mPointCloud.updateCloud(numPoints, pointCloudBuffer);

        float pos[] = new float[3];
        cameraPose.getTranslation(pos, 0);
    }

    private void storePointToTractory(int numPoints, FloatBuffer pointCloudBuffer) {
        for (int index = 0; index < numPoints; ++index) {
            int baseIndex = index * FLOATS_PER_POINT;
            float x = pointCloudBuffer.get(baseIndex + 0);
            float y = pointCloudBuffer.get(baseIndex + 1);
            float z = pointCloudBuffer.get(baseIndex + 2);
            mTrajectoryPointCloud.addSegmentTo(new Vector3(x, y, z));
        }
    }

    public void updateCameraPose(ARPose cameraPose) {
        float[] quaternion = new float[4];
        cameraPose.getRotationQuaternion(quaternion, 0);
        float[] translation = new float[3];
        cameraPose.getTranslation(translation, 0);
        // Rajawali's Quaternion constructor takes w first, so the array's last element is passed
        // first and the first three follow as x, y, z.
        Quaternion cameraQuaternion = new Quaternion(quaternion[3], quaternion[0], quaternion[1], quaternion[2]);
        mFrustumAxes.setPosition(translation[0], translation[1], translation[2]);
        // The marker gets the conjugate, which for a unit quaternion is the inverse rotation,
        // while the touch handler gets the quaternion as read.
        mFrustumAxes.setOrientation(cameraQuaternion.conjugate());
        mTouchViewHandler.updateCamera(new Vector3(translation[0], translation[1], translation[2]), cameraQuaternion);
    }

    /**
     * 根据相机位姿更新当前位置、轨迹和视图
     *
     * @param cameraPose 位姿矩阵
     */
    public void updateCameraPoseFromMatrix(ARPose cameraPose) {
        float[] translation = new float[3];
        cameraPose.getTranslation(translation, 0);
        // Stored position swaps axes: x stays, y becomes the negated z, and z becomes y. For
        // example, translation (1, 2, 3) gives (1, -3, 2). The scene position below keeps the
        // original order.
        mPntCurrentPosition = new Point3D(translation[0], -translation[2], translation[1]);
        Vector3 position = new Vector3(translation[0], translation[1], translation[2]);
        float[] quaternion = new float[4];
        cameraPose.getRotationQuaternion(quaternion, 0);
        // Same element reordering as in updateCameraPose.
        Quaternion cameraQuaternion = new Quaternion(quaternion[3], quaternion[0], quaternion[1], quaternion[2]);
        // 更新轨迹与视图
        update(position, cameraQuaternion);
        // 矫正方向
        Quaternion q = axisAngle(new Vector3(0, -1.0, 0), 70);
        q.multiply(cameraQuaternion);
    }

    /**
     * 由坐标轴和角度计算出四元数
     */
    public static Quaternion axisAngle(Vector3 axis, float angle) {
        Quaternion q = new Quaternion();
        // Half the angle in radians. For 70 degrees this is 0.6109, so w = cos ≈ 0.819 and the
        // axis is scaled by sin ≈ 0.574.
        double rad = Math.toRadians(angle) / 2;
        double sinrad = Math.sin(rad);
        q.x = (float) (axis.x * sinrad);
        q.y = (float) (axis.y * sinrad);
        q.z = (float) (axis.z * sinrad);
        q.w = (float) Math.cos(rad);
        // Normalizing gives a unit result even when the axis is not unit length; for a unit axis
        // it changes nothing.
        q.normalize();
        return q;
    }

    public void stopLocation() {
        // get on a missing key returns null, so nothing happens once saveCurrentRoute has moved
        // the index past the last route.
        if (mRouteTrajectorys.get(mRouteIndex) != null) {
            mRouteTrajectorys.get(mRouteIndex).stopLocation();
        }
    }

    /**
     * @param cameraPosition    绘制的位置坐标
     * @param cameraQuaternion  绘制的位置的旋转四元数
     */
    public void update(Vector3 cameraPosition, Quaternion cameraQuaternion) {
        // Positions are appended only while recording, and only to the route at the current index.
        // The marker and touch handler are updated on every call either way.
        if (mInitNewRoute) {
            // 添加当前的新的位置坐标点
            if (mRouteTrajectorys.containsKey(mRouteIndex)) {
                if (isTouchAddTemp) {
                    mRouteTrajectorys.get(mRouteIndex).addTempSegmentTo(cameraPosition);
                } else {
                    mRouteTrajectorys.get(mRouteIndex).addSegmentTo(cameraPosition);
                }
            }
        }
        mFrustumAxes.setPosition(cameraPosition.x, cameraPosition.y, cameraPosition.z);
        mFrustumAxes.setOrientation(cameraQuaternion.conjugate());
        mTouchViewHandler.updateCamera(cameraPosition, cameraQuaternion);
    }

    @Override
    public void onRenderSurfaceDestroyed(SurfaceTexture surfaceTexture) {
        // While holdOnDestory is set, the superclass handling is skipped entirely.
        if (!holdOnDestory) {
            super.onRenderSurfaceDestroyed(surfaceTexture);
        }
    }

    @Override
    public void onTouchEvent(MotionEvent event) {
        mTouchViewHandler.onTouchEvent(event);
    }

    public void setFirstPersonView() {
        mTouchViewHandler.setFirstPersonView();
    }

    public void setTopDownView() {
        mTouchViewHandler.setTopDownView();
    }

    public void setThirdPersonView() {
        mTouchViewHandler.setThirdPersonView();
    }

    @Override
    public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset) {
    }

    /**
     * 控制onRenderSurfaceDestroyed方法执行时机
     */
    private boolean holdOnDestory = false;

    /**
     * Read only inside onRenderSurfaceDestroyed, so it must be set before the surface is destroyed
     * to take effect.
     */
    public void setHoldOnDestory(boolean holdOnDestory) {
        this.holdOnDestory = holdOnDestory;
    }

    private Object3D mCar;
    private Grid mGrid;
    private LoaderOBJ objParser;

}
