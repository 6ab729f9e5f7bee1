/*
 * Draws a GNSS status panel: a header with fix state, satellite counts per system and coordinate,
 * a sky plot of satellites by azimuth and elevation, and a row of signal-to-noise bars with a
 * color legend. The inner GpsLocationManager registers location and GPS status listeners with the
 * platform LocationManager. Each satellite-status event goes to updateGpsStatus, which refills the
 * shared satellite list and the per-system PRN vectors, then invalidates. The outer onDraw paints
 * the header, divider, bars and legend. The full-size child GpsView paints the sky plot from the
 * same list. Window focus gain, or attach to a focused window, registers the listeners; focus loss
 * and detach remove them through reset.
 */
package com.torrerio.mapping;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Rect;
import android.location.GnssStatus;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.GpsStatus.Listener;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public class SatelliteView extends FrameLayout {
	private GpsLocationManager mGpsLocationManager;
	private ArrayList<GpsSatellite> mGpsSatelliteList;
	private int mWidth;
	private int mHeight;
	private Context mContext;
	/**
	 * Header height and bottom band height in pixels. onDraw may enlarge mH_Bottom, and GpsView
	 * reads both values to place the sky plot between them.
	 */
	private float mH_Top, mH_Bottom;
	private GpsView mGpsView;
	/**
	 * The satellite colors are red for GPS, gray for GLONASS and yellow for BDS, used both for the
	 * count dots and the sky plot. The snr_ colors mark the three SNR bands.
	 */
	private int color_background = 0xFF666666;
	private int snr_gray = 0xFFC0C0C0;
	private int gray = 0xFFC0C0C0;
	private int yellow = 0xFFFFC000;
	private int red = 0xFFFF0000;
	private int snr_orange = 0xFFFF8000;
	private int snr_green = 0xFF009900;
	/**
	 * Display density, clamped to at least 1. Every size in both views is a multiple of it.
	 */
	private float dp;
	/**
	 * PRNs per system, cleared and refilled on each status event. Only their sizes are read, for
	 * the header counts.
	 */
	private Vector<Integer> vectorPRN_GPS;
	private Vector<Integer> vectorPRN_BDS;
	private Vector<Integer> vectorPRN_GLONASS;
	/**
	 * Copy of the last fix. It is null before the first fix and after the provider reports out of
	 * service, and the header shows placeholders while it is null.
	 */
	private Location mPosition;
	/**
	 * Period in minutes, 10 by default. startTimer multiplies it by 60000, so 10 gives a 600000 ms
	 * repeat.
	 */
	private int updatePeriod;
	private Timer mTimer;
	private TimerTask mTimerTask;

	public SatelliteView(Context context) {
		super(context);
		initView(context);
	}

	public SatelliteView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public SatelliteView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	/**
	 * Non-positive values leave everything unchanged. Otherwise the period is stored and the
	 * listeners are removed and added again.
	 */
	public void setUpdateTime(int minute) {
		if (minute<=0) {
			return;
		}
		this.updatePeriod = minute;
		mGpsLocationManager.setPeriod(updatePeriod);
		
		mGpsLocationManager.unregisterListener();
		mGpsLocationManager.registerListener();
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		mWidth = getWidth();
		mHeight = getHeight();
		// Caps the sky plot band at a square. With dp=2, top 96, bottom 144, a 720×1400 view gives
		// h=1160>720, so mH_Bottom becomes 1400-96-720=584. Each draw starts again from the 72dp
		// band, so a later smaller size gets the band back.
		float h = mHeight - 72 * dp - mH_Top;
		if (h <= mWidth) {
			mH_Bottom = mHeight - mH_Top - h;
		} else {
			mH_Bottom = mHeight - mH_Top - mWidth;
		}
		drawText(canvas);
		drawLine(canvas);
		// In edit mode no manager exists and the list is empty, so 20 full-height placeholder bars
		// stand in for real SNR bars.
		if (isInEditMode()) {
			for (int i = 0; i < 20; i++) {
				drawRectangle(canvas, i);
			}
		} else {
			drawSNRs(canvas);
		}
		drawSNRValueColor(canvas);
	}

	@Override
	public void dispatchWindowFocusChanged(boolean hasFocus) {
		// Focus loss clears the per-system counts and stops updates, so the GPS is only requested
		// while the window is focused.
		if (hasFocus) {
			mGpsLocationManager.registerListener();
		} else {
			reset();
		}
		super.dispatchWindowFocusChanged(hasFocus);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mGpsLocationManager != null && hasWindowFocus()) {
			mGpsLocationManager.registerListener();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		reset();
		super.onDetachedFromWindow();
	}

	@Override
	protected void finalize() throws Throwable {
		reset();
		super.finalize();
	}

	/**
	 * dp must be set before GpsView is built, because its initView reads dp for the text size.
	 * mWidth and mHeight are still 0 here and are refreshed in onDraw.
	 */
	private void initView(Context context) {
		mContext = context;
		mGpsSatelliteList = new ArrayList<GpsSatellite>();
		if (!isInEditMode()) {
			mGpsLocationManager = new GpsLocationManager(context);
			mGpsLocationManager.registerListener();
		}
		mWidth = getWidth();
		mHeight = getHeight();
		// With density 0.75 the clamp makes dp 1, so mH_Top is 48 px and mH_Bottom 72 px.
		dp = mContext.getResources().getDisplayMetrics().density;
		if (dp < 1) {
			dp = 1;
		}
		mH_Top = 48 * dp;
		mH_Bottom = 72 * dp;
		setBackgroundColor(color_background);

		mGpsView = new GpsView(context);
		addView(mGpsView);
		updatePeriod = 10;
		vectorPRN_GPS = new Vector<Integer>();
		vectorPRN_BDS = new Vector<Integer>();
		vectorPRN_GLONASS = new Vector<Integer>();
	}

	/**
	 * Only the per-system vectors are cleared. mGpsSatelliteList keeps the last satellites, so the
	 * plot, the bars and the total count still show them until the next status event.
	 */
	private void reset() {
		vectorPRN_BDS.clear();
		vectorPRN_GLONASS.clear();
		vectorPRN_GPS.clear();
		if (mGpsLocationManager != null) {
			mGpsLocationManager.unregisterListener();
		}
	}

	// Draws the fix state, the satellite counts per system and the coordinate
	private void drawText(Canvas canvas) {
		Paint paint = new Paint();
		// line starts at 1, so the first system row sits one lineHeight below y0. Each row appears
		// only when its system has satellites, so later rows move up. With dp=2, y=36, yCount=68,
		// y0=70 and the first row lands at 86.
		int line = 1;
		paint.setAntiAlias(true);
		paint.setTextAlign(Align.LEFT);
		paint.setColor(0xFFFFFFFF);
		float x = mWidth / 2;
		float y = 18 * dp;
		paint.setTextSize(12 * dp);
		if (mPosition == null) {
			drawCircleDot(canvas, x - 8 * dp, y - 5 * dp, 0xFFFFFFFF, null);
			canvas.drawText("\u5b9a\u4f4d\u4e2d...", x, y, paint);
		} else {
			drawCircleDot(canvas, x - 8 * dp, y - 5 * dp, snr_green, null);
			canvas.drawText("\u5df2\u5b9a\u4f4d", x, y, paint);
		}
		float left = 8 * dp;
		float yCount = y + 16 * dp;
		float lineHeight = 8 * dp;
		paint.setTextSize(lineHeight);
		paint.setColor(0xFFDDDDDD);
		canvas.drawText("\u536b\u661f\u6570\u76ee: " + mGpsSatelliteList.size(), left, yCount, paint);
		int count = vectorPRN_GLONASS.size();
		boolean inEditMode = isInEditMode();
		float y0 = yCount + dp;
		float xDot = left + 3 * dp;
		float dotOfs = 3 * dp;
		// Edit mode shows all three rows even with zero counts.
		if (count > 0 || inEditMode) {
			float yLine = y0 + line * lineHeight;
			drawCircleDot(canvas, xDot, yLine - dotOfs, gray, null);
			canvas.drawText("GLONASS: " + count, xDot + 6 * dp, yLine, paint);
			line++;
		}
		count = vectorPRN_GPS.size();
		if (count > 0 || inEditMode) {
			float yLine = y0 + line * lineHeight;
			drawCircleDot(canvas, xDot, yLine - dotOfs, red, null);
			canvas.drawText("GPS: " + count, xDot + 6 * dp, yLine, paint);
			line++;
		}
		count = vectorPRN_BDS.size();
		if (count > 0 || inEditMode) {
			float yLine = y0 + line * lineHeight;
			drawCircleDot(canvas, xDot, yLine - dotOfs, yellow, null);
			canvas.drawText("BDS: " + count, xDot + 6 * dp, yLine, paint);
		}
		paint.setTextAlign(Align.RIGHT);
		if (mPosition == null) {
			canvas.drawText("\u5750\u6807\uff1a--, --", mWidth - left, y0, paint);
		} else {
			// Longitude comes first. The cast to float keeps only about seven significant digits.
			canvas.drawText("\u5750\u6807\uff1a" + (float) mPosition.getLongitude() + ", "
					+ (float) mPosition.getLatitude(), mWidth - left, y0, paint);
		}
	}

	/**
	 * Full-size child drawn over the panel. It shares the outer dp, mH_Top, mH_Bottom and
	 * satellite list, so its plot stays inside the band the outer view reserves.
	 */
	class GpsView extends View {
		private float mCenter_x, mCenter_y;
		private float mRadius;
		private float mTextSize;
		private int mTextColor;
		private int mLineWidth;
		private int mLineColor;
		private int mCircleFilledColor;
		private int m_Width;
		private int m_Height;

		public GpsView(Context context) {
			super(context);
			initView(context);
		}

		public GpsView(Context context, AttributeSet attrs) {
			super(context, attrs);
			initView(context);
		}

		public GpsView(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
			initView(context);
		}

		private void initView(Context context) {
			mLineWidth = 3;
			mLineColor = 0xDDC0C0C0;
			mTextColor = 0xFFFFFFFF;
			mTextSize = 14 * dp;
			mCircleFilledColor = 0xFF000041;
			setLayoutParams(new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}

		/**
		 * The radius is half the smaller of the band height and the width, less a 16dp margin.
		 * With width 720, band 720 and dp=2, the radius is 360-32=328 and the center is (360,
		 * 96+360=456).
		 */
		private void updateViewParams() {
			m_Width = getWidth();
			m_Height = getHeight();
			float h = m_Height - mH_Bottom - mH_Top;
			if (h <= m_Width) {
				mRadius = h / 2;
			} else {
				mRadius = m_Width / 2;
			}
			mRadius -= 16 * dp;
			mCenter_x = m_Width / 2;
			mCenter_y = mH_Top + h / 2;
		}

		@Override
		protected void onDraw(Canvas canvas) {
			updateViewParams();
			drawCircle(canvas);
			drawLine(canvas);
			drawCircle(canvas, mCenter_x, mCenter_y, mRadius / 3, true);
			drawCircle(canvas, mCenter_x, mCenter_y, mRadius / 3 * 2, true);
			drawCircle(canvas, mCenter_x, mCenter_y, mRadius, false);
			int i, len = mGpsSatelliteList.size();
			for (i = 0; i < len; i++) {
				GpsSatellite satellite = mGpsSatelliteList.get(i);
				drawSatellite(canvas, satellite);
			}
			if (isInEditMode()) {
				drawCircleDot(canvas, mCenter_x, mCenter_y, mLineColor, "11");
			}
		}

		private void drawCircle(Canvas canvas) {
			Paint paint = new Paint();
			paint.setColor(mCircleFilledColor);
			paint.setAntiAlias(true);
			canvas.drawCircle(mCenter_x, mCenter_y, mRadius, paint);
		}

		private void drawCircle(Canvas canvas, float cx, float cy, float radius,
				boolean dash) {
			Paint paint = new Paint();
			if (dash) {
				float[] interval = { 6, 6 };
				paint.setPathEffect(new DashPathEffect(interval, 4));
			}
			paint.setStyle(Style.STROKE);
			paint.setStrokeWidth(mLineWidth);
			paint.setColor(mLineColor);
			paint.setAntiAlias(true);
			canvas.drawCircle(cx, cy, radius, paint);
		}

		/**
		 * pts holds eight segments from the center to the rim at 45° steps; 0.707 is about cos
		 * 45°. drawLines with a count of 32 floats draws all eight segments, four floats each.
		 */
		private void drawLine(Canvas canvas) {
			Paint paint;
			float r_45 = 0.707f * mRadius;
			float[] pts = new float[] { mCenter_x, mCenter_y,
					mCenter_x - mRadius, mCenter_y, mCenter_x, mCenter_y,
					mCenter_x + mRadius, mCenter_y, mCenter_x, mCenter_y,
					mCenter_x - r_45, mCenter_y - r_45, mCenter_x, mCenter_y,
					mCenter_x + r_45, mCenter_y + r_45, mCenter_x, mCenter_y,
					mCenter_x, mCenter_y - mRadius, mCenter_x, mCenter_y,
					mCenter_x, mCenter_y + mRadius, mCenter_x, mCenter_y,
					mCenter_x + r_45, mCenter_y - r_45, mCenter_x, mCenter_y,
					mCenter_x - r_45, mCenter_y + r_45 };
			float extra = 0;
			// extra is 0, so each letter sits one text size inside the rim.
			setStrokeType(paint = new Paint());
			float len = mTextSize + extra;
			paint.setColor(mTextColor);
			paint.setStrokeWidth(4 * dp);
			paint.setTextSize(mTextSize);
			paint.setTextAlign(Align.CENTER);
			paint.setAntiAlias(true);
			// Each letter is drawn at the top position after rotating the canvas about the center,
			// and the rotation is undone right after. So S lands at the bottom, W at the left and
			// E at the right.
			canvas.drawText("N", mCenter_x, mCenter_y - mRadius + len, paint);
			canvas.rotate(180, mCenter_x, mCenter_y);
			canvas.drawText("S", mCenter_x, mCenter_y - mRadius + len, paint);
			canvas.rotate(-180, mCenter_x, mCenter_y);
			canvas.rotate(-90, mCenter_x, mCenter_y);
			canvas.drawText("W", mCenter_x, mCenter_y - mRadius + len, paint);
			canvas.rotate(90, mCenter_x, mCenter_y);
			canvas.rotate(90, mCenter_x, mCenter_y);
			canvas.drawText("E", mCenter_x, mCenter_y - mRadius + len, paint);
			canvas.rotate(-90, mCenter_x, mCenter_y);
			float len_line = 6;
			float[] interval = { len_line, len_line };
			paint = new Paint();
			paint.setColor(mLineColor);
			paint.setStrokeWidth(mLineWidth);
			paint.setAntiAlias(true);
			paint.setStyle(Style.STROKE);
			paint.setPathEffect(new DashPathEffect(interval, 4));
			canvas.drawLines(pts, 0, 32, paint);
		}

		@SuppressLint("NewApi")
		private void setStrokeType(Paint paint) {
			int currentapiVersion = Build.VERSION.SDK_INT;
			if (currentapiVersion >= Build.VERSION_CODES.HONEYCOMB) {
				setLayerType(View.LAYER_TYPE_SOFTWARE, paint);
			}
		}

		/**
		 * The projection is r = R·cos(elevation), so 90° elevation falls at the center and 0° on
		 * the rim. Example: azimuth 90, elevation 60, R=328 gives r=164 and the point (cx+164,
		 * cy), right of center. PRN ranges pick the same colors as the header, and PRNs outside
		 * every range stay gray.
		 */
		private void drawSatellite(Canvas canvas, GpsSatellite satellite) {
			Paint paint = new Paint();
			float azimuth, elevation;
			azimuth = satellite.getAzimuth();
			elevation = satellite.getElevation();
			double r = mRadius * Math.cos(elevation * Math.PI / 180);
			double a = degreeToRadian(azimuth);
			float sx = (float) (mCenter_x + Math.cos(a) * r);
			float sy = (float) (mCenter_y - r * Math.sin(a));
			paint.setStyle(Style.FILL);
			paint.setColor(0xFFC0C0C0);
			paint.setAntiAlias(true);
			int color = gray;
			int prn = satellite.getPrn();
			if (prn >= 1 && prn <= 32) {
				color = red;
				drawCircleDot(canvas, sx, sy, color, "" + prn);
			} else if (prn >= 65 && prn <= 96) {
				color = gray;
				drawCircleDot(canvas, sx, sy, color, "" + prn);
			} else if (prn >= 97 && prn <= 133) {
				color = yellow;
				drawCircleDot(canvas, sx, sy, color, "" + prn);
			} else {
				drawCircleDot(canvas, sx, sy, color, "" + prn);
			}
		}

		/**
		 * Turns a compass azimuth (clockwise from north) into a math angle (counterclockwise from
		 * east) in radians, as 450 minus the azimuth. Azimuth 0 gives 90°, pointing up; azimuth 90
		 * gives 360°, pointing right.
		 */
		private double degreeToRadian(float azimuth) {
			return (360 - azimuth + 90) * Math.PI / 180;
		}
	}

	/**
	 * A null argument keeps the previous data. Otherwise all four collections are rebuilt together
	 * so the counts and the list always match one event. PRNs outside every range are still listed
	 * and drawn but counted in no system.
	 */
	private void updateGpsStatus(Iterable<GpsSatellite> satellites) {
		if (satellites == null) {
			return;
		}
		vectorPRN_BDS.clear();
		vectorPRN_GLONASS.clear();
		vectorPRN_GPS.clear();
		mGpsSatelliteList.clear();
		// PRN ranges: GPS 1-32, GLONASS 65-96, BDS 97-133
		for (GpsSatellite satellite : satellites) {
			mGpsSatelliteList.add(satellite);
			int prn = satellite.getPrn();
			if (prn >= 1 && prn <= 32) {
				vectorPRN_GPS.add(prn);
			} else if (prn >= 65 && prn <= 96) {
				vectorPRN_GLONASS.add(prn);
			} else if (prn >= 97 && prn <= 133) {
				vectorPRN_BDS.add(prn);
			}
		}
		invalidate();
	}

	/**
	 * Any pending task is cancelled and replaced. Each run hops to the hosting Activity's UI
	 * thread to request one fix, so mContext must be an Activity or the cast fails.
	 */
	private void startTimer() {
		if (mTimer == null) {
			mTimer = new Timer();
		}
		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}
		if (mTimerTask == null) {
			mTimerTask = new TimerTask() {
				@Override
				public void run() {
					((Activity) mContext).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mGpsLocationManager.registerSingleUpdate();
						}
					});
				}
			};
		}
		// The first run comes after 200 ms, then one every updatePeriod minutes.
		mTimer.schedule(mTimerTask, 200, updatePeriod * 60000);
	}

	private void stopTimer() {
		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}
		// A cancelled Timer cannot schedule again, so it is dropped and startTimer creates a new
		// one.
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}

	private void stop() {
		stopTimer();
	}

	private void drawSNRValueColor(Canvas canvas) {
		// The legend sits 12dp above the bottom edge. The bar spans from 40dp to 40dp short of the
		// right edge and splits at 20% and 60%, matching the SNR thresholds used for bar colors.
		// With width 720 and dp=2: x0=80, x1=192, x2=416, x3=640.
		float h = (mHeight - 4 * dp - 4 * 2 * dp);
		Paint paint = new Paint();
		paint.setColor(0xFFFFFFFF);
		paint.setTextSize(10 * dp);
		canvas.drawText("SNR:", 5 * 2 * dp, h, paint);
		float x0 = 4 * 10 * dp;
		float len = (mWidth - x0 * 2);

		Path path = new Path();
		path.moveTo(x0, h);
		float x1 = x0 + len * 2 / 10;
		path.lineTo(x1, h);
		float y = h - 10 * dp;
		path.lineTo(x1, y);
		path.lineTo(x0, y);
		path.close();
		paint.setColor(snr_gray);
		canvas.drawPath(path, paint);
		path.reset();

		path.moveTo(x1, h);
		path.lineTo(x1, y);
		float x2 = x0 + len * 6 / 10;
		path.lineTo(x2, y);
		path.lineTo(x2, h);
		path.close();
		paint.setColor(snr_orange);
		canvas.drawPath(path, paint);
		path.reset();

		path.moveTo(x2, y);
		path.lineTo(x2, h);
		float x3 = x0 + len;
		path.lineTo(x3, h);
		path.lineTo(x3, y);
		path.close();
		paint.setColor(snr_green);
		canvas.drawPath(path, paint);
		path.reset();

		float y1 = h + 8 * dp;
		paint.setColor(0xFFFFFFFF);
		paint.setTextSize(8 * dp);
		float ofs = 2 * dp;
		canvas.drawText("00", x0, y1, paint);
		canvas.drawText("20", x1 - ofs, y1, paint);
		canvas.drawText("60", x2 - ofs, y1, paint);
		paint.setTextAlign(Align.RIGHT);
		canvas.drawText("99", x3, y1, paint);
	}

	/**
	 * One bar per satellite, in list order. The index decides which side of the center a bar goes.
	 */
	private void drawSNRs(Canvas canvas) {
		int i, len;
		GpsSatellite satellite;
		len = mGpsSatelliteList.size();
		for (i = 0; i < len; i++) {
			satellite = mGpsSatelliteList.get(i);
			drawSingleSNR(canvas, i, satellite);
		}
	}

	private void drawSingleSNR(Canvas canvas, int index, GpsSatellite satellite) {
		Paint paint = new Paint();
		paint.setStyle(Style.FILL);
		Rect rect = new Rect();
		// The baseline is 34dp above the bottom, and the usable height is mH_Bottom less 6dp and
		// 34dp. With dp=2 and mH_Bottom=144, length=64, so SNR 45 gives a 28 px orange bar. Values
		// above 100 are capped at full height.
		int bottom = (int) (12 * dp + 22 * dp);
		int y1 = mHeight - bottom;
		int len = (int) mH_Bottom - (int) (3 * 2 * dp);
		int length = len - bottom;
		int lenBar = (int) (5 * 2 * dp);
		int n = (int) satellite.getSnr();
		int h = (length * n) / 100;
		h = (h > length) ? length : h;
		// SNR 0 still gets a 1dp stub so the PRN label has a bar above it.
		if (n == 0) {
			h = (int) dp;
		}
		if (n < 20) {
			paint.setColor(snr_gray);
		} else if (n < 60) {
			paint.setColor(snr_orange);
		} else {
			paint.setColor(snr_green);
		}

		rect.bottom = y1;
		int lenOfs = lenBar / 4;
		// Bars alternate to the left and right of the center
		if (index % 2 == 0) {
			// The pitch is 1.5 bar widths. With dp=2 (bar 20, pitch 30, inset 5), index 0 starts
			// at mid-25, index 1 at mid+5, index 2 at mid-55 and index 3 at mid+35.
			int offset = (index + 2) / 2;
			rect.left = mWidth / 2 - offset * (lenBar / 2 + lenBar) + lenOfs;
		} else {
			int offset = (index + 1) / 2 - 1;
			rect.left = mWidth / 2 + offset * (lenBar / 2 + lenBar) + lenOfs;
		}
		// Bars that would cross either edge are skipped, so with many satellites the outer ones
		// are not drawn.
		if (rect.left < 0) {
			return;
		}
		rect.right = rect.left + lenBar;
		rect.top = rect.bottom - h;

		if (rect.right > mWidth) {
			return;
		}

		canvas.drawRect(rect, paint);
		String str = "" + n;
		drawText(canvas, str, rect.left + (lenBar >> 1), rect.top - 2 * dp);
		str = "" + satellite.getPrn();
		drawText(canvas, str, rect.left + (lenBar >> 1), rect.bottom + 8 * dp);
	}

	/**
	 * Edit-mode placeholder: full-height bars laid left to right from 8dp with a 1.5-bar pitch,
	 * labeled 99 above and the index below. It stops at the first bar past the right edge.
	 */
	private void drawRectangle(Canvas canvas, int index) {
		Paint paint = new Paint();
		paint.setColor(snr_green);
		paint.setStyle(Style.FILL);
		Rect rect = new Rect();
		int bottom = (int) (12 * dp + 22 * dp);
		int len = (int) mH_Bottom - (int) (5 * 2 * dp) - bottom;
		int lenBar = (int) (5 * 2 * dp);
		rect.bottom = mHeight - bottom;
		int lenOfs = (lenBar >> 1);
		rect.left = (int) (4 * 2 * dp) + (lenBar + lenOfs) * index;
		rect.right = rect.left + lenBar;
		rect.top = rect.bottom - len;

		if (rect.right > mWidth) {
			return;
		}

		canvas.drawRect(rect, paint);
		String str = "99";
		drawText(canvas, str, rect.left + (lenBar >> 1), rect.top - 2 * dp);
		str = "" + index;
		drawText(canvas, str, rect.left + (lenBar >> 1), rect.bottom + 8 * dp);
	}

	/**
	 * Shared label painter: white, centered, 8dp text. It is used for bar labels and dot captions.
	 */
	private void drawText(Canvas canvas, String str, float x, float y) {
		Paint paint = new Paint();
		paint.setColor(0xFFFFFFFF);
		paint.setAntiAlias(true);
		paint.setTextAlign(Align.CENTER);
		paint.setTextSize(8 * dp);
		canvas.drawText(str, x, y, paint);
	}

	/**
	 * Equilateral triangle centered on the point. Its apex is 4dp above, and its base is 2dp below
	 * and ±0.866·4dp wide.
	 */
	private void drawTriangleDot(Canvas canvas, float sx, float sy, int color,
			String text) {
		Paint paint = new Paint();
		paint.setColor(color);
		paint.setAntiAlias(true);
		Path path = new Path();
		float side = 4 * dp;
		float delta = 0.866f * side;
		path.moveTo(sx, sy - side);
		path.lineTo(sx - delta, sy + side / 2);
		path.lineTo(sx + delta, sy + side / 2);
		path.close();
		canvas.drawPath(path, paint);
		if (text != null) {
			drawText(canvas, text, sx, sy + 10 * dp);
		}
	}

	/**
	 * Filled 3dp dot. An optional caption is centered 10dp below the dot's lower edge.
	 */
	private void drawCircleDot(Canvas canvas, float sx, float sy, int color,
			String text) {
		Paint paint = new Paint();
		paint.setColor(color);
		paint.setAntiAlias(true);
		float radius = 3 * dp;
		canvas.drawCircle(sx, sy, radius, paint);
		if (text != null) {
			drawText(canvas, text, sx, sy + radius + 10 * dp);
		}
	}

	/**
	 * Filled 6dp square centered on the point, with an optional caption 10dp below its center.
	 */
	private void drawSquareDot(Canvas canvas, float sx, float sy, int color,
			String text) {
		Paint paint = new Paint();
		paint.setColor(color);
		paint.setAntiAlias(true);
		float len = 6 * dp;
		float half = len / 2;
		float x_left = sx - half;
		float x_right = sx + half;
		float y_top = sy - half;
		float y_bottom = sy + half;
		Path path = new Path();
		path.moveTo(x_left, y_top);
		path.lineTo(x_left, y_bottom);
		path.lineTo(x_right, y_bottom);
		path.lineTo(x_right, y_top);
		path.close();
		canvas.drawPath(path, paint);
		if (text != null) {
			drawText(canvas, text, sx, sy + 10 * dp);
		}
	}

	/**
	 * 1dp divider at the top of the bottom band, separating the sky plot from the SNR bars.
	 */
	private void drawLine(Canvas canvas) {
		Paint paint = new Paint();
		paint.setStrokeWidth(dp);
		paint.setColor(0xFF002060);
		canvas.drawLine(0, mHeight - mH_Bottom, mWidth, mHeight - mH_Bottom,
				paint);
	}
	
	/**
	 * Wraps the system LocationManager. Both listeners are built once and reused, so each remove
	 * call matches the earlier add. If the service is missing, every method returns early.
	 */
	class GpsLocationManager {
		private LocationManager mLocationManager;
		private LocationListener mLocationListener;
		private Listener mGpsStatusListener;
		private GnssStatus.Callback mGnssStatusCallback = new GnssStatus.Callback() {
			@SuppressLint("NewApi")
			@Override
			public void onSatelliteStatusChanged(GnssStatus status) {
				updateGpsStatus(GpsStatus.create(status, 0).getSatellites());
			}
		};
		/**
		 * Continuous updates come at most every 3000 ms and after at least 10 m of movement.
		 */
		private long mTime_min = 3000;
		private float mDistance_min = 10;
		String str_NMEA;

		public GpsLocationManager(Context context) {
			initLocation(context);
		}

		private void initLocation(Context context) {
			mLocationManager = (LocationManager) context
					.getSystemService(Context.LOCATION_SERVICE);
			if (mLocationManager == null) {
				return;
			}
			mLocationListener = new LocationListener() {
				@Override
				public void onStatusChanged(String provider, int status,
						Bundle extras) {
					// Only OUT_OF_SERVICE matters here: it clears the position so the header
					// reverts to placeholders.
					switch (status) {
					case LocationProvider.AVAILABLE:
						break;
					case LocationProvider.OUT_OF_SERVICE:
						mPosition = null;
						break;
					case LocationProvider.TEMPORARILY_UNAVAILABLE:
						break;
					default:
						break;
					}
				}

				@Override
				public void onProviderEnabled(String provider) {
				}

				@Override
				public void onProviderDisabled(String provider) {
				}

				@Override
				public void onLocationChanged(Location location) {
					// Stores a copy of the fix. Nothing is invalidated here, so the new coordinate
					// appears on the next repaint, for example after a satellite-status event.
					mPosition = new Location(location);
				}
			};
			mGpsStatusListener = new Listener() {
				@SuppressLint("NewApi")
				@Override
				public void onGpsStatusChanged(int event) {
					GpsStatus gpsStatus = mLocationManager.getGpsStatus(null);
					// Only satellite-status events are forwarded to updateGpsStatus; the other
					// events are ignored.
					switch (event) {
					case GpsStatus.GPS_EVENT_FIRST_FIX:
						break;
					case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
						Iterable<GpsSatellite> satellites = null;
						satellites = gpsStatus.getSatellites();
						updateGpsStatus(satellites);
						break;
					case GpsStatus.GPS_EVENT_STARTED:
						break;
					case GpsStatus.GPS_EVENT_STOPPED:
						break;
					default:
						break;
					}
				}
			};
		}

		/**
		 * The null looper makes the single fix arrive on the calling thread's looper, which is why
		 * startTimer posts this call to the UI thread.
		 */
		public void registerSingleUpdate() {
			if (mLocationManager == null) {
				return;
			}
			mLocationManager.addGpsStatusListener(mGpsStatusListener);
			mLocationManager.requestSingleUpdate(LocationManager.GPS_PROVIDER,
					mLocationListener, null);
		}

		public void unregisterSingleUpdate() {
			if (mLocationManager == null) {
				return;
			}
			mLocationManager.removeGpsStatusListener(mGpsStatusListener);
			mLocationManager.removeUpdates(mLocationListener);
		}

		/**
		 * Starts continuous GPS updates and satellite-status callbacks. Calling it again reuses
		 * the same listener objects.
		 */
		public void registerListener() {
			if (mLocationManager != null) {
				// The GpsStatus listener is refused to apps that target Android 12 or later; from
				// Android 11 on, the satellites come as a GnssStatus read through a GpsStatus.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
					mLocationManager.registerGnssStatusCallback(mGnssStatusCallback);
				} else {
					mLocationManager.addGpsStatusListener(mGpsStatusListener);
				}
				mLocationManager.requestLocationUpdates(
						LocationManager.GPS_PROVIDER, mTime_min,
						mDistance_min, mLocationListener);
			}
		}

		public void unregisterListener() {
			if (mLocationManager != null) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
					mLocationManager.unregisterGnssStatusCallback(mGnssStatusCallback);
				} else {
					mLocationManager.removeGpsStatusListener(mGpsStatusListener);
				}
				mLocationManager.removeUpdates(mLocationListener);
			}
		}

		public void setPeriod(int period) {
		}
	}
}
