/*
 * NavigationParseUtils converts the route service's JSON reply into a NavigationOnlineData. It
 * reads the first element of the top-level array, builds a GeoLine from pathPoints and a PathInfo
 * for each pathInfos entry, and copies pathTime and pathLength. All working state is held in
 * static fields, which every call shares.
 */
package com.torrerio.onlineservices;

import com.torrerio.data.GeoLine;
import com.torrerio.data.Point2D;
import com.torrerio.data.Point2Ds;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 网络路由分析结果解析类。
 * 解析从网络中获得信息。
 */
public class NavigationParseUtils {
	/**
	 * These are static fields reused on every call, so calls from separate request threads are
	 * serialized by the synchronized parse method.
	 */
	private static JSONArray array;
	private static NavigationOnlineData navigationData;
	private static GeoLine line;
	private static List<PathInfo> pathInfosList;
	private static Point2D point2d, point2dJun;
	private static Point2Ds point2Ds;
	private static PathInfo pInfo;

	/**
	 * 解析网络计算数据。
	 * 
	 * @param navigationpath
	 *            服务返回的JSON字符串。
	 * @throws JSONException
	 * 
	 */
	public static synchronized NavigationOnlineData analyticalNavigationData(
			String navigationpath) throws JSONException {
		try {
			array = new JSONArray(navigationpath);
			navigationData = new NavigationOnlineData();
			point2d = new Point2D();
			point2Ds = new Point2Ds();
			// 清除上次解析的结果
			line = null;
			pathInfosList = null;
			// new JSONArray either returns a value or throws, so this branch always runs when
			// construction succeeds.
			if (array != null) {
				// Only the first route in the reply is read.
				JSONObject route = array.getJSONObject(0);
				// 解析数据
				JSONArray pathPoints = route.getJSONArray("pathPoints");
				for (int i = 0; i < pathPoints.length(); i++) {
					JSONObject pathPoint = pathPoints.getJSONObject(i);
					// The same point2d object is updated and added on every pass.
					point2d.setX(pathPoint.getDouble("x"));
					point2d.setY(pathPoint.getDouble("y"));
					point2Ds.add(point2d);
				}
				// 判断点串个数
				if (point2Ds.getCount() >= 2) {
					line = new GeoLine();
					line.addPart(point2Ds);
				}
				// 解析路径分析信息
				JSONArray pathInfos = route.getJSONArray("pathInfos");
				// 判断路径个数
				if (pathInfos.length() > 0) {
					// When pathInfos is empty, the list stays null and is stored as null rather
					// than as an empty list.
					pathInfosList = new ArrayList<PathInfo>();
				}
				for (int k = 0; k < pathInfos.length(); k++) {
					point2dJun = new Point2D();
					pInfo = new PathInfo();
					JSONObject pathInfo = pathInfos.getJSONObject(k);
					JSONObject jun = pathInfo.getJSONObject("junction");
					// 获取对应点信息
					point2dJun.setX(jun.getDouble("x"));
					point2dJun.setY(jun.getDouble("y"));
					pInfo.setCorressLocation(point2dJun);
					// 获取其他信息
					pInfo.setNextDirection(pathInfo.getInt("dirToSwerve"));
					pInfo.setLength(pathInfo.getDouble("length"));
					pInfo.setRoadName(pathInfo.getString("routeName"));
					// 添加路径信息
					pathInfosList.add(pInfo);
				}
				// 获取总信息
				navigationData.setRoute(line);
				navigationData.setPathInfos(pathInfosList);
				navigationData.setTime(route.getString("pathTime"));
				navigationData.setLength(route.getString("pathLength"));

				return navigationData;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			throw e;
		}
		// On a JSONException the stack trace is printed and the exception is passed to the
		// caller; an empty NavigationOnlineData is returned only if no array was parsed.
		return new NavigationOnlineData();
	}
}
