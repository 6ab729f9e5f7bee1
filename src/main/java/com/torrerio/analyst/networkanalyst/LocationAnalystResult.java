/*
 * The result of a location-allocation analysis, an object of the engine that this wrapper frees.
 */
package com.torrerio.analyst.networkanalyst;

public class LocationAnalystResult extends TransportationAnalystResult {

    LocationAnalystResult(long handle) {
        super(handle);
    }
}
