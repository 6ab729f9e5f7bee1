/*
 * Told when the layers of a map change: added, removed, moved or regrouped.
 */
package com.torrerio.mapping;

public interface LayersStateListener {
}
