/*
 * The shape of a point being drawn or edited on the map: one vertex, drawn as a small dot. It is
 * complete once it has its vertex, and makeGeometry turns that vertex into a GeoPoint in map
 * coordinates. Built from an existing GeoPoint, it takes its nodes from that geometry.
 */
package com.torrerio.mapping;

import com.torrerio.data.GeoPoint;
import com.torrerio.data.Geometry;
import com.torrerio.data.Point;
import com.torrerio.data.Point2D;

class PointShape extends Shape {

    public PointShape(Map map) {
        super(map);
    }

    public PointShape(GeoPoint geoPoint, Map map) {
        super(geoPoint, map);
    }

    /**
     * A point holds one vertex; further ones are ignored.
     */
    @Override
    public void addPoint(Point point) {
        if (mPoints.size() >= 1) {
            return;
        }
        super.addPoint(point);
        isShapeComplete = true;
    }

    @Override
    public void onDrawShape() {
        if (mPoints.isEmpty()) {
            return;
        }
        Point point = mPoints.get(0);
        mCanvas.drawCircle(point.getX(), point.getY(), 6, mPaint);
    }

    @Override
    protected void convert() {
        if (mGeoPoints.getCount() > 0) {
            mPoints = mMap.convertToPiexl(mGeoPoints);
        }
    }

    @Override
    public Geometry makeGeometry() {
        if (mPoints.isEmpty()) {
            return null;
        }
        Point2D point2d = mMap.pixelToMap(mPoints.get(0));
        return new GeoPoint(point2d);
    }

    /**
     * Takes the new geometry as the one whose nodes are shown.
     */
    @Override
    public boolean updateShape(Geometry geometry) {
        if (geometry instanceof GeoPoint) {
            mGeo = geometry;
            return true;
        }
        return false;
    }
}
