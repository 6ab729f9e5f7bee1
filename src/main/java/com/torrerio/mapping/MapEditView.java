/*
 * Turns Android touch gestures on a map into editing actions, drawn on a view layered over the map
 * surface. Each touch event is first checked for duplicates. It then goes by action type and by
 * the shared UI state value (8192 or 12288) either to native handlers, through the window and
 * buffer handles, or to the current Shape, which adds and drags nodes. The Shape is picked in
 * setAction from the native user action and the edit layer's dataset type, or is built from the
 * native edit geometry after a long press. onDraw paints the shape and, when no drag is under way,
 * its handles or nodes. submitEdit writes a finished shape into the layer's vector dataset and
 * notifies GeometryAddedListeners.
 */
package com.torrerio.mapping;

import android.content.Context;
import android.graphics.Canvas;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.torrerio.data.CoordSysTransMethod;
import com.torrerio.data.CoordSysTransParameter;
import com.torrerio.data.CoordSysTranslator;
import com.torrerio.data.CursorType;
import com.torrerio.data.DatasetType;
import com.torrerio.data.DatasetVector;
import com.torrerio.data.GeoCircle;
import com.torrerio.data.GeoLine;
import com.torrerio.data.GeoPoint;
import com.torrerio.data.GeoRegion;
import com.torrerio.data.Geometry;
import com.torrerio.data.GeometryType;
import com.torrerio.data.Point;
import com.torrerio.data.Recordset;

import java.util.Vector;

/**
 * 地图编辑类
 */
class MapEditView extends View {

    /**
     * 编辑对象
     */
    private Shape mEditShape = null;

    /**
     * 画布
     */
    private Canvas mCanvas = null;

    /**
     * 地图对象
     */
    private Map mMap = null;

    /**
     * 触屏窗口句柄
     */
    private long mTouchWnd = 0;

    /**
     * 缓存句柄
     */
    private long mBufferGraphics = 0;

    /**
     * 当前编辑图层
     */
    private Layer mEditLayer = null;

    /**
     * 是否拖动地图
     */
    private boolean mDraging = false;

    /**
     * 对象样式
     */
    private MapEditStyle mStyle = null;

    /**
     * 当前编辑对象
     */
    private Geometry mEditGeometry = null;

    /**
     * 触屏按下的时间
     */
    private long mSingleTapStartTime = 0;

    /**
     * 是否准备添加
     */
    private boolean isAddReady = false;

    /**
     * 判断是否准备删除点
     */
    private boolean isDeleteNode = false;

    /**
     * 地图交互状态
     */
    private MapController.MapUIState mMapUIState = null;

    /**
     * 地图字符串资源
     */
    private static final String RESOURCE_MAP = "ui_mapping_resources";

    /**
     * 判断是否探测到上一个事件
     */
    private MotionEvent mPreEvent = null;

    /**
     * Listeners told whether node add and node delete controls should be enabled;
     * setEditStatusListener skips null and duplicate entries.
     */
    private Vector<EditStatusListener> mEditStatusLiseners = new Vector<EditStatusListener>();

     /**
      * Both handles are passed unchanged to every native call. The UI state object is the caller's
      * own instance, so onLongPress writing enumValue changes it for the caller too. The detector
      * must be created here because onMultiTouch uses it without a null check.
      */
     MapEditView(Context context, Map map, long mapMapileViewPtr, long mapMapGraphics, MapController.MapUIState mapUIState) {
        super(context);
        mMap = map;
        mTouchWnd = mapMapileViewPtr;
        mBufferGraphics = mapMapGraphics;
        mMapUIState = mapUIState;
        initGestureListener(context);
    }

    /**
     * 获取编辑对象
     */
     Shape getEditShape() {
        return this.mEditShape;
    }

    /**
     * 设置拖动状态
     *
     */
     void setDrag(boolean isDraging) {
        mDraging = isDraging;
    }

    /**
     * Used only to detect long presses; every event reaches it from onMultiTouch.
     */
    private GestureDetector mDefaultDetector = null;

    private void initGestureListener(Context context) {
        mDefaultDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                // Multi-finger long presses are ignored. The native layer decides whether the
                // first pointer hits something, and only then is the object selected for editing.
                if (e.getPointerCount() > 1) {
                    return;
                }

                int deviceX = (int) e.getX(0);
                int deviceY = (int) e.getY(0);
                boolean isIn = MapSurfaceNative.jni_onLongPress(mTouchWnd, mBufferGraphics, deviceX, deviceY);
                if (isIn) {
                    MapEditView.this.onLongPress(deviceX, deviceY);
                }
            }
        });
    }

    /**
     * 设置编辑对象
     */
     void setEditShape(Shape shape) {
        // A null argument leaves the current shape in place. The stored style, and a canvas if one
        // is held, are copied onto the new shape so it can draw at once.
        if (shape != null) {
            mEditShape = shape;
            mEditShape.setStyle(mStyle);
            if (mCanvas != null) {
                mEditShape.setCanvas(this.mCanvas);
            }
        }
    }

    /**
     * 设置编辑几何对象
     */
     boolean setEditGeometry(Geometry editGeometry) {
        // Region, line and point geometries get a matching shape that wraps them. Any other type
        // returns false and keeps the previous shape. A null geometry resets the current shape and
        // also returns false.
        boolean result = false;
        if (editGeometry != null) {
            GeometryType geoType = editGeometry.getType();
            if (geoType == GeometryType.GEOREGION) {
                setEditShape(new PolygonShape((GeoRegion) editGeometry, this.mMap));
            } else if (geoType == GeometryType.GEOLINE) {
                setEditShape(new PolyLineShape((GeoLine) editGeometry, this.mMap));
            } else if (geoType == GeometryType.GEOPOINT) {
                setEditShape(new PointShape((GeoPoint) editGeometry, this.mMap));
            } else {
                return false;
            }
            mEditShape.setStyle(mStyle);
            result = true;
        } else {
            if (mEditShape != null) {
                mEditShape.reset();
            }
        }
        return result;
    }

    /**
     * 增加对象添加监听器
     *
     * @param listener
     */
    transient Vector m_geometryAddedListeners;
    /**
     * The vector is created on first use; contains uses equals, so a listener already present is
     * not added twice.
     */
    synchronized void addGeometryAddedListener(GeometryAddedListener listener) {
        if (m_geometryAddedListeners ==null) {
            m_geometryAddedListeners = new Vector();
        }
        if (!m_geometryAddedListeners.contains(listener)) {
            m_geometryAddedListeners.add(listener);
        }
    }

    /**
     * 删除对象添加监听器
     *
     * @param listener
     */
    synchronized void removeGeometryAddedListener(GeometryAddedListener listener) {

        // Removing a listener that was never added, or before any was added, does nothing.
        if (m_geometryAddedListeners != null) {
            if (m_geometryAddedListeners.contains(listener)) {
                m_geometryAddedListeners.remove(listener);
            }
        }
    }

    /**
     * 开放触发几何对象添加后事件
     *
     * @param event
     */
    void fireGeometryAdded(GeometryEvent event) {
        // Listeners run in the order they were added, on the thread that saved the geometry.
        if (m_geometryAddedListeners != null) {
            int size = m_geometryAddedListeners.size();
            GeometryAddedListener listener;
            for (int i = 0; i < size; i++) {
                listener = (GeometryAddedListener) m_geometryAddedListeners.elementAt(i);
                listener.geometryAdded(event);
            }
        }
    }

    /**
     * 该事件是否已被派发
     *
     * @param event
     * @return
     */
    private boolean eventHasDispatch(MotionEvent event) {
        // 执行第一次touch操作
        if (mPreEvent == null) {
            // The first event is only remembered, so it is never treated as a repeat.
            mPreEvent = MotionEvent.obtain(event);
            return false;
        }

        // 遇见品处理2次Move事件的情况，忽略第二次
        if (mPreEvent.getEventTime() == event.getEventTime()) {
            // 相同touch
            // 判断是否是相同触点
            if (mPreEvent.getActionIndex() == event.getActionIndex()) {
                if (mPreEvent.getPointerCount() == event.getPointerCount()) {
                    mPreEvent = MotionEvent.obtain(event);
                    return true;
                }
            }
        }
        // Every call stores a copy of the event, so each comparison is against the event just
        // before it.
        mPreEvent = MotionEvent.obtain(event);
        return false;
    }

    /**
     * 更新编辑Shape
     */
     void updateShape(Geometry editGeometry) {
        // Without a shape nothing happens; a null geometry resets the shape instead of updating
        // it.
        if (this.mEditShape != null) {
            if (editGeometry != null) {
                this.mEditShape.updateShape(editGeometry);
            } else {
                this.mEditShape.reset();
            }

        }
    }

    /**
     * 增加监听器
     */
     void setEditStatusListener(EditStatusListener liseners) {
        if (liseners != null && !this.mEditStatusLiseners.contains(liseners)) {
            this.mEditStatusLiseners.add(liseners);
        }
    }

    /**
     * 移除监听器
     */
     boolean removeEditStatusListener(EditStatusListener liseners) {
        if (liseners != null) {
            // Returns true only when the listener was found and removed.
            int index = this.mEditStatusLiseners.indexOf(liseners);
            if (index != -1) {
                this.mEditStatusLiseners.remove(index);
                return true;
            }
        }
        return false;
    }

    /**
     * 设置编辑状态
     */
     void setAction(Action action) {
        // Reloads mEditLayer from the map first, because the shape creation below depends on it.
        this.getEditLayer();
        // Only VERTEXEDIT enables both controls here; other actions disable them, and the branches
        // below may enable them again.
        if (action.equals(Action.VERTEXEDIT)) {
            for (EditStatusListener listener : mEditStatusLiseners) {
                listener.addNodeEnable(true);
                listener.deleteNodeEnable(true);
            }
        } else {
            for (EditStatusListener listener : mEditStatusLiseners) {
                listener.addNodeEnable(false);
                listener.deleteNodeEnable(false);
            }
        }

        // getAction reads the native action already in force, since this method never sets the
        // native action. Deleting is armed only while that action is VERTEXEDIT or VERTEXADD.
        // Otherwise the flag is cleared and the call returns without building a shape.
        if (action.equals(Action.VERTEXDELETE)) {
            if (this.getAction() == Action.VERTEXEDIT.getValue()
                    || this.getAction() == Action.VERTEXADD.getValue()) {
                isDeleteNode = true;
                for (EditStatusListener listener : mEditStatusLiseners) {
                    // 增加、删除状态可切换
                    listener.deleteNodeEnable(true);
                    listener.addNodeEnable(true);
                }
            } else {
                isDeleteNode = false;
                return;
            }

        } else {
            isDeleteNode = false;
        }
        // Same rule for VERTEXADD: outside vertex edit or add the call returns early and the
        // current shape is kept.
        if (action.equals(Action.VERTEXADD)) {
            if (this.getAction() == Action.VERTEXEDIT.getValue()
                    || this.getAction() == Action.VERTEXADD.getValue()) {
                for (EditStatusListener listener : mEditStatusLiseners) {
                    // 增加、删除状态可切换
                    listener.addNodeEnable(true);
                    listener.deleteNodeEnable(true);
                }
            } else {
                return;
            }
        }
        // Without an edit layer no dataset type is known, so no shape can be matched.
        if (action == null || this.mEditLayer == null) {
            return;
        }
        DatasetType type = null;
        // A dataset that cannot be read ends the call without changing anything.
        try {
            type = this.mEditLayer.getDataset().getType();
        } catch (Exception e) {
            return;
        }

        this.setEditShape(null);

        // 根据绘制动作和数据集类型创建对应的编辑对象
        switch (action.getValue()) {
            // Each case builds a new empty shape only when the dataset type can hold it. For
            // example, action value 27 on a POINT dataset builds nothing and keeps the previous
            // shape. Polygon, rectangle and circle shapes are also allowed on LINE datasets;
            // geoConvert turns region and circle geometries into lines before saving.
            case 17:
                if (type == DatasetType.CAD || type == DatasetType.LINE) {
                    this.setEditShape(new LineShape(this.mMap));
                }
                break;
            case 27:
                if (type == DatasetType.CAD || type == DatasetType.REGION
                        || type == DatasetType.LINE) {
                    this.setEditShape(new PolygonShape(this.mMap));
                }
                break;
            case 16:
                if (type == DatasetType.CAD || type == DatasetType.POINT) {
                    this.setEditShape(new PointShape(this.mMap));
                }
                break;
            case 19:
                if (type == DatasetType.CAD || type == DatasetType.LINE) {
                    this.setEditShape(new PolyLineShape(this.mMap));
                }
                break;
            case 21:
                if (type == DatasetType.CAD || type == DatasetType.REGION
                        || type == DatasetType.LINE) {
                    this.setEditShape(new RectShape(this.mMap));
                }
                break;
            case 34:
                if (type == DatasetType.CAD || type == DatasetType.REGION
                        || type == DatasetType.LINE) {
                    this.setEditShape(new CircleShape(this.mMap));
                }
                break;
            default:
                break;
        }
    }

    /**
     * 清除当前编辑图形
     */
    void onClearEditObj() {
        // A zero window handle means the native object is gone; the error text is loaded from the
        // mapping resources by key.
        if (this.mTouchWnd == 0) {
            throw new IllegalStateException(InternalMappingResource.loadString(
                    "getEditGeometry()", "Handle_ObjectHasBeenDisposed", RESOURCE_MAP));
        }

        // The edit object is cleared by a native tap at (0, 0); deleteCurrentEditGeometry uses the
        // same call.
        MapSurfaceNative.jni_onPointerTap(this.mTouchWnd, this.mBufferGraphics, 0, 0);
    }

    /**
     * 获取当前编辑图层
     * @return
     */
    Layer getEditLayer() {
        // Always reads the map's field again, so mEditLayer is only as current as the last call
        // here.
        mEditLayer = mMap.mEditLayer;
        return mEditLayer;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // All touch handling is in onMultiTouch; only the superclass result is returned.
        onMultiTouch(event);
        return super.onTouchEvent(event);
    }

    boolean onMultiTouch(MotionEvent event) {
        // A repeated event returns before reaching the detector or any handler.
        if (eventHasDispatch(event)) {
            return true;
        }

        // The detector sees each event before the handlers, so it can time long presses across the
        // whole gesture.
        mDefaultDetector.onTouchEvent(event);
        // Masking strips the pointer index bits, so POINTER_DOWN and POINTER_UP match for any
        // finger.
        int action = event.getAction() & MotionEvent.ACTION_MASK;

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                onTouchDown(event);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                onPointerTouchDown(event);
                break;
            case MotionEvent.ACTION_UP:
                onTouchUp(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                onPointerTouchUp(event);
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves with three or more fingers are ignored.
                int count = event.getPointerCount();
                if (count == 1) {
                    onTouchMove(event);
                } else if (count == 2) {
                    onPointerTouchMove(event);
                }
                break;
            default:
                break;
        }
        // Redraws after every handled event, so onDraw shows the latest shape.
        invalidate();
        return true;
    }

    /**
     * 触屏按下
     *
     * @param event
     */
    private void onTouchDown(MotionEvent event) {
        // Start time read by onPointerTouchUp for its 200 ms double-tap test.
        mSingleTapStartTime = System.currentTimeMillis();
        int screenOffsetX = (int) event.getX();
        int scrrenOffsetY = (int) event.getY();
        //如果正在执行删除节点操作，不会触发touchDown
        if (isDeleteNode) {
            // A pending delete runs only while the native action is vertex edit or add; otherwise
            // the flag is dropped. In both cases the down goes no further.
            if (getAction() == Action.VERTEXEDIT.getValue()
                    || getAction() == Action.VERTEXADD.getValue()) {
                deleteNode(screenOffsetX, scrrenOffsetY);
            } else {
                isDeleteNode = false;
            }
            return;
        }
        // In state 12288 the down only arms isAddReady, so the node is added on the first move or
        // on the lift. In state 8192 native code handles the down. Other states ignore it.
        if (mMapUIState.enumValue == MapController.MapUIState.AddNew) {
            isAddReady = true;
        } else if (mMapUIState.enumValue == MapController.MapUIState.Edit) {
            MapSurfaceNative
                    .jni_onTouchDown(mTouchWnd, mBufferGraphics, screenOffsetX, scrrenOffsetY);
        }
    }

    /**
     * 触屏移动
     *
     * @param event
     */
    private void onTouchMove(MotionEvent event) {
        // While a delete is pending, moves are swallowed only under VERTEXEDIT. Unlike
        // onTouchDown, VERTEXADD clears the flag here, and the move then proceeds.
        if (isDeleteNode) {
            if (getAction() != Action.VERTEXEDIT.getValue()) {
                isDeleteNode = false;
            } else {
                return;
            }
        }
        int screenOffsetX = (int) event.getX();
        int screenOffsetY = (int) event.getY();

        // After the native move, the geometry is read back and the shape rebuilt. setDrag(true)
        // hides handles and nodes in onDraw until the finger lifts.
        if (mMapUIState.enumValue == MapController.MapUIState.Edit) {
            MapSurfaceNative
                    .jni_onTouchMove(mTouchWnd, mBufferGraphics, screenOffsetX, screenOffsetY);
            mEditGeometry = this.getEditGeometry();
            this.setDrag(true);
            this.updateShape(mEditGeometry);
        } else if (mMapUIState.enumValue == MapController.MapUIState.AddNew) {
            // The first move after a down adds a node at the finger; later moves drag that node
            // through updateNode.
            if (isAddReady) {
                addNode(event);
                isAddReady = false;
            } else {
                updateNode(event);
            }
        }
    }

    /**
     * 触屏手离开屏幕
     *
     * @param event
     */
    private void onTouchUp(MotionEvent event) {
        // Every lift ends the drag, so handles and nodes are drawn again.
        this.setDrag(false);
        int screenOffsetX = (int) event.getX();
        int screenOffsetY = (int) event.getY();
        if (mMapUIState.enumValue == MapController.MapUIState.Edit) {
            MapSurfaceNative.jni_onTouchUp(mTouchWnd, mBufferGraphics, screenOffsetX, screenOffsetY);
            mEditGeometry = this.getEditGeometry();
            this.updateShape(mEditGeometry);
            // Highlights the handle or node under the finger; a negative index highlights nothing.
            int handle = this.getSelectHandle(screenOffsetX, screenOffsetY);
            this.setHighLightHandle(handle);
        } else if (mMapUIState.enumValue == MapController.MapUIState.AddNew) {
            // A lift within the edge margin pans the map and shape. A tap that never moved then
            // adds its node, while a drag ending there undoes the shape's last step.
            if (boundaryCheck(event)) {
                if (isAddReady) {
                    addNode(event);
                    isAddReady = false;
                } else {
                    undo();
                }
            }

            // A lift away from the edges adds the pending node here; after the edge branch the
            // flag is already false.
            if (isAddReady) {
                addNode(event);
                isAddReady = false;
            }
            // Every lift in this state asks the shape whether it is complete; if it is, submitEdit
            // saves it.
            checkNode(event);
        }
    }

    private void onPointerTouchDown(MotionEvent event) {
        // In vertex add or edit actions, two-finger downs are not passed to native code. Downs
        // with more than two pointers are ignored, and only the first two pointers are sent.
        if (getAction() == Action.VERTEXADD.getValue()
                || getAction() == Action.VERTEXEDIT.getValue()) {
            return;
        }
        int count = event.getPointerCount();
        if (count > 2) {
            return;
        }
        int screenOffsetX0 = (int) event.getX(0);
        int screenOffsetY0 = (int) event.getY(0);
        int screenOffsetX1 = (int) event.getX(1);
        int screenOffsetY1 = (int) event.getY(1);

        MapSurfaceNative.jni_onPointerTouchDown(mTouchWnd, mBufferGraphics, screenOffsetX0,
                screenOffsetY0, screenOffsetX1, screenOffsetY1);
    }

    private void onPointerTouchMove(MotionEvent event) {
        if (getAction() == Action.VERTEXADD.getValue()
                || getAction() == Action.VERTEXEDIT.getValue()) {
            return;
        }
        int screenOffsetX0 = (int) event.getX(0);
        int screenOffsetY0 = (int) event.getY(0);
        int screenOffsetX1 = (int) event.getX(1);
        int screenOffsetY1 = (int) event.getY(1);

        // Only state 8192 forwards two-finger moves; in state 12288 they do nothing.
        if (mMapUIState.enumValue == MapController.MapUIState.Edit) {
            MapSurfaceNative.jni_onPointerTouchMove(mTouchWnd, mBufferGraphics, screenOffsetX0,
                    screenOffsetY0, screenOffsetX1, screenOffsetY1);
            mEditGeometry = this.getEditGeometry();
            this.setDrag(true);
            this.updateShape(mEditGeometry);
        }
    }

     void refreshEditObject() {
        // In state 8192 the shape is rebuilt from the native edit geometry; in other states the
        // shape refreshes itself.
        if (mMapUIState.enumValue == MapController.MapUIState.Edit) {
            mEditGeometry = this.getEditGeometry();
            this.updateShape(mEditGeometry);
        } else {
            if (mEditShape != null) {
                mEditShape.refresh();
            }
        }
    }

    private void onPointerTouchUp(MotionEvent event) {
        int count = event.getPointerCount();
        // Lifts while three or more pointers are down are ignored.
        if (count > 2) {
            return;
        }

        this.setDrag(false);

        // mSingleTapStartTime is set only on ACTION_DOWN, so the gap runs from the first finger's
        // down to the lift. A down at 1000 ms and a lift at 1150 ms gives 150, a double-pointer
        // tap; a lift at 1250 ms is an ordinary lift.
        long currentTime = System.currentTimeMillis();
        // 单击，双击的判断的屏幕按下的间隔时间差值如果小于200ms认为是双击
        if ((currentTime - mSingleTapStartTime) < 200) {
            onDoublePointerTap(event);
            isAddReady = false;
        } else {
            int screenOffsetX0 = (int) event.getX(0);
            int screenOffsetY0 = (int) event.getY(0);

            int screenOffsetX1 = (int) event.getX(1);
            int screenOffsetY1 = (int) event.getY(1);
            // The action index tells native code which of the two pointers lifted.
            int index = event.getActionIndex();

            if (getAction() == Action.VERTEXADD.getValue()
                    || getAction() == Action.VERTEXEDIT.getValue()) {
                return;
            }

            MapSurfaceNative.jni_onPointerTouchUp(mTouchWnd, mBufferGraphics, screenOffsetX0,
                    screenOffsetY0, screenOffsetX1, screenOffsetY1, index);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn until a shape exists.
        if (this.mEditShape == null) {
            return;
        }
        // The shape draws on whatever canvas this frame supplies.
        this.mEditShape.setCanvas(canvas);
        this.mEditShape.onDrawShape();
        // During a drag only the outline is drawn. Otherwise native action 8 adds handles, the
        // listed action values add nodes, and any other value leaves only the outline.
        if (!mDraging) {
            int action = MapSurfaceNative.jni_GetUserAction(mTouchWnd);
            switch (action) {
                case 8:
                    this.mEditShape.onDrawHandles();
                    break;
                case 19:
                case 21:
                case 27:
                case 34:
                case 25555:
                case 16:
                case 17:
                case 54:
                case 55:
                    this.mEditShape.onDrawNode();
                    break;
            }
        }
    }

    /**
     * 撤销操作
     */
     void undo() {
        // Without a shape, undo does nothing.
        if (this.mEditShape != null) {
            this.mEditShape.undo();
        }
    }

    /**
     * 重做操作
     */
     void redo() {
        // Without a shape, redo does nothing.
        if (this.mEditShape != null) {
            this.mEditShape.redo();
        }
    }

    /**
     * 添加点操作
     *
     * @param event
     */
     boolean addNode(MotionEvent event) {
        // The point holds screen pixels cut to int and is handed to the shape as is. Returns true
        // even when there is no shape.
        Point geoPressed = new Point((int) event.getX(), (int) event.getY());
        if (this.mEditShape != null) {
            this.mEditShape.addPoint(geoPressed);
            this.mEditShape.setHighLightNode();
        }
        return true;
    }

    /**
     * 更新点操作
     *
     * @param event
     */
     boolean updateNode(MotionEvent event) {
        // Moves the shape's active point to the finger's screen position; always returns true.
        Point geoPressed = new Point((int) event.getX(), (int) event.getY());
        if (this.mEditShape != null) {
            this.mEditShape.updatePoint(geoPressed);
            this.mEditShape.setHighLightNode();
        }
        return true;
    }

    /**
     * 判断当前的几何对象创建是否完成
     *
     * @param event
     * @return
     */
     boolean checkNode(MotionEvent event) {
        // Returns false only when there is no shape; true whether or not the shape was complete
        // and submitted.
        if (this.mEditShape != null) {
            if (this.mEditShape.isShapeComplete())
             {
                submitEdit();
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * 完成编辑
     *
     * @return
     */
     boolean submitEdit() {
        // A missing shape or layer counts as success with nothing written. A shape that throws
        // while building its geometry returns false.
        if (this.mEditShape == null || this.mEditLayer == null) {
            return true;
        }
        Geometry geometry = null;
        try {
            geometry = this.mEditShape.makeGeometry();

        } catch (Exception e) {
            return false;
        }
        if (geometry != null) {
            // Only vector datasets are written. With any other dataset nothing is saved, the shape
            // is kept, and true is still returned.
            if (this.mEditLayer.getDataset() instanceof DatasetVector) {
                DatasetVector datasetVector = (DatasetVector) this.mEditLayer.getDataset();
                DatasetType dataType = datasetVector.getType();
                // Opens a dynamic cursor, appends the converted geometry, commits it with update,
                // then reads the new record's ID for the event.
                Recordset recordset = datasetVector.getRecordset(false, CursorType.DYNAMIC);
                geometry = geoConvert(dataType, geometry.getType(), geometry);
                recordset.addNew(geometry);
                recordset.update();
                int id = recordset.getID();
                recordset.getGeometry();
                recordset.close();
                recordset.dispose();
                // After saving, the map is redrawn, listeners receive the new ID, and the shape is
                // dropped so the next drawing starts empty.
                mMap.refresh();
                GeometryEvent event = new GeometryEvent(this, id, false,
                        mEditLayer);
                this.fireGeometryAdded(event);
                this.mEditShape.reset();
                this.mEditShape = null;
            }
        }

        return true;
    }

    /**
     * 判断当前几何对象比数据是否一致，不一致则要进行类型转换
     *
     * @param dataType
     * @param geoType
     * @param geometry
     * @return
     */
    private Geometry geoConvert(DatasetType dataType, GeometryType geoType,
                                Geometry geometry) {
        // With dynamic projection on, the geometry is changed in place from the map's coordinate
        // system to the dataset's, before any type checks.
        if (mMap.isDynamicProjection()) {
            CoordSysTranslator.convert(geometry, mMap.getPrjCoordSys(), (mEditLayer.getDataset()).getPrjCoordSys(), new CoordSysTransParameter(), CoordSysTransMethod.MTH_COORDINATE_FRAME);
        }

        // Matching types, and any geometry on a CAD dataset, are returned unchanged. Regions
        // become lines on LINE datasets, and circles become lines or regions using the argument
        // 72. The source geometry is disposed after each conversion. Any other pairing returns
        // null, for example a region on a POINT dataset.
        if (dataType == DatasetType.POINT) {
            if (geoType == GeometryType.GEOPOINT) {
                return geometry;
            }
        } else if (dataType == DatasetType.LINE) {
            if (geoType == GeometryType.GEOLINE) {
                return geometry;
            } else if (geoType == GeometryType.GEOREGION) {
                GeoRegion gp = (GeoRegion) geometry;
                GeoLine result = gp.convertToLine();
                gp.dispose();
                return result;
            } else if (geoType == GeometryType.GEOCIRCLE) {
                GeoCircle gp = (GeoCircle) geometry;
                GeoLine result = gp.convertToLine(72);
                gp.dispose();
                return result;
            }
        } else if (dataType == DatasetType.REGION) {
            if (geoType == GeometryType.GEOREGION) {
                return geometry;
            } else if (geoType == GeometryType.GEOCIRCLE) {
                GeoCircle gp = (GeoCircle) geometry;
                GeoRegion result = gp.convertToRegion(72);
                gp.dispose();
                return result;
            }
        } else if (dataType == DatasetType.CAD) {
            return geometry;
        }
        return null;
    }

    /**
     * 重置
     */
     void reset() {
        // Clears the shape and forgets the layer; getEditLayer loads it again from the map when
        // next needed.
        if (this.mEditShape != null) {
            this.mEditShape.reset();
            this.mEditShape = null;
        }
        this.mEditLayer = null;
    }

    /**
     * 地图平移
     *
     * @param panX
     * @param panY
     * @return
     */
     boolean pan(int panX, int panY) {
        // Moves only the edit shape; returns false when there is none.
        boolean result = false;
        if (this.mEditShape != null) {
            result = this.mEditShape.pan(panX, panY);
        }
        return result;
    }

    /**
     * 设置编辑几何对象样式
     *
     * @param style
     */
     void setEditStyle(MapEditStyle style) {
        // Only stored here; it is applied to shapes set after this call.
        mStyle = style;
    }

   /**
     * 设置高亮的手柄或节点，小于9为手柄，否则减9为节点索引
     */
     void setHighLightHandle(int handleIndex) {
        // For example, index 4 highlights handle 4 and index 12 highlights node 3. Negative
        // indexes are ignored.
        if (mEditShape != null && handleIndex >= 0) {
             if (handleIndex < 9) {
                mEditShape.setHighLightHandle(handleIndex);
            } else {
                mEditShape.setHighLightNode(handleIndex - 9);
            }
        }
    }

    /**
     * 获取native方法参数
     *
     * @return int action
     */
    private int getAction() {
        // Reads the native action on every call with no caching, so it always reflects the latest
        // jni_SetAction.
        int action = MapSurfaceNative.jni_GetUserAction(this.mTouchWnd);
        return action;
    }

    /**
	 * 长按选中
	 */
    void onLongPress(int deviceX, int deviceY) {
        // Acts only on editable maps while the native action is SELECT, and switches the shared
        // state to 8192. If the geometry under the finger matches the last one, vertex editing
        // starts. Otherwise the new geometry becomes the shape and the handle under the finger is
        // highlighted.
        if (mMap.isEditable) {
            if (getAction() == Action.SELECT.getValue()) {
                mMapUIState.enumValue = MapController.MapUIState.Edit;
                Geometry currentGeometry = getEditGeometry();
                boolean isCompare = compareGeomtries(mEditGeometry, currentGeometry);

                if (isCompare) {
                    MapSurfaceNative.jni_SetAction(mTouchWnd, Action.VERTEXEDIT.getValue(), Action.VERTEXEDIT.getValue());
                } else {
                    mEditGeometry = currentGeometry;
                    setEditGeometry(mEditGeometry);

                    //set highlight handle
                    int handle = this.getSelectHandle(deviceX, deviceY);
                    setHighLightHandle(handle);
                }
            }
        }
    }

    /**
     * 通过编辑对象句柄构建几何对象
     */
     Geometry getEditGeometry() {
        Geometry geometry = null;
        // Only the first native edit geometry is wrapped, and only when the map has a workspace;
        // otherwise null is returned.
        long[] gprt = MapSurfaceNative.jni_GetEditGeometries(mTouchWnd);
        if (gprt.length > 0 && mMap.getWorkspace() != null) {
            geometry = InternalGeometry.createInstance2(gprt[0], mMap.getWorkspace());
        }
        return geometry;
    }

    /**
     * 双击结束编辑
     *
     */
     void onDoublePointerTap(MotionEvent event) {
        // In state 12288 the drawing is saved. In state 8192 a vertex add or edit action goes back
        // to SELECT, and any other action clears the edit object.
        if (mMapUIState.enumValue == MapController.MapUIState.AddNew) {
            submitEdit();
        } else if (mMapUIState.enumValue == MapController.MapUIState.Edit) {

            if (getAction() == Action.VERTEXEDIT.getValue()
                    || getAction() == Action.VERTEXADD.getValue()) {
                MapSurfaceNative.jni_SetAction(mTouchWnd, Action.SELECT.getValue(), Action.SELECT.getValue());
            } else {
                this.onClearEditObj();
            }
        }
    }

    /**
     * 对比两个编辑对象是否为同一个editobject
     *
     * @param obj1
     * @param obj2
     * @return
     */
    private boolean compareGeomtries(Geometry obj1, Geometry obj2) {
        // A loose match, not identity: any two geometries of the same type count as the same when
        // the second's inner point lies within the first's bounds. Null on either side gives
        // false.
        boolean flag = false;
        if (obj1 != null && obj2 != null) {
            if (obj1.getType().equals(obj2.getType())) {
                if (obj1.getBounds().contains(obj2.getInnerPoint())) {
                    flag = true;
                }
            }
        }
        return flag;
    }

    /**
     * 获取触屏选中的手柄或节点索引
     *
     * @param screenOffsetX
     * @param screenOffsetY
     * @return
     */
    private int getSelectHandle(int screenOffsetX, int screenOffsetY) {
        // The native index follows the encoding setHighLightHandle expects: below 9 a handle,
        // otherwise 9 plus the node index.
        return MapSurfaceNative.jni_GetSelectHandle(mTouchWnd, mBufferGraphics, screenOffsetX, screenOffsetY);
    }

    private boolean deleteNode(int screenOffsetX, int screenOffsetY) {
        // Native code removes the node near the given screen point.
        return MapSurfaceNative.jni_DeleteNode(mTouchWnd, mBufferGraphics, screenOffsetX, screenOffsetY);
    }

    private boolean boundaryCheck(MotionEvent event) {
        // The margin is 50 dp on each side. If 50 dp is 100 px on a 1080 by 1920 image, a lift at
        // x = 30 gives mapPanX = 1. The map then pans by the map length of 360 px and the shape by
        // 360. Near the top, mapPanY = -1 turns the -640 offset into +640. Away from all edges,
        // false is returned and nothing pans.
        int screenOffsetX = (int) event.getX();
        int screenOffsetY = (int) event.getY();
        int offset = mMap.getImageSizeWidth() / 3;
        int screenoffset = -mMap.getImageSizeHeight() / 3;
        int boundaryLeft = InternalToolkitMapping.dip2px(50, this.getContext());
        int boundaryRight = mMap.getImageSizeWidth() - InternalToolkitMapping.dip2px(50, this.getContext());
        int boundaryTop = InternalToolkitMapping.dip2px(50, this.getContext());
        int boundaryBottom = mMap.getImageSizeHeight() - InternalToolkitMapping.dip2px(50, this.getContext());
        int mapPanX = 0;
        int mapPanY = 0;

        if (screenOffsetX < boundaryLeft) {
            mapPanX = 1;
        } else if (screenOffsetX > boundaryRight) {
            mapPanX = -1;
        }
        if (screenOffsetY < boundaryTop) {
            mapPanY = -1;

        } else if (screenOffsetY > boundaryBottom) {
            mapPanY = 1;
        }
        if (mapPanX == 0 && mapPanY == 0) {
            return false;
        }

        double coordswindowx = mMap.convertToGeoLength(offset);
        double coordswindowy = mMap.convertToGeoLength(screenoffset);

        mMap.pan(coordswindowx * mapPanX, coordswindowy * mapPanY);
        return pan(offset * mapPanX, screenoffset * mapPanY);
    }

    /**
     * 删除当前选中图层当前选中的对象
     *
     * @return 是否删除成功
     */
    public boolean deleteCurrentEditGeometry() {
        //get info
        Layer layer = getEditLayer();
        // Layer, native edit geometry and shape must all exist, or false is returned and nothing
        // is deleted.
        Geometry editGeometry = getEditGeometry();
        Shape shape = getEditShape();


        //param check
        if (layer == null) {
            return false;
        }

        if (editGeometry == null) {
            return false;
        }

        if (shape == null) {
            return false;
        }

        //delete
        DatasetVector dv = (DatasetVector) layer.getDataset();
        // The layer's dataset is cast to DatasetVector without a check. The record with the
        // geometry's ID is queried, deleted and committed, and then the geometry is disposed.
        Recordset recordset = dv.query(new int[]{editGeometry.getID()}, CursorType.DYNAMIC);
        recordset.edit();
        recordset.delete();
        recordset.update();
        recordset.close();
        recordset.dispose();
        editGeometry.dispose();

        //sync to native
        MapSurfaceNative.jni_onPointerTap(mTouchWnd, mBufferGraphics, 0, 0);
        shape.reset();
        return true;
    }
}
