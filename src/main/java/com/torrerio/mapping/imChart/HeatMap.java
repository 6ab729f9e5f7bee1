/*
 * Configures a ChartView as a heat map: p_init sets the engine type and a starting radius of 20,
 * installs a six-colour scheme from green to red with breaks 1 to 750, and puts the draw view
 * first among the children. Both setters forward straight to the native engine and do nothing when
 * there is no engine handle.
 */
package com.torrerio.mapping.imChart;

import android.content.Context;
import android.util.AttributeSet;

import com.torrerio.data.Color;
import com.torrerio.mapping.MapView;

public class HeatMap extends ChartView {
	/**
	 * Read only by p_init. setRadious sends new values straight to the engine without updating
	 * this field.
	 */
	private float mRadious = 20;

	/**
	 * 构造函数
	 * @param context 上下文
	 * @param attrs 属性集
	 */
	public HeatMap(Context context, AttributeSet attrs) {
		super(context, attrs);
		p_init();
	}

	/**
	 * 构造函数
	 * @param context 上下文
	 */
	public HeatMap(Context context) {
		super(context);
		p_init();
	}

	/**
	 * 构造函数
	 * @param context 上下文
	 * @param mapvie 地图视图
	 */
	public HeatMap(Context context, MapView mapvie) {
		super(context, mapvie);
		p_init();
	}

	/**
	 * 设置半径
	 * @param radious 设置的半径值
	 */
	public void setRadious(float radious) {
		// Non-positive radii are ignored, so the engine keeps its previous radius.
		if (m_SiRenderEngine == 0 || radious <= 0)
			return;
		IMChartNative.jni_SetRadious(m_SiRenderEngine, radious);
	}
	
	/**
	 * 设置是否为平滑过渡
	 * @param b
	 *            设置是否是平滑过渡
	 */
	public void setSmoothTransColor(boolean b){
		if (m_SiRenderEngine == 0)
			return;
		IMChartNative.jni_SetHeartMapGradualColor(m_SiRenderEngine, b);
	}

	private void p_init() {
		if (m_SiRenderEngine == 0)
			return;

		mType = 1;
		IMChartNative.jni_SetEnginType(m_SiRenderEngine, getType());
		IMChartNative.jni_SetRadious(m_SiRenderEngine, mRadious);
		ColorScheme colorScheme = new ColorScheme();
		Color[] colots = new Color[] { new Color(3, 255, 0), new Color(164, 255, 0),
				new Color(255, 252, 2), new Color(255, 205, 0),
				new Color(249, 106, 14), new Color(207, 0, 16) };
		colorScheme.setColors(colots);
		float[] floats = new float[] { 1, 150, 300, 450, 600, 750 };
		colorScheme.setSegmentValue(floats);
		try {
			setColorScheme(colorScheme);
		} catch (Exception e) {

		}

		mDrawView.setZOrderMediaOverlay(true);
		addView(mDrawView, 0);
	}
}
