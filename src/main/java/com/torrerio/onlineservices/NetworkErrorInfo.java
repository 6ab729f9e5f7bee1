/*
 * NetworkErrorInfo turns a non-200 HTTP reply into a readable message, picking the JSON field or
 * fixed text by status code.
 */
package com.torrerio.onlineservices;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 网络请求错误信息。
 */
public class NetworkErrorInfo {
	private static String errorInfo;
	/*
	 * 返回错误原因信息。
	 */
	static String getErrorInfo(String result, int status) throws JSONException {
		// With no body, the status itself becomes the message, for example "503".
		if (result == null){
			return status+ "";
		}
		switch (status) {
		// A 400 reply nests the message under error, while 401 and 500 read errorMsg at the top
		// level. For example, 401 with {"errorMsg":"x"} gives "Error:x".
		case 400:
			errorInfo = "Error:"
					+ new JSONObject(result).getJSONObject("error").getString(
							"errorMsg");
			break;
		case 401:
			errorInfo = "Error:"
					+ new JSONObject(result).getString(
							"errorMsg");
			break;
		case 404:
			errorInfo = "客户端请求的资源不存在， URI无效";
			break;
		case 406:
			errorInfo = "资源不支持客户端请求的表述格式";
			break;
		case 500:
			errorInfo = "Error:"
					+ new JSONObject(result).getString(
							"errorMsg");
			break;
			// Any other status returns the raw response body unchanged.
			default:
				errorInfo = result;
		}
		return errorInfo;
	}
}
