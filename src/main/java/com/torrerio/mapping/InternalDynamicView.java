/*
 * Makes DynamicView's static hooks reachable from this package, so callers can forward multi-touch
 * events and attach a MapControl or MapView to a dynamic view. Each method passes its arguments
 * unchanged to the matching DynamicView static, and the private constructor keeps outside code
 * from creating instances.
 */
package com.torrerio.mapping;

import android.content.Context;
import android.view.MotionEvent;

import com.torrerio.mapping.dyn.DynamicView;

/**
 * 内部类动态视图，转发多点触控事件，并关联 MapControl 和 MapView
 * @hide
 */
class InternalDynamicView extends DynamicView {

	public static DynamicView createDynamicView(Map  map,Context context,MapController.MapUIState state){
		return null;
	}

		
	private InternalDynamicView(Context context) {
		super(context);
	}
	
	public static boolean onMultiTouch(DynamicView dynamicView, MotionEvent event) {
		return DynamicView.onMultiTouch(dynamicView, event);
	}
	
	
	public static void addMapControl(DynamicView  dynamicView, MapControl mapControl){
		DynamicView.addMapControl(dynamicView, mapControl);
	}
	
	public static void addMapView(DynamicView dynamicView, MapView mapView){
		DynamicView.addMapView(dynamicView, mapView);
	}
}
