/*
 * Turns dynamic map elements into screen pixels and paints them onto an Android Canvas for one
 * Map. onPrepareData converts every element's geographic points to pixels in one batch and stores
 * them as the element's drawing points. OnDrawElement then dispatches on the element type to a
 * painter for that shape, which reads those pixels. All painters share one Paint and reset it
 * before use, so settings never carry over from one element to the next. With the view cache
 * enabled, painters shift pixels by half of mWidth and mHeight, and drawNames later places labels
 * from anchors the painters record on each element.
 */
package com.torrerio.mapping.dyn;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.text.TextPaint;

import com.torrerio.data.Point;
import com.torrerio.data.Point2D;
import com.torrerio.data.Point2Ds;
import com.torrerio.data.Rectangle2D;
import com.torrerio.mapping.Map;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

class Drawing
{
	/**
	 * Creates the shared Paint and Matrix; the map is kept for pixel conversion, view size and map
	 * rotation.
	 */
	public Drawing(Map map) {
		mMap = map;
		mPaint = new Paint();
		mMatrix = new Matrix();
	}

	/**
	 * Returns true when rect overlaps the stored area, and Rect.intersect then shrinks the stored
	 * area to the overlap. Otherwise the stored area is replaced by rect itself, not a copy, and
	 * false is returned. The initial area (-100,-100,-100,-100) is empty, so the first call always
	 * returns false.
	 */
	private boolean isDrawAreaUsed(Rect rect) {

		if (!mLastDrawArea.intersect(rect)) {
			mLastDrawArea = rect;
			return false;
		}
		return true;
	}

	/**
	 * Releases the shared Paint and Matrix and drops the map. The painters use mPaint without null
	 * checks, so no drawing call may follow.
	 */
	public void dispose()  {

		if (null != mPaint) {
			mPaint.reset();
			mPaint = null;
		}

		if (null != mMatrix) {
			mMatrix.reset();
			mMatrix = null;
		}

		if (null != mLastDrawArea) {
			mLastDrawArea = null;
		}

		mMap = null;
	}

	/**
	 * From here on the given alpha replaces each style's own alpha in every painter, because this
	 * class only ever sets isHaveElementsAlpha and never clears it.
	 */
	public void setViewAlpha(int alpha) {
		mElementsAlpha = alpha;
		isHaveElementsAlpha = true;
	}

	public int getViewAlpha() {
		return mElementsAlpha;
	}

	Map mMap;
	/**
	 * Size of the cached drawing surface. When the view cache is enabled, painters add half of
	 * each dimension to their pixel coordinates; for example, 800x600 shifts a point by (400,
	 * 300).
	 */
	public int mWidth = 0;
	public int mHeight = 0;
	Paint mPaint;
	Matrix mMatrix;

	private DynamicStyle mPolymerizerStyle = null;
	private DynamicStyle mPolymerizerSelectedStyle = null;
	// 当前触摸点的地图坐标
	public Point2D mCurPolymerizerTouchPos = null;

	/**
	 * While true, mElementsAlpha replaces the style alpha in every painter. drawNames uses
	 * mElementsAlpha regardless, so labels get 255 until setViewAlpha is called.
	 */
	private boolean isHaveElementsAlpha = false;
	private int mElementsAlpha = 255;
	/**
	 * Map scale recorded at the last onPrepareData that reached the pixel conversion.
	 */
	private double mCurrentShowScale = 0;
	/**
	 * Last area passed to isDrawAreaUsed; it starts empty so the first overlap test fails.
	 */
	private Rect mLastDrawArea = new Rect(-100, -100, -100, -100);
	/**
	 * Scratch values reused by line and polygon painting to find the bounds centre moved by a
	 * running translate animation.
	 */
	private Point mLastCenter = new Point();
	private Point2D mLast2dCenter = new Point2D();

	/**
	 * Held by reference: the setter stores the caller's list and the getter returns it, so changes
	 * made on either side are shared.
	 */
	private List<Rectangle2D> mPolymerizerBounds = new ArrayList<Rectangle2D>();

	public void setPolymerizerBounds(List<Rectangle2D> rectangle2ds) {
		mPolymerizerBounds = rectangle2ds;
	}
	public List<Rectangle2D> getmPolymerizerBounds() {
		return mPolymerizerBounds;
	}

	private List<DynamicElement> mPolymerizerElements = new ArrayList<DynamicElement>();

	/**
	 * Replacing the grouped elements clears bDrawSelectedPolymer, so a marker under the touch
	 * point can be highlighted again.
	 */
	public void setPolymerizerElements(List<DynamicElement> elements) {
		bDrawSelectedPolymer = false;
		mPolymerizerElements = elements;
	}
	public List<DynamicElement> getPolymerizerElements() {
		return mPolymerizerElements;
	}

	/**
	 * Converts all elements' geographic points to pixels with a single convertToPiexl call.
	 * Points, texts and charts contribute only their first point, while other types contribute all
	 * of theirs. dynalists remembers each element's count so the flat pixel list can be split
	 * back. Example: a POINT and a three-vertex LINE give dynalists [1, 3] and four pixels; pixel
	 * 0 goes to the point and pixels 1 to 3 go to the line. Each element's drawing-point vector
	 * must already hold that many entries, since Vector.set throws otherwise.
	 */
	public void onPrepareData(List<DynamicElement> list) {
		int count = list.size();
		List<Integer> dynalists = new ArrayList<Integer>();
		Point2Ds point2ds = new Point2Ds();
		for (int i = 0; i < count; ++i) {
			DynamicElement element = list.get(i);

			switch (element.getType()) {
			case POINT:// point和text只需要第一个点
			case LineChar:
			case PieChart:
			case BarChart:
			case TEXT:
				dynalists.add(1);
				point2ds.add(element.getGeoPoints().getItem(0));
				break;
			default:
				int dynalistcount = element.getGeoPoints().getCount();
				dynalists.add(dynalistcount);
				for (int j = 0; j < dynalistcount; ++j) {
					point2ds.add(element.getGeoPoints().getItem(j));
				}
				break;
			}
		}
		// While the map is closed nothing is converted, and the drawing points and
		// mCurrentShowScale keep their previous values.
		if (!InternalMap.isMapOpen(mMap)) {
			return;
		}
		ArrayList<Point> pixels = mMap.convertToPiexl(point2ds);

		int index = 0;
		for (int i = 0; i < count; ++i) {
			DynamicElement element = list.get(i);
			int childcount = dynalists.get(i);
			for (int j = 0; j < childcount; ++j) {
				// index walks the flat pixel list in the order the points were added above, so
				// both loops must visit elements and points identically.
				element.getDrawingPoints().set(j, pixels.get(index++));
			}
		}
		mCurrentShowScale = mMap.getScale();
	}

	// 绘制单个动态元素
	public void OnDrawElement(Canvas canvas, DynamicElement element) {

		// A null element draws nothing. Chart types have no case of their own and fall to the
		// default branch, where only DynamicChart instances are drawn.
		if (null == element) {
			return;
		}

		switch (element.getType()) {
		case POINT:
			OnDrawPoint(canvas, (DynamicPoint) element);

			break;
		case GEOCIRCLE:
			OnDrawCircle(canvas, (DynamicCircle) element);

			break;
		case LINE:
			OnDrawLine(canvas, (DynamicLine) element);

			break;
		case POLYGON:
			OnDrawPolygon(canvas, (DynamicPolygon) element);

			break;
		case TEXT:
			OnDrawText(canvas, (DynamicText) element);

			break;
		case Polymerizer:
			OnDrawPolymerizer(canvas, (DynamicPolymerizer) element);
			break;

		default:
			if (element instanceof DynamicChart)
			{
				onDrawChar(canvas, (DynamicChart) element);
			}

			break;
		}
	}

	/**
	 * Paints a polymerizer marker at a pixel already computed by the caller. It draws the style's
	 * bitmap centred on the point, or without a bitmap a filled circle of diameter style size in
	 * the point colour. Both branches rotate by the style angle about the point, then by the
	 * negative map angle about the map view's centre, then scale about the point, all inside
	 * save/restore so the canvas matrix is unchanged afterwards.
	 */
	private void OnDrawPolymerizerStyle(Canvas canvas, Point point, DynamicStyle style)
	{
		int alpha = 0;
		int a = 0;

		mPaint.reset();

		alpha = style.getAlpha();

		a = isHaveElementsAlpha ? mElementsAlpha : alpha;

		mPaint.setAlpha(a);
		mPaint.setAntiAlias(true);

		Bitmap pointImg = style.getBackground();
		// background为null时，按照单点样式进行绘制
		if (null != pointImg) {
			int imgwidth = pointImg.getWidth();
			int imgheight = pointImg.getHeight();

			// Top-left corner that centres the bitmap on the point; integer halving places a 31 px
			// wide image 15 px to the left of the point.
			float offsetX = point.getX() - imgwidth / 2;
			float offsetY = point.getY() - imgheight / 2;

			float a0 = style.getAngle();
			float s0 = style.getScale();
			canvas.save();

			canvas.rotate(a0, point.getX(), point.getY());
			if (mMap.getAngle() != 0) {
				canvas.rotate(-(float)mMap.getAngle(), mMap.getMapView().getWidth() / 2,
						mMap.getMapView().getHeight() / 2);
			}

			canvas.scale(s0, s0, point.getX(), point.getY());
			
			mPaint.setAntiAlias(true);
			mPaint.setFilterBitmap(true); // 位图过滤

			canvas.drawBitmap(pointImg, offsetX, offsetY, mPaint);
			canvas.restore();
		} else {
			mPaint.setColor(style.getPointColor());
			alpha = style.getAlpha();
			a = isHaveElementsAlpha ? mElementsAlpha : alpha;
			mPaint.setAlpha(a);
			canvas.save();

			float a1 = style.getAngle();
			float s1 = style.getScale();

			canvas.rotate(a1, point.getX(), point.getY());
			if (mMap.getAngle() != 0) {
				canvas.rotate(-(float)mMap.getAngle(), mMap.getMapView().getWidth() / 2,
						mMap.getMapView().getHeight() / 2);
			}

			canvas.scale(s1, s1, point.getX(), point.getY());

			mPaint.setAntiAlias(true);

			canvas.drawCircle(point.getX(), point.getY(), style.getSize()
					/ (float) (2), mPaint);
			canvas.restore();			
		}		
		
		
	}
	
	// 绘制单点
	private void OnDrawPoint(Canvas canvas, DynamicPoint element) {
		// Paints a point element at its first drawing point. It uses the style bitmap, placed by
		// the element's alignment and offsets, or without a bitmap a circle of diameter style
		// size.
		int alpha = 0;
		int a = 0;

		mPaint.reset();

		DynamicStyle style = element.getStyle();
		alpha = style.getAlpha();

		a = isHaveElementsAlpha ? mElementsAlpha : alpha;

		mPaint.setAlpha(a);
		mPaint.setAntiAlias(true);

		Bitmap pointImg = style.getBackground();

		Point pt_point = element.getDrawingPoints().get(0);

		// The shift is written into the stored drawing point itself, not into a copy, so the pixel
		// stays correct only if onPrepareData rewrites the points before the next draw.
		if (mMap.getMapView().getDynParams().isCacheEnabled()) {
			pt_point.setX(pt_point.getX() + mWidth / 2);
			pt_point.setY(pt_point.getY() + mHeight / 2);
		}

		// background为null时，按照单点样式进行绘制
		if (null != pointImg) {
			int imgwidth = pointImg.getWidth();
			int imgheight = pointImg.getHeight();
			int halfWidth = imgwidth / 2;
			int halfHeight = imgheight / 2;

			float offsetX = pt_point.getX() - halfWidth;
			float offsetY = pt_point.getY() - halfHeight;

			float a0 = style.getAngle();
			float s0 = style.getScale();
			canvas.save();

			canvas.rotate(a0, pt_point.getX(), pt_point.getY());
			if (mMap.getAngle() != 0) {
				canvas.rotate(-(float)mMap.getAngle(), mMap.getMapView().getWidth() / 2,
						mMap.getMapView().getHeight() / 2);
			}
			
			canvas.scale(s0, s0, pt_point.getX(), pt_point.getY());
			
			mPaint.setAntiAlias(true);
			mPaint.setFilterBitmap(true); // 位图过滤
			
			// offsetX and offsetY centre the image, and each alignment then moves it by half its
			// size so the point lands on the named corner or edge. Example: a 40x20 bitmap at
			// (100, 100) starts at (80, 90). LEFT_TOP adds (20, 10) and draws from (100, 100),
			// leaving the point at the image's top-left corner, while RIGHT_BOTTOM draws from (60,
			// 80). The Y offset is subtracted, so a positive value moves the image up.
			if (0 != imgwidth && 0 != imgheight) {
				float getOffsetX = element.getOffsetX();
				float getOffsetY = element.getOffsetY();
				DynamicAlignment dynaliment = element.getAlignment();//对齐方式判定
				switch (dynaliment) {
				case LEFT_TOP:canvas.drawBitmap(pointImg, offsetX + halfWidth + getOffsetX, offsetY + halfHeight - getOffsetY, mPaint); break;
				case TOP:canvas.drawBitmap(pointImg, offsetX + getOffsetX, offsetY + halfHeight - getOffsetY, mPaint); break;
				case RIGHT_TOP:canvas.drawBitmap(pointImg, offsetX - halfWidth + getOffsetX, offsetY + halfHeight - getOffsetY, mPaint); break;
				
				case LEFT:canvas.drawBitmap(pointImg, offsetX + halfWidth + getOffsetX, offsetY - getOffsetY, mPaint); break;
				case RIGHT:canvas.drawBitmap(pointImg, offsetX - halfWidth + getOffsetX, offsetY - getOffsetY, mPaint); break;
				
				case LEFT_BOTTOM:canvas.drawBitmap(pointImg, offsetX + halfWidth + getOffsetX, offsetY - halfHeight - getOffsetY, mPaint); break;
				case BOTTOM:canvas.drawBitmap(pointImg, offsetX + getOffsetX, offsetY - halfHeight - getOffsetY, mPaint); break;
				case RIGHT_BOTTOM:canvas.drawBitmap(pointImg, offsetX - halfWidth + getOffsetX, offsetY - halfHeight - getOffsetY, mPaint); break;
				
				case CENTER:canvas.drawBitmap(pointImg, offsetX + getOffsetX, offsetY - getOffsetY, mPaint); break;

				default:
					break;
				}
			} else {
				// An image with zero width or height is drawn at the centred position, ignoring
				// alignment and offsets.
				canvas.drawBitmap(pointImg, offsetX, offsetY, mPaint);
			}
			
			canvas.restore();
		} else {
			mPaint.setColor(style.getPointColor());
			alpha = style.getAlpha();
			a = isHaveElementsAlpha ? mElementsAlpha : alpha;
			mPaint.setAlpha(a);
			canvas.save();

			float a1 = style.getAngle();
			float s1 = style.getScale();

			canvas.rotate(a1, pt_point.getX(), pt_point.getY());
			if (mMap.getAngle() != 0) {
				canvas.rotate(-(float)mMap.getAngle(), mMap.getMapView().getWidth() / 2,
						mMap.getMapView().getHeight() / 2);
			}

			canvas.scale(s1, s1, pt_point.getX(), pt_point.getY());

			mPaint.setAntiAlias(true);
			float centerx = pt_point.getX();
			float centery = pt_point.getY();
			float radius = style.getSize() / 2f;

			// Only this circle branch records the name anchor; a point drawn from a bitmap keeps
			// its earlier mNameX and mNameY.
			element.mNameX = centerx;
			element.mNameY = centery;

			canvas.drawCircle(centerx, centery, radius, mPaint);
			canvas.restore();

		}
	}

	// 绘制圆
	private void OnDrawCircle(Canvas canvas, DynamicCircle element) {
		// Paints a circle element: either a style bitmap centred on its first drawing point, or a
		// disc filled in the back colour and outlined in the line colour with stroke width equal
		// to the style size.
		int alpha = 0;
		int a = 0;

		mPaint.reset();

		DynamicStyle style = element.getStyle();
		alpha = style.getAlpha();

		a = isHaveElementsAlpha ? mElementsAlpha : alpha;

		mPaint.setAlpha(a);
		mPaint.setAntiAlias(true);

		Bitmap pointImg = style.getBackground();

		Point pt_point = element.getDrawingPoints().get(0);

		if (mMap.getMapView().getDynParams().isCacheEnabled()) {
			pt_point.setX(pt_point.getX() + mWidth / 2);
			pt_point.setY(pt_point.getY() + mHeight / 2);
		}

		// background为null时，按照单点样式进行绘制
		if (null != pointImg) {
			int imgwidth = pointImg.getWidth();
			int imgheight = pointImg.getHeight();

			float offsetX = pt_point.getX() - imgwidth / 2;
			float offsetY = pt_point.getY() - imgheight / 2;

			float a0 = style.getAngle();
			float s0 = style.getScale();
			canvas.save();

			canvas.rotate(a0, pt_point.getX(), pt_point.getY());
			if (mMap.getAngle() != 0) {
				canvas.rotate(-(float)mMap.getAngle(), mMap.getMapView().getWidth() / 2,
						mMap.getMapView().getHeight() / 2);
			}

			canvas.scale(s0, s0, pt_point.getX(), pt_point.getY());
			mPaint.setAntiAlias(true);
			mPaint.setFilterBitmap(true); // 位图过滤

			if (0 != imgwidth && 0 != imgheight) {
				canvas.drawBitmap(pointImg, offsetX, offsetY, mPaint);
			}

			canvas.restore();
		} else {
			mPaint.setColor(style.getBackColor());

			alpha = style.getAlpha();
			a = isHaveElementsAlpha ? mElementsAlpha : alpha;
			mPaint.setAlpha(a);

			canvas.save();

			float a1 = style.getAngle();
			float s1 = style.getScale();

			canvas.rotate(a1, pt_point.getX(), pt_point.getY());
			if (mMap.getAngle() != 0) {
				canvas.rotate(-(float)mMap.getAngle(), mMap.getMapView().getWidth() / 2,
						mMap.getMapView().getHeight() / 2);
			}

			canvas.scale(s1, s1, pt_point.getX(), pt_point.getY());

			mPaint.setAntiAlias(true);
			float centerx = pt_point.getX();
			float centery = pt_point.getY();

			element.mNameX = centerx;
			element.mNameY = centery;

			// The pixel radius comes from mapping the bounds centre and a point one map radius
			// east of it, then taking the X distance between them. Example: a radius of 500 map
			// units at a scale of 50 units per pixel gives 10 px.
			Point2D pt_center = element.getBounds().getCenter();
			Point2D pt_anotherPoint = new Point2D(pt_center);
			pt_anotherPoint.setX(pt_center.getX() + element.getRadius());
			Point pt_Pixcenter = mMap.mapToPixel(pt_center);
			Point pt_PixAnotherPoint = mMap.mapToPixel(pt_anotherPoint);
			float radius = Math.abs(pt_PixAnotherPoint.getX()
					- pt_Pixcenter.getX());

			canvas.drawCircle(centerx, centery, radius, mPaint);

			// The fill pass is done, so the paint is reset and rebuilt as a stroke for the outline
			// pass.
			mPaint.reset();
			mPaint.setColor(style.getLineColor());

			mPaint.setStyle(Paint.Style.STROKE);// 设置空心
			mPaint.setStrokeWidth(style.getSize());

			alpha = style.getAlpha();
			a = isHaveElementsAlpha ? mElementsAlpha : alpha;
			mPaint.setAlpha(a);

			mPaint.setAntiAlias(true);

			canvas.drawCircle(centerx, centery, radius, mPaint);

			canvas.restore();
		}
	}

	// 线
	private void OnDrawLine(Canvas canvas, DynamicLine element) {
		// Paints a polyline element as one or more parts. It strokes with the style's line colour
		// or a repeating bitmap shader, and applies the style's path effect when one is set.
		DynamicStyle style = element.getStyle();

		mPaint.reset();

		mPaint.setStyle(Paint.Style.STROKE);// 设置空心
		mPaint.setAntiAlias(true);
		mPaint.setStrokeWidth(style.getSize());

		mPaint.setAntiAlias(true);

		if (null != style.getPathEffect()) {
			mPaint.setPathEffect(style.getPathEffect());
		}
		Bitmap background = style.getBackground();

		if (null != background) {
			BitmapShader shader = new BitmapShader(background,
					Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
			mPaint.setShader(shader);
		} else {
			mPaint.setColor(style.getLineColor());
		}

		int alpha = style.getAlpha();
		int a = isHaveElementsAlpha ? mElementsAlpha : alpha;

		// Alpha is applied after the colour, because Paint.setColor also replaces the paint's
		// alpha.
		mPaint.setAlpha(a);

		// With no vertices nothing is drawn and the paint setup above is simply discarded.
		int pointsCount = element.getGeoPoints().getCount();
		if (pointsCount <= 0) {
			return;
		}

		// The bounds centre in pixels is the pivot for the style rotation and scale, and the
		// anchor recorded for the element's name.
		Point2D boundsCenter = element.getBounds().getCenter();
		Point center = mMap.mapToPixel(boundsCenter);

		Vector<Point> vector = element.getDrawingPoints();

		if (mMap.getMapView().getDynParams().isCacheEnabled()) {
			center.setX(center.getX() + mWidth / 2);
			center.setY(center.getY() + mHeight / 2);

			for (Point point : vector) {
				point.setX(point.getX() + mWidth / 2);
				point.setY(point.getY() + mHeight / 2);
			}
		}
		float angle = style.getAngle();
		float s = style.getScale();

		element.mNameX = center.getX();
		element.mNameY = center.getY();

		canvas.save();
		canvas.rotate(angle, center.getX(), center.getY());
		if (mMap.getAngle() != 0) {
			canvas.rotate(-(float)mMap.getAngle(), mMap.getMapView().getWidth() / 2,
					mMap.getMapView().getHeight() / 2);
		}

		canvas.scale(s, s, center.getX(), center.getY());
		// 类型3为平移动画
		if (null != element.getCurrentAnimator() && element.getCurrentAnimator().getType() == 3) {
			// A type 3 animator is cast to TranslateAnimator. The bounds centre is moved by the
			// animator's deltas in map units and converted to pixels, and the canvas is translated
			// by the difference. This moves the whole line while its stored pixels stay untouched.
			TranslateAnimator translateAnimator = (TranslateAnimator) element.getCurrentAnimator();
			if (null != translateAnimator
					&& element.getCurrentAnimator().isAnimating()) {
				mLast2dCenter.setX(boundsCenter.getX()
						+ translateAnimator.getDeltaX());
				mLast2dCenter.setY(boundsCenter.getY()
						+ translateAnimator.getDeltaY());
				mLastCenter = mMap.mapToPixel(mLast2dCenter);
				if (mMap.getMapView().getDynParams().isCacheEnabled()) {
					mLastCenter.setX(mLastCenter.getX() + mWidth / 2);
					mLastCenter.setY(mLastCenter.getY() + mHeight / 2);
				}

				float tx = mLastCenter.getX() - center.getX();
				float ty = mLastCenter.getY() - center.getY();

				canvas.translate(tx, ty);
			}
		}

		mPaint.setAntiAlias(true);

		// A single vertex is drawn as one dot, sized by the stroke width.
		if (pointsCount == 1) {
			canvas.drawPoint(vector.get(0).getX(), vector.get(0).getY(), mPaint);
		} else {
			Path path = new Path();
			ArrayList<Integer> parts = element.getPart();
			int partCount = parts.size();
			// parts holds the vertex count of each part, and cursor runs through the flat
			// drawing-point vector. The inner loop advances cursor to the part's last vertex, and
			// the outer increment steps to the next part's first vertex. Example: parts [3, 2]
			// uses vertices 0 to 2 for the first part and 3 to 4 for the second.
			for (int j = 0, cursor = 0; j < partCount; cursor++, j++) {
				int pointCount = parts.get(j);

				// Each part is drawn on its own, so earlier parts are not painted again.
				path.reset();
				path.moveTo(vector.get(cursor).getX(), vector.get(cursor).getY());
				for (int k = 1; k < pointCount; ++k) {
					cursor++;
					path.lineTo(vector.get(cursor).getX(),
							vector.get(cursor).getY());

				}

				canvas.drawPath(path, mPaint);
			}
		}

		canvas.restore();
	}

	// 多边形
	private void OnDrawPolygon(Canvas canvas, DynamicPolygon element) {
		// Paints a polygon element. One vertex becomes a dot and two become a segment, both in the
		// line colour or bitmap. Three or more are drawn part by part as closed paths, filled
		// first and then outlined.
		DynamicStyle style = element.getStyle();

		int pointsCount = element.getGeoPoints().getCount();
		if (pointsCount <= 0) {
			return;
		}

		Point2D boundsCenter = element.getBounds().getCenter();
		Point center = mMap.mapToPixel(boundsCenter);
		Vector<Point> vector = element.getDrawingPoints();

		if (mMap.getMapView().getDynParams().isCacheEnabled()) {
			center.setX(center.getX() + mWidth / 2);
			center.setY(center.getY() + mHeight / 2);

			for (Point point : vector) {
				point.setX(point.getX() + mWidth / 2);
				point.setY(point.getY() + mHeight / 2);
			}
		}
		float a = style.getAngle();
		float s = style.getScale();

		element.mNameX = center.getX();
		element.mNameY = center.getY();

		canvas.save();
		canvas.rotate(a, center.getX(), center.getY());
		if (mMap.getAngle() != 0) {
			canvas.rotate(-(float)mMap.getAngle(), mMap.getMapView().getWidth() / 2,
					mMap.getMapView().getHeight() / 2);
		}
		canvas.scale(s, s, center.getX(), center.getY());

		// 类型3为平移动画
		if (null != element.getCurrentAnimator() && element.getCurrentAnimator().getType() == 3) {
			TranslateAnimator translateAnimator = (TranslateAnimator) element.getCurrentAnimator();
			if (null != translateAnimator
					&& element.getCurrentAnimator().isAnimating()) {
				mLast2dCenter.setX(boundsCenter.getX()
						+ translateAnimator.getDeltaX());
				mLast2dCenter.setY(boundsCenter.getY()
						+ translateAnimator.getDeltaY());
				mLastCenter = mMap.mapToPixel(mLast2dCenter);
				if (mMap.getMapView().getDynParams().isCacheEnabled()) {
					mLastCenter.setX(mLastCenter.getX() + mWidth / 2);
					mLastCenter.setY(mLastCenter.getY() + mHeight / 2);
				}

				float tx = mLastCenter.getX() - center.getX();
				float ty = mLastCenter.getY() - center.getY();

				canvas.translate(tx, ty);
			}
		}

		mPaint.setAntiAlias(true);
		if (pointsCount == 1) {
			mPaint.reset();
			mPaint.setStyle(Paint.Style.FILL);// 设置实心
			mPaint.setAntiAlias(true);

			Bitmap background = style.getBackground();

			if (null != background) {
				BitmapShader shader = new BitmapShader(background,
						Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
				mPaint.setShader(shader);
			} else {
				mPaint.setColor(style.getLineColor());
			}

			int alpha = style.getAlpha();
			int a2 = isHaveElementsAlpha ? mElementsAlpha : alpha;

			mPaint.setAlpha(a2);

			canvas.drawPoint(vector.get(0).getX(), vector.get(0).getY(), mPaint);
		} else if (pointsCount == 2) {
			mPaint.reset();
			mPaint.setStyle(Paint.Style.FILL);// 设置实心
			mPaint.setAntiAlias(true);

			Bitmap background = style.getBackground();

			if (null != background) {
				BitmapShader shader = new BitmapShader(background,
						Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
				mPaint.setShader(shader);
			} else {
				mPaint.setColor(style.getLineColor());
			}

			int alpha = style.getAlpha();
			int a2 = isHaveElementsAlpha ? mElementsAlpha : alpha;

			mPaint.setAlpha(a2);

			canvas.drawLine(vector.get(0).getX(), vector.get(0).getY(), vector
					.get(1).getX(), vector.get(1).getY(), mPaint);
		} else {
			ArrayList<Integer> parts = element.getPart();
			Path path = new Path();
			int partCount = parts.size();
			for (int j = 0, cursor = 0; j < partCount; cursor++, j++) {
				int pointCount = parts.get(j);

				// Each part is drawn on its own, so earlier parts are not painted again.
				path.reset();
				path.moveTo(vector.get(cursor).getX(), vector.get(cursor).getY());
				for (int k = 1; k < pointCount; ++k) {
					cursor++;
					path.lineTo(vector.get(cursor).getX(), vector.get(cursor).getY());
				}
				path.close();

				mPaint.reset();
				// A transparent background turns the fill pass into a thin stroke; the outline
				// pass below then draws over it in the line colour at the style size width.
				if (style.isBackgroundtransparent()) {
					mPaint.setStyle(Paint.Style.STROKE);// 设置空心
				} else {
					mPaint.setStyle(Paint.Style.FILL);// 设置实心
				}

				mPaint.setAntiAlias(true);
				Bitmap background = style.getBackground();
				if (null != background) {// 用图片填充多边形
					BitmapShader shader = new BitmapShader(background,
							Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
					mPaint.setShader(shader);
				} else { // 用指定背景颜色填充多边形
					mPaint.setColor(style.getBackColor());
				}

				int alpha = style.getAlpha();
				int a2 = alpha;
				if (isHaveElementsAlpha) {
					a2 = mElementsAlpha;
				}
				mPaint.setAlpha(a2);

				canvas.drawPath(path, mPaint);

				// Second pass over the same path draws the outline in the line colour, after the
				// fill so it lies on top.
				mPaint.reset();
				mPaint.setColor(style.getLineColor());
				mPaint.setStyle(Paint.Style.STROKE);// 设置空心

				mPaint.setStrokeWidth(style.getSize());

				int alpha2 = style.getAlpha();
				int a3 = alpha2;
				if (isHaveElementsAlpha) {
					a3 = mElementsAlpha;
				}
				mPaint.setAlpha(a3);
				mPaint.setAntiAlias(true);
				canvas.drawPath(path, mPaint);
			}
		}

		canvas.restore();
	}

	/**
	 * Draws a text element at its first drawing point with the style's text colour, rotation and
	 * scale, and records that point as the name anchor.
	 */
	private void OnDrawText(Canvas canvas, DynamicText element) {
		DynamicStyle style = element.getStyle();
		String text = element.getText();
		Point pt_point = element.getDrawingPoints().get(0);

		// The cache shift happens before the null and empty checks, so it is applied even when no
		// text gets drawn.
		if (mMap.getMapView().getDynParams().isCacheEnabled()) {
			pt_point.setX(pt_point.getX() + mWidth / 2);
			pt_point.setY(pt_point.getY() + mHeight / 2);
		}

		if (null == text) {
			return;
		}

		if (text.isEmpty()) {
			return;
		}

		mPaint.reset();
		mPaint.setColor(style.getTextColor());
		// Sizes below 5 fall back to 20; for example, style size 3 draws at 20 px, while 5 and up
		// are used as given.
		float textsize = style.getSize() < 5 ? 20 : style.getSize();

		mPaint.setTextSize(textsize);
		mPaint.setAntiAlias(true);

		int alpha = style.getAlpha();
		int a = isHaveElementsAlpha ? mElementsAlpha : alpha;

		mPaint.setAlpha(a);

		float a1 = style.getAngle();
		float s1 = style.getScale();

		canvas.save();

		canvas.rotate(a1, pt_point.getX(), pt_point.getY());
		if (mMap.getAngle() != 0) {
			canvas.rotate(-(float)mMap.getAngle(), mMap.getMapView().getWidth() / 2,
					mMap.getMapView().getHeight() / 2);
		}

		canvas.scale(s1, s1, pt_point.getX(), pt_point.getY());
		canvas.drawText(text, pt_point.getX(), pt_point.getY(), mPaint);

		element.mNameX = pt_point.getX();
		element.mNameY = pt_point.getY();

		canvas.restore();
	}

	/**
	 * Default marker style for polymerizer elements that have no style of their own.
	 */
	public void setPolymerizerStyle(DynamicStyle style) {
		mPolymerizerStyle = style;
	}

	/**
	 * Style for the single polymerizer marker under the current touch position.
	 */
	public void setPolymerizerSelectedStyle(DynamicStyle style) {
		mPolymerizerSelectedStyle = style;
	}

	/**
	 * Colour of the count label on polymerizer markers; TRANSPARENT hides the label only in the
	 * styled branch.
	 */
	private int m_textcolor = Color.WHITE;

	public void setTextColor(int color) {
		m_textcolor = color;
	}

	/**
	 * Set once a marker has been drawn with the selected style, so later markers near the same
	 * touch keep their normal style; setPolymerizerElements clears it.
	 */
	private boolean bDrawSelectedPolymer = false;

	/**
	 * Draws a polymerizer marker with its count label. When a style is available, the marker sits
	 * at the integer average of all drawing points, which needs at least one point. Otherwise a
	 * white ring and a translucent red disc of radius 30 are drawn at the first drawing point.
	 */
	private void OnDrawPolymerizer(Canvas canvas, DynamicPolymerizer element) {
		if (null != mPolymerizerStyle || null != element.getStyle()) {
			Point point = new Point();
			int size = element.getDrawingPoints().size();
			int x = 0, y = 0;
			for (int i = 0; i < size; i++) {
				Point drawingPoint = element.getDrawingPoints().get(i);
				x += drawingPoint.getX();
				y += drawingPoint.getY();
			}

			// Integer division truncates the average; for example, X values 10 and 13 give 23 / 2
			// = 11.
			point.setX(x / size);
			point.setY(y / size);

			boolean bTouchOnIcon = false;
			// The touch test runs in pixels before the cache shift. A touch counts only within 50
			// px on both axes, and only when a selected style exists.
			if (mCurPolymerizerTouchPos != null) {
				Point tpoint = mMap.mapToPixel(mCurPolymerizerTouchPos);
				if (abs(tpoint.getX() - point.getX()) < 50) {
					if (abs(tpoint.getY() - point.getY()) < 50) {
						if (mPolymerizerSelectedStyle != null)
							bTouchOnIcon = true;
					}
				}
			}

			if (mMap.getMapView().getDynParams().isCacheEnabled()) {
				point.setX(point.getX() + mWidth / 2);
				point.setY(point.getY() + mHeight / 2);
			}
			// Priority order: the first touched marker takes the selected style, then the
			// element's own style, then the shared default.
			if (bTouchOnIcon && !bDrawSelectedPolymer) {
				OnDrawPolymerizerStyle(canvas, point, mPolymerizerSelectedStyle);
				bDrawSelectedPolymer = true;
			} else if (null != element.getStyle()) {
				OnDrawPolymerizerStyle(canvas, point, element.getStyle());
			} else {
				OnDrawPolymerizerStyle(canvas, point, mPolymerizerStyle);
			}

			String text = element.getText();
			mPaint.reset();
			mPaint.setColor(m_textcolor);
			mPaint.setTextSize(25);
			mPaint.setAlpha(255);
			TextPaint bkPaint = new TextPaint();

			bkPaint.setTextSize(25);
			Rect bkbound = new Rect();

			bkPaint.getTextBounds(text, 0, text.length() - 1, bkbound);
			int textx = 4;
			int xspace = point.getX() - textx;
			// The label text must parse as an integer, or Integer.valueOf throws
			// NumberFormatException. The loop counts the decimal digits, at least one even for 0,
			// and each digit beyond the first moves the label 8 px further left. For example, 123
			// gives maxchar 3, starting the text 4 + 16 px left of the centre.
			int count = Integer.valueOf(text);
			// 数值显示占几个字符
			int maxchar = 0;
			do {
				count = count / 10;
				maxchar++;
			} while (count != 0);
			xspace -= (8 * (maxchar - 1));
			if (m_textcolor != Color.TRANSPARENT)
				canvas.drawText(text, xspace, point.getY() + 7, mPaint);
		} else {
			String text = element.getText();
			// This branch places the ring, disc and label on the first drawing point rather than
			// on an average.
			Point pt_point = element.getDrawingPoints().get(0);
			if (mMap.getMapView().getDynParams().isCacheEnabled()) {
				pt_point.setX(pt_point.getX() + mWidth / 2);
				pt_point.setY(pt_point.getY() + mHeight / 2);
			}
			mPaint.reset();
			mPaint.setStyle(Paint.Style.STROKE);// 设置空心
			mPaint.setStrokeWidth(3);
			mPaint.setColor(Color.WHITE);
			mPaint.setAntiAlias(true);
			canvas.drawCircle(pt_point.getX(), pt_point.getY(), 30, mPaint);
			mPaint.setStyle(Paint.Style.FILL); // 设置实心
			mPaint.setColor(Color.RED);
			// setAlpha after setColor keeps the red hue but at 160 of 255 opacity.
			mPaint.setAlpha(160);
			canvas.drawCircle(pt_point.getX(), pt_point.getY(), 30, mPaint);

			TextPaint bkPaint = new TextPaint();
			bkPaint.setTextSize(25);
			Rect bkbound = new Rect();
			bkPaint.getTextBounds(text, 0, text.length() - 1, bkbound);
			mPaint.setColor(m_textcolor);
			mPaint.setTextSize(25);
			mPaint.setAlpha(255);
			int textx = 4;
			int xspace = pt_point.getX() - textx;
			int count = Integer.valueOf(text);

			// 数值显示占几个字符
			int maxchar = 0;
			do {
				count = count / 10;
				maxchar++;
			} while (count != 0);
			xspace -= (8 * (maxchar - 1));
			canvas.drawText(text, xspace, pt_point.getY() + 7, mPaint);
		}
	}

	// 绘制图表类
	private void onDrawChar(Canvas canvas, DynamicChart element) {

		// Passes the freshly reset shared paint and the first drawing point, shifted in cache
		// mode, to the chart, which draws itself.
		mPaint.reset();
		Point pt_point = element.getDrawingPoints().get(0);

		if (mMap.getMapView().getDynParams().isCacheEnabled()) {
			pt_point.setX(pt_point.getX() + mWidth / 2);
			pt_point.setY(pt_point.getY() + mHeight / 2);
		}

		element.drawChart(canvas, pt_point.getX(), pt_point.getY(), mPaint);
	}

	/**
	 * Draws element names after the shapes, at the anchors the painters recorded or at each
	 * element's own name position. bForceShow draws names even when mNameVisible is false. Null or
	 * empty names are always skipped, and the text alpha is the view alpha.
	 */
	void drawNames(Canvas canvas, List<DynamicElement> elements, boolean bForceShow) {
		if (null == elements) {
			return;
		}

		int count = elements.size();
		Paint paint = new Paint();
		float[] nameTextPoint = new float[2];

		for (int i = 0; i < count; ++i) {
			DynamicElement element = elements.get(i);

			if (!bForceShow && !element.mNameVisible) {
				continue;
			}

			if (null != element.mName && !element.mName.isEmpty()) {
				paint.setTextSize(element.mNameSize);
				paint.setColor(element.mNameColor);
				// getNameTextAlign writes the text origin into nameTextPoint and returns the
				// alignment, so it must run before drawText reads the array.
				paint.setTextAlign(getNameTextAlign(nameTextPoint, element));
				paint.setAntiAlias(true);
				paint.setAlpha(mElementsAlpha);
				canvas.save();
				canvas.drawText(element.mName, nameTextPoint[0],
						nameTextPoint[1], paint);
				canvas.restore();
			}
		}
	}

	/**
	 * Writes the name's pixel origin into textPoint and returns the Paint alignment. The base is
	 * the element's name position converted to pixels, or else the anchor recorded while drawing,
	 * raised by distanceToBorder. A null element or array returns CENTER untouched, and a non-null
	 * style is required.
	 */
	private Paint.Align getNameTextAlign(float[] textPoint, DynamicElement element) {
		Paint.Align align = Paint.Align.CENTER;

		if (null == element || null == textPoint) {
			return align;
		}

		Paint paint = new Paint();
		paint.setTextSize(element.mNameSize);
		paint.setColor(element.mNameColor);
		paint.setAntiAlias(true);

		Paint.FontMetrics fontMetrics = paint.getFontMetrics();
		float fontHeight = fontMetrics.descent - fontMetrics.ascent;

		Point2D namePoint2d = element.getNamePosition();
		Point namePoint = null;

		if (null != namePoint2d) {
			namePoint = mMap.mapToPixel(namePoint2d);
			if (mMap.getMapView().getDynParams().isCacheEnabled()) {
				namePoint.setX(namePoint.getX() + mWidth / 2);
				namePoint.setY(namePoint.getY() + mHeight / 2);
			}
		}

		// Half the style size plus 2 px; style size 10 gives 7. TOP then puts the baseline 14 px
		// above the anchor, while BOTTOM brings it back onto the anchor.
		float distanceToBorder = element.getStyle().getSize() / 2.0f + 2.0f;

		if (null == namePoint) {
			textPoint[0] = element.mNameX;
			textPoint[1] = element.mNameY - distanceToBorder;
		} else {
			textPoint[0] = namePoint.getX();
			textPoint[1] = namePoint.getY() - distanceToBorder;
		}
		
		switch (element.mNameAlign) {
		case LEFT_TOP:
			textPoint[0] -= distanceToBorder;
			textPoint[1] -= distanceToBorder;
			align = Paint.Align.LEFT;
			break;
		case TOP:
			textPoint[1] -= distanceToBorder;
			break;
		case RIGHT_TOP:
			textPoint[0] -= distanceToBorder;
			textPoint[1] -= distanceToBorder;
			align = Paint.Align.RIGHT;
			break;
		// LEFT, RIGHT and CENTER lower the raised base by half the font height and change no X.
		case LEFT:
			textPoint[1] += fontHeight / 2;
			align = Paint.Align.LEFT;
			break;
		case RIGHT:
			textPoint[1] += fontHeight / 2;
			align = Paint.Align.RIGHT;
			break;
		case LEFT_BOTTOM:
			textPoint[0] += distanceToBorder;
			textPoint[1] += distanceToBorder;
			align = Paint.Align.LEFT;
			break;
		case BOTTOM:
			textPoint[1] += distanceToBorder;
			break;
		case RIGHT_BOTTOM:
			textPoint[0] += distanceToBorder;
			textPoint[1] += distanceToBorder;
			align = Paint.Align.RIGHT;
			break;
		case CENTER:
			textPoint[1] += fontHeight / 2;
			break;
		default:
			break;
		}

		// Name offsets are applied last; Y is subtracted, so a positive offset moves the label up.
		textPoint[0] += element.getNameOffsetX();
		textPoint[1] -= element.getNameOffsetY();

		return align;
	}

	/**
	 * Integer absolute value used by the polymerizer touch test.
	 */
	private int abs(int value) {
		if (value < 0) {
			return -value;
		} else {
			return value;
		}
	}
}
