/*
 * Told how long the map took to draw, for profiling.
 */
package com.torrerio.mapping;

public interface PaintProfileListener {

    void paintCost(int milliseconds);
}
