/*
 * Provides the same tap-to-measure behaviour for a Map, but as an Android View that receives
 * touches itself and redraws after each one. onTouchEvent forwards every event to onMultiTouch.
 * That method first drops events matching the previous one in time, action index and pointer
 * count, then arms a point on press, disarms it on a drag over 5 pixels, and on release adds it to
 * a pixel-space Shape and, in map coordinates, to the native object behind mMeasureHandle.
 * invalidate then triggers onDraw, which paints the shape and, once the native side says the input
 * is sufficient, a result label. setAction has to come before any of this, and dipose ends the
 * native object's use.
 */
package com.torrerio.mapping;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

import com.torrerio.data.Point;
import com.torrerio.data.Point2D;
import com.torrerio.data.Toolkit;

import java.text.NumberFormat;

/**
 * Map测量显示视图类。
 */
class MapMeasureView extends View {

	/**
	 * Native measuring object, created per view in the constructor and passed to every jni call
	 * until dipose.
	 */
	private long mMeasureHandle = 0;// 测量的对象的Handle
	private Shape mMeasureShape = null;// 测量图形
	private Map mMap = null;// 需要测量的Map
	/**
	 * 测量面积
	 */
	public static final int MeasureArea = 0;
	/**
	 * 测量长度
	 */
	public static final int MeasureLength = 1;
	/**
	 * 测量角度
	 */
	public static final int MeasureAngle = 2;
	private Action mAction = null;// 当前动作
	/**
	 * Set only from jni_OnTouch and cleared by clear(); onDraw shows a result only while it is
	 * true.
	 */
	private boolean isGeoFull = false; // 标志测对象是否满足计算条件，如测量长度是否两个点以上。
	/**
	 * True between a press and either a drag beyond 5 pixels or the release that adds the node.
	 */
	private boolean isAddReady = false;// 标志是否可以添加点对象
	private MapController.MapUIState mUIState = null;// 当前界面状态
	/**
	 * onTouchUp resets this to true on every release, so turning it off blocks only the next tap.
	 */
	private boolean isAddNewEnable = true; // 标志是否可以添加新节点
	private Paint mMeasureResultPaint = null; // 画笔
	private MapEditStyle mStyle = null; // 风格
	private PointF mTouchPoint = new PointF(); // 点的单击屏幕坐标
	/**
	 * Last added point in map coordinates; the label is placed here after converting back to
	 * pixels at each draw.
	 */
	private com.torrerio.data.Point2D mCurrentPoint = new Point2D();
	/**
	 * A copy made with MotionEvent.obtain, because the event passed to onTouchEvent may be reused
	 * by the framework once the call returns.
	 */
	private MotionEvent mPreEvent = null;// 前一个事件，用于清除连续两个一样的事件
	private NumberFormat mNumberFormater = null;

	/**
	 * Constructor
	 * 
	 * @param map
	 *            需要测量的map
	 */
	MapMeasureView(Context context, Map map, MapController.MapUIState uiState) {
		super(context);
		// A null map is refused early since shapes, coordinate conversion and projection all
		// depend on it.
		if (map == null) {
			throw new NullPointerException("Map is null");
		}

		mMap = map;
		mMeasureHandle = MapMeasureNative.jni_New();
		mMeasureResultPaint = new Paint();
		mUIState = uiState;

		// 测量结果保留两位小数
		this.mNumberFormater = NumberFormat.getInstance();
		mNumberFormater.setMinimumFractionDigits(2);
		// Results always show exactly two decimals, for example 0.5 as 0.50, with the default
		// locale's separators.
		mNumberFormater.setMaximumFractionDigits(2);
	}

	/**
	 * 设置测量的动作类型。
	 * 
	 * @param action
	 *            测量动作类型，包括MEASURELENGTH，MEASUREAREA，MEASUREANGLE。
	 * 
	 * @see Action
	 */
	void setAction(Action action) {
		mAction = action;
		// Resetting before building the new shape means nodes and native points from the previous
		// mode are dropped. A null action is stored and then throws NullPointerException at the
		// equals call below.
		clear();// 工作目录改变之前先清空之前所添加的图形
		if (action.equals(Action.MEASUREANGLE)) {

			// Angle mode sets no projection on the native side, because the angles shown are
			// computed from screen nodes.
			mMeasureShape = new PolyLineShape(mMap);

			MapMeasureNative.jni_SetMeasureType(mMeasureHandle, MeasureAngle);
		} else if (action.equals(Action.MEASURELENGTH)) {
			mMeasureShape = new PolyLineShape(mMap);
			// Length and area take the map's projection at the moment the mode is chosen; a later
			// change reaches the native side only through another setAction.
			MapMeasureNative.jni_SetPrjCoordSys(mMeasureHandle,
					InternalHandle.getHandle(mMap.getPrjCoordSys()));
			MapMeasureNative.jni_SetMeasureType(mMeasureHandle, MeasureLength);
		} else if (action.equals(Action.MEASUREAREA)) {
			mMeasureShape = new PolygonShape(mMap);
			MapMeasureNative.jni_SetPrjCoordSys(mMeasureHandle,
					InternalHandle.getHandle(mMap.getPrjCoordSys()));
			MapMeasureNative.jni_SetMeasureType(mMeasureHandle, MeasureArea);
		} else {
			// An unknown action disables measuring but leaves the earlier, already reset shape in
			// mMeasureShape.
			mAction = Action.NULL;

		}
		if (mMeasureShape != null) {
			// The style is copied only here, so setMeasureStyle has to precede setAction.
			mMeasureShape.setStyle(mStyle);
		}

	}

	/**
	 * 设置测量专用风格。
	 * 
	 * @param style
	 *            测量风格
	 */
	void setMeasureStyle(MapEditStyle style) {
		mStyle = style;
	}

	/**
	 * 触屏触摸事件
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The outcome of onMultiTouch is ignored; the return value comes from the View's default
		// handling.
		onMultiTouch(event);
		return super.onTouchEvent(event);
	}

	// 判断事件是否与前一个事件相同（已分发过）
	private boolean eventHasDispatch(MotionEvent event) {
		if (mPreEvent == null) {
			mPreEvent = MotionEvent.obtain(event);
			return false;
		}

		// An event counts as a duplicate when its event time, action index and pointer count all
		// equal those of the previous event. The stored copy is replaced either way, so a third
		// identical event is also treated as a duplicate.
		if (mPreEvent.getEventTime() == event.getEventTime()
				&& mPreEvent.getActionIndex() == event.getActionIndex()
				&& mPreEvent.getPointerCount() == event.getPointerCount()) {

			mPreEvent = MotionEvent.obtain(event);
			return true;
		}
		mPreEvent = MotionEvent.obtain(event);
		return false;
	}

	/**
	 * 为了去掉多点触摸触发两次事件，所编写的事件集中类。 如果是点下、移动、抬起之外的事件，则直接返回true；
	 * 
	 * @param event
	 * @return
	 */
	boolean onMultiTouch(MotionEvent event) {
		// Duplicates return before dispatch and before invalidate, so a repeated release can't add
		// the same node twice.
		if (eventHasDispatch(event)) {
			return true;
		}

		// Masking leaves only the base action; secondary pointer events reach default and change
		// nothing, but still cause a redraw.
		int actionCode = event.getAction() & MotionEvent.ACTION_MASK;

		switch (actionCode) {
		case MotionEvent.ACTION_DOWN:
			onTouchDown(event);
			break;
		case MotionEvent.ACTION_MOVE:
			onTouchMove(event);
			break;
		case MotionEvent.ACTION_UP:
			onTouchUp(event);
			break;
		default:
			break;
		}
		// Redraws after every handled event so that new nodes and the label show up at once.
		invalidate();// 刷新地图显示
		return true;
	}

	/**
	 * 鼠标单击事件
	 * 
	 * @param event
	 * @return
	 */
	private boolean onTouchDown(MotionEvent event) {
		isAddReady = true;

		// 记录按下的屏幕坐标
		mTouchPoint.x = event.getX(0);
		mTouchPoint.y = event.getY(0);

		return true;
	}

	/**
	 * 鼠标移动事件
	 * 
	 * @param event
	 * @return
	 */
	private boolean onTouchMove(MotionEvent event) {
		// For example, a press at (100,100) that moves to (103,104) is still a tap, but moving to
		// (100,106) disarms it.
		if (Math.abs(event.getX(0) - mTouchPoint.x) > 5
				|| Math.abs(event.getY(0) - mTouchPoint.y) > 5) {
			// 移动的像素超过5个像素，则不加点
			isAddReady = false;
		}
		mMeasureShape.refresh();
		return true;
	}

	/**
	 * 设置是否可以添加点
	 * */

	void setAddNewEnable(boolean able) {
		isAddNewEnable = able;
	}

	/**
	 * 鼠标事件抬起事件
	 * 
	 * @param event
	 * @return
	 */
	private boolean onTouchUp(MotionEvent event) {
		// getX() and getY() read the first pointer, truncated to whole pixels.
		int posX = (int) event.getX();
		int posY = (int) event.getY();

		if (isAddNewEnable && isAddReady) {
			// The pixel node is for drawing; the native object gets the converted map point below.
			mMeasureShape.addPoint(new com.torrerio.data.Point(posX, posY));
			isAddReady = false;
			// 将像素坐标转为地理坐标
			Point2D geoPoint = mMap
					.pixelToMap(new com.torrerio.data.Point(posX, posY));
			// The native side returns true once the points are enough for a result.
			isGeoFull = MapMeasureNative.jni_OnTouch(mMeasureHandle,
					geoPoint.getX(), geoPoint.getY());
			mCurrentPoint = geoPoint;// 记录当前点，为显示测量数据准备
		}
		isAddNewEnable = true;// 每次点抬起都设置可以添加新节点
		return true;
	}

	/**
	 * 画图事件
	 * 
	 * @param canvas
	 */
	@Override
	public void onDraw(Canvas canvas) {
		// Until setAction builds a shape the view draws nothing; the label is drawn after the
		// shape so it stays visible on top.
		if (mMeasureShape != null) {
			mMeasureShape.setCanvas(canvas);
			mMeasureShape.onDrawNode();
			mMeasureShape.onDrawShape();
			showMeasrueReslut(canvas);
		}

	}

	/**
	 * 在画完几何对象之后将测量结果显示在地图上
	 * 
	 * @param canvas
	 *            当前画布对象
	 */
	private void showMeasrueReslut(Canvas canvas) {
		if (isGeoFull) {
			String text = "";
			if (mAction == Action.MEASUREANGLE) {// 显示角度
				Point[] nodes = mMeasureShape.getNodes();
				// Interior nodes are visited from the back: with 5 nodes i takes the values 3, 2
				// and 1, each angle taken between the lines to the next and previous nodes. Fewer
				// than 3 nodes draws nothing.
				for (int i = nodes.length - 2; i > 0; i--) {
					com.torrerio.data.Point pCurPoint = nodes[i];
					com.torrerio.data.Point pPrePoint = nodes[i - 1];
					com.torrerio.data.Point pNextPoint = nodes[i + 1];
					double dbAngle = Toolkit.calcAngleWithLines(pCurPoint,
							pNextPoint, pCurPoint, pPrePoint);
					text = makeShowResult("Current_Angle",
							mNumberFormater.format(dbAngle), "Unit_Angle");

					mMeasureResultPaint.setColor(Color.argb(127, 0, 0, 0)); // 设置画笔
					android.graphics.RectF rect = new android.graphics.RectF();
					// The box spans from 5 px right of and below the point to the text width plus
					// 15 right and 25 below, in half-transparent black; white text starts at +10,
					// +20.
					rect.left = pCurPoint.getX() + 5;
					rect.top = pCurPoint.getY() + 5;
					rect.right = pCurPoint.getX()
							+ mMeasureResultPaint.measureText(text) + 15;
					rect.bottom = pCurPoint.getY() + 25;
					canvas.drawRoundRect(rect, 3, 3, mMeasureResultPaint);

					mMeasureResultPaint.setColor(Color.WHITE);
					mMeasureResultPaint.setTextAlign(Paint.Align.LEFT);
					canvas.drawText(text, pCurPoint.getX() + 10,
							pCurPoint.getY() + 20, mMeasureResultPaint);
				}
			} else {
				double value = 0;
				if (mAction == Action.MEASUREAREA) {
					value = MapMeasureNative.jni_GetCurrentArea(mMeasureHandle);
					// 3,000,000 square meters is shown as 3.00 in the kilometer unit; 999,999
					// stays in square meters.
					if (value > 1000 * 1000) {
						text = makeShowResult("Current_Area",
								mNumberFormater.format(value / (1000 * 1000)),
								"Unit_Area_KiloMeter");
					} else {
						text = makeShowResult("Current_Area",
								mNumberFormater.format(value),
								"Unit_Area_Meter");
					}

				} else if (mAction == Action.MEASURELENGTH) {
					value = MapMeasureNative
							.jni_GetCurrentLength(mMeasureHandle);
					// 2500 is shown as 2.50 in the kilometer unit; 800 stays as 800.00 meters.
					if (value > 1000) {
						text = makeShowResult("Current_Length",
								mNumberFormater.format(value / 1000),
								"Unit_Length_KiloMeter");
					} else {
						text = makeShowResult("Current_Length",
								mNumberFormater.format(value),
								"Unit_Length_Meter");
					}
				}
				mMeasureResultPaint.setColor(Color.argb(127, 0, 0, 0)); // 设置画笔
				// Converted at each draw so the label stays on the last point when the map moves.
				com.torrerio.data.Point tempPoint = mMap
						.mapToPixel(mCurrentPoint);
				android.graphics.RectF rect = new android.graphics.RectF();
				rect.left = tempPoint.getX() + 5;
				rect.top = tempPoint.getY() + 5;
				rect.right = tempPoint.getX()
						+ mMeasureResultPaint.measureText(text) + 15;
				rect.bottom = tempPoint.getY() + 25;
				canvas.drawRoundRect(rect, 3, 3, mMeasureResultPaint);

				mMeasureResultPaint.setColor(Color.WHITE);
				mMeasureResultPaint.setTextAlign(Paint.Align.LEFT);
				canvas.drawText(text, tempPoint.getX() + 10,
						tempPoint.getY() + 20, mMeasureResultPaint);
			}

		}
	}

	/**
	 * 构造测量显示的字符串
	 * 
	 * @param text
	 *            文档关键字
	 * @param value
	 *            计算结果
	 * @param suffix
	 *            后缀关键字
	 */
	private String makeShowResult(String text, String value, String suffix) {
		// Label and unit text come from mapping_resources by key, joined around the value with a
		// space before the unit.
		return InternalResource.loadString("", text,
				"mapping_resources")
				+ value
				+ " "
				+ InternalResource.loadString("", suffix,
						"mapping_resources");
	}

	/**
	 * These query the native object directly, even before enough points exist.
	 */
	double getCurrentAngle() {
		return MapMeasureNative.jni_GetCurrentAngle(mMeasureHandle);
	}

	double getCurrentLength() {
		return MapMeasureNative.jni_GetCurrentLength(mMeasureHandle);
	}

	double getCurrentArea() {
		return MapMeasureNative.jni_GetCurrentArea(mMeasureHandle);
	}

	/**
	 * 刷新图形
	 */
	void refresh() {
		if (mMeasureShape != null) {
			mMeasureShape.refresh();
		}
	}

	/**
	 * 清空测量结果
	 * 
	 * @return
	 */
	boolean clear() {
		if (mMeasureShape != null) {
			mMeasureShape.reset();
		}
		isGeoFull = false;
		// Clears the native points as well as the drawn shape, so the next tap starts a new
		// measurement.
		MapMeasureNative.jni_Clear(mMeasureHandle);
		return true;
	}

	/**
	 * 释放资源
	 **/
	boolean dipose() {
		// clear() must come first, while the native object still exists.
		clear();
		mMeasureShape = null;
		return MapMeasureNative.jni_Dispose(mMeasureHandle);
	}

}
