/*
 * Logs in to a distributed analysis REST service over HTTP, keeps the session cookie, polls a
 * submitted job until its result service appears, and reports results to a single listener. The
 * four-argument login only stores the host, port and credentials. The no-argument login checks
 * them, posts them as JSON and keeps the JSESSIONID cookie that later GET requests send.
 * getMapAddr polls a job resource until it lists target services, takes the RESTMAP one, reads its
 * maps list and extracts every "path" value. Outcomes go through executeFailed and executeSuccess,
 * which post messages to a Handler, so listener callbacks run on the thread whose Looper that
 * Handler was bound to when the object was created.
 */
package com.torrerio.distributeanalystservices;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 分布式分析服务基类。
 * <p>
 * 先实例化对象，通过{@link #login(String,String,String,String)} 设置登录信息，
 * 通过{@link #addListener(DistributeAnalystListener)}设置监听器，再调用{@link #execute()}。
 * 在{@link DistributeAnalystListener#onPostExecute(boolean isSuccess, ArrayList arrayList)}中获取返回数据，
 * 失败信息通过{@link DistributeAnalystListener#onExecuteFailed(String)}返回。
 * </p>
 */
public class DistributeAnalyst{
	private String TAG = "DistributeAnalyst";

	//have a listener
    DistributeAnalystListener listener = null;

    //登录状态标记
    protected boolean mBLogin = false;
    protected final String HTTP_STR = "http://";
	//创建缓存
    protected final String BUILDCACHE_URL="/iserver/services/distributedanalyst/rest/v1/jobs/mapping/buildCache.json";
	//核密度
    protected final String KERNELDENSITY_URL="/iserver/services/distributedanalyst/rest/v1/jobs/spatialanalyst/density.json";
	//聚合点
    protected final String POLYMER_URL="/iserver/services/distributedanalyst/rest/v1/jobs/spatialanalyst/aggregatepoints.json";
	//矢量裁剪
    protected final String VECTOR_CLIP_ANALYST_URL="/iserver/services/distributedanalyst/rest/v1/jobs/spatialanalyst/vectorclip.json";
	//空间查询
    protected final String QUERY_URL="/iserver/services/distributedanalyst/rest/v1/jobs/spatialanalyst/query.json";
	//分部统计
    protected final String SUMMARY_REGION_URL="/iserver/services/distributedanalyst/rest/v1/jobs/spatialanalyst/summaryregion.json";
	//缓冲区分析
    protected final String BUFFER_URL="/iserver/services/distributedanalyst/rest/v1/jobs/spatialanalyst/buffers.json";
	//叠加分析
    protected final String OVERLAY_URL="/iserver/services/distributedanalyst/rest/v1/jobs/spatialanalyst/overlay.json";
	//拓扑检查
    protected final String TOPOLOGY_VALIDATOR_URL="/iserver/services/distributedanalyst/rest/v1/jobs/spatialanalyst/topologyvalidator.json";
	//数据索引
    protected final String BUILD_INDEX_URL="/iserver/services/distributedanalyst/rest/v1/jobs/dataprocessing/buildindex/grid.json";
	//要素关联
    protected final String FEATURE_JOIN_URL="/iserver/services/distributedanalyst/rest/v1/jobs/spatialanalyst/featurejoin.json";
	//汇总属性
	protected final String ATTRIBUTESONLINE_URL="/iserver/services/distributedanalyst/rest/v1/jobs/spatialanalyst/summaryattributes.json";
	//轨迹线构建
	protected final String RECONSTRUCTTRACKS_URL="/iserver/services/distributedanalyst/rest/v1/jobs/spatialanalyst/reconstructtracks.json";
	//跟踪图层订阅
	protected final String DATA_FLOW_URL = "/iserver/services/dataflow/dataflow/subscribe";
	/**
	 * Content type set on the JSON login body.
	 */
	protected static final String JSON_UTF8_CONTENT_TPYE = "application/json;charset=UTF-8";
	//登录
	protected final String LOGIN_URL = "/iserver/services/security/login.json";
	
	//////////////以下4个字段必须设置///////////////////
	//主机
	protected String mIp = "";
	//端口号
	protected String mPort = "";
	//用户名
	protected String mUserName = "";
	//密码
	protected String mPassWord = "";
	//x字段索引
	protected int mXIndex = 10;
	//y字段索引
	protected int mYIndex = 11;
	
	//cookie信息
    protected String m_jsessionid;
    /**
     * Set-Cookie headers from the latest login response, scanned for the session id.
     */
    protected Header[] headers;

	/** The m_online chart listeners. */
	transient Vector m_onlineChartListeners;	

	
	//处理类别
	private final int FAILED = 0;		//任务执行失败（或未执行任务）
	/**
	 * FAILED and SUCCESS are the msg.what codes that handleMessage switches on.
	 */
	private final int SUCCESS = 1;		//任务执行成功
	/**
	 * 监听调用回调函数
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// With no listener the message is dropped and only logged, so addListener must be
			// called before any result is posted.
			if(listener == null){
				Log.e(TAG,"DistributeAnalystListener is not added!");
				return;
			}
			// 根据返回值进行判断
			switch (msg.what) {
				case FAILED:
					listener.onExecuteFailed((String)msg.obj);
					break;

				case SUCCESS:
					// A non-empty list goes to onPostExecute(true, list), an empty list is
					// reported as a failure, and null becomes onPostExecute(false, null).
					ArrayList temp = (ArrayList)msg.obj;
					if (temp != null && temp.size()>0) {//返回值有效
						listener.onPostExecute(true, (ArrayList) msg.obj);
					}else if(temp!=null && temp.size()==0){//返回值可能为空
						listener.onExecuteFailed("Execute success,"+"but the server did not return any results");
					} else if(temp==null){ //返回值错误
						listener.onPostExecute(false, null);
					}
					break;

				default:
					break;
			}
		}
	};
	/**
	 * Only one listener is held; a later call replaces the earlier one.
	 */
	public void addListener(DistributeAnalystListener listener) {
		this.listener = listener;
	}

	/**
	 * 设置用户登录信息
	 * @param ip				主机
	 * @param port				端口号
	 * @param userName			用户名
	 * @param passWord			密码
	 */
	public void login(String ip,String port,String userName,String passWord){
		// Only stores the values; no request is sent until login() runs.
		mIp = ip;
		mPort = port;
		mUserName = userName;
		mPassWord = passWord;
	}
	/**
	 * 登录验证
	 * @return 返回值true表示登录成功，false表示登录失败
	 */
	protected boolean login() {
		//LoginParameter参数校验
		if(mIp == null || mIp.equals("")){
			// Each missing or empty field is reported to the listener and returns false before any
			// request is made.
			executeFailed("login error: Please set ip");
			Log.e(TAG, "login error: Please set ip");
			return false;
		}
		if(mPort == null || mPort.equals("")){
			executeFailed("login error: Please set port");
			Log.e(TAG, "login error: Please set port");
			return false;
		}
		if (mUserName == null || mUserName.equals("")) {
			executeFailed("login error: Please set userName");
			Log.e(TAG, "login error: Please set userName");
			return false;
		}
		if(mPassWord == null || mPassWord.equals("")){
			executeFailed("login error: Please set passWord");
			Log.e(TAG, "login error: Please set passWord");
			return false;
		}
		String loginUrl = HTTP_STR + mIp +":"+mPort+LOGIN_URL;
		HttpPost httpPost = new HttpPost(loginUrl);
		JSONObject loginPara = new JSONObject();
		try {
			loginPara.put("username",mUserName);
			loginPara.put("password",mPassWord);
			// rememberme is sent as the string "false", not a JSON boolean.
			loginPara.put("rememberme","false");
			StringEntity strEntity = new StringEntity(loginPara.toString(),
					"UTF-8");
			strEntity.setContentType(JSON_UTF8_CONTENT_TPYE);
			httpPost.setEntity(strEntity);
			HttpClient httpClient = new DefaultHttpClient();
			// 5000 ms read and connect timeouts apply only to this login client; the clients in
			// getMapAddr set none.
			httpClient.getParams().setParameter(
					CoreConnectionPNames.SO_TIMEOUT, 5000);
			httpClient.getParams().setParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT, 5000);
			httpClient.getParams().setParameter("http.protocol.cookie-policy",
					CookiePolicy.BEST_MATCH);
			HttpResponse response = httpClient.execute(httpPost);
			
    		Map<String, String> cookieValue = new HashMap<String, String>(); 
            //获得cookie信息  
			headers = response.getHeaders("Set-Cookie"); 
            // Each Set-Cookie value is split on ';' and any segment containing JSESSIONID is kept
            // whole. For example, "JSESSIONID=ABC; Path=/" yields "JSESSIONID=ABC", which can be
            // sent verbatim as a Cookie header. If several headers match, the last one wins.
            for(int i = 0; i<headers.length; i++){  
                String[] fromHeaders = headers[i].getValue().split(";");  
                for(int j = 0; j<fromHeaders.length; j++){  
                    String nameValue = fromHeaders[j];//name=value形式  
                    if(nameValue.indexOf("JSESSIONID") != -1){
                    	m_jsessionid=nameValue;
                    }
                }  
            }  
			
			if (response != null) {
				int statusCode = response.getStatusLine().getStatusCode();
				if (statusCode == HttpStatus.SC_OK) {
					HttpEntity entity = response.getEntity();
					if (entity != null) {
						String responseString = EntityUtils.toString(
								entity, "UTF-8");
						// Success is detected by substring on the raw body, so the text must be
						// exactly "succeed":true with no whitespace around the colon.
						if(responseString.contains("\"succeed\":true")){
							mBLogin = true;
						}else{
							executeFailed("login error: name or password is error");
							mBLogin = false;
						}
					}
				}else{
					executeFailed("HttpStatusCode is " + statusCode);	
				}
			}
		} catch (Exception e) {
			// Any exception, whether from the network, JSON or I/O, clears the login flag and is
			// passed to the listener as its toString text.
			mBLogin = false;
			executeFailed(e.toString());
			Log.e(TAG, e.toString());
		}
		return mBLogin;
	}
	
	public void execute(){
		
	}
	
	/**
	 * 轮询分析任务直到生成结果服务，再获取结果地图服务中的地图地址列表
	 *
	 * @param urljson 分布式服务
	 * @return 获取到地图地址时返回true，否则返回false
     */
	protected boolean getMapAddr(JSONObject urljson){
		// urljson is the job submission response and must contain newResourceLocation and succeed.
		// Each pass sends a GET to newResourceLocation + ".json" with the session cookie. A
		// non-200 reply ends polling with its body as the error. An unsucceeded submission, an
		// empty entity, or missing service info with a null state.errorMsg each sleep 100 ms and
		// retry. A non-null errorMsg ends polling with that message. Service info that is present
		// sets errorMsg to "".
		try {
			JSONObject jsonObject = null;
			String errorMsg;
			HttpClient pollClient = new DefaultHttpClient();
			// The loop has no iteration limit or timeout; it ends only by break or by an
			// exception.
			while (true) {
				String resultUrl = urljson.getString("newResourceLocation") + ".json";
				HttpGet httpGet = new HttpGet(resultUrl);
				httpGet.addHeader("Cookie",m_jsessionid);
				HttpResponse response = pollClient.execute(httpGet);
				if(response != null && response.getStatusLine().getStatusCode() ==HttpStatus.SC_OK) {
					HttpEntity entity = response.getEntity();
					String returnResponse = null;
					if (entity != null) {
						returnResponse = EntityUtils.toString(entity, "UTF-8");
						jsonObject = new JSONObject(returnResponse);
						if(urljson.getBoolean("succeed")){
							// In org.json a JSON null reads back as JSONObject.NULL, whose
							// toString is "null", which is why the checks compare against that
							// string.
							if(jsonObject.getJSONObject("setting").get("serviceInfo").toString().equalsIgnoreCase("null")
									||jsonObject.getJSONObject("setting").getJSONObject("serviceInfo").get("targetServiceInfos").toString().equalsIgnoreCase("null")){
								if(jsonObject.getJSONObject("state").get("errorMsg").toString().equalsIgnoreCase("null")){
									Thread.sleep(100);
								} else {
									errorMsg = jsonObject.getJSONObject("state").get("errorMsg").toString();
									break;
								}
							}else{
								errorMsg = "";
								break;
							}
						}else{
							Thread.sleep(100);
						}
					}else{
						Thread.sleep(100);
					}
				}else{
					errorMsg = EntityUtils.toString(response.getEntity(), "UTF-8");
					break;
				}
			}
			// The polling client is shut down only on normal loop exit; an exception skips this
			// line.
			pollClient.getConnectionManager().shutdown();
			// An empty errorMsg means target service infos were found; anything else is reported
			// with a hint about parameters.
			if(!errorMsg.equals("")){
				executeFailed(errorMsg+",Params maybe error");
				return false;
			}
			JSONArray array = jsonObject.getJSONObject("setting")
					.getJSONObject("serviceInfo")
					.getJSONArray("targetServiceInfos");
			String mapUrl = "";
			// The first entry whose serviceType is RESTMAP, compared without regard to case,
			// supplies the address. If none matches, mapUrl stays "" and the method returns false
			// without notifying the listener.
			for (int i = 0; i < array.length(); i++) {
				if("RESTMAP".equalsIgnoreCase(((JSONObject)array.get(i)).getString("serviceType"))){
					mapUrl = ((JSONObject)array.get(i)).getString("serviceAddress");
					break;
				}
			}
			if(mapUrl != null && !mapUrl.equals("")){
				String resultUrl = mapUrl + "/" + "maps" + ".json";
				
				HttpGet httpGet = new HttpGet(resultUrl);
				httpGet.addHeader("Cookie",m_jsessionid);
				HttpClient httpClient = new DefaultHttpClient();
				HttpResponse response = httpClient.execute(httpGet);
				if(response != null && response.getStatusLine().getStatusCode() ==HttpStatus.SC_OK) {
					HttpEntity entity = response.getEntity();
					String returnMapResponse = null;
					
					if (entity != null) {
						returnMapResponse = EntityUtils.toString(entity, "UTF-8");
					
						//在返回的json中正则匹配地图存放的地址
						Matcher matcher = Pattern.compile("\"path\":\"(.+?)\"").matcher(returnMapResponse);
						matcher.matches();
						ArrayList<String> mapList = new ArrayList<String>();
						while (matcher.find()) {
							mapList.add(matcher.group(1));
						}
						// Only a non-empty list is sent to the listener; an empty list falls
						// through to return false with no callback.
						if(mapList.size()!=0){
							executeSuccess(mapList);
							return true;
						}
					}else{
						return false;
					}
				}else{
					return false;
				}
			} 
		} catch (Exception e) {
			// Exceptions here are only logged, not passed to the listener, and the method returns
			// false.
			Log.e(TAG,e.toString());
		}
		return false;
	}
	
	/**
	 * 当执行发生错误时，调用此函数，并告诉主线程执行失败
	 */
	void executeFailed(String temp){
		// Message.obtain takes a pooled message, and sendMessage queues it, so handleMessage runs
		// later on the Handler's thread, not on the caller's thread.
		Message msg = Message.obtain();
		msg.what = FAILED;
		msg.obj = temp;
		handler.sendMessage(msg);
	}
	/**
	 * 分析完成，返回列表信息
	 */
	void executeSuccess(ArrayList<String> list){
		// The list goes to the listener as msg.obj, not as a copy, so it should not be changed
		// after this call.
		Message msg = Message.obtain();
		msg.what = SUCCESS;
		msg.obj = list;
		handler.sendMessage(msg);
	}
}
