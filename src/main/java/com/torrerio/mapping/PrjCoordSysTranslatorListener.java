/*
 * Told of the points of a map converted from one projected coordinate system to another.
 */
package com.torrerio.mapping;

public interface PrjCoordSysTranslatorListener {
}
