/*
 * Wraps a map view in a FrameLayout that picks its drawing engine once, at construction. If
 * Environment reports OpenGL mode it creates MapControl2, otherwise MapControl1, and adds it to
 * fill the layout. Nearly every public method forwards to that inner control, so behaviour depends
 * on the engine chosen. The class also handles a few jobs itself: it checks plot library paths
 * before loading them. It tells scale listeners when a timed zoom ends, and it requests
 * asynchronous PixelCopy snapshots. For AR mode it lays a camera-preview SurfaceView over the map.
 */
package com.torrerio.mapping;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.PixelCopy;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.torrerio.data.Color;
import com.torrerio.data.Environment;
import com.torrerio.data.GeoStyle;
import com.torrerio.data.Geometry;
import com.torrerio.data.LogInfoService;
import com.torrerio.data.Point;
import com.torrerio.data.Point2D;
import com.torrerio.data.Point2Ds;
import com.torrerio.data.Workspace;
import com.torrerio.mapping.collector.Collector;
import com.torrerio.navi.Navigation;
import com.torrerio.navi.Navigation2;
import com.torrerio.navi.Navigation3;
import com.torrerio.plot.AnimationGO;
import com.torrerio.plot.GeoGraphicObject;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

/****
 * 此类分别根据是否使用OpenGL切换不同的子类MapControl2，MapControl1
 *
 */
public class MapControl extends FrameLayout {

    /**
     * Created in init and never reassigned; in edit mode init returns early, so it stays null
     * there and only the null-checking methods below tolerate that.
     */
    private AbstractMapControl mMapControl;

	public MapControl(Context context,AttributeSet attrs,int defStyleAttr){
        super(context,attrs,defStyleAttr);
		init(context);
	}
	public MapControl(Context context,AttributeSet attrs){
        super(context,attrs);
		init(context);
	}
	
	public MapControl(Context context){
		super(context);
		init(context);
	}
	
	public MapControl(Context context, Workspace workspace) {
		super(context);
		init(context, workspace);
	}

	/**
	 * Set through setMapView; the navigation getters use it to initialise navigation on the view
	 * before handing back the navigator.
	 */
	private MapView mMapView = null;

	/**
	 * Returns the package field mIsMapinertia; setMapInertiaEnabled in this class forwards to the
	 * inner control and does not write that field.
	 */
	public boolean getIsMapinertia(){
        return mIsMapinertia;
    };

	private void init(Context context) {

		// Layout previews skip engine creation, since the inner control needs a running
		// environment.
		if(isInEditMode())
			return;
	    if(Environment.isOpenGLMode()==true){
	        mMapControl=new MapControl2(context);
        }
		else
        {
            mMapControl=new MapControl1(context);
        }
        // MATCH_PARENT in both directions makes the inner control cover the whole frame, so its
        // size is the map size.
        LayoutParams lp=new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		this.addView(mMapControl,lp);
	}
	
	/**
	 * Same engine choice as the other init, but the workspace is passed to the inner control and
	 * there is no edit-mode check.
	 */
	private void init(Context context, Workspace workspace) {

	    if(Environment.isOpenGLMode()==true){
	        mMapControl=new MapControl2(context,workspace);
        }
		else
        {
            mMapControl=new MapControl1(context,workspace);
        }
        LayoutParams lp=new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.addView(mMapControl,lp);
	}

    public GestureDetector getGestureDetector() {
        return this.mMapControl.getGestureDetector();
    }

    void rePaint()
    {
        mMapControl.rePaint();
    }

    void draw()
    {
        mMapControl.draw();
    }

    void refreshCallback() {
        mMapControl.refreshCallback();
    }

    void refresh()
    {
        mMapControl.refresh();
    }

    void reset() {
        mMapControl.reset();
    }

    double GetCacheMapAngle()
    {
       return mMapControl.GetCacheMapAngle();
    }

    public boolean outputMap(Bitmap bmp) {

        // Shorthand for the offset overload with left and top both zero.
        return mMapControl.outputMap(bmp,0,0);
    }

    /***
     * 地图控件是否有效
     * @return
     */
    public boolean isValid()
    {
        return mMapControl.isValid();
    }

    public boolean outputMap2(Bitmap bmp) {
        boolean status=false;
        // PixelCopy exists from API 24; on older devices the method returns false without trying.
        if(Build.VERSION.SDK_INT>=24) {
            try {
                if(mMapControl.isValid()==true){
                    // The copy runs asynchronously and reports to mHandler; the listener ignores
                    // copyResult, so bmp may not be filled when this method returns.
                    PixelCopy.request(mMapControl, bmp, new PixelCopy.OnPixelCopyFinishedListener() {
                        @Override
                        public void onPixelCopyFinished(int copyResult) {

                        }
                    }, mHandler);
                    // True means only that a copy request was sent for a valid control; any
                    // exception leaves status false.
                    status = true;
                }
            } catch (Exception e) {
            }
        }
        return status;
    }

    /***
     * 按偏移位置输出地图图片
     * @param bmp
     * @return
     */

    public boolean outputMap(Bitmap bmp, int left, int top) {
        return mMapControl.outputMap(bmp,left,top);
    }

	//获取导航对象
	public Navigation getNavigation() {
	    // Navigation setup on the MapView has to run before the navigator is fetched; without a
	    // MapView the inner control's navigator is returned as is.
	    if(mMapView!=null){
	        mMapView.initNavi();
        }
        return mMapControl.getNavigation();
	}

    //获取导航对象
    public Navigation2 getNavigation2() {
        if(mMapView!=null){
            mMapView.initNavi();
        }
        return mMapControl.getNavigation2();
    }

    //获取导航对象
    public Navigation3 getNavigation3() {
        if(mMapView!=null){
            mMapView.initNavi();
        }
        return mMapControl.getNavigation3();
    }

	/**
	 * 获取编辑历史对象
	 * @return
	 */
	public EditHistory getEditHistory() {	

	    // The history is pointed back at this outer control, not the inner engine, before it is
	    // returned; null is passed through.
	    EditHistory editHistory=mMapControl.getEditHistory();
		if(editHistory!=null)
			editHistory.setMapControl(this);
		return editHistory;
	}

    /**
     * Package-visible and starts false; see getIsMapinertia.
     */
    boolean mIsMapinertia=false;
    public void setMapInertiaEnabled(boolean mapInertiaEnabled){
        mMapControl.setMapInertiaEnabled(mapInertiaEnabled);
    }

    //设置地图惯性监听
    public void setMapInertiaListener(MapInertiaListener listener){
        mMapControl.setMapInertiaListener(listener);
    }

    public boolean removeMapInertiaListener(MapInertiaListener listener){
        return mMapControl.removeMapInertiaListener(listener);
    }
    /**
     * 设置性能探测器监听
     * @param listener
     */
    public void setPaintProfileListener(PaintProfileListener listener){
		mMapControl.setPaintProfileListener(listener);
    }

    /**
     * 设置图层编辑状态变化监听
     * @param listener
     */
    public void setEditStatusListener(EditStatusListener listener){
        mMapControl.setEditStatusListener(listener);
    }

    /*
     * 移除图层编辑状态变化监听器
     **/
    public boolean removeEditStatusListener(EditStatusListener listener){
    	return mMapControl.removeEditStatusListener(listener);
    }
    
    /**
     * 添加action状态变化的监听器
     * @param listener 监听器
     */
    public void addActionChangedListener(final ActionChangedListener listener) {
        mMapControl.addActionChangedListener(listener);
    }
    
    /**
     * 删除action状态变化的监听器
     * @param listener 监听器
     * @return
     */
    public boolean removeActionChangedListener(ActionChangedListener listener){
        return mMapControl.removeActionChangedListener( listener);
    }
    
    /**
     * 添加测量状态变化的监听器
     * @param listener 测量状态变化的监听器
     */
    public void addMeasureStateListener(final MeasureStateListener listener) {
        mMapControl.addMeasureStateListener(listener);
    }

    /**
     * 删除测量状态变化的监听器
     * @param listener 测量状态变化的监听器
     * @return 此监听器删除成功返回true;否则返回false
     */
    public boolean removeMeasureStateListener(final MeasureStateListener listener) {
    	return mMapControl.removeMeasureStateListener(listener);
    }
    /**
     * 添加测量监听
     * @param listener 测量监听
     */
    public void addMeasureListener(final MeasureListener listener) {
    	mMapControl.addMeasureListener(listener);
    }
    /**
     * 删除测量的监听器
     * @param listener 测量的监听器
     * @return 此监听器删除成功返回true;否则返回false
     */
    public boolean removeMeasureListener(final MeasureListener listener) {
    	return mMapControl.removeMeasureListener(listener);
    }

    //地图绘制之前的监听器设置
    public void setBeforMapDrawListener(BeforMapDrawListener listener){
        mMapControl.setBeforMapDrawListener(listener);
    }

    /**
     * @param listener 添加UndoState改变的监听器
     */
    public void addUndoStateChangeListener(
            UndoStateChangeListener listener){
    	mMapControl.addUndoStateChangeListener(listener);
    }
 
    /**
     * @param listener 删除UndoState改变的监听器
     */
    public boolean removeUndoStateChangeListener(
            UndoStateChangeListener listener){
    	return mMapControl.removeUndoStateChangeListener(listener);
    } 
    
    public void setMapParamChangedListener(MapParameterChangedListener listener){
        mMapControl.setMapParamChangedListener(listener);
    }
    public boolean removeMapParamChangedListener(MapParameterChangedListener listener){
        return mMapControl.removeMapParamChangedListener(listener);
    }

    public void setConfigurationChangedListener(ConfigurationChangedListener listener){
        mMapControl.setConfigurationChangedListener(listener);
    }

    public boolean onSelect(int x, int y) {
        return mMapControl.onSelect(x,y);
    }

    public boolean appointEditGeometry(int geometryID, Layer layer) {
        return mMapControl.appointEditGeometry(geometryID,layer);
    }

    public boolean removeConfigurationChangedListener(ConfigurationChangedListener listener){
        return mMapControl.removeConfigurationChangedListener(listener);
    }

    public boolean setRefreshListener(RefreshListener listener){
        return mMapControl.setRefreshListener(listener);
}

	/**
	 * The listener goes to both the inner control and this frame, so it can see touches delivered
	 * to either view.
	 */
	@Override
	public void setOnTouchListener(OnTouchListener listener)
    {
        mMapControl.setOnTouchListener(listener);
		super.setOnTouchListener(listener);
	}
	
	/**
	 * 设置手势监控
	 * @param detector
	 */
	public void setGestureDetector(GestureDetector detector)
    {
		mMapControl.setGestureDetector(detector);
    }

    /**
     * Callbacks receive the touch position as a screen Point.
     */
    public interface SMGestureDetector{


        void longpress(Point position);
        void onSingleTap(Point position);
        void onDoubleTap(Point position);
    }
    public void setSMGestureDetector(SMGestureDetector gestureDetector)
    {
        // Stored straight into a field on the inner control rather than through a setter.
        mMapControl.mSMGestureDetector=gestureDetector;
    }
    /**
     * 删除手势监控
     */
    public void deleteGestureDetector()
    {
        mMapControl.deleteGestureDetector();
    }
	
    
	/**
	 * Created when the control is constructed, on the constructing thread, and used as the
	 * delivery thread for PixelCopy results.
	 */
	private Handler mHandler=new Handler();
    /**
     * 获取action状态
     * @return Action当前的状态值
     */
    public Action getAction() {
        return mMapControl.getAction();
    }

    public Action getUserAction() {
        return mMapControl.getUserAction();
    }
    
    /**
     * 提交action，并保存当前编辑的数据
     * @return 提交是否成功
     */
    public boolean submit() {
        return mMapControl.submit();
    }

    /**
     * 取消当前action的编辑
     * @return 取消是否成功
     */    
    public boolean cancel() {
        return mMapControl.cancel();
    }

    /**
     * 设置action状态
     * @param action 所需要设置的action
     */
    public void setAction(Action action) {
        mMapControl.setAction(action);

    }



    /**
     * 获取选择对象的Geometry时的容限
     * @return 获取选择对象的Geometry时的容限
     */  
    public double getSelectionTolerance() {
        return mMapControl.getSelectionTolerance();
    }
    
    /**
     * 设置选择对象的Geometry时的容限
     */ 
    public void setSelectionTolerance(double selectionTolerance) {
        mMapControl.setSelectionTolerance(selectionTolerance);
    }
    
    /**
     * 获取用户选择对象的方式
     * @return 用户选择对象的方式
     */ 
    public SelectionMode getSelectionMode() {
        return mMapControl.getSelectionMode();
    }
    
    /**
     * 设置用户选择对象的方式
     * @param selectionMode 设置用户选择对象的方式
     */ 
    public void setSelectionMode(   SelectionMode selectionMode) {
        mMapControl.setSelectionMode(selectionMode);
    }

    public void setSnapSetting(SnapSetting snapSetting) {
        mMapControl.setSnapSetting(snapSetting);
    }
    
    public SnapSetting getSnapSetting(){
    	return mMapControl.getSnapSetting();
    }

    public boolean isSnapCreatPointEnable(){
    	return mMapControl.isSnapCreatPointEnable();
    }

    public void setSnapCreatPointEnable(boolean  enable){
        mMapControl.setSnapCreatPointEnable(enable);
    }
    
    /**
     * @return MapControl所关联的Collector对象
     */
    public Collector getCollector() {
        return mMapControl.getCollector();
    }

    /**
     * 获取MapControl所关联的Map对象
     * @return MapControl所关联的Map对象
     */    
    public Map getMap() {
        return mMapControl.getMap();
    }

    /**
	 * 获取地图窗口高度
	 * @return 地图窗口高度
	 */
	public int getMapHeight() {
        return mMapControl.getMapHeight();
    }

    /**
	 * 获取地图窗口宽度
	 * @return 地图窗口宽度
	 */
    public int getMapWidth() {
        return mMapControl.getMapWidth();
    }
    
    /**
	 * 释放Mapcontrol资源
	 */
	public void dispose() {
		// The inner view is hidden before its resources are released, so it is not drawn while
		// being torn down.
		mMapControl.setVisibility(View.GONE);
        mMapControl.dispose();
	}

    public boolean onMultiTouch(MotionEvent event) {

        return mMapControl.onMultiTouch(event);
    }

    public boolean undo() {
        return this.mMapControl.undo();
    }

    public boolean redo() {
        return this.mMapControl.redo();
    }

    /***
     * 让地图移动到参数位置
     * @param position 需要移动到的地图位置
     * @param time 移动时间，单位毫秒
     * @return
     */
    public boolean panTo(Point2D position, int time){

        return mMapControl.panTo(position,time);
    }

    /***
     * 让地图缩放到指定比例尺
     * @param scale 目标比例尺
     * @param time 缩放时间，单位毫秒
     * @return
     */
    public boolean zoomTo(final double scale, int time){

        // The zoom result comes back at once, but scale listeners hear of the change only after
        // the animation time has passed.
        boolean bret=mMapControl.zoomTo(scale,time);
        //缩放时间结束后通知比例尺变化
        Handler handler = new Handler();
        // Fires after time milliseconds even when zoomTo returned false, passing the requested
        // scale to every listener on the current Map. new Handler() binds to the calling thread's
        // Looper, so this must be called from a thread that has one.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                for (MapParameterChangedListener listener : getMap().getmMapParamChangedListener()) {
                    listener.scaleChanged(scale);
                }
            }
        }, time);
        return bret;
    }

    public boolean cancelAnimation()
    {
        return mMapControl.cancelAnimation();
    }

    public Layer getEditLayer()
    {
       return mMapControl.getEditLayer();
    }

    public boolean deleteCurrentGeometry()
    {
       return mMapControl.deleteCurrentGeometry();
    }

    public Geometry getCurrentGeometry()
    {
      return mMapControl.getCurrentGeometry();
    }

    public void addGeometrySelectedListener( GeometrySelectedListener listener)
    {
        mMapControl.addGeometrySelectedListener(listener);
    }

    public void removeGeometrySelectedListener( GeometrySelectedListener listener)
    {
        mMapControl.removeGeometrySelectedListener(listener);
    }
    public void setStaticGeometrySelectedListener( GeometrySelectedListener listener)
    {
        mMapControl.setGeometrySelectedListener(listener);

    }

    public void addGeometryIsSelectedListener(GeometryIsSelectedListener listener)
    {
        mMapControl.addGeometryIsSelectedListener(listener);
    }

    public void removeGeometryIsSelectedListener(GeometryIsSelectedListener listener)
    {
        mMapControl.removeGeometryIsSelectedListener(listener);
    }

    public void addGeometryDeletingListener(GeometryDeletingListener listener)
    {
        mMapControl.addGeometryDeletingListener(listener);
    }

    public void removeGeometryDeletingListener(GeometryDeletingListener listener)
    {
        mMapControl.removeGeometryDeletingListener(listener);
    }
    public void addGeometryDeletedListener(GeometryDeletedListener listener)
    {
        mMapControl.addGeometryDeletedListener(listener);
    }

    public void removeGeometryDeletedListener(GeometryDeletedListener listener)
    {
        mMapControl.removeGeometryDeletedListener(listener);
    }

    public void addGeometryAddedListener(GeometryAddedListener listener)
    {
        mMapControl.addGeometryAddedListener(listener);
    }

    public void removeGeometryAddedListener(GeometryAddedListener listener)
    {
        mMapControl.removeGeometryAddedListener(listener);
    }
    public void addGeometryModifyingListener(GeometryModifyingListener listener)
    {
        mMapControl.addGeometryModifyingListener(listener);
    }
    public void removeGeometryModifyingListener(GeometryModifyingListener listener)
    {
        mMapControl.removeGeometryModifyingListener(listener);
    }
    public void addGeometryModifiedListener(GeometryModifiedListener listener)
    {
        mMapControl.addGeometryModifiedListener(listener);
    }
    public void removeGeometryModifiedListener(GeometryModifiedListener listener)
    {
        mMapControl.removeGeometryModifiedListener(listener);
    }
    /**
     * 设置放大镜是否可用
     * @param enable 放大镜是否可用
     */


    public void setMagnifierEnabled(boolean enable)
    {
        mMapControl.setMagnifierEnabled(enable);
    }
    /**
     * 获取放大镜是否可用
     * @return 放大镜是否可用
     */

    public boolean isMagnifierEnabled()
    {
        return mMapControl.isMagnifierEnabled();
    }

    public boolean IsMagnifierShowing()
    {
        return mMapControl.IsMagnifierShowing();
    }
    /**
     * 设置放大镜半径
     * @param radius 放大镜半径
     */

    public void setMagnifierRadius(int radius)
    {
        mMapControl.setMagnifierRadius(radius);
    }

    /**
	 * 获取放大镜十字颜色
	 * @return 放大镜十字颜色
	 */
    public Color getMagnifierCrossColor()
    {
        // The inner control reports the colour as an int, which is wrapped in a Color; the setter
        // below passes getRGBA the other way.
        return new Color(mMapControl.getMagnifierCrossColor());
    }

    /**
	 * 设置放大镜十字颜色
	 * @param color 放大镜十字颜色
	 *
	 */

    public void setMagnifierCrossColor(Color color)
    {
        mMapControl.setMagnifierCrossColor(color.getRGBA());
    }
    /**
     * 获取放大镜半径
     * @return int 放大镜半径
     */

    public int getMagnifierRadius()
    {
        return mMapControl.getMagnifierRadius();
    }
    public void setStrokeWidth(double width)
    {
        mMapControl.setStrokeWidth(width);
    }
    public double getStrokeWidth()
    {
        return mMapControl.getStrokeWidth();
    }
    public void setStrokeColor(int color)
    {
        mMapControl.setStrokeColor(color);
    }
    public int getStrokeColor()
    {
        return mMapControl.getStrokeColor();
    }
    public void setStrokeFillColor(int color)
    {
        mMapControl.setStrokeFillColor(color);
    }
    public int getStrokeFillColor()
    {
        return mMapControl.getStrokeFillColor();
    }

    /**
     * 设置节点颜色
     * @param color 节点颜色
     */

    public void setNodeColor(int color)
    {
        mMapControl.setNodeColor(color);
    }

    /**
     * 获取节点颜色
     * @return 节点颜色
     */

    public int getNodeColor()
    {
        return mMapControl.getNodeColor();
    }

    /***
     * 设置节点大小
     *
     */
    public void setNodeSize(double size)
    {
        mMapControl.setNodeSize(size);
    }

    /***
     * 获取节点大小
     * @return
     */
    public  double getNodeSize()
    {return mMapControl.getNodeSize();}
    /***
     * 设置节点样式
     * @param style
     */
    public  void setNodeStyle(GeoStyle style)
    {
         mMapControl.setNodeStyle(style);
    }


    /**
     * 设置目标边颜色
     * @param color
     */

    public void setObjectColor(int color)
    {
        mMapControl.setObjectColor(color);
    }



    /**
     * 获取目标边颜色
     * @return
     */

    public int getObjectColor()

    {
       return mMapControl.getObjectColor();
    }

    /**
     * 设置目标边宽度
     * @param width
     */

    public void setObjectWidth(double width)
    {
        mMapControl.setObjectWidth(width);
    }



    /**
     * 获取目标边宽度
     * @return
     */
    public double getObjectWidth()
    {
        return mMapControl.getObjectWidth();
    }

    /**
     * 设置水印的底部比例
     * @param ratio
     */

    public void setWaterMarkerBottomRatio(double ratio)
    {
        mMapControl.setWaterMarkerBottomRatio(ratio);
    }



    /**
     * 获取水印的底部比例
     * @return
     */
    public double getWaterMarkerBottomRatio()
    {
        return mMapControl.getWaterMarkerBottomRatio();
    }
    



    /**
	 * 设置动画
	 */
	public void setAnimations()
    {
        mMapControl.setAnimations();
    }


    //设置标号
    public void setPlotSymbol(long inLibraryID, long inSymbolCode)
    {
        mMapControl.setPlotSymbol(inLibraryID,inSymbolCode);
        if(Environment.isUserExperienceEnable()){
            //如果开启用户体验, 上传接口调用信息
            java.util.Map<String, String> data = new HashMap<String, String>();
            data.put("Operation", "Plot");
            // The send result is ignored; the plot symbol is already set whether or not the log
            // upload succeeds.
            LogInfoService.getInstance().sendAPPLogInfo(data, Environment.getContext(), true, new LogInfoService.SendAppInfoListener() {
                @Override
                public void result(boolean result) {
                }
            });
        }
    }

    //获取标号库名称
    public String getPlotSymbolLibName(long inLibraryID)
    {
        return mMapControl.getPlotSymbolLibName(inLibraryID);
    }

    public long addPlotLibrary(String inLibraryPath)
    {
        // Returns -1 without touching the inner control when the path is null, lacks the .plot
        // suffix, or names no existing file.
        if(inLibraryPath==null)
            return -1;
        // endsWith is case-sensitive: "symbols.plot" passes, while "symbols.PLOT" returns -1.
        if(inLibraryPath.endsWith(".plot")==false)
            return -1;
        File file=new File(inLibraryPath);
        if(file.exists()==false)
            return -1;
        // Only paths that passed all three checks reach the engine, which returns the library ID.
        return mMapControl.addPlotLibrary(inLibraryPath);
    }

    public void removePlotLibrary(long inLibraryID)
    {
        mMapControl.removePlotLibrary(inLibraryID);
    }

    /**
     * The static forms let package code drive a given MapControl, with no instance call at the
     * site; each forwards to the matching instance method.
     */
    protected static void draw(MapControl control)
    {
        control.draw();
    }

    protected static void setDynBitmap(MapControl control, Bitmap bitmap, int index)
    {
        control.setDynBitmap(bitmap, index);
    }

    protected void setDynBitmap(Bitmap bitmap, int index)
    {
        mMapControl.setDynBitmap(bitmap, index);
    }

    protected static void setDeltaXY(MapControl control, float deltaX, float deltaY)
    {
        control.setDeltaXY(deltaX, deltaY);
    }

    protected void setDeltaXY(float deltaX, float deltaY)
    {
        mMapControl.setDeltaXY(deltaX, deltaY);
    }

    protected static void setDynScale(MapControl control, float scale)
    {
        control.setDynScale(scale);
    }

    protected void setDynScale(float scale)
    {
        mMapControl.setDynScale(scale);
    }

    protected static void setDynDownXY(MapControl control, float x, float y)
    {
        control.setDynDownXY(x, y);
    }

    protected void setDynDownXY(float x, float y)
    {
        mMapControl.setDynDownXY(x, y);
    }

    public int getDynCount()
    {
        return mMapControl.getDynCount();
    }

    void setMapView(MapView mapView)
    {
        // The view is kept here for the navigation getters and also handed to the current Map, if
        // an inner control exists.
        mMapView = mapView;
        if(mMapControl!=null)
        {
            mMapControl.getMap().setMapView(mapView);
        }
    }

    public void setMapOverlay(boolean isMapOverlay)
    {
        if(mMapControl==null)
            return;
        // The flag is stored on the inner control before the engine call, and getMapOverlay reads
        // it back from there.
        mMapControl.mIsMapOverlay = isMapOverlay;
        mMapControl.setMapOverlay(isMapOverlay);
    }

    boolean getMapOverlay()
    {
        // With no inner control, as in edit mode, overlay is reported as off.
        if(mMapControl==null)
            return false;
        return mMapControl.mIsMapOverlay;
    }

    /////////////////
    public void beginARSession(boolean setCloudToSky)
    {
        if(mMapControl!=null)
        {
            this.mMapControl.getMap();
        }

        //设置为增强模式
        if(mMapControl.getMap().IsArmap()==false)
        {
            // Runs only on the first switch into AR: flag the map as AR, turn overlay on, tilt the
            // map to angle 10, and open the camera layer. Refresh runs last so the first AR frame
            // shows all of these; if the map is already AR, nothing happens.
            mMapControl.getMap().setIsArmap(true);
            mMapControl.setMapOverlay(true);
            mMapControl.getMap().setAngle(10);
            setupARCameraSession();//需要申请相机权限
            mMapControl.getMap().refresh();
        }
    }
    //结束AR会话，恢复地图角度
    public void endARSession()
    {
        if(mMapControl!=null)
        {
            this.mMapControl.getMap();
        }
        // The map angle goes back to 0 and the AR flag is cleared, so a later beginARSession opens
        // the camera again; removing the camera view destroys its surface, which releases the
        // camera. The overlay set by beginARSession is left as it is.
        if(this.mMapControl.getMap().IsArmap()==true)
        {
           this.mMapControl.getMap().setAngle(0);
           this.mMapControl.getMap().setIsArmap(false);
           this.removeView(surfaceView);
        }
    }

    /**
     * surfaceView is set by setupARCameraSession and removed from the layout by endARSession; the
     * holder and camera are filled by the surface callbacks and cleared in surfaceDestroyed.
     */
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    private Camera camera;

    /**
     * True only between startPreview and stopPreview, so surfaceDestroyed stops the preview only
     * when it was started.
     */
    protected boolean isPreview=false;
    private MediaRecorder mediaRecorder;
    public  void setupARCameraSession()
    {

       // Added after the map view, so in this FrameLayout the camera surface sits above the map.
       surfaceView=new SurfaceView(getContext());
        LayoutParams lp=new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.addView(surfaceView,lp);
        SurfaceHolder holder = surfaceView.getHolder();
        // The camera is opened only when the surface exists, because setPreviewDisplay needs a
        // ready holder.
        holder.addCallback(new SurfaceHolder.Callback()
        {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                try {
                    // Camera.open with no argument opens the first back-facing camera, and returns
                    // null if the device has none; it throws if the camera is busy or not permitted.
                    camera = Camera.open();
                    //设置倾斜角度
                    camera.setDisplayOrientation(90);
                    Camera.Parameters parameters = camera.getParameters();
                    parameters.setPictureFormat(ImageFormat.JPEG);
                    // "jpeg-quality" is a string key of the old Camera parameters; 85 sets the
                    // JPEG quality on its 1–100 scale.
                    parameters.set("jpeg-quality", 85);
                    camera.setParameters(parameters);
                    camera.setPreviewDisplay(holder);
                    // Set before startPreview, so a failure in startPreview still leaves the flag
                    // true.
                    isPreview = true;
                    camera.startPreview(); //开始预览
                } catch (IOException | RuntimeException e) {
                    // No camera, a busy one or a refused permission leaves the map without the
                    // camera view instead of ending the app.
                    e.printStackTrace();
                }
                // The holder is stored whether or not the camera started.
                surfaceHolder = holder;
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                surfaceHolder = holder;
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Preview is stopped before release, and the camera is nulled so a later surface
                // does not reuse a released instance.
                if (camera != null) {
                    if (isPreview) {
                        camera.stopPreview();
                        isPreview = false;
                    }
                    camera.release(); //释放照相机
                    camera = null;
                }
                // The holder is dropped here; the SurfaceView stays in the layout and in
                // surfaceView, so endARSession can still remove it after a pause and resume.
                surfaceHolder=null;
                mediaRecorder=null;
            }
        });
    }

    public void addTouchPoint(Point point)
    {
          mMapControl.addTouchPoint(point);
    }

    public  void enableRotateTouch(boolean enable)
    {
        // Rotation and tilt gestures go through only in OpenGL mode; with the other engine these
        // calls do nothing.
        if(Environment.isOpenGLMode()==true)
        {
            mMapControl.enableRotateTouch(enable);
        }
    }

    public  void enableSlantTouch(boolean enable)
    {
        // Same OpenGL-only rule as enableRotateTouch.
        if(Environment.isOpenGLMode()==true)
        {
            mMapControl.enableSlantTouch(enable);
        }
    }

    /**
     * 添加标号对象
     * @param inPlotLibraryID 标号库ID
     * @param inPlotSymbolID 标号ID
     * @param p 标号的控制点
     */

    public void addPlotObject(long inPlotLibraryID, long inPlotSymbolID, Point2Ds p) {
        mMapControl.addPlotObject(inPlotLibraryID,inPlotSymbolID,p);
    }


    /**
     *  设置标号对象动画
     * @param animation
     */

    public void setGeoGraphicObjectAnimation(GeoGraphicObject go, AnimationGO animation, String cutCH)
    {
        mMapControl.setGeoGraphicObjectAnimation(go,animation,cutCH);
    }


    public long getHandle()
    {
        return mMapControl.getHandle();
    }

    public void addGeometrySnappedListener(GeometrySnappedListener geoSnappedListener){
        mMapControl.addGeometrySnappedListener(geoSnappedListener);
    }

    public void removeGeometrySnappedListener(GeometrySnappedListener geoSnappedListener){
        mMapControl.removeGeometrySnappedListener(geoSnappedListener);
    }

    public void setInternetMeasured(boolean isInternetMeasured){
        mMapControl.setInternetMeasured(isInternetMeasured);
    }

    public boolean isInternetMeasured(){
        return mMapControl.isInternetMeasured();
    }
}
