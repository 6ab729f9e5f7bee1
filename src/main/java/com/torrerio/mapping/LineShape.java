/*
 * Holds a straight-line sketch of at most two screen points on the map's canvas. The add methods
 * ignore any point past the second and mark the shape complete when the second arrives.
 * onDrawShape paints a dot after one point and a segment after two. makeGeometry turns the pixel
 * points into map coordinates and builds a GeoLine, and convert maps stored map points back to
 * pixels.
 */
package com.torrerio.mapping;

import com.torrerio.data.GeoLine;
import com.torrerio.data.Geometry;
import com.torrerio.data.Point;

/**
 * 直线绘制形状，最多由两个点组成
 */
class LineShape extends Shape
{

	public LineShape(Map map)
	{
		super(map);
	}

	public LineShape(Point[] points, Map map)
	{
		super(points, map);	
	}
	
	/**
	 * With exactly one point only a dot is drawn, so the first tap is visible before the line
	 * exists.
	 */
	@Override
	public void onDrawShape()
	{		
	    int pointCount = mPoints.size();
		if (pointCount <= 0)
		{
			return;
		}
		
		Point fPoint;
		Point sPoint;
		if (pointCount == 1)
		{
			fPoint = mPoints.get(0);
			mCanvas.drawPoint(fPoint.getX(), fPoint.getY(), mPaint);
		}
		else 
		{
			// draw line between the first point and second point
			fPoint = mPoints.get(0);
			// Only indexes 0 and 1 are read; the add methods never let the list grow past two.
			sPoint = mPoints.get(1);
			
			mCanvas.drawLine(fPoint.getX(), fPoint.getY(), 
					sPoint.getX(), sPoint.getY(), mPaint);
		}
	}
	
	/**
	 * Example: adding to an empty shape gives size 1, still incomplete; the next add gives size 2
	 * and sets isShapeComplete; a third add returns at once.
	 */
	@Override
	public void addPoint(Point point)
	{
		if (mPoints.size() >= 2)
		{//直线允许两个点，多了不做操作
			return ;
		}
		
		super.addPoint(point);
		if (mPoints.size() == 2)
		{
			isShapeComplete = true;
		}
	}
	
	@Override
	public void addPoint(Point point, int index)
	{
		if (mPoints.size() >= 2)
		{//直线允许两个点，多了不做操作
			return ;
		}
		
		super.addPoint(point, index);
		
		if (mPoints.size() == 2)
		{
			isShapeComplete = true;
		}
	}
	
	@Override
	public boolean updatePoint(Point point)
	{
		// Returns true without delegating only when more than two points are held; otherwise the
		// base class decides.
		if (mPoints.size() > 2)
		{//直线允许两个点，多了不做操作
			return true;
		}
		return super.updatePoint(point);
	}
	
	@Override
	public boolean updatePoint(Point point, int index)
	{
		if (mPoints.size() > 2)
		{//直线允许两个点，多了不做操作
			return true;
		}
		return super.updatePoint(point, index);
	}
	
	@Override
	protected void convert()
	{
		// With no stored map points mPoints is left unchanged rather than replaced.
		if (mGeoPoints.getCount() > 0)
		{
			mPoints = mMap.convertToPiexl(mGeoPoints);
		}
	}

	@Override
	public Geometry makeGeometry()
	{
		// Returns null until both end points exist, so a half-drawn line yields no geometry;
		// mGeoPoints is overwritten with the converted points.
		if (mPoints.size() >= 2)
		{	
			mGeoPoints = mMap.convertToMapPoint(mPoints);
			return new GeoLine(mGeoPoints);
		}
		
		return null;
	}

	/**
	 * Always returns false and ignores the geometry.
	 */
	@Override
	public boolean updateShape(Geometry geometry)
	{					
		return false;
	}
}
