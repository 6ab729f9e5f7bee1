/*
 * Wraps a list of Vector3 coordinates as an element whose type is always AR_LINE. The list is kept
 * by reference and returned as is.
 */
package com.torrerio.data;

import com.google.are.sceneform.math.Vector3;
import com.torrerio.armapping.ARElementLayer;

import java.util.List;

/**
 * ARElement 类型之  ARLine
 *
 *
 */

public class ARLine extends ARElement {

    /**
     * 坐标信息
     */
    private List<Vector3> mBoundaryList = null;

    public ARLine(ARElementLayer layer, int id, List<Vector3> data) {
        super(layer, id, ARElementType.AR_LINE);
        // Keeps the caller's list itself, so later edits to it show through boundaryList; null is
        // stored as given.
        this.mBoundaryList = data;
    }

    public ARLine(List<Vector3> data) {
        super(ARElementType.AR_LINE);
        this.mBoundaryList = data;
    }

    /**
     * 返回结果数据
     * @return 结果数据
     */
    public List<Vector3> boundaryList() {
        return this.mBoundaryList;
    }

}
