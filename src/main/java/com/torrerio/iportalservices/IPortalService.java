/*
 * Wraps one OkHttp client so an Android app can call a portal's REST endpoints. A login call fixes
 * the base portal URL and keeps that host's session cookies; each later call appends a relative
 * path, and sometimes query parameters, to that base. Calls return nothing: every queued request
 * reports to the single OnResponseListener through the shared Callback, and so do failed argument
 * checks and exceptions thrown while a request is built. Before each request, initOkHttp rebuilds
 * the shared client with the cookie jar and interceptor that kind of request needs. Upload and
 * download calls are kept so they can be cancelled, and logout runs on its own thread and clears
 * every stored cookie when the server answers HTTP 200.
 */
package com.torrerio.iportalservices;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * All state lives in one instance from getInstance: the base URL, the listener, the current client
 * and the cookie map. Every method that changes these acts on that same instance.
 */
public class IPortalService {
    /**
     * Created on the first getInstance call and then returned by every later call.
     */
    private static IPortalService mIportalService = null;

    /**
     * Set only by the login overloads. Every call other than getRestMaps builds on it, so before a
     * login it is null and building the request throws inside the try; that exception goes to
     * onFailed.
     */
    private HttpUrl mPortalUrl = null;
    /**
     * At most one listener is held. If it is null, results and errors are dropped without notice.
     */
    private OnResponseListener mOnResponseListener = null;

    private String mHost = "";
    /**
     * Written by the first login overload before the URL is built, so it keeps the value even when
     * that login then fails.
     */
    private int mPort = 8090;

    private String LOGIN = "login.json";
    private String LOGOUT = "services/security/logout.json";
    private String MY_MAPS = "mycontent/maps.json";
    private String MY_DATAS = "mycontent/datas.json";
    private String MY_SERVICES = "mycontent/services.json";
    private String MY_SCENES = "mycontent/scenes.json";
    private String MY_INSIGHTS = "mycontent/insightsworkspaces.json";
    private String MY_MAPDASHBOARDS = "mycontent/mapdashboards.json";
    private String MY_ACCOUNT = "mycontent/account.json";

    /**
     * These collection paths have no mycontent prefix. deleteMyContentItem also uses them as
     * delete targets for every content type except data.
     */
    private String MAPS = "maps.json";
    private String DATAS = "datas.json";
    private String SERVICES = "services.json";
    private String SCENES = "scenes.json";
    private String INSIGHTS = "insightsworkspaces.json";
    private String MAPDASHBOARDS = "mapdashboards.json";

    /**
     * Account settings paths; each one is written with a PUT request.
     */
    private String NICKNAME = "mycontent/account/nickname.json";
    private String PASSWORD = "mycontent/account/password.json";
    private String SECURITY_QUESTION = "mycontent/account/pwdquestion.json";
    private String EMAIL = "mycontent/account/mailbox.json";

    /**
     * Replaced by initOkHttp on every request. A Call keeps the client it was created from, so
     * rebuilding this field does not change requests that are already queued.
     */
    private OkHttpClient mOkHttpClient = null;
    /**
     * Holds the most recent download so cancelDownload can reach it. A new download overwrites it.
     */
    private  Call downloadCall = null;
    /**
     * The download interceptor reads this field when each response arrives, not when the client is
     * built.
     */
    private ProgressResponseBody.ProgressListener mDownloadProgressListener = null;
    private Call mUploadCall = null;
    private ProgressRequestBody.ProgressListener mUploadProgressListener = null;
    /**
     * Sent with every JSON or plain-string body. mFileType is used only for the raw file body of
     * an upload.
     */
    private MediaType mContentType = MediaType.parse("application/json; charset=utf-8");
    private MediaType mFileType = MediaType.parse("application/octet-stream");

    private static final String TAG = "IPortalService";
    private static final String InvalidParameter = "Invalid Parameter!";

    /**
     * Keyed by host name only, so every port and path on one host shares a single cookie list. The
     * login jar writes it, the normal jar reads it, and a successful logout empties it.
     */
    private ConcurrentHashMap<String, List<Cookie>> cookieStore = new ConcurrentHashMap<>();

    /**
     * Cookie jar for normal and download requests. It sends the cookies stored for the host and
     * ignores any Set-Cookie headers in the response, so only a login can change the session
     * cookies.
     */
    private CookieJar mCookieJar = new CookieJar() {
        @Override
        public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        }

        @Override
        public List<Cookie> loadForRequest(HttpUrl url) {
            // If this host has never logged in, it returns an empty list, and the request goes out
            // with no Cookie header.
            List<Cookie> cookies = cookieStore.get(url.host());
            return cookies == null ? new ArrayList<Cookie>() : cookies;
        }
    };

    /**
     * Cookie jar for login requests only. It sends no cookies, so each login starts without the
     * old session, and it replaces the host's stored list with the cookies from the login
     * response.
     */
    private CookieJar mCookieJarLogin = new CookieJar() {
        @Override
        public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
            // Works on a copy, so the iterator can remove entries without changing the list OkHttp
            // passed in.
            List<Cookie> temp = new ArrayList<>();
            temp.addAll(cookies);
            Iterator<Cookie> iterator = temp.iterator();
            while (iterator.hasNext()) {
                Cookie cookie = iterator.next();
                // Cookies whose value is exactly "deleteMe" are dropped and never sent later.
                if (cookie.value().equals("deleteMe")) {
                    iterator.remove();
                }
            }
            // Reverses the order the server sent. For example, response cookies [A, B] are stored
            // and later sent as [B, A].
            Collections.reverse(temp);
            // put replaces any earlier list for this host, so cookies from an older login are
            // discarded, not merged.
            cookieStore.put(url.host(), temp);
        }

        @Override
        public List<Cookie> loadForRequest(HttpUrl url) {
            // Always empty, so no earlier session cookie goes out with the credentials.
            return new ArrayList<>();
        }
    };

    /**
     * Shared by every queued request. It passes the failure or the open Response to the listener
     * unchanged, on OkHttp's worker thread. Reading or closing the response body is left to the
     * listener.
     */
    private Callback callBack = new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
            if (mOnResponseListener != null) {
                mOnResponseListener.onFailed(e);
            }
        }

        @Override
        public void onResponse(Call call, Response response) {
            if (mOnResponseListener != null) {
                mOnResponseListener.onResponse(response);
            }
        }
    };

    /**
     * Private, so the only way to get an instance is getInstance.
     */
    private IPortalService() {}

    /**
     * iType selects the setup: 0 is a normal request, 1 is a download with a progress interceptor,
     * and 2 is a login. Any other value rebuilds the client with network interceptors cleared and
     * the jar left as before.
     */
    private void initOkHttp(int iType){
        // The first call creates the client with 10-second connect and read timeouts. Later calls
        // derive from the current client, so those timeouts carry over.
        if (null == mOkHttpClient) {
            mOkHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS)
                    .build();
        }

        // newBuilder copies the network interceptors already on the client. Clearing them removes
        // the progress interceptor a download added; without this, two downloads in a row would
        // wrap the body twice.
        OkHttpClient.Builder okBuilder = mOkHttpClient.newBuilder();
        okBuilder.networkInterceptors().clear();

        //0、普通请求。1、下载请求。2、登录请求
        if (iType == 0) {
            mOkHttpClient = okBuilder
                    .cookieJar(mCookieJar)
                    .build();
        } else if(iType == 1) {
            // Download client: normal cookies, plus a network interceptor that wraps each response
            // body.
            mOkHttpClient = okBuilder
                    .cookieJar(mCookieJar)
                    .addNetworkInterceptor(new Interceptor() {
                        @Override public Response intercept(Chain chain) throws IOException {
                            // Lets the request go through, then swaps the response body for a
                            // ProgressResponseBody. The body's progress is then reported to the
                            // download listener as the caller reads it.
                            Response originalResponse = chain.proceed(chain.request());
                            return originalResponse.newBuilder()
                                    .body(new ProgressResponseBody(originalResponse.body(), mDownloadProgressListener))
                                    .build();
                        }
                    })
                    .build();
        } else if (iType == 2) {
            // Login client: the login jar sends nothing and stores the cookies the response sets.
            mOkHttpClient = okBuilder
                    .cookieJar(mCookieJarLogin)
                    .build();
        }
    }

    /**
     * Lazily creates the single instance on first use; every later call returns that same object.
     */
    public static IPortalService getInstance() {
        if (null == mIportalService) {  //懒汉式
            mIportalService = new IPortalService();
        }
        return mIportalService;
    }

    /**
     * Stores one listener and replaces any earlier one; passing null turns reporting off.
     */
    public void addOnResponseListener(OnResponseListener listener) {
        this.mOnResponseListener = listener;
    }

    /**
     * Returns the host of the last portal URL a login built, or an empty string before any login
     * has built one.
     */
    public String getIPortalServiceHost() {
        if (mPortalUrl != null) {
            return mPortalUrl.host();
        }
        return "";
    }

    /**
     * 提交登录请求
     * @param host -- IP
     * @param port -- port
     * @param alias -- 如 portal 别名
     * @param uName -- User name
     * @param pwd -- User password
     * @param remeberme -- Remember me
     */
    public void login(String host, int port, String alias, String uName, String pwd, boolean remeberme) {
        // Rejects null text and negative ports at once. Port 0 passes this check, but
        // HttpUrl.Builder refuses it later inside the try, so it still ends in onFailed.
        if (host == null || port < 0 || uName == null || pwd == null) {
            if (null != mOnResponseListener) {
                mOnResponseListener.onFailed(new InvalidParameterException(InvalidParameter));
            }
            return;
        } else {
            // Empty host, user name or password fail just like null ones. An empty or null alias
            // is not checked here.
            if (host.isEmpty() || uName.isEmpty() || pwd.isEmpty()) {
                if (null != mOnResponseListener) {
                    mOnResponseListener.onFailed(new InvalidParameterException(InvalidParameter));
                }
                return;
            }
        }
        mHost = host;
        mPort = port;
        try {
            // Switches to the login jar before anything is sent, so the response cookies replace
            // the stored session for this host.
            initOkHttp(2);
            mPortalUrl = buildPortalUrl("http", host, port, alias);
            if (null == mPortalUrl) {
                if (null != mOnResponseListener) {
                    mOnResponseListener.onFailed(new InvalidParameterException(InvalidParameter));
                }
                return;
            }

            // The credentials go as a JSON body with the keys username, password and rememberme.
            JSONObject objJson = new JSONObject();
            objJson.put("username", uName);
            objJson.put("password", pwd);
            objJson.put("rememberme", remeberme);

            RequestBody body = RequestBody.create(mContentType, objJson.toString());
            Request request = new Request.Builder()
                    .url(getHttpUrl(mPortalUrl, LOGIN))
                    .post(body)
                    .build();
            // Queued, not run here. The login jar stores the cookies when the response headers
            // arrive, and the response itself goes to the listener through callBack.
            mOkHttpClient.newCall(request).enqueue(callBack);
        } catch (Exception e) {
            if (null != mOnResponseListener) {
                mOnResponseListener.onFailed(e);
            }
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * 提交登录请求
     * @param portal -- Portal 别名，IP or IP:port，或者带http的别名
     * @param uName -- User name
     * @param pwd -- User password
     * @param remeberme -- Remember me
     */
    public void login(String portal, String uName, String pwd, boolean remeberme) {
        // Same checks and request as the host/port login, but the whole base URL comes from one
        // string, and mHost and mPort are left unchanged.
        if (portal == null || uName == null || pwd == null) {
            if (null != mOnResponseListener) {
                mOnResponseListener.onFailed(new InvalidParameterException(InvalidParameter));
            }
            return;
        } else {
            if (portal.isEmpty() || uName.isEmpty() || pwd.isEmpty()) {
                if (null != mOnResponseListener) {
                    mOnResponseListener.onFailed(new InvalidParameterException(InvalidParameter));
                }
                return;
            }
        }
        try {
            initOkHttp(2);
            mPortalUrl = buildPortalUrl(portal);
            if (null == mPortalUrl) {
                if (null != mOnResponseListener) {
                    mOnResponseListener.onFailed(new InvalidParameterException(InvalidParameter));
                }
                return;
            }

            JSONObject objJson = new JSONObject();
            objJson.put("username", uName);
            objJson.put("password", pwd);
            objJson.put("rememberme", remeberme);

            RequestBody body = RequestBody.create(mContentType, objJson.toString());
            Request request = new Request.Builder()
                    .url(getHttpUrl(mPortalUrl, LOGIN))
                    .post(body)
                    .build();
            mOkHttpClient.newCall(request).enqueue(callBack);
        } catch (Exception e) {
            if (null != mOnResponseListener) {
                mOnResponseListener.onFailed(e);
            }
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Uses the normal jar, so the stored session cookies go with the logout request. It runs
     * synchronously on a new thread, and its outcome is only logged, never sent to the listener.
     */
    public void logout() {
        initOkHttp(0);
        // Copied to a final local before the thread starts, because a later request may replace
        // mOkHttpClient before the thread runs.
        final OkHttpClient client = mOkHttpClient;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Rebuilt from the portal URL's text. If no login has set mPortalUrl, this
                    // throws, and the exception is only logged.
                    HttpUrl httpUrl = buildHostUrl(mPortalUrl.toString());
                    Request request = new Request.Builder()
                            .url(getHttpUrl(httpUrl, LOGOUT))
                            .get()
                            .build();
                    Response response = client.newCall(request).execute();
                    // Only an HTTP 200 clears the cookies, and then for every host, not just this
                    // portal's.
                    if (response.code() == HttpURLConnection.HTTP_OK) {
                        cookieStore.clear();
                    }
                    // Closes the body, because a synchronous response is never handed to a caller
                    // that would close it.
                    response.body().close();
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
            }
        }).start();
    }

    /**
     * Lists the user's own maps. The map must hold at least one entry; each entry becomes a query
     * parameter, so {"k":"v"} gives .../mycontent/maps.json?k=v.
     */
    public void getMyMaps(HashMap<String, String> mapParams) {
        if (mapParams == null) {
            if (null != mOnResponseListener) {
                mOnResponseListener.onFailed(new InvalidParameterException(InvalidParameter));
            }
            return;
        } else {
            if (mapParams.isEmpty()) {
                if (null != mOnResponseListener) {
                    mOnResponseListener.onFailed(new InvalidParameterException(InvalidParameter));
                }
                return;
            }
        }
        try {
            // The normal client sends the session cookies stored by login for the portal's host.
            initOkHttp(0);
            Request request = new Request.Builder()
                    .url(getHttpUrl(mPortalUrl, MY_MAPS, mapParams))
                    .get()
                    .build();
            mOkHttpClient.newCall(request).enqueue(callBack);
        } catch (Exception e) {
            if (null != mOnResponseListener) {
                mOnResponseListener.onFailed(e);
            }
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Lists public maps with the same rules as getMyMaps. Query parameters come in HashMap
     * iteration order, not the order the caller added them.
     */
    public void getMaps(HashMap<String, String> mapParams) {
        if (mapParams == null) {
            if (null != mOnResponseListener) {
                mOnResponseListener.onFailed(new InvalidParameterException(InvalidParameter));
            }
            return;
        } else {
            if (mapParams.isEmpty()) {
                if (null != mOnResponseListener) {
                    mOnResponseListener.onFailed(new InvalidParameterException(InvalidParameter));
                }
                return;
            }
        }
        try {
            initOkHttp(0);
            Request request = new Request.Builder()
                    .url(getHttpUrl(mPortalUrl, MAPS, mapParams))
                    .get()
                    .build();
            mOkHttpClient.newCall(request).enqueue(callBack);
        } catch (Exception e) {
            if (null != mOnResponseListener) {
                mOnResponseListener.onFailed(e);
            }
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Lists the user's own data items; a null or empty parameter map is rejected before any
     * request is built.
     */
    public void getMyDatas(HashMap<String, String> mapParams) {
        if (mapParams == null) {
            if (null != mOnResponseListener) {
                mOnResponseListener.onFailed(new InvalidParameterException(InvalidParameter));
            }
            return;
        } else {
            if (mapParams.isEmpty()) {
                if (null != mOnResponseListener) {
                    mOnResponseListener.onFailed(new InvalidParameterException(InvalidParameter));
                }
                return;
            }
        }
        try {
            initOkHttp(0);
            Request request = new Request.Builder()
                    .url(getHttpUrl(mPortalUrl, MY_DATAS, mapParams))
                    .get()
                    .build();
            mOkHttpClient.newCall(request).enqueue(callBack);
        } catch (Exception e) {
            if (null != mOnResponseListener) {
                mOnResponseListener.onFailed(e);
            }
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Lists public data items at datas.json; the query comes from mapParams, as in the other list
     * calls.
     */
    public void getDatas(HashMap<String, String> mapParams) {
        if (mapParams == null) {
            if (null != mOnResponseListener) {
                mOnResponseListener.onFailed(new InvalidParameterException(InvalidParameter));
            }
            return;
        } else {
            if (mapParams.isEmpty()) {
                if (null != mOnResponseListener) {
                    mOnResponseListener.onFailed(new InvalidParameterException(InvalidParameter));
                }
                return;
            }
        }
        try {
            initOkHttp(0);
            Request request = new Request.Builder()
                    .url(getHttpUrl(mPortalUrl, DATAS, mapParams))
                    .get()
                    .build();
            mOkHttpClient.newCall(request).enqueue(callBack);
        } catch (Exception e) {
            if (null != mOnResponseListener) {
                mOnResponseListener.onFailed(e);
            }
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * POSTs a JSON description of a new data item to mycontent/datas.json. The name must be
     * non-empty and the type non-null. A null tag is left out, because JSONObject.put with a null
     * value removes the key.
     */
    public void getMyDataID(String name, String tag, DataItemType type) {
        if (name == null || type == null) {
            if (null != mOnResponseListener) {
                mOnResponseListener.onFailed(new InvalidParameterException(InvalidParameter));
            }
            return;
        } else {
            if (name.isEmpty()) {
                if (null != mOnResponseListener) {
                    mOnResponseListener.onFailed(new InvalidParameterException(InvalidParameter));
                }
                return;
            }
        }
        try {
            initOkHttp(0);
            JSONObject objJson = new JSONObject();
            objJson.put("fileName", name);
            objJson.put("tags", tag);
            // The type is sent as its toString text.
            objJson.put("type", type.toString());

            RequestBody body = RequestBody.create(mContentType, objJson.toString());
            Request request = new Request.Builder()
                    .url(getHttpUrl(mPortalUrl, MY_DATAS))
                    .post(body)
                    .build();
            mOkHttpClient.newCall(request).enqueue(callBack);
        } catch (Exception e) {
            if (null != mOnResponseListener) {
                mOnResponseListener.onFailed(e);
            }
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Sends a file to mycontent/datas/{id}/upload.json; for example, id 12 gives
     * .../mycontent/datas/12/upload.json. The id must be positive and a progress listener is
     * required. Whether the file exists is not checked here.
     */
    public void uploadData(String filePath, int id, ProgressRequestBody.ProgressListener listener) {
        if (filePath == null || id <= 0 || listener == null) {
            if (null != mOnResponseListener) {
                mOnResponseListener.onFailed(new InvalidParameterException(InvalidParameter));
            }
            return;
        } else {
            if (filePath.isEmpty()) {
                if (null != mOnResponseListener) {
                    mOnResponseListener.onFailed(new InvalidParameterException(InvalidParameter));
                }
                return;
            }
        }
        try {
            mUploadProgressListener = listener;
            initOkHttp(0);
            File file = new File(filePath);
            // The request body streams the file as octet-stream and reports progress to the upload
            // listener.
            ProgressRequestBody body = new ProgressRequestBody(file, mFileType, mUploadProgressListener);
            Request request = new Request.Builder()
                    .url(getHttpUrl(mPortalUrl, getDataID(id)))
                    .post(body)
                    .build();
            // Kept so cancelUpload can reach it. A later upload overwrites it, so only the most
            // recent upload can be cancelled.
            mUploadCall = mOkHttpClient.newCall(request);
            mUploadCall.enqueue(callBack);
        } catch (Exception e) {
            if (null != mOnResponseListener) {
                mOnResponseListener.onFailed(e);
            }
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Cancels only a call that was started and is not already cancelled. A cancelled queued call
     * then fails with an IOException, which callBack passes to onFailed.
     */
    public void cancelUpload() {
        try {
            if (null != mUploadCall && mUploadCall.isExecuted() && !mUploadCall.isCanceled()) {
                mUploadCall.cancel();
            }
        } catch (Exception e) {
            if (null != mOnResponseListener) {
                mOnResponseListener.onFailed(e);
            }
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Downloads one of the user's data items from mycontent/datas/{id}/download; for example, id 7
     * gives .../mycontent/datas/7/download. The body's progress goes to the given listener.
     */
    public void downloadMyData(int id, ProgressResponseBody.ProgressListener listener) {
        if (id <= 0 || listener == null) {
            if (null != mOnResponseListener) {
                mOnResponseListener.onFailed(new InvalidParameterException(InvalidParameter));
            }
            return;
        }
        try {
            // Set before initOkHttp(1), so the interceptor on the new client reports to this
            // download's listener.
            mDownloadProgressListener = listener;
            initOkHttp(1);
            Request request = new Request.Builder()
                    .url(getHttpUrl(mPortalUrl, getMyDataDownloadUrl(id, "")))
                    .get()
                    .build();
            // Stored so cancelDownload can stop it. Starting another download overwrites the
            // reference.
            downloadCall = mOkHttpClient.newCall(request);
            downloadCall.enqueue(callBack);
        } catch (Exception e) {
            if (null != mOnResponseListener) {
                mOnResponseListener.onFailed(e);
            }
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Like downloadMyData, but uses the public path datas/{id}/download.
     */
    public void downloadData(int id, ProgressResponseBody.ProgressListener listener) {
        if (id <= 0 || listener == null) {
            if (null != mOnResponseListener) {
                mOnResponseListener.onFailed(new InvalidParameterException(InvalidParameter));
            }
            return;
        }
        try {
            mDownloadProgressListener = listener;
            initOkHttp(1);
            Request request = new Request.Builder()
                    .url(getHttpUrl(mPortalUrl, getDataDownloadUrl(id, "")))
                    .get()
                    .build();
            downloadCall = mOkHttpClient.newCall(request);
            downloadCall.enqueue(callBack);
        } catch (Exception e) {
            if (null != mOnResponseListener) {
                mOnResponseListener.onFailed(e);
            }
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Stops the latest download if it was started and is not already cancelled; its failure then
     * reaches onFailed through callBack.
     */
    public void cancelDownload() {
        try {
            if (null != downloadCall && downloadCall.isExecuted() && !downloadCall.isCanceled()) {
                downloadCall.cancel();
            }
        } catch (Exception e) {
            if (null != mOnResponseListener) {
                mOnResponseListener.onFailed(e);
            }
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Lists the user's own services; the parameter map must be non-null and non-empty.
     */
    public void getMyServices(HashMap<String, String> mapParams) {
        if (mapParams == null) {
            if (null != mOnResponseListener) {
                mOnResponseListener.onFailed(new InvalidParameterException(InvalidParameter));
            }
            return;
        } else {
            if (mapParams.isEmpty()) {
                if (null != mOnResponseListener) {
                    mOnResponseListener.onFailed(new InvalidParameterException(InvalidParameter));
                }
                return;
            }
        }
        try {
            initOkHttp(0);
            Request request = new Request.Builder()
                    .url(getHttpUrl(mPortalUrl, MY_SERVICES, mapParams))
                    .get()
                    .build();
            mOkHttpClient.newCall(request).enqueue(callBack);
        } catch (Exception e) {
            if (null != mOnResponseListener) {
                mOnResponseListener.onFailed(e);
            }
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Lists public services at services.json, with the same parameter rules.
     */
    public void getServices(HashMap<String, String> mapParams) {
        if (mapParams == null) {
            if (null != mOnResponseListener) {
                mOnResponseListener.onFailed(new InvalidParameterException(InvalidParameter));
            }
            return;
        } else {
            if (mapParams.isEmpty()) {
                if (null != mOnResponseListener) {
                    mOnResponseListener.onFailed(new InvalidParameterException(InvalidParameter));
                }
                return;
            }
        }
        try {
            initOkHttp(0);
            Request request = new Request.Builder()
                    .url(getHttpUrl(mPortalUrl, SERVICES, mapParams))
                    .get()
                    .build();
            mOkHttpClient.newCall(request).enqueue(callBack);
        } catch (Exception e) {
            if (null != mOnResponseListener) {
                mOnResponseListener.onFailed(e);
            }
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Lists the user's own scenes; each map entry becomes one query parameter.
     */
    public void getMyScenes(HashMap<String, String> mapParams) {
        if (mapParams == null) {
            if (null != mOnResponseListener) {
                mOnResponseListener.onFailed(new InvalidParameterException(InvalidParameter));
            }
            return;
        } else {
            if (mapParams.isEmpty()) {
                if (null != mOnResponseListener) {
                    mOnResponseListener.onFailed(new InvalidParameterException(InvalidParameter));
                }
                return;
            }
        }
        try {
            initOkHttp(0);
            Request request = new Request.Builder()
                    .url(getHttpUrl(mPortalUrl, MY_SCENES, mapParams))
                    .get()
                    .build();
            mOkHttpClient.newCall(request).enqueue(callBack);
        } catch (Exception e) {
            if (null != mOnResponseListener) {
                mOnResponseListener.onFailed(e);
            }
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Lists public scenes at scenes.json.
     */
    public void getScenes(HashMap<String, String> mapParams) {
        if (mapParams == null) {
            if (null != mOnResponseListener) {
                mOnResponseListener.onFailed(new InvalidParameterException(InvalidParameter));
            }
            return;
        } else {
            if (mapParams.isEmpty()) {
                if (null != mOnResponseListener) {
                    mOnResponseListener.onFailed(new InvalidParameterException(InvalidParameter));
                }
                return;
            }
        }
        try {
            initOkHttp(0);
            Request request = new Request.Builder()
                    .url(getHttpUrl(mPortalUrl, SCENES, mapParams))
                    .get()
                    .build();
            mOkHttpClient.newCall(request).enqueue(callBack);
        } catch (Exception e) {
            if (null != mOnResponseListener) {
                mOnResponseListener.onFailed(e);
            }
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Lists the user's own insight workspaces.
     */
    public void getMyInsights(HashMap<String, String> mapParams) {
        if (mapParams == null) {
            if (null != mOnResponseListener) {
                mOnResponseListener.onFailed(new InvalidParameterException(InvalidParameter));
            }
            return;
        } else {
            if (mapParams.isEmpty()) {
                if (null != mOnResponseListener) {
                    mOnResponseListener.onFailed(new InvalidParameterException(InvalidParameter));
                }
                return;
            }
        }
        try {
            initOkHttp(0);
            Request request = new Request.Builder()
                    .url(getHttpUrl(mPortalUrl, MY_INSIGHTS, mapParams))
                    .get()
                    .build();
            mOkHttpClient.newCall(request).enqueue(callBack);
        } catch (Exception e) {
            if (null != mOnResponseListener) {
                mOnResponseListener.onFailed(e);
            }
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Lists public insight workspaces at insightsworkspaces.json.
     */
    public void getInsights(HashMap<String, String> mapParams) {
        if (mapParams == null) {
            if (null != mOnResponseListener) {
                mOnResponseListener.onFailed(new InvalidParameterException(InvalidParameter));
            }
            return;
        } else {
            if (mapParams.isEmpty()) {
                if (null != mOnResponseListener) {
                    mOnResponseListener.onFailed(new InvalidParameterException(InvalidParameter));
                }
                return;
            }
        }
        try {
            initOkHttp(0);
            Request request = new Request.Builder()
                    .url(getHttpUrl(mPortalUrl, INSIGHTS, mapParams))
                    .get()
                    .build();
            mOkHttpClient.newCall(request).enqueue(callBack);
        } catch (Exception e) {
            if (null != mOnResponseListener) {
                mOnResponseListener.onFailed(e);
            }
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Lists the user's own map dashboards.
     */
    public void getMyMapDashboards(HashMap<String, String> mapParams) {
        if (mapParams == null) {
            if (null != mOnResponseListener) {
                mOnResponseListener.onFailed(new InvalidParameterException(InvalidParameter));
            }
            return;
        } else {
            if (mapParams.isEmpty()) {
                if (null != mOnResponseListener) {
                    mOnResponseListener.onFailed(new InvalidParameterException(InvalidParameter));
                }
                return;
            }
        }
        try {
            initOkHttp(0);
            Request request = new Request.Builder()
                    .url(getHttpUrl(mPortalUrl, MY_MAPDASHBOARDS, mapParams))
                    .get()
                    .build();
            mOkHttpClient.newCall(request).enqueue(callBack);
        } catch (Exception e) {
            if (null != mOnResponseListener) {
                mOnResponseListener.onFailed(e);
            }
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Lists public map dashboards at mapdashboards.json.
     */
    public void getMapDashboards(HashMap<String, String> mapParams) {
        if (mapParams == null) {
            if (null != mOnResponseListener) {
                mOnResponseListener.onFailed(new InvalidParameterException(InvalidParameter));
            }
            return;
        } else {
            if (mapParams.isEmpty()) {
                if (null != mOnResponseListener) {
                    mOnResponseListener.onFailed(new InvalidParameterException(InvalidParameter));
                }
                return;
            }
        }
        try {
            initOkHttp(0);
            Request request = new Request.Builder()
                    .url(getHttpUrl(mPortalUrl, MAPDASHBOARDS, mapParams))
                    .get()
                    .build();
            mOkHttpClient.newCall(request).enqueue(callBack);
        } catch (Exception e) {
            if (null != mOnResponseListener) {
                mOnResponseListener.onFailed(e);
            }
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Fetches the account record. It takes no parameters, so there are no argument checks, only
     * the missing-base-URL case reported through onFailed.
     */
    public void getMyAccount() {
        try {
            initOkHttp(0);
            Request request = new Request.Builder()
                    .url(getHttpUrl(mPortalUrl, MY_ACCOUNT))
                    .get()
                    .build();
            mOkHttpClient.newCall(request).enqueue(callBack);
        } catch (Exception e) {
            if (null != mOnResponseListener) {
                mOnResponseListener.onFailed(e);
            }
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Sends a DELETE for one content item, whose id must be positive. Data items are addressed by
     * path, while the other types use the collection endpoint with an ids query.
     */
    public void deleteMyContentItem(MyContentType type, int id) {
        if (type == null || id <= 0) {
            if (null != mOnResponseListener) {
                mOnResponseListener.onFailed(new InvalidParameterException(InvalidParameter));
            }
            return;
        }
        try {
            initOkHttp(0);
            HashMap<String, String> mapParams = new HashMap<>();
            // For example, id 5 sets the query value to the text [5], a one-element list.
            mapParams.put("ids", "[" + id + "]");
            HttpUrl httpUrl = null;
            switch (type) {
                case MY_MAP:
                    httpUrl = getHttpUrl(mPortalUrl, MAPS, mapParams);
                    break;
                case MY_DATA:
                    // Only data items put the id in the path, for example mycontent/datas/5.json;
                    // the ids query built above is not used here.
                    String sUrl = "mycontent/datas/" + id + ".json";
                    httpUrl = getHttpUrl(mPortalUrl, sUrl);
                    break;
                case MY_INSIGHT:
                    httpUrl = getHttpUrl(mPortalUrl, INSIGHTS, mapParams);
                    break;
                case MY_SERVICE:
                    httpUrl = getHttpUrl(mPortalUrl, SERVICES, mapParams);
                    break;
                case MY_SCENE:
                    httpUrl = getHttpUrl(mPortalUrl, SCENES, mapParams);
                    break;
                case MY_MAPDASHBOARD:
                    httpUrl = getHttpUrl(mPortalUrl, MAPDASHBOARDS, mapParams);
                    break;
                // Any other type leaves httpUrl null, which the next check reports as an invalid
                // parameter.
                default:
                    break;
            }

            if (httpUrl == null) {
                if (null != mOnResponseListener) {
                    mOnResponseListener.onFailed(new InvalidParameterException(InvalidParameter));
                }
                return;
            }

            Request request = new Request.Builder()
                    .url(httpUrl)
                    .delete()
                    .build();
            mOkHttpClient.newCall(request).enqueue(callBack);
        } catch (Exception e) {
            if (null != mOnResponseListener) {
                mOnResponseListener.onFailed(e);
            }
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Sends the nickname text as the whole body, with the JSON content type and no wrapping. A
     * null name throws inside the try and reaches onFailed.
     */
    public void updateNickname(String name) {
        try {
            initOkHttp(0);
            RequestBody body = RequestBody.create(mContentType, name);
            Request request = new Request.Builder()
                    .url(getHttpUrl(mPortalUrl, NICKNAME))
                    .put(body)
                    .build();
            mOkHttpClient.newCall(request).enqueue(callBack);
        } catch (Exception e) {
            if (null != mOnResponseListener) {
                mOnResponseListener.onFailed(e);
            }
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Sends the new and old passwords as JSON under newPassword and originPassword. A null value
     * drops its key from the body.
     */
    public void updatePassword(String newPwd, String oldPwd) {
        try {
            initOkHttp(0);
            JSONObject json = new JSONObject();
            json.put("newPassword", newPwd);
            json.put("originPassword", oldPwd);
            RequestBody body = RequestBody.create(mContentType, json.toString());
            Request request = new Request.Builder()
                    .url(getHttpUrl(mPortalUrl, PASSWORD))
                    .put(body)
                    .build();
            mOkHttpClient.newCall(request).enqueue(callBack);
        } catch (Exception e) {
            if (null != mOnResponseListener) {
                mOnResponseListener.onFailed(e);
            }
        }
    }

    /**
     * Sends the question and its answer as JSON under pwdQuestion and pwdAnswer.
     */
    public void updateSecurityQuestion(String string, String answer) {
        try {
            initOkHttp(0);
            JSONObject json = new JSONObject();
            json.put("pwdQuestion", string);
            json.put("pwdAnswer", answer);
            RequestBody body = RequestBody.create(mContentType, json.toString());
            Request request = new Request.Builder()
                    .url(getHttpUrl(mPortalUrl, SECURITY_QUESTION))
                    .put(body)
                    .build();
            mOkHttpClient.newCall(request).enqueue(callBack);
        } catch (Exception e) {
            if (null != mOnResponseListener) {
                mOnResponseListener.onFailed(e);
            }
        }
    }

    /**
     * Like updateNickname, this sends the address string itself as the body, with the JSON content
     * type.
     */
    public void updateEmail(String string) {
        try {
            initOkHttp(0);
            RequestBody body = RequestBody.create(mContentType, string);
            Request request = new Request.Builder()
                    .url(getHttpUrl(mPortalUrl, EMAIL))
                    .put(body)
                    .build();
            mOkHttpClient.newCall(request).enqueue(callBack);
        } catch (Exception e) {
            if (null != mOnResponseListener) {
                mOnResponseListener.onFailed(e);
            }
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Fetches maps/{id}/map.json under the portal URL; for example, 42 gives .../maps/42/map.json.
     * The id goes into the path unchecked.
     */
    public void getWebMap(int id) {
        try {
            initOkHttp(0);
            String nickname = "maps/" + id + "/map.json";
            HttpUrl httpUrl = getHttpUrl(mPortalUrl, nickname);
            Request request = new Request.Builder()
                    .url(httpUrl)
                    .get()
                    .build();
            mOkHttpClient.newCall(request).enqueue(callBack);
        } catch (Exception e) {
            if (null != mOnResponseListener) {
                mOnResponseListener.onFailed(e);
            }
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Replaces the map content with the given text, sent as the PUT body unchanged.
     */
    public void updateWebMap(int id, String content) {
        try {
            initOkHttp(0);
            RequestBody body = RequestBody.create(mContentType, content);
            String nickname = "maps/" + id + "/map.json";
            HttpUrl httpUrl = getHttpUrl(mPortalUrl, nickname);
            Request request = new Request.Builder()
                    .url(httpUrl)
                    .put(body)
                    .build();
            mOkHttpClient.newCall(request).enqueue(callBack);
        } catch (Exception e) {
            if (null != mOnResponseListener) {
                mOnResponseListener.onFailed(e);
            }
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Same as the String overload, but serializes the JSONObject first; a null content throws and
     * is reported through onFailed.
     */
    public void updateWebMap(int id, JSONObject content) {
        try {
            initOkHttp(0);
            RequestBody body = RequestBody.create(mContentType, content.toString());
            String nickname = "maps/" + id + "/map.json";
            HttpUrl httpUrl = getHttpUrl(mPortalUrl, nickname);
            Request request = new Request.Builder()
                    .url(httpUrl)
                    .put(body)
                    .build();
            mOkHttpClient.newCall(request).enqueue(callBack);
        } catch (Exception e) {
            if (null != mOnResponseListener) {
                mOnResponseListener.onFailed(e);
            }
            Log.e(TAG, e.getMessage());
        }
    }

    public void getRestMaps(String url) {
        try {
            initOkHttp(0);
            String restMapsUrl = url + "/" + "maps.json";
            Request request = new Request.Builder()
                    .url(restMapsUrl)
                    .get()
                    .build();
            mOkHttpClient.newCall(request).enqueue(callBack);
        } catch (Exception e) {
            if (null != mOnResponseListener) {
                mOnResponseListener.onFailed(e);
            }
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Returns the upload path for an id, not an id: 12 gives mycontent/datas/12/upload.json.
     */
    private String getDataID(int id) {
        return "mycontent/datas/" + id + "/upload.json";
    }

    /**
     * Both callers pass an empty string, so they always get the plain path, for example
     * mycontent/datas/7/download.
     */
    private String getMyDataDownloadUrl(int id, String string) {
        if (string == null || string.isEmpty()) {
            return "mycontent/datas/" + id + "/download";
        } else {
            return "mycontent/datas/" + id + "/download" + "?fileType=" + string;
        }
    }

    /**
     * Same shape as the personal download path, but rooted at datas/; 7 gives datas/7/download.
     */
    private String getDataDownloadUrl(int id, String string) {
        if (string == null || string.isEmpty()) {
            return "datas/" + id + "/download";
        } else {
            return "datas/" + id + "/download" + "?fileType=" + string;
        }
    }

    /**
     * Appends the relative path after the base path. addPathSegments splits on '/' and encodes
     * each segment, so base /iportal plus mycontent/maps.json gives /iportal/mycontent/maps.json.
     */
    private HttpUrl getHttpUrl(HttpUrl httpUrl, String string) throws Exception {
        return httpUrl.newBuilder()
                .addPathSegments(string)
                .build();
    }

    /**
     * Adds one query parameter per map entry, encoding each key and value. Entries come in HashMap
     * order, and a null map throws.
     */
    private HttpUrl getHttpUrl(HttpUrl httpUrl, String string, HashMap<String, String> mapParams) throws Exception {
        HttpUrl.Builder httpBuilder = httpUrl.newBuilder()
                .addPathSegments(string);
        for (HashMap.Entry<String, String> entry : mapParams.entrySet()) {
            httpBuilder.addQueryParameter(entry.getKey(), entry.getValue());
        }

        return httpBuilder.build();
    }

    /**
     * 构建服务地址
     * 例：
     * http://localhost:8090/iportal
     * scheme -- http
     * ip -- localhost
     * port -- 8090
     * context -- iportal
     */
    private HttpUrl buildPortalUrl(String scheme, String ip, int port, String context) throws Exception {
        // The builder throws for an invalid host or a port outside 1 to 65535. A context such as
        // "a/b" becomes two path segments.
        HttpUrl httpUrl = new HttpUrl.Builder()
                .scheme(scheme)
                .host(ip)
                .port(port)
                .addPathSegments(context)
                .build();
        return httpUrl;
    }

    private HttpUrl buildPortalUrl(String string) throws Exception {
        if (null != string && !string.startsWith("http")) {
            string = "http://" + string;
        }

        HttpUrl httpUrl = HttpUrl.parse(string);
        return httpUrl != null ? httpUrl.newBuilder()
                .build() : null;
    }

    private HttpUrl buildHostUrl(String string) throws Exception {
        if (null != string && !string.startsWith("http")) {
            string = "http://" + string;
        }
        HttpUrl httpUrl = HttpUrl.parse(string);
        return httpUrl != null ? httpUrl.newBuilder()
                .build() : null;
    }
}
