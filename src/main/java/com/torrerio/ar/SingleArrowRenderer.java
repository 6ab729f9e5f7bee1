/*
 * The renderer of a single direction arrow on the AR overlay; ARRendererAllFeature keeps one
 * beside its cube renderer.
 */
package com.torrerio.ar;

class SingleArrowRenderer {
}
