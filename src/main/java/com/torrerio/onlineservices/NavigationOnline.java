/*
 * NavigationOnline asks an online route-analysis service for a path between a start point and an
 * end point, with optional pass points in between. routeAnalyst checks its parameters, maps the
 * route type to the service's keyword, builds a URL-encoded JSON parameter array and calls
 * networkRequest. networkRequest runs the GET on a new thread, parses a 200 body with
 * NavigationParseUtils and posts the result, or error text, to mHandler. mHandler then notifies
 * every registered NavigationOnlineCallback on the thread that created this object. setKey must be
 * called before routeAnalyst.
 */
package com.torrerio.onlineservices;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.torrerio.data.InternalResource;
import com.torrerio.data.Point2D;
import com.torrerio.data.Point2Ds;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * onlie导航。
 * 保存导航计算结果。
 */
public class NavigationOnline {
	private String key = ""; // 用户key
	/**
	 * Route-analysis endpoint; routeAnalyst appends pathAnalystParameters and key to it.
	 */
	private String navigationPath = System.getProperty("torrerio.online.url", "https://www.supermapol.com") + "/iserver/services/navigation/rest/"
			+ "navigationanalyst/"
			+ "China/"
			+ "pathanalystresults.json";

	/**
	 * Holds only the most recently registered listener; notifications are sent through
	 * navigationList instead.
	 */
	private NavigationOnlineCallback callback = null;
	private HttpGet httpGet = null;
	private HttpClient httpClient = null;
	/**
	 * The service keyword for the route type, set by routeAnalyst and embedded in the next
	 * request.
	 */
	private String Type = "";
	/**
	 * These are message "what" codes used only between printInfo, networkRequest and mHandler.
	 */
	private final int HANDLER_FAILED = 0;
	private final int HANDLER_SUCCESS = 1;
	private final int NETWORK_ANOMALY = 2;
	/**
	 * Overwritten by every successful parse, so it holds the result of the latest completed
	 * request.
	 */
	private NavigationOnlineData onlineData = null;

	public static interface NavigationOnlineCallback {

		/**
		 * 计算成功。
		 * 
		 * @param navResult
		 *            计算出的结果
		 */
		public abstract void calculateSuccess(NavigationOnlineData navResult);

		/**
		 * 计算失败。
		 */
		public abstract void calculateFailed(String info);
	}

	private List<NavigationOnlineCallback> navigationList; // 回调函数的监听器

	/**
	 * 构造方法。
	 */
	public NavigationOnline() {
		navigationList = new ArrayList<NavigationOnlineCallback>();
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
	 * 请求路径分析。 onlie路由计算方法。 根据网络地址提供的参数，进行相关的网络数据分析，并返回分析结果。
	 */
	public void routeAnalyst(NavigationOnlineParameter param) {

		// A missing start point, end point or key each throws before any URL is built or any
		// thread is started.
		if (param.getStartPoint() == null) {
			String navigation = InternalResource.loadString("startPoint",
					"Handle_ObjectHasBeenDisposed",
					"data_resources");
			throw new IllegalStateException(navigation);
		}
		if (param.getEndPoint() == null) {
			String navigation = InternalResource.loadString("endPoint",
					"Handle_ObjectHasBeenDisposed",
					"data_resources");
			throw new IllegalStateException(navigation);
		}
		if (TextUtils.isEmpty(getKey())) {
			String navigation = InternalResource.loadString("key",
					"Handle_ObjectHasBeenDisposed",
					"data_resources");
			throw new IllegalStateException(navigation);
		}

		// If the route type matches none of the three values, Type keeps the value from the
		// previous call, which is empty on the first call.
		if (param.getRouteType().equals(RouteType.MIN_LENGTH)) {
			Type = "MINLENGTH";
		} else if (param.getRouteType().equals(RouteType.NO_HIGHWAY)) {
			Type = "NOHIGHWAY";
		} else if (param.getRouteType().equals(RouteType.RE_COMMEND)) {
			Type = "RECOMMEND";
		}
		String urlDefault = "";
		// The two URL forms differ only in the passPoints field. A non-null but empty Point2Ds
		// still takes the else branch and sends passPoints:[].
		if (param.getPassPoints() == null) { // 判断途径点是否为空
			urlDefault = navigationPath
					+ "?pathAnalystParameters="
					+ URLEncoder.encode("[{startPoint:{\"x\":"
							+ param.getStartPoint().getX() + ",\"y\":"
							+ param.getStartPoint().getY() + "}"
							+ ",endPoint:{\"x\":" + param.getEndPoint().getX()
							+ ",\"y\":" + param.getEndPoint().getY() + "}"
							+ ",routeType:" + Type + ",to:"
							+ param.getCoordinateType().getValue()
							+ ",returnPathInfos:"
							+ param.getReturnPathInfos()
							+ ",returnPathPoints:"
							+ param.getReturnPathPoints() + "}]") + "&key="
					+ this.getKey();
		} else {
			Point2Ds passPoints = param.getPassPoints();
			String Points = "";

			String point2ds;
			int index = 0;
			// Joins the pass points with commas and adds no comma after the last one. For example,
			// (1,2) and (3,4) give {"x":1.0,"y":2.0},{"x":3.0,"y":4.0}.
			while (index < passPoints.getCount()) {
				Point2D p = passPoints.getItem(index);
				index++;
				if (index < passPoints.getCount()) {
					point2ds = "{\"x\":" + p.getX() + ",\"y\":" + p.getY()
							+ "},";
				} else {
					point2ds = "{\"x\":" + p.getX() + ",\"y\":" + p.getY()
							+ "}";

				}
				Points = Points + point2ds;
			}
			// The whole parameter array is URL-encoded as one string, and the key is appended
			// after it without encoding.
			urlDefault = navigationPath
					+ "?pathAnalystParameters="
					+ URLEncoder.encode("[{startPoint:{" + "\"x\":"
							+ param.getStartPoint().getX() + ",\"y\":"
							+ param.getStartPoint().getY() + "}"
							+ ",endPoint:{\"x\":" + param.getEndPoint().getX()
							+ ",\"y\":" + param.getEndPoint().getY() + "}"
							+ ",passPoints:[" + Points + "],routeType:" + Type
							+ ",to:" + param.getCoordinateType().getValue()
							+ ",returnPathInfos:"
							+ param.getReturnPathInfos()
							+ ",returnPathPoints:"
							+ param.getReturnPathPoints() + "}]") + "&key="
					+ this.getKey();
		}
		// Returns at once; the outcome arrives later through calculateSuccess or calculateFailed.
		networkRequest(urlDefault);
	}

	/**
	 * 设置计算监听。
	 * 
	 * @param navigationOnlineCallback
	 *            NavigationOnlineCallback。
	 * @return 添加成功返回true，监听器已存在返回false。
	 */
	public boolean setNavigationOnlineCallback(
			NavigationOnlineCallback navigationOnlineCallback) {
		boolean result = true;
		// The listener is stored in callback even when it is already in the list and the method
		// returns false.
		callback = navigationOnlineCallback;
		if (navigationList.contains(callback)) {
			result = false;
		} else {
			navigationList.add(callback);
		}
		return result;
	}

	/*
	 * 数据请求方法。
	 */
	private void networkRequest(final String url) {
		// A new thread is started per call. The httpClient and httpGet fields are reassigned by
		// each thread, so overlapping calls replace each other's references.
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpClient client = new DefaultHttpClient();
				httpClient = client;
				try {
					HttpGet get = new HttpGet(url);
					httpGet = get;
					HttpResponse hp = client.execute(get);
					String result2 = EntityUtils.toString(hp.getEntity(), "utf-8");
					int code = hp.getStatusLine().getStatusCode();
					// Only status 200 is parsed. Any other status goes to NetworkErrorInfo, which
					// uses the body read above.
					if (code == HttpStatus.SC_OK) {
						// 调用NavigationParseUtils方法
						onlineData = NavigationParseUtils
								.analyticalNavigationData(result2);
						Message msg = Message.obtain();
						msg.what = HANDLER_SUCCESS;
						msg.obj = onlineData;
						mHandler.sendMessage(msg);
					} else {
						String errorInfo = NetworkErrorInfo.getErrorInfo(result2, code);
						printInfo(errorInfo,HANDLER_FAILED);
					}
				} catch (Exception e) {
					// Network and parse exceptions are reported through calculateFailed using the
					// exception message.
					String failedInfo = e.getMessage() != null ? e.getMessage() : e.toString();
					printInfo(failedInfo,HANDLER_FAILED);
				} finally {
					client.getConnectionManager().shutdown();
				}
			}
		}).start();
	}

	/**
	 *  用Message机制回显错误信息。
	 * @param info
	 * @param what
	 */
	private void printInfo(String info, int what) {
		Message message = new Message();
		message.what = what;
		message.obj = info;
		mHandler.sendMessage(message);
	}

	/**
	 * Created with the no-argument constructor, so it uses the Looper of the thread that built
	 * this object, and callbacks run there.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_SUCCESS:
				for (NavigationOnlineCallback onlineCallback : navigationList) {
					NavigationOnlineData onlineData = (NavigationOnlineData) msg.obj;
					onlineCallback.calculateSuccess(onlineData);
				}
				break;
			case HANDLER_FAILED:
				for (NavigationOnlineCallback failedCallback : navigationList) {
					String info = (String) msg.obj;
					failedCallback.calculateFailed(info);
				}
				break;
			case NETWORK_ANOMALY:
				for (NavigationOnlineCallback failedCallback : navigationList) {
					String msgAr = (String) msg.obj;
					failedCallback.calculateFailed(msgAr);
				}
				break;
			}
		}
	};
}
