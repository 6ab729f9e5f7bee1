/*
 * The result of a service area analysis: a transportation analysis result whose routes, nodes and
 * edges are those reached from each center.
 */
package com.torrerio.analyst.networkanalyst;

public class ServiceAreaResult extends TransportationAnalystResult {

    ServiceAreaResult(long handle) {
        super(handle);
    }
}
