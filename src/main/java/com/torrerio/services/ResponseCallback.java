/*
 * ResponseCallback receives a data service's results on the thread that created the service:
 * downloaded features, plain success or failure of a request, the end of a dataset download or
 * update, and the id of an added feature.
 */
package com.torrerio.services;

public interface ResponseCallback {

    void receiveResponse(FeatureSet featureSet);

    void requestSuccess();

    void requestFailed(String errorMsg);

    void dataServiceFinished(String msg);

    void addFeatureSuccess(int id);
}
