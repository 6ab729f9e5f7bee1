/*
 * The event handed to the listeners of a map's layer collection when a layer is added to it: the
 * collection, the layer, its name and its index in the collection (-1 when not given).
 */
package com.torrerio.mapping;

import java.util.EventObject;

public class LayerAddedEvent extends EventObject {

    private final Layer m_layer;
    private final String m_name;
    private final int m_index;

    public LayerAddedEvent(Object source, Layer layer, String name, int index) {
        super(source);
        m_layer = layer;
        m_name = name;
        m_index = index;
    }

    public LayerAddedEvent(Object source, Layer layer, int index) {
        this(source, layer, null, index);
    }

    public LayerAddedEvent(Object source, Layer layer) {
        this(source, layer, null, -1);
    }

    public Layer getLayer() {
        return m_layer;
    }

    public String getName() {
        return m_name;
    }

    public int getIndex() {
        return m_index;
    }
}
