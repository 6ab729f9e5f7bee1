/*
 * The neighbourhood searched around each cell in neighbourhood statistics and density analysis:
 * its shape and the unit of its sizes (cells by default).
 */
package com.torrerio.analyst.spatialanalyst;

public abstract class NeighbourShape {
    private final NeighbourShapeType m_shapeType;
    private NeighbourUnitType m_unitType = NeighbourUnitType.CELL;

    protected NeighbourShape(NeighbourShapeType shapeType) {
        m_shapeType = shapeType;
    }

    public NeighbourShapeType getShapeType() {
        return m_shapeType;
    }

    public NeighbourUnitType getUnitType() {
        return m_unitType;
    }

    public void setUnitType(NeighbourUnitType unitType) {
        m_unitType = unitType;
    }
}
