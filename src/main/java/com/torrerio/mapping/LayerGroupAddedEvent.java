/*
 * The event handed to the listeners of a map's layer collection when a layer group is added to it: the
 * collection, the layer group, its name and its index in the collection (-1 when not given).
 */
package com.torrerio.mapping;

import java.util.EventObject;

public class LayerGroupAddedEvent extends EventObject {

    private final LayerGroup m_group;
    private final String m_name;
    private final int m_index;

    public LayerGroupAddedEvent(Object source, LayerGroup group, String name, int index) {
        super(source);
        m_group = group;
        m_name = name;
        m_index = index;
    }

    public LayerGroup getLayerGroup() {
        return m_group;
    }

    public String getName() {
        return m_name;
    }

    public int getIndex() {
        return m_index;
    }
}
