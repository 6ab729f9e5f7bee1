/*
 * Dynamic polygon element: the vertices of every ring of a region, each ring without its closing
 * vertex, with the vertex count of each ring in the part list; drawn filled and outlined.
 * fromGeometry rebuilds it from a GeoRegion; addPoint extends the first ring.
 */
package com.torrerio.mapping.dyn;

import com.torrerio.data.GeoRegion;
import com.torrerio.data.Geometry;
import com.torrerio.data.GeometryType;
import com.torrerio.data.Point2D;
import com.torrerio.data.Point2Ds;

public class DynamicPolygon extends DynamicElement {

    public DynamicPolygon() {
        mType = ElementType.POLYGON;
    }

    /**
     * 根据GeoRegion设置当前多边形的点和分段，若不是面类型则返回false
     */
    public boolean fromGeometry(Geometry geometry) {
        if (geometry == null || geometry.getType() != GeometryType.GEOREGION || !(geometry instanceof GeoRegion)) {
            return false;
        }
        GeoRegion region = (GeoRegion) geometry;
        mPoints.clear();
        mParts.clear();
        for (int i = 0; i < region.getPartCount(); i++) {
            Point2Ds ring = region.getPart(i);
            int count = ring.getCount();
            // The closing vertex repeats the first one; the element keeps open rings.
            if (count > 1 && ring.getItem(0).equals(ring.getItem(count - 1))) {
                count--;
            }
            for (int j = 0; j < count; j++) {
                mPoints.add(new Point2D(ring.getItem(j)));
            }
            mParts.add(count);
        }
        if (mParts.isEmpty()) {
            mParts.add(0);
        }
        updateBounds();
        return true;
    }
}
