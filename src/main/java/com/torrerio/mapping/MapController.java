/*
 * A RelativeLayout that stacks the map surface, an editing overlay, a measuring overlay, a dynamic
 * drawing layer and callouts, and keeps them in a fixed order. All touch input first goes to the
 * current Action; onMultiTouch then passes it to each layer that exists and requests a new layout,
 * so callouts stay pinned to their map coordinates. setAction sets the shared MapUIState, creates
 * the edit and measure overlays only when first needed, and tells listeners about the change.
 * Child views can only be added if they are of a known type, and can only be removed while an
 * internal flag is set.
 */
package com.torrerio.mapping;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.torrerio.data.Geometry;
import com.torrerio.data.Point;
import com.torrerio.data.Point2D;
import com.torrerio.mapping.dyn.DynamicView;
import com.torrerio.navi.Navigation;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * The map surface is always child 0, the first layer. The edit view, measure view and dynamic
 * layer come next in that order and fill the whole area, and callouts sit on top. Every mutating
 * path returns the view tree to this order.
 */
class MapController extends RelativeLayout {

    /**
     * Map的UI状态，Scan浏览状态，Edit编辑状态，AddNew新增状态，Select选择状态，Measure量算状态
     */
    MapUIState mMapUIState = new MapUIState();

    /**
     * Screen coordinates of the current callout anchor. mapToPixel writes them and drawCallout
     * reads them straight after, so the two calls must stay paired.
     */
    private int mPixelX;
    private int mPixelY;

    /**
     * 标记当前ViewGroup是否可以删除子View
     */
    private boolean isRemoveViewEnable = false;

    /**
     * Created in init and never replaced. It stays non-null until dispose, and nearly every public
     * method uses it.
     */
    private MapSurfaceView mMapView = null;
    private MapEditView mMapEditView = null;
    private MapMeasureView mMapMeasureView = null;
    // 动态绘制图层
    private DynamicView mDynamicLayer = null;
    /**
     * Created on the thread that runs the constructor, so refresh() posts its work back to that
     * thread's looper.
     */
    private Handler mUITHreadHandler = null;
    private Context mContext = null;

    /**
     * Callouts added with a name, one per name. HashMap iteration order is unspecified, so the
     * z-order among named callouts is not fixed.
     */
    private HashMap<String, View> mMapCallout = new HashMap<String, View>();
    /**
     * Callouts added without a name, kept in the order they were added. They can only be removed
     * all at once, through removeAllCallOut.
     */
    private Vector<View> mVectorCallout = new Vector<View>();

    /**
     * Map的操作状态
     */
    private Action mAction = Action.PAN;

    /**
     * 手机是否横屏的监听器集合
     */
    private Vector<ConfigurationChangedListener> mConfigurationChangedListeners = new Vector<ConfigurationChangedListener>();

    /**
     * 操作状态监听器
     */
    private Vector<ActionChangedListener> mActionChanedListeners = new Vector<ActionChangedListener>();

    /**
     * All three constructors finish in init, so the map surface exists as child 0 before any other
     * call.
     */
    public MapController(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public MapController(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MapController(Context context) {
        super(context);
        init(context);
    }

    /**
     * The MapUIState instance is passed by reference to the surface and later to every overlay, so
     * a change to enumValue here is seen by all of them.
     */
    private void init(Context context) {
        mMapView = new MapSurfaceView(context, mMapUIState);
        mMapView.setRefreshListener(new RefreshListener() {
            @Override
            public void mapRefresh() {
                // mMapView刷新后，重新布局，让mMapView在父控件中占满。
                MapController.this.requestLayout();
            }

        });
        mUITHreadHandler = new Handler();
        mContext = context;

        // 将mapView加入到父控件
        RelativeLayout.LayoutParams rll = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // This is the first addView, which puts the map surface at index 0, where onLayout and
        // makeViewOrder expect it.
        this.addView(mMapView, rll);
    }

    /**
     * The gate for every addView overload: views of any other type are dropped without an error.
     */
    private boolean isValidView(View view) {
        if (view instanceof CallOut || view instanceof MapSurfaceView || view instanceof MapEditView
                || view instanceof MapMeasureView || view instanceof DynamicView) {
            return true;
        }
        return false;
    }

    /**
     * 把view加入到当前布局中
     *
     * @return 代表是否成功
     */
    private boolean makeViewOrder() {
        // The remove overrides do nothing unless this flag is set, so it must be raised before the
        // loop and lowered after it.
        setRemoveEnable(true);

        // Counts down and stops before index 0, so the map surface stays while every overlay and
        // callout is removed. Counting down keeps the remaining indices valid while views are
        // removed.
        for (int index = getChildCount() - 1; index > 0; --index) {
            removeViewAt(index);
        }
        setRemoveEnable(false);

        // Full-size overlays are added again in a fixed order. Each one is added later than the
        // one before, so it draws on top of it.
        RelativeLayout.LayoutParams rllParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (mMapEditView != null) {
            addView(mMapEditView, rllParams);
        }

        if (mMapMeasureView != null) {
            addView(mMapMeasureView, rllParams);
        }

        // 如果有动态层，就放到最上层
        if (mDynamicLayer != null) {
            addView(mDynamicLayer, rllParams);
        }

        RelativeLayout.LayoutParams rllParam = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Callouts are added last so they draw above every overlay. Named ones go first in hash
        // order, then the unnamed ones in the order they were added.
        for (Object key : mMapCallout.keySet()) {
            CallOut temp = (CallOut) mMapCallout.get(key);
            if (temp != null) {
                addView(temp, rllParam);
            }
        }

        for (int index = 0; index < mVectorCallout.size(); ++index) {
            CallOut temp = (CallOut) mVectorCallout.get(index);
            if (temp != null) {
                addView(temp, rllParam);
            }
        }

        // Positions depend on layout, so a new layout pass is requested after the order has been
        // rebuilt.
        requestLayout();

        return true;
    }

    /**
     * 设置标记，当前ViewGroup是否可以删除子View
     *
     * @param mIsRemoveViewEnable
     */
    private void setRemoveEnable(boolean mIsRemoveViewEnable) {
        this.isRemoveViewEnable = mIsRemoveViewEnable;
    }

    /**
     * All five addView overloads apply the same type check before passing the call to
     * RelativeLayout.
     */
    @Override
    public void addView(View child) {
        if (!isValidView(child)) {
            return;
        }
        super.addView(child);
    }

    @Override
    public void addView(View child, int index) {
        if (!isValidView(child)) {
            return;
        }
        super.addView(child, index);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (!isValidView(child)) {
            return;
        }
        super.addView(child, index, params);
    }

    @Override
    public void addView(View child, int width, int height) {
        if (!isValidView(child)) {
            return;
        }
        super.addView(child, width, height);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        if (!isValidView(child)) {
            return;
        }
        super.addView(child, params);
    }

    /**
     * All removal overloads return without doing anything unless an internal method has set
     * isRemoveViewEnable. Outside callers therefore cannot take layers or callouts out of the
     * tree.
     */
    @Override
    public void removeAllViews() {
        if (!isRemoveViewEnable) {
            return;
        }
        super.removeAllViews();
    }

    @Override
    public void removeView(View view) {
        if (!isRemoveViewEnable) {
            return;
        }
        super.removeView(view);
    }

    @Override
    public void removeViewAt(int index) {
        if (!isRemoveViewEnable) {
            return;
        }
        super.removeViewAt(index);
    }

    @Override
    public void removeViewInLayout(View view) {
        if (!isRemoveViewEnable) {
            return;
        }
        super.removeViewInLayout(view);
    }

    @Override
    public void removeAllViewsInLayout() {
        if (!isRemoveViewEnable) {
            return;
        }
        super.removeAllViewsInLayout();

    }

    @Override
    public void removeViews(int start, int count) {
        if (!isRemoveViewEnable) {
            return;
        }
        super.removeViews(start, count);
    }

    @Override
    public void removeViewsInLayout(int start, int count) {
        if (!isRemoveViewEnable) {
            return;
        }
        super.removeViewsInLayout(start, count);
    }

    private MapSurfaceView getMapView() {
        return mMapView;
    }

    /**
     * Throws IllegalStateException until setAction has been called with an editing or selecting
     * action, because only that path creates the edit view.
     */
    private MapEditView getMapEditView() {
        if (mMapEditView == null) {
            String message = "Unsupport MapEdit,Change Action firstly";
            throw new IllegalStateException(message);
        }
        return mMapEditView;
    }

    /**
     * Created on first request from the current map. addView appends it, then makeViewOrder
     * rebuilds the stack so it sits above the edit and measure views but below all callouts.
     */
    public DynamicView getDynamicView() {
        if (mDynamicLayer == null) {
            mDynamicLayer = InternalDynamicView.createDynamicView(mMapView.getMap(), mContext, mMapUIState);
            this.addView(mDynamicLayer);
            makeViewOrder();
        }

        return mDynamicLayer;
    }

    /**
     * Throws IllegalStateException unless the current action is a measure action; any other action
     * disposes the measure view and sets it to null.
     */
    private MapMeasureView getMapMeasureView() {
        if (mMapMeasureView == null) {
            String message = "Unsupport MapMeasure,Change Action firstly";
            throw new IllegalStateException(message);
        }
        return mMapMeasureView;
    }

    /**
     * Every layer gets the same rectangle as this view. Callouts are then placed one by one from
     * their map coordinates, which is how they follow pans and zooms.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The cast relies on makeViewOrder and the removal guard keeping the map surface at index
        // 0.
        MapSurfaceView mapSurfaceView = (MapSurfaceView) getChildAt(0);
        mapSurfaceView.layout(l, t, r, b);

        if (null != mMapEditView) {
            mMapEditView.layout(l, t, r, b);
        }

        if (null != mMapMeasureView) {
            mMapMeasureView.layout(l, t, r, b);
        }

        if (null != mDynamicLayer) {
            mDynamicLayer.layout(l, t, r, b);
        }

        // This runs on every layout pass, and onMultiTouch asks for one on each touch event, so
        // callout positions are recomputed continuously during a gesture.
        for (Object key : mMapCallout.keySet()) {
            CallOut tempCallOut = (CallOut) mMapCallout.get(key);
            if (tempCallOut != null) {
                drawCallout(tempCallOut);
            }
        }

        for (int index = 0; index < mVectorCallout.size(); ++index) {
            CallOut tempCallOut = (CallOut) mVectorCallout.get(index);
            if (tempCallOut != null) {
                drawCallout(tempCallOut);
            }
        }

    }

    /**
     * Places a callout relative to its anchor pixel according to its alignment. The alignment name
     * tells which edge or corner of the callout touches the anchor.
     */
    private void drawCallout(CallOut view) {
        this.mapToPixel(view);
        int width = view.getMeasuredWidth();
        int height = view.getMeasuredHeight();
        CalloutAlignment stype = view.getStyle();
        // A callout that has not been measured yet has zero size; it is skipped and placed on a
        // later pass.
        if (width == 0 || height == 0) {
            return;
        }
        switch (stype) {
            case BOTTOM:
                // The bottom-centre of the callout sits on the anchor. For an anchor at (200,300)
                // and a 100x40 view, the bounds are (150,260)-(250,300). With an odd width the
                // integer halves each drop half a pixel, so a width of 101 is laid out 100 wide.
                view.layout(mPixelX - width / 2, mPixelY - height, mPixelX + width / 2, mPixelY);
                break;
            case TOP:
                view.layout(mPixelX - width / 2, mPixelY, mPixelX + width / 2, mPixelY + height);
                break;
            case LEFT_TOP:
                view.layout(mPixelX, mPixelY, mPixelX + width, mPixelY + height);
                break;
            case LEFT_BOTTOM:
                view.layout(mPixelX, mPixelY - height, mPixelX + width, mPixelY);
                break;
            case RIGHT_BOTTOM:
                view.layout(mPixelX - width, mPixelY - height, mPixelX, mPixelY);
                break;
            case RIGHT_TOP:
                view.layout(mPixelX - width, mPixelY, mPixelX, mPixelY + height);
                break;
            case CENTER:
                // The anchor is at the middle of the callout. For an anchor at (200,300) and a
                // 100x40 view, the bounds are (150,280)-(250,320).
                view.layout(mPixelX - width / 2, mPixelY - height / 2, mPixelX + width / 2, mPixelY + height / 2);
                break;
            case RIGHT:
                view.layout(mPixelX - width, mPixelY - height / 2, mPixelX, mPixelY + height / 2);
                break;
            case LEFT:
                view.layout(mPixelX, mPixelY - height / 2, mPixelX + width, mPixelY + height / 2);
                break;
            default:
                break;
        }
    }

    /**
     * Looks only among named callouts. It returns null for an unknown name and never searches
     * unnamed ones.
     */
    public CallOut getCallOut(String name) {
        CallOut callout = null;
        if (mMapCallout.containsKey(name)) {
            callout = (CallOut) mMapCallout.get(name);
        }
        return callout;
    }

    /**
     * A null callout only shows a Toast. Otherwise the callout is appended and stored in the
     * unnamed list. It appears only after a layout pass, which is why showCallOut exists.
     */
    public void addCallOut(CallOut callout) {

        if (callout == null) {
            Toast.makeText(mContext, "callOut不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        RelativeLayout.LayoutParams rllParam = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        addView(callout, rllParam);
        // It goes into the vector after addView. A later makeViewOrder adds it again from this
        // list, so removing it from the list alone would drop it at the next reorder.
        mVectorCallout.add(callout);
    }

    /**
     * Rejects a null callout, an empty name or a name already in use, each with a Toast and no
     * change. Otherwise the callout is added to the tree and recorded under the name.
     */
    public void addCallOut(CallOut callout, String name) {

        if (callout == null) {
            Toast.makeText(mContext, "callOut cannot be null", Toast.LENGTH_SHORT).show();
            return;
        }
        if ("".equals(name)) {
            Toast.makeText(mContext, "namecannot be null", Toast.LENGTH_SHORT).show();
            return;
        }

        // Duplicate names are refused, not replaced. To swap a callout, call removeCallOut first.
        if (mMapCallout.containsKey(name)) {
            Toast.makeText(mContext, "name is exsit", Toast.LENGTH_SHORT).show();
            return;
        }

        RelativeLayout.LayoutParams rllParam = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        addView(callout, rllParam);
        mMapCallout.put(name, callout);
    }

    /**
     * Landscape calls toHorizontalScreen on every listener. Any other orientation, including
     * undefined, calls toVerticalScreen. Listeners run before the superclass handles the change.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (mConfigurationChangedListeners != null) {
                Iterator<ConfigurationChangedListener> iterConfigurationChangedListeners = mConfigurationChangedListeners
                        .iterator();

                while (iterConfigurationChangedListeners.hasNext()) {
                    ConfigurationChangedListener listener = iterConfigurationChangedListeners.next();
                    listener.toHorizontalScreen();
                }
            }
        } else {
            if (mConfigurationChangedListeners != null) {
                Iterator<ConfigurationChangedListener> iterConfigurationChangedListeners = mConfigurationChangedListeners
                        .iterator();

                while (iterConfigurationChangedListeners.hasNext()) {
                    ConfigurationChangedListener listener = iterConfigurationChangedListeners.next();
                    listener.toVerticalScreen();
                }
            }
        }
        // Called after the listeners, so they react before the view's own configuration handling.
        super.onConfigurationChanged(newConfig);
    }

    public void showCallOut() {
        // 在地图添加完callOut之后需要调用，否则callOut不显示
        requestLayout();
    }

    /**
     * Removal is turned on around the removeView call and turned off afterwards, whether or not
     * the name was found. The callout is disposed once it is out of both the tree and the map.
     */
    public void removeCallOut(String name) {
        setRemoveEnable(true);
        if (mMapCallout.containsKey(name)) {
            CallOut tempCallOut = (CallOut) mMapCallout.get(name);
            if (tempCallOut != null) {
                removeView(tempCallOut);
            }
            // 从map中删除该callOut
            mMapCallout.remove(name);
            tempCallOut.dispose();

            requestLayout();
        }

        setRemoveEnable(false);
    }

    /**
     * Removes and disposes every named and unnamed callout, then clears both collections. A later
     * makeViewOrder then has nothing to add back.
     */
    public void removeAllCallOut() {
        setRemoveEnable(true);
        // 将Map中的子View移除
        for (Object key : mMapCallout.keySet()) {
            CallOut tempCallOut = (CallOut) mMapCallout.get(key);
            if (tempCallOut != null) {
                removeView(tempCallOut);
                tempCallOut.dispose();
            }
        }

        // 将vector数组中的子View移除
        for (int index = 0; index < mVectorCallout.size(); ++index) {
            CallOut tempCallOut = (CallOut) mVectorCallout.get(index);
            if (tempCallOut != null) {
                removeView(tempCallOut);
                tempCallOut.dispose();
            }
        }

        // Clearing happens after both loops, so no collection is changed while it is being
        // iterated.
        mMapCallout.clear();
        mVectorCallout.clear();

        requestLayout();
        setRemoveEnable(false);
    }

    /**
     * Converts the callout's map location to screen pixels through the map. A null callout gives
     * the anchor (0,0).
     */
    private void mapToPixel(CallOut v) {

        if (v == null) {
            mPixelX = 0;
            mPixelY = 0;
            return;
        }

        // The location is read on each call and not cached, so a callout's position follows the
        // current map extent.
        Point2D temp = new Point2D(v.getLocationX(), v.getLocationY());
        Point ps = mMapView.getMap().mapToPixel(temp);
        mPixelX = ps.getX();
        mPixelY = ps.getY();
    }

    /**
     * 设置mapView的action，并触发相应的mapView事件
     *
     * @param action
     */
    public void setAction(Action action) {
        // The message text comes from the mapping resources; a null action always throws
        // IllegalArgumentException.
        if (action == null) {
            String resourceStr = InternalMappingResource.loadString(
                    "action", "Global_ArgumentNull", "ui_mapping_resources");
            throw new java.lang.IllegalArgumentException(resourceStr);
        }
        // First the shared UI state is chosen from the action's numeric value. Values 16, 17, 19,
        // 21, 27 and 34 give AddNew; 7 and 8 give Edit or Scan; 9 to 12 give Select; 1 gives Scan.
        // Any other value leaves the previous state as it was.
        switch (action.getValue()) {
            case 16:
            case 17:
            case 19:
            case 21:
            case 27:
            case 34:
                mMapUIState.enumValue = MapUIState.AddNew;
                break;
            case 7:
            case 8:

                // The same action values give Edit only if the map is editable at this moment;
                // otherwise they fall back to Scan.
                if (mMapView.getMap().isEditable) {
                    mMapUIState.enumValue = MapUIState.Edit;
                } else {
                    mMapUIState.enumValue = MapUIState.Scan;
                }
                break;
            case 9:
            case 10:
            case 11:
            case 12:
                mMapUIState.enumValue = MapUIState.Select;
                break;
            // Value 1 also discards any object being edited, so nothing stays highlighted when
            // browsing resumes.
            case 1:
                if (mMapEditView != null) {
                    mMapEditView.onClearEditObj();
                }
                mMapUIState.enumValue = MapUIState.Scan;
                break;
            default:
                break;
        }
        // When entering AddNew, whatever was being edited is submitted first, so switching tools
        // does not lose it.
        if (mMapUIState.enumValue == MapUIState.AddNew) {
            if (mMapEditView != null) {
                mMapEditView.submitEdit();// 当前编辑对象做submit处理
            }
        }
        // 不属于顶点编辑动作时，重置编辑状态并清除编辑对象
        if (mMapUIState.enumValue == MapUIState.Edit && (!action.equals(Action.VERTEXEDIT))
                && (!action.equals(Action.VERTEXADD)) && (!action.equals(Action.VERTEXDELETE))) {
            if (mMapEditView != null) {
                mMapEditView.reset();
                mMapEditView.onClearEditObj();
            }
        }

        // 如果是编辑类请扩展。
        if (action.equals(Action.CREATEPOINT) || action.equals(Action.CREATELINE)
                || action.equals(Action.CREATEPOLYLINE)
                || action.equals(Action.CREATEPOLYGON)
                || action.equals(Action.CREATERECTANGLE)
                || action.equals(Action.CREATE_CIRCLE_2P)
                || action.equals(Action.SELECT)
                || action.equals(Action.SELECT2)
                || action.equals(Action.VERTEXADD)
                || action.equals(Action.VERTEXDELETE)
                || action.equals(Action.VERTEXEDIT)) {
            // The edit view is created only once, the first time a creation, selection or vertex
            // action is set. It gets the map surface's handle and buffer graphics, and
            // makeViewOrder puts it just above the map.
            if (mMapEditView == null) {
                mMapEditView = new MapEditView(mContext, mMapView.getMap(),
                        mMapView.getHandle(), mMapView.getBufferGraphics(), mMapUIState);
                MapEditStyle editStyle = initMapEditStyle(mContext);
                mMapEditView.setEditStyle(editStyle);
                this.addView(mMapEditView);
                makeViewOrder();
            }
            mMapEditView.setAction(action);
        }

        //如果是量算类操作,并且MapMeasureView为空，则创建MapMeasureeView
        if (action.getValue() >= 32766) {
            // Action values of 32766 and above always override the state chosen earlier with
            // Measure, and create the measure view on first use.
            mMapUIState.enumValue = MapUIState.Measure;
            if (mMapMeasureView == null) {
                mMapMeasureView = new MapMeasureView(mContext, mMapView.getMap(), mMapUIState);
                MapEditStyle editStyle = initMapEditStyle(mContext);
                mMapMeasureView.setMeasureStyle(editStyle);
                this.addView(mMapMeasureView);
                makeViewOrder();
            }
            mMapMeasureView.setAction(action);
        } else if (mMapMeasureView != null) {
            //如果MapMeasureView不为空，则将MapMeasureView释放掉。
            setRemoveEnable(true);
            removeView(mMapMeasureView);
            setRemoveEnable(false);
            mMapMeasureView.dipose();
            // Any action outside the measure range disposes the overlay and sets it to null.
            // Earlier measurements are lost, and getCurrentLength and the other measure getters
            // return 0 from then on.
            mMapMeasureView = null;
        }
        // 设置mapView的action属性
        mMapView.setAction(action);

        // Listeners are told only when the action really changes. They receive the old and the new
        // value, because mAction is updated only after they return.
        if (mActionChanedListeners != null && mAction != action) {
            Iterator<ActionChangedListener> iterActionChanedListeners = mActionChanedListeners.iterator();
            while (iterActionChanedListeners.hasNext()) {
                ActionChangedListener listener = iterActionChanedListeners.next();
                listener.actionChanged(mAction, action);
            }
        }

        mAction = action;
    }

    /**
     * 设置编辑风格。
     *
     * @param context
     * @return
     */
    private MapEditStyle initMapEditStyle(Context context) {
        // Builds a new style from bundled bitmaps for handles, nodes, the centre handle and the
        // rotate handle. It is used for both the edit and the measure overlay.
        Bitmap bm = null;
        MapEditStyle mapEditStyle = new MapEditStyle();
        bm = UIResource.getBmpRes(context, "handle.png");
        mapEditStyle.setHandleStyle(bm);
        bm = UIResource.getBmpRes(context, "handleSelect.png");
        mapEditStyle.setHandleSelectedStyle(bm);
        bm = UIResource.getBmpRes(context, "node2.png");
        mapEditStyle.setNodeStyle(bm);
        bm = UIResource.getBmpRes(context, "nodeSelect2.png");
        mapEditStyle.setNodeSelectStyle(bm);
        bm = UIResource.getBmpRes(context, "geoCenter.png");
        mapEditStyle.setCenterHandle(bm);
        bm = UIResource.getBmpRes(context, "rotateHandle.png");
        mapEditStyle.setRotateHandleStyle(bm);
        return mapEditStyle;
    }

    /**
     * Reads the action from the map surface, while getUserAction returns the one stored in this
     * controller. setAction sets both to the same value.
     */
    public Action getAction() {
        return mMapView.getAction();
    }

    /**
     * 支持多操作状态提供的接口，用于获取当前激活的操作状态
     *
     * @return
     */
    public Action getUserAction() {
        return mAction;
    }

    /**
     * Encapsulates information about map UIState
     */
    public static class MapUIState {

        /**
         * Distinct integer codes compared by equality against enumValue. Scan is the starting
         * state.
         */
        static final int Scan = 4096;
        static final int Edit = 8192;
        static final int AddNew = 12288;
        static final int Select = 20480;
        static final int Measure = 16384;

        int enumValue = Scan;
    }

    /**
     * A listener already in the Vector, compared by equals, is not added again. Null is ignored.
     */
    public void setConfigurationChangedListener(
            ConfigurationChangedListener listener) {
        if (listener != null && !mConfigurationChangedListeners.contains(listener)) {
            mConfigurationChangedListeners.add(listener);
        }
    }

    /**
     * Returns true only if the listener was found and removed.
     */
    public boolean removeConfigurationChangedListener(
            ConfigurationChangedListener listener) {
        if (listener != null) {
            int index = mConfigurationChangedListeners.indexOf(listener);
            if (index != -1) {
                mConfigurationChangedListeners.remove(index);
                return true;
            }
        }

        return false;
    }

    /**
     * Same rules as the configuration listeners: no duplicates and no nulls.
     */
    public void setActionChangedListener(ActionChangedListener listener) {
        if (listener != null && !mActionChanedListeners.contains(listener)) {
            mActionChanedListeners.add(listener);
        }
    }

    public boolean removeActionChangedListener(ActionChangedListener listener) {
        if (listener != null) {
            int index = mActionChanedListeners.indexOf(listener);
            if (index != -1) {
                mActionChanedListeners.remove(index);
                return true;
            }
        }

        return false;
    }

    /* (non-Javadoc)
     * @see android.view.View#dispatchTouchEvent(android.view.MotionEvent)
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch reaches the map layers before normal dispatch, and the result of
        // onMultiTouch is ignored. super.dispatchTouchEvent still runs, so child views also get
        // the event through the usual path.
        onMultiTouch(ev);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 触屏事件的监听。
     *
     * @param event
     * @return
     */
    public boolean onMultiTouch(MotionEvent event) {
        // 获取当前地图操作的Action，空操作时不响应地图事件。
        Action action = mAction;
        // With the NULL action no layer sees the event, but it still goes on to normal child
        // dispatch.
        if (action.getValue() == Action.NULL.getValue()) {
            return true;
        }

        // 地图视图处理触屏事件。
        mMapView.onMultiTouch(event);
        // A layout is requested on every event so that onLayout moves the callouts along with a
        // pan or zoom that is still in progress.
        this.requestLayout();// 通知Controller重新布局。

        // 编辑视图处理触屏事件。
        if (mMapEditView != null) {
            mMapEditView.onMultiTouch(event);
        }

        // 量算视图处理触屏事件。
        if (mMapMeasureView != null) {
            mMapMeasureView.onMultiTouch(event);
        }

        // The dynamic layer receives the event through the InternalDynamicView helper, not through
        // a method of its own.
        if (mDynamicLayer != null) {
            InternalDynamicView.onMultiTouch(mDynamicLayer, event);
        }
        return true;
    }

    /**
     * 设置编辑状态监听器
     *
     * @param editStatusListener
     */
    public void addEditStatusListener(EditStatusListener editStatusListener) {
        // Ignored if no edit view exists yet. Set an editing action first, or the listener is
        // lost.
        if (mMapEditView != null) {
            mMapEditView.setEditStatusListener(editStatusListener);
        }
    }

    /**
     * 移除编辑状态监听事件
     *
     * @param listener
     * @return
     */
    public boolean removeEditStatusListener(EditStatusListener listener) {
        // Returns false when no edit view exists.
        if (mMapEditView != null) {
            return mMapEditView.removeEditStatusListener(listener);
        }

        return false;
    }

    /**
     * 获取当前在编辑状态下的Geometry对象
     *
     * @return
     */
    public Geometry getEditGeometry() {
        // Returns null when no edit view exists or when nothing is being edited.
        if (mMapEditView != null) {
            return mMapEditView.getEditGeometry();
        }
        return null;
    }

    /**
     * 获取正在编辑的geometry的Layer。
     *
     * @return
     */
    public Layer getEditLayer() {
        if (mMapEditView != null) {
            return mMapEditView.getEditLayer();
        }
        return null;
    }

    /**
     * 设置编辑时的风格样式。
     */
    public void setEditStyle(MapEditStyle mapEditStyle) {
        if (mMapEditView != null) {
            mMapEditView.setEditStyle(mapEditStyle);
        }
    }

    /**
     * Description：获取测量结果
     * @return
     */
    public double getCurrentAngle() {
        // All measure getters return 0 when the current action is not a measure action, because
        // the measure view is then null.
        if (mMapMeasureView != null) {
            return mMapMeasureView.getCurrentAngle();
        }
        return 0;
    }

    /**
     * Description:获取测量结果
     * @return
     */
    public double getCurrentLength() {
        if (mMapMeasureView != null) {
            return mMapMeasureView.getCurrentLength();
        }
        return 0;
    }

    /**
     * Description: 获取测量结果
     * @return
     */
    public double getCurrentArea() {
        if (mMapMeasureView != null) {
            return mMapMeasureView.getCurrentArea();
        }
        return 0;
    }

    /**
     * Description:清除面板绘制的线
     */
    public boolean clearMeasure() {
        if (mMapMeasureView != null) {
            return mMapMeasureView.clear();
        }
        return false;
    }

    /**
     * Description: 资源释放
     * @return
     */
    public boolean dispose() {
        // The map is closed only if it is open, before its surface is disposed.
        if (mMapView.getMap().isMapOpen) {
            mMapView.getMap().close();
        }
        // Removal is turned on so that removeAllViews actually empties the tree, and turned off
        // again straight after.
        setRemoveEnable(true);
        removeAllViews();
        setRemoveEnable(false);
        mMapView.dispose();

        if (mMapMeasureView != null) {
            mMapMeasureView.dipose();
        }
        if (mDynamicLayer != null) {
            mDynamicLayer.clear();
            mDynamicLayer = null;
        }

        // After this every field is null. Methods that use mMapView must not be called again once
        // dispose has run.
        mMapEditView = null;
        mMapView = null;
        mMapMeasureView = null;

        return true;
    }

    /**
     * Description: 获取地图手势探测器
     * @return
     */
    public GestureDetector getMapGestureDetector() {
        // This and the following methods pass the call straight to the map surface and add no
        // logic of their own.
        return mMapView.getGestureDetector();
    }

    /**
     * Description: 设置地图手势探测器
     * @param mapGestureDetector
     */
    public void setMapGestureDetector(GestureDetector mapGestureDetector) {
        mMapView.setGestureDetector(mapGestureDetector);
    }

    /**
     * Returns whatever navigation object the map surface holds.
     */
    public Navigation getNavigation() {
        return mMapView.getNavigation();
    }

    /**
     * Description: 设置惯性监听事件
     * @param inertiaListener
     */
    public void setMapInertiaListener(MapInertiaListener inertiaListener) {
        mMapView.setMapInertiaListener(inertiaListener);
    }

    /**
     * Description: 移除惯性监听事件
     * @param inertiaListener
     * @return
     */
    public boolean removeMapInertiaListener(MapInertiaListener inertiaListener) {
        return mMapView.removeMapInertiaListener(inertiaListener);
    }

    /**
     * Description: 设置地图参数变更监听事件
     * @param mapParamChangedListener
     */
    public void setMapParamChangedListener(
            MapParameterChangedListener mapParamChangedListener) {
        mMapView.setMapParamChangedListener(mapParamChangedListener);
    }

    /**
     * Description: 移除地图参数变更监听事件
     * @param listener
     * @return
     */
    public boolean removeMapParamChangedListener(
            MapParameterChangedListener listener) {
        return mMapView.removeMapParamChangedListener(listener);
    }

    /**
     * Description: 响应单击事件
     * @param xPixel
     * @param yPixel
     * @return
     */
    public boolean onSelect(int xPixel, int yPixel) {
        // Pixel coordinates are passed unchanged to the map surface, which performs the selection.
        return mMapView.onSelect(xPixel, yPixel);
    }

    /**
     * Description: 获取点选容限
     * @return
     */
    public double getSelectionTolerance() {
        return mMapView.getSelectionTolerance();
    }

    /**
     * Description:设置点选容限
     * @param mPixelTolerance
     */
    public void setSelectionTolerance(double mPixelTolerance) {
        mMapView.setSelectionTolerance(mPixelTolerance);
    }

    /**
     * Description:获取地图选区模式
     * @return
     */
    public SelectionMode getSelectionMode() {
        return mMapView.getSelectionMode();
    }

    /**
     * Description:设置地图选区模式
     * @param mSelectionMode
     */
    public void setSelectionMode(SelectionMode mSelectionMode) {
        mMapView.setSelectionMode(mSelectionMode);
    }

    /**
     * The same Map instance that the overlays were built with.
     */
    public Map getMap() {
        return mMapView.getMap();
    }

    public int getMapHeight() {
        return mMapView.getMapHeight();
    }

    public int getMapWidth() {
        return mMapView.getMapWidth();
    }

    /**
     * Description:添加要素选中事件监听
     * @param listener
     */
    public synchronized void addGeometrySelectedListener(
            GeometrySelectedListener listener) {
        // Added on the map surface, so it applies whether or not an edit view exists.
        mMapView.addGeometrySelectedListener(listener);
    }

    /**
     * Description:移除要素选中事件监听
     * @param listener
     */
    public synchronized void removeGeometrySelectedListener(
            GeometrySelectedListener listener) {
        mMapView.removeGeometrySelectedListener(listener);
    }

    /**
     * Description:添加要素删除前监听事件
     * @param listener
     */
    public synchronized void addGeometryDeletingListener(
            GeometryDeletingListener listener) {
        mMapView.addGeometryDeletingListener(listener);
    }

    /**
     * Description:移除要素删除前监听事件
     * @param listener
     */
    public synchronized void removeGeometryDeletingListener(
            GeometryDeletingListener listener) {
        mMapView.removeGeometryDeletingListener(listener);
    }

    /**
     * Description: 要素删除后监听事件
     * @param listener
     */
    public synchronized void addGeometryDeletedListener(
            GeometryDeletedListener listener) {
        mMapView.addGeometryDeletedListener(listener);
    }

    /**
     * Description: 移除要素删除后监听事件
     * @param listener
     */
    public synchronized void removeGeometryDeletedListener(
            GeometryDeletedListener listener) {
        mMapView.removeGeometryDeletedListener(listener);
    }

    /**
     * Description: 要素添加监听事件
     * @param listener
     */
    public synchronized void addGeometryAddedListener(
            GeometryAddedListener listener) {
        // mMapEditView不为空才设置监听。
        if (mMapEditView != null) {
            // Geometry-added events come from the edit view. Without one the listener is dropped,
            // unlike the other geometry listeners, which go to the map surface.
            mMapEditView.addGeometryAddedListener(listener);
        }
    }

    /**
     * Description:移除要素添加监听事件
     * @param listener
     */
    public synchronized void removeGeometryAddedListener(
            GeometryAddedListener listener) {
        // mMapEditView不为空才移除监听。
        if (mMapEditView != null) {
            mMapEditView.removeGeometryAddedListener(listener);
        }
    }

    /**
     * Description: 要素修改前监听事件
     * @param listener
     */
    public synchronized void addGeometryModifyingListener(
            GeometryModifyingListener listener) {
        mMapView.addGeometryModifyingListener(listener);
    }

    /**
     * Description: 移除要素修改前监听事件
     * @param listener
     */
    public synchronized void removeGeometryModifyingListener(
            GeometryModifyingListener listener) {
        mMapView.removeGeometryModifyingListener(listener);
    }

    /**
     * Description:要素修改后监听事件
     * @param listener
     */
    public synchronized void addGeometryModifiedListener(
            GeometryModifiedListener listener) {

        mMapView.addGeometryModifiedListener(listener);
    }

    /**
     * Description: 移除要素修改后监听事件
     * @param listener
     */
    public synchronized void removeGeometryModifiedListener(
            GeometryModifiedListener listener) {
        mMapView.removeGeometryModifiedListener(listener);
    }

    /**
     * Description: 设置编辑状态监听事件
     * @param listener
     */
    public void setEditStatusListener(EditStatusListener listener) {
        if (mMapEditView != null) {
            mMapEditView.setEditStatusListener(listener);
        }
    }

    /**
     * Description: 删除当前编辑的几何要素
     * @return
     */
    public boolean deleteCurrentEditGeometry() {
        if (mMapEditView != null) {
            return mMapEditView.deleteCurrentEditGeometry();
        }
        return false;
    }

    /**
     * Description :重做
     */
    public void redo() {
        // The edit view's history is applied first, then the map's. With no edit view both steps
        // are skipped.
        if (mMapEditView != null) {
            // mMapEditView处理redo缓存。
            mMapEditView.redo();

            // 处理地图上的redo存储。
            mMapView.redo();
        }
    }

    /**
     * Description: 撤销
     */
    public void undo() {
        if (mMapEditView != null) {
            // mMapEditView处理undo缓存。
            mMapEditView.undo();

            // 处理地图上的undo存储。
            mMapView.undo();
        }
    }

    /**
     * 刷新地图，不阻塞UI线程
     */
    public void refresh() {
        // The work is posted instead of run directly, so callers on any thread return at once. It
        // runs on the looper thread that built this controller.
        mUITHreadHandler.post(new Runnable() {
            @Override
            public void run() {
                // The map surface is refreshed first so the overlays redraw over the updated map.
                mMapView.refresh();

                if (mMapEditView != null) {
                    mMapEditView.refreshEditObject();
                    mMapEditView.invalidate();
                }

                if (mMapMeasureView != null) {
                    mMapMeasureView.refresh();
                    mMapMeasureView.invalidate();
                }

                // 动态图层也需刷新界面
                if (mDynamicLayer != null) {
                    mDynamicLayer.refresh();
                }

                // A final layout puts the callouts at their anchor pixels on the refreshed map.
                MapController.this.requestLayout();
            }
        });
    }


}
