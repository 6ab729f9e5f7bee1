/*
 * A ring-shaped neighbourhood between an inner and an outer radius.
 */
package com.torrerio.analyst.spatialanalyst;

/**
 * Neither radius is checked; an inner radius larger than the outer one is stored as given. Both
 * use the unit from getUnitType, cells by default.
 */
public class NeighbourShapeAnnulus extends NeighbourShape {
    private final double m_innerRadius;
    private final double m_outerRadius;

    public NeighbourShapeAnnulus(double innerRadius, double outerRadius) {
        super(NeighbourShapeType.ANNULUS);
        m_innerRadius = innerRadius;
        m_outerRadius = outerRadius;
    }

    public double getInnerRadius() {
        return m_innerRadius;
    }

    public double getOuterRadius() {
        return m_outerRadius;
    }
}
