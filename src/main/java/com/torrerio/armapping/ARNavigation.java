/*
 * Turns a Mercator navigation route and its turn instructions into AR guidance drawn around the
 * camera. loadNaviRoute resamples the route at 1-unit steps and ties each turn to a resampled
 * point; setIsGuiding then posts mainNaviStart or mainNaviEnd to the main thread. mainNaviStart
 * converts the stored route to AR ground coordinates, builds cumulative distances per vertex,
 * places start and end markers and draws the path on the base map. naviUpdate, called repeatedly,
 * projects the camera onto the route once it has moved or changed height, reports progress,
 * reloads a moving window of route arrows and swaps the turn billboard or arrow. All of this
 * shares the m_ fields, so a start must come before updates, and drawing runs on the main thread.
 */
package com.torrerio.armapping;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.torrerio.ar.arcartograph.Vector3;
import com.torrerio.data.Color;
import com.torrerio.data.CoordSysTransMethod;
import com.torrerio.data.CoordSysTransParameter;
import com.torrerio.data.CoordSysTranslator;
import com.torrerio.data.GeoLine;
import com.torrerio.data.GeoStyle;
import com.torrerio.data.Geometrist;
import com.torrerio.data.Point2D;
import com.torrerio.data.Point2Ds;
import com.torrerio.data.PrjCoordSys;
import com.torrerio.data.PrjCoordSysType;
import com.torrerio.data.Rectangle2D;
import com.torrerio.data.ResampleType;
import com.torrerio.interfaces.ar.ARTranslateHelper;
import com.torrerio.mapping.CalloutAlignment;
import com.torrerio.mapping.TrackingLayer;
import com.torrerio.rnsupermap.R;
import com.torrerio.smNative.components.InfoCallout;

import java.util.ArrayList;
import java.util.List;

/**
 * 导航线路
 *
 */
public class ARNavigation {
    /**
     * 设备距离导航线路超过该距离时回调 onNaviOffCourse, 默认为8米
     */
    private static final float AR_PATH_MISS_DISTANCE = 8.0f;
    /**
     * 以当前导航位置为中心, 前后加载路线箭头的长度
     */
    private static final float AR_PATH_VISIBLE_LENGTH = 10.0f;
    private static final float AR_EMPHASIZE_DISTANCE = 15.0f;
    /**
     * 导航线路中箭头的大小
     */
    private static final float AR_ARROW_SIZE = 0.5f;
    private static final float AR_ARROW_INTERVAL = 0.5f;
    /**
     * Added only to the forward edge of the arrow window in refreshNaviRoute, so arrows reach 16
     * units ahead but only 10 behind.
     */
    private static final int AR_ARROW_VISIBLE_COUNT = 6;

    /**
     * ARControl主要封装了AR视图显示和摄像头接口，在这里主要用来进行AR绘制
     */
    private ARControl m_arControl = null;
    /**
     * Cast to Activity in baseMapAddMarker, so it must be an Activity whenever a base-map marker
     * is created.
     */
    private Context mContext = null;
    /**
     * Becomes true only at the end of mainNaviStart and false at the start of mainNaviEnd;
     * naviUpdate, refreshNavi and refreshNaviHeight do nothing while it is false.
     */
    private boolean m_isGuiding = false;
    /**
     * 加载的导航线路(墨卡托坐标), AR导航时需要转换到AR坐标系
     */
    private Point2Ds m_loadPath = null;
    /**
     * Each entry's cross route index points into m_loadPath, and the list always ends with an
     * arrival entry whose next direction is -1.
     */
    private List<ARNaviInfo> m_loadInfos = null;
    /**
     * AR坐标系下的导航线路
     */
    private Point2Ds m_ARNaviPath = null;
    /**
     * Copied from m_loadInfos when guiding starts; the cross route indices are used directly
     * against m_ARNaviPath and m_arrRouteLocations.
     */
    private List<ARNaviInfo> m_ARNaviInfos = null;
    /**
     * Camera position at the last refreshNavi; naviUpdate measures movement against it.
     */
    private Vector3 m_ARLocation = Vector3.zero();
    /**
     * Distance from the route start to the camera's projection onto the route.
     */
    private float m_RouteLocation = 0;
    /**
     * 上次加载路线箭头时的导航位置
     */
    private float m_RouteLoadLocation = 0;
    /**
     * Ground height, taken as camera height minus 1.5; markers and route arrows sit here, the turn
     * arrow 1 above and the billboard 2.5 above.
     */
    private float m_CurrentHeight = 0;
    /**
     * Cumulative distance per vertex of m_ARNaviPath; element 0 is 0 and the last is the total
     * length. Vertices (0,0), (3,4), (3,5) give [0, 5, 6].
     */
    private float[] m_arrRouteLocations;

    /**
     * 0:none, 1:billboard, 2:billboard and arrow
     */
    private int m_naviInfoType = 0;
    /**
     * Route location of the turn currently shown; -1 forces refreshNaviBillboard to choose a new
     * turn on its next call.
     */
    private float m_naviInfoLocation = -1;
    /**
     * Route location of the turn before the current one; if the camera falls behind it the turn is
     * chosen again.
     */
    private float m_naviInfoPreLocation = 0;
    private ARNaviMarker m_startNode, m_endNode;
    private ARNaviBillboard m_naviBillboard = null;
    private ARNaviArrow m_naviArrow = null;
    /**
     * Kept in ascending route-location order, which refreshNaviRoute relies on when it trims from
     * either end.
     */
    List<ARNaviRouteArrow> m_arrRouteArrows = new ArrayList<>();

    private ARNavigationListener naviListener;

    /**
     * Copy of the control's translator taken when guiding starts; offsetInaccuratePoint maps
     * points through it back to Mercator and then through the control's current translator.
     */
    private ARTranslateHelper m_inaccurateARTranslaterHelper;

    /**
     * Draws nothing; a route must be loaded and guiding started first.
     */
    ARNavigation(ARControl arControl, Context context) {
        super();
        mContext = context;
        m_arControl = arControl;
    }

    private void baseMapClearNaviPath() {
        // 在地图上删除导航线路
        TrackingLayer tracking = m_arControl.getBaseMap().getTrackingLayer();
        // Removes the path by its tracking tag, so this works even when no path was added.
        int index = tracking.indexOf("NaviPath");
        if (index >= 0) {
            tracking.remove(index);
        }
        baseMapRemoveMarker("NaviStart");
        baseMapRemoveMarker("NaviEnd");
        m_arControl.setBaseMapFoucusBounds(null);
        m_arControl.getBaseMap().refresh();
    }

    /**
     * Reuses a callout that already exists under the name and only moves it; otherwise it builds
     * an image callout with the start or end icon.
     */
    private void baseMapAddMarker(Point2D position, String name, boolean isStart) {
        boolean callout_exist = false;
        InfoCallout callout = (InfoCallout) m_arControl.getBaseMap().getMapView().getCallOut(name);
        if (callout != null)
            callout_exist = true;
        if (!callout_exist) {
            DisplayMetrics dm = new DisplayMetrics();
            ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
            float dp = dm.density;
            callout = new InfoCallout(mContext);
            callout.setStyle(CalloutAlignment.BOTTOM);
            int deviceID = R.drawable.navi_start_icon;
            if (!isStart) {
                deviceID = R.drawable.navi_end_icon;
            }
            Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), deviceID);
            // Icon edge of 25 dp in pixels; a display density of 2.0 gives 50 px.
            int size = (int) (25 * dp);
            RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(size, size);
            callout.setCustomize(true);
            callout.setLayoutParams(rp);
            ImageView image = new ImageView(mContext);
            image.setAdjustViewBounds(true);
            rp = new RelativeLayout.LayoutParams(size, size);
            rp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            image.setLayoutParams(rp);
            callout.addView(image);
            callout.imageView = image;
            m_arControl.getBaseMap().getMapView().addCallout(callout, name);
            callout.imageView.setImageBitmap(bitmap);
        }

        callout.setLocation(position.getX(), position.getY());
    }

    private void baseMapRemoveMarker(String name) {
        m_arControl.getBaseMap().getMapView().removeCallOut(name);
    }

    private void baseMapLoadNaviPath() {
        baseMapClearNaviPath();
        // Skipped when the base map has no layers or no route is loaded, leaving the map cleared.
        if (m_arControl.getBaseMap().getLayers().getCount() > 0 && m_loadPath != null) {
            // 进行了一次坐标系转换
            Point2Ds path = m_loadPath.clone();
            // The route is kept in spherical Mercator, so a clone is converted into the base map's
            // own coordinate system before drawing.
            CoordSysTranslator.convert(path, new PrjCoordSys(PrjCoordSysType.PCS_SPHERE_MERCATOR),
                    m_arControl.getBaseMap().getPrjCoordSys(), new CoordSysTransParameter(), CoordSysTransMethod.MTH_GEOCENTRIC_TRANSLATION);

            GeoLine pathLine = new GeoLine(path);
            Rectangle2D rect = pathLine.getBounds().clone();
            // Passes 20% of the width and height to inflate so the focus bounds leave a margin
            // around the path.
            rect.inflate(rect.getWidth() * 0.2, rect.getHeight() * 0.2);

            m_arControl.setBaseMapFoucusBounds(rect);

            GeoStyle style = new GeoStyle();
            style.setLineWidth(2);
            style.setLineSymbolID(966560);
            style.setLineColor(new Color(0, 122, 255));

            pathLine.setStyle(style);
            m_arControl.getBaseMap().getTrackingLayer().add(pathLine, "NaviPath");
            baseMapAddMarker(path.getItem(0), "NaviStart", true);
            baseMapAddMarker(path.getItem(path.getCount() - 1), "NaviEnd", false);
            // The refresh is posted instead of called directly so it runs after the current
            // main-thread work, including the callout additions.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    m_arControl.getBaseMap().refresh();
                }
            }, 2);
        }
    }


    // 使用本函数前请确保在主线程进行
    private void arClearNaviMarker() {
        // Each marker is removed and its field nulled, so arLoadNaviMarker and
        // refreshNaviBillboard treat it as absent.
        if (m_startNode != null) {
            m_startNode.remove();
            m_startNode = null;
        }
        if (m_endNode != null) {
            m_endNode.remove();
            m_endNode = null;
        }
        if (m_naviBillboard != null) {
            m_naviBillboard.remove();
            m_naviBillboard = null;
        }
        if (m_naviArrow != null) {
            m_naviArrow.remove();
            m_naviArrow = null;
        }

        // 将信息面板隐藏
        m_arControl.pointerIconToPosition(null);
    }

    // 使用本函数前请确保在主线程进行
    private void arLoadNaviMarker() {
        // 先清除, 保证不重复加
        arClearNaviMarker();

        // m_CurrentHeight must already be set; mainNaviStart sets it before calling here.
        float height = m_CurrentHeight;

        // 绘制起点
        Point2D path = m_ARNaviPath.getItem(0);
        if (m_startNode == null) {
            m_startNode = new ARNaviMarker(m_arControl, mContext, new Vector3((float) path.getX(), height, (float) path.getY()), true);
            m_startNode.draw();
        }

        // 绘制终点
        path = m_ARNaviPath.getItem(m_ARNaviPath.getCount() - 1);
        if (m_endNode == null) {
            m_endNode = new ARNaviMarker(m_arControl, mContext, new Vector3((float) path.getX(), height, (float) path.getY()), false);
            m_endNode.draw();
        }
    }

    /**
     * 仅可以在主线程使用
     */
    private void mainNaviStart() {
        // Without a loaded route nothing starts and m_isGuiding stays false.
        if (m_loadPath == null) {
            return;
        }
        // 将墨卡托坐标的导航线路转换为AR坐标
        Point2Ds path = m_loadPath.clone();
        Point2Ds resultPath = new Point2Ds();
        for (int i = 0; i < path.getCount(); i++) {
            // The snapshot left in this field by the loop is what offsetInaccuratePoint uses
            // later.
            m_inaccurateARTranslaterHelper = new ARTranslateHelper(m_arControl.getARTranslaterHelper());
            float[] coords = this.m_inaccurateARTranslaterHelper.transformMercatorToAR(path.getItem(i));
            // Only the AR x and z coordinates are kept, as the route's 2D ground coordinates;
            // height is dropped.
            resultPath.add(new Point2D(coords[0], coords[2]));
        }


        GeoLine line = new GeoLine(resultPath);
        m_ARNaviPath = line.getPart(0);
        // Filled with the running sum of segment lengths, so m_arrRouteLocations[i] is the route
        // distance at vertex i.
        m_arrRouteLocations = new float[m_ARNaviPath.getCount()];
        m_arrRouteLocations[0] = 0;
        float location = 0;
        for (int i = 0; i < m_ARNaviPath.getCount() - 1; i++) {
            Point2D p1 = m_ARNaviPath.getItem(i);
            Point2D p2 = m_ARNaviPath.getItem(i + 1);
            float d = (float) Math
                    .sqrt((p1.getX() - p2.getX()) * (p1.getX() - p2.getX()) + (p1.getY() - p2.getY()) * (p1.getY() - p2.getY()));
            location += d;
            m_arrRouteLocations[i + 1] = location;
        }
        if (m_loadPath != null) {
            // Keyed on m_loadPath, which loadNaviRoute always sets together with m_loadInfos.
            m_ARNaviInfos = new ArrayList<ARNaviInfo>(m_loadInfos);
        } else {
            m_ARNaviInfos = null;
        }

        // 以相机下方1.5米作为导航高度
        float[] pose = new float[3];
        // Camera position in AR space; index 1 is height.
        m_arControl.getCurrentFrame().getCamera().getPose().getTranslation(pose, 0);
        m_CurrentHeight = pose[1] - 1.5f;

        arLoadNaviMarker();
        baseMapLoadNaviPath();

        // -1 makes the refreshNavi call below reload the arrow window and choose a turn from
        // scratch.
        m_RouteLoadLocation = -1;
        m_naviInfoLocation = -1;

        // Must be set before refreshNavi, which returns early while not guiding.
        m_isGuiding = true;

        refreshNavi();
    }

    /**
     * 仅可以在主线程使用
     */
    private void mainNaviEnd() {
        // 导航结束
        m_isGuiding = false;

        // Clearing the path makes later naviUpdate calls return at once.
        m_ARNaviPath = null;
        m_ARNaviInfos = null;

        m_RouteLoadLocation = -1;
        m_naviInfoLocation = -1;
        m_CurrentHeight = 0;

        // 清空资源
        arClearNaviMarker();
        baseMapClearNaviPath();

        // Route arrows are removed from the AR view before the list is emptied so none are left
        // drawn.
        for (int i = 0; i < m_arrRouteArrows.size(); i++) {
            ARNaviRouteArrow arrow = m_arrRouteArrows.get(i);
            arrow.remove();
        }
        m_arrRouteArrows.clear();
    }

    private float lengthOf(Point2D a, Point2D b) {
        double dx = b.getX() - a.getX();
        double dy = b.getY() - a.getY();
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Returns the first point after index lying within 1 unit of p, but 0 when none does, when
     * index is the last point, or when the match is less than missDistance along the route from
     * index. With 1-unit steps, index 10, match at 15 and missDistance 6, the length is about 5,
     * so it returns 0; callers treat 0 as not found.
     */
    private int indexOfPoint(Point2D p, Point2Ds arrPoints, int index, float missDistance) {
        if (index + 1 >= arrPoints.getCount()) {
            return 0;
        }
        // 从index开始累计的长度
        float preLength = 0;
        // 找到一个最接近p的点
        float min_distance = 1;
        Point2D pre = arrPoints.getItem(index);
        int minIndex = 0;
        float indexOfLength = 0;
        for (int i = index + 1; i < arrPoints.getCount(); i++) {
            Point2D cur = arrPoints.getItem(i);
            preLength += lengthOf(pre, cur);
            float distance = lengthOf(p, cur);
            if (distance < min_distance) {
                min_distance = distance;
                minIndex = i;
                indexOfLength = preLength;
            }
            // 换下一段线
            pre = cur;
        }
        // 距离起始点过近则视为无效
        if (indexOfLength < missDistance) return 0;
        return minIndex;
    }

    /***
     * 加载导航线路
     *
     * @param arrPoints 导航线路
     * @param arrInfos  转向信息
     */
    public void loadNaviRoute(Point2Ds arrPoints, List<ARNaviInfo> arrInfos) {
        // Two or fewer points clear the loaded route instead.
        if (arrPoints != null && arrPoints.getCount() > 2) {
            GeoLine path = new GeoLine(arrPoints);
            //按1米每段重采样, 并获取采样点
            Point2Ds resamplePoints = ((GeoLine) Geometrist.resample(path, ResampleType.RTBEND, 1)).getPart(0);
            List<ARNaviInfo> arrInfosReport = new ArrayList<>();
            int index = 0;
            for (int i = 0; i < arrInfos.size(); i++) {
                ARNaviInfo info = arrInfos.get(i);
                Point2D crossPosition = info.getCrossPosition();
                // The search starts at the previous turn's index, so accepted turns keep route
                // order and lie at least 6 units apart.
                int crossIndex = this.indexOfPoint(crossPosition, resamplePoints, index, AR_PATH_MISS_DISTANCE - 2);
                if (crossIndex == 0) {
                    // 未在路线上找到合法的对应点
                    continue;
                }
                index = crossIndex;
                ARNaviInfo mInfo = new ARNaviInfo(info);
                mInfo.setCrossRouteIndex(crossIndex);
                arrInfosReport.add(mInfo);
            }
            ARNaviInfo naviInfo = null;
            if (arrInfosReport.size() != 0) {
                naviInfo = arrInfosReport.get(arrInfosReport.size() - 1);
            }
            // 最后一条转向信息已是终点时无需再添加
            if (naviInfo != null && naviInfo.getCrossRouteIndex() == resamplePoints.getCount() - 1 && naviInfo.getNextDirection() == -1)
                ;
            else {
                // 如果最后剩余的路程小于1, 最后的告警信息是多余的, 应该删除
                if (naviInfo != null) {
                    // Sums the distance from the turn point to each later point; a turn at the
                    // final point sums to 0 and is dropped.
                    float last_distance = 0;
                    Point2D p = resamplePoints.getItem(naviInfo.getCrossRouteIndex());
                    for (int i = naviInfo.getCrossRouteIndex() + 1; i < resamplePoints.getCount(); i++) {
                        last_distance += lengthOf(p, resamplePoints.getItem(i));
                    }
                    if (last_distance < 1)
                        arrInfosReport.remove(arrInfosReport.size() - 1);
                } // 主动添加一个结束点箭头信息
                // Arrival entry at the final resampled point with direction -1, so
                // refreshNaviBillboard always has a turn at the route end.
                ARNaviInfo info = new ARNaviInfo();
                info.setNextDirection(-1);
                info.setRoadName("到达");
                info.setCrossPosition(resamplePoints.getItem(resamplePoints.getCount() - 1).clone());
                info.setCrossRouteIndex(resamplePoints.getCount() - 1);
                arrInfosReport.add(info);
            }
            // Takes effect only when guiding is next started; an active AR route is not changed
            // here.
            m_loadPath = resamplePoints;
            m_loadInfos = arrInfosReport;
        } else {
            // 如果指定导航线路为 null , 清空已有的导航路线
            m_loadPath = null;
            m_loadInfos = null;
        }
    }

    /**
     * 手动删除此前设置的导航线路, 清空资源
     */
    public void cleanNaviPath() {
        // Does not stop guiding; the AR route stays until mainNaviEnd runs.
        m_loadPath = null;
        m_loadInfos = null;
    }

    /**
     * 是否正在导航中
     *
     * @return
     */
    public boolean getIsGuiding() {
        return m_isGuiding;
    }

    public void setIsGuiding(final boolean isGuiding) {
        // Both branches are posted to the main looper, so this can be called from any thread, but
        // getIsGuiding may return the old value until the post runs.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        if (isGuiding) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mainNaviStart();
                }
            });
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mainNaviEnd();
                }
            });
        }
    }

    // 读取资源重新回到导航界面(正在导航->资源重加载->重归正在导航)
    void naviReload() {
        // Restarts guiding only when it was on with a built route; otherwise it clears everything.
        if (!m_isGuiding || m_ARNaviPath == null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    mainNaviEnd();
                }
            });

        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    mainNaviStart();
                }
            });

        }
    }

    /**
     * 重新计算AR导航路线
     */
    void computeARNaviPath() {

        //退出-进入导航
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Ending then starting rebuilds the AR route from m_loadPath with the control's
                // current translator; if m_loadPath is null, guiding stays off.
                if (m_isGuiding) {
                    mainNaviEnd();
                    mainNaviStart();
                }
            }
        });
    }

    /***
     * 进行导航
     */
    public void naviUpdate() {
        // Called repeatedly while the AR view updates; does nothing until guiding has built a
        // route with at least two points.
        if (m_ARNaviPath == null || m_ARNaviPath.getCount() < 2 || !m_isGuiding) {
            return;
        }

        float[] pose = new float[3];
        m_arControl.getCurrentFrame().getCamera().getPose().getTranslation(pose, 0);
        float dx = pose[0] - m_ARLocation.x;
        float dy = pose[2] - m_ARLocation.z;
        float height = pose[1] - 1.5f;

        double distance = 0;
        // Squared horizontal movement, so the 0.5 threshold below means about 0.71 units moved.
        distance = dx * dx + dy * dy;
        // Height changes under 0.3 are ignored, so small camera bobbing does not move every model.
        if (Math.abs(m_CurrentHeight - height) > 0.3) {
            m_CurrentHeight = height;
            refreshNaviHeight();
        }
        if (distance > 0.5) {
            refreshNavi();
        }
    }

    /**
     * 计算点p到线段ab的最短距离
     *
     * @param p 点
     * @param a 线段端点
     * @param b 线段端点
     * @return 最短距离
     */
    private float distancePoint2Line(Point2D p, Point2D a, Point2D b) {
        // 计算 ap 和 bp 距离的平方
        double a2p = (a.getX() - p.getX()) * (a.getX() - p.getX()) + (a.getY() - p.getY()) * (a.getY() - p.getY());
        // Squared distances avoid roots until the end.
        double b2p = (b.getX() - p.getX()) * (b.getX() - p.getX()) + (b.getY() - p.getY()) * (b.getY() - p.getY());
        // 计算ab线段长度的平方
        double a2b = (a.getX() - b.getX()) * (a.getX() - b.getX()) + (a.getY() - b.getY()) * (a.getY() - b.getY());
        if (a2b == 0) {
            // 若是a点和b点重合, 那么距离为点p到a点距离
            return (float) Math.sqrt(a2p);
        }
        // 计算直线系数r并约束在0到1范围内
        double r = (a2p + a2b - b2p) / (2 * a2b);
        // Clamping to 0..1 measures to the nearer endpoint when the projection falls outside the
        // segment.
        if (r < 0.0) {
            r = 0;
        } else if (r > 1.0) {
            r = 1;
        }
        // 根据直线系数计算点s坐标, 即点p到点ab的投影线与ab的交点坐标
        double sx, sy;
        sx = a.getX() + (b.getX() - a.getX()) * r;
        sy = a.getY() + (b.getY() - a.getY()) * r;
        // 计算点p到点s的距离
        return (float) Math.sqrt((sx - p.getX()) * (sx - p.getX()) + (sy - p.getY()) * (sy - p.getY()));
    }

    /***
     * 返回当前导航位置
     **/
    public float currentRouteLocation() {
        return m_RouteLocation;
    }

    private void refreshNaviHeight() {
        if (!m_isGuiding)
            return;

        // Assumes both markers exist, which holds while guiding since mainNaviStart creates them.
        m_startNode.updateHeight(m_CurrentHeight);
        m_endNode.updateHeight(m_CurrentHeight);

        for (int i = 0; i < m_arrRouteArrows.size(); i++) {
            ARNaviRouteArrow navi = m_arrRouteArrows.get(i);
            navi.updateHeight(m_CurrentHeight);
        }

        // Offsets match where refreshNaviBillboard creates the billboard and turn arrow.
        if (m_naviInfoType > 0) {
            m_naviBillboard.updateHeight(m_CurrentHeight + 2.5f);
            if (!m_naviBillboard.isHidden())
                m_arControl.pointerIconToPosition(m_naviBillboard.getPosition());
            if (m_naviInfoType == 2) {
                m_naviArrow.updateHeight(m_CurrentHeight + 1);
            }
        }
    }

    private void refreshNavi() {
        if (m_ARNaviPath == null || m_ARNaviPath.getCount() < 2 || !m_isGuiding) {
            return;
        }

        float[] pose = new float[3];
        m_arControl.getCurrentFrame().getCamera().getPose().getTranslation(pose, 0);
        m_ARLocation = new Vector3(pose[0], pose[1], pose[2]);

        Point2D location = new Point2D(m_ARLocation.x, m_ARLocation.z);

        int minIndex = 0;
        // Starting at the miss distance means only segments within 8 units can be chosen; if none
        // are, minIndex stays 0 and the first segment is used.
        float minDistance = AR_PATH_MISS_DISTANCE;

        Point2D pa, pb;
        pa = m_ARNaviPath.getItem(0);
        for (int i = 0; i < m_ARNaviPath.getCount() - 1; i++) {
            pb = m_ARNaviPath.getItem(i + 1);
            float distance = distancePoint2Line(location, pa, pb);
            if (distance <= minDistance) {
                minDistance = distance;
                minIndex = i;
            }
            pa = pb;
        }

        // Fires on every refresh while the camera stays 8 units or more from all segments.
        if (minDistance >= AR_PATH_MISS_DISTANCE && naviListener != null) {
            naviListener.onNaviOffCourse();
        }

        pa = m_ARNaviPath.getItem(minIndex);
        pb = m_ARNaviPath.getItem(minIndex + 1);
        // Foot of the perpendicular onto the segment's line; d is its distance from pa.
        Point2D p = Geometrist.computePerpendicularPosition(location, pa, pb);
        float d = (float) Math.sqrt((pa.getX() - p.getX()) * (pa.getX() - p.getX()) + (pa.getY() - p.getY()) * (pa.getY() - p.getY()));

        // A foot outside the segment snaps to the nearer end: to pa with d 0, or to pb by moving
        // to the next vertex with d 0.
        if (!Geometrist.isPointOnLine(p, pa, pb, false)) {
            float da = (float) Math.sqrt((pa.getX() - p.getX()) * (pa.getX() - p.getX()) + (pa.getY() - p.getY()) * (pa.getY() - p.getY()));
            float db = (float) Math.sqrt((pb.getX() - p.getX()) * (pb.getX() - p.getX()) + (pb.getY() - p.getY()) * (pb.getY() - p.getY()));
            if (da < db) {
                d = 0;
            } else {
                minIndex++;
                d = 0;
            }
        }

        // With locations [0, 5, 6], minIndex 1 and d 0.4, the route location is 5.4 and 0.6
        // remains.
        m_RouteLocation = m_arrRouteLocations[minIndex] + d;
        float routeLength = m_arrRouteLocations[m_arrRouteLocations.length - 1] - m_RouteLocation;
        if (naviListener != null)
            naviListener.onNaviLocationChange(m_RouteLocation, routeLength);

        // The arrow window is reloaded only on the first refresh or after moving more than 8 units
        // along the route since the last load.
        if (m_RouteLoadLocation == -1 || Math.abs(m_RouteLoadLocation - m_RouteLocation) > AR_PATH_MISS_DISTANCE) {
            refreshNaviRoute();
        }

        refreshNaviBillboard();
    }

    /***
     * 刷新绚灿箭头路线
     */
    private void refreshNaviRoute() {
        // Window is [location − 10, location + 16], both truncated to whole units with 1 added at
        // the end. At 23.7 that is 13 to 40, capped at the truncated route length.
        m_RouteLoadLocation = m_RouteLocation;

        float endLocation = m_arrRouteLocations[m_arrRouteLocations.length - 1];

        float startLoadLocation = floorWithNaviStep(m_RouteLoadLocation - AR_PATH_VISIBLE_LENGTH);
        if (startLoadLocation < 0) {
            startLoadLocation = 0.0f;
        }
        float endLoadLocation = floorWithNaviStep(m_RouteLoadLocation + AR_PATH_VISIBLE_LENGTH + AR_ARROW_VISIBLE_COUNT);//上取整
        endLoadLocation += 1.0f;
        if (endLoadLocation > endLocation)
            //代表超过了导航线路，直接向下取整即可
            endLoadLocation = floorWithNaviStep(endLocation);

        int oldAtrowCount = m_arrRouteArrows.size();
        List<ARNaviRouteArrow> secondArrows = null;
        if (oldAtrowCount != 0) {


            // Moving forward: arrows at 5..30 and a start of 13 remove 5..12, keep 13..30 and load
            // from 31 to 40.
            if (startLoadLocation >= m_arrRouteArrows.get(0).getNaviPathLocation() &&
                    startLoadLocation <= m_arrRouteArrows.get(oldAtrowCount - 1).getNaviPathLocation()) {
                //动态箭头的起点就是在该范围内，则可以局部销毁，不需要全部销毁
                int releaseIndex = 0;
                List<ARNaviRouteArrow> oldArrows = new ArrayList<>();
                for (; releaseIndex < oldAtrowCount; releaseIndex++) {
                    ARNaviRouteArrow arrow = m_arrRouteArrows.get(releaseIndex);
                    if (arrow.getNaviPathLocation() < startLoadLocation) {
                        arrow.remove();
                    } else {
                        break;
                    }
                }
                for (int ii = releaseIndex; ii < oldAtrowCount; ii++) {
                    ARNaviRouteArrow arrow = m_arrRouteArrows.get(ii);
                    oldArrows.add(arrow);
                }
                m_arrRouteArrows.clear();
                m_arrRouteArrows.addAll(oldArrows);

                float oldLoadEndLocation = m_arrRouteArrows.get(m_arrRouteArrows.size() - 1).getNaviPathLocation()
                        + 1.0f;
                oldArrows.clear();
                // 从保留的箭头之后继续加载
                startLoadLocation = oldLoadEndLocation;
                // Nothing new to load when the kept arrows already reach the window end.
                if (endLoadLocation < startLoadLocation)
                    return;

            } else if (endLoadLocation >= m_arrRouteArrows.get(0).getNaviPathLocation() &&
                    endLoadLocation <= m_arrRouteArrows.get(oldAtrowCount - 1).getNaviPathLocation()) {
                //形成了交叉路线，需要将这个区域的路线保存下来
                int releaseIndex = 0;
                // Moving backward: arrows at 20..45 with a window of 3..30 keep 20..30, remove
                // 31..45 and load only 3..19 before the kept ones.
                secondArrows = new ArrayList<>();
                for (; releaseIndex < oldAtrowCount; releaseIndex++) {
                    ARNaviRouteArrow arrow = m_arrRouteArrows.get(releaseIndex);
                    if (arrow.getNaviPathLocation() <= endLoadLocation) {
                        secondArrows.add(arrow);
                    } else {
                        break;
                    }
                }
                for (int ii = releaseIndex; ii < oldAtrowCount; ii++) {
                    ARNaviRouteArrow arrow = m_arrRouteArrows.get(ii);
                    arrow.remove();
                }
                m_arrRouteArrows.clear();
                // 只加载到保留的箭头之前
                endLoadLocation = secondArrows.get(0).getNaviPathLocation() - 1.0f;
                if (endLoadLocation < startLoadLocation) {
                    m_arrRouteArrows.addAll(secondArrows);
                    return;
                }
            } else {
                for (int ii = 0; ii < oldAtrowCount; ii++) {
                    m_arrRouteArrows.get(ii).remove();
                }
                m_arrRouteArrows.clear();
            }

        }

        //路线遍历
        int index = 0;
        // Finds the first vertex whose location exceeds the window start; element 0 is 0 and the
        // start is never negative, so a found index is at least 1.
        float locationWithPreINdex = 0.0f;
        int locationCount = m_arrRouteLocations.length;
        for (index = 0; index < locationCount; index++) {
            float routeLocation = m_arrRouteLocations[index];
            if (routeLocation > startLoadLocation) {
                locationWithPreINdex = m_arrRouteLocations[index - 1];
                break;
                //需要注意startLoadLocation不一定是按1米一段的
            }
        }

        float lNaviArrowHeight = m_CurrentHeight;
        // Offset of the first arrow from the start of its segment; vertices at 12.0 and 13.2 with
        // a start of 13 give offset 1.0.
        float lNaviArrowLocation = startLoadLocation - locationWithPreINdex;

        for (int i = index; i < m_arrRouteLocations.length; i++) {
            float routeLocation = m_arrRouteLocations[i];
            Point2D pa = m_ARNaviPath.getItem(i - 1);
            Point2D pb = m_ARNaviPath.getItem(i);
            //每个点都要校正
            offsetInaccuratePoint(pa);
            offsetInaccuratePoint(pb);

            //加载startLoadLocation到endLoadLocation之间的线路
            if (routeLocation < endLoadLocation) {
                // Whole segments before the window end get arrows, and the leftover offset carries
                // into the next segment.
                lNaviArrowLocation = addRouteArrowOnLine(pa, pb, lNaviArrowHeight, lNaviArrowLocation, locationWithPreINdex);
                locationWithPreINdex = routeLocation;
            } else {
                double dx = pb.getX() - pa.getX();
                double dy = pb.getY() - pa.getY();
                double l = Math.sqrt(dx * dx + dy * dy);
                // The final segment is cut at the window end: with its start at 38.5, length 2 and
                // end 40, ratio 0.75 gives the cut point.
                double ratio = (endLoadLocation - locationWithPreINdex) / l;
                double _l = pa.getX() + dx * ratio;
                double _r = pa.getY() + ratio * dy;
                Point2D pa1 = new Point2D(_l, _r);
                addRouteArrowOnLine(pa, pa1, lNaviArrowHeight, lNaviArrowLocation, locationWithPreINdex);
                break;
            }
        }

        // Kept arrows are appended after the new ones, which all lie before them, so the list
        // stays in route order.
        if (secondArrows != null)
            m_arrRouteArrows.addAll(secondArrows);
    }

    //返回从上一段线路继承过来的偏移距离
    private float addRouteArrowOnLine(Point2D pa, Point2D pb, float lNaviArrowHeight, float lNaviArrowLocation, float locationWithPreIndex) {
        double dx = pb.getX() - pa.getX();
        double dy = pb.getY() - pa.getY();
        double l = Math.sqrt(dx * dx + dy * dy);
        // atan2(dx, dy) gives the heading measured from the AR z axis toward x.
        double radians = Math.atan2(dx, dy);
        float degrees = (float) Math.toDegrees(radians);
        // 这一段线角度确定
        while (lNaviArrowLocation < l) {
            // 当 lNaviArrowLocation >= l 则不会再加载箭头
            double ratio = lNaviArrowLocation / l;
            double _l = pa.getX() + ratio * dx;
            double _r = pa.getY() + ratio * dy;
            Vector3 vec = new Vector3((float) _l, lNaviArrowHeight, (float) _r);
            // 将路线箭头加入到List<ARNaviRouteArrow>中
            ARNaviRouteArrow naviArrow = new ARNaviRouteArrow(m_arControl, mContext, vec, degrees, locationWithPreIndex + lNaviArrowLocation, 6.0f);
            m_arrRouteArrows.add(naviArrow);
            naviArrow.draw();

            lNaviArrowLocation += 1.0f;
        }
        // 返回超出本段的长度, 供下一段继续使用
        return (float) (lNaviArrowLocation - l);
    }

    private void refreshNaviBillboard() {
        float lenghOfNaviinfo = m_naviInfoLocation - m_RouteLocation;
        float lengthOfNaviInfoPre = m_RouteLocation - m_naviInfoPreLocation;
        boolean isNotEndInfo = Math.abs(m_naviInfoLocation - m_arrRouteLocations[m_arrRouteLocations.length - 1]) > 1;

        // Chooses again when the camera has passed the shown turn (unless it is at the route end)
        // or has fallen behind the previous one; the -1 start value always chooses.
        if (lenghOfNaviinfo <= 0 && isNotEndInfo || lengthOfNaviInfoPre < 0) {
            // 当前导航信息不能再用了, 找后面的
            if (m_naviBillboard != null) {
                m_naviBillboard.remove();
                m_naviBillboard = null;
            }
            if (m_naviArrow != null) {
                m_naviArrow.remove();
                m_naviArrow = null;
            }
            m_naviInfoType = 0;
            float lastLocation = 0;
            int i;
            // Takes the first turn ahead of the camera, or the one at the final point.
            for (i = 0; i < m_ARNaviInfos.size(); i++) {
                ARNaviInfo naviInfo = m_ARNaviInfos.get(i);
                float routeLocation = m_arrRouteLocations[naviInfo.getCrossRouteIndex()];
                if (routeLocation > m_RouteLocation || naviInfo.getCrossRouteIndex() == m_ARNaviPath.getCount() - 1) {
                    // 找到一个可以用的转向信息
                    m_naviInfoLocation = routeLocation;
                    m_naviInfoPreLocation = lastLocation;

                    Point2D path = m_ARNaviPath.getItem(naviInfo.getCrossRouteIndex());
                    offsetInaccuratePoint(path);
                    // 在cross处创建广告牌
                    float height = m_CurrentHeight + 2.5f;
                    // A turn with a following vertex gets a billboard plus a direction arrow along
                    // the next segment (type 2); the final point gets only a billboard (type 1).
                    if (naviInfo.getCrossRouteIndex() + 1 < m_ARNaviPath.getCount()) {
                        m_naviInfoType = 2;
                        float naviArrowHeight = m_CurrentHeight + 1;
                        m_naviBillboard = new ARNaviBillboard(m_arControl, mContext, naviInfo.getRoadName(), naviInfo.getNextDirection(), m_naviInfoLocation,
                                new Vector3((float) path.getX(), height, (float) path.getY()));
                        m_naviBillboard.draw();

                        Point2D nextPath = m_ARNaviPath.getItem(naviInfo.getCrossRouteIndex() + 1);
                        offsetInaccuratePoint(nextPath);
                        double radians = Math.atan2(nextPath.getX() - path.getX(), nextPath.getY() - path.getY());
                        float degrees = (float) Math.toDegrees(radians);
                        m_naviArrow = new ARNaviArrow(m_arControl, mContext,
                                new Vector3((float) path.getX(), naviArrowHeight, (float) path.getY()), degrees);
                        m_naviArrow.draw();
                    } else {
                        m_naviInfoType = 1;

                        m_naviBillboard = new ARNaviBillboard(m_arControl, mContext, naviInfo.getRoadName(), naviInfo.getNextDirection(), m_naviInfoLocation,
                                new Vector3((float) path.getX(), height, (float) path.getY()));
                        m_naviBillboard.draw();

                        // The pointer is aimed at the arrival billboard at once; for type 2 the
                        // visibility block below sets it.
                        m_arControl.pointerIconToPosition(m_naviBillboard.getPosition());
                    }

                    break;
                }
                lastLocation = routeLocation;
            }
            // With no turn found, the shown location is set to the route end, so only moving
            // behind the last turn chooses again.
            if (m_naviInfoType == 0) {
                // 没找到合适的信息
                m_naviInfoPreLocation = lastLocation;
                m_naviInfoLocation = m_arrRouteLocations[m_arrRouteLocations.length - 1];
            }
        }

        if (m_naviInfoType == 2) {
            // Within 6 units of a turn its arrow replaces the billboard and the pointer is hidden.
            if (m_naviInfoLocation - m_RouteLocation < 6.0f) {
                // 箭头
                m_naviBillboard.setHidden(true);
                m_naviArrow.setHidden(false);

                m_arControl.pointerIconToPosition(null);
            } else {
                // 广告牌
                m_naviBillboard.setHidden(false);
                m_naviArrow.setHidden(true);

                m_arControl.pointerIconToPosition(m_naviBillboard.getPosition());
            }
        }

        if (m_naviInfoType == 1) {
            // Within 10 units of the end the arrival billboard and pointer are hidden.
            if (m_naviInfoLocation - m_RouteLocation < 10.0f) {
                m_naviBillboard.setHidden(true);

                m_arControl.pointerIconToPosition(null);
            } else {
                m_naviBillboard.setHidden(false);

                m_arControl.pointerIconToPosition(m_naviBillboard.getPosition());
            }
        }
    }

    /**
     * 校正AR坐标点
     *
     * @param point AR坐标系下的点
     */
    private void offsetInaccuratePoint(Point2D point) {
        // Changes the point in place; before guiding first starts there is no snapshot and nothing
        // changes.
        if (m_inaccurateARTranslaterHelper != null) {
            Point2D mercatorPoint = m_inaccurateARTranslaterHelper.transformARToMercator(new float[]{(float) point.getX(), 0, (float) point.getY()});
            float[] arPoint = m_arControl.getARTranslaterHelper().transformMercatorToAR(mercatorPoint);
            point.setX(arPoint[0]);
            point.setY(arPoint[2]);
        }
    }

    public void setNavigationListener(ARNavigationListener listener) {
        naviListener = listener;
    }

    public void removeNaviationListener() {
        naviListener = null;
    }

    /**
     * Truncates toward zero to whole units: 13.7 gives 13 and -3.7 gives -3, which
     * refreshNaviRoute then clamps to 0.
     */
    private float floorWithNaviStep(float v) {
        int naviStep = 1;
        return (int) (v / naviStep) * naviStep;
    }

    /**
     * Called from refreshNavi, so it runs on whichever thread calls naviUpdate, or on the main
     * thread when guiding starts.
     */
    public interface ARNavigationListener {
        /**
         * 导航位置发生变化
         *
         * @param currentRouteLocation       当前位置到起点的距离
         * @param currentToDestinationLeneth 当前位置到终点的距离
         */
        void onNaviLocationChange(float currentRouteLocation, float currentToDestinationLeneth);

        /**
         * 偏离导航线路过远
         */
        void onNaviOffCourse();
    }

}
