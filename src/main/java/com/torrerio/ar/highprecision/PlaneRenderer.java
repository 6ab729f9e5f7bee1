/*
 * The renderer of detected planes that HPEnvironment keeps beside its camera background; the
 * default high-precision renderer draws the camera image only and reads the planes' poses.
 */
package com.torrerio.ar.highprecision;

class PlaneRenderer {
}
