/*
 * Dynamic point element: a single geometry point plus an alignment and x/y screen offsets, which
 * this class only stores. fromGeometry rebuilds the point from a GeoPoint and resets the alignment
 * to center. setPoint moves the point in place while keeping part 0 and the bounds in step with
 * the inherited state.
 */
package com.torrerio.mapping.dyn;

import com.torrerio.data.GeoPoint;
import com.torrerio.data.Geometry;
import com.torrerio.data.GeometryType;
import com.torrerio.data.Point2D;
import com.torrerio.data.Rectangle2D;

public class DynamicPoint extends DynamicElement {
	
	private DynamicAlignment mAlignment; //对齐方式，默认是中心
	/**
	 * Screen offsets for the point, kept separate from the inherited name offsets; both start at
	 * 0.
	 */
	float mOffsetX = 0;//x屏幕偏移量
	float mOffsetY = 0;//y偏移量
	
	public DynamicPoint(){
		mType = ElementType.POINT;
		mAlignment = DynamicAlignment.CENTER;
	};
	/*
	 * 根据GeoPoint设置当前点的坐标信息
	 * @param geoPoint 存储了原始点的坐标信息，若不是点类型则返回false
	 */
	public boolean fromGeometry(Geometry geometry){
		if(geometry == null) return false;
		
		if(geometry.getType() != GeometryType.GEOPOINT){
			return false;
		}
		
		if(geometry instanceof GeoPoint){
			// Clearing the points and nulling the bounds first makes addPoint start a new box.
			// updateBounds then recomputes it and notifies an attached view.
			mPoints.clear();
			mBounds = null;
			GeoPoint geoPoint = (GeoPoint)geometry;
			addPoint(new Point2D(geoPoint.getX(), geoPoint.getY()));
		    updateBounds();//重新计算包围盒		    
			// Alignment is reset on every successful load, so a value set earlier with
			// setAlignment is lost.
			mAlignment = DynamicAlignment.CENTER;
			return true;
		}else{
			return false;
		}
	}
	
	/*
	 * 设置对齐方式
	 * @param alignment 对齐方式
	 * @return 无。
	 */
	public  void setAlignment(DynamicAlignment alignment){
		mAlignment = alignment;
	}
	
	/*
	 * 获取对齐方式
	 * @return 对齐方式。
	 */
	public  DynamicAlignment getAlignment(){
		return mAlignment;
	}
	/*
	 * 设置图元在X轴的屏幕偏移量
	 * @param offsetx x屏幕偏移量
	 * @return 无。
	 */
	public  void setOffsetX(float offsetx){
		mOffsetX = offsetx;
	}
	
	/*
	 * 获取X轴的偏移量
	 * @return 点的X轴屏幕偏移量。
	 */
	public  float getOffsetX(){
		return mOffsetX;
	}
	
	/*
	 * 设置图元在Y轴的屏幕偏移量
	 * @param offsetY y屏幕偏移量
	 * @return 无。
	 */
	public void setOffsetY(float offsetY){
		mOffsetY = offsetY;
	}
	
	/*
	 * 获取Y轴的偏移量
	 * @return 点的Y轴屏幕偏移量。
	 */
	public float getOffsetY(){
		return mOffsetY;
	}
	
	public  void setPoint(Point2D point){
		// The first point is replaced, or created when the list is empty. Because updatePoint
		// returns early without a view, the bounds are reset here to the new point.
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
