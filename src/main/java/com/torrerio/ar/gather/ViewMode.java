/*
 * How the gather view's 3D scene is looked at: from the device (first person), from behind and
 * above it (third person), from straight above (top down), or first person while points are added
 * by touch (touch add).
 */
package com.torrerio.ar.gather;

public enum ViewMode {
    FIRST_PERSON,
    THIRD_PERSON,
    TOP_DOWN,
    TOUCH_ADD
}
