/*
 * The scene's tracking layer, kept by the native engine: geometries with tags drawn over the scene
 * (routes, markers), added, replaced, found by tag and removed by index.
 */
package com.torrerio.realspace;

import com.torrerio.data.Geometry;
import com.torrerio.data.InternalHandle;

public class TrackingLayer3D extends InternalHandle {

    TrackingLayer3D(long handle) {
        setHandle(handle);
    }

    /** Adds geometry with tag; returns its index, -1 when nothing was added. */
    public int add(Geometry geometry, String tag) {
        return TrackingLayer3DNative.jni_Add(getHandle(), InternalHandle.getHandle(geometry), tag);
    }

    /** Replaces the geometry at index. */
    public boolean set(int index, Geometry geometry) {
        return TrackingLayer3DNative.jni_Set(getHandle(), index, InternalHandle.getHandle(geometry));
    }

    public boolean remove(int index) {
        return TrackingLayer3DNative.jni_Remove(getHandle(), index);
    }

    public int getCount() {
        return TrackingLayer3DNative.jni_GetCount(getHandle());
    }

    public String getTag(int index) {
        return TrackingLayer3DNative.jni_GetTag(getHandle(), index);
    }

    /** The index of the first geometry tagged tag, -1 when there is none. */
    public int indexOf(String tag) {
        return TrackingLayer3DNative.jni_IndexOf(getHandle(), tag);
    }
}
