/*
 * What a scale bar shows: the map scale or the zoom level.
 */
package com.torrerio.mapping;

public enum ScaleMode {
    MapScale,
    Level
}
