/*
 * Declares an empty AR point type with no fields or methods.
 */
package com.torrerio.data;

public class ARPoint {
}
