/*
 * Told when indoor navigation moves to another floor: the floor left (may be null) and the floor
 * entered.
 */
package com.torrerio.navi;

public interface FloorChangeListener {
    void floorChange(String oldFloorID, String newFloorID);
}
