/*
 * The weights of a network, in order, found by position or by name.
 */
package com.torrerio.analyst.networkanalyst;

import java.util.ArrayList;
import java.util.List;

public class WeightFieldInfos {
    private final List<WeightFieldInfo> m_items = new ArrayList<WeightFieldInfo>();

    public int add(WeightFieldInfo info) {
        m_items.add(info);
        return m_items.size() - 1;
    }

    public WeightFieldInfo get(int index) {
        return m_items.get(index);
    }

    public int getCount() {
        return m_items.size();
    }

    /** The position of the weight named name (case ignored), -1 when there is none. */
    public int indexOf(String name) {
        for (int i = 0; i < m_items.size(); i++) {
            if (m_items.get(i).getName() != null && m_items.get(i).getName().equalsIgnoreCase(name)) {
                return i;
            }
        }
        return -1;
    }
}
