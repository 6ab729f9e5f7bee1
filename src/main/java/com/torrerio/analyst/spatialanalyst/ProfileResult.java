/*
 * The result of a profile along a sight line over a grid: the line as it runs on the ground in
 * plan, and the profile line of distance against height.
 */
package com.torrerio.analyst.spatialanalyst;

import com.torrerio.data.GeoLine;

public class ProfileResult {
    private final GeoLine m_profile;
    private final GeoLine m_xyCoordinate;

    ProfileResult(GeoLine profile, GeoLine xyCoordinate) {
        m_profile = profile;
        m_xyCoordinate = xyCoordinate;
    }

    /** 剖面线：横坐标为距离，纵坐标为高程 */
    public GeoLine getProfile() {
        return m_profile;
    }

    /** 剖面线在平面上的位置 */
    public GeoLine getXYCoordinate() {
        return m_xyCoordinate;
    }
}
