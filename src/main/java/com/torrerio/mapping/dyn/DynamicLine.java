/*
 * Dynamic line element: the vertices of every part of a polyline, in order, with the vertex count
 * of each part in the part list, drawn as one stroke per part. fromGeometry rebuilds it from a
 * GeoLine; addPoint extends the first part.
 */
package com.torrerio.mapping.dyn;

import com.torrerio.data.GeoLine;
import com.torrerio.data.Geometry;
import com.torrerio.data.GeometryType;
import com.torrerio.data.Point2D;
import com.torrerio.data.Point2Ds;

public class DynamicLine extends DynamicElement {

    public DynamicLine() {
        mType = ElementType.LINE;
    }

    /**
     * 根据GeoLine设置当前线的点和分段，若不是线类型则返回false
     */
    public boolean fromGeometry(Geometry geometry) {
        if (geometry == null || geometry.getType() != GeometryType.GEOLINE || !(geometry instanceof GeoLine)) {
            return false;
        }
        GeoLine line = (GeoLine) geometry;
        mPoints.clear();
        mParts.clear();
        for (int i = 0; i < line.getPartCount(); i++) {
            Point2Ds part = line.getPart(i);
            for (int j = 0; j < part.getCount(); j++) {
                mPoints.add(new Point2D(part.getItem(j)));
            }
            mParts.add(part.getCount());
        }
        if (mParts.isEmpty()) {
            mParts.add(0);
        }
        updateBounds();
        return true;
    }
}
