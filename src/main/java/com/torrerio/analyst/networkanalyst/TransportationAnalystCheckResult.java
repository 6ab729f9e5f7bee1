/*
 * What a topology check of a network found: the edges of network islands, isolated routes and
 * isolated nodes, each with the count the engine reports for it.
 */
package com.torrerio.analyst.networkanalyst;

import java.util.HashMap;

public class TransportationAnalystCheckResult {
    private final HashMap<Integer, Integer> m_networkIslands;
    private final HashMap<Integer, Integer> m_isolatedRoutes;
    private final HashMap<Integer, Integer> m_isolatedNodes;

    TransportationAnalystCheckResult(HashMap<Integer, Integer> networkIslands,
            HashMap<Integer, Integer> isolatedRoutes, HashMap<Integer, Integer> isolatedNodes) {
        m_networkIslands = networkIslands;
        m_isolatedRoutes = isolatedRoutes;
        m_isolatedNodes = isolatedNodes;
    }

    public HashMap<Integer, Integer> getNetworkIslands() {
        return m_networkIslands;
    }

    public HashMap<Integer, Integer> getIsolatedRoutes() {
        return m_isolatedRoutes;
    }

    public HashMap<Integer, Integer> getIsolatedNodes() {
        return m_isolatedNodes;
    }
}
