/*
 * Subclass of MapControl that exposes its static drawing hooks to this package. They cover
 * redrawing, handing over an overlay bitmap with a mask, and passing pan offsets, scale and
 * touch-down coordinates. Each forwarder passes its arguments unchanged.
 */
package com.torrerio.mapping.dyn;

import android.content.Context;
import android.graphics.Bitmap;

import com.torrerio.mapping.MapControl;

class InternalMapControl extends MapControl {

	public InternalMapControl(Context context) {
		super(context);
	}
	
	public static InternalMapControl createInstance(long ptr,Context context) {
		return new InternalMapControl(context);
	}
	
	protected static void draw(MapControl mapControl) {
		MapControl.draw(mapControl);
	}
	
	/**
	 * The mask is passed through untouched; its meaning is defined inside MapControl.
	 */
	protected static void setDynBitmap(MapControl mapControl,Bitmap bmp,int mask) {
		MapControl.setDynBitmap(mapControl,bmp,mask);
	}
	
	protected static void setDeltaXY(MapControl mapControl,float x,float y) {
		MapControl.setDeltaXY(mapControl,x,y);
	}
	
	protected static void setDynScale(MapControl mapControl,float scale) {
		MapControl.setDynScale(mapControl,scale);
	}
	
	protected static void setDynDownXY(MapControl mapControl,float x,float y) {
		MapControl.setDynDownXY(mapControl,x,y);
	}
}
