/*
 * Holds one collected feature: the geometry created by Collector, its NAME and NOTES attribute
 * values, free user data, an ID and a click listener. A separate Java-side list of points is kept
 * in mPoints, with a single part count in mParts and a bounding rectangle in mBounds, all updated
 * together by addPoint. Subclasses supply fromGeometry, while Collector sets the geometry and
 * owning collector through the package-private setters.
 */
package com.torrerio.mapping.collector;

import com.torrerio.data.Geometry;
import com.torrerio.data.GeometryType;
import com.torrerio.data.Point2D;
import com.torrerio.data.Point2Ds;
import com.torrerio.data.Rectangle2D;

import java.util.ArrayList;

/**
 * @ClassName CollectorElement
 * @Description 采集中使用的要素基类
 */

public abstract class CollectorElement {
    /**
     * 采集要素的类型 一般有点线面三种
     */
    public static enum GPSElementType { //枚举
        /**
         * @field 点
         */
        POINT,
        /**
         * @field 线
         */
        LINE,
        /**
         * @field 面
         */
        POLYGON;
    }

    /**
     * Public and also set through setGeometry; null before createElement and after submit.
     */
    public Geometry mGeometry = null;//定义空几何对象为null
    protected Rectangle2D mBounds;
    protected GPSElementType mType;
    protected Point2Ds mPoints;//点集
    /**
     * Always holds exactly one entry, the point count of the single part.
     */
    protected ArrayList<Integer> mParts = null;//各部分的点数


    /**
     * Shared by all instances and never reset, so IDs run 0, 1, 2 in construction order.
     */
    private static int IDCount = 0;//序号
    private Collector mCollector = null;
    private int mID = -1;
    private String mName = null;
    private String mNotes = null;
    /**
     * Starts as an empty string rather than null.
     */
    private Object mUserData = "";
    private OnClickListener mOnclickListener = null;

    protected CollectorElement() {
        mID = IDCount++;
        mPoints = new Point2Ds();
        mParts = new ArrayList<Integer>();
        // Starts the single part with zero points so that addPoint can overwrite index 0.
        mParts.add(0);
    }
    /**
     * 获得element 事件绑定机制
     * @return
     */
    public OnClickListener getOnClickListenner() {
        return mOnclickListener;
    }
    /**
     * 设置userData
     * @param data
     */
    public void setUserData(Object data) {
        mUserData = data;
    }
    /**
     * 获得userData
     * @return
     */
    public Object getUserData() {
        return mUserData;
    }
    /**
     * 获取点集
     * @return
     */
    public Point2Ds getGeoPoints() {
        return mPoints;
    }
    /**
     * 获得part块数组
     * @return
     */
    public ArrayList<Integer> getPart() {
        return mParts;
    }
    /**
     * 获得序号
     * @return
     */
    public int getID() {
        return mID;
    }
    /**
     * 获得范围矩形
     * @return
     */
    public Rectangle2D getBounds() {
        return mBounds;
    }
    /**
     * 设置element 事件绑定机制
     * @param listenner
     */
    public void setOnClickListenner(OnClickListener listenner) {
        mOnclickListener = listenner;
    }
    /**
     * 添加几何点
     * @param point
     */
    public void addPoint(Point2D point) {
        mPoints.add(point); //添加到点集中
        // Only index 0 is updated, so all points form one part; after three points mParts is [3].
        mParts.set(0,mPoints.getCount());//parts部分存取点集的数量
        // Each point becomes a zero-size rectangle that union merges into the bounds. Example:
        // (1,2) then (3,0) gives bounds from (1,0) to (3,2).
        Rectangle2D addRect = new Rectangle2D(point,point);//将点构建成矩形，整合最大範圍
        if (null == mBounds) {
            mBounds = addRect;
        } else {
            mBounds.union(addRect);
        }
    }
    /**触发点击事件
     *
     * @param x
     * @param y
     */

    protected void onClick(float x, float y) {
        if (null != mOnclickListener) {//事件绑定
            // The click coordinates are not passed on; the listener receives only the element.
            mOnclickListener.onClick(this);
        }
    }
    /**触发指定要素的点击事件
     *
     * @param collectorElement
     * @param x
     * @param y
     */

    protected static void onClick(CollectorElement collectorElement, float x, float y) {
        // Static helpers let other code in this package reach the protected members of any
        // element.
        collectorElement.onClick(x, y);
    }
    /**获取指定要素的点集
     *
     * @param collectorElement
     * @return
     */

    protected static Point2Ds getGeoPoints(CollectorElement collectorElement) {
        return collectorElement.getGeoPoints();
    }
    /**
     * 返回当前的要素对应的几何对象
     * @return geometry 几何对象
     */
    public Geometry getGeometry() {
        return mGeometry;
    }
    /**
     * 设置几何对象
     * @param geo
     */
    void setGeometry(Geometry geo) {
        this.mGeometry = geo;
    }
    /**
     * 获得几何对象类型
     * @return
     */
    public GeometryType getGeometryType() {
        // Dereferences mGeometry, so it throws NullPointerException when no geometry is set.
        return mGeometry.getType();
    }
    /**
     * 获取element的类型
     * @return
     */
    public GPSElementType getType() {
        return mType;
    }
    /**
     * 根据几何对象设置采集要素
     * @param geometry
     * @return
     */
    public abstract boolean fromGeometry(Geometry geometry);

    /**
     * 设置当前采集的要素对象属性字段的Name值
     * @param str
     */
    public void setName(String str) {
        this.mName = str;
    }
    /**
     * 获取当前采集的要素对象属性字段的Name值
     * @return
     */
    public String getName() {
        return mName;
    }
    /**
     * 设置当前采集的要素对象属性字段的NOTES值
     * @param notes
     */
    public void setNotes(String notes) {
        this.mNotes = notes;
    }
    /**
     * 获取当前采集要素对象属性字段的NOTES的值
     * @return
     */
    public String getNotes() {
        return mNotes;
    }

    void setCollector(Collector collector) {
        // Package-private and set by Collector.createElement; the reference is stored here but not
        // read by this class.
        this.mCollector = collector;
    }
    /**
     * 封装 回调接口
     *
     */
    public interface OnClickListener {
        public abstract void onClick(CollectorElement element);
    }

}
