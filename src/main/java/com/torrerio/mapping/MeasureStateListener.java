/*
 * Told of the state of a measurement on the map.
 */
package com.torrerio.mapping;

public interface MeasureStateListener {

    void isSelfIntersect();
}
