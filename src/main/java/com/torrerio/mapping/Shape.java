/*
 * Keeps the vertices of a shape being edited on the map in two parallel forms: screen pixels in
 * mPoints and map coordinates in mGeoPoints, converted through the Map's pixelToMap. Public edit
 * methods change both lists, keep the point count in mParts[0] and register a history action with
 * the UndoManager. The listener replays undo and redo through the private overloads with isUndo
 * false, so replays are not recorded again. When built from a Geometry, node and handle positions
 * are read from that geometry instead of mPoints. setCanvas must be called before the draw
 * methods, or they return without drawing.
 */
package com.torrerio.mapping;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import com.torrerio.data.Geometry;
import com.torrerio.data.Point;
import com.torrerio.data.Point2D;
import com.torrerio.data.Point2Ds;
import com.torrerio.data.Rectangle2D;

import java.util.ArrayList;

abstract class Shape {

	/**
	 * mParts starts as the single entry 0, which is the point count of the only part, and the undo
	 * listener is attached before any edit can register an action.
	 */
	public Shape(Map map) {
		mPoints = new ArrayList<Point>();
		mParts = new ArrayList<Integer>();
		mParts.add(0);
		mGeoPoints = new Point2Ds();
		mGeoBounds = new Rectangle2D();
		mBounds = new Rect();
		mUndoManager = new UndoManager();
		mUndoManager.AddOperateListener(mOperate);
		mPaint = new Paint();
		isAddNew = true;
		this.mMap = map;
		mPaint.setColor(Color.argb(200, 10, 230, 250));
		mPaint.setStyle(Style.STROKE);
		mPaint.setStrokeWidth(2);
		mPaint.setAntiAlias(true);
	}

	public final void setPaint(Paint paint) {
		if (paint == null) {
			throw new IllegalArgumentException("Canvas is null");
		}
		mPaint = paint;
	}
	
	/**
	 * A null style, or a style without bitmaps, makes the draw methods fall back to plain circles.
	 */
	public final void setStyle(MapEditStyle style){
		mStyle = style;
	}

	private MapEditStyle mStyle = null;
	protected boolean isShapeComplete = false;

	public boolean isShapeComplete() {
		return this.isShapeComplete;
	}

	/**
	 * Marks the shape as not new, so getNodes and getHandles take their positions from the
	 * geometry's handles, converted to pixels on every call.
	 */
	public Shape(Geometry geo, Map map) {
		this(map);
		mGeo = geo;
		isAddNew = false;
		mGeoBounds = geo.getBounds();
		mParts = new ArrayList<Integer>();
		mParts.add(0);
	}

	/**
	 * The list holds the caller's Point objects rather than copies, so pan and later edits change
	 * the caller's points too.
	 */
	public Shape(Point[] points, Map map) {
		this(map);
		isAddNew = true;
		if (points == null) {
			throw new IllegalArgumentException("Points is null");
		}
		mParts = new ArrayList<Integer>();
		mParts.add(0);
		for (int i = 0; i < points.length; i++) {
			mPoints.add(points[i]);
			mGeoPoints.insert(i, mMap.pixelToMap(points[i]));
		}
		mParts.set(0, mPoints.size());
	}

	/**
	 * Draws every handle except the last two from getHandles as a centered bitmap or a 15 px
	 * circle, then draws the rotate handle and the center. The highlighted handle uses the
	 * selected bitmap once and is then reset to -1, so a highlight lasts for one draw. Without a
	 * geometry there are no handles and nothing is drawn.
	 */
	public void onDrawHandles() {
		if (mCanvas == null) {
			return;
		}
		Paint paint = new Paint();
		paint.setColor(Color.argb(127, 20, 110, 170));
		paint.setStyle(Style.FILL);
		Point[] points = getHandles();
		if (points != null) {
			// The last two handles are the rotate handle (8) and the center (9)
			for (int i = 0; i < points.length - 2; i++) {
				if (mStyle != null) {
					Bitmap bitmap = mStyle.getHandleStyle();
					if (bitmap != null) {
						float left = points[i].getX() - bitmap.getWidth() / 2;
						float top = points[i].getY() - bitmap.getHeight() / 2;
						if (mHighLightHandle == i && mStyle.getHandleSelectedStyle()!= null){
							mCanvas.drawBitmap(mStyle.getHandleSelectedStyle(), left, top, null);
							mHighLightHandle = -1;
						}
						else{
							mCanvas.drawBitmap(mStyle.getHandleStyle(), left, top, null);
						}
					} else {
						mCanvas.drawCircle(points[i].getX(), points[i].getY(),
								15, paint);
					}
				}else{
					mCanvas.drawCircle(points[i].getX(), points[i].getY(),
							15, paint);
				}
			}
			if (mStyle != null) {
				Bitmap leftTopBitmap = mStyle.getRotateHandleStyle();
				if (leftTopBitmap != null) {
					// The rotate bitmap is centered vertically on handle 8 and placed 34 px to its
					// right; for x 100 and width 20 the left edge is 124.
					float left = points[8].getX() - leftTopBitmap.getWidth() / 2+34;
					float top = points[8].getY() - leftTopBitmap.getHeight() / 2;
					
					mCanvas.drawBitmap(leftTopBitmap,left,top,null);
				}else{
				Paint paint1 = new Paint();
				paint1.setAntiAlias(true);
				paint1.setColor(Color.argb(240, 0, 255, 10));
				paint1.setStrokeWidth(3);
				paint1.setStyle(Style.STROKE);
				Path path = new Path();
				// The fallback rotate icon is a 20 px box centered 34 px right of handle 8, with a
				// 300° arc starting at 60° that leaves a gap. The small arrowhead drawn below sits
				// in that gap.
				RectF arc = new RectF(points[8].getX()+24,points[8].getY() - 10, 
						points[8].getX()+44,points[8].getY() + 10);
				path.addArc(arc,60,300);
				mCanvas.drawPath(path,paint1);
				path = new Path();
				path.moveTo(points[8].getX() + 40, points[8].getY() - 3);
				path.lineTo(points[8].getX() + 43, points[8].getY() - 0);
				path.lineTo(points[8].getX() + 46, points[8].getY() - 3);
				mCanvas.drawPath(path,paint1);
				}
			}
			if (mStyle != null && mStyle.getCenterHandle() != null) {
				Bitmap centerBitmap = mStyle.getCenterHandle();
				mCanvas.drawBitmap(mStyle.getCenterHandle(), points[9].getX()
						- centerBitmap.getWidth() / 2, points[9].getY()
						- centerBitmap.getHeight() / 2, null);
			} else {
				paint.setColor(Color.RED);
				mCanvas.drawCircle(points[9].getX(), points[9].getY(), 10,
						paint);
			}
		}
		return;
	}
	
	private int mHighLightNode = -1;
	private int mHighLightHandle = -1;
	/**
	 * Unlike handles, the highlighted node stays highlighted across draws until it is changed. The
	 * selected bitmap is centered using its own size, not the normal node bitmap's size.
	 */
	public void onDrawNode() {
		if (mCanvas == null) {
			return;
		}
		Paint paint = new Paint();
		paint.setColor(Color.argb(150, 127, 127, 127));
		paint.setStyle(Style.FILL);
		Point[] points = getNodes();
		if (points != null) {
			for (int i = 0; i < points.length; i++) {
				if (mStyle != null) {
					Bitmap bitmap = mStyle.getNodeStyle();
					if (bitmap != null) {
						float left = points[i].getX() - bitmap.getWidth() / 2;
						float top = points[i].getY() - bitmap.getHeight() / 2;
						if (mHighLightNode == i && mStyle.getNodeSelectStyle() != null){
							float selectLeft = points[i].getX() - mStyle.getNodeSelectStyle().getWidth() / 2; 
							float selectTop = points[i].getY() - mStyle.getNodeSelectStyle().getHeight() / 2;
							mCanvas.drawBitmap(mStyle.getNodeSelectStyle(), selectLeft, selectTop, null);	
						}
						else{
							mCanvas.drawBitmap(mStyle.getNodeStyle(), left, top, null);	
						}
					} else {
						mCanvas.drawCircle(points[i].getX(), points[i].getY(),
								8, paint);
					}
				}else{
					mCanvas.drawCircle(points[i].getX(), points[i].getY(),
							 8, paint);
				}
			}
		}
		return;
	}
	
	public final void setCanvas(Canvas canvas) {
		if (canvas == null) {
			throw new IllegalArgumentException("Canvas is null");
		}
		mCanvas = canvas;
	}

	/**
	 * Geometry handles are numbered from 1, and nodes begin at 10. With a handle count of 12 the
	 * array has 3 slots, and handles 10, 11 and 12 fill slots 0 to 2. Without a geometry, the
	 * array holds the same Point objects as mPoints.
	 */
	public Point[] getNodes() {
		if (mGeo != null) {
			// Geometry handles 1-9 are the edit handles; node handles start at 10
			int handleCount = mGeo.getHandleCount();
			Point[] arrayPoints = new Point[handleCount - 9];
			for (int i = 10; i <= handleCount; i++) {
				Point2D point2d = mGeo.getHandles(i);
				arrayPoints[i - 10] = mMap.mapToPixel(point2d);
			}
			return arrayPoints;
		} else if (mPoints != null) {
			Point[] points = new Point[mPoints.size()];
			mPoints.toArray(points);
			return points;
		}
		return null;
	}

	/**
	 * Shifts every stored pixel point in place by the given offsets.
	 */
	public boolean pan(int offsetX, int offsetY) {
		if (mPoints != null) {
			for (int i = 0; i < mPoints.size(); i++) {
				mPoints.get(i).setX(mPoints.get(i).getX() + offsetX);
				mPoints.get(i).setY(mPoints.get(i).getY() + offsetY);
			}
			return true;
		}
		return false;
	}

	/**
	 * Slots 0 to 8 hold geometry handles 1 to 9 in pixels, and slot 9 holds the center of the
	 * geometry's bounds. onDrawHandles relies on this ten-slot layout.
	 */
	public Point[] getHandles() {
		if (mGeo != null) {
			Point[] arrayPoints = new Point[10];
			for (int i = 0; i < 9; i++) {
				Point2D point2d = mGeo.getHandles(i + 1);
				arrayPoints[i] = mMap.mapToPixel(point2d);
			}
			Rectangle2D rect = mGeo.getBounds();
			arrayPoints[9] = mMap.mapToPixel(rect.getCenter());
			return arrayPoints;
		}
		return null;
	}

	/**
	 * Puts back the single part entry 0, drops the geometry so that later node reads come from
	 * mPoints, and clears the undo history.
	 */
	public void reset() {
		if (mPoints != null) {
			mPoints.clear();
		}

		if (mParts != null) {
			mParts.clear();
			mParts.add(0);
		}

		if (mBounds != null) {
			mBounds.setEmpty();
		}
		if (mGeoBounds != null) {
			mGeoBounds = new Rectangle2D();
		}
		if (mGeoPoints != null) {
			mGeoPoints.clear();
		}
		if (mGeo != null) {
			mGeo = null;
		}
		this.isShapeComplete = false;
		this.mUndoManager.reset();
	}

	/**
	 * Appends the point. A point already in the list, by equals, is ignored.
	 */
	public void addPoint(Point point) {
		addPoint(point, true);
		mParts.set(0, mPoints.size());
	}

	private void addPoint(Point point, boolean isUndo) {
		if (mPoints.contains(point)) {
			return;
		}
		addPoint(point, mPoints.size(), isUndo);
	}

	public boolean removePoint() {
		return removePoint(true);
	}

	/**
	 * Removes the last point and returns false when the list is empty.
	 */
	private boolean removePoint(boolean isUndo) {
		int count = mPoints.size();
		if (count >= 1) {
			removePoint(count - 1);
			return true;
		}
		return false;
	}

	public void addPoint(Point point, int index) {
		addPoint(point, index, true);
		mParts.set(0, mPoints.size());
	}

	/**
	 * Stores the pixel point and its converted map point. It then records action type 2 with the
	 * point and its index, so undo knows where the point went.
	 */
	private void addPoint(Point point, int index, boolean isUndo) {
		if (mPoints.contains(point)) {
			return;
		}
		if (index < 0 || index > mPoints.size()) {
			throw new IndexOutOfBoundsException(index + "is outof bounds");
		}
		this.mPoints.add(index, point);
		Point2D point2d = mMap.pixelToMap(point);
		mGeoPoints.insert(index, point2d);
		mParts.set(0, mPoints.size());
		if (isUndo) {
			UndoManager.HistoryAction action = new UndoManager.HistoryAction(
					UndoManager.HistoryAction.RemovePoint, point,index);
			mUndoManager.registAction(action);
		}

	}

	public boolean removePoint(int index) {
		return removePoint(index, true);
	}

	/**
	 * Removes the point at index from both lists and records action type 1 with the removed point
	 * and its index, so undo can put it back at the same position.
	 */
	private boolean removePoint(int index, boolean isUndo) {
		if (index < 0 || index > mPoints.size()) {
			throw new IndexOutOfBoundsException(index + "is outof bounds");
		}
		Point removePoint = mPoints.remove(index);
		mGeoPoints.remove(index);
		mParts.set(0, mPoints.size());

		if (isUndo) {
			UndoManager.HistoryAction action = new UndoManager.HistoryAction(UndoManager.HistoryAction.AddPoint,
					removePoint,index);
			mUndoManager.registAction(action);
		}

		return true;
	}

	/**
	 * Both public update overloads pass isUndo false, so moving a point leaves no history entry.
	 */
	public boolean updatePoint(Point point) {

		return updatePoint(point, false);
	}

	private boolean updatePoint(Point point, boolean isUndo) {
		int count = mPoints.size();
		if (count == 0) {
			return false;
		}
		return updatePoint(point, count - 1, isUndo);
	}

	public boolean updatePoint(Point point, int index) {
		return updatePoint(point, index, false);
	}

	/**
	 * Replaces the pixel point and the map point at the same index. Before that, it keeps the old
	 * point so a recorded action could restore it.
	 */
	private boolean updatePoint(Point point, int index, boolean isUndo) {
		if (index < 0 || index > mPoints.size()) {
			throw new IndexOutOfBoundsException(index + "is outof bounds");
		}
		Point oldPoint = mPoints.get(index);
		mPoints.set(index, point);
		Point2D point2d = mMap.pixelToMap(point);
		mGeoPoints.setItem(index, point2d);
		if (isUndo) {
			UndoManager.HistoryAction action = new UndoManager.HistoryAction(UndoManager.HistoryAction.UpdatePoint,
					oldPoint, index);
			action.replaced = point;
			mUndoManager.registAction(action);
		}
		return true;
	}

	/**
	 * Rebuilding the drawable form is left to the subclass's convert.
	 */
	public void refresh() {
		convert();
	}

	protected abstract void convert();

	public abstract Geometry makeGeometry();

	public abstract void onDrawShape();

	public abstract boolean updateShape(Geometry geometry);

	/**
	 * Pixel positions of the vertices, in drawing order.
	 */
	protected ArrayList<Point> mPoints = null;
	/**
	 * Holds one entry, the number of points in the single part, kept equal to mPoints.size() after
	 * each edit.
	 */
	protected ArrayList<Integer> mParts = null;
	
	protected Geometry mGeo = null;
	
	/**
	 * Map coordinates converted from the pixel points as they are added or updated.
	 */
	protected Point2Ds mGeoPoints = null;
	protected Canvas mCanvas = null;
	protected Paint mPaint = null;
	private Rectangle2D mGeoBounds = null;
	private UndoManager mUndoManager = null;
	private Rect mBounds = null;

	protected Map mMap;
	private boolean isAddNew = false;

	// Applies undo/redo operations without registering them again
	private UndoManager.OperateListener mOperate = new UndoManager.OperateListener() {
		@Override
		public void UpdatePoint(Point point, int index) {
			updatePoint(point, index,false);
		}

		@Override
		public void RemovePoint(Point point, int index) {
			removePoint(index,false);
		}

		@Override
		public void AddPoint(Point point, int index) {
			addPoint(point,index, false);
		}
	};


	public void setHighLightHandle(int index) {
		mHighLightHandle = index;
	}
	
	public void setHighLightNode(int index) {
		mHighLightNode = index;
	}
	
	/**
	 * Highlights the newest point. On an empty list this gives -1, which matches no node.
	 */
	public void setHighLightNode() {
		mHighLightNode = mPoints.size()-1;
	}
	
	/**
	 * After each undo or redo, the last remaining point becomes the highlighted node.
	 */
	public void undo() {
		mUndoManager.undo();
		setHighLightNode();
	}
	public void redo() {
		mUndoManager.redo();
		setHighLightNode();
	}
}
