/*
 * Told just before a map control draws its map.
 */
package com.torrerio.mapping;

public interface BeforMapDrawListener {
}
