/*
 * Dynamic circle element that stores its center as the single inherited geometry point and its
 * radius in a separate field. fromGeometry rebuilds both from a GeoCircle, and setPoint moves the
 * center while keeping part 0 and the bounds in step. The bounds are built from points only, so
 * they cover the center and never the radius.
 */
package com.torrerio.mapping.dyn;

import com.torrerio.data.GeoCircle;
import com.torrerio.data.Geometry;
import com.torrerio.data.GeometryType;
import com.torrerio.data.Point2D;
import com.torrerio.data.Rectangle2D;

public class DynamicCircle extends DynamicElement{
	/**
	 * Held apart from the point list and never validated: setRadius stores zero or negative values
	 * as given and triggers no view update.
	 */
	double mRadius; //圆半径
	
	public DynamicCircle(){
		mRadius = 0;
		mType = ElementType.GEOCIRCLE;
	};
	
	/*
	 * 根据GeoCircle设置当前圆型信息
	 * @param geoCircle 存储了原始圆信息，若不是圆类型则返回false
	 */
	public boolean fromGeometry(Geometry geometry){
		if(geometry == null) return false;
		
		if(geometry.getType() != GeometryType.GEOCIRCLE){
			return false;
		}
		if(geometry instanceof GeoCircle){
			
			// Clearing the points and nulling the bounds first makes addPoint start a fresh box.
			// updateBounds then recomputes it and notifies an attached view.
			mPoints.clear();
			mBounds = null;
			GeoCircle geoCircle = (GeoCircle)geometry;
			Point2D point2d = geoCircle.getCenter();
			addPoint(new Point2D(point2d));
		    updateBounds();//重新计算包围盒		    
			mRadius = geoCircle.getRadius();
			return true;
		}else{
			return false;
		}
	}
	
	/*
	 * 设置当前圆的半径
	 * @param radius 圆的半径
	 * @return 无。
	 */	
	public  void setRadius(double radius){
		mRadius = radius;
	}
	
	/*
	 * 获取当前圆的半径
	 * @return 当前圆的半径。
	 */	
	public  double getRadius(){
		return mRadius;
	}
	
	/*
	 * 设置圆的中心点
	 * @param 圆的中心点
	 * @return 无。
	 */
	public  void setPoint(Point2D point){
		// Replaces the first point, or adds it when the list is empty. Without an attached view,
		// updatePoint returns at once, so the bounds are reset here to the new center.
		if(getGeoPoints().getCount() == 0){
			getGeoPoints().add(point);
		}else{
			getGeoPoints().setItem(0, point);
		}
		getPart().set(0, getGeoPoints().getCount());
	    mBounds = new Rectangle2D(point, point);
		updatePoint(0, point);
	}
	

}
