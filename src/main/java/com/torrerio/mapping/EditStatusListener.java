/*
 * Told when the editing state of a map control changes.
 */
package com.torrerio.mapping;

public interface EditStatusListener {
}
