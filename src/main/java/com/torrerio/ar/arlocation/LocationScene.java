/*
 * Places geolocated markers in an AR scene by turning each marker's distance and bearing from a
 * current geographic position into a translation from the camera, then anchoring a node there. A
 * Handler timer, or calls such as refreshAnchors and setBearingAdjustment, set anchorsNeedRefresh;
 * each processFrame call caches the camera and, when the flag is set, rebuilds anchors for route
 * markers and AR objects, then orients the route arrows. Every rebuild detaches a marker's
 * previous anchor before creating a new one. The camera pose captured on the first frame, or on
 * setCurrentPostion, is the reference for relative and fixed positions. processDynamicScene then
 * shows or hides route markers by their world distance from the camera.
 */
package com.torrerio.ar.arlocation;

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

public class LocationScene {
    /**
     * Caps the forward distance used when placing a marker; at Float.MAX_VALUE the geographic
     * distance is always used uncapped.
     */
    private float RENDER_DISTANCE = Float.MAX_VALUE;
    public Activity context;
    public ArSceneView mArSceneView;
    /**
     * Route markers: rebuilt on each refresh and, in AR city mode, shown or hidden by
     * processDynamicScene; consecutive entries are used to orient arrows.
     */
    public ArrayList<LocationMarker> mLocationMarkers = new ArrayList<>();
    /**
     * Tappable AR objects, anchored relative to the display-oriented camera pose at mPlaneHeight.
     */
    public ArrayList<LocationMarker> mARObjectMarkers = new ArrayList<>();
    /**
     * Markers whose longitude, latitude and altitude fields are read directly as session x, y and
     * z instead of geographic values.
     */
    public ArrayList<LocationMarker> mPipeErrorMarkers = new ArrayList<>();
    public ModelRenderable mPipeErrorModelRenderable0;
    public ModelRenderable mPipeErrorModelRenderable1;
    public ModelRenderable mPipeErrorModelRenderable2;
    public ViewRenderable mPipeControlPanelRenderable;
    public DeviceLocation deviceLocation;
    public DeviceOrientation deviceOrientation;
    private DeviceLocationChanged locationChangedEvent;
    // record the peroid of refreshAnchors
    private int anchorRefreshInterval = 5000;
    private int distanceLimit = 10000000;
    private boolean offsetOverlapping = false;
    private boolean removeOverlapping = false;
    private int bearingAdjustment = 0;
    private String TAG = "LocationScene";
    //if the the anchorsNeedRefresh is true the anchor is refreshed
    private boolean anchorsNeedRefresh = true;
    private boolean minimalRefreshing = false;
    private boolean refreshAnchorsAsLocationChanges = false;
    private boolean debugEnabled = false;

    private boolean isARCity = false;
    private Node base = null;
    private TransformableNode mFinalDestinal = null;
    /**
     * processDynamicScene only evaluates markers when more than 1000 ms separate curTimestamp from
     * this value.
     */
    long preTimestamp = System.currentTimeMillis();//上一次描画的时间
    long curTimestamp = System.currentTimeMillis();//当前的时间
    //平面的高度
    // 当平面Height发生变化的时候，需要调用refreshAnchors 进行重新渲染
    public float mPlaneHeight = -1.2f;
    private ARSession mSession;
    //initial camera坐标系的ty
    private float mInitialCameraHeight = 0.0f;
    // 记录diff of initial camera and current camera
    private float mDiffOfInitialCameraHeight = 0.0f;
    /**
     * False until the first refresh records mInitialCameraHeight; later refreshes compute the
     * height difference instead.
     */
    private boolean mInitialCameraHeightFlag = false;
    public Point2D mLocalPosition = new Point2D();
    public Point2D mInitialPoint = new Point2D(116.51221, 39.991883);
    /**
     * Ensures mInitialPose is taken from the very first processed frame only.
     */
    private boolean mInitialPoseFlag = false;
    /**
     * Reference pose for getRelativePosition; it stays null until a frame has been processed or a
     * camera is available to initialCurrentPosition.
     */
    private ARPose mInitialPose = null;
    /**
     * Camera of the most recent frame passed to processFrame; null before the first frame.
     */
    private ARCamera cameraForCompute = null;
    /**
     * X is read as longitude and Y as latitude by the distance and bearing calculations.
     */
    private Point2D mCurrentPostion = new Point2D(0.0, 0.0);
    /**
     * When in AR City mode we have static POI gets render within onlyRenderWhenWithin mode
     */
    private double onlyRenderWhenWithin = Integer.MAX_VALUE;
    /**
     * When in AR City mode a static poi counts as arrived within this range, default 1 meter
     */
    private double poiArriveRange = 1.0;
    private OnARObjectSelectListener mOnARObjectSelectListener = null;
    /**
     * In AR city mode, a refresh only rebuilds anchors when this is true; the rebuild resets it to
     * false.
     */
    public boolean flagNeedRefreshInARCity = false;
    public boolean flagOfAddNewMarkerOfPoint = false;
    private boolean mPipeErrorFixed = false;
    private boolean isFirstDrawFlag = false;
    private Renderable solarControlsRenderable = null;
    private Node solarControls = null;
    /**
     * Y used for vertices of ground triangles, lowered or raised by how far the camera height has
     * drifted since the first refresh.
     */
    public float groundHeight = -1.6f;
    Node nodeForLine = null;
    private boolean isConsiderMagneticFlag = false;
    private Handler mHandler = new Handler();
    /**
     * Marks anchors for refresh on every run and reposts itself, so the timer keeps going until
     * stopCalculationTask removes its callbacks.
     */
    Runnable anchorRefreshTask = new Runnable() {
        // handler自带方法实现定时器
        @Override
        public void run() {
            // A direct run() call sets the flag immediately, so the next frame rebuilds without
            // waiting a full interval.
            anchorsNeedRefresh = true;
            // Each run() posts another copy; calling startCalculationTask twice without stopping
            // in between leaves two repeating chains, while removeCallbacks clears all of them.
            mHandler.postDelayed(anchorRefreshTask, anchorRefreshInterval);
        }
    };

    /**
     * Order matters: the session must be read from the view before any frame needs
     * mSession.createAnchor, and the first refresh is requested before any frame arrives.
     */
    public LocationScene(Activity context, ArSceneView mArSceneView) {
        this.context = context;
        this.mSession = mArSceneView.getSession();//ARCore 会话
        this.mArSceneView = mArSceneView;
        startCalculationTask();
        // for AR object loading location
        deviceLocation = new DeviceLocation(context, this);
        // for AR object loading orientation
        deviceOrientation = new DeviceOrientation(context);
        deviceOrientation.resume();
        // All children of this node decide whether setOnTapListener toggles the solar controls.
        base = createBaseNode();

    }

    public boolean getIsARCity() {
        return this.isARCity;
    }

    public void setIsARCity(boolean isARCity) {
        this.isARCity = isARCity;
    }

    /**
     * Attaches a fresh empty node directly to the scene and returns it, also storing it in base.
     */
    private Node createBaseNode() {
        base = new Node();
        base.setParent(this.mArSceneView.getScene());
        return base;
    }

    public boolean isDebugEnabled() {
        return debugEnabled;
    }

    public void setDebugEnabled(boolean debugEnabled) {
        this.debugEnabled = debugEnabled;
    }

    public boolean minimalRefreshing() {
        return minimalRefreshing;
    }

    public void setMinimalRefreshing(boolean minimalRefreshing) {
        this.minimalRefreshing = minimalRefreshing;
    }

    public boolean refreshAnchorsAsLocationChanges() {
        return refreshAnchorsAsLocationChanges;
    }

    public void setRefreshAnchorsAsLocationChanges(boolean refreshAnchorsAsLocationChanges) {
        // When true, the periodic timer stops, so rebuilds happen only on explicit refresh
        // requests; when false, the timer restarts.
        if (refreshAnchorsAsLocationChanges == true) {
            stopCalculationTask();
        } else {
            stopCalculationTask();
            startCalculationTask();
        }
        // Requests one rebuild right away so the new mode takes effect on the next frame.
        refreshAnchors();
        this.refreshAnchorsAsLocationChanges = refreshAnchorsAsLocationChanges;
    }

    public DeviceLocationChanged getLocationChangedEvent() {
        return locationChangedEvent;
    }

    public void setLocationChangedEvent(DeviceLocationChanged locationChangedEvent) {
        this.locationChangedEvent = locationChangedEvent;
    }

    public int getRefreshInterval() {
        return anchorRefreshInterval;
    }

    public void setRefreshInterval(int anchorRefreshInterval) {
        this.anchorRefreshInterval = anchorRefreshInterval;
        // Stopping first removes the pending post scheduled with the old interval; starting then
        // requests a refresh and schedules with the new one.
        stopCalculationTask();
        startCalculationTask();
    }

    /*
     *
     * clear the markers out and set
     * the mLocationNode to null
     * and enable it to false
     * */
    public void clearMarkers() {
        // Disabling and dropping the node reference after detaching the anchor lets the next
        // rebuild create a new node instead of reusing a dead one.
        for (LocationMarker marker : mLocationMarkers) {
            if (marker.mLocationNode != null) {
                marker.mLocationNode.getAnchor().detach();
                marker.mLocationNode.setEnabled(false);
                marker.mLocationNode = null;
            }
        }
        // Pipe error markers are not cleared here.
        mLocationMarkers.clear();
        for (LocationMarker marker : mARObjectMarkers) {
            if (marker.mLocationNode != null) {
                marker.mLocationNode.getAnchor().detach();
                marker.mLocationNode.setEnabled(false);
                marker.mLocationNode = null;
            }
        }
        mARObjectMarkers.clear();
    }

    public int getDistanceLimit() {
        return distanceLimit;
    }

    public void setDistanceLimit(int distanceLimit) {
        this.distanceLimit = distanceLimit;
    }

    public boolean shouldOffsetOverlapping() {
        return offsetOverlapping;
    }

    public boolean shouldRemoveOverlapping() {
        return removeOverlapping;
    }

    public void setOffsetOverlapping(boolean offsetOverlapping) {
        this.offsetOverlapping = offsetOverlapping;
    }

    public void setRemoveOverlapping(boolean removeOverlapping) {
        this.removeOverlapping = removeOverlapping;
    }

    public void processFrame(ARFrame frame) {

        // Must be called once per frame; it also refreshes the cached camera used by
        // processDynamicScene and the position getters.
        refreshAnchorsIfRequired(frame);
    }

    /***
     * Render the dynamic point of AR city
     */
    public void processDynamicScene() {
        if (!isARCity) {
            return;
        }

        // Distances below use only x and z, so a marker directly above or below the camera counts
        // as close.
        float[] localPoint = new float[3];
        cameraForCompute.getPose().getTranslation(localPoint, 0);
        curTimestamp = System.currentTimeMillis();
        int layerCount = mLocationMarkers.size();
        // Example: with the previous pass at t=10000 ms, a call at t=10800 does nothing, and one
        // at t=11001 evaluates all markers and sets preTimestamp to 11001.
        if (curTimestamp - preTimestamp > 1000) {
            for (int i = 0; i < layerCount; i++) {
                if (mLocationMarkers.get(i).mLocationNode == null) {
                    continue;
                }
                Vector3 tmpPosition = mLocationMarkers.get(i).mLocationNode.getWorldPosition();
                double distanceBetweenADandCamera = Math.sqrt(Math.pow(tmpPosition.x - localPoint[0], 2) + Math.pow(tmpPosition.z - localPoint[2], 2));
                // bWithinRange is only ever set to true here, so once a marker has come within
                // range it stays eligible even if the camera moves away.
                if (distanceBetweenADandCamera < onlyRenderWhenWithin) {
                    mLocationMarkers.get(i).bWithinRange = true;
                }
                // for the final pois ,we won't set them disable
                if ((i < layerCount - 1) && distanceBetweenADandCamera < poiArriveRange) {
                    mLocationMarkers.get(i).bHasArrived = true;
                }

                // Visible only when within range and not yet arrived; arrival is also never reset,
                // so an arrived marker stays hidden.
                if (mLocationMarkers.get(i).bHasArrived == false && mLocationMarkers.get(i).bWithinRange == true) {
                    mLocationMarkers.get(i).mLocationNode.setEnabled(true);
                } else {
                    mLocationMarkers.get(i).mLocationNode.setEnabled(false);
                }
            }
            preTimestamp = curTimestamp;
        }

    }

    /**
     * set the anchorsNeedRefresh is "true" again ,so the anchors can refresh
     */
    public void refreshAnchors() {
        anchorsNeedRefresh = true;
    }

    /**
     * Set initial postion here
     */
    public void initialCurrentPosition() {
        if (cameraForCompute != null) {
            mInitialPose = cameraForCompute.getPose();
        }
    }

    public void setCurrentPostion(Point2D point) {
        mCurrentPostion = point;
        initialCurrentPosition();
    }

    public Point2D getCurrentPosition() {
        return this.mCurrentPostion;
    }

    /**
     * Maps AR axes to a ground frame: X is the camera's x shift, Y is the negated z shift (AR
     * forward is -z), and Z is the height shift. Example: moving from z=0 to z=-3 gives Y=3.
     * Returns all zeros before any frame.
     */
    public Point3D getRelativePosition() {
        Point3D relativePosition = new Point3D(0, 0, 0);
        if (cameraForCompute != null) {
            float[] localPoint = new float[3];
            cameraForCompute.getPose().getTranslation(localPoint, 0);
            float[] initialPoint = new float[3];
            mInitialPose.getTranslation(initialPoint, 0);
            relativePosition.setX(localPoint[0] - initialPoint[0]);
            relativePosition.setY(-localPoint[2] + initialPoint[2]);
            relativePosition.setZ(localPoint[1] - initialPoint[1]);
        }
        return relativePosition;
    }

    public Point2D getFixedPosition() {
        // Scales the relative X and Y offsets by fixed per-axis factors and adds them to the
        // stored current position's X and Y.
        return new Point2D(mCurrentPostion.getX() + getRelativePosition().getX() * 9.405717451407729e-06, mCurrentPostion.getY() + getRelativePosition().getY() * 8.983152841195214e-06);
    }

    /**
     * POI that render distance is greater than this value wont draw
     */
    public double getOnlyRenderWhenWithin() {
        return onlyRenderWhenWithin;
    }

    /**
     * POI that render distance is greater than this value wont draw
     *
     * @param onlyRenderWhenWithin
     */
    public void setOnlyRenderWhenWithin(double onlyRenderWhenWithin) {
        this.onlyRenderWhenWithin = onlyRenderWhenWithin;
    }

    /**
     * @param poiArriveRange
     */
    public void setPoiArriveRange(double poiArriveRange) {
        this.poiArriveRange = poiArriveRange;
    }

    public void setOnARObjectSelectListener(OnARObjectSelectListener listener) {
        mOnARObjectSelectListener = listener;
    }

    /**
     * set the refresh anchor in this method
     *
     * @param frame
     */
    private void refreshAnchorsIfRequired(ARFrame frame) {
        // update camera
        cameraForCompute = frame.getCamera();
        // The first frame's camera pose becomes the reference for getRelativePosition unless
        // setCurrentPostion later replaces it.
        if (!mInitialPoseFlag) {
            mInitialPose = cameraForCompute.getPose();
            mInitialPoseFlag = true;
        }

        // The camera cache above updates every frame; everything below runs only when a refresh
        // was requested.
        if (!anchorsNeedRefresh) return;
        // record the first location camera height
        if (!mInitialCameraHeightFlag) {
            mInitialCameraHeight = frame.getCamera().getDisplayOrientedPose().ty();
            mInitialCameraHeightFlag = true;
        } else {
            mDiffOfInitialCameraHeight = frame.getCamera().getDisplayOrientedPose().ty() - mInitialCameraHeight;
        }
        // The flag is cleared before the AR city check, so in that mode a request without
        // flagNeedRefreshInARCity is used up and does nothing.
        anchorsNeedRefresh = false;
        if (isARCity && !flagNeedRefreshInARCity) {
            return;
        }
        // draw the poi of all layer points into AR scene
        int layerRenderCountCurrent = mLocationMarkers.size();
        // Each marker sits in its own try block, so a failure on one marker is printed and the
        // rest are still placed.
        for (int i = 0; i < layerRenderCountCurrent; i++) {
            try {
                LocationMarker marker = mLocationMarkers.get(i);
                // Arguments go in pairs: marker latitude with current Y, marker longitude with
                // current X; the result is rounded to whole units before the range check.
                int markerDistance = (int) Math.round(LocationUtils.distance(marker.latitude, getCurrentPosition().getY(), marker.longitude, getCurrentPosition().getX(), 0, 0));
                // The check uses each marker's own limit, not the scene's onlyRenderWhenWithin; a
                // skipped marker keeps any anchor it already had.
                if (markerDistance > marker.getOnlyRenderWhenWithin()) {
                    continue;
                }
                //Adjust location to take into account bearing
                double bearing = Math.floor((LocationUtils.bearing(getCurrentPosition().getY(), getCurrentPosition().getX(), marker.latitude, marker.longitude) + getBearingAdjustment() + 360) % 360);

                //current location node in the GPS coordinate system
                float z = -Math.min(markerDistance, RENDER_DISTANCE);

                // Example: bearing 90 and distance 100 give z=-100, markx≈0 and marky=100, so the
                // marker lands 100 units along +x; bearing 0 gives markx=-100, marky=0, i.e. 100
                // units along -z, straight ahead of the initial AR frame.
                double angleInToX = bearing * (Math.PI / 180);

                float markxBasedNorth = (float) (Math.cos(angleInToX) * z);
                float markyBasedNorth = (float) -(Math.sin(angleInToX) * z);

                // The old anchor is detached before a new one is made, so repeated refreshes do
                // not pile up anchors in the session.
                if (marker.mLocationNode != null && marker.mLocationNode.getAnchor() != null) {
                    marker.mLocationNode.getAnchor().detach();
                    marker.mLocationNode.setAnchor(null);
                    marker.mLocationNode.setEnabled(false);
                    marker.mLocationNode = null;
                }
                /*-------------------------------------第一步计算相对于camera的相对位移-----------------------------*/
                ARPose poseOffset = ARPose.makeTranslation(markyBasedNorth, -2.0f, markxBasedNorth);
                /*-------------------------------------第二步计算绝对坐标系在GPS coordinate global coordinate system-----------------------------*/
                float[] position = new float[]{
                        0.0f,
                        0.0f,
                        0.0f
                };
                // Only the camera's x and z are taken; the height comes from the marker, so
                // markers do not follow the camera's vertical motion.
                frame.getCamera().getPose().getTranslation(position, 0);
                // A local variable, separate from the mInitialPose field, which is left unchanged
                // here.
                ARPose mInitialPose = ARPose.makeTranslation(position[0], (float)marker.altitude + 0.0f, position[2]);
                //Create the resulting world position
                ARPose resultPose = mInitialPose.compose(poseOffset);
                ARAnchor anchor = mSession.createAnchor(resultPose.extractTranslation());
                marker.mLocationNode = new LocationNode(anchor, marker, this);
                marker.mLocationNode.setParent(mArSceneView.getScene());
                // add child node
                marker.mLocationNode.addChild(mLocationMarkers.get(i).node);

                if (marker.getRenderEvent() != null) {
                    marker.mLocationNode.setRenderEvent(marker.getRenderEvent());
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // Arrows are oriented only after every route marker has a new node, since each one reads
        // the next marker's world position.
        setupArrowDirectionForModel();
        // draw all the ar objects into the AR scene
        renderAllARObjects(frame);
        // Reached only after a full rebuild, so a rebuild in AR city mode needs
        // flagNeedRefreshInARCity set again.
        flagNeedRefreshInARCity = false;
        System.gc();
    }

    private void renderAllARObjects(ARFrame frame) {
        // draw the ar objects
        int layerRenderCountCurrent = mARObjectMarkers.size();
        for (int i = 0; i < layerRenderCountCurrent; i++) {
            try {
                LocationMarker marker = mARObjectMarkers.get(i);
                // Same distance, range and bearing steps as the route markers, but the AR object
                // is placed relative to the display-oriented camera pose and at mPlaneHeight
                // instead of -2.
                int markerDistance = (int) Math.round(LocationUtils.distance(marker.latitude, getCurrentPosition().getY(), marker.longitude, getCurrentPosition().getX(), 0, 0));
                if (markerDistance > marker.getOnlyRenderWhenWithin()) {
                    continue;
                }
                /*----------------------------------- step 1-- calculate render position  -----------------------------*/
                float bearing = LocationUtils.bearing(getCurrentPosition().getY(), getCurrentPosition().getX(), marker.latitude, marker.longitude);
                if (isConsiderMagneticFlag) {
                    deviceOrientation.getOrientation();
                }
                // 调整位置
                bearing = (float) Math.floor((bearing + getBearingAdjustment() + 360) % 360);
                float z = -Math.min(markerDistance, RENDER_DISTANCE);
                double angleInToX = bearing * (Math.PI / 180);
                float markxBasedNorth = (float) (Math.cos(angleInToX) * z);
                float markyBasedNorth = (float) -(Math.sin(angleInToX) * z);
                if (marker.mLocationNode != null && marker.mLocationNode.getAnchor() != null) {
                    marker.mLocationNode.getAnchor().detach();
                    marker.mLocationNode.setAnchor(null);
                    marker.mLocationNode.setEnabled(false);
                    marker.mLocationNode = null;
                }

                // Changing mPlaneHeight only affects AR objects after the next refresh, since the
                // offset is read only here.
                ARPose poseOffset = ARPose.makeTranslation(markyBasedNorth, mPlaneHeight, markxBasedNorth);
                ARPose translatePose = ARPose.makeTranslation(frame.getCamera().getDisplayOrientedPose().tx(), (float)marker.altitude + 0.0f, frame.getCamera().getDisplayOrientedPose().tz());

                // Both translations are added together; the result is passed through
                // extractTranslation again so the anchor carries no rotation.
                ARAnchor anchor = mSession.createAnchor(translatePose.extractTranslation().compose(poseOffset).extractTranslation());

                marker.mLocationNode = new LocationNode(anchor, marker, this);
                marker.mLocationNode.setParent(mArSceneView.getScene());
                // add child node
                marker.mLocationNode.addChild(mARObjectMarkers.get(i).node);

                // The child's latitude, altitude and longitude are used as a local x, y, z offset
                // from the parent anchor, not as geographic values; the child starts hidden.
                if (marker.mFlagHasChild) {
                    marker.getChild().node.setParent(marker.mLocationNode);
                    marker.getChild().node.setLocalPosition(new Vector3((float) marker.getChild().latitude, (float) marker.getChild().altitude, (float) marker.getChild().longitude));
                    marker.getChild().node.setEnabled(false);
                }

                // Each rebuild installs a new listener that captures this marker; a tap reports
                // the marker id and then toggles the child's visibility.
                marker.mLocationNode.setOnTapListener(new Node.OnTapListener() {
                    @Override
                    public void onTap(HitTestResult hitTestResult, MotionEvent motionEvent) {
                        System.out.println("come in onTap:");
                        if (mOnARObjectSelectListener != null) {
                            mOnARObjectSelectListener.OnARObjectSelect(marker.getId());
                        }
                        if (marker.mFlagHasChild) {
                            if (marker.getChild().node.isEnabled()) {
                                marker.getChild().node.setEnabled(false);
                            } else {
                                marker.getChild().node.setEnabled(true);
                            }
                        }
                    }
                });

                if (marker.getRenderEvent() != null) {
                    marker.mLocationNode.setRenderEvent(marker.getRenderEvent());
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * 渲染错误点的位置
     *
     * @param frame
     */
    private void renderPipeErrorMarkers(ARFrame frame) {
        // Unlike the other render loops there is no distance check: every marker is re-anchored at
        // the raw coordinates it holds.
        int layerRenderCountCurrent = mPipeErrorMarkers.size();
        for (int i = 0; i < layerRenderCountCurrent; i++) {
            try {
                LocationMarker marker = mPipeErrorMarkers.get(i);
                if (marker.mLocationNode != null && marker.mLocationNode.getAnchor() != null) {
                    marker.mLocationNode.getAnchor().detach();
                    marker.mLocationNode.setAnchor(null);
                    marker.mLocationNode.setEnabled(false);
                    marker.mLocationNode = null;
                }

                // Longitude becomes x, latitude y and altitude z of the anchor pose.
                ARPose resourcePose = ARPose.makeTranslation((float) mPipeErrorMarkers.get(i).longitude, (float) mPipeErrorMarkers.get(i).latitude, (float) mPipeErrorMarkers.get(i).altitude);

                ARAnchor anchor = mSession.createAnchor(resourcePose);
                marker.mLocationNode = new LocationNode(anchor, marker, this);
                marker.mLocationNode.setParent(mArSceneView.getScene());
                // add child node
                marker.mLocationNode.addChild(mPipeErrorMarkers.get(i).node);
                if (marker.getRenderEvent() != null) {
                    marker.mLocationNode.setRenderEvent(marker.getRenderEvent());
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * calculate the distance from camera to the AR objects
     */
    private double getCameratoNodeDst(ARCamera aCamera, Node aNode) {
        float[] anchorPosition = new float[3];
        aCamera.getPose().getTranslation(anchorPosition, 0);
        // Full 3D Euclidean distance between the camera translation and the node's world position,
        // height included.
        double distance = Math.sqrt(Math.pow(anchorPosition[0] - aNode.getWorldPosition().x, 2) + Math.pow(anchorPosition[1] - aNode.getWorldPosition().y, 2) + Math.pow(anchorPosition[2] - aNode.getWorldPosition().z, 2));
        return distance;
    }

    /**
     * Render the direction  arrow
     */

    private void setupArrowDirectionForModel() {
        // One fewer than the marker count, because each arrow points relative to the following
        // marker; with zero or one marker the loop does not run.
        int layerRenderCountCurrent = mLocationMarkers.size() - 1;
        for (int i = 0; i < layerRenderCountCurrent; i++) {
            try {
                Vector3 currentNodePosition = mLocationMarkers.get(i).mLocationNode.getWorldPosition();
                Vector3 nextNodePosition = mLocationMarkers.get(i + 1).mLocationNode.getWorldPosition();

                //conver the y to be zero
                currentNodePosition.y = 0;
                nextNodePosition.y = 0;

                // Points from the next marker back to the current one. Example: current (0,0,0)
                // and next (0,0,-5) give (0,0,5) normalized to (0,0,1).
                Vector3 direction = Vector3.subtract(currentNodePosition, nextNodePosition).normalized();

                Quaternion rotateToCurrentNode = Quaternion.lookRotation(direction, Vector3.up());
                Quaternion.eulerAngles(new Vector3(-90f, 0, 0));
                // The extra -90 degree turn about the vertical axis aligns the arrow model with
                // the look direction before it is applied to the marker's own node.
                rotateToCurrentNode = Quaternion.multiply(rotateToCurrentNode, Quaternion.eulerAngles(new Vector3(0f, -90f, 0f)));
                mLocationMarkers.get(i).node.setWorldRotation(rotateToCurrentNode);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }


    }

    public void setSolarControlsRenderable(Renderable solarControlsRenderable) {
        this.solarControlsRenderable = solarControlsRenderable;
    }

    /**
     * Toggles the solar controls only when the base node already has children and a controls node
     * exists; otherwise it does nothing.
     */
    public void setOnTapListener() {
        if (base.getChildren().size() > 0) {
            if (solarControls != null) {
                boolean enable = !solarControls.isEnabled();
                solarControls.setEnabled(enable);
            }
        }
    }

    /**
     * Builds a flat fan mesh on the ground from anchor positions; it blocks the calling thread
     * until the renderable is built and throws AssertionError if building fails.
     */
    private ModelRenderable makeTriangleWithAnchors(List<AnchorNode> aAnchors,
                                                    Material aMaterial) {
        //vertices of a triangle
        Vector3 normal = Vector3.up();
        Vertex.UvCoordinate UV = new Vertex.UvCoordinate(0.5f, 0.5f);
        Vertex.UvCoordinate UV0 = new Vertex.UvCoordinate(0.0f, 1.0f);
        Vertex.UvCoordinate UV1 = new Vertex.UvCoordinate(0.0f, 0.0f);
        Vertex.UvCoordinate UV2 = new Vertex.UvCoordinate(1.0f, 0.0f);

        List<Vector3> positionList = new ArrayList<>();
        for (int i = 0; i < aAnchors.size(); i++) {
            positionList.add(aAnchors.get(i).getLocalPosition());
            // All vertices share one height, groundHeight minus the camera drift, so the fan is
            // flat even if the anchors differ in height.
            positionList.get(i).y = groundHeight - mDiffOfInitialCameraHeight;
        }
        List<Vertex> vertices = new ArrayList<>();

        for (int i = 0; i < positionList.size(); i++) {
            // Every vertex has the same upward normal and the centre UV, so the material is
            // sampled at a single point.
            vertices.add(Vertex.builder().setPosition(positionList.get(i)).setNormal(normal).setUvCoordinate(UV).build());

        }

        // triangle fan around the first vertex
        List<Integer> vertexindices = new ArrayList<>();
        // n anchors give n-2 triangles; with 4 anchors the indices are (0,1,2) and (0,2,3). Fewer
        // than three anchors give no triangles.
        for (int i = 0; i < aAnchors.size() - 2; i++) {
            vertexindices.add(0);
            vertexindices.add(i + 1);
            vertexindices.add(i + 2);
        }

        RenderableDefinition.Submesh submesh =
                RenderableDefinition.Submesh.builder()
                        .setTriangleIndices(vertexindices)
                        .setMaterial(aMaterial)
                        .build();
        RenderableDefinition renderableDefinition =
                RenderableDefinition.builder()
                        .setVertices(vertices)
                        .setSubmeshes(Arrays.asList(submesh))
                        .build();

        CompletableFuture<ModelRenderable> renderableFuture =
                ModelRenderable.builder().setSource(renderableDefinition).build();


        ModelRenderable arrwoRenderable = null;
        try {
            arrwoRenderable = renderableFuture.get();
        } catch (Exception ex) {
            throw new AssertionError("Error creating renderable.", ex);
        }

        if (arrwoRenderable != null) {
            return arrwoRenderable;
        } else {
            throw new AssertionError("Error creating renderable.");
        }
    }

    public int getBearingAdjustment() {
        return bearingAdjustment;
    }

    public void setBearingAdjustment(int bearingAdjustment) {
        this.bearingAdjustment = bearingAdjustment;
        // Anchors are rebuilt on the next frame so the new offset applies; it is added to each
        // bearing before the modulo 360.
        this.anchorsNeedRefresh = true;
    }

    void setNorthStart(boolean isNorthStart) {
        // Stored inverted: north start means the magnetic flag is false.
        this.isConsiderMagneticFlag = !isNorthStart;
    }

    boolean isNorthStart() {
        return !this.isConsiderMagneticFlag;
    }

    public void resume() {
        deviceOrientation.resume();
        deviceLocation.resume();
    }

    public void pause() {
        deviceOrientation.pause();
        deviceLocation.pause();
    }

    void startCalculationTask() {
        // Runs synchronously on the calling thread rather than being posted, so the refresh flag
        // is set before this call returns.
        anchorRefreshTask.run();
    }

    void stopCalculationTask() {
        mHandler.removeCallbacks(anchorRefreshTask);
    }

    public interface OnARObjectSelectListener {
        /**
         * Receives the id of the tapped AR object marker.
         */
        void OnARObjectSelect(long locationId);
    }
}
