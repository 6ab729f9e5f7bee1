/*
 * Told when geometries are selected on the map control, one or several at once.
 */
package com.torrerio.mapping;

import java.util.ArrayList;

public interface GeometrySelectedListener {

    void geometrySelected(GeometrySelectedEvent geometrySelectedEvent);

    void geometryMultiSelected(ArrayList<GeometrySelectedEvent> events);

    void geometryMultiSelectedCount(int count);
}
