/*
 * The statistic taken over the values of merged objects.
 */
package com.torrerio.analyst.spatialanalyst;

import com.torrerio.data.Enum;

/**
 * The statistic applied to the values of merged objects. Each constant has the same value and
 * engine value, numbered 1 to 8 in declaration order, and the engine value is the one
 * InternalEnum.getUGCValue returns.
 */
public final class StatisticsType extends Enum {
    private StatisticsType(int value, int ugcValue) {
        super(value, ugcValue);
    }

    public static final StatisticsType MAX = new StatisticsType(1, 1);
    public static final StatisticsType MIN = new StatisticsType(2, 2);
    public static final StatisticsType SUM = new StatisticsType(3, 3);
    public static final StatisticsType MEAN = new StatisticsType(4, 4);
    /**
     * STDDEVIATION and VARIANCE are separate constants with their own engine values, 5 and 6, so a
     * caller must pick one explicitly.
     */
    public static final StatisticsType STDDEVIATION = new StatisticsType(5, 5);
    public static final StatisticsType VARIANCE = new StatisticsType(6, 6);
    public static final StatisticsType FIRST = new StatisticsType(7, 7);
    public static final StatisticsType LAST = new StatisticsType(8, 8);
}
