/*
 * Default values of the network analyst.
 */
package com.torrerio.analyst.networkanalyst;

final class Defaults {
    private Defaults() {
    }

    /** The weight reported when the engine gives none (its -1000). */
    static final double WEIGHT = -1;
}
