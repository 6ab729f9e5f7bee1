/*
 * Told when the items of a legend view change, with the new items.
 */
package com.torrerio.mapping;

public interface LegendContentChangeListener {
}
