/*
 * Colors for a callout's text and background, stored as Android color ints, with white text on
 * black by default.
 */
package com.torrerio.data;

import android.graphics.Color;

public class ARCalloutStyle {

	private int contentTextColor = Color.WHITE;
	private int contentBackColor = Color.BLACK;

	public ARCalloutStyle() {

	}

	/**
	 * 获取contentTextColor
	 * 
	 * @return 属性contentTextColor的值
	 */
	public int getContentTextColor() {
		return contentTextColor;
	}

	/**
	 * 设置contentTextColor
	 * 
	 * @param 属性contentTextColor的值
	 */
	public void setContentTextColor(int contentTextColor) {
		this.contentTextColor = contentTextColor;
	}

	/**
	 * 获取contentBackColor
	 * 
	 * @return 属性contentBackColor的值
	 */
	public int getContentBackColor() {
		return contentBackColor;
	}

	/**
	 * 设置contentBackColor
	 * 
	 * @param 属性contentBackColor的值
	 */
	public void setContentBackColor(int contentBackColor) {
		this.contentBackColor = contentBackColor;
	}

	/**
	 * 克隆一个ARCalloutStyle类型的对象
	 * 
	 * @return ARCalloutStyle
	 */
	public ARCalloutStyle clone() {
		ARCalloutStyle result = new ARCalloutStyle();
		result.setContentBackColor(contentBackColor);
		result.setContentTextColor(contentTextColor);
		return result;
	}
}
