/*
 * One 3D layer of a scene, an object of the native engine: its name, and whether it shows and can
 * be selected.
 */
package com.torrerio.realspace;

import com.torrerio.data.InternalHandle;

public class Layer3D extends InternalHandle {

    Layer3D(long handle) {
        setHandle(handle);
    }

    public String getName() {
        return Layer3DNative.jni_GetName(getHandle());
    }

    public boolean isVisible() {
        return Layer3DNative.jni_GetVisible(getHandle());
    }

    public void setVisible(boolean visible) {
        Layer3DNative.jni_SetVisible(getHandle(), visible);
    }

    public boolean isSelectable() {
        return Layer3DNative.jni_GetSelectable(getHandle());
    }

    public void setSelectable(boolean selectable) {
        Layer3DNative.jni_SetSelectable(getHandle(), selectable);
    }
}
