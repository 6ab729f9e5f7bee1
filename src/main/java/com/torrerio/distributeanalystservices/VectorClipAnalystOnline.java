/*
 * Builds a vector clip job request for an iServer distributed analyst REST endpoint and sends it
 * on a background thread. Callers set up the job through the setters, then call execute. It logs
 * in if needed, checks that the source dataset, mode and clip type are set, builds a JSON body
 * with "analyst" and "input" objects, and POSTs it. Results arrive only through the inherited
 * executeFailed and getMapAddr calls, because execute returns before the request ends. The fields
 * are read when the thread runs, so set them before calling execute.
 */
package com.torrerio.distributeanalystservices;

import android.text.TextUtils;
import android.util.Log;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class VectorClipAnalystOnline extends DistributeAnalyst {
    private String TAG = VectorClipAnalystOnline.class.getSimpleName();

    /**
     * Chooses which clip source goes into the request: a named dataset given through setDataset,
     * or a geometry string given through setGeometryClip.
     */
    public enum ClipType {
        DATASET_VECTOR_CLIP,//数据集
        GEOMETRY_CLIP//中间图层的数据
    }

    //*************以下属性的set***********************
    private String mMode = "";
    private String mDatasetName = "";//数据源数据集
    private String mDatasetVectorClip = "";//裁剪用数据集
    /**
     * Stays null until setClipType is called, and execute fails with "ClipType don't set" while it
     * is null.
     */
    private VectorClipAnalystOnline.ClipType mClipType = null;//DATASET_VECTOR_CLIP,GEOMETRY_CLIP
    private String mGeometryClip = "";//中间图层的数据

    /**
     * Only read for GEOMETRY_CLIP; with DATASET_VECTOR_CLIP none of the buffer fields below are
     * sent.
     */
    private boolean mIsCreateBuffer = false;//是否创建缓存区
    private String mEndType = "ROUND";//端点类型
    /**
     * Sent as a string inside a {"value": ...} object, so the default 1 becomes
     * "leftDistance":{"value":"1"}.
     */
    private int mLeftDistance = 1;//左侧缓存大小
    private int mRightDistance = 1;//右侧缓存大小
    /**
     * Any value other than -1 is sent as a string, e.g. 8 becomes "semicircleLineSegment":"8"; -1
     * leaves the key out entirely.
     */
    private int mSemicircleLineSegment = -1;//缓存区圆弧点的数目，为-1时不添加
    private String mRadiusUnit = "METER";//缓冲距离单位
    //*******************************************

    public void setClipType(VectorClipAnalystOnline.ClipType clipType) {
        mClipType = clipType;
    }

    /**
     * Sets the geometry and the buffer flag together, so switching buffering on or off means
     * passing the geometry again.
     */
    public void setGeometryClip(String geometryClip,boolean isCreateBuffer){
        mGeometryClip = geometryClip;
        mIsCreateBuffer = isCreateBuffer;
    }

    public void setEndType(String endType) {
        mEndType = endType;
    }

    public void setLeftDistance(int leftDistance) {
        mLeftDistance = leftDistance;
    }

    public void setRightDistance(int rightDistance) {
        mRightDistance = rightDistance;
    }

    public void setSemicircleLineSegment(int semicircleLineSegment) {
        mSemicircleLineSegment = semicircleLineSegment;
    }

    public void setRadiusUnit(String radiusUnit) {
        mRadiusUnit = radiusUnit;
    }


    public void setDataset (String datasetVectorClip) {
        mDatasetVectorClip = datasetVectorClip;
    }

    public void setAnalystMode (String mode) {
        mMode = mode;
    }

    public void setDatasetSource (String datasetName)
    {
        mDatasetName = datasetName;
    }

    @Override
    public void execute() {
        // All network and JSON work runs on a new thread so the caller is not blocked, and nothing
        // is returned to the caller directly.
        new Thread(new Runnable() {

            @Override
            public void run() {
                HttpPost post = null;
                String url;

                //判断是否登录验证
                if (!mBLogin) {
                    // login is only tried when mBLogin is false; if it fails the thread logs and
                    // ends without calling executeFailed.
                    if (!login()) {
                        Log.e(TAG, "login failed!!!");
                        return;
                    }
                }
                Log.i(TAG, "login successful!!!");

                // TextUtils.isEmpty treats null and "" alike, so a setter given null also fails
                // here.
                if (TextUtils.isEmpty(mDatasetName)) {
                    String error = "SourceDataset don't set";
                    executeFailed(error);
                    Log.e(TAG, error);
                    return;
                }
                if (TextUtils.isEmpty(mMode)) {
                    String error = "AnalystMode don't set";
                    executeFailed(error);
                    Log.e(TAG, error);
                    return;
                }

                if (mClipType == null) {
                    String error = TAG + ":ClipType don't set";
                    Log.e(TAG, error);
                    executeFailed(error);
                    return;
                }

                try {
                    JSONObject jsonpBody = new JSONObject();

                    //构造analyst
                    JSONObject jsonpAnalyst = new JSONObject();

                    // Each clip type needs its own source to be non-empty, and the request is
                    // never sent when that source is missing.
                    if (mClipType ==ClipType.DATASET_VECTOR_CLIP) {
                        if (TextUtils.isEmpty(mDatasetVectorClip)) {
                            Log.e(TAG, "Dataset don't set");
                            executeFailed("Dataset don't set");
                            return;
                        }
                        else
                            jsonpAnalyst.put("datasetVectorClip", mDatasetVectorClip);
                    }
                    else if (mClipType ==ClipType.GEOMETRY_CLIP) {
                        if (TextUtils.isEmpty(mGeometryClip)) {
                            Log.e(TAG, "GeometryClip don't set");
                            executeFailed("GeometryClip don't set");
                            return;
                        }
                        else
                        {
                            if (mIsCreateBuffer) //创建缓存区就构造bufferAnalystParameter
                            {
                                JSONObject jsonBufferParams = new JSONObject();
                                jsonBufferParams.put("endType", mEndType);
                                JSONObject jsonLeft = new JSONObject();
                                jsonLeft.put("value", mLeftDistance+"");
                                jsonBufferParams.put("leftDistance", jsonLeft);
                                jsonBufferParams.put("radiusUnit", mRadiusUnit);
                                JSONObject jsonRight = new JSONObject();
                                jsonRight.put("value", mRightDistance+"");
                                jsonBufferParams.put("rightDistance", jsonRight);
                                // -1 is the marker for "no arc point count", so only other values
                                // add the key.
                                if(mSemicircleLineSegment != -1) {
                                    jsonBufferParams.put("semicircleLineSegment", mSemicircleLineSegment+"");
                                }
                                jsonpAnalyst.put("bufferAnalystParameter", jsonBufferParams);
                            }

                            // geometryClip is added whether or not the buffer block was built.
                            jsonpAnalyst.put("geometryClip", mGeometryClip);
                        }
                    }
                    else {
                        Log.e(TAG, ":ClipType error!!");
                        executeFailed(TAG + ":ClipType error!!");
                        return;
                    }

                    // mode and the input datasetName are added after the clip branch, giving a
                    // body like
                    // {"analyst":{"datasetVectorClip":...,"mode":...},"input":{"datasetName":...}}.
                    jsonpAnalyst.put("mode", mMode);

                    //input里主要是数据集的内容
                    JSONObject jsonInput = new JSONObject();
                    jsonInput.put("datasetName", mDatasetName);

                    //构造整个jsonpBody
                    jsonpBody.put("analyst", jsonpAnalyst);
                    jsonpBody.put("input", jsonInput);

                    // 构造post对象
                    url = "http://" + mIp + ":" + mPort + "/iserver/services/distributedanalyst/rest/v1/jobs/spatialanalyst/vectorclip.json";

                    // The endpoint URL is built from the inherited mIp and mPort, so both must
                    // hold usable values before execute runs.
                    post = new HttpPost(url);

                    // 设置ContentType
                    post.addHeader("Content-Type","application/x-www-form-urlencoded; charset=UTF-8");
                    // 设置Cookie
                    post.addHeader("Cookie", m_jsessionid);
                    String strBody = jsonpBody.toString();

                    Log.d(TAG, "Body: "+strBody);

                    // The body is sent as a UTF-8 string, with the inherited m_jsessionid value as
                    // the Cookie header.
                    final StringEntity se = new StringEntity(strBody, "UTF-8");
                    post.setEntity(se);

                    HttpClient httpClient = new DefaultHttpClient();
                    // The connect and read timeouts are both 5000 ms; a slower server throws, and
                    // the catch below reports that through executeFailed.
                    httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 5000);
                    httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 5000);

                    HttpResponse httpResponse;
                    HttpEntity httpEntity;
                    httpResponse = httpClient.execute(post);
                    // Only HTTP 200 counts as delivered. Even then, the JSON "succeed" flag
                    // decides between getMapAddr and failure, and a missing flag makes getBoolean
                    // throw into the catch.
                    if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                        httpEntity = httpResponse.getEntity();
                        String result = EntityUtils.toString(httpEntity, "UTF-8");
                        JSONObject jsonp1 = new JSONObject(result);
                        if (jsonp1.getBoolean("succeed")) {
                            getMapAddr(jsonp1);
                        } else {
                            executeFailed(TAG + " execute failed!!!");
                            Log.e(TAG, "execute failed!!!");
                        }

                    } else {
                        httpEntity = httpResponse.getEntity();
                        String result = EntityUtils.toString(httpEntity, "UTF-8");
                        // This is only a substring test. A body that mentions "error" but is not
                        // valid JSON makes the JSONObject constructor throw, and the catch then
                        // reports the parse exception instead of the server text.
                        if (result.contains("error")) {
                            JSONObject jsonp1 = new JSONObject(result);
                            String error = jsonp1.get("error").toString();
                            executeFailed(error);
                        } else {
                            executeFailed(result);
                        }
                    }

                } catch (Exception e) {
                    // Every exception from building the JSON, the HTTP call or parsing the reply
                    // ends up here and is reported through executeFailed.
                    executeFailed(e.toString());
                    e.printStackTrace();

                } finally {
                    // post is still null when a failure happens before the HttpPost is created,
                    // hence the check. abort stops the request and frees its connection whatever
                    // the outcome.
                    if (post != null) {
                        post.abort();
                    }
                }
            }
        }
        ).start();
    }

}
