/*
 * Told by a workspace when the map shown on it is to be saved; saveMap saves it and returns the
 * saved map's name, or null.
 */
package com.torrerio.data;

public interface MapSaveListener {
    String saveMap();
}
