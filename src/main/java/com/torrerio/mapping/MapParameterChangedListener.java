/*
 * Told when the view of a map changes: bounds, scale, angle or size.
 */
package com.torrerio.mapping;

public interface MapParameterChangedListener {
}
