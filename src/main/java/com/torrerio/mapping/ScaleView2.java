/*
 * Draws a map scale indicator above a bound map, in one of three modes chosen by mScaleMode: a
 * stepped bar labelled with a rounded ground distance, a "1 : N" ratio over a one-centimetre
 * nine-patch bar, or a "1 : N" ratio from geodesic length over a drawn bracket. setMapView must be
 * called first: it stores the Map, loads the bar bitmap and registers listeners that record the
 * current scale and centre. A one-second timer compares those values with the last seen ones and,
 * when the view is idle under certain license states, switches onDraw to a fixed label at a larger
 * text size. onDraw reads the shared fields on the UI thread while the timer and listeners write
 * them.
 */
package com.torrerio.mapping;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.torrerio.data.CoordSysTranslator;
import com.torrerio.data.GeoLine;
import com.torrerio.data.Geometrist;
import com.torrerio.data.ITabletLicenseManager;
import com.torrerio.data.LicenseInfo;
import com.torrerio.data.Point;
import com.torrerio.data.Point2D;
import com.torrerio.data.Point2Ds;
import com.torrerio.data.PrjCoordSys;
import com.torrerio.data.PrjCoordSysType;

import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

public class ScaleView2 extends View {

	/**
	 * 比例尺长度，单位：米 主要用来，根据比例大小，计算比例尺长度，画比例尺
	 */
	private static final int[] SCALES = { 10, 20, 50, 100, 200, 500, 1000,
		2000, 5000, 10000, 20000, 25000, 50000, 100000, 200000, 500000,
		1000000, 2000000, };

	/**
	 * 显示比例尺文字
	 */
	private static final String[] SCALESTEXT = { "10米", "20米", "50米", "100米",
		"200米", "500米", "1公里", "2公里", "5公里", "10公里", "20公里", "25公里", "50公里",
		"100公里", "200公里", "500公里", "1000公里", "2000公里", };
	/**
	 * 显示比例尺文字，国际单位
	 */
	private static final String[] SCALESTEXTGlobal = { "10m", "20m", "50m",
		"100m", "200m", "500m", "1km", "2km", "5km", "10km", "20km",
		"25km", "50km", "100km", "200km", "500km", "1000km", "2000km", };
	private Context mContext = null;
	private Paint mPaint = null;
	private Map mMap = null;
	/**
	 * Map scale seen at the last stepped-mode draw; the initial 0 forces the cached level, text,
	 * value and width to be computed on the first draw.
	 */
	private double mScale = 0;
	private boolean mLevelEnable = false;
	private ScaleType mScaleType = ScaleType.Global;
	/**
	 * When true, onDraw shows the fixed label instead of the scale text; set by the timer task and
	 * cleared by the map listeners.
	 */
	private boolean mIsDrawLic = false;

	/**
	 * 比例尺模式
	 */
	private ScaleMode mScaleMode = ScaleMode.MapScale;

	private Bitmap mBitmap = null;
	private NinePatch mPatch;

	private float mDensity = 0;
	/**
	 * One screen centimetre in pixels, from the horizontal DPI; also the fixed bar width in the
	 * ratio modes.
	 */
	private float cm2pxReal = 0; // cm -> px 像素
	private float cm2px = 0; // cm -> px 像素
	private float px2cm = 0; // px -> cm
	private int spaceTextAndLine = 6; // 文字与线段之间的距离
	private int textSize = 10; // 字体大小
	private int color = 0xFF000000; // 文字颜色
	private int linecolor = 0xFF000000; // 线条颜色
	private int lineHeight = 4; // 比例尺背景图片高度
	private DecimalFormat df = new DecimalFormat("0.000");
	private String strScaleText = null;

	/**
	 * Level, text, value and width cached by onDrawSplitLevel and reused until the map scale
	 * changes.
	 */
	private int mScaleLevel = 0;
	private String mScaleText = null;
	private int mScaleValue = 0;
	private float mScaleWidth = 0;
	/**
	 * Last nonzero result of getScaleWidthReal, used as a fallback when the geodesic length comes
	 * out as 0.
	 */
	private double mOldScale = 0; // 比例尺计算
	/**
	 * Current and last-seen scale and centre, compared by the timer task with a 1e-12 tolerance to
	 * detect whether the map has moved.
	 */
	private double mCurScale = -1;
	private double mLastScale = -1;
	private Point2D mCurCenter = new Point2D(0, 0);
	private Point2D mLastCenter = new Point2D(0, 0);
	
	private Timer timer = null;
	/** View Constructors --------- */

	public ScaleView2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		mPaint = new Paint();

		// With xdpi 320, cm2px is 320 / 2.54 ≈ 126 px and px2cm ≈ 0.0079 cm.
		mDensity = context.getResources().getDisplayMetrics().density;
		cm2px = (float) (context.getResources().getDisplayMetrics().xdpi / 2.54);
		px2cm = 1 / cm2px;

		// Compound assignment truncates to int, so density 1.5 turns the defaults 6, 10 and 4 into
		// 9, 15 and 6 pixels.
		spaceTextAndLine *= mDensity;
		textSize *= mDensity;
		lineHeight *= mDensity;
	}

	public ScaleView2(Context context) {
		this(context, null);
	}

	public ScaleView2(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (mMap == null) {
			return;
		}

		// Both checks are needed because onDraw can run before setMapView supplies a map, or while
		// the bound map is closed.
		if(!Map.isMapOpen(mMap)){
			return;
		}

		switch (mScaleMode) {
		case Level:
			onDrawSplitLevel(canvas);
			break;
		case MapScale:
			onDrawRandom(canvas);
			break;
		case RealLength:
			onDrawRealLength(canvas);
			break;
		default:
			break;
		}
	}

	/**
	 * Draws nothing when no nine-patch could be built from the bitmap, so the bar is simply
	 * omitted.
	 */
	private void drawNinepath(Canvas canvas, Rect dst) {
		if (mBitmap != null && mPatch != null) {
			mPatch.draw(canvas, dst);
		}
	}

	/**
	 * Uses the view centre only while the visible bounds lie fully inside the map bounds;
	 * otherwise the full bounds' centre keeps the measurement on map data.
	 */
	private Point2D getMapCenter() {
		Point2D center2D = null;
		if (mMap.getViewBounds().getLeft() >= mMap.getBounds().getLeft()
				&& mMap.getViewBounds().getBottom() >= mMap.getBounds()
				.getBottom()
				&& mMap.getViewBounds().getTop() <= mMap.getBounds().getTop()
				&& mMap.getViewBounds().getRight() <= mMap.getBounds()
				.getRight()) {
			center2D = mMap.getViewBounds().getCenter();
		} else {
			center2D = mMap.getBounds().getCenter();
		}
		return center2D;
	}

	/**
	 * 返回视场比例尺
	 *
	 * @return 比例尺
	 */
	private double getMapScale() {
		PrjCoordSys mapPrjCoordSys = mMap.getPrjCoordSys();
		if (mapPrjCoordSys.getType() == PrjCoordSysType.PCS_NON_EARTH) {
			// Non-earth coordinate systems have no spheroid, so the map's own scale times 100 is
			// used directly.
			return mMap.getScale() * 100;
		} else {
			double mapScale = 0;
			Point2D mapCenterPoint = getMapCenter();
			Point mapCenterPoint2 = mMap.mapToPixel(mapCenterPoint);
			// Measures a horizontal 10-pixel step from the centre: 10 px × px2cm gives its length
			// in screen centimetres, divided by the ground distance between the two map points.
			Point startPoint = new Point(mapCenterPoint2.getX() + 10,
					mapCenterPoint2.getY());
			Point2D startPoint2D = mMap.pixelToMap(startPoint);
			Point2Ds point2Ds = new Point2Ds();
			point2Ds.add(startPoint2D);
			point2Ds.add(mapCenterPoint);
			GeoLine line = new GeoLine(point2Ds);
			long handle = line.getHandle();
			if (handle != 0) {
				double earthAxis = mapPrjCoordSys.getGeoCoordSys()
						.getGeoDatum().getGeoSpheroid().getAxis();
				if (mapPrjCoordSys.getType() == PrjCoordSysType.PCS_EARTH_LONGITUDE_LATITUDE) {
					double distance = MapControlNative
							.jni_GetRadianDistance(handle, earthAxis);
					// Example: at 126 px/cm, 10 px is about 0.079 cm; if that spans 40 m, mapScale
					// ≈ 0.00198 and its reciprocal ≈ 504 m per centimetre.
					mapScale = (px2cm * 10) / distance;
					// When the 10-pixel step spans more than 100 map units horizontally, a tiny
					// value is forced so the reciprocal (1e8) falls above every level and maps to
					// 255.
					if (Math.abs(startPoint2D.getX() - mapCenterPoint.getX()) > 100) {
						mapScale = Math.pow(10, -8);
					}
				} else {
					// Projected points are converted back to geographic coordinates before
					// measuring the radian distance; if that fails, mapScale stays 0, its
					// reciprocal is Infinity, which casts to Integer.MAX_VALUE and yields level
					// 255.
					boolean isSuc = CoordSysTranslator
							.inverse(point2Ds, mapPrjCoordSys);

					if (isSuc) {
						Point2Ds temPoint2Ds = new Point2Ds(point2Ds);
						GeoLine geoline = new GeoLine(temPoint2Ds);
						long tempHandle = geoline.getHandle();
						if (tempHandle != 0) {
							double distance = MapControlNative
									.jni_GetRadianDistance(tempHandle, earthAxis);
							mapScale = (px2cm * 10) / distance;
							if ((Math.abs(temPoint2Ds.getItem(1).getX() -
									temPoint2Ds.getItem(0).getX())) > 100) {
								mapScale = Math.pow(10, -8);
							}

						} else {
							throw new IllegalArgumentException("scaleview2");
						}
						geoline.dispose();
					}
				}
			} else {
				throw new IllegalArgumentException("scaleView2");
			}
			line.dispose();
			return mapScale;
		}
	}

	/**
	 * 获得比例尺条等级
	 *
	 * @return 比例尺条等级
	 */
	private int getScaleLevel() {
		double dmapScale = 1.0 / getMapScale();
		int mapscale = (int) dmapScale;
		int imapLevel = 0;

		for (int mapLevel = 0; mapLevel < SCALES.length; mapLevel++) {
			if ((mapscale >= SCALES[mapLevel])
					&& (mapLevel == SCALES.length - 1 || mapscale < SCALES[mapLevel + 1])) {
				imapLevel = mapLevel;
				break;
			}

			// These range checks fire on the first pass, so out-of-range values never scan
			// further; a value of exactly 2000000 reaches the last index and gets level 17
			// instead.
			if (mapscale < SCALES[0]) {
				imapLevel = -1;
				break;
			} else if (mapscale > SCALES[SCALES.length - 1]) {
				imapLevel = 255;
				break;
			}
		}
		return imapLevel;
	}
	/**
	 * Maps the sentinel levels to the edge lengths 10 and 2000000, so the width calculation still
	 * has a nonzero divisor; any other unknown level gives 0.
	 */
	private int getScaleValue(int level) {
		if (level >= 0 && level < SCALES.length) {
			return SCALES[level];
		} else if (level == -1) {
			return 10;
		} else if (level == 255) {
			return 2000000;
		} else
			return 0;
	}
	/**
	 * 更新比例尺条的文字显示
	 *
	 * @param level 比例尺条等级
	 * @return 比例尺条文字 {"10米", "20米", "50米", "100米", "200米", "500米", "1公里", "2公里",
	 * "5公里", "10公里", "20公里", "25公里", "50公里", "100公里", "200公里", "500公里", "1000公里",
	 * "2000公里",}
	 */
	private String getScaleText(int level) {
		if (mScaleType == ScaleType.Chinese) {

			if (level >= 0 && level < SCALESTEXT.length) {
				return SCALESTEXT[level];
			} else if (level == -1) {
				return "< 10米";
			} else if (level == 255) {
				return "> 2000公里";
			}
		} else if (mScaleType == ScaleType.Global) {
			if (level >= 0 && level < SCALESTEXTGlobal.length) {
				return SCALESTEXTGlobal[level];
			} else if (level == -1) {
				return "< 10m";
			} else if (level == 255) {
				return "> 2000km";
			}
		}

		return null;
	}

	/**
	 * Relies on mScaleValue having been set for the current level first. Width = cm2px × value ÷
	 * ground-per-cm; for example 126 × 500 / 504 ≈ 125 px, so the bar shows exactly the labelled
	 * distance.
	 */
	private float getScaleWidth(int level) {
		float scalevalue = (float) (1.0 / getMapScale());
		float mapScale = scalevalue / mScaleValue;
		// Outside the table range the bar falls back to exactly one centimetre.
		if (scalevalue > 2000000 || scalevalue < 10) {
			return cm2px;
		}
		return cm2px/mapScale;
	}
	/**
	 * 设置比例尺的字体大小
	 *
	 * @param size	字体大小
	 */
	public void setTextSize(int size) {
		textSize = (int) (size * mDensity);
		this.postInvalidate();
	}

	/**
	 * 设置比例尺文字颜色
	 *
	 * @param color 颜色常量
	 */
	public void setTextColor(int color) {
		this.color = color;
		this.postInvalidate();
	}

	public void setLineColor(int color) {
		linecolor = color;
		this.postInvalidate();
	}
	/**
	 * 按等级显示比例尺
	 *
	 * @param canvas 画布
	 */
	private void onDrawSplitLevel(Canvas canvas) {
		// Recomputing only on a scale change avoids measuring through the map on every redraw; the
		// order matters because getScaleWidth reads the mScaleValue just assigned.
		if (mScale != mMap.getScale()) {
			mScaleLevel = getScaleLevel();
			mScaleText = getScaleText(mScaleLevel);
			mScaleValue = getScaleValue(mScaleLevel);
			mScaleWidth = getScaleWidth(mScaleLevel);
		}
		mScale = mMap.getScale();

		mPaint.setColor(color);
		mPaint.setAntiAlias(true);
		mPaint.setTextSize(textSize);
		mPaint.setTypeface(Typeface.DEFAULT_BOLD);
		if(mIsDrawLic){
			mPaint.setTypeface(Typeface.DEFAULT_BOLD);
		}

		strScaleText = mScaleText;
		if (mIsDrawLic) {
			strScaleText = "SuperMap";
		}
		if (strScaleText == null) {
			return;
		}
		float textWidth = mPaint.measureText(strScaleText);
		int right = Math.round(textWidth);
		float textPos = (mScaleWidth - textWidth)/2;
		if (textPos < 0)
			textPos = 0;

		// Eight white copies offset by 2 px around the baseline, then the coloured text on top,
		// give the label a white halo readable over any map.
		mPaint.setColor(0xFFFFFFFF);
		// The baseline sits at textSize, so the text occupies roughly the top textSize pixels and
		// the bar starts spaceTextAndLine below it.
		canvas.drawText(strScaleText, textPos - 2, textSize, mPaint);
		canvas.drawText(strScaleText, textPos - 2, textSize - 2, mPaint);
		canvas.drawText(strScaleText, textPos - 2, textSize + 2, mPaint);
		canvas.drawText(strScaleText, textPos , textSize - 2, mPaint);
		canvas.drawText(strScaleText, textPos , textSize + 2, mPaint);
		canvas.drawText(strScaleText, textPos  + 2, textSize - 2, mPaint);
		canvas.drawText(strScaleText, textPos  + 2, textSize , mPaint);
		canvas.drawText(strScaleText, textPos  + 2, textSize + 2, mPaint);
		mPaint.setColor(color);
		canvas.drawText(strScaleText, textPos , textSize, mPaint);


		if (!mIsDrawLic) {
			//Bitmap
			Rect dst = new Rect(0, textSize + spaceTextAndLine, (int)mScaleWidth, textSize
					+ spaceTextAndLine + lineHeight);

			drawNinepath(canvas, dst);
		}

	}

	/**
	 * 使用比例尺的方式
	 *
	 * @param canvas 画布
	 */
	private void onDrawRandom(Canvas canvas) {
		mPaint.setColor(color);
		mPaint.setAntiAlias(true);
		mPaint.setTextSize(textSize);
		mPaint.setTypeface(Typeface.DEFAULT_BOLD);

		// The map scale is a fraction such as 1/25000, so its reciprocal rounded to the nearest
		// integer is the denominator shown.
		double dbScale = (1.0 / mMap.getScale());
		int scale = (int) (dbScale + 0.5);

		if (mScaleType == ScaleType.Chinese) {
			// Chinese text expresses large denominators in units of ten thousand using integer
			// division: 35000 becomes "1 : 3万", dropping the remainder.
			if (dbScale >= 10000.0) {
				String szScaleNumber = "" + String.valueOf(scale / 10000);
				strScaleText = "1 : " + szScaleNumber + "万";
			} else if (scale == 0) {
				strScaleText = "1 : "
						+ df.format(dbScale);
			} else {
				strScaleText = "1 : " + String.valueOf(scale);
			}
		} else if (mScaleType == ScaleType.Global) {
			if (scale == 0) {
				strScaleText = "1 : "
						+ df.format(dbScale);
			} else {
				strScaleText = "1 : " + String.valueOf(scale);
			}
		}

		float textWidth = mPaint.measureText(strScaleText);
		int right = Math.round(textWidth);
		// The label is centred over the one-centimetre bar, but pinned to the left edge when it is
		// wider than the bar.
		float textPos = (cm2px - textWidth)/2;

		if (textPos < 0)
			textPos = 0;

		mPaint.setColor(0xFFFFFFFF);
		canvas.drawText(strScaleText, textPos - 1, textSize, mPaint);
		canvas.drawText(strScaleText, textPos - 1, textSize - 1, mPaint);
		canvas.drawText(strScaleText, textPos - 1, textSize + 1, mPaint);
		canvas.drawText(strScaleText, textPos, textSize - 1, mPaint);
		canvas.drawText(strScaleText, textPos, textSize + 1, mPaint);
		canvas.drawText(strScaleText, textPos  + 1, textSize - 1, mPaint);
		canvas.drawText(strScaleText, textPos  + 1, textSize , mPaint);
		canvas.drawText(strScaleText, textPos  + 1, textSize + 1, mPaint);
		mPaint.setColor(color);
		canvas.drawText(strScaleText, textPos, textSize, mPaint);


		Rect dst = new Rect(0, textSize + spaceTextAndLine, (int)cm2px, textSize
				+ spaceTextAndLine + lineHeight);
		drawNinepath(canvas, dst);
	}


	/**
	 * 使用实际距离的方式
	 *
	 * @param canvas 画布
	 */
	private void onDrawRealLength(Canvas canvas) {
		mPaint.setColor(color);
		mPaint.setAntiAlias(true);
		mPaint.setTextSize(textSize);
		mPaint.setTypeface(Typeface.DEFAULT_BOLD);

		// The denominator here comes from the geodesic length of one screen centimetre, not from
		// the map's own scale.
		double dbScale = getScaleWidthReal();
		int scale = (int) (dbScale + 0.5);

		if (mScaleType == ScaleType.Chinese) {
			if (dbScale >= 10000.0) {
				String szScaleNumber = "" + String.valueOf(scale / 10000);
				strScaleText = "1 : " + szScaleNumber + "万";
			} else if (scale == 0) {
				strScaleText = "1 : "
						+ df.format(dbScale);
			} else {
				strScaleText = "1 : " + String.valueOf(scale);
			}
		} else if (mScaleType == ScaleType.Global) {
			if (scale == 0) {
				strScaleText = "1 : "
						+ df.format(dbScale);
			} else {
				strScaleText = "1 : " + String.valueOf(scale);
			}
		}

		float textWidth = mPaint.measureText(strScaleText);
		int right = Math.round(textWidth);
		float textPos = (cm2px - textWidth)/2;

		if (textPos < 0)
			textPos = 0;

		mPaint.setColor(0xFFFFFFFF);
		canvas.drawText(strScaleText, textPos - 1, textSize, mPaint);
		canvas.drawText(strScaleText, textPos - 1, textSize - 1, mPaint);
		canvas.drawText(strScaleText, textPos - 1, textSize + 1, mPaint);
		canvas.drawText(strScaleText, textPos, textSize - 1, mPaint);
		canvas.drawText(strScaleText, textPos, textSize + 1, mPaint);
		canvas.drawText(strScaleText, textPos  + 1, textSize - 1, mPaint);
		canvas.drawText(strScaleText, textPos  + 1, textSize , mPaint);
		canvas.drawText(strScaleText, textPos  + 1, textSize + 1, mPaint);
		mPaint.setColor(color);
		canvas.drawText(strScaleText, textPos, textSize, mPaint);
		int width = (int)cm2px;
		// Every rectangle is positioned from the bar's top line at textSize + spaceTextAndLine and
		// sized in multiples of density, with the bar spanning one centimetre horizontally.
		Rect dstLeft = new Rect(0, textSize + spaceTextAndLine, width, textSize
				+ spaceTextAndLine + (int) (2 * mDensity));
		Rect dstLeftTop = new Rect(0, textSize + spaceTextAndLine - (int) (2 * mDensity), (int) (3 * mDensity),
				textSize + spaceTextAndLine + (int) (2 * mDensity));
		Rect dstRightTop = new Rect(width, textSize + spaceTextAndLine - (int) (2 * mDensity),
				(int) (2 * mDensity) + width, textSize + spaceTextAndLine
				+ (int) (2 * mDensity));

		Rect dstLeftWidth = new Rect(0, textSize + spaceTextAndLine + (int) (2 * mDensity),
				(int) (3 * mDensity) + width, textSize + spaceTextAndLine + (int) (3 * mDensity));

		Rect dstLeftTopSub2 = new Rect(0, textSize + spaceTextAndLine - (int) (2 * mDensity),
				(int) (1 * mDensity), textSize + spaceTextAndLine + (int) (2 * mDensity));

		Rect dstRightTopSub2 = new Rect((int) (2 * mDensity) + width, textSize
				+ spaceTextAndLine - (int) (2 * mDensity), (int) (3 * mDensity) + width,
				textSize + spaceTextAndLine + (int) (2 * mDensity));

		Rect dstLeftTopLine4 = new Rect((int) (4 * mDensity), textSize + spaceTextAndLine
				- (int) (1 * mDensity), width - (int) (1 * mDensity),
				textSize + spaceTextAndLine);

		Rect dstLeftTopLine3 = new Rect((int) (3 * mDensity), textSize + spaceTextAndLine
				- (int) (2 * mDensity), (int) (4 * mDensity),
				textSize + spaceTextAndLine);

		Rect dstRightLeftTopLine4 = new Rect(width - (int) (1 * mDensity), textSize
				+ spaceTextAndLine - (int) (2 * mDensity), width,
				textSize + spaceTextAndLine);

		Rect dstRightLeftTopLine2 = new Rect(width - (int) (1 * mDensity), textSize
				+ spaceTextAndLine - (int) (3 * mDensity), width + (int) (3 * mDensity),
				textSize + spaceTextAndLine - (int) (2 * mDensity));

		Rect dstRightEndpoint3 = new Rect(0, textSize + spaceTextAndLine
				- (int) (3 * mDensity), (int) (4 * mDensity), textSize
				+ spaceTextAndLine - (int) (2 * mDensity));

		// The line-coloured rectangles form the base bar and its end posts; the white rectangles
		// drawn afterwards overlay and outline them, so this drawing order determines the final
		// shape.
		mPaint.setColor(linecolor);
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.FILL);

		//第一部分
		canvas.drawRect(dstLeft, mPaint);
		canvas.drawRect(dstLeftTop, mPaint);
		canvas.drawRect(dstRightTop, mPaint);

		//第二部分
		mPaint.setColor(0xFFFFFFFF);
		canvas.drawRect(dstLeftWidth, mPaint);

		//第三部分
		canvas.drawRect(dstLeftTopSub2, mPaint);
		canvas.drawRect(dstRightTopSub2, mPaint);

		//第四部分
		canvas.drawRect(dstLeftTopLine4, mPaint);
		canvas.drawRect(dstLeftTopLine3, mPaint);
		canvas.drawRect(dstRightLeftTopLine4, mPaint);
		canvas.drawRect(dstRightLeftTopLine2, mPaint);

		//第5部分分
		canvas.drawRect(dstRightEndpoint3, mPaint);
	}

	/**
	 * ScaleView控件显示再指定的MapView上 如果已经在某个MapView上绑定该ScaleView，则先调用当前方法进行解绑，再进行重新绑定。
	 * 当参数传入null时表示ScaleView控件显示于无MapView的状态。
	 * 
	 * @param mapView
	 *            带有比例尺条的MapView
	 */
	public void setMapView(MapView mapView){
		// Passing null only cancels the timer; mMap and the listeners stay as they were.
		if (mapView == null && timer != null) {
			timer.cancel();
		}

		// The timer is created only once per view, so repeated binding does not start further
		// tasks.
		if(timer == null){
			timer = new Timer();
			TimerTask task = new TimerTask(){
				@Override
				public void run(){
					try{
						ITabletLicenseManager licenseManager =  ITabletLicenseManager.getInstance(getContext());
						LicenseInfo licenseIfo = licenseManager.getLicenseStatus();

						// The label switching applies only under a cloud trial license or the
						// license type value 3; with any other license the flag is never set here.
						if( licenseManager.getIsCloudTrailLic() ||
								licenseIfo.licenseType == 3	){
							boolean draw = false;
							// A scale or centre change since the previous tick only records the
							// new values; the label appears after a full tick with no movement.
							if ((mCurScale - mLastScale) > 1e-12 || (mLastScale - mCurScale) > 1e-12) {
								draw = true;
								mLastScale = mCurScale;
							}

							if (((mCurCenter.getX() - mLastCenter.getX()) > 1e-12 || (mCurCenter.getX() - mLastCenter.getX()) < -1e-12)
									|| ((mCurCenter.getY() - mLastCenter.getY()) > 1e-12 || (mCurCenter.getY() - mLastCenter.getY()) < -1e-12)) {
								draw = true;
								mLastCenter = mCurCenter.clone();
							}

							if (draw) {
								mIsDrawLic = false;
							} else {
								if (!mIsDrawLic) {
									mIsDrawLic = true;
									// setTextSize also posts an invalidate, which is what triggers
									// the redraw with the label from the timer thread.
									ScaleView2.this.setTextSize(16);
								}
							}
						}
					}catch(Exception e){
                        e.printStackTrace();
					}
				}
			};

			// Runs immediately and then every 1000 ms on the timer's own thread.
			timer.schedule(task,0, 1000);
		}

		if (mapView != null && mapView.getMapControl() != null
				&& mapView.getMapControl().getMap() != null) {
			mapView.getMapControl().setMapParamChangedListener(new MapParameterChangedListener() {
				/**
				 * 比例尺改变通知事件
				 * @param scale 当前比例尺
				 */
				@Override
				public void scaleChanged(double scale) {
					ScaleView2.this.setTextSize(10);
					mCurScale = scale;
					mIsDrawLic = false;
				}

				@Override
				public void boundsChanged(Point2D p2d) {
					// Only a centre that moves by more than the tolerance hides the label;
					// mLastCenter takes the previous current centre so the timer still sees a
					// change.
					if (((p2d.getX() - mLastCenter.getX()) > 1e-12 || (p2d.getX() - mLastCenter.getX()) < -1e-12)
							|| ((p2d.getY() - mLastCenter.getY()) > 1e-12 || (p2d.getY() - mLastCenter.getY()) < -1e-12)) {
						mLastCenter = mCurCenter.clone();
						ScaleView2.this.setTextSize(10);
						mCurCenter = p2d;
						mIsDrawLic = false;
					}
				}

				@Override
				public void angleChanged(double angle) {
				}

				@Override
				public void sizeChanged(int width, int height) {
				}
			});

			mapView.getMapControl().getMap().setMapOperateListener(new MapOperateListener(){
				@Override
				public void mapOpened() {
					ScaleView2.this.postInvalidate();
				}
				@Override
				public void mapClosed() {
					ScaleView2.this.postInvalidate();
				}
			});

			// Picks the bar asset by screen density; densities below 0.5 fall through to the last
			// branch.
			if(mDensity >= 0.5 && mDensity < 1.5){
				mBitmap = getAssetBitmap("res/icon_scale.9.png" );
			}else if(mDensity >= 1.5 && mDensity <= 2.5){
				mBitmap = getAssetBitmap("res/icon_scale3.9.png" );
			}else if(mDensity >= 2.5 && mDensity < 3.5){
				mBitmap = getAssetBitmap("res/icon_scale3.9.png" );
			}else{
				mBitmap = getAssetBitmap("res/icon_scale3.9.png" );
			}

			if (mBitmap != null) {
				// A bitmap without a nine-patch chunk is kept but produces no patch, so the bar is
				// not drawn.
				if (mBitmap.getNinePatchChunk() != null) {
					mPatch = new NinePatch(mBitmap, mBitmap.getNinePatchChunk(), null);
				}
			}
			// The map is stored last, after the bitmap and listeners are in place, and only when a
			// usable map exists.
			mMap = mapView.getMapControl().getMap();
		}
	}

	/**
	 * 设置比例尺的背景图片
	 * 
	 * @param bitmap
	 *            只能设置9.png类型的图片，如果不符合要求，将会使用当前图片
	 */
	void setBitmap(Bitmap bitmap) {
		// A bitmap without nine-patch data is ignored and the current one is kept.
		if (bitmap != null) {
			if (bitmap.getNinePatchChunk() != null) {
				mBitmap = bitmap;
				mPatch = new NinePatch(mBitmap, mBitmap.getNinePatchChunk(), null);
			}
		}
	}

	/**
	 * 比例尺条是否已经根据缩放等级分成多段显示
	 * 
	 * @param levelEnable
	 *            : 当levelEnable为true时，比便尺条是按缩放等级分级按照颜色深浅顺序显示，否则整体只显示一种颜色
	 * @deprecated 使用 @link {@link #setScaleMode(ScaleMode)} 方法替换
	 */
	@Deprecated
	public void setLevelEnable(boolean levelEnable) {
		mLevelEnable = levelEnable;

		// Delegates to setScaleMode, which also keeps mLevelEnable in step with the chosen mode.
		if (levelEnable) {
			setScaleMode(ScaleMode.Level);
		} else {
			setScaleMode(ScaleMode.MapScale);
		}

		invalidate();
	}

	/**
	 * 返回比例尺条是否已经根据缩放等级分成多段显示
	 * 
	 * @return levelEnable : 若返回false，比便尺条是按缩放等级分级按照颜色深浅顺序显示，否则整体只显示一种颜色
	 * @deprecated 不再提供 替换方式
	 */
	@Deprecated
	public boolean getLevelEnable() {
		return mLevelEnable;
	}

	/**
	 * 设置比例尺类型
	 * 
	 * @param type
	 *            定义类型 @link{@link ScaleType}
	 */
	public void setScaleType(ScaleType type) {
		mScaleType = type;
		mScale = 0;

		invalidate();
	}

	/**
	 * 返回比例尺类型
	 * 
	 * @return 定义类型 @link {@link ScaleType}
	 */
	public ScaleType getScaleType() {
		return mScaleType;
	}


	/**
	 * Returns null when the asset cannot be opened, leaving the bar undrawn.
	 */
	private Bitmap getAssetBitmap(String path){
		AssetManager am = mContext.getAssets();
		Bitmap bitmap = null;
		try{
			InputStream inputStream = am.open(path);
			bitmap =  BitmapFactory.decodeStream(inputStream);
			inputStream.close();
		}catch(IOException e){
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Measures the geodesic length of one screen centimetre leftward from the map centre and
	 * returns it times 100 as the "1 : N" denominator; for example a length of 250 gives 25000.
	 */
	private double getScaleWidthReal(){
		Point2D point2DMapCenter = mMap.getCenter();

		// The centre is pulled 1 map unit inside the map bounds on each axis so the measured
		// points stay within the map.
		if (point2DMapCenter.getX() >= mMap.getBounds().getRight()) {
			point2DMapCenter.setX(mMap.getBounds().getRight() - 1 );
		} else if (point2DMapCenter.getX() <= mMap.getBounds().getLeft()) {
			point2DMapCenter.setX(mMap.getBounds().getLeft() + 1 );
		}

		if (point2DMapCenter.getY() >= mMap.getBounds().getTop()) {
			point2DMapCenter.setY(mMap.getBounds().getTop() - 1 );
		} else if (point2DMapCenter.getY() <= mMap.getBounds().getBottom()) {
			point2DMapCenter.setY(mMap.getBounds().getBottom() + 1 );
		}

		Point pointMapCenter = mMap.mapToPixel(point2DMapCenter);
		Point pointStart = new Point(pointMapCenter.getX() + (int) cm2px,
				pointMapCenter.getY());
		Point2D point2DStart = mMap.pixelToMap(pointStart);
		Point2Ds point2Ds = new Point2Ds();
		point2Ds.add(point2DStart);
		point2Ds.add(point2DMapCenter);

		GeoLine line = new GeoLine(point2Ds);
		double dvalue = Geometrist.computeGeodesicLength(line, mMap.getPrjCoordSys());
		line.dispose();
		dvalue *= 100 ;

		// A zero length would show "1 : 0", so the last good value is reused, or else a
		// denominator is derived from the map scale, inverting it when it is below 1.
		if(dvalue == 0 ){
			if(mOldScale != 0){
				dvalue = mOldScale;
			}else {
				if (mMap.getScale() >= 1) {
					dvalue = mMap.getScale() + 0.5;
				}else {
					dvalue = 1/mMap.getScale() + 0.5;
				}
			}
		}

		mOldScale = dvalue;
		return dvalue;
	}

	public void setScaleMode(ScaleMode mode){

		switch (mode){
		case Level:
			mScaleMode = ScaleMode.Level;
			mLevelEnable = true;
			break;
		case MapScale:
			mScaleMode = ScaleMode.MapScale;
			mLevelEnable = false;
			break;
		case RealLength:
			mScaleMode = ScaleMode.RealLength;
			mLevelEnable = false;
			break;
		default:
			break;
		}
		invalidate();
	}

	public ScaleMode getScaleMode(){
		return mScaleMode;
	}

}
