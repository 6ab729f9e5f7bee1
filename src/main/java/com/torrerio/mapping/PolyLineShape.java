/*
 * The shape of a polyline being drawn or edited on the map: any number of vertices, drawn as
 * connected segments. makeGeometry turns two or more vertices into a GeoLine in map coordinates.
 * Built from an existing GeoLine, it takes its nodes from that geometry.
 */
package com.torrerio.mapping;

import android.graphics.Path;

import com.torrerio.data.GeoLine;
import com.torrerio.data.Geometry;
import com.torrerio.data.Point;

class PolyLineShape extends Shape {

    public PolyLineShape(Map map) {
        super(map);
    }

    public PolyLineShape(GeoLine geoLine, Map map) {
        super(geoLine, map);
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
        mCanvas.drawPath(path, mPaint);
    }

    @Override
    protected void convert() {
        if (mGeoPoints.getCount() > 0) {
            mPoints = mMap.convertToPiexl(mGeoPoints);
        }
    }

    /**
     * Null until two vertices exist.
     */
    @Override
    public Geometry makeGeometry() {
        if (mPoints.size() >= 2) {
            mGeoPoints = mMap.convertToMapPoint(mPoints);
            return new GeoLine(mGeoPoints);
        }
        return null;
    }

    @Override
    public boolean updateShape(Geometry geometry) {
        if (geometry instanceof GeoLine) {
            mGeo = geometry;
            return true;
        }
        return false;
    }
}
