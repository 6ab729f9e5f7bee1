/*
 * Lets the user draw a circle on the map canvas from two screen points, the first the centre and
 * the second a point on the rim, and turns them into a GeoCircle in map coordinates. Points are
 * collected through addPoint, drawn by onDrawShape and converted by makeGeometry. The GeoCircle
 * constructor instead takes a map-coordinate centre and radius and maps them to pixels through
 * convert.
 */
package com.torrerio.mapping;

import com.torrerio.data.GeoCircle;
import com.torrerio.data.Geometry;
import com.torrerio.data.Point;
import com.torrerio.data.Point2D;
import com.torrerio.data.Point2Ds;

class CircleShape extends Shape {

	private Point ptCenter;
	private double geoRadius = 0;
	private double radius = 0;
	
	private Point2D ptGeoCenter;

	public CircleShape(GeoCircle geoCircle, Map map) {
		super(map);
		this.ptGeoCenter = geoCircle.getCenter();
		this.geoRadius = geoCircle.getRadius();
		convert();
	}

	public CircleShape(Map map) {
		super(map);
	}

	@Override
	public void addPoint(Point pt) {
		// A circle needs exactly two points, so further points are ignored, and the second point
		// marks the shape complete.
		if (mPoints.size() >= 2) {
			return;
		}
		super.addPoint(pt);
		if (mPoints.size() == 2) {
			this.isShapeComplete = true;
		}
	}

	@Override
	public void addPoint(Point pt, int pStyle) {
		if (mPoints.size() >= 2) {
			return;
		}
		super.addPoint(pt, pStyle);
		if (mPoints.size() == 2) {
			this.isShapeComplete = true;
		}
	}

	@Override
	public boolean updatePoint(Point pt) {
		if (mPoints.size() > 2) {
			return true;
		}
		return super.updatePoint(pt);
	}

	@Override
	public boolean updatePoint(Point pt, int index) {
		if (mPoints.size() > 2) {
			return true;
		}
		return super.updatePoint(pt, index);
	}


	@Override
	public void onDrawShape() {
		if (mPoints.isEmpty()) {
			if (ptGeoCenter != null && ptCenter != null) {
				mCanvas.drawCircle(ptCenter.getX(), ptCenter.getY(), (float) radius, mPaint);
			}
			return;
		}
		ptCenter = mPoints.get(0);
		int x0 = ptCenter.getX();
		int y0 = ptCenter.getY();

		if (mPoints.size() == 1) {
			mCanvas.drawPoint(x0, y0, mPaint);
		} else {
			Point ptEnd = mPoints.get(1);
			int x1 = ptEnd.getX();
			int y1 = ptEnd.getY();
			
			int x = x0 - x1;
			int y = y0 - y1;

			// The pixel radius is the distance between the two points: centre (10,20) and rim
			// (13,24) give dx=-3, dy=-4 and radius 5.
			radius = Math.sqrt(x * x + y * y);
			mCanvas.drawCircle(x0, y0, (float) radius, mPaint);
		}
	}

	@Override
	protected void convert() {

		this.ptCenter = mMap.mapToPixel(ptGeoCenter);
		this.radius = mMap.convertToPiexlLength(geoRadius);
	}

	@Override
	public Geometry makeGeometry() {
		// Returns null when there are fewer than two points, or when both points map to the same
		// location, because a zero radius yields no circle.
		if (this.mPoints.size() >= 2) {
			Point2Ds geoPt2Ds = mMap.convertToMapPoint(this.mPoints);
			Point2D center = geoPt2Ds.getItem(0);
			Point2D other = geoPt2Ds.getItem(1);
			double x = center.getX() - other.getX();
			double y = center.getY() - other.getY();
			double radius = Math.sqrt(x*x + y*y);
			if (radius > 0) {
				return new GeoCircle(center, radius);
			} 
				
		}
		return null;
	}

	@Override
	public boolean updateShape(Geometry gobj) {
		return false;
	}

}
