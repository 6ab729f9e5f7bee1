/*
 * Told when the points gathered by a collector change.
 */
package com.torrerio.mapping.collector;

public interface CollectionChangedListener {
}
