/*
 * The 3D layers of a scene, kept by the native engine: counted, found by index or name, removed by
 * name. Each layer is wrapped once per handle, as a Layer3DOSGBFile for oblique photography (OSGB)
 * layers, a Layer3DVectorFile for vector layers and a Layer3D otherwise.
 */
package com.torrerio.realspace;

import com.torrerio.data.InternalHandle;

import java.util.HashMap;
import java.util.Map;

public class Layer3Ds extends InternalHandle {
    /** Engine layer type codes. */
    static final int TYPE_VECTOR_FILE = 1;
    static final int TYPE_OSGB_FILE = 2;

    private final Map<Long, Layer3D> m_layers = new HashMap<Long, Layer3D>();

    Layer3Ds(long handle) {
        setHandle(handle);
    }

    public int getCount() {
        return Layer3DsNative.jni_GetCount(getHandle());
    }

    /**
     * The layer at index, or null when there is none.
     */
    public Layer3D get(int index) {
        if (index < 0 || index >= getCount()) {
            return null;
        }
        return wrap(Layer3DsNative.jni_GetLayer(getHandle(), index));
    }

    /**
     * The layer named name, or null.
     */
    public Layer3D get(String name) {
        int index = indexOf(name);
        return index < 0 ? null : get(index);
    }

    /**
     * The index of the layer named name, -1 when there is none.
     */
    public int indexOf(String name) {
        return Layer3DsNative.jni_IndexOf(getHandle(), name);
    }

    public boolean removeLayerWithName(String name) {
        int index = indexOf(name);
        if (index < 0) {
            return false;
        }
        Layer3D layer = get(index);
        boolean removed = Layer3DsNative.jni_Remove(getHandle(), index);
        if (removed && layer != null) {
            m_layers.remove(layer.getHandle());
        }
        return removed;
    }

    private Layer3D wrap(long layerHandle) {
        if (layerHandle == 0) {
            return null;
        }
        Layer3D layer = m_layers.get(layerHandle);
        if (layer == null) {
            int type = Layer3DNative.jni_GetType(layerHandle);
            if (type == TYPE_OSGB_FILE) {
                layer = new Layer3DOSGBFile(layerHandle);
            } else if (type == TYPE_VECTOR_FILE) {
                layer = new Layer3DVectorFile(layerHandle);
            } else {
                layer = new Layer3D(layerHandle);
            }
            m_layers.put(layerHandle, layer);
        }
        return layer;
    }
}
