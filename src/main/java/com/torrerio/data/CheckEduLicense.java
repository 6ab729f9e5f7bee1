/*
 * Periodically looks for an education license XML file and hands its content and feature ids to
 * PrivateCloudLicenseManager for verification. checkEduLicense stores the context in a static
 * field and starts a timer that runs checkLicense at once and then every hour. checkLicense picks
 * the primary file or its backup, inputEduLicense reads it as text, and checkEduLicense2 turns the
 * XML into JSON, collects the feature ids and calls the verifier.
 */
package com.torrerio.data;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.XML;

class CheckEduLicense {
    private static Context mContext;
    private static String mEduLicenseDirectory = "";
    private static String mEduLicenseBakDirectory = "";

    public static void checkEduLicense(Context context){
        mContext = context;

        // Each call creates a new Timer with its own thread and overwrites the shared context, so
        // calling this twice leaves two timers checking on the same hourly schedule.
        Timer mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                checkLicense();
            }
        }, 0, 3600 * 1000);
    }

    private static void checkLicense(){
        mEduLicenseDirectory = mContext.getFilesDir().getAbsolutePath() + "/eduLicense/";
        // From the external cache folder, getParentFile gives this app's external data folder and
        // getParent the folder above it, so the backup lives beside the app's folder rather than
        // inside it.
        mEduLicenseBakDirectory = mContext.getExternalCacheDir().getParentFile().getParent() + "/com.config.supermap.runtime/config/eduLicense/9D" + File.separatorChar;
        File eduLicenseFile = new File(mEduLicenseDirectory, "edulicense.xml");
        File eduLicenseBakFile = new File(mEduLicenseBakDirectory, "bakedulicense.xml");
        // The backup is read only when the primary file is missing; if neither exists, nothing is
        // verified on this run.
        if(eduLicenseFile.exists()){
            checkEduLicense2(inputEduLicense(eduLicenseFile));
        }else if(eduLicenseBakFile.exists()){
            checkEduLicense2(inputEduLicense(eduLicenseBakFile));
        }
    }

    // 读取文件内容
    private static String inputEduLicense(File file) {
        String str = null;
        FileInputStream is = null;
        try {
            is = new FileInputStream(file);
            byte[] buffer = new byte[1024];
            StringBuilder sb = new StringBuilder();
            // Reads in 1024-byte chunks and decodes each chunk to text with the platform default
            // charset; on any read failure the method returns null.
            for(int len;(len = is.read(buffer))!=-1;){
                String msg = new String(buffer, 0, len);
                sb.append(msg);
            }
            str = sb.toString();
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return str;
    }

    private static void checkEduLicense2(String licenseXMLStr) {
        try {
            JSONObject jsonObject = XML.toJSONObject(licenseXMLStr);
            Object feature = jsonObject.getJSONObject("supermap_license").get("feature");
            JSONArray featuresArr = new JSONArray();
            // A single feature element converts to a JSONObject and repeated ones to a JSONArray,
            // so both shapes are normalised into one array here.
            if (feature instanceof JSONObject) {
                featuresArr.put((JSONObject) feature);
            } else if (feature instanceof JSONArray) {
                featuresArr = (JSONArray) feature;
            }
            int[] features = new int[featuresArr.length()];
            for (int i = 0; i < featuresArr.length(); i++) {
                features[i] = featuresArr.getJSONObject(i).getInt("id");
            }
            // Only success is logged; a false result goes unreported, and any parsing exception
            // just prints a stack trace.
            if(PrivateCloudLicenseManager.getInstance().VerificationLicense(licenseXMLStr,features)){
                Log.i("+++---","激活成功");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
