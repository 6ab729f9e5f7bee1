/*
 * Stand-in for the AR Engine SDK's exception (the SDK is a device and is not served): this app's
 * AR SDK is too old for the installed service.
 */
package com.huawei.hiar.exceptions;

public class ARUnavailableClientSdkTooOldException extends ARUnavailableException {
}
