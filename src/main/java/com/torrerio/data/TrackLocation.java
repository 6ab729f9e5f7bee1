/*
 * Holds one point of a movement track: latitude, longitude, speed, bearing and a time value.
 * Latitude and longitude are rounded to six decimal places on every write, and bearing is cut to a
 * whole number toward zero. The constructor and setters apply the same rules, so values read back
 * can differ from those passed in. copy() transfers the stored fields directly, so it does not
 * round again.
 */
package com.torrerio.data;

/**
 * @brief 移动轨迹位置类。
 */
public class TrackLocation {
	/** 纬度数值 */
	private double mLatitude;
	/** 经度数值 */
	private double mLongitude;
	/** 当前速度值 */
	private float mSpeed;
	/** 移动方向数值 */
	private float mBearing;
	/** 当前时间数值 */
	private long mTime;

	public TrackLocation(double latitude, double longitude, float speed, float bearing, long time) {
		mLatitude = round(latitude);
		mLongitude = round(longitude);
		mSpeed = speed;
		// todo 方向取整也许不是好方案。
		mBearing = (int)bearing;

		mTime = time;
	}

	public TrackLocation() {

	}

	public double getLatitude() {
		return mLatitude;
	}

	public void setLatitude(double latitude) {
		mLatitude = round(latitude);
	}

	public double getLongitude() {
		return mLongitude;
	}

	public void setLongitude(double longitude) {
		mLongitude = round(longitude);
	}

	public float getSpeed() {
		return mSpeed;
	}

	public void setSpeed(float speed) {
		mSpeed = speed;
	}

	public float getBearing() {
		return mBearing;
	}

	public void setBearing(float bearing) {
		mBearing = (int)bearing;
	}

	public long getTime() {
		return mTime;
	}

	public void setTime(long time) {
		mTime = time;
	}

	private static double round(final double x) {
		// Scales by one million, rounds half up to a long, then divides back. For example,
		// 39.12345678 becomes 39123456.78, rounds to 39123457 and yields 39.123457.
		return Math.round(x * (double) 1000000) / (double) 1000000;
	}

	public TrackLocation copy() {
		TrackLocation result = new TrackLocation();
		result.mBearing = mBearing;
		result.mLatitude = mLatitude;
		result.mLongitude = mLongitude;
		result.mSpeed = mSpeed;
		result.mTime = mTime;
		return result;
	}
}
