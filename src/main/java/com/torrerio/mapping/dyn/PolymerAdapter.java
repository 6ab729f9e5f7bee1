/*
 * Splits dynamic-layer elements for point clustering. A POINT element goes to a Polymerizer as its
 * first point's coordinates, and every other element goes straight into the return list. A
 * Polymerizer bound to the map's native handle is built by the Map constructor. Callers then
 * either set a batch and call onPolymer, or call resetValue(scale) and add elements one at a time.
 * After that they read the merged elements and rectangles for a scale. The return and rectangle
 * lists keep growing until setElements or resetValue replaces them.
 */
package com.torrerio.mapping.dyn;

import com.torrerio.data.InternalHandleDisposable;
import com.torrerio.data.Point2D;
import com.torrerio.data.Rectangle2D;
import com.torrerio.mapping.Map;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * @hide 动态图层图元的聚合适配器：点图元交给聚合器处理，其他图元直接放入返回集合<br/>
 *       mReturnElements:非点图元及聚合后返回的图元
 */
class PolymerAdapter extends InternalHandleDisposable {

	/**
	 * Only the Map constructor creates this; the no-argument constructor leaves it and
	 * mReturnElements null.
	 */
	private Polymerizer mPolymerizer;
	private List<DynamicElement> mDrawingElements = new ArrayList<DynamicElement>();
	private List<DynamicElement> mReturnElements;
	private double mScale;
	private int mCurrentIndex;
	private List<Rectangle2D> mPolymerizerRect2Ds, mPolymerizerRect2Ds1;;

	public PolymerAdapter() {

	}

	/**
	 * mScale starts at 0, so addElement(DynamicElement) ignores input until resetValue sets a
	 * nonzero scale.
	 */
	public PolymerAdapter(Map mMap) {

		long nHandle =
	         InternalMap.getNetArithmetic(mMap);
		mPolymerizer = new Polymerizer();
		mPolymerizer.setNetArithmetic(nHandle);
		mReturnElements = new ArrayList<DynamicElement>();
		mPolymerizerRect2Ds = new ArrayList<Rectangle2D>();
		mPolymerizerRect2Ds1 = new ArrayList<Rectangle2D>();
		mScale = 0;
	}

	/**
	 * @hide 设置绘制图元集合
	 * @param elements
	 */
	public void setElements(List<DynamicElement> elements) {
		mReturnElements = new ArrayList<DynamicElement>();
		mPolymerizerRect2Ds = new ArrayList<Rectangle2D>();
		mPolymerizerRect2Ds1 = new ArrayList<Rectangle2D>();
		mDrawingElements = elements;
		mCurrentIndex = 0;
	}

	/**
	 * @hide 点的融合方法
	 * @param maxTolerance
	 */
	public void onPolymer(double maxTolerance) {
		// The polymerizer is reset with the same tolerance that is then passed for every point
		// below.
		mPolymerizer.resetValue(maxTolerance);
		for (DynamicElement element : mDrawingElements) {
			if (element.mType == DynamicElement.ElementType.POINT) {
				// 添加点至结构存储
				mPolymerizer.addElement(maxTolerance, element.mPoints.getItem(0)
						.getX(), element.mPoints.getItem(0).getY());
			} else {
				// 非点的直接添加到绘制集合
				mReturnElements.add(element);
			}
		}
	}

	public void resetValue(double scale) {

		this.mScale = scale;
		mPolymerizer.resetValue(scale);
		mReturnElements = new ArrayList<DynamicElement>();
		mPolymerizerRect2Ds = new ArrayList<Rectangle2D>();
		mPolymerizerRect2Ds1 = new ArrayList<Rectangle2D>();
		mDrawingElements = new ArrayList<DynamicElement>();
		mCurrentIndex = 0;
	}

	public void addElement(DynamicElement element) {

		// A scale of 0 marks it as unset. After resetValue(5000), a point at (x, y) goes in as
		// addElement(5000, x, y).
		if (mScale == 0) {
			return;
		}

		if (element.mType == DynamicElement.ElementType.POINT) {
			// 添加点至结构存储
			mPolymerizer.addElement(mScale, element.mPoints.getItem(0).getX(),
					element.mPoints.getItem(0).getY());
		} else {
			// 非点的直接添加到绘制集合
			mReturnElements.add(element);
		}

	}

	/**
	 * @hide 获取聚合后的图元集合
	 * @param currentScale 
	 */
	public List<DynamicElement> getElements(double currentScale) {

		// Appends without clearing, so a second call before setElements or resetValue adds the
		// merged elements again.
		mReturnElements.addAll(mPolymerizer.getElements(currentScale));

		return mReturnElements;
	}

    
	public List<Rectangle2D> getRect2Ds(double mCurrentScale) {
		// Accumulates the same way as getElements; getRect2Ds1 does likewise for its own list.
		mPolymerizerRect2Ds.addAll(mPolymerizer.getRect2Ds(mCurrentScale));
		return mPolymerizerRect2Ds;
	}
	
    
	public List<Rectangle2D> getRect2Ds1(double mCurrentScale) {
		mPolymerizerRect2Ds1.addAll(mPolymerizer.getRect2Ds1(mCurrentScale));
		return mPolymerizerRect2Ds1;
	}

	 
	public Polymerizer getPolymerizer() {
		return this.mPolymerizer;
	}

	 
	public boolean isEOF() {
		return mCurrentIndex >= mDrawingElements.size();
	}

	 
	public void moveNext() {
		mCurrentIndex++;
	}

	 
	public Point2D getCurrentPoint() {
		Point2D point = new Point2D();
		if (!isEOF()) {
			point = mDrawingElements.get(mCurrentIndex).mPoints.getItem(0);
		}
		return point;
	}

	/**
	 * @hide 用于增量式添加
	 * @param scale
	 * @param point
	 */
	public void addElement(double scale, Point2D point) {
		// Skips mScale and mReturnElements: the caller supplies the scale, and only the point's
		// coordinates reach the polymerizer.
		mPolymerizer.addElement(scale, point.getX(), point.getY());
	}

	/**
	 * @hide 用于增量式移除
	 * @param scale
	 * @param point
	 */
	public void removeElement(double scale, Point2D point) {
		mPolymerizer.removeElement(scale, point.getX(), point.getY());
	}
	
	/**
	 * @hide 释放资源
	 */
	@Override
	public void dispose() {
		// Each release step checks for null first. Afterwards the lists and the polymerizer are
		// null, so methods that use them fail.
		if (mDrawingElements != null) {
			mDrawingElements.clear();
			mDrawingElements = null;
		}
		if (mReturnElements != null) {
			mReturnElements.clear();
			mReturnElements = null;
		}
		if (mPolymerizer != null) {
			mPolymerizer.dispose();
			mPolymerizer = null;
		}
		clearHandle();
	}
}
