/*
 * Declares an empty AR region type with no fields or methods.
 */
package com.torrerio.data;

public class ARRegion {
}
