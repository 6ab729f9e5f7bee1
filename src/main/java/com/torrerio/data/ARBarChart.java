/*
 * Holds the data and display settings of a bar chart placed as an AR point element: a list of
 * ARChartItem bars, a value range, colors, opacities, a title and a unit. Color setters accept
 * only validated "#RRGGBB" strings, and the opacity and title-size setters clamp their input, so
 * the getters return values in range. computeAxisValue reads the range and the bar values and
 * writes back a rounded axis range. Call it after the items and any explicit range are set.
 */
package com.torrerio.data;

import android.graphics.Color;

import com.torrerio.armapping.ARElementLayer;

import java.util.List;

public class ARBarChart extends ARElementPOI {
		 /**
		  * Kept as the caller's list, not copied. It must not be null when computeAxisValue
		  * derives the range.
		  */
		 private List<ARChartItem> mBarItems;
		 /**
		  * While both bounds are left at 0, the range counts as unset and computeAxisValue derives
		  * it from the bars.
		  */
		 private float mMinValue=0;
		 private float mMaxValue=0;
		 private double opacity=1;
		 private double titleOpacity=1;
		 private String mSelectColor="#FF4D4D";  
		 private String mTitle="";                            // 图表标题  
		 private String mTitleColor="#000000";			// 显示标题颜色  
		 private String mBackgroundColor="#FFFFFF";  
		 private String mAxisColor="#B4B4B4";  
		 private String mUnit="";  			
		 private float mTitleSize=25;   //标题大小
		 
		 public ARBarChart(ARElementLayer layer, int id, GeoPoint3D point, List<ARChartItem> items) {
		 	super(layer, id, point,ARElementType.AR_BAR_CHART);
		 	this.mBarItems = items;
	 	}
		 
		 public ARBarChart(GeoPoint3D point, List<ARChartItem> items) {
		 	super(point,ARElementType.AR_BAR_CHART);
		 	this.mBarItems = items;
	 	}
		 
		 public ARBarChart(Point3D point, List<ARChartItem> items) {
		 	super(point,ARElementType.AR_BAR_CHART);
		 	this.mBarItems = items;
	 	}
	
		 public List<ARChartItem> barItems() {
		 	return mBarItems;
	 	}
		 public void setBarItems(List<ARChartItem> barItems) {
		 	this.mBarItems = barItems;
	 	}
	
		 public float getChartMinValue(){
		 	return this.mMinValue;
	 	}
		 public void setChartMinValue( float minValue){
		 	this.mMinValue = minValue;
	 	}
	
		 public float getChartMaxValue(){
		 	return this.mMaxValue;
	 	}
		 public void setChartMaxValue(float maxValue){
		 	this.mMaxValue = maxValue;
	 	}
		 
		 public String getChartTitle(){
		 	return this.mTitle;
	 	}
		 public void setChartTitle(String title){
		 	this.mTitle = title;
	 	}
		 
		 public String getTitleColor(){
		 	return this. mTitleColor; 
	 	}
		 
		 /**
		  * Ignores any value that is not "#" plus six characters, or that Color.parseColor
		  * rejects, and keeps the previous color. A null argument throws inside the try and is
		  * ignored the same way. The other color setters below follow this rule.
		  */
		 public void setTitleColor(String color){
			try{
			 	if(color.startsWith("#")&&color.length()==7){
					Color.parseColor(color);// 验证颜色格式 
					 this.mTitleColor=color;
			 	}
			 }catch (Exception e){
				return;
			 }
		 }
		 public String getBackgroundColor(){
		 return this.mBackgroundColor;
	 	}
		 public void setBackgroundColor(String color){
		 try {
		 	if(color.startsWith("#")&&color.length()==7){
				Color.parseColor(color);// 验证颜色格式 
		 	    this.mBackgroundColor=color;
			 }
		 }catch (Exception e){
			return;
		 }
		 }
		 
		 public String getAxisColor(){
		 return this.mAxisColor;
	 	}
		 public void setAxisColor(String color){
		 try {
		 	if(color.startsWith("#")&&color.length()==7){
				Color.parseColor(color);// 验证颜色格式 
		 		this.mAxisColor=color;
			 }
		 }catch (Exception e){
			return;
		 }
		 }
		 
		 public String getSelectColor(){
		 return this.mSelectColor;
	 	}
		 
		 public void setSelectColor(String color){
		 try {
		 	if(color.startsWith("#")&&color.length()==7){
				Color.parseColor(color);// 验证颜色格式 
				this.mSelectColor=color;	
		 	}
		 } catch (Exception e){
				return;
		 }
		 }
		 
		 /**
		  * Clamps to 0..1, so 1.5 is stored as 1 and -0.2 as 0. setTitleOpacity clamps the same
		  * way.
		  */
		 public void setOpacity(double opacity) {
		 	if (opacity < 0) {
		 		opacity = 0;
		 	}
		 	if (opacity > 1) {
		 		opacity = 1;
		 	}
		 	this.opacity = opacity;
		 }
		 
		 public double getOpacity() {
		 	return opacity;
		 }
		 
		 public void setTitleOpacity(double opacity) {
		 	if (opacity < 0) {
		 		opacity = 0;
		 	}
		 	if (opacity > 1) {
		 		opacity = 1;
		 	}
		 	this.titleOpacity = opacity;
		}
		 
		 public double getTitleOpacity() {
		 	return titleOpacity;
		 }
		 
		 /**
		  * Clamps to 10..40: 55 becomes 40, 5 becomes 10 and 25 is kept.
		  */
		 public void setChartTitleSize(float size) {
		 	if (size>40) {
		 		this.mTitleSize = 40;
		 	} else if (size<10) {
		 		this.mTitleSize = 10;
		 	} else {
		 		this.mTitleSize = size;
		 	}
		 }
		 
		 public float getChartTitleSize() {
		 	return mTitleSize;
		 }
		 
		 public String getUnit() {
		 	return mUnit;
		 }
		 
		 public void setUnit(String unit) {
		 	this.mUnit = unit;
		 }
		 
		 /**
		  * An explicit range with max above min is kept as it is. When max is below min, max is
		  * set to min.
		  */
		 public void computeAxisValue() {
		    float min=this.getChartMinValue();
		    float max=this.getChartMaxValue();
		    float delta = max - min;

		    if (delta < 0) {
		    	max = min;
		    } else if(delta == 0){
		    	// Both start at 0, so the derived range always includes zero. For bars 3, 17 and
		    	// 42 this gives iMin 0 and iMax 42.
		    	float iMin=0;
		        float iMax=0;
		        int len = this.barItems().size();
		        float iValue=0;
		         for (int i=0;i<len;i++){
		             iValue=this.barItems().get(i).getItemValue();
		             iMax=Math.max(iMax, iValue);
		             iMin=Math.min(iMin, iValue);
		         }
		         min = iMin;
		         float iDelta= iMax - iMin;
		        // When there are no bars, or every bar is zero, the axis gets a default span of
		        // 200 above iMin.
		        if (iDelta == 0) { 
		        	 max=iMin + 200;
		        } else {
		            // Splits the span into five steps and rounds each step up to a readable size;
		            // the +0.95 rounds up unless the fraction is below 0.05. For span 42: step
		            // 8.4, pow 1, f 1, floor(9.35)=9, so max = 0+45 = 45. For span 420 the step is
		            // scaled to 8.4 with pow 10, so max = 450.
		            int n =5;
		            double tmpVal=iDelta / n;
		            double pow = 0.1;
		            int f = 0;
		            // Small steps are scaled by f and rounded at pow. Span 2 gives step 0.4 and
		            // floor(4.95)*0.1 = 0.4, so max = 2. Span 0.3 gives step 0.06 and
		            // floor(6.95)*0.01 = 0.06.
		            if (tmpVal < 0.1) {
		                f= 100;
		                pow = 0.01;
		            } else if(tmpVal < 1){
		            	f = 10;
		            }else{
		                pow = 1;
		                while (tmpVal >= 10) {
		                    tmpVal = tmpVal * 0.1;
		                    pow*=10;
		                }
		                f = 1;
		            }
		            double l = Math.floor((tmpVal * f) +0.95) * pow;
		            max= (float) (iMin + l * n);
		        }
		    }
		    
		    // Writes the result back, so later calls to getChartMinValue and getChartMaxValue
		    // return the axis range.
		    this.mMaxValue = max;
		    this.mMinValue = min;
		}
}
