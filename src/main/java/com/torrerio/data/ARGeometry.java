/*
 * Declares an empty class with no fields or methods.
 */
package com.torrerio.data;

public class ARGeometry {
}
