/*
 * A layer group: a layer that holds other layers and groups. Like Layers, it mirrors the native
 * group with a Java list, so child index i and native index i are the same item. The list is read
 * from the engine when the group is built; add, insert, insertGroup and removeLayer change the
 * engine first and the list only when the engine reports success. Each child knows its group
 * through getParentGroup. ungroup hands the children back to the group's own container.
 */
package com.torrerio.mapping;

import java.util.ArrayList;

public class LayerGroup extends Layer {

    private final ArrayList<Layer> m_childList = new ArrayList<Layer>();

    /**
     * @param parentGroup the group holding this group, null at the top of the map's layers
     */
    LayerGroup(long handle, LayerGroup parentGroup, Layers layers, Map map) {
        super(handle, 0, layers, map);
        setParentGroup(parentGroup);
        int count = LayerGroupNative.jni_GetCount(handle);
        for (int i = 0; i < count; i++) {
            long childHandle = LayerGroupNative.jni_GetAt(handle, i);
            if (childHandle != 0) {
                m_childList.add(wrap(childHandle));
            }
        }
    }

    /**
     * Builds the wrapper of a native child: a group for a group, a plain layer otherwise.
     */
    private Layer wrap(long childHandle) {
        Layer child;
        if (LayerGroupNative.jni_IsLayerGroup(childHandle)) {
            child = new LayerGroup(childHandle, this, m_layers, m_map);
        } else {
            child = new Layer(childHandle, 0, m_layers, m_map);
            child.setParentGroup(this);
        }
        return child;
    }

    private void checkHandle(String method) {
        if (getHandle() == 0) {
            String message = InternalResource.loadString(method, "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(message);
        }
    }

    public int getCount() {
        checkHandle("getCount()");
        return m_childList.size();
    }

    public Layer get(int index) {
        checkHandle("get(int index)");
        if (index < 0 || index >= m_childList.size()) {
            String message = InternalResource.loadString("index", "Global_IndexOutOfBounds", "mapping_resources");
            throw new IndexOutOfBoundsException(message);
        }
        return m_childList.get(index);
    }

    /**
     * The index of the child, -1 when the layer is not a direct child of this group.
     */
    public int indexOf(Layer layer) {
        checkHandle("indexOf(Layer layer)");
        return m_childList.indexOf(layer);
    }

    /**
     * The layer with this name among the children, searched before the nested groups; null when
     * none has it.
     */
    public Layer find(String name) {
        checkHandle("find(String name)");
        for (Layer child : m_childList) {
            if (child.getName().equals(name)) {
                return child;
            }
        }
        for (Layer child : m_childList) {
            if (child instanceof LayerGroup) {
                Layer found = ((LayerGroup) child).find(name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public boolean add(Layer layer) {
        return insert(m_childList.size(), layer);
    }

    /**
     * Moves the layer into this group at the index; it leaves the container it was in.
     */
    public boolean insert(int index, Layer layer) {
        checkHandle("insert(int index, Layer layer)");
        if (layer == null || InternalHandle.getHandle(layer) == 0) {
            String message = InternalResource.loadString("layer", "Global_ArgumentNull", "mapping_resources");
            throw new IllegalArgumentException(message);
        }
        if (index < 0 || index > m_childList.size()) {
            String message = InternalResource.loadString("index", "Global_IndexOutOfBounds", "mapping_resources");
            throw new IndexOutOfBoundsException(message);
        }
        if (!LayerGroupNative.jni_Insert(getHandle(), index, InternalHandle.getHandle(layer))) {
            return false;
        }
        LayerGroup oldGroup = layer.getParentGroup();
        if (oldGroup != null) {
            if (oldGroup == this && m_childList.indexOf(layer) < index) {
                index--;
            }
            oldGroup.m_childList.remove(layer);
        } else if (m_layers != null) {
            m_layers.m_layersList.remove(layer);
        }
        m_childList.add(index, layer);
        layer.setParentGroup(this);
        return true;
    }

    public LayerGroup insertGroup(int index, String groupName) {
        checkHandle("insertGroup(int index, String groupName)");
        long handle = LayerGroupNative.jni_InsertGroup(getHandle(), index, groupName);
        if (handle == 0) {
            return null;
        }
        LayerGroup group = new LayerGroup(handle, this, m_layers, m_map);
        if (index >= 0 && index < m_childList.size()) {
            m_childList.add(index, group);
        } else {
            m_childList.add(group);
        }
        return group;
    }

    /**
     * Takes the layer out of this group; with isClearHandle its wrapper is detached as well.
     */
    public boolean removeLayer(Layer layer, boolean isClearHandle) {
        checkHandle("removeLayer(Layer layer, boolean isClearHandle)");
        if (!m_childList.contains(layer)) {
            return false;
        }
        if (!LayerGroupNative.jni_Remove(getHandle(), InternalHandle.getHandle(layer), isClearHandle)) {
            return false;
        }
        m_childList.remove(layer);
        layer.setParentGroup(null);
        if (isClearHandle) {
            layer.clearHandle();
        }
        return true;
    }

    /**
     * Dissolves the group: its children take its place in its container, and the group goes.
     */
    public boolean ungroup() {
        checkHandle("ungroup()");
        if (!LayerGroupNative.jni_Ungroup(getHandle())) {
            return false;
        }
        LayerGroup parent = getParentGroup();
        if (parent != null) {
            int index = parent.m_childList.indexOf(this);
            parent.m_childList.remove(this);
            for (Layer child : m_childList) {
                child.setParentGroup(parent);
            }
            parent.m_childList.addAll(Math.max(index, 0), m_childList);
        } else if (m_layers != null) {
            m_layers.reset();
        }
        m_childList.clear();
        return true;
    }
}
