/*
 * Abstract base for map overlay elements: it holds geometry points in map coordinates, a part
 * list, cached bounds, a style, name display settings, touch listeners and a queue of animators.
 * Subclasses fill the points through addPoint or fromGeometry. addPoint keeps part 0 equal to the
 * point count and grows the bounds, while updatePoint and updateBounds rebuild the bounds and
 * report the change to the attached DynamicView. Animation needs attachDynamicView and then
 * startAnimation; isAnimting then plays the queued animators one at a time until the queue empties
 * and the element deregisters itself.
 */
package com.torrerio.mapping.dyn;

import android.graphics.Color;

import com.torrerio.data.Geometry;
import com.torrerio.data.Point;
import com.torrerio.data.Point2D;
import com.torrerio.data.Point2Ds;
import com.torrerio.data.Rectangle2D;

import java.util.ArrayList;
import java.util.Queue;
import java.util.Vector;
import java.util.concurrent.LinkedBlockingQueue;

public abstract class DynamicElement {

	public enum ElementType {
		POINT, GEOCIRCLE, LINE, POLYGON, TEXT,LineChar,BarChart,PieChart,Polymerizer;
	}
	private DynamicView mDynamicView; //元素的所属的画布

	protected ElementType mType;
	/**
	 * Shared counter behind mID. Each constructor call takes the current value and increments it
	 * from 0, so elements created in one run get distinct IDs.
	 */
	private static int IDCount = 0;
	/**
	 * -1 means no minimum has been set; this class only stores the value.
	 */
	private double mMinShowScale = -1;
	private int mID = -1; //元素id，唯一
	protected DynamicStyle mStyle; //样式
	protected Point2Ds mPoints; //几何点
	/**
	 * The constructor seeds a single entry of 0. addPoint and the subclasses' setPoint rewrite
	 * index 0 with the point count, e.g. 3 after three addPoint calls.
	 */
	protected ArrayList<Integer> mParts = null; //分段

	/**
	 * Null until the first point is added, and again after updateBounds runs on an empty point
	 * list.
	 */
	protected Rectangle2D mBounds; //元素的外包矩形
	private Object mUserData = "";
	private OnClickListener mOnclickListener =  null;
	private OnDownAndUpListener  mOnDownAndUpListener = null;
	private OnLongPressListener mOnLongPressListener = null;
	private AnimatorFinishedListener mAnimatorFinishedListener = null;
	
	/**
	 * FIFO of cloned animators waiting to play. mAnimator is the one currently running, taken from
	 * the head by isAnimting.
	 */
	private Queue<Animator> mAnimators = new LinkedBlockingQueue<Animator>();//存放动画的队列
	private Animator mAnimator; //动画
	/**
	 * Set by startAnimation and cleared by stopAnimation. isAnimting returns false at once while
	 * it is false.
	 */
	protected boolean isStarted = false; //标志是否开始批量动画

	/**
	 * Screen-point vector whose set appends instead of throwing when the index is past the end.
	 * With size 2, set(5, p) stores p at index 2, so points written in order fit a list of any
	 * current size.
	 */
	static class PixelNodes extends Vector<Point>{//屏幕的坐标点
		@Override
		public synchronized Point set(int index, Point object) {
			if(size() > index){
	    		super.set(index, object);
			}else{
				add(object);
			}
			return object;
		}
	}
	

    protected PixelNodes mDrawingPoints;         // 存放临时的地图坐标（显示用）
    private String mTag;//图元的标记信息
    String mName = null;
	boolean mNameVisible = false;
	int mNameColor = Color.BLACK;
	float mNameSize = 16;
	/**
	 * -1 sentinels that this class never changes.
	 */
	float mNameX = -1, mNameY =-1;
	DynamicAlignment mNameAlign = DynamicAlignment.CENTER;
	/**
	 * Filled lazily by getNamePosition with the bounds center when the caller has not set it.
	 */
	Point2D mNamePosition = null;
	float mNameOffsetX = 0;
	float mNameOffsetY = 0;
	public interface OnClickListener{
		void onClick(DynamicElement ele);
	}
	public interface OnDownAndUpListener{
		void onDown(DynamicElement ele);
		void onUp(DynamicElement ele);
	}
	
	public interface OnLongPressListener{
		void onLongPress(DynamicElement ele);
	}
	
	public interface AnimatorFinishedListener{
		void AnimatorFinished(Point2D start, Point2D end, int time);
	}
	
    /**
     * 获取一个标志是否还有剩余的动画
     * @return true:有，false:没有
     */
    public boolean haveAnimator(){
    	return !mAnimators.isEmpty();
    }
    
    /**
     * 获得当前的点击事件
     * @return {@link OnClickListener}
     */
    public OnClickListener getOnClickListenner(){
    	return mOnclickListener;
    }
    
    /**
     * 获得当前的按下和抬起事件
     * @return {@link OnDownAndUpListener}
     */
    public OnDownAndUpListener getOnDownAndUpListener(){
    	return mOnDownAndUpListener;
    }
    
    /**
     * 获得当前的长按事件
     * @return {@link OnLongPressListener}
     */
    public OnLongPressListener getOnLongPressListener(){
    	return mOnLongPressListener;
    }
    
    /**
     * 获得动画结束触发的事件
     * @return {@link AnimatorFinishedListener}
     */
    public AnimatorFinishedListener getAnimatorFinishedListener() {
		return mAnimatorFinishedListener;
	}
    
	/**
	 * @param style
	 * @see DynamicStyle
	 */
	public void setStyle(DynamicStyle style) {
		this.mStyle = style;
	}

	/**
	 * 设置附加数据
	 */
	public void setUserData(Object data){
		mUserData = data;
	}
	
	/**
	 * 获取附加数据
	 */
	public Object getUserData(){
		return mUserData;
	}
	
	/**
	 * 获取当前元素的样式
	 * @return 当前元素的样式
	 */
	public DynamicStyle getStyle(){
		return mStyle;
	}
	

	/**
	 * 获取当前元素的类型
	 * @return 当前元素的类型
	 */
	public ElementType getType() {
		return mType;
	}



	/**
	 * 获取当前元素的几何坐标点集
	 * @return 几何坐标点。只包括mX和mY两个属性。
	 */
	public Point2Ds getGeoPoints() {
		return mPoints;
	}

	PixelNodes getDrawingPoints(){
		return mDrawingPoints;
	}

	/**
	 * 获取当前元素的分段信息
	 * @return 组成元素的分段列表
	 */
	public ArrayList<Integer> getPart() {
		return mParts;
	}

	/**
	 * 获取当前元素的ID
	 * @return 元素的ID
	 */
	public int getID() {
		return mID;
	}

	/**
	 * 获取当前元素的外包矩形。如果元素所包含的点坐标发生变化，则需要更新当前元素的外包矩形。
	 * @return 元素的外包矩形
	 */
	public Rectangle2D getBounds() {
		return mBounds;
	}

	public void setOnClickListenner(OnClickListener listenner){
		mOnclickListener = listenner;
	}
	public void setOnDownAndUpListener(OnDownAndUpListener listenner){
		mOnDownAndUpListener = listenner;
	}
	public void setOnLongPressListener(OnLongPressListener listenner){
		mOnLongPressListener = listenner;
	}
	
	public void setAnimatorFinishedListener(AnimatorFinishedListener listner){
		mAnimatorFinishedListener = listner;
	}
	/**
	 * Takes the next ID and builds empty points, a default style, a part list of [0] and an empty
	 * drawing list. Each subclass constructor then sets mType.
	 */
	protected DynamicElement() {
		mID = IDCount++;
		mPoints = new Point2Ds();
		mStyle = new DynamicStyle();
		mParts = new ArrayList<Integer>();
		mParts.add(0);
		mDrawingPoints = new PixelNodes();
	}

    /**
     * updatePoint and the start, pause, continue and stop calls return without effect until a view
     * is attached here.
     */
    void attachDynamicView(DynamicView dv){
    	mDynamicView = dv;
    }
    
    protected static void attachDynamicView(DynamicElement element, DynamicView dv){
    	element.attachDynamicView(dv);
    }

	/**
	 * 几何坐标添加一个点
	 * @param point Point2D
	 * @return 无。
	 */
	public void addPoint(Point2D point) {
		// Part 0 is rewritten with the new count, and the bounds grow by a zero-size box at the
		// point; the view is not notified. Adding (1,2) and then (3,5) gives bounds from (1,2) to
		// (3,5).
		this.mPoints.add(point);
		mParts.set(0, mPoints.getCount());
	    Rectangle2D box = new Rectangle2D(point, point);
	    if(mBounds == null){
	    	mBounds = box;
	    }else{
	    	mBounds.union(box);
	    }
	}

	
	/**
	 * 修改指定位置的点，更新后可以手动刷新到地图上
	 * @param index	 点创建时从零开始的索引值
	 * @param point  点的新的坐标
	 */
	public void updatePoint(int index, Point2D point){
		// Without a view, the point itself is left unchanged as well.
		if(mDynamicView == null)return;
		mPoints.setItem(index, point);
		//更新包围盒
		updateBounds(); 
	}
	/**
	 * 获取点集的包围盒
	 */
	protected void updateBounds(){
		// Rebuilds the box from scratch by unioning one zero-size box per point, so moves that
		// shrink the extent are reflected. An empty point list leaves mBounds null and skips the
		// view update.
		mBounds = null;
		int pointCount = mPoints.getCount();
		for(int i = 0; i < pointCount; i++){
			Point2D point = mPoints.getItem(i);
		    Rectangle2D box = new Rectangle2D(point, point);
		    if(mBounds == null){
		    	mBounds = box;
		    }else{
		    	mBounds.union(box);
		    }
		}
		
		if(mBounds != null && mDynamicView != null){
			mDynamicView.updateElement(this);
		}
	}
	
	/**
	 * 更新动画，更新四叉树
	 */
	protected void updateTreeNode(){
		// Calls the view with no null check, so it must only be used while the element is
		// attached.
		mDynamicView.updateElement(this);
	}
	
	
	/**
	 * 给当前图元添加动画
	 * @param animator 要添加的动画对象
	 * @return 无。
	 */
	public void addAnimator(Animator animator){
		// The caller's animator is never queued itself. Each clone is bound to this element before
		// it is offered to the queue.
		Animator clonedAnimator = animator.clone();
		clonedAnimator.attachDynamicElement(this);
		mAnimators.offer(clonedAnimator);
	}
	
	/**
	 * 清除当前图元所有的动画
	 * @return 无。
	 */
	public void clearAnimator(){
		// Drops both the pending animators and the running one, but leaves isStarted and the
		// view's registration of this ID unchanged.
		mAnimators.clear();
		mAnimator = null;
	}
	
	
	//获取当前正在显示的动画
	Animator getCurrentAnimator(){
		if(mAnimator == null) return null;
		
		return mAnimator;
	}
	
	/**
	 * 虚函数，当点击这个图元时，系统会自动调用此方法，子类需重载
	 * @param x 横坐标
	 * @param y 纵坐标
	 * @return 无。
	 */
	protected void onClick(float x, float y){
		if(mOnclickListener != null){
			mOnclickListener.onClick(this);
		}
	}
	
	/**
	 * 虚函数，当按下这个图元时，系统会自动调用此方法，子类需重载
	 * @param x 横坐标
	 * @param y 纵坐标
	 * @return 无。
	 */
	protected void onDown(float x, float y){
		if(mOnDownAndUpListener != null){
			mOnDownAndUpListener.onDown(this);
		}
	}
	
	/**
	 * 虚函数，当抬起这个图元时，系统会自动调用此方法，子类需重载
	 * @param x 横坐标
	 * @param y 纵坐标
	 * @return 无。
	 */
	protected void onUp(float x, float y){
		if(mOnDownAndUpListener != null){
			mOnDownAndUpListener.onUp(this);
		}
	}
	
	protected static void onClick(DynamicElement element, float x, float y){
		element.onClick(x,y);
	}
	
	/**
	 * 长按事件
	 * @param 传入一个坐标
	 */
	protected void onLongPress(float x, float y){
		if(mOnLongPressListener != null){
			mOnLongPressListener.onLongPress(this);
		}
	}
	
	protected void AnimatorFinished(Point2D StartPoint, Point2D EndPoint,int Distance){
		if(mAnimatorFinishedListener != null){
			mAnimatorFinishedListener.AnimatorFinished(StartPoint, EndPoint, Distance);
		}
	}
	
	protected static Point2Ds getGeoPoints(DynamicElement dynamicElement){
		return dynamicElement.getGeoPoints();
	}
	
	protected static PixelNodes getDrawingPoints(DynamicElement dynamicElement){
		return dynamicElement.getDrawingPoints();
	}
	
	public abstract boolean fromGeometry(Geometry geometry);
	
	/**
	 * 开始动画，可批量
	 * @return 无。
	 */
	
	public void startAnimation(){
		// Registers this ID with the view as animated and switches the view's animation flag on.
		// Nothing happens when no view is attached.
		if(mDynamicView == null)return;
		
		isStarted = true;
		mDynamicView.addAnimatedObjId(mID);
		mDynamicView.refresh();//刷新下
		mDynamicView.setIsDoAnimting(true);
	}
	
	/**
	 * 暂停动画
	 */
	
	public void pauseAnimation(){
		// Pause and continue only toggle the view-level flag, which takes no element, and they
		// keep this element's queue and running animator.
		if(mDynamicView == null)return;

		mDynamicView.refresh();//刷新下
		mDynamicView.setIsDoAnimting(false);
	}
	
	/**
	 * 继续动画
	 */
	
	public void continueAnimation(){
		if(mDynamicView == null)return;

		mDynamicView.refresh();//刷新下
		mDynamicView.setIsDoAnimting(true);
	}
	
	/**
	 * 停止动画
	 * @return 无。
	 */
	public void stopAnimation(){
		// Unlike clearAnimator, this also deregisters the ID and resets isStarted, so
		// startAnimation is needed before animators play again.
		if(mDynamicView == null)return;
		isStarted = false;
		mDynamicView.removeAnimatedObjId(mID);
		mAnimator = null;
		mAnimators.clear();
	}
	
	
	/**
	 * Advances one step and reports whether work remains. With no running animator, it polls and
	 * starts the next one, then runs doAnimation once. A false result ends that animator; if the
	 * queue is then empty, the ID is removed from the view and false is returned. With two queued
	 * animators, the call that finishes the first returns true and the next call starts the
	 * second. mDynamicView is read without a null check, so the element must be attached.
	 */
	boolean isAnimting(){
		
		if(isStarted == false){
			return false;
		}
		
		if(mAnimator == null){
			if(mAnimators.isEmpty()){
				mDynamicView.removeAnimatedObjId(mID);
				return false;
			}else{
				mAnimator = mAnimators.poll();
				mAnimator.startAnimation();
			}
		}
		if(!mAnimator.doAnimation()){
			mAnimator = null;
			if(mAnimators.isEmpty()){
				mDynamicView.removeAnimatedObjId(mID);
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * 设置元素的最小可见比例尺
	 * @param scale double类型
	 * @return 无
	 */
	public void setMinShowScale(double scale){
		mMinShowScale = scale;
	}
	
	/**
	 * 获取可见比例尺
	 * @return double类型
	 */
	public double getMinShowScale(){
		return mMinShowScale;
	}
	
	/**
	 * 释放资源，回收资源
	 */
	public void dispose(){
		// Every collection and reference is set to null, so later calls that touch points, parts,
		// animators or bounds will fail. The view's registration of this ID is not removed here.
		mDynamicView = null;
		mType = null;
		mStyle = null;
		if(mPoints != null){
			mPoints.clear();
			mPoints = null;
		}
		if(mDrawingPoints != null){
			mDrawingPoints.clear();
			mDrawingPoints = null;
		}
		if(mParts != null){
			mParts.clear();
			mParts = null;
		}
		if(mAnimators != null){
			mAnimators.clear();
			mAnimators = null;
		}
		mBounds = null;
		mUserData = null;
		mOnclickListener =  null;
		mOnDownAndUpListener = null;
		mOnLongPressListener = null;
		mAnimatorFinishedListener = null;
		mAnimator = null;
		mTag = null;
	}
	DynamicView getDynamicView(){
		return mDynamicView;
	}
	
	
	/**
	 * 设置元素的标签
	 * @param Tag 标签信息
	 * @return 无
	 */
	public void setTag(String Tag){
		mTag = Tag;
	}
	
	/**
	 *返回图元的标签类型
	 *@return 图元标签类型
	 */
	public String getTag(){
		return mTag;
	}

	/**
	 * 设置元素的名称
	 * @param name 名称
	 * @return 无
	 */
	public void setName(String name){
		mName = name;
	}
	
	/**
	 *返回元素的名称
	 *@return 元素名称
	 */
	public String getName(){
		return mName;
	}
	
	/**
	 * 设置名称的可见性
	 * @param visible true可见，false不可见
	 * @return 无
	 */
	public void setNameVisible(boolean visible){
		mNameVisible = visible;
	}
	
	/**
	 *返回名称的可见性
	 *@return 可见性
	 */
	public boolean isNameVisible(){
		return mNameVisible;
	}
	
	/**
	 *设置名称的颜色
	 *@param color 颜色 注意透明度
	 */
	public void setNameColor(int color){
		mNameColor = color;
	}
	
	/**
	 *设置名称的大小
	 *@param size 名称大小
	 */
	public void setNameSize(float size){
		mNameSize = size;
	}
	
	/**
	 *获取名称的颜色
	 *@return {@link Color}
	 */
	public int getNameColor(){
		return mNameColor;
	}
	
	/**
	 *获取名称的大小
	 *@return 名称大小
	 */
	public float getNameSize(){
		return mNameSize;
	}
	
	
	/**
	 *设置名称的对其方式
	 *@param align {@link DynamicAlignment}
	 */
	public void setNameTextAlign(DynamicAlignment align){
		mNameAlign = align;
	}
	
	/**
	 *获取名称的对其方式
	 *@return {@link DynamicAlignment}
	 */
	public DynamicAlignment getNameTextAlign(){
		return mNameAlign;
	}
	
	/**
	 *设置名称的位置，默认是当前元素的中心点。
	 *@param position 名称的位置，注意不一定是几何中心，是附加的中心
	 */
	public void setNamePosition(Point2D position){
		mNamePosition = position;
	}
	
	/**
	 *获取名称的位置,如果没有设置则返回默认的中心点
	 *@return 地理坐标的位置
	 */
	public Point2D getNamePosition(){
		// The default is taken once from the bounds center and cached, so later point changes do
		// not move it. It needs at least one point, because getBounds is null otherwise.
		if(mNamePosition == null){
			mNamePosition = new Point2D();
			Point2D bounds = getBounds().getCenter();
			mNamePosition.setX(bounds.getX()) ;
			mNamePosition.setY(bounds.getY());
		}
		return mNamePosition ;
	}

	/**
	 *设置名称屏幕偏移的X值
	 *@param offset 屏幕偏移的X值
	 */
	public void setNameOffsetX(float offset){
		mNameOffsetX = offset;
	}

	/**
	 *获取名称屏幕的X偏移值
	 *@return 屏幕偏移x值
	 */
	public float getNameOffsetX(){
		return mNameOffsetX;
	}
	
	/**
	 *设置名称屏幕偏移的Y值
	 *@param offset 屏幕偏移Y值
	 */
	public void setNameOffsetY(float offset){
		mNameOffsetY = offset;
	}
	
	/**
	 *获取名称屏幕的Y偏移值
	 *@return 屏幕偏移Y值
	 */
	public float getNameOffsetY(){
		return mNameOffsetY;
	}
}
