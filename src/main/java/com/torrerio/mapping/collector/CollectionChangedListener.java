/*
 * Told when the points gathered by a collector change.
 */
package com.torrerio.mapping.collector;

import com.torrerio.data.Point2D;

public interface CollectionChangedListener {

    void collectionChanged(Point2D point, double accuracy);
}
