/*
 * Static relays that give the collector package MapControl's drawing hooks: forcing a draw, and
 * feeding the control a dynamic bitmap with its alpha, an x/y delta, a scale ratio and a down
 * point. Each helper takes the target control first and adds no logic of its own.
 */
package com.torrerio.mapping.collector;

import android.content.Context;
import android.graphics.Bitmap;

import com.torrerio.mapping.MapControl;

class InternalMapControl extends MapControl {

	public InternalMapControl(Context context) {
		super(context);
	}

	public static InternalMapControl createInstance(long handle, Context context){
		return new InternalMapControl(context);
	}
	
	protected static void draw(MapControl object){
		MapControl.draw(object);
	}
	
	protected static void setDynBitmap(MapControl object, Bitmap bitmap, int alpha){
		MapControl.setDynBitmap(object, bitmap, alpha);
	}
	
	protected static void setDeltaXY(MapControl object, float x, float y){
		MapControl.setDeltaXY(object, x, y);
	}
	
	protected static void setDynScale(MapControl object, float scaleRatio){
		MapControl.setDynScale(object, scaleRatio);
	}
	
	protected static void setDynDownXY(MapControl object, float x, float y){
		MapControl.setDynDownXY(object, x, y); 
	}
}
