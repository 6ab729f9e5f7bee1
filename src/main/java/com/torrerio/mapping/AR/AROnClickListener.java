/*
 * Told when a POI label on ArControl2's AR view is tapped: the label's left and top margins in
 * pixels, the POI's name and its map position.
 */
package com.torrerio.mapping.AR;

import com.torrerio.data.Point2D;

public interface AROnClickListener {
    void onClick(int leftMargin, int topMargin, String name, Point2D endPoint);
}
