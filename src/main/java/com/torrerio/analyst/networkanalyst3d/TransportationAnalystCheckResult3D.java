/*
 * What a topology check of a 3D network found: edge errors and node errors, each an ID with the
 * error code the engine reports for it.
 */
package com.torrerio.analyst.networkanalyst3d;

import java.util.HashMap;

public class TransportationAnalystCheckResult3D {
    private final HashMap<Integer, Integer> m_arcErrorInfos;
    private final HashMap<Integer, Integer> m_nodeErrorInfos;

    TransportationAnalystCheckResult3D(HashMap<Integer, Integer> arcErrorInfos,
            HashMap<Integer, Integer> nodeErrorInfos) {
        m_arcErrorInfos = arcErrorInfos;
        m_nodeErrorInfos = nodeErrorInfos;
    }

    public HashMap<Integer, Integer> getArcErrorInfos() {
        return m_arcErrorInfos;
    }

    public HashMap<Integer, Integer> getNodeErrorInfos() {
        return m_nodeErrorInfos;
    }
}
