/*
 * Receives each shape that ARCartographView submits: its points in AR world space, in the order
 * they were captured, and the kind of shape they form.
 */
package com.torrerio.ar.arcartograph;

import java.util.List;

public interface ARSubmitListener {
    void onSubmitARGeometry(List<Vector3> arrPoint, AR_GEOMETRY_TYPE geometryType);
}
