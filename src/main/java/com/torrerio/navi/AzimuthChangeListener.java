/*
 * Told the new heading, in degrees, when the navigation's direction of travel changes.
 */
package com.torrerio.navi;

public interface AzimuthChangeListener {
    void azimuthChange(double angle);
}
