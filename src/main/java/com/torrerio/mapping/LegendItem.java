/*
 * Holds one legend entry: a type code, a bitmap, a caption and an optional colour, filled either
 * directly or, through setColor, by painting a 48 by 32 swatch.
 */
package com.torrerio.mapping;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;

/**
 * 图例项
 *
 */
public class LegendItem {

	/**
	 * Stays -1 until setType is called; Legend uses 0 point, 1 line, 2 region.
	 */
	private int m_Type = -1;
	private Bitmap m_Bitmap;
	private String m_Caption;//图例项说明
	private int m_Color;
	
	public LegendItem() {
	}
	
	/**
	 * 返回图例类型 当返回值为0：点类型 为1：线类型 为2：面类型 为其他：未定义
	 * @return 返回图例的类型
	 */
	public int getType() {
		return m_Type;
	}

	public void setType(int type) {
		this.m_Type = type;
	}
	
	/**
	 * 返回图例项的Bitmap
	 * @return Bitmap 图例项的Bitmap
	 */
	public Bitmap getBitmap() {
		return m_Bitmap;
	}
	
	/**
	 * 返回图例项说明信息。也就是图例名，如有的用户命名的点的图例名或用户设置的专题图例名
	 * @return 图例项说明信息
	 */
	public String getCaption() {
		return m_Caption;
	}

	/**
	 * 设置图例项说明信息。也就是图例名，如有的用户命名的点的图例名或用户设置的专题图例名
	 * @param caption 图例项说明信息
	 */
	public void setCaption(String caption) {
		// Empty captions are rejected as well as null, so a caption once set is never empty.
		if(null == caption || caption.equals("")){
			String strCase=InternalResource.loadString("caption", "Global_ArgumentNull", "mapping_resources");
			throw new IllegalArgumentException(strCase);
		}
		this.m_Caption = caption;
	}
	
	/**
	 * 设置图例项的图片
	 * @param bitmap  图片资源
	 */
	public void setBitmap(Bitmap bitmap) {
		// 释放旧图片
		if(null != m_Bitmap){
			// The previous bitmap is recycled before it is replaced, so a bitmap obtained earlier
			// from getBitmap must not be drawn after this call.
			m_Bitmap.recycle();
		}
		
		m_Bitmap=Bitmap.createBitmap(bitmap);
	}
	
	/**
	 * 获取图例所表示的颜色
	 * @return 颜色
	 */
	public int getColor() {
		return m_Color;
	}

	/**
	 * 设置图例所表示的颜色
	 * @param color 颜色
	 */
	public void setColor(int color) {
		this.m_Color = color;
		
		// 获取画布
		Bitmap bm = Bitmap.createBitmap(48, 32, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bm);
		canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		canvas.drawColor(color);
		setBitmap(bm);
	}
	
}
