/*
 * Signs a user in to an online licensing service through a single sign-on web form, then queries,
 * applies for, refreshes and returns cloud licenses over HTTPS, and reports every outcome to
 * registered callbacks. Login and logout run on throwaway threads. Query, apply and recycle are
 * queued on one HandlerThread, so they run one at a time in the order submitted. All network work
 * shares one HTTP client with automatic redirects turned off, and the session cookie captured at
 * login is kept in the shared request content and sent by hand on later calls. An applied license
 * is recorded on disk as a licenseId,returnId pair, so the next login can return it automatically.
 */
package com.torrerio.data;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.torrerio.License;
import com.torrerio.data.license.ApplyFormalLicenseRequest;
import com.torrerio.data.license.LicenseInfo;
import com.torrerio.data.license.QueryFormalLicenseRequest;
import com.torrerio.data.license.QueryFormalLicenseResponse;
import com.torrerio.data.license.ReturnLicenseRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.URI;
import java.net.UnknownHostException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.ProtocolException;
import org.apache.http.client.RedirectHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

/**
 * @hide
 * @obfuscation@
 */
public class CloudLicenseManager {

	/**
	 * Message.what codes posted to mHangler; each one selects which callback method receives
	 * msg.obj, and the switch ignores any other value.
	 */
	private static final int ACTIVE_LICENSE = 12303;
	private static final int LOGIN_ACCOUNT = 12301;
	private static final int LOGOUT_ACCOUNT = 12306;
	private static final int QUERY_LICENSE = 12302;
	private static final int RECYCLE_LICENSE = 12304;
	// 其他错误
	private static final int OTHER_ERROR = 12305;

	/**在线授权服务地址，分为中文节点和日语节点
	 */
	private static final String LICENSE_SUPERMAPOL_URL_DEFAULT  = System.getProperty("torrerio.license.url", "https://license.mapcloud.example");
	private static final String LICENSE_SUPERMAPOL_URL_JP  = "https://license-jp.mapcloud.example";
	/**
	 * Active license-service base URL, read at call time by the query, apply and return requests;
	 * setNetworkNode swaps it between the two node constants.
	 */
	private static String LICENSE_SUPERMAPOL_URL = LICENSE_SUPERMAPOL_URL_DEFAULT;

	/**在线授权中心的SingleSignOn地址，分为中文节点和日语节点
	 */
	private static final String SSO_URL_DEFAULT = System.getProperty("torrerio.sso.url", "https://sso.mapcloud.example");
	private static final String SSO_URL_JP = "https://sso-jp.mapcloud.example";
	/**
	 * Active single sign-on base, read each time the login form requests are built, so a node
	 * change takes effect at the next login.
	 */
	private static String SSO_URL = SSO_URL_DEFAULT;

	/**在线授权中心所绑定的Online地址，分为中文节点和日语节点
	 */
	private static final String SUPERMAPOL_URL_DEFAULT = System.getProperty("torrerio.mapcloud.url", "https://www.mapcloud.example");
	private static final String SUPERMAPOL_URL_JP = "https://online-jp.mapcloud.example";
	/**
	 * Active online site base; it forms the login service parameter and the logout URL at call
	 * time.
	 */
	private static String SUPERMAPOL_URL = SUPERMAPOL_URL_DEFAULT;

	private static final String requestUrlGetLT = "https://sso.mapcloud.example/login?service=http://www.mapcloud.example/shiro-cas"; // SingleSignOn地址
	private static final String mLogoutOnline = SUPERMAPOL_URL
			+ "/services/security/logout"; // 授权中心登出地址
	/**
	 * Begins with '?', so it must be the first query text appended to a path; queryFormal appends
	 * the request's own query string after it.
	 */
	private static final String mAppKey = "?appKey=<APP_KEY>";
	/**
	 * Concatenated once during class initialization from the default license base, so later
	 * setNetworkNode calls do not change the URL that applyTrial posts to.
	 */
	private static final String mApplyTrialUrl = LICENSE_SUPERMAPOL_URL + "/api/web/v1/ilicense/license/trial/ids"; // 授权中心申请试用授权地址
	
	

	/**
	 * Static, so each new instance overwrites the context that isNetworkConnected and the socket
	 * factory's asset loading use.
	 */
	private static Context mContext;

	/**
	 * Holds only the most recent instance built by getInstance.
	 */
	private static CloudLicenseManager mInstance;

	/**
	 * Directory under the app's internal files area; applyTrial writes cloud.slm here and then
	 * hands this directory to Environment as the license path.
	 */
	private String mCloudLicenseDirectory = ""; // 云授权文件路径

	/**
	 * Worker handler on mHandlerThread's looper; runInBackground posts tasks here so query, apply
	 * and recycle never overlap.
	 */
	private Handler mHandler;
	private HandlerThread mHandlerThread;

	/**
	 * 请求体封装类
	 */
	private static class RequestContent {
		/**
		 * Filled in stages by the login steps. lt, execution and _eventId come from hidden inputs
		 * of the login page. jsessionid is stored as the complete JSESSIONID=value cookie string,
		 * and location is the ticket URL returned by the form post. The single shared instance
		 * also supplies the session cookie to query, apply and recycle after login.
		 */
		public String _eventId = null;
		public String lt = null;
		public String execution = null;
		public String jsessionid = null;
		public String location = null;
	}

	/**
	 * Registered listeners; every dispatched message is delivered to each one in registration
	 * order.
	 */
	private Vector<LicenseLoginCallback> mLoginCallbacks = new Vector<LicenseLoginCallback>();

	/**
	 * Each method is invoked from mHangler.handleMessage, so it runs on the thread whose looper
	 * that handler was bound to, not on a network thread.
	 */
	public interface LicenseLoginCallback{
		/**登录账号回调**/
		public void loginAccount(boolean state);
		/**登出账号回调**/
		public void logoutAccount(boolean state);
		/**查询云授权回调**/
		public void queryLicense(QueryFormalLicenseResponse resp);
		/**激活云授权回调**/
		public void activeLicense(String returnID);
		/**回收云授权回调**/
		public void recycleLicense(int exitCode);
		/**其他错误**/
		public void otherError(String errorString);
	} 

	/**
	 * 登录请求中，参数封装
	 */
	private RequestContent content = new RequestContent();

	/**
	 * Shared by every request; built by CloseableHttpClientFactory with redirects disabled, and
	 * given 60 s socket and connection timeouts in the constructor.
	 */
	private DefaultHttpClient mHttpClient = null;
	/**
	 * Static, so the credentials from the last login call are shared across instances and are what
	 * sendSecondRequest posts.
	 */
	private static String mUserName = "";
	private static String mPassword = "";
	/**
	 * Set true when step three finds a JSESSIONID; applyFormal resets it to false when a valid
	 * non-trial license already exists.
	 */
	private boolean isLoginSuccess = false;
	private boolean isActiveSuccess = false;
	/**
	 * Created lazily by setTimerTask, and cancelled and cleared by returnFormal when a license is
	 * returned.
	 */
	private Timer timer = null;

	/**
	 * Produces the configured HTTP client; the factory itself is a lazily created singleton
	 * guarded by a synchronized getInstance.
	 */
	private static class CloseableHttpClientFactory {

		private static CloseableHttpClientFactory instance;
		public synchronized static CloseableHttpClientFactory getInstance() {
			if (instance == null){
				instance = new CloseableHttpClientFactory();
			}
			return instance;
		}

		/**
		 * Builds TLS sockets from its own SSLContext instead of the parent's, so the trust manager
		 * installed in the constructor decides whether a server certificate is accepted.
		 */
		static class SSLTrustAllSocketFactory extends SSLSocketFactory {
			private final static String TAG = "SSLTrustAllSocketFactory";

			private SSLContext mCtx;

			/**
			 * The keystore goes to the parent constructor and to a KeyManagerFactory, but mCtx is
			 * initialized with no key managers, so no client certificate is presented. Server
			 * certificates go first through the platform's default X509 trust manager and then
			 * through a validity-period check on the leaf certificate. Either failure, or having
			 * no default manager at all, becomes a CertificateException. Exceptions raised while
			 * building the context are caught here and not rethrown.
			 */
			public SSLTrustAllSocketFactory(KeyStore truststore)
					throws Throwable {
				super(truststore);

				try {
					mCtx = SSLContext.getInstance("TLS");
					KeyManagerFactory factory = KeyManagerFactory
							.getInstance("X509");
					factory.init(truststore, "<KEYSTORE_PASSWORD>".toCharArray());
					factory.getKeyManagers();
					// 使用系统信任的证书校验服务端证书
					TrustManagerFactory trustManagerFactory = TrustManagerFactory
							.getInstance(TrustManagerFactory.getDefaultAlgorithm());
					// Passing null makes the factory use the platform's installed CA certificates.
					trustManagerFactory.init((KeyStore) null);
					X509TrustManager systemTrustManager = null;
					for (TrustManager manager : trustManagerFactory.getTrustManagers()) {
						if (manager instanceof X509TrustManager) {
							systemTrustManager = (X509TrustManager) manager;
							break;
						}
					}
					final X509TrustManager defaultTrustManager = systemTrustManager;
					mCtx.init(null, new TrustManager[] { new X509TrustManager() {

						@Override
						public X509Certificate[] getAcceptedIssuers() {
							return new X509Certificate[0];
						}

						@Override
						public void checkClientTrusted(
								X509Certificate[] chain, String authType)
								throws CertificateException {
							// we never check on client side
						}

						@Override
						public void checkServerTrusted(
								X509Certificate[] chain, String authType)
								throws CertificateException {
							if (defaultTrustManager == null) {
								throw new CertificateException(
										"Certificate not valid or trusted.");
							}
							try {
								defaultTrustManager.checkServerTrusted(chain, authType);
								// chain[0] is the server's own certificate; checkValidity throws
								// if the current time falls outside its notBefore to notAfter
								// range.
								chain[0].checkValidity();
							} catch (Exception e) {
								throw new CertificateException(
										"Certificate not valid or trusted.");
							}
						}

					} }, null);

				} catch (Exception e) {
				}
			}

			/**
			 * Used when TLS is layered over an already connected socket; routing it through mCtx
			 * keeps the same trust rules as plain socket creation.
			 */
			@Override
			public Socket createSocket(Socket socket, String host, int port,
					boolean autoClose) throws IOException, UnknownHostException {
				return mCtx.getSocketFactory().createSocket(socket, host, port,
						autoClose);
			}

			@Override
			public Socket createSocket() throws IOException {
				return mCtx.getSocketFactory().createSocket();
			}

			/**
			 * Loads a BKS keystore from the app asset ver/online.bks; the first load(null, null)
			 * initializes an empty store before the asset is loaded into it. Any Throwable is
			 * logged and null is returned, and getDefaultHttpClient registers that result for
			 * https as is.
			 */
			public static SSLSocketFactory getSocketFactory() {
				try {
					KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
					ks.load(null, null);
					ks.load(mContext.getAssets()
							.open("ver/online.bks"), "<KEYSTORE_PASSWORD>".toCharArray());
					SSLTrustAllSocketFactory factory = new SSLTrustAllSocketFactory(ks);
					// Browser-compatible verification lets a wildcard certificate match host names
					// at any depth below its base domain.
					factory.setHostnameVerifier(BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
					return factory;
				} catch (Throwable t) {
					Log.d(TAG, t.getMessage());
					t.printStackTrace();
					return null;
				}
			}

		}

		/**
		 * Builds a new client on every call, though the constructor calls it once per manager. A
		 * thread-safe connection manager lets the login, logout and worker threads share the
		 * client. The redirect handler never follows a redirect, so 302 responses reach callers
		 * intact: step two reads their Location header, and logout treats status 302 as success.
		 */
		public synchronized DefaultHttpClient getDefaultHttpClient() {
			BasicHttpParams params = new BasicHttpParams();

			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			registry.register(new Scheme("https", SSLTrustAllSocketFactory
					.getSocketFactory(), 443));

			ThreadSafeClientConnManager manager = new ThreadSafeClientConnManager(
					params, registry);
			DefaultHttpClient httpClient = new DefaultHttpClient(manager, params);
			httpClient.setRedirectHandler(new RedirectHandler() {

				@Override
				public URI getLocationURI(HttpResponse response,
						HttpContext context) throws ProtocolException {
					return null;
				}

				@Override
				public boolean isRedirectRequested(HttpResponse response,
						HttpContext context) {
					return false;
				}
			});
			return httpClient;
		}
	}

	/**
	 * mHangler is a field initializer, so it is bound to the looper of whichever thread runs this
	 * constructor. The constructor must therefore be called on a thread that has a Looper, such as
	 * the main thread, or the no-argument Handler constructor throws. The CloudLic worker thread
	 * is started here.
	 */
	private CloudLicenseManager(Context context) {
		mContext = context;
		mCloudLicenseDirectory = context.getFilesDir().getAbsolutePath()
				+ "/cloud/";
		mHttpClient = CloseableHttpClientFactory.getInstance().getDefaultHttpClient();
		mHttpClient.getParams().setIntParameter("http.socket.timeout", 60000);
		mHttpClient.getParams().setIntParameter("http.connection.timeout", 60000);
		mHandlerThread = new HandlerThread("CloudLic");
		mHandlerThread.start();
		mHandler = new Handler(mHandlerThread.getLooper());
	}

	/**
	 * Not a cached singleton: each call constructs a fresh manager with its own worker thread,
	 * HTTP client, empty callback list and empty session, and replaces mInstance.
	 */
	public static CloudLicenseManager getInstance(Context context) {
		mInstance = new CloudLicenseManager(context);
		return mInstance;
	}

	/**
	 * Runs the three-step sign-in on a new thread and returns immediately. Success arrives as
	 * LOGIN_ACCOUNT; any failure arrives as OTHER_ERROR with a message. A successful login also
	 * queues the return of the previously recorded license through DefaultRecycleLicense.
	 */
	public void login(String userName,String pwd) {
		mUserName = userName;
		mPassword = pwd;

		new Thread(){
			public void run() {
				// Checked first, so an offline device reports an error without waiting for the 60
				// s connection timeout.
				if(!isNetworkConnected(mContext))
				{
					Message msg = mHangler.obtainMessage(OTHER_ERROR);
					msg.obj = "Login Failed: \u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7";
					mHangler.sendMessage(msg);
					Log.e("MapEngine", "\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7");
					return;
				}
				try {
					// 第一步 获取lt，jsessionid以及execution
					sendFirstRequest(content);
					// 第二步 提交登录表单，获取location
					if (!sendSecondRequest(content))
					{
						// A missing Location header is taken as rejected credentials; other
						// failures surface as exceptions in the catch below.
						Message msg = mHangler.obtainMessage(OTHER_ERROR);
						msg.obj = "Login Failed:Wrong user name and password";
						mHangler.sendMessage(msg);
						return;
					}

					// 第三步 验证ticket,获取jsessionid
					sendThirdRequest(content);
					// Runs only after step three has stored the fresh session cookie, which the
					// queued recycle task then sends.
					DefaultRecycleLicense();
				} catch (Exception e) {
					String errorInfo = "Login Failed\u951f\u65a4\u62f7" + e.getMessage();
					Message msg = mHangler.obtainMessage(OTHER_ERROR);
					msg.obj = errorInfo;
					mHangler.sendMessage(msg);
					Log.e("MapEngine", e.toString());

				}
			};

		}.start();

	}

	/**
	 * Clears the cookie store before the GET, so the JSESSIONID collected by buildRequestContent
	 * is the one the login page just issued.
	 */
	private void sendFirstRequest(RequestContent content) throws Exception {
		String url = SSO_URL + "/login?service=" + SUPERMAPOL_URL
				+ "/shiro-cas";
		HttpGet get = getHttpGet(new URI(url));
		mHttpClient.getCookieStore().clear();
		HttpResponse response = mHttpClient.execute(get);
		buildRequestContent(response, content);
		get.abort();
	}

	/**
	 * Posts the credentials together with the hidden form values from step one, and sends the
	 * step-one session cookie explicitly. Returns true and stores the Location value when the
	 * server redirects, and returns false when no Location comes back.
	 */
	private boolean sendSecondRequest(RequestContent content) throws Exception {
		String url = SSO_URL + "/login?service=" + SUPERMAPOL_URL
				+ "/shiro-cas";
		HttpPost post = getHttpPost(new URI(url));
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("username", mUserName));
		nvps.add(new BasicNameValuePair("password", mPassword));
		nvps.add(new BasicNameValuePair("lt", content.lt));
		nvps.add(new BasicNameValuePair("execution", content.execution));
		nvps.add(new BasicNameValuePair("_eventId", content._eventId));
		UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nvps,
				Charset.UTF8.name());
		post.setHeader("Cookie", content.jsessionid);
		post.setEntity(entity);
		HttpResponse response = mHttpClient.execute(post);
		// 由于禁用了重定向，用户名或密码错误时响应头中没有location，以此判断登录是否成功
		if (0 == response.getHeaders("Location").length) {
			Log.e("MapEngine", "there is no location");
			return false;
		}
		// Only the first Location header is kept; it is the ticket URL fetched in step three.
		content.location = response.getHeaders("Location")[0].getValue();

		post.abort();
		return true;
	}

	/**
	 * Fetches the ticket URL with an empty cookie store, so the JSESSIONID found afterwards is the
	 * one issued for the authenticated session; it overwrites the step-one value. Throws when no
	 * such cookie is set, and otherwise posts LOGIN_ACCOUNT with true.
	 */
	private void sendThirdRequest(RequestContent content) throws Exception {
		mHttpClient.getCookieStore().clear();
		HttpGet get = getHttpGet(new URI(content.location));
		mHttpClient.execute(get);
		List<Cookie> cookies = mHttpClient.getCookieStore().getCookies();
		String jsessionId = null;
		// When several JSESSIONID cookies are stored, the last one listed wins.
		for (Cookie cookie : cookies) {
			if ("JSESSIONID".equals(cookie.getName())) {
				jsessionId = cookie.getName() + "=" + cookie.getValue();
			}
		}
		if (null == jsessionId || jsessionId.isEmpty()) {
			throw new Exception("there is no jsessionid");
		}
		content.jsessionid = jsessionId;
		isLoginSuccess = true;
		Message msg = mHangler.obtainMessage(LOGIN_ACCOUNT);
		msg.obj = isLoginSuccess;
		mHangler.sendMessage(msg);

		get.abort();
	}

	/**
	 * Fetches a fixed site page with the given session cookie and prints one of two console
	 * messages, depending on whether the page text contains onlineUrl; it returns nothing and
	 * throws for neither outcome.
	 */
	private void sendCheckSignInSucceedRequest(String jsessionid,
			String onlineUrl) throws Exception {
		HttpGet get = getHttpGet(new URI("http://www.mapcloud.example"));
		get.setHeader("Cookie", jsessionid);
		HttpResponse response = mHttpClient.execute(get);

		String responseCodeMsg = EntityUtils.toString(response.getEntity(),
				Charset.UTF8.name());

		if (responseCodeMsg.contains(onlineUrl)) {
			System.out.println("\u951f\u65a4\u62f7\u5f55\u951f\u7f34\u7678\u62f7");
		} else {
			System.out.println("online\u951f\u65a4\u62f7\u9875\u951f\u53eb\u8be7\u62f7\u6ca1\u951f\u65a4\u62f7\u6307\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u89d2\u7b79\u62f7");
		}
		get.abort();
	}

	private static HttpPost getHttpPost(URI uri) throws Exception {
		HttpPost post = new HttpPost(uri);
		initRequest(post, uri);
		return post;
	}

	/**
	 * The URI is set after construction through initRequest, the same path getHttpPost uses.
	 */
	private static HttpGet getHttpGet(URI uri) throws Exception {
		HttpGet get = new HttpGet();
		initRequest(get, uri);
		return get;
	}

	/**
	 * Every request built here carries a form-urlencoded UTF-8 Content-Type header, GET requests
	 * included.
	 */
	private static void initRequest(HttpRequestBase request, URI uri) {
		request.setURI(uri);
		request.addHeader("Content-Type",
				"application/x-www-form-urlencoded;charset=utf-8");
	}

	/**
	 * Requires a JSESSIONID cookie from the preceding GET, otherwise throws. Status 200 means the
	 * login form was served, and lt, _eventId and execution are read from its hidden inputs; a
	 * missing input yields an empty string from attr. Status 302 is reported as already logged in.
	 * Any other status becomes an exception carrying the code; for example, 500 gives Error
	 * Code:500.
	 */
	private void buildRequestContent(HttpResponse response,
			RequestContent content) throws Exception {
		List<Cookie> cookies = mHttpClient.getCookieStore().getCookies();
		String jsessionId = null;
		for (Cookie cookie : cookies) {
			if ("JSESSIONID".equals(cookie.getName())) {
				jsessionId = cookie.getName() + "=" + cookie.getValue();
			}
		}
		if (null == jsessionId || jsessionId.isEmpty()) {
			throw new Exception("there is no jsessionid");
		}
		content.jsessionid = jsessionId;
		if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
			String responseData = null;
			try {
				responseData = EntityUtils.toString(response.getEntity(),
						Charset.UTF8.name());
			} catch (Exception e) {
				throw new Exception(e.getMessage());
			}
			Document doc = Jsoup.parse(responseData);
			content.lt = doc.select("input[name=lt]").attr("value");
			content._eventId = doc.select("input[name=_eventId]").attr("value");
			content.execution = doc.select("input[name=execution]").attr(
					"value");
		} else if (HttpStatus.SC_MOVED_TEMPORARILY == response.getStatusLine()
				.getStatusCode()) {
			throw new Exception("Already logged in");
		} else {
			String errorInfo = "Error Code:"
					+ response.getStatusLine().getStatusCode();
			throw new Exception(errorInfo);
		}
	}

	/**
	 * Calls the logout URL built from the current SUPERMAPOL_URL on a new thread. No Cookie header
	 * is set, so the request relies on the cookies held in the client's store. Only status 302
	 * counts as success: the store is then cleared and LOGOUT_ACCOUNT true is posted. Any other
	 * status or exception posts OTHER_ERROR. The jsessionid kept in content is left unchanged.
	 */
	public void logout() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				String url = SUPERMAPOL_URL + "/services/security/logout";
				HttpGet get = new HttpGet(url);
				try {
					// Turns off redirects for this request, so the 302 from the logout endpoint
					// reaches the status check.
					get.getParams().setParameter("http.protocol.handle-redirects",
							false);
					HttpResponse httpResponse = mHttpClient.execute(get);
					Message msg = null;
					if (httpResponse.getStatusLine().getStatusCode() == 302) {
						mHttpClient.getCookieStore().clear();
						msg = mHangler.obtainMessage(LOGOUT_ACCOUNT);
						msg.obj = true;
						mHangler.sendMessage(msg);
					} else {
						msg = mHangler.obtainMessage(OTHER_ERROR);
						msg.obj = "logout failed";
						mHangler.sendMessage(msg);
					}
				} catch (Exception e) {
					String errorInfo = "logout failed:" + e.getMessage();
					Message msg = mHangler.obtainMessage(OTHER_ERROR);
					msg.obj = errorInfo;
					mHangler.sendMessage(msg);
				} finally {
					get.abort();
				}
			}
		}).start();

	}

	/**
	 * 申请试用授权
	 *
	 * @param jsessionid
	 * @param macAddr
	 * @return 错误代码（0代表成功）
	 * @throws Exception
	 *             ;
	 */
	private int applyTrial(String jsessionid, String macAddr) throws Exception {
		// Posts the machine description as JSON, with the session cookie, to the trial endpoint. A
		// non-200 status is reported and returned as is. Otherwise the body's code is returned,
		// unless data.license is present. In that case the license text is written to cloud.slm,
		// that directory becomes the engine's license path, and 0 is returned.
		String url = mApplyTrialUrl;
		JSONObject jo = makeApplyTrialRequest(macAddr);

		StringEntity se = new StringEntity(jo.toString(), HTTP.UTF_8);
		HttpPost post = new HttpPost();

		// Clearing the store leaves the explicit Cookie header as the only session cookie sent.
		mHttpClient.getCookieStore().clear();
		post.addHeader("Content-Type", "application/json;charset=utf-8");
		post.setHeader("Cookie", jsessionid);
		post.setURI(URI.create(url + mAppKey));
		post.setEntity(se);

		HttpResponse httpResponse = mHttpClient.execute(post);
		post.abort();
		int statusCode = httpResponse.getStatusLine().getStatusCode();
		if (statusCode != HttpStatus.SC_OK) {
			String errorInfo = "\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u7ede\u044d\u62f7\u57fd\u951f\u7d3crror Code "+statusCode;
			Message msg = mHangler.obtainMessage(OTHER_ERROR);
			msg.obj = errorInfo;
			mHangler.sendMessage(msg);
			Log.e("MapEngine", errorInfo);
			return statusCode;
		}
		String resposneData = EntityUtils.toString(httpResponse
				.getEntity());
		JSONObject responseJson = new JSONObject(resposneData);
		int errorCode = responseJson.getInt("code");

		if(responseJson.has("data"))
		{
			JSONObject dataJson = responseJson.getJSONObject("data");
			dataJson.getString("license");
			if(dataJson.has("license"))
			{
				String licenseString = dataJson.getString("license");
				//写入云授权文件并设置授权路径
				writeLicense(mCloudLicenseDirectory, "cloud.slm", licenseString);
				String licDir = mCloudLicenseDirectory;
				// Follows writeLicense, so the directory already holds cloud.slm when it is handed
				// over.
				Environment.jni_setLicensePath(licDir);
				String userName = "";
				if(dataJson.has("username"))
					userName = dataJson.getString("username");
				String companyString = "";
				if(dataJson.has("company"))
					companyString = dataJson.getString("company");
				LicenseStatus lStatus = Environment.getLicenseStatus();
				Message msg = mHangler.obtainMessage(OTHER_ERROR);
				msg.obj = lStatus;
				mHangler.sendMessage(msg);

				return 0;
			}
			else 
			{
				String errorInfo = "License Error Code "+errorCode;
				Message msg = mHangler.obtainMessage(OTHER_ERROR);
				msg.obj = errorInfo;
				mHangler.sendMessage(msg);
				Log.e("MapEngine", errorInfo);
				return errorCode;
			}
		}
		else {
			String errorInfo = "License Error Code "+errorCode;
			Message msg = mHangler.obtainMessage(OTHER_ERROR);
			msg.obj = errorInfo;
			mHangler.sendMessage(msg);
			Log.e("MapEngine", errorInfo);
			return errorCode;
		}
	}

	/**
	 * Builds {machine:{name, macAddr}, software:{productType, version}}; unlike the formal request
	 * it has no days field.
	 */
	private JSONObject makeApplyTrialRequest(String macAddr)
			throws JSONException {
		JSONObject jo = new JSONObject();
		JSONObject machine = new JSONObject();
		machine.put("name", "Android");
		machine.put("macAddr", macAddr);
		jo.put("machine", machine);

		JSONObject software = new JSONObject();
		software.put("productType", "70000");
		software.put("version", "8C");
		jo.put("software", software);

		return jo;
	}

	/**
	 * 查询正式授权列表
	 */
	public void queryLicense() {
		// Queued on the worker thread, using the session cookie from the last login; any failure,
		// including a parse error, becomes an OTHER_ERROR message.
		runInBackground(new Runnable() {

			@Override
			public void run() {
				try {
					QueryFormalLicenseRequest queryRequest = new QueryFormalLicenseRequest();
					queryFormal(content.jsessionid, queryRequest);
				} catch (Exception e) {
					String errorInfo = "Query License failed:" + e.getMessage();
					Message msg = mHangler.obtainMessage(OTHER_ERROR);
					msg.obj = errorInfo;
					mHangler.sendMessage(msg);
				}
			}
		});

	}

	/**
	 * 查询正式授权整个过程
	 *
	 * @param jsessionId
	 * @param queryRequest
	 * @throws Exception
	 */
	private void queryFormal(String jsessionId,
			QueryFormalLicenseRequest queryRequest) throws Exception {
		// GETs the formal license list with the session cookie; a non-200 status throws. The JSON
		// body is parsed by ParseFmlQueryResult and the result is posted as QUERY_LICENSE. Every
		// exception is rethrown with only its message, so the caller sees the text but not the
		// original type.
		try {
			String url = LICENSE_SUPERMAPOL_URL + "/api/web/v1/ilicense/license/formal" + mAppKey
					+ queryRequest.getQueryStr();
			HttpGet get = new HttpGet(url);

			mHttpClient.getCookieStore().clear();
			get.setHeader("Cookie", jsessionId);
			HttpResponse httpResponse = mHttpClient.execute(get);
			int statusCode = httpResponse.getStatusLine().getStatusCode();
			if (statusCode != HttpStatus.SC_OK) {
				String errorInfo = "\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u7ede\u044d\u62f7\u57fd\u951f\u7d3crror Code "+statusCode;
				throw new Exception(errorInfo);
			} 
			String responseData = getJsonStrFromResponse(httpResponse);

			QueryFormalLicenseResponse resp = null;
			if (responseData != "") {
				resp = ParseFmlQueryResult(new JSONObject(responseData));
			}

			Message msg = mHangler.obtainMessage(QUERY_LICENSE);
			msg.obj =resp;
			mHangler.sendMessage(msg);
		} catch (Exception e) {
			throw new Exception(e.getMessage());
		}
	}

	/**
	 * 解析查询正式授权返回参数
	 *
	 * @param responseJsonObject
	 * @return 正式授权列表，不含试用授权
	 * @throws Exception
	 */
	private QueryFormalLicenseResponse ParseFmlQueryResult(
			JSONObject responseJsonObject) throws Exception {
		// A nonzero code throws. The response counts only when data.formal is true and
		// licenseCount is at least 1; otherwise it throws. Trial entries are then dropped from the
		// result.
		int errorCode = responseJsonObject.getInt("code");
		// 标记是否含有试用授权
		Boolean hasTrailLic = false;

		if (errorCode != 0) {
			throw new Exception("License Error Code " + errorCode);
		} else {
			QueryFormalLicenseResponse resp = new QueryFormalLicenseResponse();
			Vector<String> trialLIDRDList = new Vector<String>();

			JSONObject dataJosn = responseJsonObject.getJSONObject("data");
			if(dataJosn!=null)
			{
				resp.formal = dataJosn.getBoolean("formal");
				resp.licenseCount = dataJosn.getInt("licenseCount");
			}
			// Both conditions are required: formal true with licenseCount 0 still throws below.
			resp.formal = resp.formal && resp.licenseCount>=1;
			if(!resp.formal)
				throw new Exception("License Error Code "+"Has no valid formal License To Use");

			JSONArray licensesJosnArray = dataJosn.getJSONArray("licenses");
			int trialNum = 0;
			int licCount = resp.licenseCount;
			LicenseInfo[] licenses = new LicenseInfo[resp.licenseCount];
			// Iterates licenseCount entries of the licenses array, so the array must hold at least
			// that many. Kept entries are packed at i minus the trials seen so far. Example: count
			// 3 with first codes 109, 5 and 6. i=0 is a trial (trialNum 1), i=1 goes to slot 0,
			// i=2 goes to slot 1, and copyOf trims the array to 3-1=2.
			for (int i = 0; i < resp.licenseCount; i++) {
				JSONObject licenseJson = licensesJosnArray.getJSONObject(i);
				String mArrayCode = licenseJson.getString("moduleCode");
				String[] moduleCodeArray = mArrayCode.split(",");
				// Only the first code in the comma-separated list decides trial status, and it is
				// a substring test, so a first code such as 21090 also matches.
				String moduleCode = moduleCodeArray[0];
				// 模块码含109的为试用授权，跳过
				if(-1 != moduleCode.indexOf("109"))
					trialNum++;
				else {
					int index = i-trialNum;
					licenses[index] = new LicenseInfo();
					licenses[index].days = licenseJson.getInt("days");
					licenses[index].id = licenseJson.getString("id");
					licenses[index].remainDays = licenseJson.getInt("remainDays");
					if(licenseJson.has("lockMacAddr"))
						licenses[index].lockMacAddr = licenseJson.getString("lockMacAddr");
					licenses[index].permanent = licenseJson.getBoolean("permanent");
					licenses[index].remarks = licenseJson.getString("remarks");
					licenses[index].status = licenseJson.getInt("status");
					licenses[index].version = licenseJson.getString("version");
					String[] moduleNames = new String[moduleCodeArray.length];
					for (int j = 0; j < moduleCodeArray.length; j++) {
						// Every code must parse as an integer; a non-numeric code throws
						// NumberFormatException, which aborts the whole query.
						ProductType pt = new ProductType(Integer.valueOf(moduleCodeArray[j]),Integer.valueOf(moduleCodeArray[j]));
						moduleNames[j] = pt.toString();
					}
					licenses[index].moduleNames =  moduleNames;
				}
			}
			// Trims the null slots left by skipped trials; licenseCount is then reset to the
			// number kept.
			licenses = Arrays.copyOf(licenses, licCount-trialNum);
			resp.licenseCount = licenses.length;
			resp.licenses = licenses;
			return resp;
		}
	}

	private Vector<String> ParseFmlGetResult(JSONObject jo) {
		return null;
	}

	/**
	 * 申请正式授权
	 *
	 * @param id 授权ID
	 */
	public void applyFormal(String id) {

		// Refuses when the engine already reports a valid license that is not a trial, posting
		// OTHER_ERROR and clearing isLoginSuccess. Otherwise it requests license id for one day,
		// for this device's wlan0 MAC, using the session from the last login; failures post
		// OTHER_ERROR.
		runInBackground(new Runnable() {

			@SuppressWarnings("deprecation")
			@Override
			public void run() {
				try {
					if (Environment.getLicenseStatus().isLicenseValid()&& !Environment.getLicenseStatus().isTrailLicense()) {
						isLoginSuccess = false;
						Message msg = mHangler.obtainMessage(OTHER_ERROR);
						msg.obj = "Apply License Failed: "
								+ "There is a formal and valid license";
						mHangler.sendMessage(msg);
						return;
					}
					// 构造request对象
					ApplyFormalLicenseRequest aRequest = new ApplyFormalLicenseRequest();
					aRequest.licenseId = id;
					aRequest.machine.macAddr = getNewMac();
					aRequest.machine.name = "Android";
					aRequest.software.productType = "70000";
					aRequest.software.version = "10i";
					aRequest.days = 1;
					applyFormal(content.jsessionid, aRequest);
				} catch (Exception e) {
					String errorInfo = "Apply License Failed:" + e.getMessage();
					Message msg = mHangler.obtainMessage(OTHER_ERROR);
					msg.obj = errorInfo;
					mHangler.sendMessage(msg);
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 申请正式授权，发送、解析、应用正式授权
	 *
	 * @param jsessionId
	 * @param request
	 * @throws Exception
	 */
	private void applyFormal(String jsessionId, ApplyFormalLicenseRequest request)
			throws Exception {
		// POSTs the request JSON to the license's returns endpoint; the response data carries a
		// returnId and, when present, the license XML. The XML root's feature entry may be a
		// single object or an array, so both are normalized into a JSONArray. Its ids are then
		// collected and passed with the XML to PrivateCloudLicenseManager for verification. Only
		// after verification passes are the ids recorded on disk, the refresh timer started and
		// ACTIVE_LICENSE posted with the returnId. If data or license is absent, nothing is
		// posted.
		String url = LICENSE_SUPERMAPOL_URL + "/api/web/v1/ilicense/license/formal"
				+ "/ids/" + request.licenseId + "/returns" + mAppKey;
		JSONObject applyFormalRequestJson = makeApplyFormalRequest(request);
		StringEntity stringEntity = new StringEntity(
				applyFormalRequestJson.toString(), HTTP.UTF_8);
		HttpPost post = new HttpPost();
		post.addHeader("Content-Type", "application/json;charset=utf-8");
		post.setHeader("Cookie", jsessionId);
		post.setURI(URI.create(url));
		post.setEntity(stringEntity);

		HttpResponse httpResponse = mHttpClient.execute(post);
		post.abort();
		int statusCode = httpResponse.getStatusLine().getStatusCode();
		// A non-200 status and a nonzero code both become exceptions, which the caller turns into
		// OTHER_ERROR.
		if (statusCode != HttpStatus.SC_OK) {
			String errorInfo = "License Error Code "+statusCode;
			throw new Exception(errorInfo);
		} 
		String resposneData = EntityUtils.toString(
				httpResponse.getEntity(), HTTP.UTF_8);
		JSONObject responseJson = new JSONObject(resposneData);
		int errorCode = responseJson.getInt("code");
		if (errorCode != 0) {
			throw new Exception( "License Error Code " + errorCode);
		} else 
		{

			//获取returnId和正式授权
			if(responseJson.has("data"))
			{
				JSONObject dataJson = responseJson.getJSONObject("data");
				String returnId = dataJson.getString("returnId");
				if(dataJson.has("license"))
				{
					String licenseString = dataJson.getString("license");
					Object o = XML.toJSONObject(licenseString).getJSONObject("supermap_license").get("feature");
					JSONArray jsonArr = new JSONArray();
					if (o instanceof JSONObject)
						jsonArr.put((JSONObject) o);
					else if (o instanceof JSONArray)
						jsonArr = (JSONArray) o;
					int[] ids = new int[jsonArr.length()];
					for (int i = 0; i < jsonArr.length(); i++) {
						// Each feature must carry an integer id, or getInt throws.
						ids[i] = jsonArr.getJSONObject(i).getInt("id");
					}

					boolean vleft = PrivateCloudLicenseManager.getInstance()
							.VerificationLicense(licenseString, ids);
					if (vleft == false)
						throw new Exception("Verification License Failed");
					// Writes licenseId,returnId, so a later login or recycle can return this
					// license.
					saveLicenseInfo(request.licenseId, returnId);
					//定时刷新授权
					setTimerTask(licenseString);
					Message msg = mHangler.obtainMessage(ACTIVE_LICENSE);
					msg.obj = dataJson.getString("returnId");
					mHangler.sendMessage(msg);
				}
			}
		}
	}

	/**
	 * Reapplies the license XML and refreshes the engine's cloud status every 30 minutes
	 * (1000*60*30 = 1,800,000 ms), first firing 30 minutes after scheduling. The Timer is reused,
	 * so each successful apply adds another repeating task; returnFormal stops them all by
	 * cancelling the timer.
	 */
	private void setTimerTask(final String licenseString) {
		if (timer == null)
			timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {

				License.setSpecifyLicenseXML(licenseString);
				Environment.updateCloudLicStatus();

			}
		}, 1000 * 60 * 30, 1000 * 60 * 30);
	}

	/**
	 * 构建正式授权请求
	 *
	 * @param requestObject
	 * @return 请求体
	 * @throws JSONException
	 */
	private JSONObject makeApplyFormalRequest(
			ApplyFormalLicenseRequest requestObject) throws JSONException {
		// Mirrors ApplyFormalLicenseRequest into {days, machine:{name, macAddr},
		// software:{productType, version}}. A null macAddr from getNewMac is put as is, and
		// JSONObject.put treats a null value as removing the key.
		JSONObject body = new JSONObject();
		body.put("days", requestObject.days);

		JSONObject machine = new JSONObject();
		machine.put("name", requestObject.machine.name);
		machine.put("macAddr", requestObject.machine.macAddr);
		body.put("machine", machine);

		JSONObject software = new JSONObject();
		software.put("productType", requestObject.software.productType);
		software.put("version", requestObject.software.version);
		body.put("software", software);

		return body;
	}

	/**
	 * 回收licenseid和returnid
	 *
	 * @param licenseid
	 * @param returnId
	 */
	public void recycleLicense(final String licenseid, final String returnId) {

		// Reads content.jsessionid when the task runs, not when it is queued. The result of
		// returnFormal, -1 on any failure response, is posted as RECYCLE_LICENSE; only exceptions
		// become OTHER_ERROR.
		runInBackground(new Runnable() {

			@Override
			public void run() {
				ReturnLicenseRequest returnrequest = new ReturnLicenseRequest();

				returnrequest.jsseionId = content.jsessionid;
				returnrequest.returnId = returnId;
				returnrequest.licenseId = licenseid;
				try {
					int code = returnFormal(returnrequest);
					Message msg = mHangler.obtainMessage(RECYCLE_LICENSE);
					msg.obj = code;
					mHangler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					String errorInfo = "RecycleLicense failed:" + e.getMessage();
					Message msg = mHangler.obtainMessage(OTHER_ERROR);
					msg.obj = errorInfo;
					mHangler.sendMessage(msg);
				}
			}
		});
	}

	/**
	 * 默认回收上次记录的授权
	 */

	private void DefaultRecycleLicense() {

		// Reads the licenseId,returnId record written by saveLicenseInfo and queues its return.
		// With no file nothing happens; a record without a comma fails at index 1, and the error
		// is only printed.
		String licensePath = android.os.Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/Supermap/CloudLicense/cloudlicense.xml";
		File licenseFile = new File(licensePath);
		if (licenseFile.exists()) {
			FileInputStream licenseFileStream = null;
			try {
				licenseFileStream = new FileInputStream(licenseFile);

				byte[] buffer = new byte[1024];
				int len = -1;
				StringBuilder resultBuilder = new StringBuilder();
				while ((len = licenseFileStream.read(buffer)) != -1) {
					resultBuilder.append(new String(buffer, 0, len));
				}
				String licenseCTx = resultBuilder.toString();

				String[] licenseinfo = licenseCTx.split(",");
				recycleLicense(licenseinfo[0], licenseinfo[1]);

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (licenseFileStream != null) {
					try {
						licenseFileStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

		}
	}

	/**
	 * 获取本地记录的上次申请的授权信息
	 *
	 * @return 授权信息，没有记录时返回null
	 */

	public LastLicenseInfo getLastLicense() {

		// Returns null when no record file exists; a record that cannot be read or split still
		// yields an object whose unread fields stay null.
		return LastLicense();	
	}

	/**
	 * @hide
	 */
	public class LastLicenseInfo {
		public String licenseID;
		public String returnID;
	}

	private LastLicenseInfo LastLicense() {
		LastLicenseInfo lastlicnese = null;
		String licensePath = android.os.Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/Supermap/CloudLicense/cloudlicense.xml";
		File licenseFile = new File(licensePath);
		if (licenseFile.exists()) {
			FileInputStream licenseFileStream = null;
			try {
				// Created before reading, so a failure after this point returns an object with
				// null fields rather than null.
				lastlicnese = new LastLicenseInfo();
				licenseFileStream = new FileInputStream(licenseFile);
				byte[] buffer = new byte[1024];
				int len = -1;
				StringBuilder resultBuilder = new StringBuilder();
				while ((len = licenseFileStream.read(buffer)) != -1) {
					resultBuilder.append(new String(buffer, 0, len));
				}
				String licenseCTx = resultBuilder.toString();

				String[] licenseinfo = licenseCTx.split(",");
				lastlicnese.licenseID = licenseinfo[0];
				lastlicnese.returnID = licenseinfo[1];

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (licenseFileStream != null) {
					try {
						licenseFileStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

			}

		}
		return lastlicnese;
	}

	/**
	 * 回收正式授权中的一个
	 *
	 * @param requestObject
	 * @return 服务端返回的回收结果，失败时返回-1
	 * @throws Exception
	 *             ;
	 */
	private int returnFormal(ReturnLicenseRequest requestObject)
			throws Exception {
		// PUTs to the return endpoint for the licenseId/returnId pair. Only status 200 with code 0
		// and a data field counts as success. In that case the engine's license XML is cleared,
		// its status refreshed, the refresh timer cancelled and the local record deleted, and data
		// is returned. Every other response returns -1; network and JSON errors propagate as
		// exceptions.
		String url = LICENSE_SUPERMAPOL_URL + "/api/web/v1/ilicense/license/formal"
				+ "/ids/" + requestObject.licenseId + "/returns" + "/ids/" + requestObject.returnId + mAppKey;
		HttpPut put = new HttpPut(url);
		put.setHeader("Cookie", requestObject.jsseionId);
		put.setURI(URI.create(url));
		HttpResponse httpResponse = mHttpClient.execute(put);
		put.abort();

		int statusCode = httpResponse.getStatusLine().getStatusCode();
		if (statusCode != HttpStatus.SC_OK) {
			return -1;
		} else
		{
			String resposneData = EntityUtils.toString(
					httpResponse.getEntity());
			JSONObject responseJson = new JSONObject(resposneData);
			int errorCode = responseJson.getInt("code");

			if (errorCode == 0&& responseJson.has("data")) {
				int code  = responseJson.getInt("data");
				License.setSpecifyLicenseXML("");
				Environment.updateCloudLicStatus();

				if (timer != null) {
					timer.cancel();
					timer = null;
				}

				String licensePath = android.os.Environment.getExternalStorageDirectory().getAbsolutePath()
						+ "/Supermap/CloudLicense/cloudlicense.xml";
				File licenseFile = new File(licensePath);
				if (licenseFile.exists()) {
					licenseFile.delete();
				}
				return code;
			}
		}
		return -1;
	}

	private void analystCode(int code)
	{
	}

	/**
	 * Returns the empty string when the response has no entity, otherwise the body decoded as
	 * UTF-8.
	 */
	private String getJsonStrFromResponse(HttpResponse httpResponse)
			throws UnsupportedOperationException, IOException {
		String responseData = "";
		HttpEntity entity = httpResponse.getEntity();
		if (entity != null) {
			responseData = EntityUtils.toString(entity, HTTP.UTF_8);
		}

		return responseData;

	}

	/**
	 * False for a null context or a missing connectivity service, and when the active network is
	 * absent, unavailable or not connected.
	 */
	private static boolean isNetworkConnected(Context context) {
		if (context != null) {
			ConnectivityManager manager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if(manager == null)
				return false;
			NetworkInfo info = manager.getActiveNetworkInfo();
			if (info != null && info.isAvailable() && info.isConnected()) {
				return true;
			}
		}
		return false;
	}

	@SuppressWarnings("unused")
	private static boolean isNetworkOnline() {
		// Runs a single-packet ping and treats exit status 0 as online; an IO failure or an
		// interruption returns false. waitFor blocks the caller until ping exits.
		Runtime run = Runtime.getRuntime();
		Process proc = null;
		try {
			proc = run.exec("ping -c 1 www.mapcloud.example");
			int result = proc.waitFor();
			if (result == 0)
				return true;
			else
				return false;
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * 申请成功后，本地记录returnid
	 *
	 * @param licenseId
	 * @param returnId
	 */
	private void saveLicenseInfo(String licenseId,String returnId){
		// Overwrites cloudlicense.xml under the external storage directory with plain text
		// licenseId,returnId, not XML despite the extension, creating the folder first. Write
		// failures are printed and otherwise ignored.
		String path = android.os.Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/Supermap/CloudLicense";
		String fileName = "cloudlicense.xml";
		String text = licenseId+","+returnId;
		File file = new File(path);
		if(file.exists() == false){
			file.mkdirs();
		}
		FileOutputStream stream = null;
		try
		{
			stream = new FileOutputStream(path+ "/"+fileName);
			stream.write(text.getBytes());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}finally {
			if(stream != null){
				try {
					stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}


	/**
	 * 将证书写入到文件中
	 *
	 * @param dir
	 * @param fileName
	 * @param content
	 */
	private void writeLicense(String dir, String fileName, String content) {
		// Throws IllegalArgumentException only when the directory is missing and cannot be
		// created. Any existing file is deleted and recreated, so the seek to its length lands at
		// 0 and the content replaces it fully. IO errors are printed, not thrown.
		File dirFile = new File(dir);
		if (!dirFile.exists()) {
			if (!dirFile.mkdirs()) {
				throw new IllegalArgumentException(dir
						+ " is not a correct directory");
			}
		}

		File file = new File(dir, fileName);
		if (file.exists()) {
			file.delete();
		}
		try {
			file.createNewFile();
			RandomAccessFile raf = new RandomAccessFile(file, "rw");
			raf.seek(file.length());
			raf.write(content.getBytes());
			raf.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public boolean setLoginCallback(LicenseLoginCallback mLoginCallback)
	{
		// Returns false without adding when an equal callback is already registered.
		if(mLoginCallbacks.contains(mLoginCallback)) return false;
		else mLoginCallbacks.add(mLoginCallback);
		return true;
	}

	/**
	 * 异步执行任务，保证只有一个线程对文件进行读写
	 *
	 * @param runnable
	 */
	private synchronized void runInBackground(Runnable runnable) {
		// Posts to the single worker looper, so tasks run one at a time in the order queued; the
		// null check only guards a handler that was never created.
		if (mHandler != null) {
			mHandler.post(runnable);
		}
	}
	
	/**
	 * No-argument Handler bound to the looper of the thread that constructed the manager; every
	 * worker and login thread reports through it, so callbacks never run on those threads.
	 * msg.what picks the callback and msg.obj is converted for it. Booleans and ints go through
	 * String.valueOf and back; QUERY_LICENSE, ACTIVE_LICENSE and OTHER_ERROR objects are cast
	 * directly.
	 */
	private Handler mHangler = new Handler(){    
        @Override
        public void handleMessage(Message msg) {
        	switch (msg.what) {
			case LOGIN_ACCOUNT:
				for (LicenseLoginCallback cb : mLoginCallbacks) {
					// The string round-trip turns a Boolean true into true and anything else,
					// including null, into false.
					cb.loginAccount(Boolean.valueOf(String.valueOf(msg.obj)));
				}
				break;
			case LOGOUT_ACCOUNT:
				for (LicenseLoginCallback cb : mLoginCallbacks) {
					cb.logoutAccount(Boolean.valueOf(String.valueOf(msg.obj)));
				}
				break;
			case QUERY_LICENSE:
				for (LicenseLoginCallback cb : mLoginCallbacks) {
					cb.queryLicense((QueryFormalLicenseResponse) msg.obj);
				}
				break;
			case RECYCLE_LICENSE:{
				for (LicenseLoginCallback cb : mLoginCallbacks) {
					// Integer.valueOf parses the text of msg.obj; returnFormal's int arrives
					// boxed, so -1 passes through unchanged.
					cb.recycleLicense(Integer.valueOf(String.valueOf(msg.obj)));
				}
				break;
			}
			case OTHER_ERROR:
				for (LicenseLoginCallback cb : mLoginCallbacks) {
					cb.otherError((String) msg.obj);
				}
				break;
			case ACTIVE_LICENSE:
				for (LicenseLoginCallback cb : mLoginCallbacks) {
					cb.activeLicense((String) msg.obj);
				}
				break;
			default:
				break;
			}
        }
	};

	/**
	 * 获取当前mac地址
	 *
	 * @return String ;
	 */
	public String getNewMac() {
		// Looks only at the interface named wlan0 and formats its hardware address as uppercase
		// two-digit hex pairs joined by colons. Returns null when wlan0 is absent or has no
		// hardware address, or when enumeration throws.
		String macSerial = null;
		try {
			List<NetworkInterface> all = Collections.list(NetworkInterface
					.getNetworkInterfaces());
			for (NetworkInterface nif : all) {
				if (!nif.getName().equalsIgnoreCase("wlan0"))
					continue;
				byte[] macBytes = nif.getHardwareAddress();
				if (macBytes == null) {
					return null;
				}
				StringBuilder res1 = new StringBuilder();
				for (byte b : macBytes) {

					// %02X on a Byte prints its unsigned value, so byte -1 becomes FF; with bytes
					// 0x0A and 0xFF the builder holds 0A:FF: before the trailing colon is removed.
					res1.append(String.format("%02X:", b));
				}

				if (res1.length() > 0) {
					res1.deleteCharAt(res1.length() - 1);
				}
				return res1.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return macSerial;
	}

	public enum NetworkNodeType {
		/**
		 * 区别于不同的在线授权节点 CHINA-中国节点 JAPAN-日本节点 
		 * */
		CHINA, JAPAN,
	}

	/**
	 * Switches the three mutable base URLs together; a null or other value leaves them as they
	 * are. They are static, so the choice affects every instance and takes effect in the next
	 * request that builds its URL, while mApplyTrialUrl keeps the default.
	 */
	public void setNetworkNode(NetworkNodeType mNodeType){
		if (NetworkNodeType.CHINA == mNodeType){
			LICENSE_SUPERMAPOL_URL  = LICENSE_SUPERMAPOL_URL_DEFAULT;
			SUPERMAPOL_URL = SUPERMAPOL_URL_DEFAULT;
			SSO_URL = SSO_URL_DEFAULT;
		} else if(NetworkNodeType.JAPAN == mNodeType){
			LICENSE_SUPERMAPOL_URL  = LICENSE_SUPERMAPOL_URL_JP;
			SUPERMAPOL_URL = SUPERMAPOL_URL_JP;
			SSO_URL = SSO_URL_JP;
		}
	}
}
