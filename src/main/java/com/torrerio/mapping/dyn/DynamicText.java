/*
 * Dynamic text element: one string anchored at a single geometry point, built either from a string
 * and a point or from a GeoText.
 */
package com.torrerio.mapping.dyn;

import com.torrerio.data.GeoText;
import com.torrerio.data.Geometry;
import com.torrerio.data.GeometryType;
import com.torrerio.data.Point2D;
import com.torrerio.data.TextPart;

public class DynamicText extends DynamicElement {
	
	private String mText;
	public DynamicText(){
		mType = ElementType.TEXT;
	};

	public DynamicText(String Text, Point2D point2d){
		this();
		mText = Text;
		addPoint(point2d);
	}
	
	/*
	 * 根据GeoText设置当前文本的内容和位置
	 * @param geoText 存储了原始文本信息，若不是文本类型则返回false
	 */
	public boolean fromGeometry(Geometry geometry){
		if(geometry == null) return false;
		
		if(geometry.getType() != GeometryType.GEOTEXT){
			return false;
		}
		
		if(geometry instanceof GeoText){
			mPoints.clear();
			mBounds = null;
			GeoText geoText = (GeoText)geometry;
			// Only the first text part is read. Its text becomes mText and its x and y become the
			// single point; any further parts are ignored.
			TextPart part = geoText.getPart(0);
			mText = geoText.getPart(0).getText();
			addPoint(new Point2D(part.getX(), part.getY()));
		    updateBounds();
			return true;
		}else{
			return false;
		}
	}
	
	
	
	/*
	 * 设置文本的内容
	 * @param text 文本内容
	 * @return 无。
	 */
	public  void setText(String text){
		mText = text;
	}
	
	/*
	 * 获取当前文本的内容
	 * @return 当前文本内容
	 */
	public  String getText(){
		return mText;
	}
}
