/*
 * Holder of drawing attributes: text, line and fill colours, a size used for both element size and
 * line width, an optional bitmap, image scale and rotation, alpha and an Android PathEffect. Every
 * setter stores its value as given, without range checks.
 */
package com.torrerio.mapping.dyn;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PathEffect;

public class DynamicStyle {

	private int mTextColor; //文本字体颜色
	private int mLineColor; //线型颜色
	private int mBackColor; //图型背景色

	private boolean Backgroundtransparent; //是否透明填充

	private float mSize; //图元的大小和线宽
	private Bitmap mBackground; //图元的背景

	private float scale; //图片的缩放
	private float mAngle; //图片的旋转角度
	private int mAlpha;
	private PathEffect mEffects; //定义路径效果
	
	public DynamicStyle(){
		// Defaults are opaque colours from Color.rgb, size 1, scale 1, no rotation, alpha 255, an
		// opaque fill and no bitmap or path effect.
		mTextColor = Color.rgb(0, 0, 250);
		mLineColor = Color.rgb(0, 0, 250);
		mBackColor = Color.rgb(0, 250, 250);
		mSize = 1.f;
		mBackground = null;
		scale = 1.0f;
		mAngle = 0;
		mAlpha = 255;
		Backgroundtransparent = false;
		mEffects = null;
	}

	public PathEffect getPathEffect(){
		return mEffects;
	}
	
	public void setPathEffect(PathEffect effects){
		mEffects = effects;
	}
	/**
	 * Alpha is stored apart from the colours. The default of 255 is fully opaque on Android's 0 to
	 * 255 scale.
	 */
	public void setAlpha(int argb){
		mAlpha = argb;
	}

	public int getAlpha(){
		return mAlpha;
	}

	public void setTextColor(int argb){
		mTextColor = argb;
	}
	public int getTextColor(){
		return mTextColor;
	}
	public void setLineColor(int argb){
		mLineColor = argb;
	}

	public int getLineColor(){
		return mLineColor;
	}

	/**
	 * Point colour is an alias of the line colour: both accessor pairs read and write mLineColor,
	 * so setting one changes the other.
	 */
	public void setPointColor(int argb){
		mLineColor = argb;
	}

	public int getPointColor(){
		return mLineColor;
	}

	public void setBackColor(int argb){
		mBackColor = argb;
	}

	public int getBackColor(){
		return mBackColor;
	}

	public void setSize(float size){
		mSize = size;
	}
	public float getSize(){
		return mSize;
	}

	public void setBackground(Bitmap bmp){
		mBackground = bmp;
	}

	public Bitmap getBackground(){
		return mBackground;
	}

	public void setAngle(float angle){
		mAngle = angle;
	}

	public float getAngle(){
		return mAngle;
	}

	public void setScale(float s){
		scale = s;
	}

	public float getScale(){
		return scale;
	}

	public boolean isBackgroundtransparent() {
		return Backgroundtransparent;
	}

	public void setBackgroundtransparent(boolean backgroundtransparent) {
		Backgroundtransparent = backgroundtransparent;
	}

}
