/*
 * Where a callout sits against the map point it marks: CallOut draws its pointer on that side, and
 * MapView and MapController lay the callout out so that the matching edge or corner (or its centre,
 * for CENTER) lands on the point's pixel.
 */
package com.torrerio.mapping;

/**
 * Alignment of a callout against its anchor point.
 */
public enum CalloutAlignment {
    LEFT_TOP,
    TOP,
    RIGHT_TOP,
    LEFT,
    CENTER,
    RIGHT,
    LEFT_BOTTOM,
    BOTTOM,
    RIGHT_BOTTOM
}
