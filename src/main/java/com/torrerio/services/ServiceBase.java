/*
 * Base class for clients of a REST data service. It stores the base URL, with CJK characters
 * encoded, and an optional cookie. Its blocking HTTP helpers report outcomes by writing a status
 * code and text into a caller-supplied Message, so they fit a worker thread. mHandle relays such
 * messages to the registered ResponseCallback on the thread that created the object. TaskManager
 * caps how many request Runnables run at once, NamesInUrl splits a dataset URL into its names, and
 * the type helpers turn server type strings into DatasetType values or empty Geometry objects.
 */
package com.torrerio.services;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.torrerio.data.DatasetType;
import com.torrerio.data.GeoLine;
import com.torrerio.data.GeoLine3D;
import com.torrerio.data.GeoPoint;
import com.torrerio.data.GeoPoint3D;
import com.torrerio.data.GeoRegion;
import com.torrerio.data.GeoRegion3D;
import com.torrerio.data.GeoText;
import com.torrerio.data.Geometry;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public abstract class ServiceBase {
	// 以下为服务连接返回对应ID
	/**
	 * 数据服务，连接失败
	 */
	public final static int Connect_Faild = 160;
	/**
	 * 数据服务，连接成功
	 */
	public final static int Connect_Success = 161;
	/**
	 * 服务请求成功，请求到数据
	 */
	public final static int Rosponse_Success = 162;
	/**
	 * 发起请求时，发生错误
	 */
	public final static int Request_Faild = 163;
	/**
	 * 服务请求成功，无需请求数据（如上传）
	 */
	public final static int Request_Success = 164;
	
	/**
	 * 数据服务请求结束，服务线程即将结束的消息。
	 */
	public final static int DataService_Finished = 165;
	
	/**
	 * 添加Feature成功
	 */
	public final static int AddFeature_Success = 168;

	/**
	 * 查询服务地址
	 */
	protected String mUrl;
	/**
	 * 回调函数，服务线程中无法更新GUI，需通过回调，将结果返回
	 */
	protected ResponseCallback mCallback = null;
	/** 标识数据请求线程是否进行 */
	protected boolean isDataServiceRunning = false;
	
	/**
	 * cookie方式权限认证信息，若为null，则无需进行认证
	 */
	private String Cookie =  null;
	/**
	 * 获取cookie认证方式下，使用的Cookie信息
	 * @return Cookie信息，若为null，表示不使用此认证方式
	 */
	public String getCookie(){
		return Cookie;
	}
	/**
	 * 设置cookie认证方式下，使用的Cookie信息
	 * @param cookie Cookie信息，若为null，则不使用此认证方式
	 */
	public void setCookie(String cookie) {
		this.Cookie = cookie;
	}
	
	/**
	 * 数据及进行操作线程处理
	 */
	protected Handler mHandle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Messages that arrive before setResponseCallback are logged and dropped, not queued
			// for later.
			if (mCallback == null) {
				Log.e("Service", "ResponseCallback is null");
				return;
			}
			
			switch (msg.what) {
			case Rosponse_Success :
				// Rosponse_Success requires msg.obj to be a FeatureSet; any other object throws
				// ClassCastException here.
				mCallback.receiveResponse((FeatureSet)msg.obj);
				break;
			case Request_Success:
				mCallback.requestSuccess();
				break;
			case Request_Faild:
				// For the failure and finished codes msg.obj must be non-null, because toString is
				// called on it.
				mCallback.requestFailed(msg.obj.toString());
				break;
			case DataService_Finished:
				mCallback.dataServiceFinished(msg.obj.toString());
				break;
				
			case AddFeature_Success:
				// The id is parsed from msg.obj's string form, so an Integer or a numeric String
				// both work, e.g. "12" gives 12; non-numeric text throws NumberFormatException.
				mCallback.addFeatureSuccess(Integer.valueOf(msg.obj.toString()));
				break;
				
			// Connect_Faild, Connect_Success and unknown codes reach no callback.
			default:
				break;
			} // end switch
		}
	};

	/**
	 * @param url
	 *            地址例如 http://localhost:8080
	 */
	public ServiceBase(String url) {
		// A null url leaves mUrl null until setUrl is given a value.
		if(url == null){
			return;
		}
		// 兼容URL中含中文的情况，如http://localhost:8080/服务器名/名称/1.png?alt=png
		this.mUrl = urlEncode(url);
		if ( (!url.contains("/iserver")) && (!url.contains("/iportal"))) {
			Log.w("ServiceBase", "Default server name is 'iserver'. if it has been changed, call setServerName()");
			this.mUrl += "/iserver";
		}

	}

	/**
	 * 设置服务地址 地址例如 http://localhost:8080
	 * 
	 * @param url
	 */
	public void setUrl(String url) {
		if(url == null){
			return;
		}
		// Same rules as the constructor; a null argument keeps the previous URL.
		this.mUrl = urlEncode(url);

		if ( (!url.contains("/iserver")) && (!url.contains("/iportal"))) {
			Log.w("ServiceBase", "Default server name is 'iserver'. if it has been changed, call setServerName()");
			this.mUrl += "/iserver";
		}
	}

	/**
	 * 获取服务地址
	 * 
	 * @return URL （http://localhost:8080）
	 */
	public String getUrl() {
		return this.mUrl;
	}

	/**
	 * 设置回调函数，服务线程中无法更新GUI，需通过回调将服务请求结果返回。
	 * @param callback
	 * @return 设置成功:true|设置失败:false
	 */
	public boolean setResponseCallback(ResponseCallback callback) {
		// A null callback is rejected and the old one kept, so this method cannot clear the
		// callback.
		if (callback != null) {
			mCallback = callback;
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 获取回调函数
	 * 
	 * @return 服务程序中无法更新GUI，需通过回调将消息返回。
	 */
	public ResponseCallback getResponseCallback() {
		return mCallback;
	}

	/**
	 * 转换中文名或中文URL为utf8 编码
	 * 
	 * @param url
	 * @return
	 */
	private String urlEncode(String url) {
		// Only runs of characters in the pattern's range are replaced by their UTF-8
		// percent-encoding. ASCII text, slashes and query strings pass through unchanged.
		// appendReplacement copies the text between matches, and appendTail adds what follows the
		// last match.
		Pattern p = Pattern.compile("[\u4e00-\u9fa5]+");
		Matcher m = p.matcher(url);
		StringBuffer sb = new StringBuffer();
		
		while (m.find()) {
			try {
				m.appendReplacement(sb, URLEncoder.encode(m.group(0), "utf-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		m.appendTail(sb);
		return sb.toString();
	}
	
	/**
	 * 请求URL资源，并根据返回结果，直接返回JSONObject对象。
	 * @param urlPath URL资源地址
	 * @param method post请求方式
	 * @param msg 返回的请求结果
	 * @param jsonpostparam post请求参数，可为null
	 * @return 请求成功时返回jsonobject对象，否则返回null。
	 */
	protected JSONObject downloadJSONObject(String urlPath, String method, Message msg, JSONArray jsonpostparam){
		
		
		// A fresh client is built per call, with a 60 s read timeout and a 25 s connect timeout.
		HttpClient httpclient = new DefaultHttpClient();
		httpclient.getParams().setIntParameter(HttpConnectionParams.SO_TIMEOUT,  60000);
		httpclient.getParams().setIntParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 25000); // 连接超时25秒
		String strResult;
		HttpPost httppost = new HttpPost();

		try {
			// The verb travels as a _method query parameter on a POST, e.g. urlPath .../features
			// with method "PUT" posts to .../features.json?_method=PUT.
			httppost.setURI(new URI(urlPath + ".json?_method=" + method));
			
			// 需要时添加post 参数
			if (jsonpostparam!= null) {
				StringEntity strparams=new StringEntity(jsonpostparam.toString(), "UTF-8");
				httppost.setEntity(strparams);
			} 
			
			// 需要cookie认证时设置cookie
			if (Cookie != null) {
				httppost.setHeader("Cookie", Cookie);
			}
			
			//执行请求
			HttpResponse httpResponse = httpclient.execute(httppost);
			
			// 输出相应结果
			strResult = EntityUtils.toString(httpResponse.getEntity(),"UTF-8");
			

			//整理返回结果
			StatusLine status = httpResponse.getStatusLine();
			// 请求失败
			if (status.getStatusCode() != HttpStatus.SC_OK && status.getStatusCode() != HttpStatus.SC_CREATED) {
				// 获取详细的错误信息，传出
				JSONObject allJson = new JSONObject(strResult);
				// Statuses other than 200 or 201 require a JSON body with error.errorMsg; that
				// text goes into msg with Request_Faild and null is returned.
				JSONObject errorJson = allJson.getJSONObject("error");
				String errormsg = errorJson.getString("errorMsg");
				msg.what = Request_Faild;
				msg.obj = errormsg;
			} else {
				// 请求成功，回调的Json，直接返回解析结果。
				return new JSONObject(strResult);
			}

		} catch (Exception e) {
			// URI, network and JSON parse exceptions all land here; msg.obj receives the exception
			// object while msg.what keeps its earlier value.
			msg.obj = e;
		} finally {
			httpclient.getConnectionManager().shutdown();
		}

		// Null means no result, and the caller reads msg to learn why.
		return null;
	}
	
	/**
	 * 获取数据集类型
	 * @param strType
	 * @return
	 */
	protected DatasetType getDatasetType(String strType) {
		// Matching is exact and case-sensitive, so "point" or an unlisted name returns null. The
		// literals are distinct, so at most one of the independent ifs matches.
		if(strType == null){
			return null;
		}
		
		DatasetType type = null;
		if (strType.equals("POINT")) {
			type = DatasetType.POINT;
		}
		if (strType.equals("LINE")) {
			type = DatasetType.LINE;
		}
		if (strType.equals("REGION")) {
			type = DatasetType.REGION;
		}
		if (strType.equals("TEXT")) {
			type = DatasetType.TEXT;
		}
		if (strType.equals("CAD")) {
			type = DatasetType.CAD;
		}
		if (strType.equals("IMAGE")) {
			type = DatasetType.IMAGE;
		}
		if (strType.equals("NETWORK")) {
			type = DatasetType.NETWORK;
		}
		if (strType.equals("TABULAR")) {
			type = DatasetType.TABULAR;
		}
		if (strType.equals("GRID")) {
			type = DatasetType.GRID;
		}
		if (strType.equals("POINT3D")) {
			type = DatasetType.POINT3D;
		}
		if (strType.equals("LINE3D")) {
			type = DatasetType.LINE3D;
		}
		if (strType.equals("REGION3D")) {
			type = DatasetType.REGION3D;
		}

		return type;
	}

	/**
	 * 判断url路径指向的数据集是否存在
	 * @param urlPath 完整路径如http://localhost:8080/iserver/services/server/data/datasources/ds01/datasets/1
	 * @param msg 返回false时，为错误说明
	 * @return 当前url指向的数据集存在
	 * @throws Exception
	 */
	public boolean isUrlDatasetExisted(String urlPath, Message msg) throws Exception{
		
		// Uses a shorter 5 s connect timeout than downloadJSONObject.
		HttpClient httpclient = new DefaultHttpClient();
		httpclient.getParams().setIntParameter(HttpConnectionParams.SO_TIMEOUT, 60000);
		httpclient.getParams().setIntParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 5000); 

		HttpGet httpget = new HttpGet();
		
		// 需要cookie认证时设置cookie
		if (Cookie != null) {
			httpget.addHeader("Cookie", Cookie);
		}
		
		// A GET on urlPath plus .json; a 200 or 201 status counts as existing, whatever the body
		// holds.
		httpget.setURI(new URI(urlPath + ".json"));

		HttpResponse httpResponse = httpclient.execute(httpget);
		// 输出相应结果
		String strResult = EntityUtils.toString(httpResponse.getEntity(),"UTF-8");
		httpclient.getConnectionManager().shutdown();

		StatusLine status = httpResponse.getStatusLine();

		// 请求失败，判断是否是数据不存在
		if (status.getStatusCode() != HttpStatus.SC_OK && status.getStatusCode() != HttpStatus.SC_CREATED) {
			// A 404 is reported with fixed text and no body parsing. Other error statuses read
			// error.errorMsg from the body, and a non-JSON body throws out of this method.
			if (status.getStatusCode() == HttpStatus.SC_NOT_FOUND) {
				msg.what = Request_Faild;
				msg.obj = new String("Not Found: " + urlPath);
			} else {
				// 获取详细的错误信息，传出
				JSONObject allJson = new JSONObject(strResult);
				JSONObject errorJson = allJson.getJSONObject("error");
				String errormsg = errorJson.getString("errorMsg");
				msg.what = Request_Faild;
				msg.obj = errormsg;
			}
			return false;
		}
		return true;
	}
	
	/**
	 * 在当前图层服务的对应数据源上，创建新数据集
	 * @param dataSrucceUrl
	 * @param strNewDtName
	 * @param type 指出新数据集的类型
	 * @param msg 消息返回，取返回值为false时，为一些错误说明。
	 * @return 操作结果
	 * @throws Exception
	 */
	public boolean addDatasetOnServer(String dataSrucceUrl, String strNewDtName,
			DatasetType type, Message msg) throws Exception {
		
		// Missing arguments return false before any request is made.
		if (dataSrucceUrl== null || strNewDtName == null || type == null || msg == null) {
			if (msg != null) {
				msg.what = Request_Faild;
				msg.obj = "IllegalArgument for createDatasetOnserver";
			}
			return false;
		}
		
		HttpClient httpclient = new DefaultHttpClient();
		httpclient.getParams().setIntParameter(HttpConnectionParams.SO_TIMEOUT, 60000);
		httpclient.getParams().setIntParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 5000); 

		HttpPost httppost = new HttpPost();
		// Creation POSTs to the datasource's datasets collection, e.g. .../datasources/ds01
		// becomes .../datasources/ds01/datasets.json, with datasetType taken from type.toString()
		// and datasetName in the body.
		httppost.setURI(new URI(dataSrucceUrl + "/datasets.json"));
		
		//需要认证时设置cookie
		if (this.Cookie != null) {
			httppost.setHeader("Cookie", Cookie);
		}

		// post 请求需要padams参数
		JSONObject jObj = new JSONObject();
		jObj.put("datasetType", type.toString());
		jObj.put("datasetName", strNewDtName);
		httppost.setEntity(new StringEntity(jObj.toString(),"UTF-8"));

		HttpResponse httpResponse = httpclient.execute(httppost);

		// 输出响应结果
		String strResult = EntityUtils.toString(httpResponse.getEntity(),"UTF-8");
		httpclient.getConnectionManager().shutdown();

		// 整理结果
		StatusLine status = httpResponse.getStatusLine();
		// 200 and 201 both count as created; network and JSON errors are thrown to the caller
		// rather than written into msg.
		if (status.getStatusCode() != HttpStatus.SC_OK && status.getStatusCode() != HttpStatus.SC_CREATED) {// 请求失败
			// 获取详细的错误信息，传出
			JSONObject allJson = new JSONObject(strResult);
			JSONObject errorJson = allJson.getJSONObject("error");
			String errormsg = errorJson.getString("errorMsg");
			msg.what = Request_Faild;
			msg.obj = errormsg;
			return false;
		}
		return true;
	}
	
	/**
	 * 创建对应的类型的Geometry
	 * @param strType
	 * @return
	 */
	protected Geometry createGeoByType(String strType) {
		// Each line keeps the previous value unless its literal matches. So seven names yield a
		// new empty geometry, any other string such as "CAD" returns null, and a null strType
		// throws NullPointerException.
		Geometry geometry = null;
		geometry = strType.equals("POINT") ? new GeoPoint() : geometry;
		geometry = strType.equals("LINE") ? new GeoLine() : geometry;
		geometry = strType.equals("REGION") ? new GeoRegion() : geometry;
		geometry = strType.equals("TEXT") ? new GeoText() : geometry;
		geometry = strType.equals("POINT3D") ? new GeoPoint3D() : geometry;
		geometry = strType.equals("LINE3D") ? new GeoLine3D() : geometry;
		geometry = strType.equals("REGION3D") ? new GeoRegion3D() : geometry;
		return geometry;
	}
	
	/**
	 * 更改默认的服务名称
	 * @param serverName
	 */
	public void setServerName(String serverName) {
		if (serverName == null || serverName.isEmpty()) {
			return;
		}
		
		this.mUrl = mUrl.substring(0, mUrl.lastIndexOf('/') + 1) + serverName;
	}
	
	/**
	 * 返回通过收尾URL中的serviceName、 datasetName、datasourceName，仅用于对于iserver路径相同，只是后缀中的名称不同的一组url
	 */
	protected class NamesInUrl{
		private String seviceName = null;
		private String datasourceName = null;
		private String datasetName = null;
		private String datasourceUrl = null;
		
		public NamesInUrl(String url) {
			transUrlToName(url);
		}
		
		/**
		 * 根据url字符串，获得必要的名称变量
		 * @param url
		 */
		private void transUrlToName(String url){
			// Each step returns early when its marker is missing, leaving that field and all later
			// ones null, so the getters return null for such a url.
			if(url == null){
				return;
			}
			
			// 依据  /services/ 解析服务名称
			String seviceName = "/services/";
			int i_seviceStart = url.indexOf(seviceName);
			if(i_seviceStart < 0){
				Log.e("DataDownloadService", url + " is not a correct iServer Data url");
				return;
			}
			String iserverBase = url.substring(0,i_seviceStart);
			i_seviceStart += seviceName.length();
			
			// 依据  /data/datasources/ 解析，获取service的名称、数据源的基准路径
			String datasource = "/data/datasources/";
			int i_ds_start = url.indexOf(datasource);
			if(i_ds_start < 0){
				Log.e("DataDownloadService", url + " is not a correct iServer Data url of service");
				return;
			}
			
			this.seviceName = url.substring(i_seviceStart, i_ds_start);
			i_ds_start += datasource.length();
			
			// 依据 /datasets/ 解析，获得datasource的名称、数据集的基准路径
			String datasets = "/datasets/";
			int i_dt_start = url.indexOf(datasets);
			if(i_dt_start < 0){
				Log.e("DataDownloadService", url + " is not a correct iServer Data url of datasource");
				return;
			}
			
			this.datasourceName = url.substring(i_ds_start, i_dt_start);
			this.datasourceUrl = url.substring(0, i_dt_start);
			int i_dt_name = i_dt_start + datasets.length();
			
			if (i_dt_start < 0 || i_dt_name >= url.length()) {
				Log.e("DataDownloadService", url + " is not a correct iServer Data url of dataset");
				return;
			}

			// Everything after /datasets/ becomes the name, including any further path segments.
			this.datasetName = url.substring(i_dt_name);
		}
		
		public String getseviceName(){
			return this.seviceName;
		}
		
		public String getDatasourceName(){
			return this.datasourceName;
		}
		
		public String getDatasetName(){
			return this.datasetName;
		}
		
		public String getDatasourceUrl(){
			return this.datasourceUrl;
		}
	}
	
	/**
	 * 接收任务安排处理。
	 * @ClassName TaskManager
	 */
	static class TaskManager{
		/**
		 * At most three Runnables run on their own threads at once; the rest wait in mQueue in
		 * arrival order.
		 */
		private static final int MaxTaskCount = 3;
		
		private static TaskManager instance = null;
		
		private Vector<Runnable> mQueue = new Vector<Runnable>();
		private Vector<Runnable> mActive = new Vector<Runnable>();
		
		private TaskManager(){}
		
		/**
		 * Created lazily on first use and shared by every caller in the process.
		 */
		public static TaskManager getInstance(){
			if(instance == null){
				instance = new TaskManager();
			}
			
			return instance;
		}
		
		/**
		 * 提交任务
		 * @param r
		 * @return
		 */
		public boolean addTask(Runnable r){
			// 添加等待任务
			if(r != null){
				// A null r is not queued but still triggers a start attempt.
				mQueue.add(r);
			}

			// 当前执行的任务未满时，启动下一个任务
			if (mActive.size() < MaxTaskCount) {
				// Each call starts at most one queued task.
				startNext();
			}

			return true;
		}
		
		/**
		 * 处理等待任务
		 */
		private void startNext(){
			// 启动现有的
			if(!mQueue.isEmpty()){
				Runnable r = mQueue.remove(0);
				// The Runnable stays in mActive, holding a slot, until didComplete is called with
				// the same object; completion then frees the slot and starts the next waiting
				// task.
				mActive.add(r);
				new Thread(r).start();
			}
		}
		
		/**
		 * 完成任务
		 * @param r
		 * @return
		 */
		public boolean didComplete(Runnable r) {
			// 从队列中删除已完成任务
			mActive.remove(r);

			// 检查等待的任务
			startNext();

			return true;
		}
	}
}
