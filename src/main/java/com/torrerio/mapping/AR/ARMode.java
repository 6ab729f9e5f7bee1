/*
 * The AR map modes of ArControl2: nearby POIs on the camera (AR_NEARING), the map following the
 * device (AR_FOLLOWING), a flat north-up map (AR_NORMAL), an unbounded flat map (AR_INFINITE) and
 * matching the camera to the map (AR_MATCHING). The values are the mode numbers ArControl2 draws
 * by.
 */
package com.torrerio.mapping.AR;

import com.torrerio.data.Enum;

public class ARMode extends Enum {
    public static final ARMode AR_NEARING = new ARMode(1, 1);
    public static final ARMode AR_FOLLOWING = new ARMode(2, 2);
    public static final ARMode AR_NORMAL = new ARMode(3, 3);
    public static final ARMode AR_INFINITE = new ARMode(4, 4);
    public static final ARMode AR_MATCHING = new ARMode(5, 5);

    protected ARMode(int value, int index) {
        super(value, index);
    }
}
