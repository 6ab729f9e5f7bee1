/*
 * Wraps a list of Vector3 coordinates as an element whose type is always AR_MARKER_LINE, keeping
 * the list by reference.
 */
package com.torrerio.data;

import com.google.are.sceneform.math.Vector3;
import com.torrerio.armapping.ARElementLayer;

import java.util.List;

/**
 * ARElement 类型之  ARMarkerLine
 */

public class ARMarkerLine extends ARElement {
    /**
     * 坐标信息
     */
    private List<Vector3> mBoundaryList = null;

    /**
     * Package-private, so only code in this package can attach a layer and id; the public
     * constructor takes only the list.
     */
    ARMarkerLine (ARElementLayer layer, int id, List<Vector3> data) {
        super(layer, id, ARElementType.AR_MARKER_LINE);
        this.mBoundaryList = data;
    }

    public ARMarkerLine (List<Vector3> data) {
        super(ARElementType.AR_MARKER_LINE);
        this.mBoundaryList = data;
    }

    /**
     * 返回结果数据
     * @return 结果数据
     */
    public List<Vector3> boundaryList() {
        // Returns the stored list, not a copy; it is null if null was passed in.
        return this.mBoundaryList;
    }
}
