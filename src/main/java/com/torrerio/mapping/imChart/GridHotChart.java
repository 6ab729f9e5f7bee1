/*
 * Configures a ChartView as a grid hot chart. p_init sets the engine type, a three-colour scheme
 * with breaks 1, 5 and 15, and puts the draw view first among the children. Before each draw,
 * prepareData uploads digit textures for "0" to "9" to the native engine once, then converts the
 * grid size from map distance to pixels at the map centre and sends it.
 */
package com.torrerio.mapping.imChart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.torrerio.data.Color;
import com.torrerio.data.Point;
import com.torrerio.data.Point2D;
import com.torrerio.data.PrjCoordSysType;
import com.torrerio.mapping.MapView;

public class GridHotChart extends ChartView {
	/**
	 * Grid cell size in map distance, converted to pixels on each prepareData.
	 */
	private float mGridSize = 5000;

	/**
	 * 构造函数
	 */
	public GridHotChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		p_init();
	}

	/**
	 * 构造函数
	 * @param context 上下文
	 */
	public GridHotChart(Context context) {
		super(context);
		p_init();
	}

	/**
	 * 构造函数
	 * @param context 上下文
	 * @param mapview 地图视图
	 */
	public GridHotChart(Context context, MapView mapview) {
		super(context, mapview);
		p_init();
	}

	/**
	 * 设置网格的尺寸
	 * @param gridsize 要设置的尺寸值
	 */
	public void setGridSize(float gridsize) {
		// Ignored when there is no engine handle or the size is not positive. A valid value takes
		// effect at the next prepareData.
		if (m_SiRenderEngine == 0 || gridsize <= 0)
			return;

		mGridSize = gridsize;
	}

	/**
	 * 获取网格的尺寸
	 * @return 返回网格的尺寸
	 */
	public float getGridSize() {
		return mGridSize;
	}

	/**
	 * 数据准备
	 */
	@Override
	protected void prepareData() {
		super.prepareData();
		// The digits are uploaded as a set, so finding the texture for "0" is taken to mean all
		// ten are already present.
		boolean isExist = IMChartNative.jni_TestHasTextureByString(m_SiRenderEngine, "0");
		if (!isExist) {
			for (int i = 0; i < 10; i++) {
				String s = String.valueOf(i);
				// 用数字文本生成纹理图像
				Bitmap bitmap = createTextureImage(s);
				IMChartNative.jni_AddFontImageData(m_SiRenderEngine, s, bitmap);
			}
		}
		
		double gridsize = getPixGridSize();
		IMChartNative.jni_SetGridSize(m_SiRenderEngine, gridsize);
	}

	/**
	 * Measures the grid size on screen: it moves the map centre right by the grid size, maps both
	 * points to pixels and takes the horizontal gap. For example, if 5000 units span 40 pixels at
	 * the current scale, the result is 40.
	 */
	private double getPixGridSize() {
		double size = mGridSize;
		Point2D basePoint = mMap.getCenter().clone();

		double valueU = 1;
		// For a longitude/latitude system, the size is divided by this factor before it is added
		// to the centre's x.
		if (mMap.getPrjCoordSys().getType() == PrjCoordSysType.PCS_EARTH_LONGITUDE_LATITUDE) {
			valueU = 111319.489;
		}
		double x = basePoint.getX() + size / valueU;
		Point2D point = new Point2D(x, basePoint.getY());

		Point a = mMap.mapToPixel(basePoint);
		Point b = mMap.mapToPixel(point);
		return Math.abs(a.getX() - b.getX());
	}

	private Bitmap createTextureImage(String text) {
		Bitmap bitmap = Bitmap.createBitmap(256, 256,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(android.graphics.Color.TRANSPARENT);

		// 设置画笔
		Paint textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setFilterBitmap(true);
		Typeface font = Typeface.create("????", Typeface.BOLD);
		textPaint.setTypeface(font);
		textPaint.setTextSize(256);
		textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		textPaint.setStrokeWidth(15);
		textPaint.setColor(android.graphics.Color.DKGRAY);
		// The digit is drawn twice at the same baseline: first dark grey with a 15-pixel stroke as
		// an outline, then white with no stroke on top.
		canvas.drawText(text, 53, 225, textPaint);

		textPaint.setStrokeWidth(0);
		textPaint.setColor(android.graphics.Color.WHITE);
		canvas.drawText(text, 53, 225, textPaint);
		return bitmap;
	}

	private void p_init() {
		// Without a native engine handle the chart is left unconfigured and its draw view is not
		// added.
		if (m_SiRenderEngine == 0)
			return;

		mType = 5;
		IMChartNative.jni_SetEnginType(m_SiRenderEngine, getType());
		ColorScheme colorScheme = new ColorScheme();
		
		Color[] colots = new Color[] { new Color(252,165, 93), new Color(227, 74, 51),
				new Color(165, 0, 38) };
		colorScheme.setColors(colots);
		float[] floats = new float[] { 1, 5, 15 };
		colorScheme.setSegmentValue(floats);
		try {
			setColorScheme(colorScheme);
		} catch (Exception e) {

		}
		
		mDrawView.setZOrderMediaOverlay(true);
		// Index 0 makes the draw view the first child, so views added later draw over it.
		addView(mDrawView, 0);
	}
}
