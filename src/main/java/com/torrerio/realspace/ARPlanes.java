/*
 * Gives an indexed view of the tracked planes. Every get and getCount call rebuilds the list from
 * SceneControl.allPlanes, keeping only planes that are in TRACKING state and not subsumed by
 * another plane.
 */
package com.torrerio.realspace;

import com.torrerio.hiar.TrackingState;

import java.util.ArrayList;
import java.util.Collection;

public class ARPlanes {
	
	Collection<com.torrerio.hiar.ARPlane> allPlanes;
	/**
	 * This list is static, so all instances share it, and each rebuild clears it.
	 */
	protected static ArrayList<com.torrerio.hiar.ARPlane> m_ARPlanes = new ArrayList<com.torrerio.hiar.ARPlane>();
	
	
	public ARPlanes(){
		
	}
	
	public com.torrerio.hiar.ARPlane get(int index) {
		initPlanes();
		return m_ARPlanes.get(index);
	}
	
	public int getCount() {
		initPlanes();
		return m_ARPlanes.size();
	}
	
	private void initPlanes() {
		allPlanes = SceneControl.allPlanes;
		m_ARPlanes.clear();
		for (com.torrerio.hiar.ARPlane plane : allPlanes) {
			if (plane.getTrackingState() == TrackingState.TRACKING) {
				if (plane.getSubsumedBy() == null) {
					m_ARPlanes.add(plane);
				}
			}
		}
	}
}
