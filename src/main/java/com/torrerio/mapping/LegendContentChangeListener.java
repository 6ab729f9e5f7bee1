/*
 * Told when the items of a legend view change, with the new items.
 */
package com.torrerio.mapping;

import java.util.Vector;

public interface LegendContentChangeListener {

    void legendContentChanged(Vector<LegendItem> items);
}
