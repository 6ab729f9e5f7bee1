/*
 * A direction from the camera into the AR world, e.g. through a point of the screen.
 */
package com.torrerio.ar;

class Ray {
    float x;
    float y;
    float z;

    void setVector(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
