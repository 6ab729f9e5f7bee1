/*
 * Makes MapView's static calls for ordering dynamic views reachable from this package, through a
 * subclass that is never instantiated. Each method passes its arguments to the MapView method of
 * the same name and returns that result unchanged.
 */
package com.torrerio.mapping.dyn;

import android.content.Context;

import com.torrerio.mapping.MapView;

/**
 * @hide
 */
class InternalMapView extends com.torrerio.mapping.MapView {
	/**
	 * Private, so outside code cannot create an instance and the class only holds the static
	 * forwarders.
	 */
	private InternalMapView(Context context) {
		super(context);
	}

	public static boolean moveDynamicViewUp(MapView mapView, DynamicView view) {
		return com.torrerio.mapping.MapView.moveDynamicViewUp(mapView, view);
	}

	public static boolean moveDynamicViewDown(MapView mapView, DynamicView view) {
		return com.torrerio.mapping.MapView.moveDynamicViewDown(mapView, view);
	}

	public static boolean moveDynamicViewTop(MapView mapView, DynamicView view) {
		return com.torrerio.mapping.MapView.moveDynamicViewTop(mapView, view);
	}

	public static boolean moveDynamicViewBottom(MapView mapView,
			DynamicView view) {
		return com.torrerio.mapping.MapView.moveDynamicViewBottom(mapView, view);
	}

	/**
	 * The index is not checked here, so its meaning and valid range are those of
	 * MapView.moveDynamicViewTo.
	 */
	public static boolean moveDynamicViewTo(MapView mapView, DynamicView view,
			int index) {
		return com.torrerio.mapping.MapView.moveDynamicViewTo(mapView, view,
				index);
	}

	public static int indexOf(MapView mapView, DynamicView view) {
		return com.torrerio.mapping.MapView.indexOf(mapView, view);
	}
}
