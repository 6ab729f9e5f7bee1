/*
 * Told when guidance along a route starts, stops, or reaches the destination.
 */
package com.torrerio.navi;

public interface NavigationStatusListener {
    void startGuide(int routeID);

    void stopGuide(int routeID);

    void arrive(int routeID);
}
