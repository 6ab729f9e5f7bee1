/*
 * A finished drawing on a scene: the geometry (may be null) and the last point.
 */
package com.torrerio.realspace;

import com.torrerio.data.Geometry3D;

import java.util.EventObject;

public class Tracked3DEvent extends EventObject {
    private final Geometry3D m_geometry;
    private final double m_x;
    private final double m_y;
    private final double m_z;

    public Tracked3DEvent(Object source, Geometry3D geometry, double x, double y, double z) {
        super(source);
        m_geometry = geometry;
        m_x = x;
        m_y = y;
        m_z = z;
    }

    public Geometry3D getGeometry() {
        return m_geometry;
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
}
