/*
 * Turns a buffered list of points into a clustered point overlay drawn by a native render engine.
 * prepareData records the current map view bounds and then, on the thread pool, projects every
 * point inside those bounds to pixels. It passes both the pixel and map coordinates to the native
 * clustering call, together with a map-distance radius derived from the pixel aggregation radius.
 * m_bTaskRunning keeps a second task from starting while one runs, and setIsDataReady is cleared
 * before the work and set after it. Every constructor runs p_init, which configures the engine
 * only when m_SiRenderEngine is non-zero.
 */
package com.torrerio.mapping.imChart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;

import com.torrerio.data.Color;
import com.torrerio.data.Point;
import com.torrerio.data.Point2D;
import com.torrerio.mapping.MapView;

public class PolymerChart extends ChartView
{
//	polymer
	private double mPolymerRadious = 5;
	/**
	 * Aggregation radius in screen units; getMapPolymerRadious scales it by mDpi * 2, and a change
	 * takes effect on the next prepareData.
	 */
	private double mAggregationRadious = 5;
	private int mAggregationCount = 4;
	/**
	 * A value of 1 selects aggregation and makes prepareData compute a map radius; any other value
	 * sends a radius of 0.
	 */
	private int mPolymeriztionType = 1;
	private Color mFoldColor = new Color(249, 173, 11);
	private Color mUnfoldColor = new Color(193, 215, 221);
	
	/**
	 * 多维数据点聚图表的构造函数
	 * @param context
	 */
	public PolymerChart(Context context) {
		super(context);
		p_init();
	}
	
	public PolymerChart(Context context, MapView mapView)
	{
		super(context, mapView);
		p_init();
	}
	
	public PolymerChart(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		p_init();
	}
	
	/**
	 * 设置聚散的最大半径
	 * @param maxRadious 聚散的最大半径
	 */
	public void setMaxRadius(float maxRadious)
	{
		// A non-positive radius or a missing engine is ignored, so the previous native value stays
		// in effect.
		if (m_SiRenderEngine == 0 || maxRadious <= 0)
		{
			return;
		}
		IMChartNative.jni_SetPolymerMaxRadious(m_SiRenderEngine, maxRadious);
	}
	
	
	/**
	 * 设置聚合符号的颜色
	 * @param colorRBG 聚合符号的颜色
	 */
	public void setFoldColor(Color colorRBG)
	{
		if (m_SiRenderEngine == 0 || null == colorRBG)
		{
			return;
		}
		IMChartNative.jni_SetPolymerDarkColor(m_SiRenderEngine, colorRBG.getRGB());
	}
	public void setRadious(double radious)
	{
		IMChartNative.jni_SetRadious(m_SiRenderEngine, radious);
	}
	
	
	/**
	 *  设置RelationMap线上的点的半径大小
	 * @param size
	 */
	public void SetRelationLineChildPointSize(float size)
	{
		IMChartNative.jni_SetRelationLineChildPointSize(m_SiRenderEngine, size);
	}
	/**
	 * 设置以自己类型标识绘制点的颜色
	 * @param colorRGB
	 */
	public void setUnfoldColor(Color colorRGB)
	{
		if (m_SiRenderEngine == 0 || null == colorRGB)
		{
			return;
		}
		IMChartNative.jni_SetPolymerHighlightColor(m_SiRenderEngine, colorRGB.getRGB());
	}
	
	@Override
	protected void prepareData()
	{
		// The bounds are read before the running check, so even a skipped call leaves the latest
		// view for the next task to clone.
		mNextTaskBounds = mMap.getViewBounds();
		synchronized (this)
		{
			if (m_bTaskRunning)
			{
				Log.v("Chart", "prepare cancle!!!");
				return;
			}
			if (null == mElementsBuf)
			{
				return;
			}
		}
		mFixedThreadPool.execute(new Runnable()
		{
			@Override
			public void run()
			{
				long start = System.currentTimeMillis();
				synchronized (PolymerChart.this)
				{
					setIsDataReady(false);
					m_bTaskRunning = true;	
					mCurTaskBounds = mNextTaskBounds.clone();
				}
				// This is a reference comparison: the buffer is copied again only when a different
				// list object has been assigned, so edits made in place to the same list are not
				// picked up.
				if (mOldElementsBuf != mElementsBuf)
				{
					mElements.clear();
					for (int i = 0; i < mElementsBuf.size(); i++)
					{
						ChartPoint point = mElementsBuf.get(i);
						mElements.add(point);	
					}
					mOldElementsBuf = mElementsBuf;
				}
				//存放点的结构体,点的个数
				int ptcount = mElements.size();
				// The arrays are sized for every point, but only the first index entries are
				// filled with in-bounds points; index is passed as the count, so the unused tail
				// is ignored.
				mDxs = new float[ptcount];
				mDys = new float[ptcount];
				mDws = new float[ptcount];
				clear();
				// Stays 0 unless aggregation is selected; for type 1 it becomes the map distance
				// that covers the pixel radius.
				float radious = 0;
				float[] tempx = new float[mDxs.length];//地理坐标点
				float[] tempy = new float[mDys.length];
				// 1 表示聚合
				if (mPolymeriztionType == 1) {
					radious = (float)getMapPolymerRadious();
				}
				int index = 0;
				for(int i = 0; i < ptcount; ++i)
				{
					// 地图窗口
					if (mCurTaskBounds.contains(mElements.get(i).getPoint())) {						
						Point pixel = mMap.mapToPixel(mElements.get(i).getPoint());
						mDxs[index] = (float) pixel.getX();
						mDys[index] = (float) pixel.getY();
						
						tempx[index] = (float) mElements.get(i).getPoint().getX();
						tempy[index] = (float) mElements.get(i).getPoint().getY();
						index++;
					}
				}
				// Pixel and map coordinates go in as parallel arrays, and mAggregationCount is the
				// last argument. Afterwards the long-press point is hit-tested against the result
				// with a tolerance of mDpi * 2, and the outcome is stored in bClickStata.
				IMChartNative.jni_PolymerProcess(
						m_SiRenderEngine,
						mMap.getHandle(), 
						mDxs,              // 点x
						mDys,              // 点y
						tempx,
						tempy,
						index,             // 点个数
						mPolymeriztionType,// 聚合(1)/散开(0)
						radious,           // 半径
						mAggregationCount  // 散开指定聚合个数
					);
				// 测试是否点中(x,y,tol)
				bClickStata = IMChartNative.jni_TestPolymerPointClick(
						m_SiRenderEngine, 
						(float) mLongPressPoint.getX(), 
						(float) mLongPressPoint.getY(),
						mDpi * 2);
				
				mDataBounds = mCurTaskBounds.toString();
				synchronized (PolymerChart.this)
				{
					m_bTaskRunning = false;
					setIsDataReady(true);
				}
				
				long end = System.currentTimeMillis();
				Log.v("xzy prepare", String.valueOf(end-start));
			}
		});
		// 加载数字 0-9 的文字纹理
		if (!IMChartNative.jni_TestHasTextureByString(m_SiRenderEngine, "0" ))
		{
			// This runs on the calling thread right after the task is queued. Whether the "0"
			// texture exists alone decides if all ten digit bitmaps are created and registered.
			for(int i= 0; i < 10; i++ )
			{
				String nums = String.valueOf(i);
				Bitmap bitmap = createTextureImage(nums);
				IMChartNative.jni_AddFontImageData(m_SiRenderEngine, nums, bitmap);
			}
		}
	}
	
	/**
	 * 设置聚合类型，即是聚合符号还是散开符号
	 * @param type 聚合类型
	 */
	public void setPolymeriztionType(int type)
	{
		mPolymeriztionType = type;
	}
	
	public int getPolymeriztionType()
	{
		return mPolymeriztionType;
	}

	private void p_init()
	{
		// Without an engine nothing is configured and mDrawView is never added to the view.
		if (m_SiRenderEngine == 0) {
			return;
		}
		mType = 2;
		IMChartNative.jni_SetEnginType(m_SiRenderEngine, getType());
	
		IMChartNative.jni_SetRadious(m_SiRenderEngine, mPolymerRadious);
		// Seven colors are paired by index with seven segment values, e.g. colors[3] goes with
		// 10.0. An exception from setColorScheme is swallowed, so construction continues.
		ColorScheme scheme = new ColorScheme();
		Color[] colors = new Color[7];	
		colors[0] = new Color(38, 66, 139);
		colors[1] = new Color(179, 221, 233);
		colors[2] = new Color(141, 224, 239);
		colors[3] = new Color(107, 187, 225);
		colors[4] = new Color(3, 188, 232);
		colors[5] = new Color(16, 168, 204);
		colors[6] = new Color(17, 146, 199);
		
		float[] values = new float[7];
		values[0] = 1.0f;
		values[1] = 3.0f;
		values[2] = 6.0f;
		values[3] = 10.0f;
		values[4] = 15.0f;
		values[5] = 30.0f;
		values[6] = 100.0f;
		
		scheme.setColors(colors);
		scheme.setSegmentValue(values);
		try {
			setColorScheme(scheme);
		} catch (Exception e) {
		}
		
		setUnfoldColor(new Color(193, 215, 221));
		setFoldColor(new Color(249, 173, 11));
		
		mDrawView.setZOrderMediaOverlay(true);		
		addView(mDrawView,0);
	}
	
	/**
	 * 设置聚合类型为聚合，其聚合半径为Radius
	 * @param radius 聚合半径
	 */
	public void setAggregationRadious(double radius)
	{
		mAggregationRadious = radius;
	}
	
	/**
	 * 设置以聚合为中心的聚合个数
	 * @param count 以聚合为中心聚合个数
	 */
	public void setAggregationCount(int count)
	{
		mAggregationCount = count;
	}
	private double getMapPolymerRadious()
	{
		// 将像素半径换算为地图上的距离
		int pixel = (int)(mAggregationRadious * mDpi *2);
		// Converts a pixel length to map units. First pixel = (int)(mAggregationRadious * mDpi *
		// 2); then the screen points (0,0) and (pixel,0) are unprojected and the difference of
		// their x values is taken. With radius 5 and mDpi 3 this is 30 pixels.
		Point pt = new Point(0, 0);
		Point2D pt1 = mMap.pixelToMap(pt);
		pt = new Point(pixel, 0);
		Point2D pt2 = mMap.pixelToMap(pt);
		return Math.abs(pt2.getX() - pt1.getX());
	}
	
	private Bitmap createTextureImage(String text) {
		// Renders one string into a 256 x 256 ARGB bitmap, which prepareData registers as a native
		// text texture.
		Bitmap bitmap = Bitmap.createBitmap(256, 256,
				Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(android.graphics.Color.TRANSPARENT);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		paint.setTypeface(Typeface.create("宋体", Typeface.NORMAL));
		paint.setTextSize(256.0F);
		paint.setStyle(Paint.Style.FILL_AND_STROKE);

		// The text is drawn twice at the same origin: first filled and stroked 5 pixels wide in
		// one color, then on top with zero stroke in another, so the first pass shows as an
		// outline.
		paint.setStrokeWidth(5.0F);
		paint.setColor(android.graphics.Color.LTGRAY);

		canvas.drawText(text, 53.0F, 225.0F, paint);

		paint.setStrokeWidth(0.0F);
		paint.setColor(android.graphics.Color.WHITE);

		canvas.drawText(text, 53.0F, 225.0F, paint);

		return bitmap;
	}
}
