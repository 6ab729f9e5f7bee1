/*
 * SpatialQueryMode is the spatial relation a query tests between the query geometry and the
 * features; NONE means no spatial test. Its name is what a service query sends.
 */
package com.torrerio.data;

public class SpatialQueryMode extends Enum {

    protected SpatialQueryMode(int value, int index) {
        super(value, index);
    }

    /** 无空间查询 */
    public static final SpatialQueryMode NONE = new SpatialQueryMode(-1, -1);

    /** 包含 */
    public static final SpatialQueryMode CONTAIN = new SpatialQueryMode(3, 3);
}
