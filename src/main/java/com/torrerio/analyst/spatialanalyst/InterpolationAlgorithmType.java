/*
 * The interpolation method a parameter is for.
 */
package com.torrerio.analyst.spatialanalyst;

import com.torrerio.data.Enum;

/**
 * Each constant has equal value and engine value, 0 to 2. InterpolationParameter passes the engine
 * value of the chosen constant to the native constructor.
 */
public final class InterpolationAlgorithmType extends Enum {
    private InterpolationAlgorithmType(int value, int ugcValue) {
        super(value, ugcValue);
    }

    public static final InterpolationAlgorithmType IDW = new InterpolationAlgorithmType(0, 0);
    public static final InterpolationAlgorithmType RBF = new InterpolationAlgorithmType(1, 1);
    public static final InterpolationAlgorithmType KRIGING = new InterpolationAlgorithmType(2, 2);
}
