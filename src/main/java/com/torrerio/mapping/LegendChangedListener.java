/*
 * Told by the engine when the content of a map legend changes.
 */
package com.torrerio.mapping;

public interface LegendChangedListener {

    /**
     * @param operation what changed in the legend
     * @param vectorIDs the counts and ids of the changed items, packed by the engine
     */
    void updateLegendResources(int operation, int[] vectorIDs);
}
