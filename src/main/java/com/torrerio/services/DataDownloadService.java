/*
 * Downloads vector features and field definitions from a remote data service over HTTP and writes
 * them into local datasets. The download methods fetch a dataset's field and feature URI lists one
 * URI at a time, build a FeatureSet and post it to mHandle. downloadDataset and updateDataset
 * queue work on TaskManager and share the isDataServiceRunning flag. Their workers create or reuse
 * a local dataset plus a tabular companion named with a "_Table" suffix, request only new rows
 * through SQL featureResults queries, and append them via addToDataset and addFeatureOfDataset.
 * Every outcome is reported as a Message whose what is 162 to 165.
 */
package com.torrerio.services;

import android.os.Message;
import android.util.Log;

import com.torrerio.RNUtils.DataUtil;
import com.torrerio.data.CursorType;
import com.torrerio.data.DatasetType;
import com.torrerio.data.DatasetVector;
import com.torrerio.data.DatasetVectorInfo;
import com.torrerio.data.Datasource;
import com.torrerio.data.EncodeType;
import com.torrerio.data.FieldInfo;
import com.torrerio.data.FieldInfos;
import com.torrerio.data.FieldType;
import com.torrerio.data.GeoStyle;
import com.torrerio.data.Geometry;
import com.torrerio.data.PrjCoordSys;
import com.torrerio.data.PrjCoordSysType;
import com.torrerio.data.QueryParameter;
import com.torrerio.data.Recordset;

import java.net.URI;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Iterator;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 数据下载服务
 */
public class DataDownloadService extends ServiceBase {

	/**
	 * 数据下载服务构造器
	 * @param url WebService访问地址
	 */
	public DataDownloadService(String url) {
		super(url);
	}

	/**
	 * Checks the URL on the caller's thread and throws NullPointerException at once; all network
	 * work runs later inside the queued Runnable. It makes two GETs with the same fromIndex and
	 * toIndex: first the field list, then the feature list. Each listed child URI is then fetched
	 * separately by getField or getFeature.
	 */
	public void download(final String fullUrl, final int from, final int to) {

		if (fullUrl == null) {
			throw new NullPointerException(" The fullUrl is null.");
		}

		Runnable runnable = new Runnable() {
			@Override
			public void run() {

				// A new client is created for each task, with a 60000 ms socket timeout and a
				// 25000 ms connection timeout; getFeature and getField repeat the same setup for
				// every single request.
				HttpClient httpClient = new DefaultHttpClient();
				// 得到httpclient 的连接参数
				HttpParams parameter = httpClient.getParams();
				// 设置网络连接超时时间
				parameter.setIntParameter("http.socket.timeout", 60000);
				// 设置连接超时时间
				parameter.setIntParameter("http.connection.timeout", 25000);

				HttpGet httpGet = new HttpGet();
				FieldInfos infos = new FieldInfos();
				FeatureSet featureSet = new FeatureSet(infos);
				// fields is filled from the field list below and later passed to getRecord, which
				// types each feature value by position against it.
				FieldInfos fields = featureSet.getFieldInfos();

				try {
					// Example: fullUrl ending in "/datasets/S" with from 0 and to -1 requests
					// "/datasets/S/fields.json?fromIndex=0&toIndex=-1".
					httpGet.setURI(new URI(fullUrl + "/fields.json?fromIndex=" + from + "&toIndex=" + to));
					String cookie = getCookie();
					if (cookie != null) {
						httpGet.setHeader("Cookie", cookie);
					}
					HttpResponse response = httpClient.execute(httpGet);
					HttpEntity entity = response.getEntity();
					String fieldResponse = EntityUtils.toString(entity, "UTF-8");
					JSONObject resultJson = new JSONObject(fieldResponse);
					JSONArray jsonArray = resultJson.getJSONArray("childUriList");
					// Each childUriList entry is the URI of one field, so a dataset with N fields
					// costs N more requests. Any failure aborts the whole download through the
					// catch below.
					for (int i = 0; i < jsonArray.length(); ++i) {
						if (jsonArray.get(i) != null) {
							String name = jsonArray.get(i).toString();
							fields.add(getField(name));
						}
					}

                    // The same HttpGet is reused for the feature list; setHeader replaces the
                    // Cookie header rather than adding a second one.
                    httpGet.setURI(new URI(fullUrl + "/features.json?fromIndex=" + from + "&toIndex=" + to));
				    if (cookie != null) {
						httpGet.setHeader("Cookie", cookie);
					}

					response = httpClient.execute(httpGet);
					entity = response.getEntity();
					String featureResponse = EntityUtils.toString(entity, "UTF-8");
					JSONObject resultObjectJson = new JSONObject(featureResponse);
					JSONArray jsonArrayUris = resultObjectJson.getJSONArray("childUriList");
					// One request per feature URI; each feature is converted to a typed record
					// against the fields gathered above before it is added to featureSet.
					for (int i = 0; i < jsonArrayUris.length(); ++i) {
						if (jsonArrayUris.get(i) != null) {
							String featureUri = jsonArrayUris.get(i).toString();
							Feature feature = getFeature(featureUri);
							FeatureSet.Record record = getRecord(feature, fields);
							featureSet.addNew(record);
						}
					}
					// On success two messages are sent in this order: 164 with no object, then 162
					// carrying the filled featureSet.
					Message msg = mHandle.obtainMessage(Request_Success);
					mHandle.sendMessage(msg);
					msg = mHandle.obtainMessage(Rosponse_Success);
					msg.obj = featureSet;
					mHandle.sendMessage(msg);
					TaskManager.getInstance().didComplete(this);
				} catch (Exception e) {
					// Any exception from either request, JSON parsing or value conversion ends the
					// task with a 163 message carrying the exception; the FeatureSet built so far
					// is not sent.
					Message msg = mHandle.obtainMessage(Request_Faild);
					msg.obj = e;
					mHandle.sendMessage(msg);
					TaskManager.getInstance().didComplete(this);
				} finally {
					httpClient.getConnectionManager().shutdown();
				}
			}
		};
		TaskManager.getInstance().addTask(runnable);
	}

	/**
	 * 下载服务器上所有数据
	 * @param fullUrl 服务器地址
	 */
	public void downloadAll(String fullUrl) {
		// Same range as the three-argument downloadAll: from 0 and to -1.
		download(fullUrl, 0, -1);
	}

	/**
	 * 下载服务器指定数据源里面的指定数据集
	 * @param mapName 服务器上指定的地图名称
	 * @param datasourceName 指定的数据源的名称
	 * @param datasetName 指定的数据集的名称
	 */
	public void downloadAll(String mapName, String datasourceName, String datasetName) {
		download(mapName, datasourceName, datasetName, 0, -1);
	}

	/**
	 * 下载指定数据集（可分段下载）
	 * @param mapName 服务器上指定的地图名称
	 * @param datasourceName 指定的数据源的名称
	 * @param datasetName 指定的数据集的名称
	 * @param from 起始下载号
	 * @param to 终止下载号
	 */
	public void download(String mapName, String datasourceName, String datasetName, int from, int to) {
		// The check runs before the URL is built, so a null name never reaches string
		// concatenation as the text "null".
		if (mapName == null || datasourceName == null || datasetName == null) {
			throw new NullPointerException(" One or more params are null.");
		}
		// Example: map M, datasource D and dataset S give mUrl +
		// "/services/M/data/datasources/D/datasets/S", which the URL overload then extends with
		// "/fields.json" or "/features.json".
		String fullUrl = mUrl + "/services/" + mapName + "/data/datasources/" + datasourceName +
				"/datasets/" + datasetName;
		download(fullUrl, from, to);
	}

	/**
	 * 由URL获取到Feature对象
	 * @param featureUrl feature的Uri
	 * @throws Exception 异常
	 * @return 返回由url获取到的Feature
	 */
	private Feature getFeature(String featureUrl) throws Exception {
		// Sends a POST with the query "_method=GET" to the feature URI plus ".json". It reads
		// fieldNames and fieldValues into two parallel string arrays and builds the geometry from
		// the optional "geometry" object.
		HttpClient httpClient = new DefaultHttpClient();
		// 得到httpclient 的连接参数
		HttpParams parameter = httpClient.getParams();
		// 设置网络连接超时时间
		parameter.setIntParameter("http.socket.timeout", 60000);
		// 设置连接超时时间
		parameter.setIntParameter("http.connection.timeout", 25000);
		HttpPost post = new HttpPost();
		post.setURI(new URI(featureUrl + ".json?_method=GET"));

		String cookie = getCookie();
		if (cookie != null) {
			post.setHeader("Cookie", cookie);
		}

		HttpResponse httpResponse = httpClient
				.execute(post);
		HttpEntity entity = httpResponse.getEntity();
		String response = EntityUtils.toString(entity, "UTF-8");
		httpClient.getConnectionManager().shutdown();
		JSONObject result = new JSONObject(response);
		JSONArray jsonArray = result.getJSONArray("fieldNames");
		String[] fieldNames = new String[jsonArray.length()];
		for (int i = 0; i < jsonArray.length(); ++i) {
			if (jsonArray.get(i) != null) {
				fieldNames[i] = jsonArray.get(i).toString();
			}
		}
		jsonArray = result.getJSONArray("fieldValues");
		String[] fieldValues = new String[jsonArray.length()];
		for (int i = 0; i < jsonArray.length(); ++i) {
			if (jsonArray.get(i) != null) {
				fieldValues[i] = jsonArray.isNull(i) ? "" : jsonArray.get(i).toString();
			}
		}
		JSONObject geoJson = null;
		// Geometry is built only when "geometry" is present, non-null and has a "type"; otherwise
		// the Feature carries a null geometry and getRecord passes that null on.
		if (!result.isNull("geometry")) {
			geoJson = result.getJSONObject("geometry");
		}
		Geometry geometry = null;
		if (geoJson != null && geoJson.has("type")) {
			geometry = createGeoByType(geoJson.getString("type"));
			geometry.fromJson(geoJson.toString());
		}
		return new Feature(fieldNames, fieldValues, geometry);
	}

	/**
	 * 由url获取到field信息
	 * @param fieldUrl field的url
	 * @return 返回由url获取到field信息对应的filed
	 * @throws Exception 抛出异常
	 */
	private FieldInfo getField(String fieldUrl) throws Exception {
		// Fetches one field description. All seven keys read from "fieldInfo" must exist, or the
		// JSON exception propagates and aborts the caller's whole download.
		HttpClient httpClient = new DefaultHttpClient();
		// 得到httpclient 的连接参数
		HttpParams parameter = httpClient.getParams();
		// 设置网络连接超时时间
		parameter.setIntParameter("http.socket.timeout", 60000);
		// 设置连接超时时间
		parameter.setIntParameter("http.connection.timeout", 25000);
		HttpPost post = new HttpPost();
        FieldInfo info = new FieldInfo();
		post.setURI(new URI(fieldUrl + ".json?_method=GET"));

		String cookie = getCookie();
		if (cookie != null) {
			post.setHeader("Cookie", cookie);
		}
		HttpResponse httpResponse = httpClient
				.execute(post);
		HttpEntity entity = httpResponse.getEntity();
		String response = EntityUtils.toString(entity, "UTF-8");
		httpClient.getConnectionManager().shutdown();
		JSONObject result = new JSONObject(response);
		JSONObject fieldsJson = result.getJSONObject("fieldInfo");
        info.setName(fieldsJson.getString("name"));
        info.setDefaultValue(fieldsJson.getString("defaultValue"));
        info.setCaption(fieldsJson.getString("caption"));
        info.setMaxLength(fieldsJson.getInt("maxLength"));
        info.setRequired(fieldsJson.getBoolean("isRequired"));
        info.setZeroLengthAllowed(fieldsJson.getBoolean("isZeroLengthAllowed"));
        // The server's type string is mapped onto the FieldType enum through parse; getRecord
        // later relies on this type to convert values.
        info.setType((FieldType) FieldType.parse(FieldType.class, fieldsJson.getString("type")));
		return info;
	}

	/**
	 * 由Feature获取到它相应的Record
	 * @param feature 要素
	 * @param fields Field的集合
	 * @return 返回Record
	 */
	private FeatureSet.Record getRecord(Feature feature, FieldInfos fields) {
		// Returns null for a null feature, null fields or fields whose handle is 0; the callers
		// pass that null record straight to FeatureSet.addNew.
		if (feature == null || fields == null || fields.getHandle() == 0) {
			return null;
		}
		// Dates must arrive as year/month/day hour:minute:second with slashes. A parse failure is
		// printed and the original string is stored instead of a Date.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		FeatureSet.Record record = new FeatureSet.Record();
		String[] fieldValues = feature.getFieldValues();
		// Values are matched to fields by position, not by name. Example: fields [A:INT32, B:TEXT]
		// with values ["7"] give A = Integer 7 and B = "", because a missing trailing value
		// defaults to the empty string. Extra values beyond the field count are dropped.
		for (int i = 0; i < fields.getCount(); ++i) {

			FieldInfo fieldInfo = fields.get(i);
			FieldType type = fieldInfo.getType();
			Object object = "";
			if (i < fieldValues.length) {
				object = fieldValues[i];
			}

			// Empty strings are stored as "" whatever the field type. A non-empty value that does
			// not parse as its numeric type throws NumberFormatException out of getRecord. Types
			// not listed here, such as CHAR, stay as String.
			if (!object.toString().equals("")) {
				if (type.equals(FieldType.INT16)) {
					object = Short.valueOf(object.toString());
				} else if (type.equals(FieldType.INT32)) {
					object = Integer.valueOf(object.toString());
				} else if (type.equals(FieldType.INT64)) {
					object = Long.valueOf(object.toString());
				} else if (type.equals(FieldType.SINGLE)) {
					object = Float.valueOf(object.toString());
				} else if (type.equals(FieldType.DOUBLE)) {
					object = Double.valueOf(object.toString());
				} else if (type.equals(FieldType.DATETIME)) {
					try {
						object = simpleDateFormat.parse(object.toString());
					} catch (ParseException e) {
						e.printStackTrace();
					}
				} else if (type.equals(FieldType.TEXT)) {
					object = object.toString();
				} else if (type.equals(FieldType.BYTE)) {
					object = Byte.valueOf(object.toString());
				} else if (type.equals(FieldType.BOOLEAN)) {
					// Boolean.valueOf yields true only for "true" in any letter case; any other
					// text becomes false.
					object = Boolean.valueOf(object.toString());
				}
			}
			record.put(fieldInfo, object);
		}
		record.setGeometry(feature.getGeometry());
		return record;
	}

	/**
	 * 下载数据集
	 * @param urlDataset 下载的数据集的地址
	 * @param datasource 要下载到的本地数据源
	 */
	public void downloadDataset(final String urlDataset, final Datasource datasource) {
		// Only one dataset download or update may run at a time. While one is active, this call
		// sends a 165 message with a fixed notice and returns without queuing anything.
		if (isDataServiceRunning) {
			Message msg = new Message();
			msg.what = DataService_Finished;
			msg.obj = "\u6b63\u5728\u4e0b\u8f7d\u6570\u636e\u96c6\uff0c\u4e0b\u8f7d\u7ed3\u675f\u540e\u53ef\u4ee5\u66f4\u65b0\u6570\u636e\u96c6";
			mHandle.sendMessage(msg);
			return;
		}
		// The flag is set before the task is queued, so a second call made while the task waits in
		// the queue is also rejected. updateDataset uses the same flag, so downloads and updates
		// exclude each other.
		isDataServiceRunning = true;
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				// The worker's Message, whether success, refusal or failure, is sent as-is. The
				// flag is cleared only after completion has been reported.
				Message msg = downloadDatasetFromServer(urlDataset, datasource);
				mHandle.sendMessage(msg);
				TaskManager.getInstance().didComplete(this);
				isDataServiceRunning = false;

			}
		};
		TaskManager.getInstance().addTask(runnable);
	}

	/**
	 * 更新数据集
	 * @param urlDataset 要更新的数据集的地址
	 * @param dataset 更新到的本地数据集
	 */
	public void updateDataset(final String urlDataset, final DatasetVector dataset) {
		// Same single-run guard as downloadDataset, sharing the same flag.
		if (isDataServiceRunning) {
			Message msg = new Message();
			msg.what = DataService_Finished;
			msg.obj = "\u6b63\u5728\u4e0b\u8f7d\u6216\u66f4\u65b0\u6570\u636e\u96c6\uff0c\u8bf7\u5728\u7ed3\u675f\u540e\u518d\u6b21\u66f4\u65b0";
			mHandle.sendMessage(msg);
			return;
		}

		// Set on the caller's thread before queuing, mirroring downloadDataset.
		isDataServiceRunning = true;

		Runnable runnable = new Runnable() {

			@Override
			public void run() {

				Message msg = updateDatasetFromServer(urlDataset, dataset);
				mHandle.sendMessage(msg);
				TaskManager.getInstance().didComplete(this);
				isDataServiceRunning = false;

			}
		};
		TaskManager.getInstance().addTask(runnable);
	}

	// 从服务端下载数据集
	protected Message downloadDatasetFromServer(String urlDataset, Datasource datasource) {
		// Synchronous worker for downloadDataset. It validates the arguments, refuses when the
		// dataset or its "_Table" companion already exists locally, and makes sure the server has
		// the table dataset. It then creates both local datasets and downloads the main features
		// before the table rows.
		Message message = new Message();
		if (urlDataset == null || datasource == null) {
			message.what = Request_Faild;
			message.obj = new String("IllegalArguments : urlDataset or datasource are null, when downloading dataset");
			return message;
		}

		// Example: ".../datasets/S.rjson" splits to "S.rjson" and then to "S". Since split takes a
		// regex, the dot in ".rjson" matches any character. A URL without "/datasets/" leaves
		// strName empty.
		String[] split = urlDataset.split("/datasets/");
		String strName = "";
		if (split.length > 1) {
			strName = split[1].split(".rjson")[0];
		}

		// Both refusals return a 165 message that points the caller to the update path instead of
		// overwriting local data.
		if (datasource.getDatasets().contains(strName)) {
			message = mHandle.obtainMessage(DataService_Finished);
			message.obj = new String("Local dataset exist,please call updateDatasetFrom function");
			return message;
		}
		if (datasource.getDatasets().contains(strName + "_Table")) {
			message = mHandle.obtainMessage(DataService_Finished);
			message.obj = new String("Local datasetTable exist,please call updateDatasetFrom function");
			return message;
		}

		try {
			// When the server dataset is missing, the method returns the message as
			// isUrlDatasetExisted left it.
			boolean isExist = isUrlDatasetExisted(urlDataset, message);
			if (!isExist) {
				return message;
			}

			NamesInUrl names = new NamesInUrl(urlDataset);
			String datasetName = names.getDatasetName();

			// The table's URL is the dataset URL with "_Table" appended. If the server lacks it, a
			// TABULAR dataset of that name is requested on the server, and the result of that
			// request is not checked here.
			String table = urlDataset + "_Table";
			isExist = isUrlDatasetExisted(table, message);
			if (!isExist) {
				addDatasetOnServer(names.getDatasourceUrl(), datasetName +
						"_Table", DatasetType.TABULAR, message);
			}

			// createLocalDataset creates both the table and the main dataset; the lookups below
			// depend on it having used the same names from NamesInUrl.
			boolean result = createLocalDataset(urlDataset, datasource, message);
			if (!result) {
				return message;
			}

			DatasetVector dataset = (DatasetVector) datasource.getDatasets().get(datasetName);
			DatasetVector tableDataset = (DatasetVector) datasource.getDatasets().get(datasetName + "_Table");
			// The main dataset is filled first, with geometry. downloadTableFeatureSet then
			// deletes main records whose SmUserID matches incoming table rows, so it must run
			// after this step.
			result = downloadFeatureSet(urlDataset, dataset, message, true);
			if (!result) {
				return message;
			}

			result = downloadTableFeatureSet(table, tableDataset, dataset, message, false);
			if (!result) {
				return message;
			}

			message = mHandle.obtainMessage(DataService_Finished);
			message.obj = new String("Download Dataset successfully.");
		} catch (Exception e) {
			e.printStackTrace();
			message.what = Request_Faild;
			message.obj = e;
		}
		return message;

	}

	/**
	 * Same flow as downloadDatasetFromServer, but for an existing local dataset: no local
	 * creation, only a "_Table" companion built when it is missing.
	 */
	protected Message updateDatasetFromServer(String urlDataset, DatasetVector dataset) {

		Message message = new Message();
		if (urlDataset == null || dataset == null) {
			message.what = Request_Faild;
			message.obj = new String("IllegalArguments: urlDataset or locDataset are null, when updeating dataset");
			return message;
		}

		try {
			boolean isExist = isUrlDatasetExisted(urlDataset, message);
			if (!isExist) {
				return message;
			}
			// The dataset JSON serves only as a reachability check here; a null result returns the
			// message unchanged, and its content is not used further.
			JSONObject datasetJson = downloadJSONObject(urlDataset, "GET", message, null);
			if (datasetJson == null) {
				return message;
			}

			NamesInUrl names = new NamesInUrl(urlDataset);
			String datasetName = names.getDatasetName();

			String table = urlDataset + "_Table";
			isExist = isUrlDatasetExisted(table, message);
			if (!isExist) {
				addDatasetOnServer(names.getDatasourceUrl(), datasetName +
						"_Table", DatasetType.TABULAR, message);
			}

			// The local table is looked up by the local dataset's own name, which may differ from
			// the dataset name in the URL.
			DatasetVector tabelDatset = (DatasetVector) dataset.getDatasource().getDatasets().get(
					dataset.getName() + "_Table");
			if (tabelDatset == null) {
				DatasetVectorInfo datasetInfo = new DatasetVectorInfo();
				datasetInfo.setName(dataset.getName() + "_Table");
				datasetInfo.setEncodeType(EncodeType.NONE);
				datasetInfo.setType(DatasetType.TABULAR);
				tabelDatset = dataset.getDatasource().getDatasets().create(datasetInfo);

				// SMInnerFeatureID is INT32, required and defaults to "0". downloadTableFeatureSet
				// returns false if the table lacks this field.
				FieldInfo field = new FieldInfo("SMInnerFeatureID", FieldType.INT32);
				field.setDefaultValue("0");
				field.setRequired(true);
				tabelDatset.getFieldInfos().add(field);
				datasetInfo.dispose();
                // Backfill: every local record's SmUserID is set to its own record ID. Example:
                // records with IDs 1 and 2 get SmUserID 1 and 2, so downloadFeatureSet's filter
                // becomes "SMID NOT IN ('1','2')" and treats those IDs as server SmIDs already
                // held.
                QueryParameter queryParameter = new QueryParameter();
                queryParameter.setResultFields(new String[] { "SmUserID" });
                queryParameter.setCursorType(CursorType.DYNAMIC);
                Recordset recordset = dataset.query(queryParameter);
                Recordset.BatchEditor edit = recordset.getBatch();
                edit.begin();
                while (!recordset.isEOF()) {
                    recordset.setInt32("SmUserID", recordset.getID());
                    recordset.moveNext();
                }
                edit.update();
                recordset.update();
                recordset.dispose();
            }
			boolean result = downloadFeatureSet(urlDataset, dataset, message, true);
			if (!result) {
				return message;
			}

			result = downloadTableFeatureSet(table, tabelDatset, dataset, message, false);
			if (!result) {
				return message;
			}
			message = mHandle.obtainMessage(DataService_Finished);
			message.obj = new String("Update Dataset successfully.");
		} catch (Exception e) {
			e.printStackTrace();
			message.what = Request_Faild;
			message.obj = e;
		}
		return message;
	}

	/**
	 * 创建数据集
	 * @param urlDataset 从服务器下载的数据集的地址
	 * @param datasource 要创建的数据集在哪个数据源上，就传入哪个数据源
	 * @param message 创建的消息
	 * @return 返回创建的结果
	 * @throws Exception 抛出异常
	 */
	public boolean createLocalDataset(String urlDataset, Datasource datasource, Message message) throws Exception {
		// The table name is checked before any download, and the main name after the dataset JSON
		// is fetched. Nothing is created until both checks pass; either conflict sets 163 with a
		// message and returns false.
		if (datasource == null || urlDataset == null) {
			message.what = Request_Faild;
			message.obj = new String("IllegalArguemts: urlDataset or datasource are null, when creating dataset");
			return false;
		}

		NamesInUrl names = new NamesInUrl(urlDataset);
		// 获取数据集名字，根据数据集名字创建字段所在的table的数据集
		String datasetName = names.getDatasetName();

		String tableName = datasetName + "_Table";

		DatasetVectorInfo datasetInfo = new DatasetVectorInfo();
		datasetInfo.setName(tableName);
		datasetInfo.setEncodeType(EncodeType.NONE);
		datasetInfo.setType(DatasetType.TABULAR);

		if (datasource.getDatasets().contains(tableName)) {
			message.what = Request_Faild;
			message.obj = new String("The dataset named " + tableName +
					" already exists in local Datasource");
			datasetInfo.dispose();
			return false;
		}

		// Exceptions from this and the later downloads propagate to the caller, which turns them
		// into a 163 message.
		JSONObject dsJson = downloadJSONObject(urlDataset, "GET", message, null);
		dsJson = dsJson.getJSONObject("datasetInfo");
		String type = dsJson.getString("type");
		String description = dsJson.getString("description");
		// The dataset type string is mapped through getDatasetType. Only the coordinate system
		// type from prjCoordSys is carried over; no other projection parameter is read.
		DatasetType datasetType = getDatasetType(type);
		JSONObject projectJson = dsJson.getJSONObject("prjCoordSys");

		String projectTypeStr = projectJson.getString("type");
		PrjCoordSysType coordSysType = (PrjCoordSysType) PrjCoordSysType.parse(PrjCoordSysType.class,
				projectTypeStr);

		PrjCoordSys prjCoordSys = new PrjCoordSys(coordSysType);

		// create dataset
		DatasetVectorInfo vectorInfo = new DatasetVectorInfo();
		vectorInfo.setName(datasetName);
		vectorInfo.setType(datasetType);
		vectorInfo.setEncodeType(EncodeType.NONE);

		if (datasource.getDatasets().contains(datasetName)) {
			message.what = Request_Faild;
			message.obj = new String("The dataset named " + datasetName +
					" already exists in local Datasource");
			datasetInfo.dispose();
			vectorInfo.dispose();
			return false;
		}

		// The table is created before the main dataset and receives the SMInnerFeatureID field,
		// whose default is "0".
		DatasetVector table = datasource.getDatasets().create(datasetInfo);

		FieldInfo field = new FieldInfo("SMInnerFeatureID", FieldType.INT32);
		field.setDefaultValue("0");
		table.getFieldInfos().add(field);

		DatasetVector dataset = datasource.getDatasets().create(vectorInfo);

		dataset.setDescription(description);
		dataset.setPrjCoordSys(prjCoordSys);

		FieldInfos fieldInfos = dataset.getFieldInfos();

		// The fields resource lists field names and field URIs in two parallel arrays, so index i
		// in fieldNames and childUriList refers to the same field.
		String urlPath = urlDataset + "/fields";
		// 获取所有字段信息
		JSONObject resultJosn = downloadJSONObject(urlPath, "GET", message, null);
		JSONArray fieldsName = resultJosn.getJSONArray("fieldNames");
		JSONArray fieldsUri = resultJosn.getJSONArray("childUriList");

		// 跳过以SM开头的系统字段
		for (int i = 0; i < fieldsName.length(); ++i) {
			// Skipped case-insensitively, so "SmID", "SMUSERID" and any user field whose name
			// starts with "sm" are not created locally.
			if (fieldsName.getString(i).toUpperCase().startsWith("SM")) {
				continue;
			}
			urlPath = fieldsUri.getString(i);
			JSONObject fieldJson = downloadJSONObject(urlPath, "GET", message, null);
			fieldJson = fieldJson.getJSONObject("fieldInfo");
			com.torrerio.data.FieldInfo fieldInfo = new com.torrerio.data.FieldInfo();

			// Only these seven type names are mapped. Any other type, such as INT16, INT64 or
			// SINGLE, leaves the new FieldInfo at its default type.
			String fType = fieldJson.getString("type");
			if (fType.equalsIgnoreCase("TEXT")) {
				fieldInfo.setType(FieldType.TEXT);
			} else if (fType.equalsIgnoreCase("DOUBLE")) {
				fieldInfo.setType(FieldType.DOUBLE);
			} else if (fType.equalsIgnoreCase("BOOLEAN")) {
				fieldInfo.setType(FieldType.BOOLEAN);
			} else if (fType.equalsIgnoreCase("INT32")) {
				fieldInfo.setType(FieldType.INT32);
			} else if (fType.equalsIgnoreCase("CHAR")) {
				fieldInfo.setType(FieldType.CHAR);
			} else if (fType.equalsIgnoreCase("BYTE")) {
				fieldInfo.setType(FieldType.BYTE);
			} else if (fType.equalsIgnoreCase("DATETIME")) {
				fieldInfo.setType(FieldType.DATETIME);
			}

			String caption = fieldJson.getString("caption");
			fieldInfo.setCaption(caption);

			String name = fieldJson.getString("name");
			fieldInfo.setName(name);

			// add field to dataset fieldInfo
			fieldInfos.add(fieldInfo);
			// Each FieldInfo is disposed right after it is added, and every field costs one
			// request.
			fieldInfo.dispose();
		}

		prjCoordSys.dispose();
		datasetInfo.dispose();

		vectorInfo.dispose();
		return true;
	}

	/**
	 * Asks the service for the features not yet present locally and appends them to dataset.
	 * Returns false only when the URL lacks "/datasets/" or "/datasources/"; an answer without
	 * "features" still returns true with nothing written.
	 */
	protected boolean downloadFeatureSet(String urlDataset, DatasetVector dataset, Message message,
			boolean hasGeometry) throws Exception {
		CursorType dynamic = CursorType.STATIC;
		Recordset recordset;
		String smuserIDs = "";
		recordset = dataset.getRecordset(false, dynamic);
		// Builds the exclusion list from local SmUserID values. Example: values 5 and 9 give
		// "('5','9','" trimmed to "('5','9'", and the ")" appended below makes "('5','9')". An
		// empty dataset gives "('-1')".
		if (recordset.getRecordCount() > 0) {
			smuserIDs += "(";
			while (!recordset.isEOF()) {
				int smuserID = recordset.getInt32("SmUserID");
				String user = "'" + smuserID + "',";
				smuserIDs = smuserIDs + user;
				recordset.moveNext();
			}
			smuserIDs = smuserIDs.substring(0, smuserIDs.length() - 1);
		} else {
			smuserIDs += "('-1'";
		}
		recordset.dispose();
		smuserIDs += ")";

		FieldInfos infos = new FieldInfos();
		// Only non-system local fields are requested, and SmUserID is requested as the server's
		// SmID. Example: NAME and SmUserID give "[NAME,SmUserID," and then "[NAME,SmID,]".
		String fields = "[";
		for (int i = 0; i < dataset.getFieldInfos().getCount(); ++i) {
			FieldInfo info = dataset.getFieldInfos().get(i);
			if (!info.isSystemField()) {
				infos.add(info);
				fields += info.getName() + ",";
			}
		}
		fields = fields.replace("SmUserID,", "SmID,");
		fields += "]";

		// Example: ".../datasources/D/datasets/S.rjson" yields strDsName "S" and strDsrcName "D",
		// which form "D:S" in datasetNames.
		String[] split = urlDataset.split("/datasets/");
		String strDsName = null;
		if (split.length > 1) {
			strDsName = split[1].split(".rjson")[0];
		} else {
			return false;
		}

		split = urlDataset.split("/datasources/");
		String strDsrcName = null;
		if (split.length > 1) {
			strDsrcName = split[1].split("/datasets/")[0];
		} else {
			return false;
		}

		// The request asks for SQL mode on "D:S" with attributeFilter "SMID NOT IN ('5','9')", so
		// only server features whose SmID is not held locally come back.
		String jsonRequest = "{\"getFeatureMode\":\"SQL\", " +
				"\"datasetNames\":[\"" + strDsrcName + ":" + strDsName + "\"], " +
				" \"queryParameter\":{\"sortClause\":null, " +
				"\"ids\":null, " +
				"\"name\":\"" + strDsName + "\", " +
				"\"attributeFilter\":\"SMID NOT IN " + smuserIDs + "\", " +
				"\"groupClause\":null, \"linkItems\":null, \"joinItems\":null, " +
				"\"fields\":" + fields + "}}";

		HttpClient httpClient = new DefaultHttpClient();
		// 得到httpclient 的连接参数
		HttpParams parameter = httpClient.getParams();
		// 设置网络连接超时时间
		parameter.setIntParameter("http.socket.timeout", 60000);
		// 设置连接超时时间
		parameter.setIntParameter("http.connection.timeout", 25000);
		HttpPost post = new HttpPost();
		post.addHeader("Content-Type", "application/json;charset=utf-8");

		// The service root is everything before "/datasources/", and the feature query is posted
		// to its featureResults.rjson with returnContent=true.
		split = urlDataset.split("/datasources/");
		String strSvcPth = null;
		if (split.length > 0) {
			strSvcPth = split[0] + "/featureResults.rjson?returnContent=true";
		}

		if (strSvcPth == null) {
			return false;
		}
		post.setURI(new URI(strSvcPth));

		String cookie = getCookie();
		if (cookie != null) {
			post.setHeader("Cookie", cookie);
		}

		StringEntity stringEntity = new StringEntity(jsonRequest, "UTF-8");
		post.setEntity(stringEntity);
		HttpResponse httpResponse = httpClient.execute(post);
		HttpEntity entity = httpResponse.getEntity();
		String response = EntityUtils.toString(entity, "UTF-8");
		httpClient.getConnectionManager().shutdown();
		JSONObject result = new JSONObject(response);

		if (result.has("features")) {
			JSONArray features = result.getJSONArray("features");

			FeatureSet featureSet = null;
			featureSet = new FeatureSet(infos);
			// An exception in one feature is swallowed, so a malformed feature is skipped and the
			// rest still load.
			for (int i = 0; i < features.length(); ++i) {
				try {
					if (features.get(i) != null) {
						Feature feature = getFeature1((JSONObject) features.get(i), hasGeometry);
						// With geometry, records collect in one FeatureSet written once after the
						// loop. Without geometry, each record gets its own FeatureSet and is
						// written at once; addToDataset disposes it.
						if (hasGeometry) {
							if (feature != null) {
								FeatureSet.Record record = getRecord(feature, infos);
								featureSet.addNew(record);
							}
						} else {
							FeatureSet.Record record = getRecord(feature, infos);
							featureSet = new FeatureSet(infos);
							featureSet.addNew(record);
							addToDataset(featureSet, dataset);
						}
					}
				} catch (Exception e) {
				}
			}
			if (hasGeometry) {
				addToDataset(featureSet, dataset);
			}
		}

		return true;
	}

	/**
	 * Pulls table rows newer than the local maximum SMInnerFeatureID into tableDataset one row at
	 * a time. For each returned row it then deletes records in dataset whose SmUserID equals the
	 * row's SmUserID value.
	 */
	protected boolean downloadTableFeatureSet(String urlDataset, DatasetVector tableDataset, DatasetVector dataset,
			Message message, boolean hasGeometry) throws Exception {

		// Stays -1 when the table is empty, giving the filter "SMID > -1".
		int userID = -1;

		if (tableDataset.getFieldInfos().get("SMInnerFeatureID") == null) {
			return false;
		}
        QueryParameter queryParameter = new QueryParameter();
        // The aggregate is read back under the same expression text used as its result field name.
        queryParameter.setResultFields(new String[] { "MAX(SMInnerFeatureID)" });
		queryParameter.setCursorType(CursorType.STATIC);
        queryParameter.setHasGeometry(false);
		Recordset recordset = tableDataset.query(queryParameter);

		if (!recordset.isEOF()) {
			userID = recordset.getInt32("MAX(SMInnerFeatureID)");
		}
		recordset.dispose();
		queryParameter.dispose();

		FieldInfos infos = new FieldInfos();
		String fields = "[";
		for (int i = 0; i < tableDataset.getFieldInfos().getCount(); ++i) {
			FieldInfo info = tableDataset.getFieldInfos().get(i);
			if (!info.isSystemField()) {
				infos.add(info);
				fields += info.getName() + ",";
			}
		}
		// Example: fields A and SMInnerFeatureID build "[A,SMInnerFeatureID," and the replacement
		// yields "[A,SmID]", so SMInnerFeatureID is filled from the server's SmID.
		fields = fields.replace(",SMInnerFeatureID,", ",SmID]");

		String[] split = urlDataset.split("/datasets/");
		String strDsName = null;
		if (split.length > 1) {
			strDsName = split[1].split(".rjson")[0];
		} else {
			return false;
		}

		split = urlDataset.split("/datasources/");
		String strDsrcName = null;
		if (split.length > 1) {
			strDsrcName = split[1].split("/datasets/")[0];
		} else {
			return false;
		}

		String jsonRequest = "{\"getFeatureMode\":\"SQL\", " +
				"\"datasetNames\":[\"" + strDsrcName + ":" + strDsName + "\"], " +
				" \"queryParameter\":{\"sortClause\":null, " +
				"\"ids\":null, " +
				"\"name\":\"" + strDsName + "\", " +
				"\"attributeFilter\":\"SMID > " + userID + "\", " +
				"\"groupClause\":null, \"linkItems\":null, \"joinItems\":null, " +
				"\"fields\":" + fields + "}}";

		HttpClient httpClient = new DefaultHttpClient();
		// 得到httpclient 的连接参数
		HttpParams parameter = httpClient.getParams();
		// 设置网络连接超时时间
		parameter.setIntParameter("http.socket.timeout", 60000);
		// 设置连接超时时间
		parameter.setIntParameter("http.connection.timeout", 25000);
		HttpPost post = new HttpPost();
		post.addHeader("Content-Type", "application/json;charset=utf-8");

		split = urlDataset.split("/datasources/");
		String strSvcPth = null;
		if (split.length > 0) {
			strSvcPth = split[0] + "/featureResults.rjson?returnContent=true";
		}

		if (strSvcPth == null) {
			return false;
		}
		post.setURI(new URI(strSvcPth));

		String cookie = getCookie();
		if (cookie != null) {
			post.setHeader("Cookie", cookie);
		}

		StringEntity stringEntity = new StringEntity(jsonRequest, "UTF-8");
		post.setEntity(stringEntity);
		HttpResponse httpResponse = httpClient.execute(post);
		HttpEntity entity = httpResponse.getEntity();
		String response = EntityUtils.toString(entity, "UTF-8");
		httpClient.getConnectionManager().shutdown();
		JSONObject result = new JSONObject(response);

		// Each row is written through a FieldInfos copy that is disposed after use. getFeature1 is
		// called with the hasGeometry argument, which callers pass as false, so rows carry no
		// geometry.
		if (result.has("features")) {
			JSONArray features = result.getJSONArray("features");

			FeatureSet featureSet = new FeatureSet(infos);
			for (int i = 0; i < features.length(); ++i) {
				if (features.get(i) != null) {
					Feature feature = getFeature1((JSONObject) features.get(i), hasGeometry);
					FieldInfos temp = new FieldInfos(infos);
					FeatureSet.Record record = getRecord(feature, temp);
					featureSet = new FeatureSet(temp);
					featureSet.addNew(record);
					addToDataset(featureSet, tableDataset);
					temp.dispose();
				}
			}

			if (hasGeometry) {
				addToDataset(featureSet, tableDataset);
			}

            // Second pass over the same features. For each one the SmUserID column is found by
            // name, case-insensitively. If a feature lacks that column, the index stays -1,
            // getLong throws, and the catch skips the deletion for that feature only.
            for (int j = 0; j < features.length(); j++) {
                try {
                    JSONObject object = (JSONObject) features.get(j);
                    JSONArray fieldName = object.getJSONArray("fieldNames");
                    int SmUserIDindex = -1;
                    for (int i = 0; i < fieldName.length(); i++) {
                        if (fieldName.get(i).toString().equalsIgnoreCase("SmUserID")) {
                            SmUserIDindex = i;
                            break;
                        }
                    }
                    JSONArray fieldValue = object.getJSONArray("fieldValues");
                    long smUserID = fieldValue.getLong(SmUserIDindex);
                    // Example: a row with SmUserID 42 queries "SmUserID==42" and deletes the
                    // matching main-dataset record.
                    String sql = "SmUserID==" + smUserID;
                    Recordset recordset1 = dataset.query(sql, CursorType.DYNAMIC);
                    if (recordset1.getRecordCount() != 0) {
                        recordset1.edit();
                        recordset1.delete();
                        recordset1.update();
                    }
                    recordset1.dispose();
                } catch (Exception e) {

                }
            }
		}
		return true;
	}

	/**
	 * 由JSON获取到Feature对象
	 * @param json 要素的json
	 * @param hasGeometry 要素是否带几何信息
	 * @throws Exception exception
	 * @return 返回JSON信息对应的feature对象
	 */
	private Feature getFeature1(JSONObject json, boolean hasGeometry) throws Exception {
		// Like getFeature, but reads from an already-parsed feature object. Geometry and style are
		// read only when hasGeometry is true.
		JSONArray jsonArray = json.getJSONArray("fieldNames");
		String[] fieldNames = new String[jsonArray.length()];
		for (int i = 0; i < jsonArray.length(); ++i) {
			if (jsonArray.get(i) != null) {
				fieldNames[i] = jsonArray.get(i).toString();
			}
		}
		jsonArray = json.getJSONArray("fieldValues");
		String[] fieldValues = new String[jsonArray.length()];
		for (int i = 0; i < jsonArray.length(); ++i) {
			if (jsonArray.get(i) != null) {
				fieldValues[i] = jsonArray.isNull(i) ? "" : jsonArray.get(i).toString();
			}
		}
		JSONObject geoJson = null;
		Geometry geometry = null;
		if (hasGeometry) {
			// getJSONObject throws when "geometry" is absent; in downloadFeatureSet that exception
			// is caught per feature and the feature is skipped.
			geoJson = json.getJSONObject("geometry");
			if (geoJson != null) {
				if (geoJson.has("type")) {
					geometry = createGeoByType(geoJson.getString("type"));
				} else {
					geometry = null;
				}
			}
			if (geometry != null) {
				geometry.fromJson(geoJson.toString());
			}

			JSONObject styleJson = null;
			try {
				// A missing "style" throws and is swallowed, leaving styleJson null so no style is
				// applied.
				styleJson = geoJson.getJSONObject("style");
			} catch (Exception e) {
			}

			if (styleJson != null) {
				GeoStyle style = new GeoStyle();
				JSONObject jos = new JSONObject();
				Iterator<?> keys = styleJson.keys();
				while (keys.hasNext()) {
					String key = keys.next().toString();
					Object value = styleJson.get(key);
					// Only object values under keys containing "Color" are rewritten into an
					// "RGB(...)" string. Every key gets its first letter upper-cased through
					// DataUtil before GeoStyle.fromJson reads it.
					if (key.contains("Color") && value.getClass() == JSONObject.class) {
						JSONObject colorJson = (JSONObject) value;
						// 如果未返回rgba值，则使用默认值
						String strColor = "";
						if (!colorJson.isNull("red")) {
							strColor = "RGB(" + colorJson.get("red").toString() + "," + "";
						} else {
							strColor = "RGB(" + 255 + "," + "";
						}
						if (!colorJson.isNull("green")) {
							strColor = strColor + colorJson.get("green").toString() + "," + "";
						} else {
							strColor = strColor + 255 + ",";
						}
						int blue = 255;
						if (!colorJson.isNull("blue")) {
							blue = Integer.parseInt(colorJson.get("blue").toString());
						}
						int alpha = 255;
						if (!colorJson.isNull("alpha")) {
							alpha = Integer.parseInt(colorJson.get("alpha").toString());
						}
						// The third RGB component is (alpha << 9) + blue. Example: red 1, green 2,
						// blue 3 and alpha 0 give "RGB(1,2,3)".
						int rgb = (alpha << 9) + blue;
						strColor = strColor + rgb + ")";
						jos.put(DataUtil.toUpperCaseFirstOne(key), strColor);
					} else {
						jos.put(DataUtil.toUpperCaseFirstOne(key), value);
					}

				}
				style.fromJson(jos.toString());
				geometry.setStyle(style);
			}
		}
		return new Feature(fieldNames, fieldValues, geometry);
	}

	/**
	 * 添加FeatureSet的数据到数据集
	 * @param featureSet 要添加到数据集的FeatureSet
	 * @param dataset 要添加到的数据集
	 * @return 返回是否添加到数据集的结果
	 */
	private boolean addToDataset(FeatureSet featureSet, DatasetVector dataset) {
		// A true return always disposes featureSet, so callers must not use it again. An empty set
		// is disposed without touching the dataset.
		if (dataset == null || featureSet == null) {
			return false;
		}
		if (featureSet.isEOF()) {
			featureSet.dispose();
			return true;
		}
		// 数据集中不存在的字段才添加
		FieldInfos fieldInfos = featureSet.getFieldInfos();
		// Fields are matched by name; any featureSet field missing from the dataset is added
		// first, and a failed add is only logged.
		int count = fieldInfos.getCount();
		for (int i = 0; i < count; i++) {
			String fileName = fieldInfos.get(i).getName();
			if (dataset.getFieldInfos().indexOf(fileName) == -1) {
				int index = dataset.getFieldInfos().add(fieldInfos.get(i));
				if (index == -1) {
					Log.w("DataDownloadService", "字段 “" + fileName + "”添加失败");
				}
			}
		}

		// The recordset is disposed right after the append, and featureSet is disposed with it.
		Recordset recordset = dataset.getRecordset(true, CursorType.DYNAMIC);
		addFeatureOfDataset(recordset, featureSet);
		recordset.dispose();
		featureSet.dispose();
		return true;
	}

	/**
	 * 添加FeatureSet数据到数据集
	 * @param recordset 数据集的RecordSet
	 * @param featureSet FeatureSet
	 */
	private void addFeatureOfDataset(Recordset recordset, FeatureSet featureSet) {
		// Appends every feature of featureSet as a new record inside one batch edit. Values are
		// copied by field name, and each feature's geometry is disposed after use.
		if (recordset == null || featureSet == null) {
			return;
		}

		FieldInfos locFieldInfos = recordset.getFieldInfos();

		FieldInfos inputFieldInfos = featureSet.getFieldInfos();
		recordset.moveLast();
		featureSet.moveFirst();
		Recordset.BatchEditor editor = recordset.getBatch();
		Geometry geometry = null;

		recordset.addNew(null);
		editor.begin();
		while (!featureSet.isEOF()) {
			try {
				geometry = featureSet.getGeometry();
				// Example: a recordset with 10 fields and a feature set with 4 copies only the
				// first 4 input fields by name.
				int fieldCount = (recordset.getFieldCount() < featureSet.getFieldCount()) ? recordset.getFieldCount()
						: featureSet.getFieldCount();

				String fieldName = "";
				boolean addnew = recordset.addNew(geometry);
				if (addnew) {
					for (int j = 0; j < fieldCount; ++j) {

						try {
							fieldName = inputFieldInfos.get(j).getName();
							Object value = featureSet.getFieldValue(fieldName);
							FieldInfo fieldInfo = locFieldInfos.get(fieldName);
							// Fields missing locally and BYTE fields are skipped. A failure on one
							// field is ignored, so the rest of the record is still written.
							if (fieldInfo != null && fieldInfo.getType() != FieldType.BYTE) {
								recordset.setFieldValue(fieldName, value);
							}
						} catch (Exception e) {

						}

					}

				}
				if (geometry != null) {
					geometry.dispose();
				}
			} catch (Exception e) {
				if (geometry != null) {
					geometry.dispose();
				}
			}
			// Advancing is outside the try, so an exception on one feature never stalls the loop.
			featureSet.moveNext();
		}
		// The batch is committed first, then the recordset.
		editor.update();

		recordset.update();
	}

	/**
	 * 删除本地数据集中冗余的数据
	 * @param locRedorset 本地数据集的RecordSet
	 * @param remoteRedorset 服务器上数据集的RecordSet
	 */
	private void deleteFeatureOfLocDataset(Recordset locRedorset, FeatureSet remoteRedorset) {

		// The match key is SMInnerFeatureID for tabular datasets and SmUserID otherwise. Local
		// records with key 0 are always kept. Every other local record is compared against all
		// remote SMIDs by a linear scan and deleted when none matches.
		if (locRedorset == null || remoteRedorset == null) {
			return;
		}
		String fieldName = locRedorset.getDataset().getType().equals(DatasetType.TABULAR) ?
				"SMInnerFeatureID" : "SmUserID";

		locRedorset.moveFirst();
		remoteRedorset.moveFirst();
		while (!locRedorset.isEOF()) {
			int locSmUserID = locRedorset.getInt32(fieldName);
			// A key of 0 is the default value of SMInnerFeatureID here, so these records are left
			// alone.
			if (locSmUserID == 0) {
				locRedorset.moveNext();
				continue;
			}

			remoteRedorset.moveFirst();
			boolean isExists = false;
			while (!remoteRedorset.isEOF()) {
				if (remoteRedorset.getInt32("SMID") == locSmUserID) {
					isExists = true;
					break;
				}
				remoteRedorset.moveNext();
			}
			if (!isExists) { // 如果 remoteRecordset 中没找到 locSmUserID, 直接删除 locRecordset当前记录
				locRedorset.addNew(null);
				locRedorset.edit();
				locRedorset.delete();
				locRedorset.update();
			} else {
				locRedorset.moveNext();
			}
		}
	}

	/**
	 * 修改数据集中需要修改的数据
	 * @param locRecordset 本地数据集的RecordSet
	 * @param remoteRedorset 服务器上数据集的RecordSet
	 */
	private void modifyFeatureOfLocDataset(Recordset locRecordset, FeatureSet remoteRedorset) {
		// For each remote feature, scans the local records for a key equal to its SMID. For
		// non-tabular datasets, each candidate also queries the "_Table" companion by SmUserID and
		// reads the last row's SMInnerFeatureID, which must be non-zero for a match.
		if (locRecordset == null || remoteRedorset == null) {
			return;
		}

		int fieldCount = locRecordset.getFieldCount();
		int innerFeatureID = -1;

		DatasetType locDatasetType = locRecordset.getDataset().getType();
		QueryParameter queryParameter = new QueryParameter();
		queryParameter.setCursorType(CursorType.STATIC);
		DatasetVector tableVector = null;
		String fieldName = "";
		// innerFeatureID starts at -1 and is updated only through the table lookup, so for tabular
		// datasets a key match alone counts.
		if (locDatasetType.equals(DatasetType.TABULAR)) {
			fieldName = "SMInnerFeatureID";
		} else {
			tableVector = (DatasetVector) locRecordset.getDataset().getDatasource().getDatasets()
					.get(locRecordset.getDataset().getName() + "_Table");
			fieldName = "SmUserID";
		}

		boolean isExists = false;

		locRecordset.moveFirst();
		remoteRedorset.moveFirst();

		while (!remoteRedorset.isEOF()) {
			int remoteSmId = remoteRedorset.getInt32("SMID");
			locRecordset.moveFirst();
			while (!locRecordset.isEOF()) {
				int locSmUserID = locRecordset.getInt32(fieldName);
				if (tableVector != null) {
					String strFilter = "SmUserID=" + locSmUserID;

					queryParameter.setAttributeFilter(strFilter);
					Recordset recordset = tableVector.query(queryParameter);
					recordset.moveLast();
					if (!recordset.isEmpty()) {
						innerFeatureID = recordset.getInt32("SMInnerFeatureID");
					}
				}
				if (locSmUserID == remoteSmId && innerFeatureID != 0) {
					isExists = true;
					break;
				} else {
					locRecordset.moveNext();
				}
			}
			if (isExists) {
				locRecordset.addNew(null);
				locRecordset.edit();

				for (int i = 0; i < fieldCount; ++i) {
					FieldInfo fieldInfo = locRecordset.getFieldInfos().get(i);
					if (!fieldInfo.isSystemField() && !fieldInfo.getName().equals(fieldName)) {
						String key = fieldInfo.getName();
						// Empty remote values never overwrite local ones. System fields and the
						// key field itself are never copied.
						if (!remoteRedorset.getFieldValue(key).equals("")) {
							locRecordset.setFieldValue(key, remoteRedorset.getFieldValue(key));
						}
					}

				}
				// The remote geometry replaces the local one and is disposed after it is set.
				Geometry geometry = remoteRedorset.getGeometry();
				if (geometry != null) {
					locRecordset.setGeometry(geometry);
					geometry.dispose();
				}
				locRecordset.update();
			}
			remoteRedorset.moveNext();
		}
	}

}
