/*
 * Manages a private-cloud licence session for one Android process: it configures a shared
 * BsLicense client, fetches the server's feature list, installs licence XML into License, and
 * checks modules against it. There is one lazily created instance per process, and it owns one
 * background HandlerThread. Feature queries are posted to that thread and answered through a
 * callback. Applying and verifying licences run synchronously on the caller's thread. Both paths
 * install XML with License.setSpecifyLicenseXML, then call Environment.updateCloudLicStatus, then
 * test each module with License.connect, where 0 means success.
 */
package com.torrerio.data;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;

import com.torrerio.License;
import com.torrerio.bslicense.BsLicense;
import com.torrerio.bslicense.Feature;
import com.torrerio.bslicense.GetAllFeaturesEvent;
import com.torrerio.bslicense.LicenseChangeEvent;
import com.torrerio.bslicense.LicenseChangeListener;
import com.torrerio.bslicense.SupermapProductType;
import com.torrerio.bslicense.util.SystemInfo;

import java.util.Vector;

public class PrivateCloudLicenseManager {

	private static PrivateCloudLicenseManager mInstance;
	private BsLicense mBsLicense;
	private String mServerUrl;
	/**
	 * A single worker thread, so posted queries run one at a time in the order they were posted.
	 */
	private HandlerThread mHandlerThread;
	private Handler mHandler;

	/**
	 * Called on the worker thread, not the caller's thread. It receives null when the server
	 * cannot be opened or returns no feature list.
	 */
	public interface privateLicQueryCallback {
		void onQueryComplete(Vector<privateCloudLicInfo> vector);
	}

	public class privateCloudLicInfo {
		public String id; // 许可模块ID
		public int totalNum; // 许可总数
		public int remainNum; // 剩余许可数
		public double totalCpuQuota; // CPU 总配额
		public double remainCpuQuota; // CPU 剩余配额
		public String moduleType; // 模块类型
		public String version; // 版本号
		public String validity; // 有效期
		public String name; // 产品名称
		public String nameEn; // 产品英文名称
	}

	/**
	 * Tags the client with the iMobile Android product type and this process id before any server
	 * call, then starts the worker thread.
	 */
	private PrivateCloudLicenseManager() {
		mBsLicense = new BsLicense();
		int i = android.os.Process.myPid();
		mBsLicense.setProductType(SupermapProductType.IMOBILEANDROID);
		mBsLicense.setPid(i);
		License.setSpecifyLicenseXML("");
		mHandlerThread = new HandlerThread("privateCloudLic");
		mHandlerThread.start();
		// The handler is bound to the worker's looper, so runnables posted through runInBackground
		// run off the caller's thread.
		mHandler = new Handler(mHandlerThread.getLooper());

	}

	/**
	 * Creates the instance on the first call; every later call returns that same object.
	 */
	public static PrivateCloudLicenseManager getInstance() {
		if (null == mInstance) {
			mInstance = new PrivateCloudLicenseManager();
		}
		return mInstance;
	}

	/**
	 * 设置私有云许可服务器地址
	 * 
	 * @param serverUrl
	 *            服务器地址
	 */
	public void setServerUrl(String serverUrl) {
		// A null or empty URL is ignored, so the previously set address stays in effect.
		if (null != serverUrl && !serverUrl.equals("")) {
			mServerUrl = serverUrl;
			mBsLicense.setServerUrl(serverUrl);
		}
	}

	public String getServerUrl() {
		return mServerUrl;
	}

	/**
	 * 获取许可信息
	 */
	public void queryFormalLicense(final privateLicQueryCallback callback) {
		Runnable queryRunnable = new Runnable() {
			@Override
			public void run() {
				String name = Build.MODEL;
				// Records the device model as the system-info name before the client contacts the
				// server.
				SystemInfo.getSystemInfo().setName(name);
				// Reuses an open connection; otherwise it tries to open one, and a failed open
				// yields a null result.
				if (mBsLicense.isOpen()) {
					Vector<privateCloudLicInfo> result = new Vector<PrivateCloudLicenseManager.privateCloudLicInfo>();
					GetAllFeaturesEvent svrRes = mBsLicense.getAllFeaturesSyn(SupermapProductType.IMOBILEANDROID);
					if (null == svrRes || null == svrRes.getFeatures()) {
						callback.onQueryComplete(null);
						System.out.println("没有可用模块");
						return;
					}
					// Copies every field of each Feature into a new privateCloudLicInfo in server
					// order; an empty feature list produces an empty vector rather than null.
					for (int i = 0; i < svrRes.getFeatures().size(); i++) {
						privateCloudLicInfo singleFeature = new privateCloudLicInfo();
						singleFeature.id = ((Feature) svrRes.getFeatures().get(i)).getId();
						singleFeature.totalNum = ((Feature) svrRes.getFeatures().get(i)).getTotalNum();
						singleFeature.remainNum = ((Feature) svrRes.getFeatures().get(i)).getRemainNum();
						singleFeature.totalCpuQuota = ((Feature) svrRes.getFeatures().get(i)).getTotalCpuQuota();
						singleFeature.remainCpuQuota = ((Feature) svrRes.getFeatures().get(i)).getRemainCpuQuota();
						singleFeature.moduleType = ((Feature) svrRes.getFeatures().get(i)).getModuleType();
						singleFeature.version = ((Feature) svrRes.getFeatures().get(i)).getVersion();
						singleFeature.validity = ((Feature) svrRes.getFeatures().get(i)).getValidity();
						singleFeature.name = ((Feature) svrRes.getFeatures().get(i)).getName();
						singleFeature.nameEn = ((Feature) svrRes.getFeatures().get(i)).getNameEn();
						result.add(singleFeature);
					}
					callback.onQueryComplete(result);
				} else {
					if (mBsLicense.open()) {
						Vector<privateCloudLicInfo> result = new Vector<PrivateCloudLicenseManager.privateCloudLicInfo>();
						GetAllFeaturesEvent svrRes = mBsLicense.getAllFeaturesSyn(SupermapProductType.IMOBILEANDROID);
						if (null == svrRes || null == svrRes.getFeatures()) {
							callback.onQueryComplete(null);
							System.out.println("没有可用模块");
							return;
						}
						for (int i = 0; i < svrRes.getFeatures().size(); i++) {
							privateCloudLicInfo singleFeature = new privateCloudLicInfo();
							singleFeature.id = ((Feature) svrRes.getFeatures().get(i)).getId();
							singleFeature.totalNum = ((Feature) svrRes.getFeatures().get(i)).getTotalNum();
							singleFeature.remainNum = ((Feature) svrRes.getFeatures().get(i)).getRemainNum();
							singleFeature.totalCpuQuota = ((Feature) svrRes.getFeatures().get(i)).getTotalCpuQuota();
							singleFeature.remainCpuQuota = ((Feature) svrRes.getFeatures().get(i)).getRemainCpuQuota();
							singleFeature.moduleType = ((Feature) svrRes.getFeatures().get(i)).getModuleType();
							singleFeature.version = ((Feature) svrRes.getFeatures().get(i)).getVersion();
							singleFeature.validity = ((Feature) svrRes.getFeatures().get(i)).getValidity();
							singleFeature.name = ((Feature) svrRes.getFeatures().get(i)).getName();
							singleFeature.nameEn = ((Feature) svrRes.getFeatures().get(i)).getNameEn();
							result.add(singleFeature);
						}
						callback.onQueryComplete(result);
					} else {
						callback.onQueryComplete(null);
						System.out.println("私有云许可服务器连接失败");
					}
				}
			}
		};
		runInBackground(queryRunnable);
	}

	/**
	 * 申请许可
	 * 
	 * @param featureIDs
	 *            许可模块ID
	 * @return 是否申请成功
	 */
	public boolean ApplyFormalLicense(int[] featureIDs) {
		boolean ret = true;
		// Tries open only when the client is not already open, and gives up with false if opening
		// fails.
		if (!mBsLicense.isOpen() && !mBsLicense.open()) {
			System.out.println("许可连接失败");
			return false;
		}

		// An empty ID array returns true without requesting a licence.
		if (featureIDs.length == 0) {
			System.out.println("输入的模块ID为空");
			return ret;
		}

		mBsLicense.setFeatureIds(featureIDs);
		LicenseChangeEvent svrRes = mBsLicense.getLicenseSyn();
		// With no server response, every requested ID is logged as failed and the method returns
		// false.
		if (null == svrRes) {
			for (int i = 0; i < featureIDs.length; i++) {
				System.out.println("模块ID: " + featureIDs[i] + "申请失败");
				ret = false;
			}
			return ret;
		}
		License.setSpecifyLicenseXML(svrRes.getLicenseXml());
		Environment.updateCloudLicStatus();

		// Keeps License in step with later server-side changes by reinstalling each new XML and
		// refreshing the environment status.
		mBsLicense.addLicenseChangeListener(new LicenseChangeListener() {
			@Override
			public void licenseChange(LicenseChangeEvent event) {
				License.setSpecifyLicenseXML(event.getLicenseXml());
				Environment.updateCloudLicStatus();
			}
		});

		try {
			License license = new License();
			int succeed = 0;
			for (int i = 0; i < featureIDs.length; i++) {
				// A nonzero code marks only that ID as failed, and the loop continues so every ID
				// is logged. For example, IDs {5, 7} where 7 returns nonzero give false.
				succeed = license.connect(featureIDs[i]);
				if (succeed != 0) {
					System.out.println("模块ID: " + featureIDs[i] + "申请失败");
					ret = false;
				} else {
					System.out.println("模块ID: " + featureIDs[i] + "申请成功");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			ret = false;
		}

		return ret;
	}

	/**
	 * quitSafely lets messages that are already due finish, and join waits for the thread to end.
	 * Afterwards the handler is null, so later queries are dropped, and getInstance still returns
	 * this same instance with no worker thread.
	 */
	public void dispose() {
		mHandlerThread.quitSafely();
		try {
			mHandlerThread.join();
			mHandlerThread = null;
			mHandler = null;
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Checks the module against whatever licence XML is currently installed. It is true only when
	 * connect returns 0, and any exception gives false.
	 */
	public boolean isModuleValid(int moduleId) {
		boolean ret = false;
		try {
			License license = new License();
			int succeed = license.connect(moduleId);
			if (succeed == 0) {
				ret = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}

	/**
	 * Delegates using the product type's UGC value as the module ID.
	 */
	public boolean isModuleValid(ProductType type) {
		return isModuleValid(type.getUGCValue());
	}

	/**
	 * Installs the given XML directly, without contacting the server, then runs the same per-ID
	 * connect check as ApplyFormalLicense.
	 */
	protected boolean VerificationLicense(String licenseXml, int[] featureIDs) {
		boolean ret = true;
		License.setSpecifyLicenseXML(licenseXml);
		Environment.updateCloudLicStatus();
		try {
			License license = new License();
			int succeed = 0;
			for (int i = 0; i < featureIDs.length; i++) {
				succeed = license.connect(featureIDs[i]);
				if (succeed != 0) {
					System.out.println("模块ID: " + featureIDs[i] + "申请失败");
					ret = false;
				} else {
					System.out.println("模块ID: " + featureIDs[i] + "申请成功");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			ret = false;
		}
		return ret;
	}

	/**
	 * Synchronized on the instance. The null check turns posts made after dispose into no-ops.
	 */
	private synchronized void runInBackground(final Runnable r) {
		if (mHandler != null) {
			mHandler.post(r);
		}
	}

}
