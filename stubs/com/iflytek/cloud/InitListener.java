/*
 * Stand-in for the iFlytek speech SDK's init callback (the SDK is a cloud service that can't be
 * had here): told the result code once a recognizer has been made, 0 for success.
 */
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
