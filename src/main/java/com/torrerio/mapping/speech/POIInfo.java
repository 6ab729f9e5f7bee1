/*
 * Holds one point of interest: its name, its map coordinate as a Point2D, and whether it is
 * currently selected. Every field can be changed through its setter. The selection flag starts
 * false, and the constructor never sets it.
 */
package com.torrerio.mapping.speech;

import com.torrerio.data.Point2D;

public class POIInfo {
	private String poiname = "";
	private Point2D point2D = null;
	private boolean isSelected = false;
	
	/**
	 * constructor method
	 * @param poiname: POI name
	 * @param point2D: POI georeferenced point coordinate
	 */
	public POIInfo(String poiname, Point2D point2D) {
		this.poiname = poiname;
		this.point2D = point2D;
	}
	
	/**
	 * set POI name
	 * @param poiname: POI name
	 */
	public void setPoiname(String poiname) {
		this.poiname = poiname;
	}
	
	/**
	 * set POI georeferenced point coordinate
	 * @param point2D: POI georeferenced point coordinate
	 */
	public void setPoint2D(Point2D point2D) {
		this.point2D = point2D;
	}
	
	/**
	 * set if POI is selected
	 * @param isSelected : if POI is selected
	 */
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	
	/**
	 * get if POI is selected
	 * @return flag of if POI is selected
	 */
	public boolean getIsSelected() {
		return isSelected;
	}
	
	/**
	 * get POI name
	 * @return POI name
	 */
	public String getPoiname() {
		return poiname;
	}
	
	/**
	 * get POI georeferenced point coordinate
	 * @return POI georeferenced point coordinate
	 */
	public Point2D getPoint2D() {
		return point2D;
	}
	
	@Override
	public String toString() {
		// Debug text that lists all three fields; point2D is printed through its own toString and
		// appears as null when unset.
		return "[poiname]:" + poiname + ",[point2D]:" + point2D + ",[isSelected]:" + isSelected;
	}
	
}
