/*
 * Geocoding turns a place name into candidate points (forward geocoding) and a coordinate into an
 * address (reverse geocoding) by calling an online REST service over HTTPS. geocoding and
 * reverseGeocoding check their inputs, build a query URL, record which kind of request is pending
 * in the static requestStatus field and call networkRequest. networkRequest runs the HTTP GET on a
 * new background thread, parses a 200 response with ParseUtils or turns any other response into
 * error text, and posts the outcome to mHandler. mHandler then hands the result to every
 * registered GeocodingCallback on the thread that owns its Looper. A key must be set with setKey
 * before either request method is called.
 */
package com.torrerio.onlineservices;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.torrerio.data.InternalResource;
import com.torrerio.data.Point2D;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/*
 * onlie地理编码类。
 * onlie地理编码获取地址是获取真实世界中的点。
 */
public class Geocoding {
	/**
	 * Base endpoint for forward geocoding; geocoding appends the address, city, maxResult, to and
	 * key query parameters to it.
	 */
	private static final String forwardServiceUrl = System.getProperty("torrerio.online.url", "https://www.supermapol.com") + "/iserver/services/location-china/rest/locationanalyst/China/geocoding.json"; // onlie地理编码服务地址
	private String key = ""; // 用户key
	private static final String reverseServiceUrl = System.getProperty("torrerio.online.url", "https://www.supermapol.com") + "/iserver/services/location-china/rest/locationanalyst/China/geodecoding.json"; // onlie地理编码服务地址
	/**
	 * Static, so every Geocoding instance shares one value: 1 means forward and 2 means reverse.
	 * networkRequest copies it before starting the worker thread, which uses the copy to choose the
	 * parser, and on a 200 response any other value produces no message at all.
	 */
	private static int requestStatus; // 判断请求地理编码或反地理编码
	/**
	 * These are the message "what" codes that mHandler dispatches on. They are separate from the 1
	 * and 2 stored in requestStatus.
	 */
	private final int GEOCODE_SUCCESS = 0; // 查询超政成功
	private final int REVERSE_GEOCODE_SUCCESS = 1; // 反查询超政成功
	private final int GEOCODE_FAILED = 2; // 查询失败
	private final int NETWORK_ANOMALY = 3;// 网络异常

	/**
	 * 监听器接口。
	 */
	public static interface GeocodingCallback {

		/**
		 * 解码成功。
		 * 
		 * @param result
		 *            解析出的结果。
		 */
		public abstract void geocodeSuccess(List<GeocodingData> result);

		/**
		 * 解码失败。
		 */
		public abstract void geocodeFailed(String info);

		/**
		 * 反解码成功。
		 * 
		 * @param geocodeData
		 *            解析出的结果。
		 */
		public abstract void reverseGeocodeSuccess(GeocodingData geocodeData);
	}

	/**
	 * Every listener in this list is notified of each result, in the order it was added.
	 */
	private List<GeocodingCallback> geocodingList; // 回调函数的监听器

	/**
	 * 构造函数。
	 */
	public Geocoding() {
		geocodingList = new ArrayList<GeocodingCallback>();
	}

	/**
	 * 获取key值。
	 */
	protected String getKey() {
		return key;
	}

	/**
	 * 设置key值。
	 */
	public void setKey(String key) {
		this.key = key;
	}

	/**
	 * 正解码方法。 方法根据指定的地址,先将地址拆分成"省/市/县/...（地址的层级可在客户端配置）"，然后在数据库中套合查询，最后返回最适合的点。
	 * 
	 * @param geoPara
	 *            解析地址的参数。
	 */
	public void geocoding(GeocodingParameter geoPara) {

		// An empty landmark or city is only logged, and the request still goes ahead with it.
		if (TextUtils.isEmpty(geoPara.getLandmark())) { // 判断参数
			String info = InternalResource.loadString("Address",
					"Handle_ObjectHasBeenDisposed",
					"data_resources");
			Log.e("Address", info);
		}
		if (TextUtils.isEmpty(geoPara.getCity())) {
			String info = InternalResource.loadString("City",
					"Handle_ObjectHasBeenDisposed",
					"data_resources");
			Log.e("City", info);
		}
		// A missing key is the only forward-geocoding check that throws, and it does so before any
		// thread is started.
		if (TextUtils.isEmpty(getKey())) {
			String str = InternalResource.loadString("Key",
					"Handle_ObjectHasBeenDisposed",
					"data_resources");
			throw new IllegalStateException(str);
		}
		// 地址和城市作为查询参数需编码
		String landmark = geoPara.getLandmark() == null ? null
				: URLEncoder.encode(geoPara.getLandmark());
		String city = geoPara.getCity() == null ? null
				: URLEncoder.encode(geoPara.getCity());
		// 组合url字符串
		String url = forwardServiceUrl + "?address=" + landmark
				+ "&city=" + city + "&maxResult="
				+ geoPara.getMaxResult() + "&to="
				+ geoPara.getCoordinateType().getValue() + "&key="
				+ this.getKey();
		// 设置状态
		requestStatus = 1;
		// URL请求
		networkRequest(url);
	}

	/**
	 * 反解码方法。 方法根据指定的经纬度,返回经纬度对应的地址（按照地址结构的层级依次排列）。
	 * 
	 * @param location
	 *            经纬度信息。
	 */
	public void reverseGeocoding(Point2D location) {

		// Both a null location and an empty key throw before requestStatus is changed or any
		// request is sent.
		if (location == null) { // 判断参数
			String str = InternalResource.loadString("location",
					"Handle_ObjectHasBeenDisposed",
					"data_resources");
			throw new IllegalStateException(str);
		}
		if (TextUtils.isEmpty(getKey())) {
			String str = InternalResource.loadString("Key",
					"Handle_ObjectHasBeenDisposed",
					"data_resources");
			throw new IllegalStateException(str);
		}

		String url = "";
		// 组合url字符串
		String location1 = "{\"x\":" + location.getX() + ",\"y\":"
				+ location.getY() + "}";
		// The point is sent as a small JSON object, for example x=116.3, y=39.9 becomes
		// {"x":116.3,"y":39.9}. It is then URL-encoded so that its braces, quotes and commas
		// survive in the query string.
		location1 = URLEncoder.encode(location1);
		url = reverseServiceUrl + "?location=" + location1 + "&key="
				+ this.getKey();
		// The status must be set before networkRequest starts the thread, so the worker parses the
		// body as a reverse result.
		requestStatus = 2;
		networkRequest(url);
	}

	/**
	 * 设置监听器。
	 * 
	 * @param geocodingCallback
	 *            回调函数的监听器。
	 * 
	 * @return 添加成功返回true，监听器已存在返回false。
	 */
	public boolean setGeocodingCallback(GeocodingCallback geocodingCallback) {
		// contains compares with equals, so registering the same listener twice returns false and
		// it is still notified only once.
		boolean result = true;
		if (geocodingList.contains(geocodingCallback)) {
			result = false;
		} else {
			geocodingList.add(geocodingCallback);
		}
		return result;
	}

	/*
	 * 网络请求。
	 */
	protected void networkRequest(final String url) {
		// Each call starts its own thread so the blocking HTTP call stays off the caller's thread.
		// Results never reach the listeners from this thread directly; they always go through
		// mHandler.
		final int status = requestStatus;
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpClient httpClient = null;
				HttpGet hr = null;

				httpClient = new DefaultHttpClient();
				try {
					hr = new HttpGet(url);
					HttpResponse hp = httpClient.execute(hr);
					// The body is read before the status code is checked, so the error path can
					// also pass it to NetworkErrorInfo.
					String resultResponse = EntityUtils.toString(
							hp.getEntity(), "utf-8");
					int code = hp.getStatusLine().getStatusCode();
					// Only 200 counts as success. Any other status is sent as GEOCODE_FAILED with
					// the text built by NetworkErrorInfo.getErrorInfo.
					if (code == HttpStatus.SC_OK) {
						if (status == 1) {
							// 调用ParseUtils解析方法
							List<GeocodingData> result = ParseUtils
									.AnalyticForwardGeocoding(resultResponse);
							Message msg = Message.obtain();
							msg.obj = result;
							msg.what = GEOCODE_SUCCESS;
							mHandler.sendMessage(msg);
						} else if (status == 2) {
							// 调用ParseUtils解析方法
							GeocodingData result = ParseUtils
									.AnalyticalReverseGeocoding(resultResponse);
							Message msg = Message.obtain();
							msg.obj = result;
							msg.what = REVERSE_GEOCODE_SUCCESS;
							mHandler.sendMessage(msg);
						}
					} else {
						String errorInfo = NetworkErrorInfo.getErrorInfo(
								resultResponse, code);
						printInfo(errorInfo, GEOCODE_FAILED);
					}
				} catch (Exception e) {
					// Network, parsing and JSON errors all arrive here, and the exception message
					// becomes the failure text given to geocodeFailed.
					String info = e.getMessage() != null ? e.getMessage() : e.toString();
					printInfo(info, GEOCODE_FAILED);
				} finally {
					httpClient.getConnectionManager().shutdown();
				}
			}
		}).start();
	}

	/**
	 * 用Message机制回显错误信息。
	 */
	private void printInfo(String info, int what) {
		// Takes a Message from Android's pool, and sendMessage queues it to run on the handler's
		// thread.
		Message msg = Message.obtain();
		msg.what = what;
		msg.obj = info;
		mHandler.sendMessage(msg);
	}

	/**
	 * The no-argument Handler constructor binds to the Looper of the thread that creates this
	 * Geocoding, so every callback runs on that thread. The object must therefore be built on a
	 * thread that has a Looper, such as the main thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GEOCODE_SUCCESS:
				// msg.obj is the List built by AnalyticForwardGeocoding, and every listener
				// receives the same list instance.
				for (GeocodingCallback callback : geocodingList) {
					@SuppressWarnings("unchecked")
					List<GeocodingData> msgEv = (List<GeocodingData>) msg.obj;
					callback.geocodeSuccess(msgEv);
				}
				break;
			case GEOCODE_FAILED:
				// msg.obj holds the failure text, either from NetworkErrorInfo or from the
				// exception message.
				for (GeocodingCallback callback : geocodingList) {
					String msgEv = (String) msg.obj;
					callback.geocodeFailed(msgEv);
				}
				break;
			case REVERSE_GEOCODE_SUCCESS:
				for (GeocodingCallback callback : geocodingList) {
					GeocodingData msgEv = (GeocodingData) msg.obj;
					callback.reverseGeocodeSuccess(msgEv);
				}
				break;
			case NETWORK_ANOMALY:
				for (GeocodingCallback callback : geocodingList) {
					String msgAr = (String) msg.obj;
					callback.geocodeFailed(msgAr);
				}
				break;
			}
		}
	};

}
