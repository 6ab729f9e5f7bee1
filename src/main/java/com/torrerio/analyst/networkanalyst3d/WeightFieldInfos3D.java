/*
 * The weights of a 3D network, in order, found by position or by name, and the setting they belong
 * to.
 */
package com.torrerio.analyst.networkanalyst3d;

import java.util.ArrayList;
import java.util.List;

public class WeightFieldInfos3D {
    private final List<WeightFieldInfo3D> m_items = new ArrayList<WeightFieldInfo3D>();
    private Object m_owner;

    public int add(WeightFieldInfo3D info) {
        m_items.add(info);
        return m_items.size() - 1;
    }

    public WeightFieldInfo3D get(int index) {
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

    /** The analyst setting that holds this list. */
    void setOwner(Object owner) {
        m_owner = owner;
    }
}
