/*
 * Where a point element's image (or an element's name) sits relative to its anchor point: centred
 * on it, or with the named corner or edge on it.
 */
package com.torrerio.mapping.dyn;

public enum DynamicAlignment {
    LEFT_TOP, TOP, RIGHT_TOP, LEFT, CENTER, RIGHT, LEFT_BOTTOM, BOTTOM, RIGHT_BOTTOM
}
