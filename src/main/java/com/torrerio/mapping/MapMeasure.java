/*
 * Lets the user measure length, area or angle on a Map by tapping. Touch events pass through
 * onMultiTouch: a press arms a point, a drag of more than 5 pixels disarms it, and a release adds
 * the point twice. It goes to an on-screen Shape in pixel coordinates and, converted to map
 * coordinates, to a native measuring object reached through mMeasureHandle. onDraw paints the
 * shape and, once the native side reports enough points, a label with the current result.
 * setAction must run before touches or draws have any effect, and dipose releases the native
 * object.
 */
package com.torrerio.mapping;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.view.MotionEvent;

import com.torrerio.data.Point;
import com.torrerio.data.Point2D;
import com.torrerio.data.Toolkit;

import java.text.NumberFormat;

/**
 * Map测量类
 */
class MapMeasure {

	/**
	 * Created in the constructor and passed to every jni call, so it must stay valid until dipose.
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
	 * Set only from the return of jni_OnTouch and reset by clear(); it decides whether a result
	 * label is drawn at all.
	 */
	private boolean isGeoFull = false; // 标志测对象是否满足计算条件，如测量长度是否两个点以上。
	/**
	 * Armed on press, and disarmed by a drag beyond 5 pixels or by a release that adds a node, so
	 * only a tap adds a node.
	 */
	private boolean isAddReady = false;// 标志是否可以添加点对象
	/**
	 * A one-shot block: onTouchUp sets it back to true after every release, so
	 * setAddNewEnable(false) suppresses only the next tap.
	 */
	private boolean isAddNewEnable = true; // 标志是否可以添加新节点
	private Paint mMeasureResultPaint = null; // 画笔
	private MapEditStyle mStyle = null; // 风格
	/**
	 * Screen position of the press, compared against during moves to tell a tap from a drag.
	 */
	private PointF mTouchPoint = new PointF(); // 点的单击屏幕坐标
	/**
	 * Map coordinates of the last added point; the length or area label is anchored here and
	 * converted back to pixels at each draw, so it follows pans and zooms.
	 */
	private com.torrerio.data.Point2D mCurrentPoint = new Point2D();

	private NumberFormat mNumberFormater = null;

	/**
	 * Constructor
	 * 
	 * @param map
	 *            需要测量的map
	 */
	public MapMeasure(Map map) {
		// Every mode, conversion and draw needs the map, so a null map is rejected at
		// construction.
		if (map == null) {
			throw new NullPointerException("Map is null");
		}

		mMap = map;
		mMeasureHandle = MapMeasureNative.jni_New();
		mMeasureResultPaint = new Paint();

		// 测量结果保留两位小数
		this.mNumberFormater = NumberFormat.getInstance();
		// With both limits at 2, 3.14159 is shown as 3.14 and 2 as 2.00, using the default
		// locale's separators.
		mNumberFormater.setMinimumFractionDigits(2);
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
	public void setAction(Action action) {
		mAction = action;
		// Clearing before the shape is replaced resets the old shape and the native points, so
		// nodes never carry over between modes. A null action gets this far and then throws
		// NullPointerException at the equals call below.
		clear();// 工作目录改变之前先清空之前所添加的图形
		if (action.equals(Action.MEASUREANGLE)) {

			// Angle mode gives no coordinate system to the native side; the angles shown are
			// computed on screen from the shape's nodes in showMeasrueReslut.
			mMeasureShape = new PolyLineShape(mMap);

			MapMeasureNative.jni_SetMeasureType(mMeasureHandle, MeasureAngle);
		} else if (action.equals(Action.MEASURELENGTH)) {
			mMeasureShape = new PolyLineShape(mMap);
			// Length and area use the map's current projection; the label code treats the results
			// as meters and square meters.
			MapMeasureNative.jni_SetPrjCoordSys(mMeasureHandle,
					InternalHandle.getHandle(mMap.getPrjCoordSys()));
			MapMeasureNative.jni_SetMeasureType(mMeasureHandle, MeasureLength);
		} else if (action.equals(Action.MEASUREAREA)) {
			mMeasureShape = new PolygonShape(mMap);
			MapMeasureNative.jni_SetPrjCoordSys(mMeasureHandle,
					InternalHandle.getHandle(mMap.getPrjCoordSys()));
			MapMeasureNative.jni_SetMeasureType(mMeasureHandle, MeasureArea);
		} else {
			// Any other action turns measuring off, but mMeasureShape keeps the earlier shape that
			// clear() has just reset.
			mAction = Action.NULL;

		}
		if (mMeasureShape != null) {
			// The style reaches the shape only here, so setMeasureStyle must be called before
			// setAction to take effect.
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
	 * 事件集中处理。 如果是点下、移动、抬起之外的事件，则直接返回true；
	 * 
	 * @param event
	 * @return
	 */
	public boolean onMultiTouch(MotionEvent event) {

		// ACTION_MASK strips the pointer index bits; pointer-down, pointer-up and cancel fall to
		// default and are ignored.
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
		// A 5 pixel threshold on either axis: a press at (100,100) that moves to (104,103) still
		// counts as a tap, but one that moves to (106,100) does not.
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
		// The release position is cut to whole pixels and used for both the drawn node and the
		// geographic point.
		int posX = (int) event.getX();
		int posY = (int) event.getY();

		if (isAddNewEnable && isAddReady && mAction != Action.NULL) {
			mMeasureShape.addPoint(new com.torrerio.data.Point(posX, posY));
			isAddReady = false;
			// 将像素坐标转为地理坐标
			Point2D geoPoint = mMap
					.pixelToMap(new com.torrerio.data.Point(posX, posY));
			// The native side returns whether enough points now exist for a result.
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
	public void onDraw(Canvas canvas) {
		// Nothing is drawn until setAction has built a shape. The order is nodes, then outline,
		// then the label last so that it sits on top.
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
				// Visits the interior nodes from the second to last down to the second and
				// measures, at each one, the angle between the lines to its next and previous
				// nodes. With 4 nodes i takes the values 2 and 1; with fewer than 3 nodes the loop
				// doesn't run.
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
					// The box starts 5 px right of and below the node, is the text width plus 10
					// wide and 20 tall, with 3 px corners in half-transparent black; white text
					// sits on a baseline at +10, +20.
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
					// For example, 2,500,000 square meters becomes 2.50 in the kilometer unit,
					// while exactly 1,000,000 stays in square meters.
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
					// For example, 1500 is shown as 1.50 in the kilometer unit; exactly 1000 stays
					// in meters.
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
		// Both keys are looked up in mapping_resources, giving the label text, the value, a space,
		// and then the unit text.
		return InternalResource.loadString("", text,
				"mapping_resources")
				+ value
				+ " "
				+ InternalResource.loadString("", suffix,
						"mapping_resources");
	}

	/**
	 * These read the native values directly, without checking isGeoFull.
	 */
	public double getCurrentAngle() {
		return MapMeasureNative.jni_GetCurrentAngle(mMeasureHandle);
	}

	public double getCurrentLength() {
		return MapMeasureNative.jni_GetCurrentLength(mMeasureHandle);
	}

	public double getCurrentArea() {
		return MapMeasureNative.jni_GetCurrentArea(mMeasureHandle);
	}

	/**
	 * 刷新图形
	 */
	public void refresh() {
		if (mMeasureShape != null) {
			mMeasureShape.refresh();
		}
	}

	/**
	 * 清空测量结果
	 * 
	 * @return
	 */
	public boolean clear() {
		if (mMeasureShape != null) {
			mMeasureShape.reset();
		}
		// Hides the label until new points make the native measure complete again.
		isGeoFull = false;
		MapMeasureNative.jni_Clear(mMeasureHandle);
		return true;
	}

	/**
	 * 释放资源
	 **/
	public boolean dipose() {
		// clear() runs first because it still calls into the native object that is released next.
		clear();
		mMeasureShape = null;
		return MapMeasureNative.jni_Dispose(mMeasureHandle);
	}

}
