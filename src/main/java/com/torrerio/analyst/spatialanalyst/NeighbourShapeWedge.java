/*
 * A wedge-shaped neighbourhood: the part of a circle between a start and an end angle (degrees).
 */
package com.torrerio.analyst.spatialanalyst;

public class NeighbourShapeWedge extends NeighbourShape {
    private final double m_radius;
    private final double m_startAngle;
    private final double m_endAngle;

    public NeighbourShapeWedge(double radius, double startAngle, double endAngle) {
        super(NeighbourShapeType.WEDGE);
        m_radius = radius;
        m_startAngle = startAngle;
        m_endAngle = endAngle;
    }

    public double getRadius() {
        return m_radius;
    }

    public double getStartAngle() {
        return m_startAngle;
    }

    public double getEndAngle() {
        return m_endAngle;
    }
}
