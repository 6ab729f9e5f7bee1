/*
 * Animates a track across the map from a list of TrackingMoveData points. Each step redraws a
 * polyline on the tracking layer through the points already passed, moves one bitmap marker to the
 * latest point and may re-center the map. start() calls draw(), which schedules a Handler message
 * 10 ms ahead, or the step duration set by Time, and that message calls draw() again. As a result,
 * index advances one point per message until isPause is set or the last point is reached. The
 * running distance goes to onDraw.Length, and onFinish fires at the end.
 */
package com.torrerio.mapping;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.torrerio.data.Color;
import com.torrerio.data.GeoLine;
import com.torrerio.data.GeoStyle;
import com.torrerio.data.Point2D;
import com.torrerio.data.Point2Ds;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class TrackingMoveHelper {
    public interface onDraw {
        void onFinish();

        void Length(double length);
    }

    private onDraw onDraw;
    private MapView mMapView;
    private Context mContext;
    private List<Point2D> pointList = new ArrayList<Point2D>();
    private TrackingLayer mTrackingLayer;
    int nGeoLineID = -1;
    private Color mLineColor;
    private double mWidth;
    private List<TrackingMoveData> mTrackingDataList;
    private static final double EARTH_RADIUS = 6378137;
    private Bitmap mBitmap;
    private int mBitmapWidth;
    private int mBitmapHeight;
    private Point2D point;
    private double speedX = 1;
    private double speedY = 1;
    private double time = 1;
    private boolean isFellow = false;
    private double Time = 0;
    private double stepDuration = 0;
    private boolean isPause = false;
    private int index = 0;
    private double precision = 0.0001;
    private double length = 0;
    private List<String> callOuts = new ArrayList<String>();
    /**
     * Each delayed message bumps the time counter and runs the next draw step.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            time++;
            draw();
        }

        ;
    };

    /**
     * 创建一个TrackingMoveHelper对象
     *
     * @param context
     * @param mapView 地图视图对象
     */
    public TrackingMoveHelper(Context context, MapView mapView, List<TrackingMoveData> list) {
        // The list must hold at least one entry, because init reads the first point and an empty
        // list makes pointList.get(0) throw.
        mContext = context;
        mMapView = mapView;
        mTrackingLayer = mapView.getMapControl().getMap().getTrackingLayer();
        mTrackingDataList = list;
        for (TrackingMoveData trackingMoveData : list) {
            pointList.add(trackingMoveData.point);
        }
        init();
    }

    /**
     * 设置线的绘制样式
     *
     * @param lineColor 追踪线的颜色
     * @param width     追踪线宽度
     */
    public TrackingMoveHelper LineStyle(Color lineColor, double width) {
        mLineColor = lineColor;
        mWidth = width;
        return this;
    }

    /**
     * 设置追踪过程中显示图片的样式
     *
     * @param bitmap 位图
     * @param width  位图绘制宽度
     * @param height 位图绘制高度
     */
    public TrackingMoveHelper Icon(Bitmap bitmap, int width, int height) {
        mBitmap = bitmap;
        mBitmapWidth = width;
        mBitmapHeight = height;
        return this;
    }

    // 初始化对象
    private void init() {
        // The marker is the asset res/track_point.png until Icon gives another bitmap.
        mLineColor = new Color(255, 255, 0, 0);
        mWidth = 1.2f;
        mBitmap = getAssetBitmap("res/track_point.png");
        mBitmapWidth = 30;
        mBitmapHeight = 30;
        point = pointList.get(0);

    }

    /**
     * 停止追踪
     */
    public void stop() {
        // Clears the line and the recorded callouts and rewinds index and length to 0, so a later
        // start() begins again at the first point with a fresh total.
        mTrackingLayer.clear();
        mMapView.removeCallOut("current");
        for (int i = 0; i < callOuts.size(); i++) {
            mMapView.removeCallOut(callOuts.get(i));
        }
        callOuts.clear();
        index = 0;
        length = 0;
        isPause = true;

    }

    /**
     * 添加追踪事件监听
     */
    public TrackingMoveHelper OnDraw(onDraw draw) {
        onDraw = draw;
        return this;
    }

    /**
     * 设置追踪过程中是否跟随
     *
     * @param follow 是否跟随
     */
    public TrackingMoveHelper Fellow(boolean follow) {
        isFellow = follow;
        return this;
    }

    /**
     * @param time 完成所需的时间
     */
    public TrackingMoveHelper Time(double time) {
        Time = time;
        // Example: Time(20) with 100 points gives 20 / 100 * 10 = 2.0.
        stepDuration = Time / pointList.size() * 10;
        return this;
    }

    // 根据追踪点绘制线的路线
    private void drawLines(int index) {
        if (index > mTrackingDataList.size()) {
            return;
        }
        // Nothing is drawn until index 2, the first step with two vertices to join.
        if (index < 2) {
            return;
        }
        mTrackingLayer.clear();
        Point2D point2d = new Point2D(pointList.get(Math.min(index, pointList.size() - 1)));
        Point2Ds pnts = new Point2Ds();
        // At index 3 the line runs through points 0, 1 and 2, while follow mode centers on point
        // 3, one step ahead of the line's end; past the last point it centers on the last point.
        for (int i = 0; i < index; i++) {
            pnts.add(mTrackingDataList.get(i).point);
        }
        GeoLine line = new GeoLine(pnts);
        GeoStyle geoLineStyle = new GeoStyle();
        geoLineStyle.setLineColor(mLineColor);
        geoLineStyle.setLineWidth(mWidth);
        line.setStyle(geoLineStyle);
        nGeoLineID = mMapView.getMapControl().getMap().getTrackingLayer().add(line, "addLine");
        if (isFellow) {
            mMapView.getMapControl().getMap().setCenter(point2d);
        }
    }

    /**
     * 开始追踪
     */
    public TrackingMoveHelper start() {
        // Resumes from the current index. OnDraw must be set first, because draw calls onDraw
        // without a null check.
        isPause = false;
        draw();
        return this;
    }

    /**
     * 暂停追踪
     */
    public void pause() {
        // The step already scheduled still runs, sees the flag in draw and schedules no more
        // steps.
        isPause = true;
    }

    /**
     * 重新开始
     */
    public void reStart() {
        handler.removeMessages(0);
        mTrackingLayer.clear();
        for (int i = 0; i < callOuts.size(); i++) {
            mMapView.removeCallOut(callOuts.get(i));
        }
        callOuts.clear();
        index = 0;
        length = 0;
        isPause = false;
        draw();
    }

    /**
     * 设置精度
     */
    public TrackingMoveHelper Precision(double precision) {
        this.precision = precision;
        return this;
    }

    // 绘制
    private void draw() {
        if (mTrackingDataList.size() == 0 || pointList.size() == 0) {
            return;
        }
        if (isPause) {
            return;

        }
        // onFinish fires only when index is on the last point and IsEquals accepts that point
        // against the last point of the list. Otherwise the steps continue. Before finishing, the
        // last segment is counted and the line drawn through the last point.
        if (IsEquals(pointList.get(pointList.size() - 1), pointList.get(index)) && index == pointList.size() - 1) {
            if (index > 0) {
                length += getDistance(mTrackingDataList.get(index - 1).point.getX(), mTrackingDataList.get(index - 1).point.getY(), mTrackingDataList.get(index).point.getX(), mTrackingDataList.get(index).point.getY());
                onDraw.Length(length);
            }
            drawLines(index + 1);
            onDraw.onFinish();
            return;
        }
        if (index >= pointList.size() - 1) {
            return;
        }
        // Consecutive points closer than precision on both axes count as one place: the step still
        // redraws and moves the marker but adds no distance.
        if (Math.abs(pointList.get(index).getX() - pointList.get(index + 1).getX()) < precision && Math.abs(pointList.get(index).getY() - pointList.get(index + 1).getY()) < precision) {

            drawLines(index);
            // The marker sits on the point before index, which is the last vertex of the line just
            // drawn; at index 0 it sits on the first point.
            if (index > 0) {
                showCallout(mTrackingDataList.get(index - 1).point, mTrackingDataList.get(index - 1).data);
            } else {
                showCallout(mTrackingDataList.get(index).point, mTrackingDataList.get(index).data);
            }
            index++;
            time = 0;
            handler.sendEmptyMessageDelayed(0, stepDuration > 0 ? (long) stepDuration : 10);
        } else {
            drawLines(index);
            if (index > 0) {
                showCallout(mTrackingDataList.get(index - 1).point, mTrackingDataList.get(index - 1).data);
                // x is taken as longitude and y as latitude, both in degrees.
                length += getDistance(mTrackingDataList.get(index - 1).point.getX(), mTrackingDataList.get(index - 1).point.getY(), mTrackingDataList.get(index).point.getX(), mTrackingDataList.get(index).point.getY());
                onDraw.Length(length);
            } else {
                showCallout(mTrackingDataList.get(index).point, mTrackingDataList.get(index).data);
            }
            index++;
            handler.sendEmptyMessageDelayed(0, stepDuration > 0 ? (long) stepDuration : 10);
        }
    }

    /**
     * 根据点点绘制计算距离
     *
     * @param lng1
     * @param lat1
     * @param lng2
     * @param lat2
     */
    public static double getDistance(double lng1, double lat1,
                                     double lng2, double lat2) {
        // Haversine formula on a sphere of radius EARTH_RADIUS metres, rounded to four decimals.
        // Example: longitude 0 to longitude 1 on the equator gives b = -0.0174533 rad and a
        // central angle of 0.0174533, and 0.0174533 * 6378137 = 111319.4908.
        double radLat1 = rad(lat1);
        double radLat2 = rad(lat2);
        double a = radLat1 - radLat2;
        double b = rad(lng1) - rad(lng2);

        double distance = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
        distance = distance * EARTH_RADIUS;
        distance = Math.round(distance * 10000) / 10000.0;
        return distance;
    }

    private static double rad(double d) {
        return d * Math.PI / 180.0;
    }

    // 判断两个点是否相等
    private boolean IsEquals(Point2D p, Point2D q) {
        // The tests are signed, not absolute. With speedX and speedY at 1, any q no more than 1
        // unit left of and below p passes the first test. For example, p = (0,0) and q = (5,5)
        // give -dx = -5 and -dy = -5, both under 1, so the result is true.
        double dx = q.getX() - p.getX();
        double dy = q.getY() - p.getY();
        if (-dx < speedX && -dy < speedY) {
            return true;
        }
        if (dx < precision && dy < precision) {
            return true;
        }
        return false;
    }

    // 追踪点Callout的显示
    private void showCallout(Point2D p2d, String txt) {
        // Removing the callout named current first keeps a single marker on the map. The txt label
        // goes only into callOuts, which stop and reStart later pass to removeCallOut.
        mMapView.removeCallOut("current");
        CallOut co = new CallOut(mMapView.getContext());
        co.setStyle(CalloutAlignment.CENTER);
        co.setCustomize(true);
        co.setLocation(p2d.getX(), p2d.getY());
        ImageView view = new ImageView(mMapView.getContext());
        view.setImageBitmap(zoomImg(mBitmap, mBitmapWidth, mBitmapHeight));
        co.setContentView(view);
        mMapView.addCallout(co, "current");
        callOuts.add(txt);
    }

    // 缩放位图
    private Bitmap zoomImg(Bitmap bm, int newWidth, int newHeight) {
        // Example: a 60 x 60 bitmap drawn at 30 x 30 gets scale factors of 0.5 and 0.5.
        int width = bm.getWidth();
        int height = bm.getHeight();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
    }

    private Bitmap getAssetBitmap(String path) {
        Bitmap image = null;
        AssetManager am = mContext.getAssets();
        try {
            InputStream is = am.open(path);
            image = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return image;
    }
}
