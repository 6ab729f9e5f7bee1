/*
 * One step of drawing on a scene: the current point, the measures the engine gives for it (tilt,
 * horizontal and vertical angle, distance, direction) and the geometry drawn so far (may be null).
 */
package com.torrerio.realspace;

import com.torrerio.data.Geometry3D;

import java.util.EventObject;

public class Tracking3DEvent extends EventObject {
    private final double m_x;
    private final double m_y;
    private final double m_z;
    private final double m_tilt;
    private final double m_horizontalRadian;
    private final double m_verticalRadian;
    private final double m_distance;
    private final double m_direction;
    private final Geometry3D m_geometry;

    public Tracking3DEvent(Object source, double x, double y, double z, double tilt, double horizontalRadian,
            double verticalRadian, double distance, double direction, Geometry3D geometry) {
        super(source);
        m_x = x;
        m_y = y;
        m_z = z;
        m_tilt = tilt;
        m_horizontalRadian = horizontalRadian;
        m_verticalRadian = verticalRadian;
        m_distance = distance;
        m_direction = direction;
        m_geometry = geometry;
    }

    public double getX() {
        return m_x;
    }

    public double getY() {
        return m_y;
    }

    public double getZ() {
        return m_z;
    }

    public double getTilt() {
        return m_tilt;
    }

    public double getHorizontalRadian() {
        return m_horizontalRadian;
    }

    public double getVerticalRadian() {
        return m_verticalRadian;
    }

    public double getDistance() {
        return m_distance;
    }

    public double getDirection() {
        return m_direction;
    }

    public Geometry3D getGeometry() {
        return m_geometry;
    }
}
