/*
 * Builds a point-aggregation job request from options held in instance fields and submits it to a
 * distributed analysis REST service on a background thread. The setters only store values.
 * execute() reads the fields later, on a new thread, so all setters should be called before
 * execute(). On that thread the code calls the inherited login() when mBLogin is false, builds a
 * JSON body with input, analyst and type parts, and POSTs it with the inherited session cookie. A
 * successful response is passed to getMapAddr, and every failure path reports text through
 * executeFailed.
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

public class AggregatePointsOnline extends DistributeAnalyst
{
    /**
     * Used both as the log tag and as the prefix of the failure messages passed to executeFailed.
     */
    private final String TAG = AggregatePointsOnline.class.getSimpleName();

    private String mDatasetName = "";
    /**
     * Decides which type-specific parameters enter the body. "SUMMARYMESH" adds mesh unit, mesh
     * type, query bounds and resolution, and "SUMMARYREGION" requires mRegionDataset. Any other
     * value adds neither block but is still sent as the job type.
     */
    private String mAggregateType = "SUMMARYMESH";
    private Rectangle2D mQueryBounds = null;
    /**
     * Empty means no weight field. When it is non-empty, execute() also requires mStatisticModes
     * to be non-empty and aborts otherwise.
     */
    private String mFields = "";
    private String mStatisticModes = "";
    /**
     * Sent as a string under mappingParameters, so the default 1 goes out as "1".
     */
    private int mNumericPrecision = 1;
    private String mRangeMode= "EQUALINTERVAL";
    private String mRangeCount = "";
    private String mColorGradientType = "GREENORANGEVIOLET";
    /**
     * Sent as a decimal string only for "SUMMARYMESH", so the default 0 goes out as "0".
     */
    private int mMeshType = 0;
    /**
     * Concatenated with an empty string as a double, so the default 100 goes out as "100.0".
     */
    private double mResolution = 100;
    private String mMeshSizeUnit = "Meter";
    /**
     * Read only for "SUMMARYREGION", where an empty value aborts the job before any request is
     * made.
     */
    private String mRegionDataset = "";

    /**
     * 设置点数据集<br/>
     * Sets point dataset<br>
     *
     * @param datasetName 点数据集名称
     *                    The name of point dataset
     */
    public void setDatasetSource(String datasetName) {
        // A null argument is ignored and the previous name is kept. An empty string is accepted.
        if (null != datasetName) {
            this.mDatasetName = datasetName;
        }
    }

    /**
     * 设置分析边界范围<br/>
     * Sets query bounds<br>
     *
     * @param queryBounds 范围边界
     *                   The bounds of query
     */
    public void setBounds(Rectangle2D queryBounds) {
        // A null argument is ignored, so once bounds are set they cannot be cleared back to null
        // through this setter.
        if (null != queryBounds) {
            this.mQueryBounds = queryBounds;
        }
    }

    /**
     * 设置分级的文本格式的小数位数<br/>
     * Sets the precision of the numeric string.<br>
     *
     * @param numericPrecision 小数位数
     *                         number of decimal places
     */
    public void setNumericPrecision(int numericPrecision) {
        // Stored without a range check and sent as its decimal string.
        this.mNumericPrecision = numericPrecision;
    }

    /**
     * 设置权重字段<br/>
     * Sets weight<br>
     *
     * @param fields 权重字段
     *               weight
     */
    public void setWeight(String fields) {
        // Null or empty input is ignored, so a weight set earlier cannot be reset to empty here.
        if (!TextUtils.isEmpty(fields)) {
            this.mFields = fields;
        }
    }

    /**
     * 设置执行聚合操作时采用的格网尺寸单位。
     * <p>
     * 执行聚合操作时采用的格网尺寸单位<br>
     * meshSizeUnit:String <br/>
     * :NANOMETER,纳米  <br/>
     * :MICROMETER,微米<br/>
     * :ANGSTROM,埃<br/>
     * :MILLIMETER,毫米<br/>
     *:CENTIMETER,厘米<br/>
     *:METER,米<br/>
     *:KILOMETER,千米<br/>
     *:INCH,英寸<br/>
     *:FOOT,英尺<br/>
     *:YARD,码<br/>
     *:MILE,英里<br/>
     *:SECOND,秒<br/>
     *:MINUTE,分钟<br/>
     *:HOUR,小时<br/>
     *:MILLISECOND,毫秒<br/>
     *:DAY,天<br/>
     *:WEEK,周<br/>
     *:YEAR,年<br/>
     *:DECIDEGREE,十进制度<br/>
     * </p>
     * The size units of the grid to spatial aggregate, distance unit.<br>
     * meshSizeUnit:String <br/>
     * :NANOMETER,nanometer<br/>
     * :MICROMETER,Micrometer<br/>
     * :ANGSTROM,Angstrom<br/>
     * :MILLIMETER,Millimeter<br/>
     *:CENTIMETER,Centimeter<br/>
     *:METER,Meter<br/>
     *:KILOMETER,Kilometer<br/>
     *:INCH,Inch<br/>
     *:FOOT,Foot<br/>
     *:YARD,Yard<br/>
     *:MILE,Mile<br/>
     *:SECOND,Second<br/>
     *:MINUTE,Minute<br/>
     *:HOUR,Hour<br/>
     *:MILLISECOND,Millisecond<br/>
     *:DAY,Day<br/>
     *:WEEK,Week<br/>
     *:YEAR,Year<br/>
     *:DECIDEGREE,Degree<br/>
     *
     * @param meshSizeUnit unit
     */
    public void setMeshSizeUnit(String meshSizeUnit) {
        // Null or empty input keeps the current unit, which starts as "Meter".
        if (!TextUtils.isEmpty(meshSizeUnit)) {
            this.mMeshSizeUnit = meshSizeUnit;
        }
    }

    /**
     * 设置分析模型<br/>
     * Sets model<br>
     *
     * @param model 分析模型
     *              model
     */
    public void setStatisticModes(String model) {
        mStatisticModes = model;
    }

    /**
     * 设置聚合方式<br/>
     * Sets aggregation method<br>
     *
     * @param aggregateType 聚合方式
     *                      aggregation method
     */
    public void setAggregateType(String aggregateType) {
        // Compared with exact, case-sensitive equals in execute(), so only "SUMMARYMESH" or
        // "SUMMARYREGION" add their type-specific parameters.
        mAggregateType = aggregateType;
    }

    /**
     * 设置矢量或栅格格网<br/>
     * Set whether the grid is vector or raster pattern<br>
     *
     * @param meshType 格网类型
     *                 grid type
     */
    public void setMeshType(int meshType) {
        mMeshType = meshType;
    }

    /**
     * 设置格网尺寸<br/>
     * Sets grid size<br>
     *
     * @param resolution 格网尺寸
     *                   grid size
     */
    public void setResolution(double resolution) {
        mResolution = resolution;
    }

    /**
     * 设置聚合到的面数据<br/>
     * Sets the dataset polygon region<br>
     *
     * @param regionDataset 面数据
     *                      dataset
     */
    public void setRegionDataset(String regionDataset) {
        mRegionDataset = regionDataset;
    }

    /**
     * 设置专题图的分级模式<br/>
     * Sets theme graph grading mode<br>
     *
     * @param rangeMode 分级模式
     *                  grading mode
     */
    public void setRangeMode(String rangeMode) {
        mRangeMode = rangeMode;
    }

    /**
     * 设置分级数目<br></>
     * Sets range counts<br>
     *
     * @param rangeCount 分级数目
     *                   range counts
     */
    public void setRangeCount(String rangeCount) {
        mRangeCount = rangeCount;
    }

    /**
     * 设置使用的配色方案,默认为'GREENORANGEVIOLET'。
     * <p>
     * takes values as follows:<br>
     * :'BLUERED' 蓝红<br>
     * :'REDBLUE' 红蓝<br>
     * :'CYANRED' 青红<br>
     * :'REDCYAN' 红青<br>
     * :'RAINBOW' 彩虹<br>
     * :'GREENORANGEVIOLET' 绿橙紫<br>
     * :'GREENRED' 绿红<br>
     * :'REDGREEN' 红<br>
     * :'BLUECYAN' 青蓝<br>
     * :red green gradient<br>
     * :green red gradient<br>
     * :blue cyan gradient<br>
     * </p>
     * Sets the color gradient.
     * (Default value is GREENORANGEVIOLET):
     * takes values as follows:<br>
     * :BLUERED，blue red gradient<br>
     * :REDBLUE,red blue gradient<br>
     * :CYANRED,cyan red gradient<br>
     * :REDCYAN,red cyan gradient<br>
     * :RAINBOW,rainbow<br>
     * :GREENORANGEVIOLET,green orange violet gradient<br>
     * :GREENRED,Green Red<br>
     * :REDGREEN,Red Green<br>
     * :BLUECYAN,Blue Cyan<br>
     *
     * @param colorGradientType 颜色梯度
     *                          color gradient
     */
    public void setColorGradientType(String colorGradientType) {
        mColorGradientType = colorGradientType;
    }

    /**
     * 执行聚合操作<br/>
     *
     * Executes the aggregate operation.
     */
    @Override
    public void execute() {
        // All network work happens on this new thread and execute() returns at once. Outcomes
        // arrive only through getMapAddr or executeFailed.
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
                // Logged on both paths, including when mBLogin was already true and login() was
                // skipped.
                Log.i(TAG, "login successful!!!");

                HttpPost httpPost = null;
                JSONObject jsonObject = new JSONObject();
                try{
                    JSONObject analyst = new JSONObject();

                    // An empty weight sends "fields" as "" and skips the statistic-mode check. A
                    // non-empty weight with no statistic modes ends the job before any request is
                    // sent.
                    if (TextUtils.isEmpty(mFields)) {
                        analyst.put("fields", "");
                    } else {
                        analyst.put("fields", mFields);
                        if (mStatisticModes.equals("")) {
                            Log.e(TAG, " StatisticMode doesn't set");
                            executeFailed(TAG + ":StatisticMode doesn't set");
                            return;
                        }
                    }
                    JSONObject mappingParameters = new JSONObject();
                    // Precision, range mode, range count and color gradient are grouped under
                    // mappingParameters, all as strings.
                    mappingParameters.put("numericPrecision", ""+mNumericPrecision);
                    mappingParameters.put("rangeMode", mRangeMode);
                    mappingParameters.put("rangeCount", mRangeCount);
                    mappingParameters.put("colorGradientType", mColorGradientType);

                    analyst.put("mappingParameters", mappingParameters);
                    analyst.put("statisticModes", "" + mStatisticModes);

                    if (mAggregateType.equals("SUMMARYMESH")) {
                        analyst.put("meshSizeUnit", mMeshSizeUnit);
                        analyst.put("meshType", "" + mMeshType);
                        if (null != mQueryBounds) {
                            // The bounds are flattened to "left,bottom,right,top". For example,
                            // left 0, bottom 0, right 10 and top 20 give "0.0,0.0,10.0,20.0".
                            analyst.put("query", String.valueOf(mQueryBounds.getLeft()) + "," +
                                    String.valueOf(mQueryBounds.getBottom()) + "," +
                                    String.valueOf(mQueryBounds.getRight()) + "," +
                                    String.valueOf(mQueryBounds.getTop()));
                        } else {
                            analyst.put("query", "");
                        }

                        analyst.put("resolution", "" + mResolution);
                    }
                    if (mAggregateType.equals("SUMMARYREGION")) {
                        // The region check runs after the mapping parameters are built but before
                        // the request exists, so an empty region dataset aborts with nothing sent.
                        if (mRegionDataset.equals("")) {
                            String errorInfo = TAG + " : RegionDataset doesn't set";
                            executeFailed(errorInfo);
                            Log.e(TAG, "RegionDataset doesn't set");
                            return;
                        }
                        analyst.put("regionDataset", mRegionDataset);
                    }

                    // The body takes the shape
                    // {"input":{"datasetName":...},"analyst":{...},"type":mAggregateType}. The
                    // dataset name is sent as stored, even when empty.
                    JSONObject inputJson = new JSONObject();
                    inputJson.put("datasetName", mDatasetName);

                    //input
                    jsonObject.put("input", inputJson);

                    //analyst
                    jsonObject.put("analyst", analyst);


                    //type
                    jsonObject.put("type", mAggregateType);

                    // The endpoint is built over plain HTTP from the inherited mIp and mPort and
                    // targets the aggregate-points job resource.
                    String  strServiceAddress = "http://" + mIp + ":" + mPort + "/iserver/services/distributedanalyst/rest/v1/jobs/spatialanalyst/aggregatepoints.json";

                    httpPost = new HttpPost(strServiceAddress);

                    httpPost.addHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");

                    // The inherited m_jsessionid value is sent verbatim as the Cookie header to
                    // carry the login session.
                    httpPost.addHeader("Cookie", m_jsessionid);

                    String strContent = jsonObject.toString();
                    Log.d(TAG, "Body: " + strContent);
                    // The JSON text is encoded as UTF-8 for the request entity.
                    StringEntity stringEntity = new StringEntity(strContent, HTTP.UTF_8);

                    httpPost.setEntity(stringEntity);

                    HttpClient httpClient = new DefaultHttpClient();

                    //设置连接超时和 Socket 超时
                    httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 10000);
                    // Connect and socket-read timeouts are both 10000 ms. A timeout throws, and
                    // the catch block below reports it.
                    httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
                    HttpResponse response = httpClient.execute(httpPost);
                    int statusCode = response.getStatusLine().getStatusCode();
                    if (statusCode == HttpStatus.SC_OK) {
                        String strResult = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
                        // An empty 200 body is reported as a failure. A non-JSON body or a missing
                        // "succeed" key throws, and the catch block handles it.
                        if (null != strResult && !TextUtils.isEmpty(strResult)) {
                            jsonObject = new JSONObject(strResult);
                            boolean bSucceed = jsonObject.getBoolean("succeed");
                            if (bSucceed) {
                                // The parsed response goes to getMapAddr. A false result ends the
                                // thread without calling executeFailed here.
                                boolean bGetMap = getMapAddr(jsonObject);
                                if (!bGetMap){
                                    return;
                                }
                            } else {
                                executeFailed(TAG + " execute failed!!!");
                                Log.e(TAG, "execute failed!!!");
                                return;
                            }
                        }else{
                            executeFailed(TAG + " execute failed!!!");
                            Log.e(TAG, "execute failed!!!");
                            return;
                        }
                    } else {
                        // Non-200 path: the body is parsed as JSON. A non-JSON body throws here
                        // and ends up in the catch block.
                        String strResult = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
                        if (null != strResult && !TextUtils.isEmpty(strResult)) {
                            jsonObject = new JSONObject(strResult);
                            // This is a substring test on the raw body. If "error" appears but is
                            // not a top-level key, get() throws JSONException, which the catch
                            // block reports.
                            if (strResult.contains("error")) {
                                String error = jsonObject.get("error").toString();
                                executeFailed(error);
                            } else {
                                executeFailed(strResult);
                            }
                        }else {
                            executeFailed(TAG + " execute failed!!!");
                            Log.e(TAG, "execute failed!!!");
                            return;
                        }
                        return;
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    // The exception message is forwarded to executeFailed as the failure text.
                    executeFailed(String.valueOf(e.getMessage()));
                    Log.e(TAG, String.valueOf(e.getMessage()));
                }finally {
                    // Runs on every exit once the request object exists, including success, and
                    // aborts the request to release its connection.
                    if (null != httpPost) {
                        httpPost.abort();
                    }
                }

            }
        }).start();
    }
}
