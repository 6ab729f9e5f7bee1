/*
 * The spheroid (ellipsoid) of a geodetic datum: its semi-major axis in metres and its flattening.
 */
package com.torrerio.data;

public class GeoSpheroid {
    private final double m_axis;
    private final double m_flatten;

    GeoSpheroid(double axis, double flatten) {
        m_axis = axis;
        m_flatten = flatten;
    }

    public double getAxis() {
        return m_axis;
    }

    double getFlatten() {
        return m_flatten;
    }
}
