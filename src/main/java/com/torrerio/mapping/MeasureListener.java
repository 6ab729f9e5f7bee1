/*
 * Told of the running result of a length, area or angle measurement on the map.
 */
package com.torrerio.mapping;

public interface MeasureListener {
}
