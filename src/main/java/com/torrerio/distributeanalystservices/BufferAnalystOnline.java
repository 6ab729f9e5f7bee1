/*
 * Builds a buffer-analysis job for a line or polygon dataset from options held in instance fields
 * and submits it on a background thread. The setters store values, and execute() reads them later
 * on a new thread. On that thread the code logs in through the inherited login() when needed,
 * rejects an empty dataset name, and POSTs a JSON body with analyst and input parts using the
 * inherited session cookie. A successful response goes to getMapAddr, and HTTP errors, service
 * failures and exceptions go to executeFailed.
 */
package com.torrerio.distributeanalystservices;

import android.text.TextUtils;
import android.util.Log;

import com.torrerio.data.Rectangle2D;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class BufferAnalystOnline extends DistributeAnalyst
{
    private final String TAG = BufferAnalystOnline.class.getSimpleName();

    private String mDatasetName = "";
    /**
     * When null, the request sends "bounds" as an empty string.
     */
    private Rectangle2D mQueryBounds = null;
    private String mDissolveField = "";
    /**
     * Sent as a decimal string, so the default 10 goes out as "10".
     */
    private int mDistance = 10;
    private String mDistanceField = "";
    /**
     * Sent unchanged as "distanceUnit". Unlike the other setters' guarded fields, setDistanceUnit
     * stores any value, null included.
     */
    private String mDistanceUnit = "Meter";

    /**
     * 设置线或面数据集<br/>
     *
     * Sets polygon or polyline dataset<br/>
     *
     * @param datasetName 数据集名称
     */
    public void setDatasetSource(String datasetName) {
        // A null argument is ignored. An empty string is accepted here but rejected later in
        // execute().
        if (datasetName != null) {
            this.mDatasetName = datasetName;
        }
    }

    /**
     * 设置缓冲区分析范围<br/>
     *
     * Sets query bounds
     *
     * @param bounds 分析范围
     */
    public void setBounds(Rectangle2D bounds) {
        // A null argument is ignored, so bounds set earlier cannot be cleared through this setter.
        if (null != bounds) {
            this.mQueryBounds = bounds;
        }
    }

    /**
     * 设置对缓冲后的相交面中属性相同的元素执行融合操作的字段名称。<br/>
     *
     * Sets field name.Merges the associated elements in these fields.<br/>
     *
     * @param dissolveField 属性字段或者合并字段
     */
    public void setDissolveField(String dissolveField) {
        this.mDissolveField = dissolveField;
    }

    /**
     * 设置缓冲距离<br/>
     *
     * Sets the distance of buffer.<br/>
     *
     * @param distance 缓冲距离
     */
    public void setDistance(int distance) {
        // An int with no range check, so fractional buffer distances cannot be expressed.
        this.mDistance = distance;
    }

    /**
     * 设置从哪一个字段中获得缓冲距离模型的信息<br/>
     *
     * Sets distance field.The model of buffer gets information from this field.<br/>
     *
     * @param distanceField 字段名称
     */
    public void setDistanceField(String distanceField) {
        this.mDistanceField = distanceField;
    }

    /**
     * 设置缓冲距离单位<br/>
     *
     * Sets unit of the buffer distance.<br/>
     *
     * @param distanceUnit 缓冲距离单位
     */
    public void setDistanceUnit(String distanceUnit) {
        this.mDistanceUnit = distanceUnit;
    }

    /**
     * 执行缓冲区分析操作
     *
     * Executes the buffer analysis operation.
     */
    @Override
    public void execute() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 登录
                if (!mBLogin) {
                    // When login fails the thread only logs and returns, without calling
                    // executeFailed.
                    if (!login()) {
                        Log.e(TAG, "login failed!!!");
                        return;
                    }
                }
                Log.i(TAG, "login successful!!!");

                // The dataset is checked after login and before any JSON is built. A null or empty
                // name reports through executeFailed and sends nothing.
                if (TextUtils.isEmpty(mDatasetName)) {
                    Log.e(TAG, ":DatasetSource don't set");
                    executeFailed(TAG + ":DatasetSource don't set");
                    return;
                }

                HttpPost httpPost = null;

                try {
                    JSONObject jsonObject = new JSONObject();
                    JSONObject analyst = new JSONObject();
                    if (null != mQueryBounds) {
                        // The bounds are flattened to "left,bottom,right,top". For example, left
                        // 1, bottom 2, right 3 and top 4 give "1.0,2.0,3.0,4.0".
                        analyst.put("bounds", String.valueOf(mQueryBounds.getLeft()) + "," +
                                String.valueOf(mQueryBounds.getBottom()) + "," +
                                String.valueOf(mQueryBounds.getRight()) + "," +
                                String.valueOf(mQueryBounds.getTop()));
                    } else {
                        analyst.put("bounds", "");
                    }
                    analyst.put("dissolveField", mDissolveField);
                    analyst.put("distance", "" + mDistance);
                    analyst.put("distanceField", mDistanceField);
                    analyst.put("distanceUnit", mDistanceUnit);

                    JSONObject inputJson = new JSONObject();
                    inputJson.put("datasetName", mDatasetName);

                    // The body holds only the analyst and input objects and carries no "type"
                    // field.
                    jsonObject.put("analyst", analyst);
                    jsonObject.put("input", inputJson);

                    // The endpoint is built over plain HTTP from the inherited mIp and mPort and
                    // targets the buffers job resource.
                    String  strServiceAddress = "http://" + mIp + ":" + mPort + "/iserver/services/distributedanalyst/rest/v1/jobs/spatialanalyst/buffers.json";
                    httpPost = new HttpPost(strServiceAddress);

                    httpPost.addHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");

                    // The inherited m_jsessionid value is sent verbatim as the Cookie header to
                    // carry the login session.
                    httpPost.addHeader("Cookie", m_jsessionid);

                    String strContent = jsonObject.toString();
                    Log.d(TAG, "Body: " + jsonObject.toString());
                    StringEntity stringEntity = new StringEntity(strContent, HTTP.UTF_8);

                    httpPost.setEntity(stringEntity);

                    HttpClient httpClient = new DefaultHttpClient();

                    // 设置连接超时和 Socket 超时
                    httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 5000);
                    // Connect and socket-read timeouts are both 5000 ms. A timeout throws, and the
                    // catch block below reports it.
                    httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 5000);
                    HttpResponse response = httpClient.execute(httpPost);
                    int statusCode = response.getStatusLine().getStatusCode();
                    if (statusCode == HttpStatus.SC_OK) {
                        String strResult = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
                        // The 200 body is parsed without an emptiness check. An empty or non-JSON
                        // body, or a missing "succeed" key, throws and is reported by the catch
                        // block.
                        jsonObject = new JSONObject(strResult);
                        boolean bSucceed = jsonObject.getBoolean("succeed");
                        if (bSucceed) {
                            // A false result from getMapAddr ends the thread without calling
                            // executeFailed here.
                            boolean Successful = getMapAddr(jsonObject);
                            if (!Successful){
                                return;
                            }
                        } else {
                            Log.e(TAG, "execute failed!!!");
                            executeFailed(TAG + " execute failed!!!");
                            return;
                        }
                    } else {
                        String strResult = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
                        // A non-JSON error body throws JSONException here, which the catch block
                        // reports.
                        jsonObject = new JSONObject(strResult);

                        // This is a substring test on the raw body. If "error" appears without a
                        // top-level "error" key, get() throws and the catch block reports it.
                        if (strResult.contains("error")) {
                            String error = jsonObject.get("error").toString();
                            executeFailed(error);
                        } else {
                            executeFailed(strResult);
                        }

                        return;
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, String.valueOf(e.getMessage()));
                    // The exception message is forwarded to executeFailed as the failure text.
                    executeFailed(String.valueOf(e.getMessage()));
                }finally {
                    // Runs on every exit once the request exists, including success, and aborts
                    // the request to release its connection.
                    if (null != httpPost) {
                        httpPost.abort();
                    }
                }
            }
        }).start();
    }
}
