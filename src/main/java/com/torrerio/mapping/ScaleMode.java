/*
 * What a scale bar shows: the map scale, the zoom level or the real length of the bar.
 */
package com.torrerio.mapping;

public enum ScaleMode {
    MapScale,
    Level,
    RealLength
}
