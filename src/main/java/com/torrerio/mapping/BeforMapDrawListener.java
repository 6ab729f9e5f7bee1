/*
 * Told just before a map control draws its map.
 */
package com.torrerio.mapping;

public interface BeforMapDrawListener {

    void beforMapDrawCallback(int level, int startX, int endX, int startY, int endY);
}
