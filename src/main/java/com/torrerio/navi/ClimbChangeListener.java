/*
 * Told the total climb and descent, in metres, along the route so far.
 */
package com.torrerio.navi;

public interface ClimbChangeListener {
    void climbChange(double rise, double drop);
}
