/*
 * Told when the content of a map legend changes.
 */
package com.torrerio.mapping;

public interface LegendChangedListener {
}
