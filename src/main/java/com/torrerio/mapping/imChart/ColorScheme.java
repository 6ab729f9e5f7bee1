/*
 * Holds the parallel arrays that style a chart: colours, segment break values, segment labels and
 * bitmap symbols, where index i describes segment i. Every setter ignores null, leaving the
 * earlier array in place, and otherwise builds a new array from the values given. Getters return
 * the stored arrays themselves, so changing a returned array changes the scheme.
 */
package com.torrerio.mapping.imChart;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

import com.torrerio.data.Color;

public class ColorScheme {
	private Color[] mColors = null;
	private float[] mSegmentValue = null;
	private String[] mSegmentLable = null;
	private Bitmap[] mSymbol = null;

	/**
	 * 构造函数
	 */
	public ColorScheme() {
	}

	/**
	 * 获取颜色数组
	 * 
	 * @return 返回颜色数组
	 */
	public Color[] getColors() {
		return mColors;
	}

	/**
	 * 设置颜色的数组
	 * @param colors 要设置的颜色数组
	 */
	public void setColors(Color[] colors) {
		if (colors == null)
			return;

		mColors = new Color[colors.length];
		for (int i = 0; i < colors.length; i++) {
			// Each colour is rebuilt from its RGB value rather than kept as the caller's instance.
			mColors[i] = new Color(colors[i].getRGB());
		}
	}

	/**
	 * 获取分段数组
	 * 
	 * @return 返回分段数组
	 */
	public float[] getSegmentValue() {
		return mSegmentValue;
	}

	/**
	 * 设置分段数组
	 * 
	 * @param value 要设置的浮点型数组
	 */
	public void setSegmentValue(float[] value) {
		if (value == null)
			return;
		mSegmentValue = new float[value.length];
		for (int i = 0; i < value.length; i++) {
			mSegmentValue[i] = value[i];
		}
	}

	/**
	 * 获取分段标签数组
	 * 
	 * @return 返回标签数组
	 */
	public String[] getSegmentLable() {
		return mSegmentLable;
	}

	/**
	 * 设置分段标签数组
	 * 
	 * @param lable 要设置的标签
	 */
	public void setSegmentLable(String[] lable) {
		if (lable == null)
			return;

		mSegmentLable = new String[lable.length];
		for (int i = 0; i < lable.length; i++) {
			mSegmentLable[i] = lable[i];
		}
	}

	/**
	 * 获取纹理对象数组
	 * 
	 * @return 返回位图数组
	 */
	public Bitmap[] getSymbol() {
		return mSymbol;
	}

	/**
	 * 设置纹理对象数组,每个位图会缩放为256x256的纹理
	 * 
	 * @param symbol 要设置的位图数组
	 */
	public void setSymbol(Bitmap[] symbol) {
		if (symbol == null)
			return;

		mSymbol = new Bitmap[symbol.length];
		for (int i = 0; i < symbol.length; i++) {
			// Null entries stay null in the stored array, and the rest are rescaled.
			if (symbol[i] != null) {
				mSymbol[i] = createTextureImage(symbol[i]);
			}
		}
	}

	private Bitmap createTextureImage(Bitmap bitmap) {
		int baseW = 256;
		int baseH = 256;

		Bitmap texture = Bitmap.createBitmap(baseW, baseH,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(texture);

		Matrix mapMatrix = new Matrix();
		// The scale factors stretch the source to exactly 256x256 without keeping its proportions;
		// for example, a 128x64 bitmap is scaled by 2 horizontally and 4 vertically.
		float scaleX = 256f / bitmap.getWidth();
		float scaleY = 256f / bitmap.getHeight();
		mapMatrix.postScale(scaleX, scaleY);

		canvas.drawBitmap(bitmap, mapMatrix, null);
		return texture;
	}

}
