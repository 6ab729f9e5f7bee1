/*
 * Told whether a tap on the map control selected a geometry.
 */
package com.torrerio.mapping;

public interface GeometryIsSelectedListener {

    void geometryIsSelected(boolean selected);
}
