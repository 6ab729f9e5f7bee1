/*
 * Draws a map scale label with a bar under it for the map of a MapView, in one of three modes.
 * setMapView registers listeners so that scale, bounds, open and close events repaint the view. It
 * also loads a nine-patch bar image chosen by screen density and stores the map. onDraw draws
 * nothing until that map is stored and open. Level mode snaps the scale to a fixed table of round
 * distances and stretches the nine-patch to that distance's pixel width. MapScale prints "1 : N"
 * from the map's own scale over a one-centimetre bar, and RealLength prints a value from a
 * geodesic measure across one screen centimetre and builds its bar from filled rectangles.
 */
package com.torrerio.mapping;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.torrerio.data.CoordSysTranslator;
import com.torrerio.data.GeoLine;
import com.torrerio.data.Geometrist;
import com.torrerio.data.Point;
import com.torrerio.data.Point2D;
import com.torrerio.data.Point2Ds;
import com.torrerio.data.PrjCoordSys;
import com.torrerio.data.PrjCoordSysType;

import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;

public class ScaleView extends View{
	
	private Context mContext = null;
	private Paint mPaint = null;
	/**
	 * Built from mBitmap's nine-patch chunk; while it is null, the Level and MapScale modes draw
	 * their label with no bar.
	 */
	private NinePatch mPatch;
	/**
	 * 地图操作对象
	 */
	private Map	   mMap = null;
	/**
	 * 是否启用等级模式
	 */
	private boolean mLevelEnable = false;
	/**
	 * 比例尺类型（国内或者国外）
	 */
	private ScaleType mScaleType = ScaleType.Global;
	/**
	 * 比例尺模式（比例尺/等级/实际距离）
	 */
	private ScaleMode mScaleMode = ScaleMode.MapScale;
	/**
	 * 比例尺背景
	 */
	private Bitmap mBitmap = null;
	/**
	 * 屏幕密度
	 */
	private float mDensity = 0f;
	/**
	 *  1cm对应的像素数
	 */
	private float cm2pxReal = 0f;			
	/**
	 * Pixels in one horizontal centimetre, computed as xdpi / 2.54 in the constructor, e.g. xdpi
	 * 320 gives about 126 px; it is the bar length in MapScale and RealLength modes and the base
	 * length in Level mode.
	 */
	private float cm2px = 0f;			
	/**
	 * Centimetres per pixel, the reciprocal of cm2px; getMapScale uses it to turn a 10-pixel step
	 * into screen centimetres.
	 */
	private float px2cm = 0f;	
	/**
	 *  文字线段间距
	 */
	private int spaceTextAndLine = 6;  
	/**
	 *  文字大小
	 */
	private int textSize= 12; 
	/**
	 *  文字颜色
	 */
	private int color = Color.BLACK;
	/**
	 *  线段颜色
	 */
	private int linecolor = Color.BLACK;
	/**
	 *  线段高度
	 */
	private int lineHeight = 4; 
	/**
	 * Used when a scale denominator rounds to 0, so a value like 0.25 prints as "0.250" instead of
	 * "0".
	 */
	private 	DecimalFormat   df   =new   java.text.DecimalFormat("0.000");
	private String      strScaleText = null;          //比例尺文字
	/**
	 *  级别比例尺时级别数
	 */
	private int mScaleLevel = 0;
	/**
	 *  级别比例尺时级别值
	 */
	private String mScaleText = null;
	/**
	 *  级别比例尺时比例尺值
	 */
	private int mScaleValue = 0;
	/**
	 *  级别比例尺时比例尺宽度
	 */
	private float mScaleWidth = 0;
	/**
	 *  级别比例尺
	 */
	private static final int [] SCALES = {10,20,50,100,200,500,1000,2000,5000,10000,20000,25000,50000,100000,200000,500000,1000000,2000000};
	/**
	 * The two text tables run parallel to SCALES: entry i of each names the distance in SCALES[i],
	 * so all three must keep the same length and order.
	 */
	private static final String [] SCALESTEXT = {"10米","20米","50米","100米","200米","500米","1公里","2公里","5公里","10公里","20公里","25公里","50公里","100公里","200公里","500公里","1000公里","2000公里"};
	private static final String [] SCALESTEXTGlobal = {"10m","20m","50m","100m","200m","500m","1km","2km","5km","10km","20km","25km","50km","100km","200km","500km","1000km","2000km"};	
	/**
	 * Last non-zero result of getScaleWidthReal, reused when a later geodesic measure comes out as
	 * zero.
	 */
	private double mOldScale = 0;        //记录上一次的比例尺

	private void drawNinepath(Canvas canvas, Rect r)
	{
		if(mBitmap != null && mPatch != null)
			mPatch.draw(canvas, r);
	}

	/**
	 * Measures at the visible centre only when the view bounds lie wholly inside the map bounds;
	 * if any edge sticks out, it uses the centre of the full map bounds so the sample point stays
	 * on the map's extent.
	 */
	private Point2D getMapCenter()
	{
		boolean isCenter = false;
		if(mMap.getViewBounds().getLeft() < mMap.getBounds().getLeft() || mMap.getViewBounds().getBottom() < mMap.getBounds().getBottom() || mMap.getViewBounds().getTop() > mMap.getBounds().getTop() || mMap.getViewBounds().getRight() > mMap.getBounds().getRight())
			isCenter = false;
		else
			isCenter = true;

		Point2D mapCenter;
		if(isCenter)
			mapCenter = mMap.getViewBounds().getCenter();
		else
			mapCenter = mMap.getBounds().getCenter();
		return mapCenter;
	}

	/**
	 * For a non-earth projection the result is the map scale times 100. Otherwise it takes a
	 * 10-pixel horizontal step from the centre and divides its screen length in centimetres by the
	 * ground length of that step. At 126 px/cm the step is about 0.079 cm, so a length of 790
	 * gives 1e-4 and callers read a denominator of 10000.
	 */
	private double getMapScale()
	{
		PrjCoordSys prj = mMap.getPrjCoordSys();
		if(prj.getType() == PrjCoordSysType.PCS_NON_EARTH)
			return mMap.getScale() * 100;

		double realScale = 0;
		Point2D pointTemp = getMapCenter();

		Point pPixel01 = mMap.mapToPixel(pointTemp);
		Point pPixel02 = new Point(pPixel01.getX() + 10, pPixel01.getY()); //根据当前点的地理坐标得到像素坐标并决定新的像素坐标

		Point2D pointTemp02 = mMap.pixelToMap(pPixel02); 
		Point2Ds pList = new Point2Ds();
		pList.add(pointTemp02);
		pList.add(pointTemp);

		GeoLine line = new GeoLine(pList);
		// A zero handle means the native geometry is gone, so it throws before any native call can
		// use it.
		long handle = InternalHandle.getHandle(line);
		if (handle == 0L) {
			String message = InternalResource.loadString("geometry", "Global_ArgumentObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalArgumentException(message);
		}

		// The semi-major axis of the datum's spheroid serves as the radius for the native radian
		// distance.
		double radius = prj.getGeoCoordSys().getGeoDatum().getGeoSpheroid().getAxis();
		if(prj.getType() == PrjCoordSysType.PCS_EARTH_LONGITUDE_LATITUDE)
		{
			double length = MapControlNative.jni_GetRadianDistance(handle, radius);
			realScale = 10*px2cm/length;
			// When the two sample points lie more than 100 map units apart in x, the 10-pixel step
			// spans an extreme extent and the scale is pinned to 1e-8.
			if(Math.abs(pointTemp02.getX() - pointTemp.getX())>100)
				realScale = Math.pow(10, -8);
		}
		else	
		{
			// Projected systems are first converted back to geographic coordinates; if that
			// conversion fails, realScale stays 0 and 0 is returned.
			if(CoordSysTranslator.inverse(pList, prj))
			{
				Point2Ds pList2 = new Point2Ds(pList);
				GeoLine geo = new GeoLine(pList2);
				long handleInverse = InternalHandle.getHandle(geo);
				if (handleInverse == 0L) {
					String message = InternalResource.loadString("geometry", "Global_ArgumentObjectHasBeenDisposed", "mapping_resources");
					throw new IllegalArgumentException(message);
				}

				double meter = MapControlNative.jni_GetRadianDistance(handleInverse, radius);
				geo.dispose();

				realScale = 10*px2cm/meter;
				if(Math.abs(pList2.getItem(1).getX() - pList2.getItem(0).getX())>100)
					realScale = Math.pow(10, -8);
			}
		}

		// Releases the native line built for the first measure on both the geographic and the
		// projected branches.
		line.dispose();
		return realScale;     
	}    

	/**
	 * 获取当前比例尺所对应的级别
	 * @return
	 */
	private int getScaleLevel()
	{
		// 求得当前比例尺所在级别
		int level = 0;
		// Finds index i with SCALES[i] <= scale < SCALES[i+1], the last index taking exactly
		// 2000000. For example, 30000 falls between 25000 and 50000 and gives 11 ("25km"). Values
		// below 10 return -1 and values above 2000000 return 255, both on the first pass.
		int scale = (int)(1/getMapScale());
		for (int i = 0; i < SCALES.length; i++)
		{
			if(scale >= SCALES[i] && (i + 1 == SCALES.length || scale < SCALES[i+1]))
			{
				level = i;
				return level;
			}
			if (scale < SCALES[0])
			{
				level = -1;
				return level;
			}
			if (scale > SCALES[SCALES.length - 1])
			{
				level = 255;
				return level;
			}
		}

		return level;
	}

	/**
	 * 获取mScaleLevel级别值所对应的比例尺
	 * @param level
	 * @return
	 */
	private int getScaleValue(int level)
	{
		// Turns a level into the bar's distance; -1 and 255 clamp to the first and last table
		// entries, and any other out-of-range level yields 0.
		int scalevalue  = 0; 
		if (level >= 0 && level < SCALES.length)
		{
			scalevalue = SCALES[level];
		}
		else if(level == -1)
		{
			scalevalue = SCALES[0];
		}
		else if(level == 255)
		{
			scalevalue = SCALES[SCALES.length - 1];
		}

		return scalevalue;
	}

	/**
	 * 获取mScaleLevel级别值所对应的值
	 * @param level
	 * @return
	 */	
	private String getScaleText(int level)
	{
		// The sentinel levels -1 and 255 get "< 10" and "> 2000" labels in the matching units; any
		// other out-of-range level, or a scale type that is neither Chinese nor Global, leaves the
		// result null.
		String scaleText = null;
		if(mScaleType == ScaleType.Chinese)
		{
			if (level >= 0 && level < SCALESTEXT.length)
			{
				scaleText = SCALESTEXT[level];
			}
			else if(level == -1)
			{
				scaleText = "< 10米";
			}
			else if(level == 255)
			{
				scaleText = "> 2000公里";
			}
		}
		else if(mScaleType == ScaleType.Global)
		{
			if (level >= 0 && level < SCALESTEXTGlobal.length)
			{
				scaleText = SCALESTEXTGlobal[level];
			}
			else if(level == -1)
			{
				scaleText = "< 10m";
			}
			else if(level == 255)
			{
				scaleText = "> 2000km";
			}
		}

		return scaleText;   
	}

	/**
	 * 获取mScaleValue级别比例尺所对应的比例尺尺子长度
	 * @param levelValue
	 * @return
	 */
	private float getScaleWidth(int levelValue)
	{
		// Shrinks one centimetre by how far the current scale exceeds the chosen table value. With
		// scale 30000 and mScaleValue 25000 the ratio is 1.2, so a 126 px centimetre becomes 105
		// px; outside 10..2000000 the bar is a full centimetre. It reads mScaleValue, which must
		// be set first.
		float scaleWidth = 0;

		float scale = (float) (1/getMapScale());
		float scaleRendd = scale/mScaleValue;

		if(scale > 2000000 || scale < 10)
		{
			scaleWidth = cm2px;
		}
		else
		{
			scaleWidth = cm2px/scaleRendd;
		}

		return scaleWidth;
	}   

	/**
	 * 设置文字大小，默认为12
	 * @param fontSize 文字大小
	 */
	public void setTextSize(int fontSize)
	{
		// The value is taken in density-independent units, so 12 at density 2 becomes 24 px;
		// postInvalidate lets it be called off the UI thread.
		this.textSize = (int)(fontSize * mDensity);
		postInvalidate();
	}

	/**
	 * 设置文字颜色，默认黑色
	 * @param textColor 文字颜色
	 */
	public void setTextColor(int  textColor)
	{
		color = textColor;
		postInvalidate();
	}

	/**
	 * 设置线条颜色 ，默认黑色
	 * @param strokeColor 线条的颜色
	 */
	public void setLineColor(int strokeColor)
	{
		linecolor = strokeColor;
		postInvalidate();
	}    

	private void onDrawSplitLevel(Canvas canvas)
	{
		// 计算比例尺所对应的级别，级别值，当前比例尺
		mScaleLevel = getScaleLevel();
		mScaleText = getScaleText(mScaleLevel);
		mScaleValue = getScaleValue(mScaleLevel);
		mScaleWidth = getScaleWidth(mScaleLevel);
		
	
		mPaint.setColor(color);
		mPaint.setAntiAlias(true);
		mPaint.setTextSize(textSize);
		mPaint.setTypeface(Typeface.DEFAULT_BOLD); //设置文字加粗


		float textWidth;         // 文字长度
		
		// 级别比例尺
		strScaleText = mScaleText;
		//文字长度计算
		textWidth = mPaint.measureText(strScaleText);
		Math.round(textWidth);

		// 设置文字起始点
		float startPointX = (mScaleWidth-textWidth)/2;     //X坐标
		if(startPointX < 0) startPointX = 0;  	

		// 先画白色描边文字
		mPaint.setColor(Color.WHITE); //设置描边颜色
		// Eight copies offset one pixel in each direction form a white halo so the label stays
		// readable over dark map content; the coloured text goes on top. The baseline at y =
		// textSize puts the label against the top of the view.
		canvas.drawText(strScaleText, startPointX - 1, textSize, mPaint);           //左1像素
		canvas.drawText(strScaleText, startPointX - 1, textSize -1, mPaint);        //左上1像素
		canvas.drawText(strScaleText, startPointX - 1, textSize +1, mPaint);        //左下1像素
		canvas.drawText(strScaleText, startPointX, textSize -1, mPaint);            //上1像素
		canvas.drawText(strScaleText, startPointX, textSize +1, mPaint);            //下1像素
		canvas.drawText(strScaleText, startPointX + 1, textSize -1, mPaint);        //右上1像素
		canvas.drawText(strScaleText, startPointX + 1, textSize, mPaint);           //右1像素
		canvas.drawText(strScaleText, startPointX + 1, textSize +1, mPaint);        //右下1像素
		
		// 画文字
		mPaint.setColor(color);                                                     //画笔颜色为文字颜色
		canvas.drawText(strScaleText, startPointX, textSize, mPaint);
		
		// The bar starts spaceTextAndLine below the text baseline, is lineHeight tall and
		// mScaleWidth wide.
		drawNinepath(canvas,new Rect(0,textSize + spaceTextAndLine, (int)mScaleWidth, textSize+spaceTextAndLine + lineHeight));
	}

	private void onDrawRandom(Canvas canvas)
	{			
		mPaint.setColor(color);
		mPaint.setAntiAlias(true);
		mPaint.setTextSize(textSize);
		mPaint.setTypeface(Typeface.DEFAULT_BOLD); //设置字体加粗


		double sc = 0;
		int scale = 0;
		float textWidth;            // 文字长度

		// sc is the scale denominator, rounded half-up into scale. A map scale of 1/25000 prints
		// "1 : 25000" in Global mode, while Chinese mode divides by 10000 with integer division,
		// so 25000 prints "1 : 2万". Denominators below 0.5 round to 0 and print with three
		// decimals.
		sc = 1/mMap.getScale();       
		scale = (int)(0.5+sc);

		if(mScaleType == ScaleType.Chinese)   //中文显示
		{
			if(sc >= 10000)
			{
				String strNumber = ""+String.valueOf(scale/10000);
				strScaleText = "1 : " + strNumber +"万";
			}
			else if(scale == 0)
			{
				strScaleText = "1 : " + df.format(sc);
			}       
			else
			{	
				String strScale = "1 : " + String.valueOf(scale);
				strScaleText  = strScale;
			}
		} 
		else if(mScaleType == ScaleType.Global)     //英文显示
		{
			if( scale == 0)
			{
				strScaleText = "1 : "+df.format(sc);
			}       
			else
			{	
				String  strScale = "1 : " +String.valueOf(scale);
				strScaleText  = strScale;
			}			
		}				

		//文字长度计算
		textWidth = mPaint.measureText(strScaleText);
		Math.round(textWidth);

		// 设置文字起始点
		float startPointX = (cm2px-textWidth)/2;     //X坐标
		if(startPointX < 0) startPointX = 0;  	

		// 先画白色描边文字
		mPaint.setColor(Color.WHITE); //设置描边颜色
		canvas.drawText(strScaleText, startPointX - 1, textSize, mPaint);           //左1像素
		canvas.drawText(strScaleText, startPointX - 1, textSize -1, mPaint);        //左上1像素
		canvas.drawText(strScaleText, startPointX - 1, textSize +1, mPaint);        //左下1像素
		canvas.drawText(strScaleText, startPointX, textSize -1, mPaint);            //上1像素
		canvas.drawText(strScaleText, startPointX, textSize +1, mPaint);            //下1像素
		canvas.drawText(strScaleText, startPointX + 1, textSize -1, mPaint);        //右上1像素
		canvas.drawText(strScaleText, startPointX + 1, textSize, mPaint);           //右1像素
		canvas.drawText(strScaleText, startPointX + 1, textSize +1, mPaint);        //右下1像素
		
		// 画文字
		mPaint.setColor(color);                                                     //画笔颜色为文字颜色
		canvas.drawText(strScaleText, startPointX, textSize, mPaint);		
		
		drawNinepath(canvas,new Rect(0,textSize + spaceTextAndLine, (int)cm2px, textSize+spaceTextAndLine + lineHeight));
	}

	/**
	 * Formats the label like MapScale mode but takes its number from getScaleWidthReal, and draws
	 * its bar as rectangles instead of the nine-patch.
	 */
	private void onDrawRealLength(Canvas canvas)
	{
		mPaint.setColor(color);
		mPaint.setAntiAlias(true);  	//设置抗锯齿		
		mPaint.setTextSize(textSize);
		mPaint.setTypeface(Typeface.DEFAULT_BOLD);   //设置文字加粗   

		double sc = 0;
		int scale = 0;
		float textWidth;            // 文字长度

		sc = getScaleWidthReal();       
		scale = (int)(0.5+sc);

		if(mScaleType == ScaleType.Chinese)
		{
			if(sc >= 10000)
			{
				String strNumber = ""+String.valueOf(scale/10000);
				strScaleText = "1 : " + strNumber +"万";
			}
			else if(scale == 0)
			{
				strScaleText = "1 : " + df.format(sc);
			}       
			else
			{
				String  strScale = "1 : " +String.valueOf(scale);
				strScaleText  = strScale;
			}
		} 
		else if(mScaleType == ScaleType.Global)
		{
			if( scale == 0)
			{
				strScaleText = "1 : " + df.format(sc);
			}       
			else
			{
				String strScale = "1 : " + String.valueOf(scale);
				strScaleText  = strScale;
			}
		}

		//文字长度计算
		textWidth = mPaint.measureText(strScaleText);
		Math.round(textWidth);

		// 设置文字起始点
		float startPointX = ((cm2px)-textWidth)/2;     //X坐标
		if(startPointX < 0) startPointX = 0;  	

		// 先画白色描边文字
		mPaint.setColor(Color.WHITE); //设置描边颜色
		canvas.drawText(strScaleText, startPointX - 1, textSize, mPaint);           //左1像素
		canvas.drawText(strScaleText, startPointX - 1, textSize -1, mPaint);        //左上1像素
		canvas.drawText(strScaleText, startPointX - 1, textSize +1, mPaint);        //左下1像素
		canvas.drawText(strScaleText, startPointX, textSize -1, mPaint);            //上1像素
		canvas.drawText(strScaleText, startPointX, textSize +1, mPaint);            //下1像素
		canvas.drawText(strScaleText, startPointX + 1, textSize -1, mPaint);        //右上1像素
		canvas.drawText(strScaleText, startPointX + 1, textSize, mPaint);           //右1像素
		canvas.drawText(strScaleText, startPointX + 1, textSize +1, mPaint);        //右下1像素

		// 画文字
		mPaint.setColor(color);                                                     //画笔颜色为文字颜色
		canvas.drawText(strScaleText, startPointX, textSize, mPaint);	

		// 画比例尺尺子
		int length = (int)cm2px;

		Rect CmRect = new Rect(0, textSize + spaceTextAndLine , length+ 0 , (textSize + spaceTextAndLine) + (int)(2 * mDensity));
		Rect FiveRect = new Rect(0,textSize + spaceTextAndLine - (int)(2 * mDensity), (int)(3*mDensity),(textSize + spaceTextAndLine) + (int)(2 * mDensity));
		Rect FiveRect2 = new Rect(length,textSize + spaceTextAndLine - (int)(2 * mDensity), (int)(2 * mDensity)+length , (textSize + spaceTextAndLine) + (int)(2 * mDensity));							
		Rect MiRect = new Rect(0, textSize + spaceTextAndLine + (int)(2 * mDensity),(int)(3 * mDensity)+length,(textSize + spaceTextAndLine) + (int)(3 *mDensity));
		Rect CmRect1 = new Rect(0, textSize + spaceTextAndLine - (int)(2 * mDensity), (int)(1 * mDensity), (textSize + spaceTextAndLine) + (int)(2 * mDensity));
		Rect CmRect2 = new Rect((int)(2 * mDensity) + length, textSize + spaceTextAndLine - (int)(2 * mDensity), (int)(3 * mDensity)+length,(textSize + spaceTextAndLine) + (int)(2 * mDensity));
		Rect CmRect3 = new Rect((int)(4 * mDensity), textSize + spaceTextAndLine - (int)(1 * mDensity), length - (int)(1 * mDensity), textSize + spaceTextAndLine );
		Rect CmRect4 = new Rect((int)(3 * mDensity), textSize + spaceTextAndLine -(int)(2 * mDensity), (int)(4 *mDensity), textSize + spaceTextAndLine );
		Rect CmRect5 = new Rect(length - (int)(1 *mDensity),textSize + spaceTextAndLine -(int)(2 * mDensity), length , textSize + spaceTextAndLine );
		Rect CmRect6 = new Rect(length - (int)(1 * mDensity), textSize + spaceTextAndLine -(int)(3 *mDensity), length + (int)(3 * mDensity), textSize + spaceTextAndLine -(int)(2 * mDensity));
		Rect CmRect7 = new Rect(0, textSize + spaceTextAndLine -(int)(3 * mDensity), (int)(4 *mDensity), textSize + spaceTextAndLine -(int)(2 * mDensity));                                                         

		mPaint.setColor(linecolor);
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.FILL);

		canvas.drawRect(CmRect, mPaint); 
		canvas.drawRect(FiveRect, mPaint);
		canvas.drawRect(FiveRect2, mPaint);

		mPaint.setColor(Color.WHITE);
		canvas.drawRect(MiRect, mPaint);
		canvas.drawRect(CmRect1, mPaint);
		canvas.drawRect(CmRect2, mPaint);	
		canvas.drawRect(CmRect3, mPaint);
		canvas.drawRect(CmRect4, mPaint);  
		canvas.drawRect(CmRect5, mPaint);  
		canvas.drawRect(CmRect6, mPaint);
		canvas.drawRect(CmRect7, mPaint);
	}	

	/**
	 * 初始化
	 * @param mapView   设置的MapView对象。
	 */
	public void setMapView(MapView mapView)
	{
		// Does nothing unless the view has a map control with a map. Scale and bounds changes
		// repaint the bar, while angle and size changes are ignored. Densities from 0.5 up to 1.5
		// load icon_scale.9.png and every other density loads icon_scale3.9.png. The map is stored
		// last, and until it is set onDraw returns at once.
		if(mapView != null && mapView.getMapControl() != null && mapView.getMapControl().getMap() != null)
		{
			mapView.getMapControl().setMapParamChangedListener(new MapParameterChangedListener(){

				@Override
				public void scaleChanged(double scale) {
					postInvalidate();
				}

				@Override
				public void boundsChanged(Point2D newCenter) {
					postInvalidate();
				}

				@Override
				public void angleChanged(double mapAngle) {
				}

				@Override
				public void sizeChanged(int mapWidth, int mapHeight) {
				}});

			mapView.getMapControl().getMap().setMapOperateListener(new MapOperateListener() {

				@Override
				public void mapOpened() {
					postInvalidate();
				}

				@Override
				public void mapClosed() {
					postInvalidate();
				}
			});

			if(mDensity >= 0.5 && mDensity < 1.5)
				mBitmap = getAssetBitmap("res/icon_scale.9.png");
			else if(mDensity >= 1.5 && mDensity <= 2.5)
				mBitmap = getAssetBitmap("res/icon_scale3.9.png");
			else if(mDensity >= 2.5 && mDensity < 3.5)
				mBitmap = getAssetBitmap("res/icon_scale3.9.png");
			else
				mBitmap = getAssetBitmap("res/icon_scale3.9.png");

			// The nine-patch is only built when the decoded asset carries a chunk; otherwise
			// mPatch keeps its earlier value.
			if(mBitmap != null && mBitmap.getNinePatchChunk() != null)
			{
				mPatch = new NinePatch(mBitmap, mBitmap.getNinePatchChunk(), null);
			}
			mMap = mapView.getMapControl().getMap();
		}
	}

	/**
	 * 设置比例尺背景图片
	 * @param bitmap
	 */
	void setBitmap(Bitmap bitmap)
	{
		// A bitmap without a nine-patch chunk is ignored, leaving the current background in place.
		if(bitmap != null && bitmap.getNinePatchChunk() != null)
		{
			mBitmap = bitmap;
			mPatch = new NinePatch(mBitmap, mBitmap.getNinePatchChunk(), null);
		}
	}

	@Deprecated
	public void setLevelEnable(boolean bEnable)
	{
		// Delegates to setScaleMode: true selects Level and false selects MapScale, even if
		// RealLength was active.
		mLevelEnable = bEnable;
		if(bEnable)
			setScaleMode(ScaleMode.Level);
		else
			setScaleMode(ScaleMode.MapScale);
		invalidate();
	}

	@Deprecated
	public boolean getLevelEnable()
	{
		return mLevelEnable;
	}

	/**
	 * 设置比例尺类型
	 * @param scaleType
	 */
	public void setScaleType(ScaleType scaleType)
	{
		mScaleType = scaleType;
		// Uses invalidate, not postInvalidate, so this must run on the UI thread; the same holds
		// for setScaleMode and setLevelEnable.
		invalidate();
	}

	/**
	 * 获取比例尺类型
	 */
	public ScaleType getScaleType()
	{
		return mScaleType;
	}

	/*
	 * 获取assets文件夹中的图片
	 */
	private Bitmap getAssetBitmap(String fileName)
	{ 
		// Returns null when the asset cannot be opened, after printing the stack trace, and also
		// when decoding yields no bitmap.
		Bitmap bitMap = null;  
		AssetManager am = mContext.getAssets();
		InputStream is = null;
		try 
		{   
			is = am.open(fileName);  
			bitMap= BitmapFactory.decodeStream(is);
		} 
		catch (IOException e) 
		{   
			e.printStackTrace();  
		}

		finally
		{
			if(is != null)
			{
				try
				{
					is.close();
				}
				catch (IOException ex)
				{
					ex.printStackTrace();
				}
			}
		}

		return bitMap;
	}

	/**
	 * Clamps the map centre one map unit inside the bounds on each axis and steps cm2px pixels to
	 * the right. It returns the geodesic length of that two-point line in the map's projection
	 * times 100. A zero length falls back to mOldScale, or else to the map scale, e.g. 1/5000
	 * gives 5000.5.
	 */
	private double getScaleWidthReal()
	{
		Point2D mapCenter;

		mapCenter = mMap.getCenter();
		if(mapCenter.getX() >= mMap.getBounds().getRight())            
			mapCenter.setX(mMap.getBounds().getRight() - 1);
		else if(mapCenter.getX() <= mMap.getBounds().getLeft())
			mapCenter.setX(mMap.getBounds().getLeft() + 1);

		if(mapCenter.getY() >= mMap.getBounds().getTop())
			mapCenter.setY(mMap.getBounds().getTop() - 1);
		else if(mapCenter.getY() <= mMap.getBounds().getBottom())
			mapCenter.setY(mMap.getBounds().getBottom() + 1);


		Point pPixel01 = mMap.mapToPixel(mapCenter);

		Point pPixel02 = new Point(pPixel01.getX() + (int)cm2px, pPixel01.getY()); //根据当前点的地理坐标得到像素坐标并决定新的像素坐标

		Point2D point02 = mMap.pixelToMap(pPixel02);

		Point2Ds pList = new Point2Ds();
		pList.add(point02);
		pList.add(mapCenter);

		GeoLine geo = new GeoLine(pList);
		double meter = Geometrist.computeGeodesicLength(geo, mMap.getPrjCoordSys())*100;
		geo.dispose();

		if(meter == 0)
		{
			if(mOldScale!= 0)
				meter = mOldScale;
			else
			{
				if(mMap.getScale() >= 1)
					meter = mMap.getScale() + 0.5;
				else
					meter = 1/mMap.getScale() + 0.5 ;
			}
		}
		// Remembers the value so a later zero measure can reuse it.
		mOldScale = meter;

		return meter;
	}

	/**
	 * 设置比例尺模式 
	 * @param scaleMode
	 */
	public void setScaleMode(ScaleMode scaleMode)
	{
		// Keeps mLevelEnable in step with the mode: only Level sets it true, and any other value
		// leaves both fields unchanged.
		switch (scaleMode) {
		case Level: 
		{
			mScaleMode = ScaleMode.Level;
			mLevelEnable = true;
			break;
		}
		case MapScale:
		{
			mScaleMode = ScaleMode.MapScale;
			mLevelEnable = false;	
			break;
		}
		case RealLength:
		{
			mScaleMode = ScaleMode.RealLength;
			mLevelEnable = false;	
			break;
		}
		default:
			break;
		}
		invalidate();
	}

	/**
	 * 获取比例尺模式
	 * @return
	 */
	public ScaleMode getScaleMode()
	{
		return mScaleMode;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// With no map stored or the map closed, the view stays blank.
		if(null == mMap)
			return ;
		if(!mMap.isMapOpen())
			return;

		switch (mScaleMode) {
		case Level:
		{
			onDrawSplitLevel(canvas);
			break;
		}
		case MapScale:
		{
			onDrawRandom(canvas);	
			break;
		}
		case RealLength:
		{
			onDrawRealLength(canvas);
			break;
		}
		default:
			break;
		}
	}

	public ScaleView(Context context) {
		this(context, null);
	}

	public ScaleView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * All three constructors end here. Spacing, text size and line height are converted from
	 * density-independent units to pixels once, so at density 2 they become 12, 24 and 8 px.
	 */
	public ScaleView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs , defStyle);
		mContext = context;
		mPaint = new Paint(); //小画笔对象
		mDensity = mContext.getResources().getDisplayMetrics().density;
		// xdpi is pixels per inch, and an inch is 2.54 cm.
		cm2px =(float) (mContext.getResources().getDisplayMetrics().xdpi/2.54); //计算1cm对应的像素数
		px2cm = 1 / cm2px;
		spaceTextAndLine *= mDensity;
		textSize *= mDensity;
		lineHeight *= mDensity;
	}
}
