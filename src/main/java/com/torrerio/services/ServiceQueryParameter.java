/*
 * Holds the settings of a map query and serializes them into a JSON request body. toJson nests the
 * paging, query option and layer name from getParamSetJson. That part's single queryParams entry
 * is built by superToJson from filter, grouping, ordering and field lists, while bounds, spatial
 * mode and distance sit at the top level. Setters keep the given objects and arrays by reference.
 * Names and filters go between quotes as given, so they must not contain characters that need JSON
 * escaping.
 */
package com.torrerio.services;

import android.util.Log;

import com.torrerio.data.Geometry;
import com.torrerio.data.Rectangle2D;
import com.torrerio.data.SpatialQueryMode;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceQueryParameter {

	private String mMapName = "";
	private String mServiceName = "";
	private int mRecordStart = 0;
	/**
	 * Defaults ask for records starting at index 0, with at most 10 expected.
	 */
	private int mRecordCount = 10;

	// 可选属性
	// 属性查询必要属性,属性查询和距离查询必选属性
	private Geometry mGeometry = null;
	private QueryOption mQueryOption = QueryOption.ATTRIBUTE;
	private String mQueryLayerName = "";
	/**
	 * -1.0 marks an unset distance; toJson still writes it as "distance" :-1.0.
	 */
	private double mDistance = -1.0;
	// 空间查询
	private Rectangle2D mQueryBounds = null;
	/**
	 * toJson calls toString on this mode, so it must stay non-null, which setSpatialQueryMode
	 * enforces.
	 */
	private SpatialQueryMode mQueryMode = SpatialQueryMode.NONE;
	// sql查询语句
	private String mAttributeFilter = "";
	/**
	 * Null or empty arrays leave the matching key out of the JSON.
	 */
	String[] mOrderBy;
	String[] mGroupBy;
	String[] mResultFields;

	/**
	 * 获取查询结果图名称
	 * 
	 * @return
	 */
	public String getQueryMapName() {
		return mMapName;
	}

	/**
	 * 设置查询结果图名称
	 * 
	 * @param mapName
	 */
	public void setQueryMapName(String mapName) {
		this.mMapName = mapName;
	}

	/**
	 * 获取查询服务名称
	 * 
	 * @return
	 */
	public String getQueryServiceName() {
		return mServiceName;
	}

	/**
	 * 设置查询服务名称
	 * 
	 * @param mServiceName
	 */
	public void setQueryServiceName(String mServiceName) {
		this.mServiceName = mServiceName;
	}

	/**
	 * 获取查询结果开始索引
	 * 
	 * @return
	 */
	public int getQueryRecordStart() {
		return mRecordStart;
	}

	/**
	 * 设置查询结果开始索引
	 * 
	 * @param recordStart
	 */
	public void setQueryRecordStart(int recordStart) {
		this.mRecordStart = recordStart;
	}

	/**
	 * 返回查询结果最大个数
	 * 
	 * @return
	 */
	public int getExpectRecordCount() {
		return mRecordCount;
	}

	/**
	 * 设置查询结果最大个数
	 * 
	 * @param recordCount
	 */
	public void setExpectRecordCount(int recordCount) {
		this.mRecordCount = recordCount;
	}

	/**
	 * 设置距离查询的距离
	 * 
	 * @param distance
	 */
	public void setQueryDistance(double distance) {
		// Negative values are ignored, so once a distance is set it cannot go back to -1.
		if (distance >= 0) {
			mDistance = distance;
		}
	}

	/**
	 * 获取距离查询的距离
	 * 
	 * @return
	 */
	public double getQueryDistance() {
		return mDistance;
	}

	/**
	 * 设置查询的Geometry参数
	 * 
	 * @param geometry
	 */
	public void setQueryGeomety(Geometry geometry) {
		// Null is ignored, so an existing geometry cannot be cleared through this setter.
		if (geometry != null) {
			mGeometry = geometry;
		}
	}

	/**
	 * 获取查询的Geometry参数
	 * 
	 * @return
	 */
	public Geometry getQueryGeomety() {
		return mGeometry;
	}

	/**
	 * 获取查询方式
	 * 
	 * @return
	 */
	public QueryOption getQueryOption() {
		return mQueryOption;
	}

	/**
	 * 设置查询方式
	 * 
	 * @param queryOption
	 */
	public void setQueryOption(QueryOption queryOption) {
		// Not null-checked; a null option makes getParamSetJson throw NullPointerException when it
		// calls toString.
		mQueryOption = queryOption;
	}

	/**
	 * 获取查询图层名称
	 * 
	 * @return
	 */
	public String getQueryLayerName() {
		return mQueryLayerName;
	}

	/**
	 * 设置查询图层名称
	 * 
	 * @param layerName
	 */
	public void setQueryLayerName(String layerName) {
		mQueryLayerName = layerName;
	}

	/**
	 * 设置查询边界
	 * 
	 * @param bounds
	 */
	public void setQueryBounds(Rectangle2D bounds) {
		// Null is allowed and leaves the bounds key out of toJson.
		mQueryBounds = bounds;
	}

	/**
	 * 获取查询边界
	 * 
	 * @return
	 */
	public Rectangle2D getQueryBounds() {
		return mQueryBounds;
	}

	/**
	 * 获取空间查询方式
	 * 
	 * @return
	 */
	public SpatialQueryMode getSpatialQueryMode() {
		return mQueryMode;
	}

	/**
	 * 设置空间查询方式
	 * 
	 * @param value
	 */
	public void setSpatialQueryMode(SpatialQueryMode value) {
		if (value == null) {
			throw new NullPointerException("value");
		}

		mQueryMode = value;
	}

	/**
	 * 获取SQL查询语句
	 * 
	 * @return
	 */
	public String getAttributeFilter() {
		return mAttributeFilter;
	}

	/**
	 * 设置SQL语句
	 * 
	 * @param AttributeFilter
	 */
	public void setAttributeFilter(String AttributeFilter) {
		// A null filter is serialized as the quoted text "null", not as JSON null.
		mAttributeFilter = AttributeFilter;
	}

	public String[] getOrderBy() {
		return mOrderBy;
	}

	public void setOrderBy(String[] orderBy) {
		mOrderBy = orderBy;
	}

	public String[] getGroupBy() {
		return mGroupBy;
	}

	public void setGroupBy(String[] groupBy) {
		mGroupBy = groupBy;
	}

	public String[] getResultFields() {
		return mResultFields;
	}

	public void setResultFields(String[] resultFields) {
		mResultFields = resultFields;
	}

	/**
	 * 将查询参数对象的信息转换成json格式的字符串
	 * 
	 * @return
	 */
	public String toJson() {
		// Bounds are added only when set, using Rectangle2D.toJson. Distance uses Java double
		// formatting, so 50 prints as 50.0.
		StringBuilder json = new StringBuilder();
		json.append("{");
		// QueryParameter
		json.append(" \"queryParameters\" :" + getParamSetJson() + ",");
		// Bounds
		if (getQueryBounds() != null) {
			json.append(" \"bounds\" :" + getQueryBounds().toJson() + ",");
		}
		// SpatialQueryMode
		json.append(" \"spatialQueryMode\" :\""
				+ getSpatialQueryMode().toString() + "\",");
		// Distance
		json.append(" \"distance\" :" + mDistance);
		json.append("}");
		return json.toString();
	}

	private String getParamSetJson() {
		StringBuilder json = new StringBuilder();
		json.append("{");
		// QueryPrams
		try {
			// The hand-built string is parsed into a JSONObject so the layer name can be added as
			// "name". On a parse error queryParams is omitted and the remaining keys are still
			// written.
			JSONObject joQueryParams = new JSONObject(superToJson());
			joQueryParams.put("name", mQueryLayerName);
			json.append(" \"queryParams\" :[" + joQueryParams.toString() + "],");
		} catch (JSONException e) {
			Log.e("QueryService", "转换查询参数时发生错误");
		}
		// ExpectCount
		json.append(" \"expectCount\" :" + mRecordCount + ",");
		// ResampleExpectCount，固定为100
		json.append(" \"resampleExpectCount\" :100,");
		// /queryOption
		json.append(" \"queryOption\" :\"" + mQueryOption.toString() + "\",");
		// StartRecord
		json.append(" \"startRecord\" :" + mRecordStart);
		json.append("}");
		return json.toString();
	}

	private String superToJson() {
		StringBuilder json = new StringBuilder();
		json.append("{");
		// AttributeFilter
		json.append(" \"attributeFilter\" : " + convertToJsonString(getAttributeFilter()) + ",");
		// GroupBy
		String[] groups = getGroupBy();
		// Each array becomes a comma-separated list of quoted items, e.g. {"a","b"} gives
		// ["a","b"].
		String groupstr = "";
		if (groups != null && groups.length > 0) {
			for (int i = 0; i < groups.length; i++) {
				groupstr += convertToJsonString(groups[i]);
				if(i!=groups.length-1){
					groupstr += ",";
				}
			}
			json.append(" \"groupBy\" : [" + groupstr + "],");
		}
		// OrderBy
		String[] orders = getOrderBy();
		String orderstr = "";
		if(orders != null && orders.length > 0){
			for (int i = 0; i < orders.length; i++) {
				orderstr += convertToJsonString(orders[i]);
				if(i!=orders.length-1){
					orderstr += ",";
				}
			}
			json.append(" \"orderBy\" : [" + orderstr + "],");
		}
		// fields
		String[] fields = getResultFields();
		String fieldstr = "";
		if(fields != null && fields.length > 0){
			for (int i = 0; i < fields.length; i++) {
				fieldstr += convertToJsonString(fields[i]);
				if(i!=fields.length-1){
					fieldstr += ",";
				}
			}
			json.append(" \"fields\": [" + fieldstr + "]");
		}
		
		// Every block except fields ends with a comma, so without fields the last comma is
		// removed; with only a filter x the result is { "attributeFilter" : "x"}.
		if(json.toString().endsWith(",")){
			json.deleteCharAt(json.length()-1);
		}
		json.append("}");
		return json.toString();
	}
	
	private String convertToJsonString(String fieldName){
		// Adds quotes only and escapes nothing; a null value becomes "null".
		return "\"" + fieldName + "\"";
	}
}
