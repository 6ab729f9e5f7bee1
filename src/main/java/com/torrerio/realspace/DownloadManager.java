/*
 * Singleton that prepares and starts the cache download for a layer. loadWithUrl records the base
 * URL, layer name and token and passes them to the native object. downLoad asks the native object
 * for root file names, then fetches each root's JSON on a background thread and walks its tile
 * tree to collect file URLs, polling until that thread sets parseJsoned. It stores the URLs under
 * the key baseUrl+layerName and then does one of two things. If shared preferences already list
 * every URL, it reports progress 100 through the handler; otherwise it runs a RealspaceAsyncTask
 * on a cached thread pool. Use getDownloadManager first, then setDownloadManagerListener and
 * loadWithUrl, then downLoad.
 */
package com.torrerio.realspace;

import com.torrerio.data.InternalHandleDisposable;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

@SuppressLint("NewApi")
public class DownloadManager extends InternalHandleDisposable {
	/**
	 * Created on the first getDownloadManager call; contexts passed to later calls are ignored.
	 */
	private static DownloadManager m_Manager;
	protected static Context mContext;
	private String url = "";
	private String layerName = "";
	private String token = "";
	protected static ArrayList<String> filePath = new ArrayList<String>();
	protected static SharedPreferences sharedPreferences = null;

	/**
	 * Saved names from shared preferences, compared against downloadlist to detect a finished
	 * download.
	 */
	protected static ArrayList<String> fileName = new ArrayList<String>();

	/**
	 * Set by the parser thread when it is done or fails; downLoad polls it.
	 */
	protected static boolean parseJsoned = false;

	private static Map<String, RealspaceAsyncTask> asyncTask = null;
	private static ExecutorService executorService;
	private RealspaceAsyncTask asyncTaskone = null;

	/**
	 * Keyed by baseUrl+layerName. While a key is true, downLoad skips rebuilding the file list and
	 * reuses the stored URLs.
	 */
	protected static Map<String,Boolean> ispause;
	private static ArrayList<String> downloadlist;
	/**
	 * The final URLs with the token appended, per baseUrl+layerName, passed to the async task.
	 */
	private static Map<String,String[]> downloadurl;
	private static Map<String,ArrayList<String>> downloadlists;

	// 下载更新UI监听

	public interface DownloadManagerListener {
		void onSuccess(int progress, String layerCapabilitess);
	}

	public void setDownloadManagerListener(
			final DownloadManagerListener downloadManagerListener) {
		// The handler is static on RealspaceAsyncTask, so the last listener set serves every
		// layer. A missing "progress" reads as 0 and a missing "url" as null.
		RealspaceAsyncTask.handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				downloadManagerListener.onSuccess(msg.getData().getInt(
						"progress"), msg.getData().getString("url"));
			}
		};
	}

	private DownloadManager() {
		long handle = DownloadManagerNative.jni_New(this);
		setHandle(handle, true);
		downloadlist = new ArrayList<String>();
	}

	public static DownloadManager getDownloadManager(Context context) {
		// Only the first call sets up the static maps, the preferences and the thread pool.
		if (m_Manager == null) {
			mContext = context;
			sharedPreferences = context.getSharedPreferences("download",
					Context.MODE_PRIVATE);
			asyncTask = new HashMap<String, RealspaceAsyncTask>();
			ispause = new HashMap<String, Boolean>();
			downloadurl = new HashMap<String, String[]>();
			downloadlists = new HashMap<String, ArrayList<String>>();
			m_Manager = new DownloadManager();
			executorService = Executors.newCachedThreadPool();
		}
		return m_Manager;
	}

	public boolean loadWithUrl(String baseUrl, String layerName, String tokenVal) {
		this.url =baseUrl;
		this.layerName =layerName;
		ispause.put(baseUrl+layerName, false);
		
		// A null token becomes "", so later token.equals("") checks always work on a string.
		if (tokenVal == null) {
			tokenVal = "";
		}
		this.token = tokenVal;
		
		return DownloadManagerNative.jni_LoadWithUrl2(getHandle(), baseUrl, layerName,
				tokenVal);
	}
	
	
	public void downLoad() {
		// The key must already be in ispause, which loadWithUrl ensures; unboxing a missing entry
		// would throw.
		if (!ispause.get(url+layerName)) {
			Object[] resultArray = getFileName();
			int size = resultArray.length;
			downloadlist.clear();
			parseJsoned = false;
			parseJSONWittJSONObject(resultArray, size, url + "/datas/"
					+ layerName + "/data/path/");
			// 等待后台线程解析完成
			while (size != 0 && !parseJsoned) {
				SystemClock.sleep(50);
			}
			if (downloadlist != null) {
				size = downloadlist.size();
				String[] files = new String[size];
				for (int i = 0; i < size; i++) {
					if (token.equals("")) {
						files[i] = downloadlist.get(i);
					} else {
						// For example, "x.json" with token "t" becomes "x.json?token=t".
						files[i] = downloadlist.get(i) + "?token="+token;
					}
				}
				downloadurl.put(url+layerName, files);
				downloadlists.put(url+layerName, new ArrayList<String>(downloadlist));
			}
			fileName.clear();
			readPreferencesByID();
		} else if (downloadlists.containsKey(url+layerName)) {
			downloadlist.clear();
			downloadlist.addAll(downloadlists.get(url+layerName));
		}
		// An empty list also passes checklistContains, which is why the size is checked too. The
		// comparison uses the URLs without the token.
		if (checklistContains(downloadlist, fileName) && downloadlist.size() > 0) {
			Message msg = new Message();
			Bundle bundle = new Bundle();
			bundle.putInt("progress", 100);
			bundle.putString("url", url + layerName);
			msg.setData(bundle);
			RealspaceAsyncTask.handler.sendMessage(msg);
		} else if(downloadurl != null) {
			// A new task replaces any earlier one for this key.
			asyncTaskone = new RealspaceAsyncTask(url, layerName);
			asyncTask.put(url+layerName, asyncTaskone);
			asyncTask.get(url+layerName).executeOnExecutor(executorService, downloadurl.get(url+layerName));
		}
	}
	
	public void pauseDownload(String baseUrl, String layerName){
		ispause.put(baseUrl+layerName, true);
		// Needs a task already stored for the key, that is, downLoad has run for it.
		asyncTask.get(baseUrl+layerName).cancel(true);
		
	}

	public void continueDownload(String baseUrl, String layerName){
		this.url = baseUrl;
		this.layerName = layerName;
		// downLoad runs while the key is still paused, so it reuses the stored URLs instead of
		// parsing again; the flag is cleared only afterwards.
		downLoad();
		ispause.put(baseUrl+layerName, false);
	}

	public boolean ClearCacheFile(String layerName, String token) {
		// Both overloads clear every preferences entry, not only those for this layer.
		clearSharedPreferences();
		return DownloadManagerNative.jni_ClearCacheFile1(getHandle(), layerName, token);
	}

	public boolean ClearCacheFile(final String url) {
		clearSharedPreferences();
		return DownloadManagerNative.jni_ClearCacheFile2(getHandle(), url);
	}

	@Override
	public void dispose() {

		DownloadManagerNative.jni_Delete(getHandle());
		m_Manager = null;
	}

	protected void downloadbyte(String url, String name, String cachePath,
			byte[] b) {
		DownloadManagerNative.jni_Downloadbyte(getHandle(), url, name, cachePath, b);
	}

	private Object[] getFileName() {
		return DownloadManagerNative.jni_GetFileName(getHandle());
	}

	private void parseJSONWittJSONObject(final Object[] resultArray,
			final int size, final String urlPath) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				StringBuffer sb = null;
				for (int i_str = 0; i_str < size; i_str++) {
					HttpURLConnection connection = null;
					BufferedReader reader = null;
					// Drops the first two characters of the native name and turns s3mb into json;
					// for example, "xxTile.s3mb" becomes "Tile.json".
					String str = resultArray[i_str].toString().substring(2)
							.replace("s3mb", "json");
					try {
						URL urls;
						if (token.equals("")) {
							urls = new URL(urlPath + str);
						} else {
							urls = new URL(urlPath + str + "?token=" + token);
						}
						
						connection = (HttpURLConnection) urls.openConnection();
						connection.setRequestProperty("Content-Type",
								"application/json");
						connection.setRequestProperty("Charset", "utf-8");
						connection.setConnectTimeout(5000);
						if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
							sb = new StringBuffer();
							InputStream is = connection.getInputStream();
							BufferedInputStream bis = new BufferedInputStream(is);
							reader = new BufferedReader(new InputStreamReader(
									connection.getInputStream()));
							String inputLine;
							while ((inputLine = reader.readLine()) != null) {
								sb.append(inputLine);
							}
							JSONObject jsonObject = new JSONObject(
									sb.toString());
							// Expects lodTreeExport.tileInfo.modelPath; if a key is missing, the
							// JSONException is caught below.
							jsonObject = jsonObject
									.getJSONObject("lodTreeExport");
							jsonObject = jsonObject.getJSONObject("tileInfo");
							String file = jsonObject.getString("modelPath");
							// The part before the first dot names the folder; for example,
							// "Tile_1.s3mb" gives "Tile_1". A name without a dot makes substring
							// throw, which is also caught.
							String jsoncache = file.substring(0,
									file.indexOf("."));
							String jsonFile = "";
							String scpcache = "";
							// For example, "Tile_1.osgb" yields "Tile_1.json" and "Tile_1.scvd";
							// s3mb names are swapped the same way.
							if (!file.contains("s3mb")) {
								jsonFile = file.replace("osgb", "json");
								scpcache = file.replace("osgb", "scvd");
							} else {
								jsonFile = file.replace("s3mb", "json");
								scpcache = file.replace("s3mb", "scvd");
							}
							downloadlist.add(url + "/datas/" + layerName
									+ "/data/path/" + jsoncache + "/"
									+ file);
							downloadlist.add(url + "/datas/" + layerName
									+ "/data/path/" + jsoncache + "/"
									+ jsonFile);
							downloadlist.add(url + "/datas/" + layerName
									+ "/data/path/" + jsoncache + "/"
									+ scpcache);
							parseJson(jsoncache, sb.toString());
							// Only the last root sets the flag, so downLoad keeps waiting while
							// earlier roots are still being parsed.
							if (i_str == size - 1) {
								parseJsoned = true;
							}
							is.close();
							bis.close();
						} else {
							// 最后一个文件请求失败时也结束等待
							if (i_str == size - 1) {
								parseJsoned = true;
							}
						}
					} catch (Exception e) {
						// A failure on the last root ends the wait; earlier failures let the
						// remaining roots be parsed first.
						if (i_str == size - 1) {
							parseJsoned = true;
						}
						e.printStackTrace();
					} finally {
						if (connection != null) {
							try {
								connection.disconnect();
							} catch (Exception e2) {
								e2.printStackTrace();
							}
						}
						if (reader != null) {
							try {
								reader.close();
							} catch (Exception e2) {
								e2.printStackTrace();
							}
						}
					}
				}
			}

		}).start();
	}

	/**
	 * Parses the same JSON with Gson and walks each top-level child to add its descendants' model
	 * files.
	 */
	private void parseJson(String name, String jsonstr) {
		Type type = new TypeToken<DownloadManagerJsonRootBean>() {
		}.getType();
		DownloadManagerJsonRootBean jsonrootbean = new Gson().fromJson(jsonstr,type);
		if (jsonrootbean != null && jsonrootbean.getLodTreeExport() != null) {
			List<DownloadManagerJsonRootBean.Children> strlist = jsonrootbean.getLodTreeExport().getTileInfo().getChildren();
			for (int i = 0, size = strlist.size(); i < size; i++) {
				getpath(name, strlist.get(i));
			}
		}
	}

	/**
	 * Depth first, adding a parent before its children, all under the root folder; for example,
	 * child "Tile_1_0.s3mb" of root "Tile_1" maps to ".../data/path/Tile_1/Tile_1_0.s3mb". A child
	 * without tileInfo is skipped along with its subtree.
	 */
	private void getpath(String rootname, DownloadManagerJsonRootBean.Children children) {
		if (children != null) {
			if (children.getTileInfo() != null) {
				String fileName = children.getTileInfo().getModelPath();
				downloadlist.add(url + "/datas/" + layerName + "/data/path/"
						+ rootname + "/" + fileName);
				List<DownloadManagerJsonRootBean.Children> strlist = children.getTileInfo().getChildren();
				if (strlist != null) {
					for (int i = 0, size = strlist.size(); i < size; i++) {
						getpath(rootname, strlist.get(i));
					}
				}
			}
		}
	}

	/**
	 * Reads keys "0" to n-1, where n is the number of entries; a missing index adds the string
	 * "null". Entries are appended, so the caller clears fileName first.
	 */
	private static ArrayList<String> readPreferencesByID() {
		Map<String, ?> map = sharedPreferences.getAll();
		int len = map.size();
		String str = "";
		for (int i = 0; i < len; i++) {
			str = sharedPreferences.getString(Integer.toString(i), "null");
			fileName.add(str);
		}
		return fileName;
	}

	private void clearSharedPreferences() {
		SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();
		sharedPreferencesEditor.clear();
		sharedPreferencesEditor.commit();
	}

	/**
	 * Returns true when every element of list appears in list_contains, including when list is
	 * empty.
	 */
	private boolean checklistContains(ArrayList<String> list,
			ArrayList<String> list_contains) {
		int size = list.size();
		for (int i = 0; i < size; i++) {
			if (!list_contains.contains(list.get(i))) {
				return false;
			}
		}
		return true;
	}
}
