/*
 * OnResponseListener receives the outcome of every IPortalService request, on OkHttp's thread:
 * the HTTP response, or the exception when the request could not be made or its parameters were
 * invalid.
 */
package com.torrerio.iportalservices;

import okhttp3.Response;

public interface OnResponseListener {

    void onFailed(Exception exception);

    void onResponse(Response response);
}
