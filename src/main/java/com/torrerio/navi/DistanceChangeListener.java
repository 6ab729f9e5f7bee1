/*
 * Told the distance travelled, in metres, when it changes.
 */
package com.torrerio.navi;

public interface DistanceChangeListener {
    void distanceChange(double distance);
}
