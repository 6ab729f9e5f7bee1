/*
 * The minimap shown over the AR view: a MapView whose map follows the AR camera. Each frame
 * ARControl hands it the camera's position (in the map's coordinate system) and heading;
 * refreshBaseMapLocation then shows the square of the view radius around that position, turned by
 * the heading, or, while focus bounds are set, those bounds instead. ARControl lays the view out.
 * The map itself is drawn by the engine.
 */
package com.torrerio.armapping;

import android.content.Context;

import com.torrerio.data.Point2D;
import com.torrerio.data.Rectangle2D;
import com.torrerio.mapping.Map;
import com.torrerio.mapping.MapView;

public class ARBaseMapView extends MapView {
    /**
     * Half the side of the area shown around the camera, in map units.
     */
    private double m_viewRadius = 100;
    /**
     * When not null, the map keeps showing these bounds instead of following the camera.
     */
    private Rectangle2D m_focusBounds = null;

    public ARBaseMapView(Context context) {
        super(context);
    }

    public Map getBaseMap() {
        return getMapControl().getMap();
    }

    public void setBaseMapViewRadius(double radius) {
        m_viewRadius = radius;
    }

    public Rectangle2D getBaseMapFoucusBounds() {
        return m_focusBounds;
    }

    /**
     * Sets the bounds to keep in view; null goes back to following the camera.
     */
    public void setBaseMapFoucusBounds(Rectangle2D bounds) {
        m_focusBounds = bounds;
    }

    /**
     * Shows the camera's surroundings (or the focus bounds) turned by the heading and redraws.
     *
     * @param location the camera position in the map's coordinate system
     * @param angle    the camera heading in degrees
     */
    public void refreshBaseMapLocation(Point2D location, float angle) {
        Map map = getBaseMap();
        if (m_focusBounds != null) {
            map.setViewBounds(m_focusBounds);
        } else {
            map.setViewBounds(new Rectangle2D(location.getX() - m_viewRadius, location.getY() - m_viewRadius,
                    location.getX() + m_viewRadius, location.getY() + m_viewRadius));
        }
        map.setAngle(angle);
        map.refresh();
    }
}
