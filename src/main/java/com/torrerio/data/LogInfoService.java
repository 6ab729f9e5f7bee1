/*
 * Gathers app, device and license details into a JSON payload and posts it to a fixed log server
 * on a background thread. The HTTP outcome is reported through a callback. sendAPPLogInfo builds
 * the payload on the caller's thread through getLogInfo. That method can start from getAppInfo's
 * device map, then adds product, date, app name, package and license keys, and finally merges the
 * caller's entries over them. The package-manager helpers each swallow failures and return null or
 * 0, so a failed lookup just leaves its key out.
 */
package com.torrerio.data;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * <p>LogInfoService类提供日志信息的服务。</p>
 */
public class LogInfoService {
	/**
	 * Receives the upload outcome on the worker thread, not the caller's thread: true only for an
	 * HTTP 200 reply, false for any other status code.
	 */
	public interface SendAppInfoListener{
		void result(boolean isSuccessful);
	}
	
	/**
	 * 获取LogInfoService的实例
	 * 
	 * @return LogInfoService实例
	 */
	public static LogInfoService getInstance() {
		// Creates the shared instance on the first call; every later call returns that same
		// object.
		if (logInfoService == null) {
			logInfoService = new LogInfoService();
		}
		return logInfoService;
	}

	/**
	 * 发送应用信息
	 * 
	 * @param map
	 *            附加的键值信息
	 * @param context
	 *            上下文，可在活动类中调用： this
	 * @param hasApplicationInfo
	 *            是否发送应用的相关信息
	 * @param listener
	 *            接收发送结果，true 发送成功; false 发送失败
	 */
	public static void sendAPPLogInfo(final Map<String, String> map,
                                      final Context context,
                                      final boolean hasApplicationInfo,
                                      final SendAppInfoListener listener) {
		// The payload is built here, before the thread starts, so the Context is read on the
		// caller's thread and the worker only gets the finished string.
		final String logInfo = getLogInfo(map, context, hasApplicationInfo);
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection connection = null;
				try {
					// Android does not allow network I/O on the main thread, so the request runs
					// on a new thread; each call starts its own thread.
					URL url = new URL(SERVER_URL);
					connection = (HttpURLConnection) url.openConnection();
					// Enable output for the connection
					connection.setDoOutput(true);
					connection.setDoInput(true);
					connection.setUseCaches(false);
					connection.setRequestProperty("Content-type",
							"application/json; charset=utf-8");
					connection.setRequestMethod("POST");
					// Only the connect phase is limited to 8000 ms; no read timeout is set, so
					// waiting for the response code is not bounded here.
					connection.setConnectTimeout(8000);

					// Upload the log data.
					BufferedWriter writer = new BufferedWriter(
							new OutputStreamWriter(connection.getOutputStream(),"UTF-8"));
					try {
						writer.write(logInfo);
					} finally {
						// Closing the writer flushes the body, and it must happen before
						// getResponseCode, which completes the request and blocks for the reply.
						writer.close();
					}
					// get the response from server
					int code = connection.getResponseCode();
					// Only 200 counts as success; another 2xx code such as 201 is reported as
					// false.
					if (code == HttpURLConnection.HTTP_OK) {
						listener.result(true);
					}
					else{
						listener.result(false);
					}
				} catch (Exception e) {
					// Any exception, such as a connect timeout or an I/O error, is logged here,
					// and the listener is told the send failed.
					e.printStackTrace();
					Log.e("LogInfoService", "Get VideoList Request Failed....");
					listener.result(false);
				} finally {
					if (connection != null) {
						connection.disconnect();
					}
				}
			}
		});
		thread.start();
	}

	/**
	 * 获取应用的相关信息
	 * 
	 * @return 应用信息
	 */
	public static Map<String, String> getAppInfo(final Context context) {
		// A value that could not be read leaves its key out rather than storing null.
		Map<String, String> result = new HashMap<String, String>();

		// appVersion
		String versionName = getVersionName(context);
		if (versionName != null) {
			result.put("versionName", versionName);
		}

		// 当前应用的版本号
		int versionCode = getVersionCode(context);
		// getVersionCode returns 0 on failure, so 0 is treated as missing; a real version code of
		// 0 would also be left out.
		if (versionCode != 0) {
			result.put("versionCode", "" + versionCode);
		}

		// phoneModel
		result.put("phoneModel", Build.MODEL);

		// phoneSdkVersion
		result.put("phoneSdkVersion", Build.VERSION.SDK);

		// phoneReleaseVersion
		result.put("phoneReleaseVersion", Build.VERSION.RELEASE);

		// phoneBuildBrand
		result.put("phoneBuildBrand", Build.BRAND);

		// phoneBuildManufactuere
		result.put("phoneBuildManufacturer", Build.MANUFACTURER);

		// deviceId
		result.put("deviceId", Environment.getDeviceID());

		return result;
	}

	/**
	 * 获取日志信息数据
	 * 
	 * @param applicationInfo
	 *            附加的键值信息
	 * @param hasApplicationInfo
	 *            是否收集应用信息（见getAppInfo）
	 * @return JSON格式的日志信息
	 */
	private static String getLogInfo(Map<String, String> applicationInfo,
                                     final Context context,
                                     final boolean hasApplicationInfo) {
		Map<String, String> result;

		// When hasApplicationInfo is false, only the device fields are skipped; the product, date,
		// app name, package and license keys below are still added.
		if (hasApplicationInfo) {
			result = getAppInfo(context);
		} else {
			result = new HashMap<String, String>();
		}
		// 当前信息的日期:yyyy年-MM月dd日-HH时mm分ss秒 E
		result.put("ProductName", "imobileForAndroid");
		// The date uses the default locale and time zone, so the trailing weekday name (the E
		// field) depends on device settings.
		String date = getCurrentTime();
		result.put("Date", date);

		// 应用的名字
		String appName = getAppName(context);
		if (appName != null) {
			result.put("appName", appName);
		}

		// 应用的包名
		String packageName = getPackageName(context);
		if (packageName != null) {
			result.put("packageName", packageName);
		}

		// License
		String license = getLicenseStatus();
		if (license != null) {
			result.put("lincenseStatus", license);
		}

		// 添加额外的添加的信息
		if (applicationInfo != null) {
			// Caller entries are copied last, so a caller key equal to a built-in one, such as
			// Date or appName, overwrites the built-in value.
			Iterator<String> keyList = applicationInfo.keySet().iterator();
			while (keyList.hasNext()) {
				String key = keyList.next();
				result.put(key, applicationInfo.get(key));
			}
		}

		// The flat string map is nested under the single key ProductInfo, and that object becomes
		// the only element of the array, giving [{"ProductInfo":{...}}].
		Map<String, Object> logInfos = new HashMap<String, Object>();
		logInfos.put("ProductInfo", result);

		List<Object> msg = new ArrayList<Object>();
		msg.add(logInfos);

		JSONArray jsonArr = new JSONArray(msg);
		return jsonArr.toString();
	}

	/**
	 * 获取当前时间 此方法是线程安全的
	 * 
	 * @return 当前时间 yyyy年-MM月dd日-HH时mm分ss秒 E
	 */
	private static synchronized String getCurrentTime() {
		Date currentDate = new Date();
		// A new formatter is made on every call because SimpleDateFormat is not thread-safe;
		// synchronized also serialises callers on the class lock.
		SimpleDateFormat currentDateFormat = new SimpleDateFormat(
				"yyyy年-MM月dd日-HH时mm分ss秒 E");
		return currentDateFormat
				.format(currentDate);
	}

	/** 获取应用的名字 */
	private static synchronized String getAppName(final Context context) {
		try {
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(context.getPackageName(),
					0);
			// labelRes is the string resource id of the app label; if it cannot be resolved,
			// getString throws and the catch turns that into null.
			int labelRes = info.applicationInfo.labelRes;
			Resources resources = context.getResources();
			return resources.getString(labelRes);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/** 获取应用的版本名 */
	private static synchronized String getVersionName(final Context context) {
		try {
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(context.getPackageName(),
					0);
			// versionName can be null when the package declares none, and getAppInfo then skips
			// the key.
			return info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/** 获取当前应用的版本号 */
	private static synchronized int getVersionCode(final Context context) {
		try {
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(context.getPackageName(),
					0);
			return info.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 0 is the failure marker that getAppInfo checks for.
		return 0;
	}

	/** 获取应用的包名 */
	private static synchronized String getPackageName(final Context context) {
		try {
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(context.getPackageName(),
					0);
			// Any PackageManager failure yields null, and getLogInfo then omits packageName.
			String packageName = info.packageName;
			return packageName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/** 获取产品的License */
	private static synchronized String getLicenseStatus() {
		LicenseStatus licenseStatus = Environment.getLicenseStatus();
		// Every status not flagged as trial is reported as OfficialLicense; TrailLicense follows
		// the spelling of isTrailLicense.
		if (licenseStatus.isTrailLicense()) {
			return "TrailLicense";
		}
		return "OfficialLicense";
	}

	/** logInfoService单例 */
	private static LogInfoService logInfoService;
	/** 服务器的地址 */
	private static final String SERVER_URL = System.getProperty("torrerio.loginfo.url", "http://log.vendor.example/v1/ilog/services/data/es/1");
}
