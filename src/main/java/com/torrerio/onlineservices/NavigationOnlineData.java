/*
 * NavigationOnlineData holds one parsed route result: the route line, the turn-by-turn PathInfo
 * list, and the total time and length exactly as the service's strings. Only code in this package
 * fills it in, through the protected setters.
 */
package com.torrerio.onlineservices;

import android.util.Log;

import com.torrerio.data.GeoLine;

import java.util.List;

/*
 * 网络计算结果。
 * 输出计算结果信息。
 */
public class NavigationOnlineData {
	private GeoLine route = null;
	private List<PathInfo> pathInfos = null;
	private String time = "";
	private String length = "";

	protected void setRoute(GeoLine route) {
		this.route = route;
	}

	public GeoLine getRoute() {
		// The getters log when their value is missing but still return null, which happens when
		// the route had too few points or no path infos.
		if (route == null) {
			Log.e("NavigationOnlineData", "route is null");
		}
		return route;
	}

	protected void setPathInfos(List<PathInfo> pathInfos) {
		this.pathInfos = pathInfos;
	}

	public List<PathInfo> getPathInfos() {
		if (pathInfos == null) {
			Log.e("NavigationOnlineData", "PathInfos are null");
		}
		return pathInfos;
	}

	protected void setTime(String time) {
		this.time = time;
	}

	/**
	 * Time and length are kept as the raw strings from pathTime and pathLength, with no unit
	 * conversion.
	 */
	public String getTime() {
		return time;
	}

	protected void setLength(String length) {
		this.length = length;
	}

	public String getLength() {
		return length;
	}
}
