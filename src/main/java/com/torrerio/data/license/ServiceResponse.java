/*
 * Carries one service reply as a numeric code, a message and a payload of type T.
 */
package com.torrerio.data.license;

public class ServiceResponse<T> {
    /**
     * 响应码
     */
    public int code;
    /**
     * 响应体消息
     */
    public String des;
    /**
     * 响应内容
     */
    public T data;

    ServiceResponse serviceResponse = new ServiceResponse();

    public void resetCode() {
        serviceResponse.code = 0;
    }

    /**
     * Reply codes to compare against code; only SUCCESS is 0.
     */
    public interface Code{
        int SUCCESS = 0;
        int NOT_LOGGED_IN = 2;
        int LOGININ_OTHERPLAINT = 1425;
        int NO_PERMISSION_TO_RETURN = 1456;
        int REMAIN_DAYS_LESS_THEN_ONE = 1455;
    }
}
