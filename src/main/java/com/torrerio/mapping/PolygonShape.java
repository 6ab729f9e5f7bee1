/*
 * The shape of a polygon being drawn or edited on the map: any number of vertices, drawn as a
 * closed outline. makeGeometry turns three or more vertices into a GeoRegion in map coordinates.
 * Built from an existing GeoRegion, it takes its nodes from that geometry.
 */
package com.torrerio.mapping;

import android.graphics.Path;

import com.torrerio.data.GeoRegion;
import com.torrerio.data.Geometry;
import com.torrerio.data.Point;

class PolygonShape extends Shape {

    public PolygonShape(Map map) {
        super(map);
    }

    public PolygonShape(GeoRegion geoRegion, Map map) {
        super(geoRegion, map);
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
        Path path = new Path();
        path.moveTo(first.getX(), first.getY());
        for (int i = 1; i < count; i++) {
            path.lineTo(mPoints.get(i).getX(), mPoints.get(i).getY());
        }
        path.close();
        mCanvas.drawPath(path, mPaint);
    }

    @Override
    protected void convert() {
        if (mGeoPoints.getCount() > 0) {
            mPoints = mMap.convertToPiexl(mGeoPoints);
        }
    }

    /**
     * Null until three vertices exist.
     */
    @Override
    public Geometry makeGeometry() {
        if (mPoints.size() >= 3) {
            mGeoPoints = mMap.convertToMapPoint(mPoints);
            return new GeoRegion(mGeoPoints);
        }
        return null;
    }

    @Override
    public boolean updateShape(Geometry geometry) {
        if (geometry instanceof GeoRegion) {
            mGeo = geometry;
            return true;
        }
        return false;
    }
}
