/*
 * Obtains a university cloud license for the device and keeps it checked on a schedule.
 * applyLicense starts a Timer that runs activeLicense right away and then every hour. Each run is
 * posted to one background HandlerThread, which first contacts the configured server to get a list
 * of service addresses. It then posts this device's product, version, MAC and host name to each
 * address until one returns a license. The license XML is checked by PrivateCloudLicenseManager
 * and, when it passes, written to an internal file and a backup file; the listener hears the
 * outcome of every attempt.
 */
package com.torrerio.data;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.google.gson.Gson;
import com.torrerio.data.license.edulicense.EduIpsResult;
import com.torrerio.data.license.edulicense.EduLicenseInfo;
import com.torrerio.data.license.edulicense.EduLicenseParam;
import com.torrerio.data.license.edulicense.EduLicenseResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.NetworkInterface;
import java.net.URL;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

public class EduLicense {

    /**
     * Set again each time getInstance runs, so it always refers to the most recently built
     * instance.
     */
    private static EduLicense mInstance = null;
    /**
     * Bound to the looper of the "EduLicense" HandlerThread started in the constructor, so every
     * posted activation runs on that thread, one at a time, in the order posted.
     */
    private Handler mHandler;
    private EduLicenseInfos licenseInfos = new EduLicenseInfos();
    private Gson gson = new Gson();
    /**
     * Replaced at the start of every activation run; getLicenseInfos reads whichever result the
     * latest run produced.
     */
    private EduLicenseResult eduLicenseResult;
    private EduLicenseApplyListener eduLicenseApplyListener;
    private Timer timer;
    private EduLicenseParam eduLicenseParam = new EduLicenseParam();
    /**
     * Static, yet assigned in the constructor, so every instance built later changes the directory
     * used by saveLicense.
     */
    private static String mEduLicenseDirectory = "";
    private static String mEduLicenseBakDirectory = "";

    /**
     * The MAC and the host name "Android" are read once here and reused in every license request
     * this instance sends.
     */
    private EduLicense(Context context) {
        String mac = getNewMac();
        eduLicenseParam.setMac(mac);
        String name = "Android";
        eduLicenseParam.setName(name);
        mEduLicenseDirectory = context.getFilesDir().getAbsolutePath()
                + "/eduLicense/";
        // getExternalCacheDir() ends in ".../Android/data/<package>/cache"; taking the parent file
        // and then its parent gives ".../Android/data", so the backup lives under another
        // package's folder in that shared tree.
        mEduLicenseBakDirectory = context.getExternalCacheDir().getParentFile().getParent()
                + "/com.config.supermap.runtime/config/eduLicense/9D" + File.separatorChar;
        HandlerThread mTHandlerThread = new HandlerThread("EduLicense");
        mTHandlerThread.start();
        mHandler = new Handler(mTHandlerThread.getLooper());
    }

    public static EduLicense getInstance(Context context) {
        // A new instance is built on every call, and each one starts its own HandlerThread.
        return mInstance = new EduLicense(context);

    }

    public void applyLicense() {
        if (timer == null) {
            timer = new Timer();
        }
        //每隔1小时进行一次校验
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                activeLicense();
            }
        }, 0, 1 * 60 * 60 * 1000);
    }

    /**
     * 获取url
     *
     * @return url
     */
    public String getUrl() {
        return eduLicenseParam.getUrl();
    }

    /**
     * 设置url
     *
     * @param url 服务地址
     */
    public void setUrl(String url) {
        // The API path is appended here, so callers pass only the server base address, and getUrl
        // returns the full endpoint.
        eduLicenseParam.setUrl(url + "/edu/api/v1/external/eduServer");
    }

    /**
     * 获取高校云授权信息
     *
     * @return 高校云授权信息
     */
    public EduLicenseInfos getLicenseInfos() {
        // Copies the three fields into the one shared EduLicenseInfos object, so callers that keep
        // the returned reference see later updates too.
        licenseInfos.validity = eduLicenseResult.getValidity();
        licenseInfos.message = eduLicenseResult.getMessage();
        licenseInfos.des = eduLicenseResult.getDes();
        return licenseInfos;
    }

    /**
     * 设置高校云服务监听事件
     *
     * @param eduLicenseApplyListener 监听事件
     */
    public void setEduLicenseApplyListener(EduLicenseApplyListener eduLicenseApplyListener) {
        this.eduLicenseApplyListener = eduLicenseApplyListener;
    }

    private void activeLicense() {
        runInBackground(new Runnable() {
            public void run() {
                eduLicenseResult = new EduLicenseResult();
                // The discovery call posts an empty body; its reply is expected to be JSON holding
                // the list of service addresses.
                String jsonStr = connecetService(); // 校验地址
                // sendPost returns this exact text when the connection throws, so it works as a
                // failure marker rather than server data.
                if ("连接不上高校服务器".equals(jsonStr)) {
                    eduLicenseResult.setMessage("连接不上高校服务器");
                    eduLicenseApplyListener.getApplySuccess(false);
                } else if (jsonStr != null && !jsonStr.isEmpty()) {
                    EduIpsResult eduIpsResult = gson.fromJson(jsonStr, EduIpsResult.class);
                    List<String> ips = eduIpsResult.getIps();
                    // 从 所有的高校服务地址中取可以调通的服务地址发送请求
                    if (ips != null && !ips.isEmpty()) {
                        String eduLicenseInfo = setEduLicenseInfo();
                        for (int i = 0; i < ips.size(); i++) {
                            // 申请授权的具体接口地址
                            String ip = ips.get(i);
                            String applyLicenseUrl = ip + "/edu/api/v1/external/licenseFile";
                            String licenseJsonString = applyLicenseXML(applyLicenseUrl, eduLicenseInfo);
                            // A connection failure to one address is reported to the listener, and
                            // the loop goes on to the next address.
                            if ("连接不上高校服务器".equals(licenseJsonString)) {
                                eduLicenseResult.setMessage("连接不上高校服务器");
                                eduLicenseApplyListener.getApplySuccess(false);
                            } else if (licenseJsonString == null || licenseJsonString.isEmpty()) {
                                // An empty reply means the server answered with a non-200 status,
                                // so the next address is tried.
                                continue;
                            } else {
                                eduLicenseResult = gson.fromJson(licenseJsonString, EduLicenseResult.class);
                                String xml = eduLicenseResult.getData();
                                JSONObject xmlJson;
                                try {
                                    // XML.toJSONObject maps one <feature> element to a JSONObject
                                    // and repeated ones to a JSONArray; the branches below turn
                                    // both shapes into one array.
                                    xmlJson = XML.toJSONObject(xml);
                                    JSONObject xmlAll = xmlJson.getJSONObject("supermap_license");
                                    Object xmlFeature = xmlAll.get("feature");
                                    JSONArray features = new JSONArray();
                                    if (xmlFeature instanceof JSONObject) {
                                        features.put((JSONObject) xmlFeature);
                                    } else if (xmlFeature instanceof JSONArray) {
                                        features = (JSONArray) xmlFeature;
                                    }
                                    // For example, two features with ids 10 and 20 give {10, 20},
                                    // and that array is passed with the raw XML for verification.
                                    int[] productTypeIDS = new int[features.length()];
                                    for (int j = 0; j < features.length(); j++) {
                                        productTypeIDS[j] = features.getJSONObject(j).getInt("id");
                                    }
                                    PrivateCloudLicenseManager privateCloudLicenseManager = PrivateCloudLicenseManager.getInstance();
                                    boolean b = privateCloudLicenseManager.VerificationLicense(xml, productTypeIDS);
                                    if (b) {
                                        Log.i("+++---", "校验完成");
                                        eduLicenseResult.setMessage("激活成功");
                                        eduLicenseApplyListener.getApplySuccess(true);
                                        // 保存授权文件
                                        saveLicense(xml);
                                    } else {
                                        Log.i("+++---", "校验失败");
                                        eduLicenseResult.setMessage("许可校验失败");
                                        eduLicenseApplyListener.getApplySuccess(false);
                                    }
                                } catch (JSONException e) {
                                    eduLicenseResult.setMessage("许可校验失败");
                                    eduLicenseApplyListener.getApplySuccess(false);
                                }
                                // Stops after the first address that returns a non-empty reply,
                                // whether verification passed, failed or the XML could not be
                                // parsed.
                                break;
                            }

                        }
                    }
                }

            }
        });
    }

    /**
     * Builds the JSON body of the license request from eduLicenseParam; its product type and
     * version are never set in this class, so they are whatever EduLicenseParam holds by default.
     */
    private String setEduLicenseInfo() {
        EduLicenseInfo eduLicenseInfo = new EduLicenseInfo();
        eduLicenseInfo.setProductId(eduLicenseParam.getProductType());
        eduLicenseInfo.setVersion(eduLicenseParam.getVersion());
        eduLicenseInfo.setMac(eduLicenseParam.getMac());
        eduLicenseInfo.setHostName(eduLicenseParam.getName());
        return gson.toJson(eduLicenseInfo, EduLicenseInfo.class);
    }

    /**
     * Returns one of four outcomes: the response body on HTTP 200, "" on any other status, the
     * connection-failure text when an exception is thrown, or null when reading the body fails.
     */
    private String sendPost(String str, String jsonParam) {
        OutputStream outputStream = null;
        String responseContent = "连接不上高校服务器";
        HttpURLConnection conn = null;
        try {
            // 根据地址创建URL对象
            URL url = new URL(str);
            conn = (HttpURLConnection) url.openConnection();
            // 设置超时时间
            conn.setConnectTimeout(2000);

            conn.setRequestMethod("POST");

            conn.setRequestProperty("Content-type", "application/json");
            //  是否允许输入输出
            conn.setDoOutput(true);
            // 这里的数据，是传入的字符串，一般都会把对象转换成JSON串
            String params = jsonParam;
            outputStream = conn.getOutputStream();
            // 注意编码格式
            outputStream.write(params.getBytes());

            // 若请求返回码为200，获取服务器返回的数据
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream responseInputStream = conn.getInputStream();
                // 将响应的输入流信息转换成字节数组
                responseContent = readInputStream(responseInputStream);
            } else {
                responseContent = "";
            }

        } catch (Exception e) {
        }
        return responseContent;
    }

    // 检验高校云主机
    private String connecetService() {
        String url = eduLicenseParam.getUrl();
        String datac = "";
        return sendPost(url, datac);
    }

    // 申请授权
    private String applyLicenseXML(String applyLicenseUrl, String eduLicenseInfo) {
        return sendPost(applyLicenseUrl, eduLicenseInfo);
    }


    /**
     * Each target is deleted, created again and written, so the newest license fully replaces the
     * earlier file in both places.
     */
    private void saveLicense(String result) {
        try {
            File eduLicenseDi = new File(mEduLicenseDirectory);
            if (!eduLicenseDi.exists()) {
                eduLicenseDi.mkdirs();
            }
            File licenseFile = new File(mEduLicenseDirectory, "edulicense.xml");
            if (licenseFile.exists()) {
                licenseFile.delete();
            }
            licenseFile.createNewFile();
            writeLicense(licenseFile, result);

            // The backup is written only after the primary file; an IOException in the first part
            // skips the backup entirely.
            File eduLicenseBakDi = new File(mEduLicenseBakDirectory);
            if (!eduLicenseBakDi.exists()) {
                eduLicenseBakDi.mkdirs();
            }
            File eduLicenseBakFile = new File(mEduLicenseBakDirectory, "bakedulicense" + ".xml");
            if (eduLicenseBakFile.exists()) {
                eduLicenseBakFile.delete();
            }
            eduLicenseBakFile.createNewFile();
            writeLicense(eduLicenseBakFile, result);
        } catch (IOException e) {
            e.printStackTrace();
        }


    }


    /**
     * Writes the whole string in one call and closes the stream in finally, whether or not the
     * write succeeded.
     */
    private void writeLicense(File eduLicenseBakFile, String result) {
        FileOutputStream eduLicenseBakFileOutputStream = null;
        try {
            eduLicenseBakFileOutputStream = new FileOutputStream(eduLicenseBakFile);
            eduLicenseBakFileOutputStream.write(result.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (eduLicenseBakFileOutputStream != null) {
                try {
                    eduLicenseBakFileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 从输入流中获取数据
     *
     * @param inStream 输入流
     * @return 读取到的字符串，读取失败时返回null
     */
    private static String readInputStream(InputStream inStream) {
        try {
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len = 0;
            // Reads in 1024-byte chunks until read returns -1, at the end of the stream.
            while ((len = inStream.read(buffer)) != -1) {
                outStream.write(buffer, 0, len);
            }
            outStream.close();
            inStream.close();
            byte[] data = outStream.toByteArray();

            // Decodes with the platform default charset.
            return new String(data);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 获取wlan0的mac地址
     *
     * @return wlan0的mac地址
     */
    private String getNewMac() {
        try {
            // Only the interface named "wlan0", matched regardless of case, is used; if it is
            // absent the method returns null after the loop.
            List all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (Object aList : all) {
                NetworkInterface nif = (NetworkInterface) aList;
                if (!nif.getName().equalsIgnoreCase("wlan0")) {
                    continue;
                }

                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    // A wlan0 interface with no hardware address gives null instead of going on to
                    // other interfaces.
                    return null;
                }

                StringBuilder res1 = new StringBuilder();
                for (byte b : macBytes) {
                    // Each byte becomes two uppercase hex digits and a colon, and negative bytes
                    // print as their unsigned value; bytes 0x0A and 0xFF give "0A:FF:".
                    res1.append(String.format("%02X:", b));
                }

                if (res1.length() > 0) {
                    // Drops the trailing colon, so "0A:FF:" becomes "0A:FF".
                    res1.deleteCharAt(res1.length() - 1);
                }
                return res1.toString();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }

    /**
     * 高校云授权信息
     */
    public static class EduLicenseInfos {
        /**
         * Public fields filled by getLicenseInfos from the latest result's validity, message and
         * description.
         */
        public String validity, message, des;
    }

    /**
     * 申请授权监听事件
     */
    public interface EduLicenseApplyListener {
        /**
         * Called on the background thread once per reported attempt: true after a license passes
         * verification and false for each failure.
         */
        void getApplySuccess(boolean isApplySuccess);
    }

    private synchronized void runInBackground(final Runnable r) {
        // Posting to the handler queues the work on the "EduLicense" thread, so the Timer thread
        // returns at once and runs never overlap.
        if (mHandler != null) {
            mHandler.post(r);
        }
    }

}
