/*
 * Told when the inertial movement of the map after a fling starts or ends.
 */
package com.torrerio.mapping;

public interface MapInertiaListener {

    void inertiaStart();

    void inertiaFinish();
}
