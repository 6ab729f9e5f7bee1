/*
 * Represents an AR photo album element at a point. The public constructor sets only the position
 * and type. The package-private one also takes a layer, an ID, bounding corners and the album's
 * photo, text, side-color, opacity and border settings.
 */
package com.torrerio.data;

import com.torrerio.armapping.ARElementLayer;

import java.util.ArrayList;

public class ARBrochor extends ARElementPOI{

	public ARBrochor(Point3D point) {
		super(point, ARElementType.AR_BROCHOR);

	}
	  /**
	   * Passes maxPoint3d and minPoint3d to the superclass and stores every other argument in the
	   * field of the same name. The text opacity arrives as a double and is narrowed to float, and
	   * the photo list is kept as given, not copied.
	   */
	  ARBrochor(ARElementLayer layer,int id,GeoPoint3D point,ArrayList<String> photos,String albumName
	  ,GeoPoint3D maxPoint3d,GeoPoint3D minPoint3d,int albumArray,int albumTextFlags,int albumTextShadow,int albumTextBold
	  ,float albumTextSize,String albumTextColor,float albumTextRotation,String LeftColor,String RightColor
	  ,double LeftOpacity,double RightOpacity,String LeftBorderColor,String RightBorderColor
	  ,int LeftBorderWidth,int RightBorderWidth,double dTextOpacity
			) {
		super(layer, id, point,ARElementType.AR_BROCHOR, maxPoint3d, minPoint3d);
		this.photos  =photos;
		this.albumName=albumName;
		this.albumArray=albumArray;
		this.albumTextFlags=albumTextFlags;
		this.albumTextShadow=albumTextShadow;
		this.albumTextBold=albumTextBold;
		this.albumTextSize=albumTextSize;
		this.albumTextColor=albumTextColor;
		this.albumTextRotation=albumTextRotation;
		this.LeftColor=LeftColor;
		this.RightColor=RightColor;
		this.LeftOpacity=LeftOpacity;
		this.RightOpacity=RightOpacity;
		this.LeftBorderColor=LeftBorderColor;
		this.RightBorderColor=RightBorderColor;
		this.LeftBorderWidth=LeftBorderWidth;
		this.RightBorderWidth=RightBorderWidth;
		this.albumTextOpacity=(float)dTextOpacity;
		  
 	}
	
}
