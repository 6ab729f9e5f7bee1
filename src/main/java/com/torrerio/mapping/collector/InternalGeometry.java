/*
 * Wraps a native handle in a Geometry for the collector package by forwarding to
 * Geometry.internalCreateInstance; the private constructor keeps the class uninstantiated.
 */
package com.torrerio.mapping.collector;

import com.torrerio.data.Geometry;

abstract class InternalGeometry extends Geometry {

	private InternalGeometry() {
	}

	// @formatter:off
	public final static Geometry createInstance(long handle) {
		return Geometry.internalCreateInstance(handle);
	}
	// @formatter:on
}
