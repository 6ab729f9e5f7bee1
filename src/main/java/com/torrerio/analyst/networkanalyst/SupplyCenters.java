/*
 * The supply centers of a location-allocation, in order.
 */
package com.torrerio.analyst.networkanalyst;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps supply centers in insertion order, including nulls and duplicates; get throws
 * IndexOutOfBoundsException for any index outside 0 to getCount() - 1.
 */
public class SupplyCenters {
    private final List<SupplyCenter> m_items = new ArrayList<SupplyCenter>();

    /**
     * Returns the index the center landed at, so the third add returns 2.
     */
    public int add(SupplyCenter center) {
        m_items.add(center);
        return m_items.size() - 1;
    }

    public SupplyCenter get(int index) {
        return m_items.get(index);
    }

    public int getCount() {
        return m_items.size();
    }
}
