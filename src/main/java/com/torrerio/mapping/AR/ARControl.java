/*
 * Hosts a MapControl that it creates itself inside a FrameLayout, starts that map in AR mode, and
 * passes view-bounds, center and scale reads and writes straight to the map. Every constructor
 * runs init, so the map control and a fresh workspace always exist before any other method is
 * called. dispose tears everything down once; later calls do nothing.
 */
package com.torrerio.mapping.AR;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.torrerio.data.Point2D;
import com.torrerio.data.Rectangle2D;
import com.torrerio.data.Workspace;
import com.torrerio.mapping.Layer;
import com.torrerio.mapping.MapControl;

class ARControl extends FrameLayout{
	private  MapControl mapControl;
	/**
	 * Set to true by init and cleared at the start of dispose, so teardown runs only on the first
	 * call.
	 */
	boolean _bDisposible;
	private Workspace  workspace;
	private boolean ownWorkspace;
	ARLocation location;
	
	public ARControl(Context context) {
		super(context);
		init(context);
	}

	public ARControl (Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public ARControl(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	/**
	 * The MapControl must be added as a child before its AR session begins; color 0 is fully
	 * transparent ARGB, so the layout itself paints nothing behind the map.
	 */
	private void init(Context context) {
		workspace=new Workspace();	
		ownWorkspace = true;
		mapControl=new MapControl(context);
		addView(mapControl);
		mapControl.beginARSession(false);
		this.setBackgroundColor(0);
		_bDisposible = true;
	}
	
	public void removeAllLayer() {
		mapControl.getMap().getLayers().clear();
	}
	
	public boolean addLayer(Layer layer, boolean toHead) {
		return true;
	}
	
	/**
	 * Ends the AR session before closing the map and the workspace, then disposes both objects;
	 * this closes whichever workspace setWorkSpace last installed.
	 */
	public void dispose() {
		if (_bDisposible) {
			_bDisposible = false;
			removeView(mapControl);
			mapControl.endARSession();
			mapControl.getMap().close();
			workspace.close();
			mapControl.dispose();
			workspace.dispose();
		}
	}
	
	/**
	 * Replaces the current workspace, first closing and disposing the one created in init; the new
	 * one is the one dispose later closes.
	 */
	public void setWorkSpace(Workspace workspace) {
		if (ownWorkspace) {
			ownWorkspace = false;
			this.workspace.close();
			this.workspace.dispose();
		}
		this.workspace=workspace;
		mapControl.getMap().setWorkspace(this.workspace);
	}
	
	public Rectangle2D viewBounds() {
		return mapControl.getMap().getBounds();
	}
	
	public void setviewBounds(Rectangle2D viewBounds) {
		mapControl.getMap().setViewBounds(viewBounds);
	}
	
	public Point2D viewPoint() {
		return mapControl.getMap().getCenter();
	}
	
	public void setviewPoint(Point2D center) {
		mapControl.getMap().setCenter(center);
	}
	
	public double getMapScale() {
		return mapControl.getMap().getScale();
	}
	
	public void setMapScale(double scale) {
		mapControl.getMap().setScale(scale);
	}
}
