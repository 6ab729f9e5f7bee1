/*
 * How Geometrist.resample resamples a line. RTBEND keeps every vertex, so the bends stay where
 * they are, and adds points along each segment so that none is longer than the given distance.
 */
package com.torrerio.data;

public class ResampleType extends com.torrerio.data.Enum {

    protected ResampleType(int value, int index) {
        super(value, index);
    }

    public static final ResampleType RTBEND = new ResampleType(1, 1);
}
