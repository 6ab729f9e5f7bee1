/*
 * A supply center of location-allocation: its node ID, role, the resource it can supply and the
 * largest weight (cost) it serves within.
 */
package com.torrerio.analyst.networkanalyst;

public class SupplyCenter {
    private final SupplyCenterType m_type;
    private final int m_id;
    private final double m_maxWeight;
    private final double m_resourceValue;

    public SupplyCenter(SupplyCenterType type, int id, double maxWeight, double resourceValue) {
        m_type = type;
        m_id = id;
        m_maxWeight = maxWeight;
        m_resourceValue = resourceValue;
    }

    public SupplyCenterType getType() {
        return m_type;
    }

    public int getID() {
        return m_id;
    }

    public double getMaxWeight() {
        return m_maxWeight;
    }

    public double getResourceValue() {
        return m_resourceValue;
    }
}
