/*
 * The unit of a slope: degrees, radians or percent.
 */
package com.torrerio.analyst.spatialanalyst;

import com.torrerio.data.Enum;

public final class SlopeType extends Enum {
    private SlopeType(int value, int ugcValue) {
        super(value, ugcValue);
    }

    public static final SlopeType DEGREE = new SlopeType(1, 1);
    public static final SlopeType RADIAN = new SlopeType(2, 2);
    public static final SlopeType PERCENT = new SlopeType(3, 3);
}
