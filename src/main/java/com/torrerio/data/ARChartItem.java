/*
 * One bar of an ARBarChart: a title, a numeric value and a color string, exposed as public fields
 * and matching accessors.
 */
package com.torrerio.data;

public class ARChartItem {
	 	public float mValue;
		public String mTitle;
		public String mColor;

	 /**
	  * itemValue is stored as the value. The color is not validated here, unlike in the ARBarChart color
	  * setters.
	  */
	 public ARChartItem(String title,float itemValue,String color) {
	 	this.mTitle=title;
	 	this.mValue=itemValue;
	 	this.mColor=color;
 	}

	 public void setItemTitle(String title){
	 	this.mTitle=title;
 	}
	 
	 public String getItemTitle(){
	 	return this.mTitle;
 	}
	 
	 public void setItemValue(float value){
	 	this.mValue=value;
 	}
	 
	 public float getItemValue(){
	 	return this.mValue;
 	}
	 
	 public void setItemColor(String color){
	 	this.mColor=color;
 	}
	 
	 public String getItemColor(){
	 	return this.mColor;
 	}
}
