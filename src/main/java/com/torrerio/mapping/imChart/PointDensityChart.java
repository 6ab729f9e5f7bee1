/*
 * Sets up a ChartView for point density rendering through the native render engine. Each
 * constructor runs p_init, which does nothing when m_SiRenderEngine is 0. Otherwise p_init sets
 * mType, passes getType() and the default radius to the engine, applies a three-colour scheme, and
 * adds the drawing view as the first child.
 */
package com.torrerio.mapping.imChart;

import android.content.Context;
import android.util.AttributeSet;

import com.torrerio.data.Color;
import com.torrerio.mapping.MapView;

public class PointDensityChart extends ChartView{
	private float mRadious = 3;

	public PointDensityChart(Context context) {
		super(context);
		p_init();
	}

	public PointDensityChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		p_init();
	}

	public PointDensityChart(Context context, MapView mapview) {
		super(context, mapview);
		p_init();
	}
	public void  setRadious (float radious) {
		// Ignored when there is no native engine, or when the radius is zero or less.
		if(m_SiRenderEngine == 0 || radious <= 0) {
			return;
		}
		IMChartNative.jni_SetRadious(m_SiRenderEngine, radious);
	}

	private void p_init () {
		if(m_SiRenderEngine == 0) {
			return;
		}

		mType = 3;
		IMChartNative.jni_SetEnginType(m_SiRenderEngine, getType());
		IMChartNative.jni_SetRadious(m_SiRenderEngine, mRadious);
		
		ColorScheme c = new ColorScheme();
		Color[] color = {new Color(43,127,217),new Color(24,208,212),new Color(217,219,222)};
		c.setColors(color);
		float[] f = {1,5,18};
		c.setSegmentValue(f);
		// Any exception from setColorScheme is caught, so construction still completes.
		try {
			setColorScheme(c);
		} catch (Exception e) {
			
		}
		
		mDrawView.setZOrderMediaOverlay(true);
		// Index 0 places the drawing view first among the children, so children added later are
		// laid over it.
		addView(mDrawView, 0);

	}


}
