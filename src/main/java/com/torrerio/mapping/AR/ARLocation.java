/*
 * Empty package-private type held by ARControl's location field.
 */
package com.torrerio.mapping.AR;

class ARLocation {
}
