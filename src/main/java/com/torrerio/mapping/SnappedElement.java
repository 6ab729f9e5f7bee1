/*
 * Holds one snapping result as plain Java data: the layer, geometry ID, snap mode and snapped
 * points, all fixed at construction, with no native handle and no setters.
 */
package com.torrerio.mapping;

import com.torrerio.data.Point2D;

import java.util.ArrayList;

public class SnappedElement{
	private Layer m_layer = null;
	private SnapMode m_snapMode = null;
	private int m_selectedGeometryID;
	private ArrayList m_point2Ds = new ArrayList();
	
	public SnappedElement(Layer layer, int geometryID, SnapMode snapMode, Point2D[] points) {
		super();
		m_layer = layer;
		m_snapMode = snapMode;
		m_selectedGeometryID = geometryID;
		m_point2Ds.clear();
		// Each point is stored as its clone(); a null array throws NullPointerException when
		// length is read.
		for (int i = 0; i < points.length; i++) {
			m_point2Ds.add(points[i].clone());
		}
	}
	
	public Layer getLayer() {
		return m_layer;
	}
	
	public int getGeometryID() {
		return m_selectedGeometryID;
	}
	
	public SnapMode getSnapMode(){
		return m_snapMode;
	}
	
	public Point2D[] getSnappedPoints() {
		// Returns a new array on each call, sized to the stored list.
		Point2D[] arrayPoint = new Point2D[m_point2Ds.size()];
		arrayPoint = (Point2D[]) m_point2Ds.toArray(arrayPoint);
		return arrayPoint;
	}
	
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("{GeometryID=");
		sb.append(getGeometryID());
		sb.append(",Layer=");
		// A null layer prints as null instead of calling getName.
		if (m_layer == null)
		{
			sb.append("null");
		}
		else
		{
			Layer layer = getLayer();
			String layerName = layer.getName();
			sb.append(layerName);
		}
		
		sb.append(",SnappingMode=");
		sb.append(getSnapMode());
		sb.append(",SnappedPoints=");
		if (m_point2Ds == null) {
			sb.append("null");	
		} else {
			sb.append(m_point2Ds.toString());
		}
		sb.append("}");		
		return sb.toString();
	}
}
