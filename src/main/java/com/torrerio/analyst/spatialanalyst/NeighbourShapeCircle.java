/*
 * A circular neighbourhood of a radius.
 */
package com.torrerio.analyst.spatialanalyst;

/**
 * The radius is stored unchecked and measured in the inherited unit, cells unless setUnitType
 * chooses MAP.
 */
public class NeighbourShapeCircle extends NeighbourShape {
    private final double m_radius;

    public NeighbourShapeCircle(double radius) {
        super(NeighbourShapeType.CIRCLE);
        m_radius = radius;
    }

    public double getRadius() {
        return m_radius;
    }
}
