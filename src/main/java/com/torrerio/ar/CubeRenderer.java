/*
 * The renderer of the boxes on the AR overlay; ARRendererAllFeature keeps one beside its arrow
 * renderer and draws its two fixed boxes itself.
 */
package com.torrerio.ar;

class CubeRenderer {
}
