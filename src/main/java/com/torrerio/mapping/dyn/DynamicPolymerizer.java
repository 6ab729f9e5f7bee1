/*
 * Element that carries a text label at one point. fromGeometry accepts any GeoPoint, judged by
 * instanceof alone, with no getType check.
 */
package com.torrerio.mapping.dyn;

import com.torrerio.data.GeoPoint;
import com.torrerio.data.Geometry;
import com.torrerio.data.Point2D;

public class DynamicPolymerizer extends DynamicElement{

	private String mText;
	public DynamicPolymerizer(){
		mType = ElementType.Polymerizer;
	};

	public DynamicPolymerizer(String Text, Point2D point2d){
		this();
		mText = Text;
		addPoint(point2d);
	}

	public boolean fromGeometry(Geometry geometry){
		if(geometry == null) return false;
		
		// Here the bounds are neither reset nor recomputed, so the old box grows to include the
		// new point and no view update is sent.
		if(geometry instanceof GeoPoint){
			mPoints.clear();
			GeoPoint geoPoint = (GeoPoint)geometry;
			addPoint(new Point2D(geoPoint.getX(), geoPoint.getY()));
			return true;
		}else{
			return false;
		}
	}

	public void setText(String Text){
		mText = Text;
	}

	public String getText(){
		return mText;
	}
}
