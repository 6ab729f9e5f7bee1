/*
 * A scene layer of vector data, whose selected object's attributes can be read.
 */
package com.torrerio.realspace;

public class Layer3DVectorFile extends Layer3D {

    Layer3DVectorFile(long handle) {
        super(handle);
    }

    /** The value of field index of the selected object. */
    public Object getFieldValueOfSelectedObject(int index) {
        return Layer3DNative.jni_GetFieldValueOfSelectedObject(getHandle(), index);
    }

    /** The value of the field named name of the selected object. */
    public Object getFieldValueOfSelectedObject(String name) {
        return Layer3DNative.jni_GetFieldValueOfSelectedObjectByName(getHandle(), name);
    }
}
