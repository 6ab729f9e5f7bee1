/*
 * Static pass-throughs that let the collector package reach GeoStyle's handle operations: wrapping
 * a native handle in a style, clearing, swapping or refreshing that handle, and resetting a style.
 * The private constructor means the class is never instantiated.
 */
package com.torrerio.mapping.collector;

import com.torrerio.data.GeoStyle;

class InternalGeoStyle extends GeoStyle {

	private InternalGeoStyle() {
	}
	
	public static final GeoStyle createInstance(long handle) {
		return GeoStyle.createInstance(handle);
	}

	public static final void clearHandle(GeoStyle object) {
		GeoStyle.clearHandle(object);
	}

	public static final void changeHandle(GeoStyle object, long handle) {
		GeoStyle.changeHandle(object, handle);
	}
	
	public static final void refreshHandle(GeoStyle object, long handle) {
		GeoStyle.refreshHandle(object, handle);
	}

	public static final void reset(GeoStyle object){
		GeoStyle.reset(object);
	}
}
