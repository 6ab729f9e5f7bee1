/*
 * Told when geometries are selected on the map control, one or several at once.
 */
package com.torrerio.mapping;

public interface GeometrySelectedListener {
}
