/*
 * The shape of a rectangle being drawn on the map from two opposite corners. It is complete once
 * both corners are set, and makeGeometry turns them into a four-cornered GeoRegion in map
 * coordinates.
 */
package com.torrerio.mapping;

import com.torrerio.data.GeoRegion;
import com.torrerio.data.Geometry;
import com.torrerio.data.Point;
import com.torrerio.data.Point2D;
import com.torrerio.data.Point2Ds;

class RectShape extends Shape {

    public RectShape(Map map) {
        super(map);
    }

    /**
     * A rectangle holds two corners; further ones are ignored.
     */
    @Override
    public void addPoint(Point point) {
        if (mPoints.size() >= 2) {
            return;
        }
        super.addPoint(point);
        if (mPoints.size() == 2) {
            isShapeComplete = true;
        }
    }

    @Override
    public void onDrawShape() {
        int count = mPoints.size();
        if (count == 0) {
            return;
        }
        Point first = mPoints.get(0);
        if (count == 1) {
            mCanvas.drawPoint(first.getX(), first.getY(), mPaint);
            return;
        }
        Point second = mPoints.get(1);
        mCanvas.drawRect(Math.min(first.getX(), second.getX()), Math.min(first.getY(), second.getY()),
                Math.max(first.getX(), second.getX()), Math.max(first.getY(), second.getY()), mPaint);
    }

    @Override
    protected void convert() {
        if (mGeoPoints.getCount() > 0) {
            mPoints = mMap.convertToPiexl(mGeoPoints);
        }
    }

    /**
     * Null until both corners exist, or when they share an x or a y, since the rectangle would
     * have no area.
     */
    @Override
    public Geometry makeGeometry() {
        if (mPoints.size() < 2) {
            return null;
        }
        Point2Ds corners = mMap.convertToMapPoint(mPoints);
        Point2D a = corners.getItem(0);
        Point2D b = corners.getItem(1);
        if (a.getX() == b.getX() || a.getY() == b.getY()) {
            return null;
        }
        Point2Ds ring = new Point2Ds();
        ring.add(new Point2D(a.getX(), a.getY()));
        ring.add(new Point2D(b.getX(), a.getY()));
        ring.add(new Point2D(b.getX(), b.getY()));
        ring.add(new Point2D(a.getX(), b.getY()));
        return new GeoRegion(ring);
    }

    @Override
    public boolean updateShape(Geometry geometry) {
        return false;
    }
}
