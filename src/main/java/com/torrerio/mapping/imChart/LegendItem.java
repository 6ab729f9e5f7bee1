/*
 * Builds one legend row: a horizontal LinearLayout holding a colored marker TextView followed by a
 * label TextView, with the marker sized through layout params. The constructors fill in default
 * dimensions before calling init, because initChildView reads them to size the marker. The setters
 * then change the marker color, the label text, the text style or the marker shape in place.
 */
package com.torrerio.mapping.imChart;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

//自定义各项子控件
class LegendItem extends LinearLayout
{
	private TextView mColorMark;       
	private TextView mTextMark;
	/**
	 * Passed to TextView.setTextSize(float), which reads the value in scaled pixels, while the
	 * marker dimensions below are layout-param pixels.
	 */
	private float mTextSize;                /** 文字大小 */
    private int mColorMarkWidth;            /** 颜色块宽度 */
    private int mColorMarkHeight;           /** 颜色块高度 */
    private int mColorMarkMarginRight;      /** 颜色块右边距 */
    private int mColorMarkLineHeight;       /** 线形标识高度 */

    /**
     * SQUARE uses the default width and height (12 by 12). LINE keeps the width but uses the line
     * height, giving a 12 by 3 bar.
     */
    public enum MarkerType {SQUARE, LINE };

    public LegendItem(Context context) {
        super(context);
        mTextSize              = 16;
        mColorMarkWidth        = 12;
        mColorMarkHeight       = 12;
        mColorMarkMarginRight  = 8;
        mColorMarkLineHeight   = 3;
        init(context);
    }

    public LegendItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextSize              = 16;
        mColorMarkWidth        = 12;
        mColorMarkHeight       = 12;
        mColorMarkMarginRight  = 8;
        mColorMarkLineHeight   = 3;
        init(context);
    }

    public LegendItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTextSize              = 16;
        mColorMarkWidth        = 12;
        mColorMarkHeight       = 12;
        mColorMarkMarginRight  = 8;
        mColorMarkLineHeight   = 3;
        init(context);
    }

    private void init(Context context)
    {
    	// Both children must exist before they are added, and the marker is added first so it sits
    	// to the left of the label.
    	initParentView();
    	initChildView(context);
    	addView(mColorMark);
    	addView(mTextMark);
    }

    private void initParentView()
    {
        this.setOrientation(LinearLayout.HORIZONTAL);
        this.setGravity(Gravity.CENTER_VERTICAL);
        this.setPadding(6, 6, 6, 6);
    }

    private void initChildView(Context context)
    {
        mColorMark = new TextView(context);
        LinearLayout.LayoutParams parama = new LinearLayout.LayoutParams(mColorMarkWidth, mColorMarkHeight);
        // Only a right margin is set, which separates the marker from the label.
        parama.setMargins(0, 0, mColorMarkMarginRight, 0);
        mColorMark.setLayoutParams(parama);

        mTextMark = new TextView(context);
        mTextMark.setTextSize(mTextSize);

        // A layout editor preview has no data set, so a blue marker and placeholder text make the
        // row visible.
        if(isInEditMode()){
            mColorMark.setBackgroundColor(Color.BLUE);
            mTextMark.setText("mark");
        }
    }

    /**
     * 设置文本大小
     * @param px
     */
    public void setTextSize(float px){
    	// Stored so the field matches the label; after construction nothing else reads it.
    	mTextSize = px;
        mTextMark.setTextSize(px);
    }

    /**
     * 设置文本颜色
     * @param color
     */
    public void setTextColor(int color){
    	mTextMark.setTextColor(color);
    }

    /**
     * 设置标识颜色
     * @param color
     */
    public void setMarkerColor(int color){
        mColorMark.setBackgroundColor(color);
    }

    /**
     * 设置标签
     * @param label
     */
    public void setLabel(String label){
    	mTextMark.setText(label);
    }

    /**
     * 设置标识类型
     * @param type
     */
    public void setMarkerType(MarkerType type)
    {
    	// Both branches rebuild the layout params from the default sizes, so a size set earlier
    	// with setMarkerSize is discarded. A null type changes nothing.
    	if(type == MarkerType.SQUARE)
    	{
            LinearLayout.LayoutParams parama = new LinearLayout.LayoutParams(mColorMarkWidth, mColorMarkHeight);
            parama.setMargins(0, 0, mColorMarkMarginRight, 0);
            mColorMark.setLayoutParams(parama);
    	}else if(type == MarkerType.LINE){
            LinearLayout.LayoutParams parama = new LinearLayout.LayoutParams(mColorMarkWidth, mColorMarkLineHeight);
            parama.setMargins(0, 0, mColorMarkMarginRight, 0);
            mColorMark.setLayoutParams(parama);

        }
    }

    /**
     * 设置标识大小
     * @param width
     * @param height
     */
    public void setMarkerSize(int width, int height){
        // The size is not stored, so a later setMarkerType call returns the marker to the default
        // dimensions; the right margin is kept.
        LinearLayout.LayoutParams parama = new LinearLayout.LayoutParams(width, height);
        parama.setMargins(0, 0, mColorMarkMarginRight, 0);
        mColorMark.setLayoutParams(parama);
    }
    
}
