/*
 * A ground grid for the gather view's scene; the renderer keeps a slot for one.
 */
package com.torrerio.ar.gather;

import org.rajawali3d.primitives.Line3D;

class Grid extends Line3D {
}
