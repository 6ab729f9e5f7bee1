/*
 * Hosts a MapControl and stacks full-size overlay layers above it for user views, dynamic views,
 * charts, callouts and navigation views. Later layers draw on top. On each layout pass, every
 * callout is placed at the screen pixel of its map coordinate, anchored by its alignment. Map
 * refreshes and finger drags trigger new layout passes, so callouts follow the map. Touch events
 * are forwarded to dynamic and user views. Extra MapControls can be registered as overlays and
 * kept at the same center and scale. The view's own removal methods do nothing unless a private
 * flag is set.
 */
package com.torrerio.mapping;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.torrerio.data.Point;
import com.torrerio.data.Point2D;
import com.torrerio.mapping.dyn.DynamicView;
import com.torrerio.mapping.imChart.ChartView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Vector;

/**
 * <p>
 * MapView功能介绍：
 * <p>
 * 1.将CallOut绑定至指定的地理位置[相同key名的CallOut不重复添加]<br>
 * <p>
 * 2.添加或者移除View对象至MapView中(DynamicView、HeatMap、ChartView及其他View)<br>
 * <p>
 * 3.实现叠加关联系列 [{@link #addOverlayMap(MapControl)}]<br>
 * 
 */
public class MapView extends RelativeLayout
{

	private Context			mContext			= null;
	private MapControl			mapControl			= null;
	/**
	 * Index 0 is the primary control created in init. Overlay controls added later follow it, and
	 * syncMap() copies index 0's center and scale to all the others.
	 */
	private Vector<MapControl>	mVectorMapControls	= new Vector<MapControl>();

	/**
	 * Scratch output of mapToPixel, read right afterwards by drawCallout. These are only valid for
	 * the callout most recently converted.
	 */
	private int				mPixelX;
	private int				mPixelY;
	/**
	 * Gates every removal override at the end of the class. While false, calls such as removeView
	 * on this MapView return without doing anything.
	 */
	private boolean			isRemoveViewEnable	= false;
	/**
	 * Callouts added with a key. Insertion order is kept, and the first callout added under a key
	 * stays; later ones with that key are ignored.
	 */
	private java.util.Map<String, View> mMapCallout = new LinkedHashMap<String, View>();
	/**
	 * Callouts added without a key. They can only be taken out together through removeAllCallOut.
	 */
	private Vector<View> mVectorCallout = new Vector<View>();
	Vector<DynamicView> mVectorDynViews = new Vector<DynamicView>();

	Vector<HeatMap> m_VectorHeatMaps = new Vector<HeatMap>();
	Vector<ChartView> m_VectorCharts = new Vector<ChartView>();
	private Vector<View> mUserViews = new Vector<View>();
	/**
	 * Counts keyed and unkeyed callouts together. It is checked before it is incremented, so the
	 * add methods accept up to 501 callouts.
	 */
	private int mCount = 0;
	private RelativeLayout mLayoutNaviView = null;
	private RelativeLayout mLayoutCallout = null;
	private RelativeLayout mLayoutDynView = null;
	private RelativeLayout mLayoutChartView = null;
	private RelativeLayout mLayoutUserView = null;

	private MapDynParams mMapDynParams = null;
	private NaviOverlay mNaviOverlay;
	private NaviMapView mNaviMapView;
	private NaviMapView2 mNaviMapView2;
	private NaviMapView3 mNaviMapView3;
	private boolean isNaviInit = false;
	/**
	 * 构造方法
	 * 
	 * @param context 上下文
	 */
	public MapView(Context context)
	{
		super(context);
		init(context);
	}

	/**
	 * 构造方法
	 * 
	 * @param context 上下文
	 * @param attrs   属性集
	 */
	public MapView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}

	private void init(Context context)
	{
		mContext = context;
		// In a layout editor's preview no map or layers are built, and onLayout falls back to the
		// default RelativeLayout layout.
		if (isInEditMode())
		{
			return;
		}
		mapControl = new MapControl(context);
		mapControl.setMapView(this);
		mVectorMapControls.add(mapControl);
		// On every map refresh a layout pass is requested so callouts move to their new pixel
		// positions. Any user views that are UserMapView instances are also refreshed.
		mapControl.setRefreshListener(new RefreshListener()
		{
			@Override
			public void mapRefresh()
			{
				MapView.this.requestLayout();
				for (Iterator<View> iterator = mUserViews.iterator(); iterator.hasNext();)
				{
					View view = iterator.next();
					if (view instanceof UserMapView) {
						UserMapView userMapView = (UserMapView)view;
						userMapView.refresh();
					}
				}				
			}
		});
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// The MapControl must stay child 0, because onLayout and getMapControl both fetch it with
		// getChildAt(0). The layers added after it draw in this order, with the navigation layer
		// on top.
		super.addView(mapControl, params);
		mLayoutUserView = new RelativeLayout(context);
		super.addView(mLayoutUserView, params);
		mLayoutDynView = new RelativeLayout(context);
		super.addView(mLayoutDynView, params);
		mLayoutChartView = new RelativeLayout(context);
		super.addView(mLayoutChartView, params);
		mLayoutCallout = new RelativeLayout(context);
		super.addView(mLayoutCallout, params);
		mLayoutNaviView = new RelativeLayout(context);
		super.addView(mLayoutNaviView, params);
		mMapDynParams = new MapDynParams(context,this);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		if (isInEditMode())
		{
			super.onLayout(changed, l, t, r, b);
			return;
		}
		// Every layer is given the full bounds with its origin at 0,0. Map pixel coordinates
		// therefore line up with callout-layer coordinates, which is why drawCallout can lay
		// callouts out directly.
		MapControl mapChild = (MapControl)this.getChildAt(0);
		mapChild.layout(0, 0, r - l, b - t);
		mLayoutChartView.layout(0, 0, r - l, b - t);
		mLayoutDynView.layout(0, 0, r - l, b - t);
		mLayoutUserView.layout(0, 0, r - l, b - t);
		mLayoutCallout.layout(0, 0, r - l, b - t);
		// Both keyed and unkeyed callouts are repositioned on every layout pass. This is what
		// keeps them pinned to their map locations while the map pans or zooms.
		Iterator<String> iterator = mMapCallout.keySet().iterator();
		while (iterator.hasNext())
		{
			CallOut callout = (CallOut)mMapCallout.get(iterator.next());
			if (callout != null)
			{
				drawCallout(callout);
			}
		}
		for (int i = 0; i < mVectorCallout.size(); i++) {
			CallOut callout = (CallOut) mVectorCallout.get(i);
			if (callout != null)
			{
				drawCallout(callout);
			}
		}
		mLayoutNaviView.layout(0, 0, r - l, b - t);
	}

	private void drawCallout(CallOut callout)
	{
		mapToPixel(callout);
		int width = callout.getMeasuredWidth();
		int height = callout.getMeasuredHeight();
		// A callout that has not been measured yet is skipped and keeps its previous position
		// until a later pass.
		if (width == 0 || height == 0)
		{
			return;
		}
		// The alignment names which point of the callout sits on the map location. For example,
		// with BOTTOM, width 100, height 40 and pixel (300,200), the bounds are left 250, top 160,
		// right 350, bottom 200, so the bottom-centre sits on the point.
		CalloutAlignment style = callout.getStyle();
		switch (style)
		{
		case LEFT_TOP:
			callout.layout(mPixelX, mPixelY, mPixelX + width, mPixelY + height);
			break;
		case TOP:
			callout.layout(mPixelX - width / 2, mPixelY, mPixelX + width / 2, mPixelY + height);
			break;
		case RIGHT_TOP:
			callout.layout(mPixelX - width, mPixelY, mPixelX, mPixelY + height);
			break;
		case LEFT:
			callout.layout(mPixelX, mPixelY - height / 2, mPixelX + width, mPixelY + height / 2);
			break;
		case RIGHT:
			callout.layout(mPixelX - width, mPixelY - height / 2, mPixelX, mPixelY + height / 2);
			break;
		case LEFT_BOTTOM:
			callout.layout(mPixelX, mPixelY - height, mPixelX + width, mPixelY);
			break;
		case BOTTOM:
			callout.layout(mPixelX - width / 2, mPixelY - height, mPixelX + width / 2, mPixelY);
			break;
		case RIGHT_BOTTOM:
			callout.layout(mPixelX - width, mPixelY - height, mPixelX, mPixelY);
			break;
		case CENTER:
			callout.layout(mPixelX - width / 2, mPixelY - height / 2, mPixelX + width / 2, mPixelY + height / 2);
			break;
		default:
			break;
		}
	}

	/**
	 * 通过key值来获取callout对象
	 * 
	 * @param key callout的Key
	 * 
	 * @return
	 */
	public CallOut getCallOut(String key)
	{
		// Only keyed callouts can be found here. A callout added without a key is never returned.
		if (mMapCallout.containsKey(key))
		{
			return (CallOut)mMapCallout.get(key);
		}
		return null;
	}
	/**
	 * 获取MapControl对象
	 * 
	 * @return
	 */
	public MapControl getMapControl()
	{
		// Returns child 0 rather than the mapControl field. The two are the same object, because
		// init adds the control first.
		return (MapControl)this.getChildAt(0);
	}

	/**
	 * 刷新
	 */
	public void refresh()
	{
		invalidate();
	}
	/**
	 * 获取CallOut数组
	 * 
	 * @return
	 */
	public List<CallOut> getCallouts()
	{
		// Reads the children of the callout layer, so keyed and unkeyed callouts are both
		// included. Returns null rather than an empty list when there are none.
		int count = mLayoutCallout.getChildCount();
		if(count == 0)
		{
			return null;
		}
		List<CallOut> list = new ArrayList<CallOut>();
		for (int i = 0; i < count; i++)
		{
			list.add((CallOut)mLayoutCallout.getChildAt(i));
		}
		return list;
	}

	/**
	 * 添加一个CallOut的浮点布局对象
	 * 
	 * @param callout 地图上的标注(CallOut)
	 * 
	 */
	public void addCallout(CallOut callout)
	{
		if(callout==null)
		{
			return;
		}
		// Once the shared count passes 500, the callout is silently not added.
		if(mCount>500) return;
		mCount++;
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mLayoutCallout.addView(callout, params);
		mVectorCallout.add(callout);
	}
	/**
	 * 添加一个CallOut的浮点布局对象
	 * 
	 * @param callout 标记气泡对象
	 * @param key callout的Key标识
	 * 
	 * 在多点标注的时候 使用key值的区分 [已存在的和此处添加的key 相同的时候不做任何操作]
	 */
	public void addCallout(CallOut callout, String key)
	{
		if(callout == null)
		{
			return;
		}
		// An empty key or one already in use is ignored, and the earlier callout under that key is
		// kept.
		if("".equals(key)) return;
		if(mMapCallout.containsKey(key)) return;
		if(mCount > 500) return;
		mCount++;
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mLayoutCallout.addView(callout, params);
		mMapCallout.put(key, callout);
		// Requesting layout on the callout layer only. The callout's pixel position is then set in
		// MapView.onLayout on the next pass.
		mLayoutCallout.requestLayout();
	}

	// 刷新CallOut的显示
	public void showCallOut()
	{
		requestLayout();
	}

	
	/**
	 * 通过Key值来移除对应的callout
	 * 
	 * @param calloutKey
	 *            标注的Key值
	 */
	public void removeCallOut(String calloutKey)
	{
		if(mMapCallout.containsKey(calloutKey))
		{
			View view = mMapCallout.get(calloutKey);
			if(view!=null)
			{
				// The flag is raised only around the remove call and then lowered again. This
				// keeps the guarded removal overrides closed the rest of the time.
				setRemoveEnable(true);
				mLayoutCallout.removeView(view);
				setRemoveEnable(false);
			}
			mMapCallout.remove(calloutKey);
			((CallOut) view).dispose();
			showCallOut();
			// Frees one slot toward the 501-callout limit shared with addCallout.
			mCount--;
		}
	}
	/**
	 * 删除所有的CallOut覆盖物
	 */
	public void removeAllCallOut()
	{
		setRemoveEnable(true);
		Iterator<String> iterator = mMapCallout.keySet().iterator();
		while (iterator.hasNext())
		{
			// Keyed callouts are removed and disposed first, then unkeyed ones. After that both
			// collections are cleared and the count is reset to zero, so the limit starts over.
			CallOut callout = (CallOut)mMapCallout.get(iterator.next());
			if (callout != null)
			{
				mLayoutCallout.removeView(callout);
				callout.dispose();
			}
		}
		for (int i = 0; i < mVectorCallout.size(); i++) {
			CallOut callout = (CallOut) mVectorCallout.get(i);
			if (callout != null)
			{
				mLayoutCallout.removeView(callout);
				callout.dispose();
			}
		}
		setRemoveEnable(false);
		mMapCallout.clear();
		mVectorCallout.clear();
		requestLayout();
		mCount = 0;
	}

	// 计算对应覆盖物在地图上的像素位置
	private void mapToPixel(CallOut callout)
	{
		if (callout == null)
		{
			mPixelX = 0;
			mPixelY = 0;
			return;
		}

		// The callout's stored location is in map coordinates. The primary map converts it to a
		// screen pixel, even when overlay controls are registered.
		Point2D mapPoint = new Point2D(callout.getLocationX(), callout.getLocationY());
		Point pixelPoint = mapControl.getMap().mapToPixel(mapPoint);
		this.mPixelX = pixelPoint.getX();
		this.mPixelY = pixelPoint.getY();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		// While the finger moves, a layout pass is requested so callouts track the map during the
		// drag, not just when it ends.
		if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			requestLayout();
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		// Dynamic views are visited from the highest vector index down to 0, which matches their
		// child order in the dynamic layer. The parameter table is updated once for each dynamic
		// view.
		if(null != mMapDynParams)mMapDynParams.isSelected=false;
		for (int i = mVectorDynViews.size()-1; i >=0 ; i--)
		{
			DynamicView dynView = mVectorDynViews.get(i);
			dynView.dispatchTouchEvent(ev);
			if(null != mMapDynParams)mMapDynParams.onMultiTouchOnParams(ev);
		}

		// User views receive every touch event whether or not it falls inside their bounds.
		// HeatMaps are not in this list and receive nothing from here.
		for (Iterator<View> iterator = mUserViews.iterator();iterator.hasNext();)
		{
			View uView =  iterator.next();
			uView.dispatchTouchEvent(ev);
		}
		return super.dispatchTouchEvent(ev);
	}

	
	/**
	 * 获取动态参数表，设置对应layer的动态风格
	 * @return
	 */
	public MapDynParams getDynParams()
	{
		return mMapDynParams;
	}
	
	/**
	 * 添加重叠的地图，即支持叠加的关联系列
	 * @param mapControl
	 */
	public void addOverlayMap(MapControl mapControl)
	{
		if(null == mapControl)return;
		// The new control is marked as an overlay and its map as alpha-blended. Dynamic views are
		// re-added, and touch linking is started again for all registered controls, including this
		// one.
		mapControl.setMapOverlay(true);
		resetDynamicView();
		mapControl.getMap().setAlphaOverlay(true);
		mVectorMapControls.add(mapControl);
		startAssociate();
	}
	
	/**
	 * 移除重叠的地图，与addOverlayMap方法对应
	 * @param 
	 */
	public void removeOverlayMap(MapControl mapControl)
	{
		if(null == mapControl)return;
		// Only drops the control from the synced list. A touch listener set by startAssociate
		// stays on the control until stopAssociate is called.
		mVectorMapControls.remove(mapControl);	
	}
	
	/**
	 * 对每个MapControl添加OnTouchListener，使叠加的地图联动
	 */
	public void startAssociate()
	{
		for(int i=0;i<mVectorMapControls.size();i++)
		{			
			final MapControl mapControl = mVectorMapControls.get(i);
			// Each call replaces any earlier listener, so calling this again after adding an
			// overlay does not stack listeners.
			mapControl.setOnTouchListener(new OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					
					// 浏览或选择模式下所有MapControl都处理触摸事件，其他模式下仅当前MapControl处理，再同步其他地图
					if (mapControl.getAction().equals(Action.PAN) || mapControl.getAction().equals(Action.SELECT)) {
						for(int i=0;i<mVectorMapControls.size();i++) {
							mVectorMapControls.get(i).onMultiTouch(event);
						}
						onTouchEventIMB(event);
						return false;
					}else{
						mapControl.onMultiTouch(event);
						syncMap(mapControl);
						onTouchEventIMB(event);
						return false;
					}
				}
			});
		}
	}
	
	/**
	 * 撤销关联系列
	 */
	public void stopAssociate(){
		for(int i=0;i<mVectorMapControls.size();i++)
		{			
			final MapControl mapControl = mVectorMapControls.get(i);
			mapControl.setOnTouchListener(null);
		}
	}
	
	void resetDynamicView()
	{
		// Removes all dynamic views and adds them back from the last vector index to the first.
		// Vector index 0 ends up as the last child, so it is drawn on top.
		for(int i = mVectorDynViews.size() - 1; i >= 0; i--)
		{
			DynamicView dv = mVectorDynViews.get(i);
			mLayoutDynView.removeView(dv);
		}
		for(int i = mVectorDynViews.size() - 1; i >= 0; i--)
		{
			DynamicView dv = mVectorDynViews.get(i);
			mLayoutDynView.addView(dv);
		}
	}
	
	void onTouchEventIMB(MotionEvent event)
	{
		// Unlike dispatchTouchEvent, this walks the dynamic views from index 0 upward.
		for (DynamicView dynView: mVectorDynViews)
		{
			dynView.dispatchTouchEvent(event);
			if(null != mMapDynParams)mMapDynParams.onMultiTouchOnParams(event);
		}
		for (Iterator<View> iterator = mUserViews.iterator();iterator.hasNext();)
		{
			View uView =  iterator.next();
			uView.dispatchTouchEvent(event);
		}
	}
	
	/**
	 * 同步所有MapControl组件的中心点以及比例尺
	 */
	public void syncMap()
	{
		// The control at index 0 is the reference. Its center and scale are read, and every later
		// control is set to them and refreshed. With an empty list nothing happens.
		Point2D centerPoint = new Point2D();
		double scale = 1;
		for(int i=0;i<mVectorMapControls.size();i++)
		{
			MapControl mapControl = mVectorMapControls.get(i);
			if(i==0)
			{
				centerPoint = mapControl.getMap().getCenter();
				scale = mapControl.getMap().getScale();
			}else
			{
				mapControl.getMap().setCenter(centerPoint);
				mapControl.getMap().setScale(scale);
				mapControl.getMap().refresh();
			}
		}
	}
	
	void syncMap(MapControl sourceControl)
	{
		Point2D centerPoint = new Point2D();
		double scale = 1;
		centerPoint = sourceControl.getMap().getCenter();
		scale = sourceControl.getMap().getScale();
		// The source control is included in the loop, so it is also set to its own center and
		// scale and refreshed.
		for(int i=0;i<mVectorMapControls.size();i++)
		{
			MapControl mapControl = mVectorMapControls.get(i);
			
			mapControl.getMap().setCenter(centerPoint);
			mapControl.getMap().setScale(scale);
			mapControl.getMap().refresh();
		}
	}
	
	private void setRemoveEnable(boolean enable){
		isRemoveViewEnable = enable;
	}
	
	/**
	 * 添加一个View到MapView中。 <br>
	 * CallOut、{@link DynamicView}、{@link HeatMap}、ChartView分别添加到对应的图层，
	 * 其它类的View作为用户View添加。
	 * @param view
	 */
	public void addView(View view)
	{
		// Views are routed by type, and each type goes to its own layer. Only ChartViews are
		// checked for duplicates; any other view added twice is inserted twice.
		if(view instanceof CallOut)
		{
			this.addCallout((CallOut)view);
		}else if(view instanceof DynamicView)
		{
			mVectorDynViews.add((DynamicView)view);
			InternalDynamicView.addMapControl(((DynamicView)view),(MapControl)getChildAt(0));
			InternalDynamicView.addMapView(((DynamicView)view),this);
			// Inserted at child index 0 while appended to the vector, so the child order is the
			// reverse of the vector. For example, adding A then B gives the vector [A,B] and the
			// children [B,A], with A drawn on top.
			mLayoutDynView.addView(view,0);
		}else if (view instanceof HeatMap){
			m_VectorHeatMaps.add((HeatMap)view);
			HeatMap.addMapControl(((HeatMap)view), (MapControl)getChildAt(0));
			HeatMap.addMapView((HeatMap)view, this);
			// HeatMaps share the user layer but are kept in their own vector, not mUserViews, so
			// they don't receive forwarded touches.
			mLayoutUserView.addView(view);
		}
		else if(view instanceof ChartView)
		{
			if(!m_VectorCharts.contains(view))
			{
				m_VectorCharts.add((ChartView)view);
				mLayoutChartView.addView(view);
			}
		}
		else
		{
			mUserViews.add(view);
			mLayoutUserView.addView(view);
		}
	}
	
	@Override
	public void removeAllViews() {
		// Removal requests on this MapView itself are ignored unless setRemoveEnable(true) was
		// called first. This keeps the MapControl and the layer containers in place.
		if(!isRemoveViewEnable) return;
		super.removeAllViews();
	}
	@Override
	public void removeView(View view) {
		if(!isRemoveViewEnable) return;
		super.removeView(view);
	}
	@Override
	public void removeViewAt(int index) {
		if(!isRemoveViewEnable) return;
		super.removeViewAt(index);
	}
	@Override
	public void removeViewInLayout(View view) {
		if(!isRemoveViewEnable) return;
		super.removeViewInLayout(view);
	}
	@Override
	public void removeAllViewsInLayout() {
		if(!isRemoveViewEnable) return;
		super.removeAllViewsInLayout();
	}
	@Override
	public void removeViews(int start, int count) {
		if(!isRemoveViewEnable) return;
		super.removeViews(start, count);
	}
	@Override
	public void removeViewsInLayout(int start, int count) {
		if(!isRemoveViewEnable) return;
		super.removeViewsInLayout(start, count);
	}

	/**
	 * 将一个DynamicView添加到此MapView对象。<br>
	 * {@link #addView(View)}方法也可以添加DynamicView。
	 * @param dynamicView
	 */
	public void addDynamicView(DynamicView dynamicView){
		addView(dynamicView);
	}
	/**
	 * 移除一个DynamicView对象。
	 * @param dynamicView
	 * @return
	 */
	public boolean removeDynamicView(DynamicView dynamicView){
		if(mVectorDynViews.contains(dynamicView)){
			mLayoutDynView.removeView(dynamicView);
			return mVectorDynViews.remove(dynamicView);
		}
		return false;
	}
	/**
	 * 将添加到此MapView对象的DynamicView全部移除。
	 * @return 添加到此MapView对象的DynamicView全部移除成功，返回true。
	 */
	public boolean removeAllDynamicView(){
		for(int i=mVectorDynViews.size()-1;i>=0;--i){
			DynamicView dynView = mVectorDynViews.get(i);
			mLayoutDynView.removeView(dynView);
			mVectorDynViews.remove(dynView);
			// Each view is removed from the layer and the vector before it is disposed. The
			// parameter table is then disposed and set to null, so getDynParams returns null
			// afterwards and the touch paths skip it.
			dynView.dispose();
		}
		
		if(mMapDynParams!=null){
			mMapDynParams.dispose();
			mMapDynParams = null;
		}
		return true;
	}
	
	/**
	 * 设置导航视图选项
	 * @param options
	 */
	public void setNaviViewOptions(NaviViewOptions options)
	{
		// Relies on the navigation views having been created by initNavi. They are only built when
		// the context is an Activity.
		initNavi();
		mNaviMapView.setNaviViewOptions(options);
		mNaviMapView2.setNaviViewOptions(options);
		mNaviMapView3.setNaviViewOptions(options);
	}
	
	void 	initNavi()
	{
		if(isNaviInit)
			return;
		if(mContext instanceof Activity)
		{
			// The flag is set before the work is posted, so a second call made before the Runnable
			// runs does not create a second set of views.
			isNaviInit=true;
			((Activity)mContext).runOnUiThread(new Runnable()
			{

				@Override
				public void run()
				{
					// All four navigation views share the primary MapControl. They are stacked in
					// the top layer in this order, so NaviMapView3 draws above the rest.
					LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
					mNaviOverlay = new NaviOverlay(mContext);
					mNaviOverlay.setMapControl(mapControl);
					mLayoutNaviView.addView(mNaviOverlay, params);
					mNaviMapView = new NaviMapView(mContext);
					mNaviMapView.setMapControl(mapControl);
					mLayoutNaviView.addView(mNaviMapView, params);
					mNaviMapView2 = new NaviMapView2(mContext);
					mNaviMapView2.setMapControl(mapControl);
					mLayoutNaviView.addView(mNaviMapView2, params);
					mNaviMapView3 = new NaviMapView3(mContext);
					mNaviMapView3.setMapControl(mapControl);
					mLayoutNaviView.addView(mNaviMapView3, params);
				
				}

			});
		}		
	}
	
	private boolean moveDynamicViewTo(int currentPosition,int destPosition)
	{
		int count = mVectorDynViews.size();
		// The destination is clamped into range, but an out-of-range current index returns false.
		// This covers indexOf returning -1 for a view that is not in the vector.
		if(destPosition<0) destPosition=0;
		if(destPosition>=count) destPosition = count-1;
		if(currentPosition<0||currentPosition>=count)return false;
		if(currentPosition == destPosition)return true;
		
		DynamicView dynamicView = mVectorDynViews.get(currentPosition);
		int step = Math.abs(currentPosition-destPosition);
		// Shifts the views between the two positions by one slot, then puts the moved view at its
		// destination. For example, moving [A,B,C,D] from 0 to 2 gives [B,B,C,D], then [B,C,C,D],
		// then [B,C,A,D].
		for(int i=0;i<step;++i){
			if(currentPosition>destPosition)
				mVectorDynViews.set(currentPosition-i, mVectorDynViews.get(currentPosition-(i+1)));//下移 大于目标索引则执行降序位置赋值
			else
				mVectorDynViews.set(currentPosition+i, mVectorDynViews.get(currentPosition+(1+i)));//上移 小于目标索引则执行升序位置赋值
		}
		 mVectorDynViews.set(destPosition, dynamicView);
		 
		 // Rebuilds the layer's children from the vector in reverse. This keeps the rule that
		 // vector index 0 is the last child.
		 mLayoutDynView.removeAllViews();
		 for(int i = mVectorDynViews.size() - 1; i >= 0; i--)
			{
				DynamicView dv = mVectorDynViews.get(i);
				mLayoutDynView.addView(dv);
			}
		return true;
	}
	private boolean moveDynamicViewUp(DynamicView dynView){
		int crrIndex = mVectorDynViews.indexOf(dynView);
		return moveDynamicViewTo(crrIndex,crrIndex-1);
	}
	private boolean moveDynamicViewDown(DynamicView dynView){
		int crrIndex = mVectorDynViews.indexOf(dynView);
		return moveDynamicViewTo(crrIndex,crrIndex+1);
	}
	private boolean moveDynamicViewTop(DynamicView dynView){
		int crrIndex = mVectorDynViews.indexOf(dynView);
		// The target is vector slot 0. The rebuild adds that view last, so it is drawn on top.
		return moveDynamicViewTo(crrIndex,0);
	}
	private boolean moveDynamicViewBottom(DynamicView dynView){
		int crrIndex = mVectorDynViews.indexOf(dynView);
		return moveDynamicViewTo(crrIndex,mVectorDynViews.size()-1);
	}
	private boolean moveDynamicViewTo(DynamicView dynView,int index){
		int crrIndex = mVectorDynViews.indexOf(dynView);
		// The index given is in display order and is turned into a vector index. With four views,
		// display index 0 maps to vector index 3.
		return moveDynamicViewTo(crrIndex,mVectorDynViews.size()-index-1);
	}
	
	/**
	 * 获取DynamicView在显示顺序中的索引(倒序)，为null时返回-1
	 * 
	 * @param dynamicView
	 * @return
	 */
	private int indexOf(DynamicView dynamicView){
		// Converts a vector position into display order. With four views, vector index 0 gives 3;
		// a view that is not present gives indexOf -1 and therefore returns 4.
		return dynamicView != null? mVectorDynViews.size()-mVectorDynViews.indexOf(dynamicView)-1:-1;
	}
	
	/**
	 * These static wrappers expose the private reordering methods to other code in the package and
	 * to subclasses.
	 */
	protected static boolean moveDynamicViewUp(MapView mapView,DynamicView dynamicView){
		return mapView.moveDynamicViewUp(dynamicView);
	}
	
	protected static  boolean moveDynamicViewDown(MapView mapView,DynamicView dynamicView){
		return mapView.moveDynamicViewDown(dynamicView);
	}
	
	protected static boolean moveDynamicViewTop(MapView mapView,DynamicView dynamicView){
		return mapView.moveDynamicViewTop(dynamicView);
	}
	
	protected static boolean moveDynamicViewBottom(MapView mapView,DynamicView dynamicView){
		return mapView.moveDynamicViewBottom(dynamicView);
	}
	
	protected static boolean moveDynamicViewTo(MapView mapView,DynamicView dynamicView,int destIndex){
		return mapView.moveDynamicViewTo(dynamicView, destIndex);
	}
	
	protected static int indexOf(MapView mapView,DynamicView dynamicView)
	{
		return mapView.indexOf(dynamicView);
	}
}
