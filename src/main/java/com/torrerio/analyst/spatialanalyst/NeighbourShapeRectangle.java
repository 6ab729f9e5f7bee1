/*
 * A rectangular neighbourhood of a width and a height.
 */
package com.torrerio.analyst.spatialanalyst;

/**
 * Width and height are stored as given with no check. They use the inherited unit type, cells
 * unless setUnitType sets MAP.
 */
public class NeighbourShapeRectangle extends NeighbourShape {
    private final double m_width;
    private final double m_height;

    public NeighbourShapeRectangle(double width, double height) {
        super(NeighbourShapeType.RECTANGLE);
        m_width = width;
        m_height = height;
    }

    public double getWidth() {
        return m_width;
    }

    public double getHeight() {
        return m_height;
    }
}
