/*
 * Base for renderers of geometry elements that are built and edited vertex by vertex. Beyond the
 * base draw, update and remove, subclasses supply adding, test-adding, moving and deleting points
 * and an edit index. They also supply the vertex-editing state, the touch position, and moving the
 * whole shape by an x, y, z offset.
 */
package com.torrerio.armapping;

import android.content.Context;

import com.google.are.sceneform.math.Vector3;
import com.torrerio.data.ARElement;

/**
 * 空间要素渲染基类
 */

public abstract class ARGeoRender extends ARElementRender {

    ARGeoRender(Context context, ARControl control, ARElement element) {
        super(context, control, element);
    }

    /**
     * 顶点增加过程中的渲染方法
     *
     * @param point
     */
    public abstract void updateAddPoint(Vector3 point);

    public abstract void testAddPoint(Vector3 point);

    /**
     * 是否处于顶点编辑
     * @return true:处于顶点编辑 false:未处于顶点编辑
     */
    public abstract boolean isVertexEditing();

    public abstract void deletePoint(int index);

    public abstract void endTest();

    public abstract void movePoint(int index, Vector3 point);

    public abstract void setEditIndex(int index);

    public abstract int getEditIndex();

    public abstract Vector3 getTouchPosition();

    public abstract void setVertexEditing(boolean isVertexEditing);

    public abstract void move(double x, double y, double z);

}
